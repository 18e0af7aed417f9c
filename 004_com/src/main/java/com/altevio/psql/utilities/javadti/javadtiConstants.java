package com.altevio.psql.utilities.javadti;

/**
 * Database flags of the management calls. P_DBFLAG_NA is no flag: it means "keep the flags".
 */
public interface javadtiConstants
{
   int P_DBFLAG_RI = 0x1;
   int P_DBFLAG_BOUND = 0x2;
   int P_DBFLAG_CREATE_DDF = 0x4;
   int P_DBFLAG_LONGMETADATA = 0x8;
   int P_DBFLAG_DBSEC_AUTHENTICATION = 0x10;
   int P_DBFLAG_DBSEC_AUTHORIZATION = 0x20;
   int P_DBFLAG_NA = 0x80000000;
}
