package com.altevio.psql.utilities.core.util;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServerDatabase;

import java.util.HashMap;
import java.util.Map;

/* This class provides a common interface to identifier limits:
 * maximum lengths, invalid characters and object names per identifier type.
 */
public class DBIdentifierLimits // $codepro.audit.disable finalClass
{
	private static Map<Integer, Integer> lenLimitsMap;
	private static Map<Integer, String> charLimitsMap;
	private static Map<Integer, String> objectNamesMap;

	private static final int HASHSIZE = 14;

	/**
	 * Type codes are odd so that code + 1 can hold the long-metadata length of the same type, and
	 * adding 2 gives the next type. A new type must keep this spacing or its keys collide.
	 */
	public static final int COL_NAME_LIMIT   = 1;
	public static final int INDEX_NAME_LIMIT = 3;
	public static final int TABLE_NAME_LIMIT = 5;
	public static final int DB_NAME_LIMIT    = 7;
	public static final int GROUP_NAME_LIMIT = 9;
	public static final int USER_NAME_LIMIT  = 11;
	public static final int PASSWORD_LIMIT   = 13;

	static
	{
		initLimits();
	}

	/**
	 * This is 0 for standard limits and 1 for long metadata. Only getMaxLenLimit adds it to the
	 * type code.
	 */
	private int keyOffset;

	/**
	 * Returns an instance of this class. If the database uses long metadata,
	 * the long metadata length limits are returned. Otherwise, the standard
	 * length limits are returned.
	 *
	 * @param database the database whose metadata format selects the limits
	 */
    public DBIdentifierLimits(IServerDatabase database)
    {
        keyOffset = 0;
        try {
            // A null database or a DBException leaves the standard limits in place.
            if (database != null &&  database.isLongMetadata())
                keyOffset = 1;
        } catch (DBException e) {}
    }

	private static void initLimits()
	{
		initLenLimits();
		initCharLimits();
		initObjectNames();
	}

	private static void initObjectNames()
	{
		objectNamesMap = new HashMap<Integer, String>(HASHSIZE);
		objectNamesMap.put(new Integer(COL_NAME_LIMIT), "Column");
		objectNamesMap.put(new Integer(INDEX_NAME_LIMIT), "Index");
		objectNamesMap.put(new Integer(TABLE_NAME_LIMIT), "Table");
        objectNamesMap.put(new Integer(DB_NAME_LIMIT), "Database");
		objectNamesMap.put(new Integer(GROUP_NAME_LIMIT), "Group");
		objectNamesMap.put(new Integer(USER_NAME_LIMIT), "User");
		objectNamesMap.put(new Integer(PASSWORD_LIMIT), "Password");
	}

	private static void initLenLimits()
	{
		// This matches the keyOffset of 1 set for long metadata. For example, TABLE_NAME_LIMIT 5
		// becomes key 6, which holds 128.
		int offset = 1;

		lenLimitsMap = new HashMap<Integer, Integer>(HASHSIZE);

		lenLimitsMap.put(new Integer(COL_NAME_LIMIT), new Integer(20));
		lenLimitsMap.put(new Integer(COL_NAME_LIMIT+offset), new Integer(128));
		lenLimitsMap.put(new Integer(INDEX_NAME_LIMIT), new Integer(20));
		lenLimitsMap.put(new Integer(INDEX_NAME_LIMIT+offset), new Integer(128));
		lenLimitsMap.put(new Integer(TABLE_NAME_LIMIT), new Integer(20));
		lenLimitsMap.put(new Integer(TABLE_NAME_LIMIT+offset), new Integer(128));
		lenLimitsMap.put(new Integer(DB_NAME_LIMIT), new Integer(20));
		lenLimitsMap.put(new Integer(DB_NAME_LIMIT+offset), new Integer(20));
		lenLimitsMap.put(new Integer(USER_NAME_LIMIT), new Integer(30));
		lenLimitsMap.put(new Integer(USER_NAME_LIMIT+offset), new Integer(128));
		lenLimitsMap.put(new Integer(GROUP_NAME_LIMIT), new Integer(30));
		lenLimitsMap.put(new Integer(GROUP_NAME_LIMIT+offset), new Integer(128));
		lenLimitsMap.put(new Integer(PASSWORD_LIMIT), new Integer(128));
		lenLimitsMap.put(new Integer(PASSWORD_LIMIT+offset), new Integer(128));
	}

	private static void initCharLimits()
	{
// Table name and index name have the same restrictions.
		charLimitsMap = new HashMap<Integer, String>(HASHSIZE);
		charLimitsMap.put(new Integer(COL_NAME_LIMIT),"\\/:*?\"<>|");
		charLimitsMap.put(new Integer(INDEX_NAME_LIMIT),"\\/:*?\"<>| ");
		charLimitsMap.put(new Integer(TABLE_NAME_LIMIT),"\\/:*?\"<>| ");
		charLimitsMap.put(new Integer(DB_NAME_LIMIT),"`~!@#$%^&*()_-+=}]{[|\\:;\"<,'>.?/");
		charLimitsMap.put(new Integer(GROUP_NAME_LIMIT),"\\/:*?\"<>| ");
		charLimitsMap.put(new Integer(USER_NAME_LIMIT),"/:*?\"<>| ");
		charLimitsMap.put(new Integer(PASSWORD_LIMIT),";\"?");
	}

	/**
	 * Returns the maximum length for type for this database
	 *
	 * @param  type one of the defined int's in this class
	 *
	 * @return the maximum length for this type
	 */
	public int getMaxLenLimit(int type)
	{
		// Pass only the defined constants. A key with no entry unboxes null and throws
		// NullPointerException.
		return lenLimitsMap.get(new Integer(type + keyOffset)).intValue();
	}

	/**
	 * Returns invalid chars for type
	 *
	 * @param  type one of the defined int's in this class
	 *
	 * @return a String containing invalid characters for this type
	 */
	public String getInvalidCharStr(int type)
	{
		// Invalid characters and object names do not depend on the metadata format, so keyOffset
		// is not applied. An unknown type returns null.
		return charLimitsMap.get(new Integer(type));
	}

	/**
	 * Returns the object name for type
	 *
	 * @param  type one of the defined int's in this class
	 *
	 * @return a String containing the object name for this type
	 */
	public String getObjectName(int type)
	{
		return objectNamesMap.get(new Integer(type));
	}
}
