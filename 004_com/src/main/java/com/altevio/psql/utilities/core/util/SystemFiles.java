/*
 * Recognises the file names of the dictionary and configuration files and of the dump tables. Each
 * check upper-cases the name and compares it to a fixed list, so the whole name including its
 * extension must match, while case is ignored.
 */
package com.altevio.psql.utilities.core.util;

import com.altevio.psql.utilities.core.ITable;

public class SystemFiles
{
    private static final String[] SYSTEM_FILE_NAMES = { "ATTRIB.DDF", "DEPEND.DDF", "FIELD.DDF", "FILE.DDF", "INDEX.DDF",
            "PROC.DDF", "RELATE.DDF", "RIGHTS.DDF", "TRIGGER.DDF", "USER.DDF", "VIEW.DDF", "OCCURS.DDF", "VARIANT.DDF",
            "PVATTRIB.DDF", "PVDEPEND.DDF", "PVFIELD.DDF", "PVFILE.DDF", "PVINDEX.DDF", "PVPROC.DDF", "PVRELATE.DDF",
            "PVRIGHTS.DDF", "PVTRIG.DDF", "PVUSER.DDF", "PVVIEW.DDF", "PVVARIANT.DDF", "PVOCCURS.DDF", "DBNAMES.CFG" };

    private static final String[] DUMP_DB_FILE_NAMES = { "X$DUMPLOG.MKD", "X$DUMPPROCEDURES.MKD", "X$DUMPTABCOLRIGHTS.MKD",
            "X$DUMPTABLES.MKD", "X$DUMPTRIGGERS.MKD", "X$DUMPUSERRIGHTS.MKD", "X$DUMPUSERS.MKD", "X$DUMPVIEWS.MKD" };

    public static boolean isSystemTableName(String fileName)
    {
        // Upper-casing makes "field.ddf" match; a null name throws NullPointerException.
        fileName = fileName.toUpperCase();

        for (String name : SYSTEM_FILE_NAMES)
        {
            if (name.equals(fileName))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isDumpDBTable(ITable table)
    {
        // The ".MKD" extension is appended because the list holds file names, so a table named
        // "X$DumpLog" matches "X$DUMPLOG.MKD".
        return isDumpDBTableName(table.getName() + ".MKD"); //$NON-NLS-1$
    }

    public static boolean isDumpDBTableName(String fileName)
    {
        fileName = fileName.toUpperCase();

        for (String name : DUMP_DB_FILE_NAMES)
        {
            if (name.equals(fileName))
            {
                return true;
            }
        }
        return false;
    }
}
