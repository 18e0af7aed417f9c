/*
 * Holds the fixed numbers and tables of a client library that talks a request/response protocol
 * and mirrors ODBC call, type, attribute and capability codes. Every member is static and final,
 * so nothing here keeps state or needs calls in any order. The only method, SQL_LEN_DATA_AT_EXEC,
 * computes a length indicator from a byte count. The constants come in groups marked by prefix:
 * protocol sizes and versions, RPC operation numbers, LNA status codes, ODBC return, type, option
 * and info codes, bit masks, and lists of scalar function names. The last part pairs each
 * column-name table with a numeric table of the same row count.
 */
package com.altevio.jdbc.lna;

/**
 * Many groups reuse the same small numbers, so 1 is SQL_CHAR, SQL_TRUE, SQL_HANDLE_ENV and
 * SQL_FETCH_NEXT all at once; a bare number only has a meaning together with the group it was
 * taken from, and values from different groups must never be compared with each other.
 */
public class LNAConstants
{
	/**
	 * The id is an int because 666000666 is far past the short limit of 32767, while version and
	 * subsystem, both 0, fit in shorts; changing a constant's type changes what Java does when it
	 * is passed to a method that takes that type.
	 */
	public static final int LNA_PROTO_ID		= 666000666;
	public static final short LNA_PROTO_VER		= 0;
	public static final short LNA_PROTO_SUBSYS	= 0;

	/**
	 * There are two client version values, 0 and 1; the server value is 1, which equals
	 * LNA_CLIENT_VER_RHUFF and not LNA_CLIENT_VER, so a check for equality with the server value
	 * picks the second client value.
	 */
	public static final short LNA_CLIENT_VER		= 0;
	public static final short LNA_CLIENT_VER_RHUFF	= 1;
	public static final short LNA_SERVER_VER		= 1;

	/**
	 * Request and response headers share the value 14, while the protocol header is 16; each is
	 * its own constant, so changing one leaves the others as they are.
	 */
	public static final int LNA_PROTO_STR_SIZE		= 255;
	public static final int LNA_PROTO_HDR_SIZE	 	= 16;

	public static final int LNA_REQ_HDR_SIZE	 	= 14;
	public static final int LNA_RES_HDR_SIZE	 	= 14;

	public static final int MAXLEN_CONNECT_STRING	= 8192;
	/**
	 * US-ASCII is one of the charsets every Java platform must support, so looking it up by this
	 * name does not fail; each character encodes to exactly one byte, so a connect string of n
	 * characters becomes n bytes and can be checked against the 8192 limit by its length, while
	 * String.getBytes replaces characters outside the 7-bit range with a question mark.
	 */
	public static final String LNA_STR_ENCODING		= "US-ASCII";

	/**
	 * Cut into pieces of at most this size, a 100000-byte value needs four pieces: three of 31744
	 * bytes, which make 95232, and a last one of 4768.
	 */
	public static final int LONGDATA_MAX_CHUNK		= 31744;

	/**
	 * Operation numbers run from 1 to 67 with no gaps and then 84 to 87; nothing here uses 68 to
	 * 83. Every number must stay unique, since two equal values could not both appear as case
	 * labels in one switch and a received number could not be told apart.
	 */
	public static final int RPC_AllocStmtSP				= 1;
	public static final int RPC_ArrayFetchMP			= 2;
	public static final int RPC_CancelAsyncMP			= 3;
	public static final int RPC_CancelSP				= 4;
	public static final int RPC_ColumnPrivilegesJP		= 5;
	public static final int RPC_ColumnPrivilegesSP		= 6;
	public static final int RPC_ColumnsJP				= 7;
	public static final int RPC_ColumnsSP				= 8;
	public static final int RPC_ConnectMP				= 9;
	public static final int RPC_DisconnectSP			= 10;
	public static final int RPC_EnumUsersXP				= 11;
	public static final int RPC_ErrorMP					= 12;
	public static final int RPC_ExecDirectMP			= 13;
	public static final int RPC_ExecuteMP				= 14;
	public static final int RPC_FetchMP					= 15;
	public static final int RPC_ForeignKeysJP			= 16;
	public static final int RPC_ForeignKeysSP			= 17;
	public static final int RPC_FreeStmtSP				= 18;
	public static final int RPC_GetConnectOptionSP		= 19;
	public static final int RPC_GetInfoSP				= 20;
	public static final int RPC_GetLongDataSP			= 21;
	public static final int RPC_GetStmtOptionSP			= 22;
	public static final int RPC_MoreResultsSP			= 23;
	public static final int RPC_ParamDataSP				= 24;
	public static final int RPC_PrepareMP				= 25;
	public static final int RPC_PrimaryKeysJP			= 26;
	public static final int RPC_PrimaryKeysSP			= 27;
	public static final int RPC_ProcedureColumnsJP		= 28;
	public static final int RPC_ProcedureColumnsSP		= 29;
	public static final int RPC_ProceduresJP			= 30;
	public static final int RPC_ProceduresSP			= 31;
	public static final int RPC_PutLongDataSP			= 32;
	public static final int RPC_SetConnectOptionMP		= 33;
	public static final int RPC_SetCursorNameSP			= 34;
	public static final int RPC_SetStmtOptionSP			= 35;
	public static final int RPC_ShutdownXP				= 36;
	public static final int RPC_SpecialColumnsJP		= 37;
	public static final int RPC_SpecialColumnsSP		= 38;
	public static final int RPC_SpecialSP				= 39;
	public static final int RPC_StatisticsJP			= 40;
	public static final int RPC_StatisticsSP			= 41;
	public static final int RPC_TablePrivilegesJP		= 42;
	public static final int RPC_TablePrivilegesSP		= 43;
	public static final int RPC_TablesJP				= 44;
	public static final int RPC_TablesSP				= 45;
	public static final int RPC_TransactSP				= 46;
	public static final int RPC_ServGetServerList		= 47;
	public static final int RPC_ServGetDataSources		= 48;
	public static final int RPC_ExecDirFetchMP			= 49;
	public static final int RPC_ExecuteFetchMP			= 50;
	public static final int RPC_KillConnectionsXP		= 51;
	public static final int RPC_SimpleConnect			= 52;
	public static final int RPC_EnumUsersPersistent		= 53;
	public static final int RPC_ShutdownPersistent		= 54;
	/**
	 * The SP1 forms are numbered on their own, not from their SP partners: RPC_ColumnsSP is 8
	 * while RPC_ColumnsSP1 is 56, and the gap between partners is not the same for every pair.
	 */
	public static final int RPC_ColumnPrivilegesSP1		= 55;
	public static final int RPC_ColumnsSP1				= 56;
	public static final int RPC_ForeignKeysSP1			= 57;
	public static final int RPC_PrimaryKeysSP1			= 58;
	public static final int RPC_ProcedureColumnsSP1		= 59;
	public static final int RPC_ProceduresSP1			= 60;
	public static final int RPC_SpecialColumnsSP1		= 61;
	public static final int RPC_StatisticsSP1			= 62;
	public static final int RPC_TablePrivilegesSP1		= 63;
	public static final int RPC_TablesSP1				= 64;
	/**
	 * RPC_ConnectMP1 is 65, unrelated by arithmetic to RPC_ConnectMP at 9, so one number cannot be
	 * derived from the other.
	 */
	public static final int RPC_ConnectMP1				= 65;
	public static final int RPC_ExtendedFetchMP			= 66;
	public static final int RPC_SetPosSP	   			= 67;

	/**
	 * The three W forms pair with RPC_ExecDirectMP at 13, RPC_PrepareMP at 25 and
	 * RPC_ExecDirFetchMP at 49, yet take the consecutive numbers 84, 85 and 86.
	 */
	public static final int RPC_ExecDirectMPW		   	= 84;
	public static final int RPC_PrepareMPW				= 85;
	public static final int RPC_ExecDirFetchMPW			= 86;

	/**
	 * The UTF8 form of the error operation is 87, while RPC_ErrorMP is 12.
	 */
	public static final int RPC_ErrorMP_UTF8			= 87;

	/**
	 * The three non-negative LNA codes are 0, 1 and 2, and the eight below are all negative, so a
	 * sign test alone splits the two sets.
	 */
	public static final short LNA_Success			=  0;
	public static final short LNA_Warning			=  1;
	public static final short LNA_OverLong			=  2;

	/**
	 * The negative codes fill -20 through -13 with none skipped, listed here from the most
	 * negative upward.
	 */
	public static final short LNA_NetworkError		= -20;
	public static final short LNA_ServerError		= -19;
	public static final short LNA_ClientError		= -18;
	public static final short LNA_InvalidHandle		= -17;
	public static final short LNA_NoDataFound		= -16;
	public static final short LNA_NeedData			= -15;
	public static final short LNA_StillExecuting	= -14;
	public static final short LNA_OutOfMemory		= -13;

	/**
	 * These indicator values are -1, -2, -5 and -6, and LNA_NO_BIND is -95; all lie above -100,
	 * which keeps them apart from every value SQL_LEN_DATA_AT_EXEC returns for a length of zero or
	 * more.
	 */
	public static final int SQL_DEFAULT_PARAM	= -5;
	public static final int SQL_IGNORE			= -6;
	public static final int SQL_NULL_DATA		= -1;
	public static final int SQL_DATA_AT_EXEC	= -2;
	
	public static final int LNA_NO_BIND			= -95;

	/**
	 * Returns -100 minus the length, so 0 gives -100 and 500 gives -600; any length of zero or
	 * more yields -100 or less and cannot equal -1, -2, -5, -6 or -95. A negative length breaks
	 * that: -1 gives -99. The int arithmetic wraps without an error, so Integer.MAX_VALUE gives
	 * 2147483549.
	 */
	public static final int SQL_LEN_DATA_AT_EXEC(int length) { return (-100-(length)); }

	/**
	 * ODBC return codes differ from the LNA codes above except at 0 and 1: no data is 100 here but
	 * -16 for LNA_NoDataFound, need data is 99 against -15, and still executing is 2 against -14,
	 * so an LNA status has to be mapped before it is reported as one of these.
	 */
	public static final short SQL_SUCCESS			=  0;
	public static final short SQL_SUCCESS_WITH_INFO	=  1;
	public static final short SQL_STILL_EXECUTING	=  2;
	public static final short SQL_NEED_DATA			= 99;
	public static final short SQL_NO_DATA			=100;

	/**
	 * SQL_NTS and SQL_NTSL are both -3, so either name gives the same number; -1 and -2 here equal
	 * SQL_NULL_DATA and SQL_DATA_AT_EXEC above, and only the context of use tells them apart.
	 */
	public static final short SQL_ERROR             = -1;
	public static final short SQL_INVALID_HANDLE    = -2;
	public static final short SQL_NTS	            = -3;
	public static final short SQL_NTSL	            = -3;
	public static final short SQL_MAX_MESSAGE_LENGTH 	= 512;	// message buffer size

	/**
	 * The lengths are the character counts of yyyy-mm-dd, hh:mm:ss and the two joined by one
	 * space, so 10 + 1 + 8 gives 19.
	 */
	public static final short SQL_DATE_LEN       		= 10 ;
	public static final short SQL_TIME_LEN       		=  8 ;
	public static final short SQL_TIMESTAMP_LEN  		= 19;

    /**
     * Handle types run 1 to 4; the null handle constants below are all 0, which is not any of
     * these types.
     */
    public static final short SQL_HANDLE_ENV	    =   1;
    public static final short SQL_HANDLE_DBC	    =   2;
    public static final short SQL_HANDLE_STMT	    =   3;
    public static final short SQL_HANDLE_DESC       =  4;

    /**
     * Four null handles are ints and SQL_NULL_HANDLE is a short, yet all are 0, so they compare
     * equal after Java widens the short.
     */
    public static final int SQL_NULL_HENV           = 0;
    public static final int SQL_NULL_HDBC           = 0;
    public static final int SQL_NULL_HSTMT          = 0;
    public static final int SQL_NULL_HDESC          = 0;
    public static final short SQL_NULL_HANDLE       = 0;

    /**
     * SQL_ATTR_OUTPUT_NTS and SQL_ATTR_AUTO_IPD are both 10001, as is SQL_CURSOR_SENSITIVITY
     * further down, so a single switch cannot hold separate case labels for them and a value of
     * 10001 alone cannot say which was meant.
     */
    public static final short SQL_ATTR_OUTPUT_NTS   = 10001;
    public static final short SQL_ATTR_AUTO_IPD     = 10001;
    /**
     * 10014 sits just after the four descriptor attributes 10010 to 10013 defined further down, so
     * the attribute numbers from 10010 to 10014 are all taken.
     */
    public static final short SQL_ATTR_METADATA_ID  = 10014;

    /**
     * Statement options fill 0 to 14 without gaps, so 0 is the query timeout option and not a null
     * or unset marker.
     */
    public static final short SQL_QUERY_TIMEOUT	        =   0;
    public static final short SQL_MAX_ROWS          	=   1;
    public static final short SQL_NOSCAN	            =   2;
    public static final short SQL_MAX_LENGTH        	=   3;
    public static final short SQL_ASYNC_ENABLE	        =   4;
    public static final short SQL_BIND_TYPE             =   5;
    public static final short SQL_CURSOR_TYPE           =   6;
    public static final short SQL_CONCURRENCY	        =   7;
    public static final short SQL_KEYSET_SIZE           =   8;
    public static final short SQL_ROWSET_SIZE	        =   9;
    public static final short SQL_SIMULATE_CURSOR	    =  10;
    public static final short SQL_RETRIEVE_DATA	        =  11;
    public static final short SQL_USE_BOOKMARKS	        =  12;
    public static final short SQL_GET_BOOKMARK	        =  13;
    public static final short SQL_ROW_NUMBER	        =  14;

    public static final short SQL_NOSCAN_OFF        =   0;
    public static final short SQL_NOSCAN_ON  	    =   1;

	public static final short SQL_ASYNC_ENABLE_OFF  =   0;
	public static final short SQL_ASYNC_ENABLE_ON	=   1;
    public static final short SQL_BIND_BY_COLUMN	=   0;

    /**
     * Cursor types start at 0, but concurrency values start at 1, so 0 is a valid cursor type and
     * is not a valid concurrency value here.
     */
    public static final short SQL_CURSOR_FORWARD_ONLY   = 0;
    public static final short SQL_CURSOR_KEYSET_DRIVEN  = 1;
    public static final short SQL_CURSOR_DYNAMIC	    = 2;
    public static final short SQL_CURSOR_STATIC	        = 3;

    public static final short SQL_CONCUR_READ_ONLY      = 1;
    public static final short SQL_CONCUR_LOCK	        = 2;
    public static final short SQL_CONCUR_ROWVER	        = 3;
    public static final short SQL_CONCUR_VALUES	        = 4;

    /**
     * These three values run 0 to 2 and are separate from the SQL_SC_ statistics codes that share
     * the same prefix style.
     */
    public static final short SQL_SC_NON_UNIQUE	        = 0;
    public static final short SQL_SC_TRY_UNIQUE	        = 1;
    public static final short SQL_SC_UNIQUE	            = 2;

    public static final short SQL_RD_OFF	        =   0;
    public static final short SQL_RD_ON		        =   1;

	/**
	 * SQL_UB_ON and SQL_UB_FIXED are both 1, so they are one value under two names and cannot be
	 * told apart once stored.
	 */
	public static final short SQL_UB_OFF		    =   0;
    public static final short SQL_UB_ON 	    	=   1;
    public static final short SQL_UB_FIXED	        =   1;
    public static final short SQL_UB_VARIABLE	    =   2;

    /**
     * The four descriptor handle attributes are consecutive from 10010 to 10013 and belong to the
     * same numbering as SQL_ATTR_METADATA_ID at 10014.
     */
    public static final short SQL_ATTR_APP_ROW_DESC     =  10010;
    public static final short SQL_ATTR_APP_PARAM_DESC   =  10011;
    public static final short SQL_ATTR_IMP_ROW_DESC    	=  10012;
    public static final short SQL_ATTR_IMP_PARAM_DESC   =  10013;

    /**
     * These two attributes are negative, -1 and -2, the same numbers as SQL_ERROR and
     * SQL_INVALID_HANDLE, so which group a value came from must be known from where it is used.
     */
    public static final short SQL_ATTR_CURSOR_SCROLLABLE    = -1;
    public static final short SQL_ATTR_CURSOR_SENSITIVITY   = -2;

    public static final short SQL_NONSCROLLABLE = 0;
    public static final short SQL_SCROLLABLE    = 1;

    /**
     * Descriptor fields run 1001 to 1013 in order, and SQL_DESC_ALLOC_TYPE stands apart at 1099;
     * its values are SQL_DESC_ALLOC_AUTO and SQL_DESC_ALLOC_USER, defined further down.
     */
    public static final short SQL_DESC_COUNT       	 	= 1001;
    public static final short SQL_DESC_TYPE          	= 1002;
    public static final short SQL_DESC_LENGTH        	= 1003;
    public static final short SQL_DESC_OCTET_LENGTH_PTR	= 1004;
    public static final short SQL_DESC_PRECISION	 	= 1005;
    public static final short SQL_DESC_SCALE		 	= 1006;
    public static final short SQL_DESC_DATETIME_INTERVAL_CODE = 1007;
    public static final short SQL_DESC_NULLABLE		 	= 1008;
    public static final short SQL_DESC_INDICATOR_PTR	= 1009;
    public static final short SQL_DESC_DATA_PTR		 	= 1010;
    public static final short SQL_DESC_NAME			 	= 1011;
    public static final short SQL_DESC_UNNAMED		 	= 1012;
    public static final short SQL_DESC_OCTET_LENGTH	 	= 1013;
    public static final short SQL_DESC_ALLOC_TYPE	 	= 1099;

    /**
     * Diagnostic field identifiers run 1 to 12 without gaps, and the dynamic function codes below
     * reuse many of the same numbers for a different purpose.
     */
    public static final short SQL_DIAG_RETURNCODE         	=  1;
    public static final short SQL_DIAG_NUMBER		        =  2;
    public static final short SQL_DIAG_ROW_COUNT            =  3;
    public static final short SQL_DIAG_SQLSTATE	            =  4;
    public static final short SQL_DIAG_NATIVE               =  5;
    public static final short SQL_DIAG_MESSAGE_TEXT	        =  6;
    public static final short SQL_DIAG_DYNAMIC_FUNCTION	    =  7;
    public static final short SQL_DIAG_CLASS_ORIGIN         =  8;
    public static final short SQL_DIAG_SUBCLASS_ORIGIN	    =  9;
    public static final short SQL_DIAG_CONNECTION_NAME	    = 10;
    public static final short SQL_DIAG_SERVER_NAME	        = 11;
    public static final short SQL_DIAG_DYNAMIC_FUNCTION_CODE= 12;

    /**
     * These codes are listed by name, not by value, so they are not in numeric order;
     * SQL_DIAG_CREATE_INDEX at -1 and SQL_DIAG_DROP_INDEX at -2 are the only negative ones, and 0
     * stands for an unknown statement.
     */
    public static final short SQL_DIAG_ALTER_DOMAIN			=	 3;
    public static final short SQL_DIAG_ALTER_TABLE	        =	 4;
    public static final short SQL_DIAG_CALL			        =	 7;
    public static final short SQL_DIAG_CREATE_ASSERTION		=	 6;
    public static final short SQL_DIAG_CREATE_CHARACTER_SET	= 	 8;
    public static final short SQL_DIAG_CREATE_COLLATION		=	10;
    public static final short SQL_DIAG_CREATE_DOMAIN		=	23;
    public static final short SQL_DIAG_CREATE_INDEX	        =	-1;
    public static final short SQL_DIAG_CREATE_SCHEMA	    =	64;
    public static final short SQL_DIAG_CREATE_TABLE			=	77;
    public static final short SQL_DIAG_CREATE_TRANSLATION	=	79;
    public static final short SQL_DIAG_CREATE_VIEW	        =	84;
    public static final short SQL_DIAG_DELETE_WHERE	        =	19;
    public static final short SQL_DIAG_DROP_ASSERTION		=	24;
    public static final short SQL_DIAG_DROP_CHARACTER_SET	=	25;
    public static final short SQL_DIAG_DROP_COLLATION		=	26;
    public static final short SQL_DIAG_DROP_DOMAIN	        =	27;
    public static final short SQL_DIAG_DROP_INDEX		    =	-2;
    public static final short SQL_DIAG_DROP_SCHEMA	        =	31;
    public static final short SQL_DIAG_DROP_TABLE	        =	32;
    public static final short SQL_DIAG_DROP_TRANSLATION		=	33;
    public static final short SQL_DIAG_DROP_VIEW		    =	36;
    public static final short SQL_DIAG_DYNAMIC_DELETE_CURSOR=	38;
    public static final short SQL_DIAG_DYNAMIC_UPDATE_CURSOR=	81;
    public static final short SQL_DIAG_GRANT		        =	48;
    public static final short SQL_DIAG_INSERT		        =	50;
    public static final short SQL_DIAG_REVOKE	            =	59;
    public static final short SQL_DIAG_SELECT_CURSOR	    =	85;
    public static final short SQL_DIAG_UNKNOWN_STATEMENT	=	 0;
    public static final short SQL_DIAG_UPDATE_WHERE			=	82;

    /**
     * Type codes run 0 to 12 upward and -1 to -11 downward; the negative side is used both by
     * these types and, with the offsets below, to build the signed and unsigned C types.
     */
    public static final short SQL_UNKNOWN_TYPE  		= 0 ;
    public static final short SQL_CHAR        		    = 1 ;
    public static final short SQL_NUMERIC      			= 2 ;
    public static final short SQL_DECIMAL      			= 3 ;
    public static final short SQL_INTEGER      			= 4 ;
    public static final short SQL_SMALLINT     			= 5 ;
    public static final short SQL_FLOAT        			= 6 ;
    public static final short SQL_REAL         			= 7 ;
    public static final short SQL_DOUBLE       			= 8 ;
    public static final short SQL_DATE        			= 9 ;
    public static final short SQL_TIME        			=10 ;
    public static final short SQL_TIMESTAMP    			=11 ;
    public static final short SQL_VARCHAR      			=12 ;

    public static final short SQL_LONGVARCHAR            = -1 ;
    public static final short SQL_BINARY		         = -2 ;
    public static final short SQL_VARBINARY		         = -3 ;
    public static final short SQL_LONGVARBINARY	         = -4 ;
    public static final short SQL_BIGINT		         = -5 ;
    public static final short SQL_TINYINT		         = -6 ;
    public static final short SQL_BIT			         = -7 ;
    public static final short SQL_WCHAR		             = -8 ;
    public static final short SQL_WVARCHAR		         = -9 ;
    public static final short SQL_WLONGVARCHAR	         =-10 ;
    public static final short SQL_UNIQUEIDENTIFIER	     =-11 ;
    
    /**
     * Adding -20 gives a signed C type and adding -22 an unsigned one, so the two forms of one
     * base type always differ by 2.
     */
    public static final short SQL_SIGNED_OFFSET	     =-20 ;  
    public static final short SQL_UNSIGNED_OFFSET	 =-22 ;

    /**
     * These C types are aliases of the SQL type numbers, so SQL_C_LONG equals SQL_INTEGER at 4 and
     * SQL_C_FLOAT equals SQL_REAL at 7, not SQL_FLOAT.
     */
    public static final short SQL_C_NUMERIC		= SQL_NUMERIC  ;
    public static final short SQL_C_CHAR		= SQL_CHAR     ;
    public static final short SQL_C_WCHAR		= SQL_WCHAR     ;
    public static final short SQL_C_LONG		= SQL_INTEGER  ;
    public static final short SQL_C_SHORT		= SQL_SMALLINT ;
    public static final short SQL_C_FLOAT		= SQL_REAL     ;
    public static final short SQL_C_DOUBLE		= SQL_DOUBLE   ;
    public static final short SQL_C_DATE		= SQL_DATE     ;
    public static final short SQL_C_TIME		= SQL_TIME     ;
    public static final short SQL_C_TIMESTAMP	= SQL_TIMESTAMP;

    public static final short SQL_C_BINARY		= SQL_BINARY	;
    public static final short SQL_C_BIT			= SQL_BIT		;
    public static final short SQL_C_TINYINT		= SQL_TINYINT	;

    /**
     * Worked values: SQL_C_SLONG is 4 - 20 = -16, SQL_C_SSHORT is 5 - 20 = -15 and SQL_C_STINYINT
     * is -6 - 20 = -26; the sums are int constant expressions within the short range, which is why
     * Java accepts them into short fields without a cast.
     */
    public static final short SQL_C_SLONG		= (SQL_C_LONG  +SQL_SIGNED_OFFSET);
    public static final short SQL_C_SSHORT		= (SQL_C_SHORT +SQL_SIGNED_OFFSET);
    public static final short SQL_C_STINYINT	= (SQL_TINYINT +SQL_SIGNED_OFFSET);
    /**
     * Worked values: SQL_C_ULONG is 4 - 22 = -18, SQL_C_USHORT is 5 - 22 = -17 and SQL_C_UTINYINT
     * is -6 - 22 = -28; -18 is also the value of SQL_C_BOOKMARK below.
     */
    public static final short SQL_C_ULONG		= (SQL_C_LONG  +SQL_UNSIGNED_OFFSET);
    public static final short SQL_C_USHORT		= (SQL_C_SHORT +SQL_UNSIGNED_OFFSET);
    public static final short SQL_C_UTINYINT	= (SQL_TINYINT +SQL_UNSIGNED_OFFSET);
    /**
     * SQL_C_UNIQUEIDENTIFIER takes the base value -11 with no offset, while the bigint forms give
     * -5 - 22 = -27 unsigned and -5 - 20 = -25 signed.
     */
    public static final short SQL_C_UNIQUEIDENTIFIER = SQL_UNIQUEIDENTIFIER;
    public static final short SQL_C_UBIGINT		= (SQL_BIGINT  +SQL_UNSIGNED_OFFSET);
    public static final short SQL_C_SBIGINT		= (SQL_BIGINT  +SQL_SIGNED_OFFSET);

    /**
     * Sizes of the C date structures: three 2-byte fields make 6 for date and for time, and the
     * timestamp's six 2-byte fields plus a 4-byte fraction make 16.
     */
    public static final short SQL_C_DATE_SIZE		    = 6;
    public static final short SQL_C_TIME_SIZE		    = 6;
    public static final short SQL_C_TIMESTAMP_SIZE	    = 16;
    /**
     * The identifier takes 16 bytes in binary form and 36 characters as text, which is 32 hex
     * digits and 4 hyphens.
     */
    public static final short SQL_C_UNIQUEIDENTIFIER_SIZE    = 16;
    public static final short SQL_C_UNIQUEIDENTIFIER_LEN	= 36;
    /**
     * 19 bytes is one byte each for precision, scale and sign plus 16 bytes of value.
     */
    public static final short SQL_C_NUMERIC_SIZE	        = 19;
    /**
     * SQL_C_BOOKMARK is -18, the same as SQL_C_ULONG, so the two cannot be separate case labels in
     * one switch.
     */
    public static final short SQL_C_BOOKMARK				=  -18;

    /**
     * Both numberings for dates and times exist here: 9 to 11 from SQL_DATE, SQL_TIME and
     * SQL_TIMESTAMP, and 91 to 93 here, so code comparing types must accept whichever form it is
     * given.
     */
    public static final short SQL_TYPE_DATE		= 91;
    public static final short SQL_TYPE_TIME		= 92;
    public static final short SQL_TYPE_TIMESTAMP= 93;

    public static final short SQL_UNSPECIFIED	 	=  0 ;
    public static final short SQL_INSENSITIVE	 	=  1 ;
    public static final short SQL_SENSITIVE	 	    =  2 ;

    /**
     * SQL_ALL_TYPES shares 0 with SQL_UNKNOWN_TYPE, while SQL_DEFAULT at 99 and SQL_ARD_TYPE at
     * -99 are mirror values of opposite sign.
     */
    public static final short SQL_ALL_TYPES 	 	=  0 ;
    public static final short SQL_DEFAULT	 	    = 99 ;
    public static final short SQL_ARD_TYPE	 	    =-99 ;

    /**
     * The subcodes 1, 2 and 3 pick date, time or timestamp and equal the last digit of
     * SQL_TYPE_DATE, SQL_TYPE_TIME and SQL_TYPE_TIMESTAMP.
     */
    public static final short SQL_CODE_DATE 	 	=  1 ;
    public static final short SQL_CODE_TIME 	 	=  2 ;
    public static final short SQL_CODE_TIMESTAMP 	=  3 ;

    public static final short SQL_FALSE 	 	 	=  0 ;
    public static final short SQL_TRUE 	     	 	=  1 ;

    public static final short SQL_NO_NULLS 	     	=  0 ;
    public static final short SQL_NULLABLE 	     	=  1 ;
    public static final short SQL_NULLABLE_UNKNOWN 	=  2 ;

    public static final short SQL_PRED_NONE 	 	=  0 ;
    public static final short SQL_PRED_CHAR     	=  1 ;
    public static final short SQL_PRED_BASIC 	 	=  2 ;

    public static final short SQL_NAMED 	     	=  0 ;
    public static final short SQL_UNNAMED 	     	=  1 ;

    /**
     * These are the two values of the SQL_DESC_ALLOC_TYPE field at 1099.
     */
    public static final short SQL_DESC_ALLOC_AUTO    =   1;
    public static final short SQL_DESC_ALLOC_USER    =   2;

    /**
     * The four free-statement options run 0 to 3; 0 closes only, which is why it is not a null
     * marker.
     */
    public static final short SQL_CLOSE	             = 0 ;
    public static final short SQL_DROP	             = 1 ;
    public static final short SQL_UNBIND	         = 2 ;
    public static final short SQL_RESET_PARAMS	     = 3 ;

    /**
     * Fetch directions are 1 to 6 and then 8; no constant here uses 7.
     */
    public static final short SQL_FETCH_NEXT         = 1 ;
    public static final short SQL_FETCH_FIRST        = 2 ;
    public static final short SQL_FETCH_LAST	     = 3 ;
    public static final short SQL_FETCH_PRIOR	     = 4 ;
    public static final short SQL_FETCH_ABSOLUTE     = 5 ;
    public static final short SQL_FETCH_RELATIVE     = 6 ;
    public static final short SQL_FETCH_BOOKMARK	 = 8 ;
  
    public static final short SQL_COMMIT		     = 0 ;
    public static final short SQL_ROLLBACK	         = 1 ;
    
	/**
	 * Scope values run 0 to 2 and the pseudo-column values that follow reuse 0 to 2 with their own
	 * meanings.
	 */
	public static final short SQL_SCOPE_CURROW       = 0;
	public static final short SQL_SCOPE_TRANSACTION  = 1;
	public static final short SQL_SCOPE_SESSION      = 2;
	
	public static final short SQL_PC_UNKNOWN         = 0;
	public static final short SQL_PC_NON_PSEUDO      = 1;
	public static final short SQL_PC_PSEUDO          = 2;

	public static final short SQL_ROW_IDENTIFIER     = 1;

	/**
	 * SQL_INDEX_UNIQUE and SQL_TABLE_STAT are both 0, and SQL_INDEX_ALL and SQL_INDEX_CLUSTERED
	 * are both 1, each pair in a different group.
	 */
	public static final short SQL_INDEX_UNIQUE       = 0;
	public static final short SQL_INDEX_ALL          = 1;
	public static final short SQL_TABLE_STAT         = 0;
	public static final short SQL_INDEX_CLUSTERED    = 1;
	public static final short SQL_INDEX_HASHED       = 2;
	public static final short SQL_INDEX_OTHER        = 3;

	/**
	 * Function identifiers use two ranges, 1 to 57 and 1001 to 1021, and are listed by name, so
	 * they are not sorted by value.
	 */
	public static final short SQL_API_SQLALLOCCONNECT =  1;
	public static final short SQL_API_SQLALLOCENV	  =  2;
	public static final short SQL_API_SQLALLOCHANDLE  =  1001;
	public static final short SQL_API_SQLALLOCSTMT	  =  3;
	public static final short SQL_API_SQLBINDCOL	  =  4;
	public static final short SQL_API_SQLBINDPARAM	  =  1002;
	public static final short SQL_API_SQLCANCEL		  =  5;
	public static final short SQL_API_SQLCLOSECURSOR  =  1003;
	public static final short SQL_API_SQLCOLATTRIBUTE =  6;
	public static final short SQL_API_SQLCOLUMNS	  =  40;
	public static final short SQL_API_SQLCONNECT	  =  7;
	public static final short SQL_API_SQLCOPYDESC	  =  1004;
	public static final short SQL_API_SQLDATASOURCES  =  57;
	public static final short SQL_API_SQLDESCRIBECOL  =  8;
	public static final short SQL_API_SQLDISCONNECT	  =  9;
	public static final short SQL_API_SQLENDTRAN	  =  1005;
	public static final short SQL_API_SQLERROR		  =  10;
	public static final short SQL_API_SQLEXECDIRECT	  =  11;
	public static final short SQL_API_SQLEXECUTE	  =  12;
	public static final short SQL_API_SQLFETCH		  =  13;
	public static final short SQL_API_SQLFETCHSCROLL  =  1021;
	public static final short SQL_API_SQLFREECONNECT  =  14;
	public static final short SQL_API_SQLFREEENV	  =  15;
	public static final short SQL_API_SQLFREEHANDLE	  =  1006;
	public static final short SQL_API_SQLFREESTMT	  =  16;
	public static final short SQL_API_SQLGETCONNECTATTR= 1007;
	public static final short SQL_API_SQLGETCONNECTOPTION=42;
	public static final short SQL_API_SQLGETCURSORNAME=  17;
	public static final short SQL_API_SQLGETDATA	  =  43;
	public static final short SQL_API_SQLGETDESCFIELD = 1008;
	public static final short SQL_API_SQLGETDESCREC	  = 1009;
	public static final short SQL_API_SQLGETDIAGFIELD =1010;
	public static final short SQL_API_SQLGETDIAGREC	  =1011;
	public static final short SQL_API_SQLGETENVATTR   =1012;
	public static final short SQL_API_SQLGETFUNCTIONS =  44;
	public static final short SQL_API_SQLGETINFO	  =  45;
	public static final short SQL_API_SQLGETSTMTATTR  =1014;
	public static final short SQL_API_SQLGETSTMTOPTION=  46;
	public static final short SQL_API_SQLGETTYPEINFO  =  47;
	public static final short SQL_API_SQLNUMRESULTCOLS=  18;
	public static final short SQL_API_SQLPARAMDATA	  =  48;
	public static final short SQL_API_SQLPREPARE	  =  19;
	public static final short SQL_API_SQLPUTDATA	  =  49;
	public static final short SQL_API_SQLROWCOUNT	  =  20;
	public static final short SQL_API_SQLSETCONNECTATTR= 1016;
	public static final short SQL_API_SQLSETCONNECTOPTION=50;
	public static final short SQL_API_SQLSETCURSORNAME=  21;
	public static final short SQL_API_SQLSETDESCFIELD = 1017;
	public static final short SQL_API_SQLSETDESCREC =1018;
	public static final short SQL_API_SQLSETENVATTR =1019;
	public static final short SQL_API_SQLSETPARAM   =22;
	public static final short SQL_API_SQLSETSTMTATTR=1020;
	public static final short SQL_API_SQLSETSTMTOPTION =51;
	public static final short SQL_API_SQLSPECIALCOLUMNS=52;
	public static final short SQL_API_SQLSTATISTICS=  53;
	public static final short SQL_API_SQLTABLES	  =  54;
	public static final short SQL_API_SQLTRANSACT =  23; 

	/**
	 * Info types fill 0 to 115 without gaps, and a second range 10000 to 10005 follows further
	 * down.
	 */
	public static final short SQL_MAX_DRIVER_CONNECTIONS =  0;
	public static final short SQL_MAX_CONCURRENT_ACTIVITIES	= 1;
	public static final short SQL_DATA_SOURCE_NAME	= 2;
	public static final short SQL_DRIVER_HDBC	= 3;
	public static final short SQL_DRIVER_HENV	= 4;
	public static final short SQL_DRIVER_HSTMT	= 5;
	public static final short SQL_DRIVER_NAME	= 6;
	public static final short SQL_DRIVER_VER	= 7;
	public static final short SQL_FETCH_DIRECTION	= 8;
	public static final short SQL_ODBC_API_CONFORMANCE	= 9;
	public static final short SQL_ODBC_VER	= 10;
	public static final short SQL_ROW_UPDATES	= 11;
	public static final short SQL_ODBC_SAG_CLI_CONFORMANCE	= 12;
	public static final short SQL_SERVER_NAME	= 13;
	public static final short SQL_SEARCH_PATTERN_ESCAPE	= 14;
	public static final short SQL_ODBC_SQL_CONFORMANCE	= 15;
	public static final short SQL_DATABASE_NAME	= 16;
	public static final short SQL_DBMS_NAME	= 17;
	public static final short SQL_DBMS_VER	= 18;
	public static final short SQL_ACCESSIBLE_TABLES	= 19;
	public static final short SQL_ACCESSIBLE_PROCEDURES	= 20;
	public static final short SQL_PROCEDURES	= 21;
	public static final short SQL_CONCAT_NULL_BEHAVIOR	= 22;
	public static final short SQL_CURSOR_COMMIT_BEHAVIOR	= 23;
	public static final short SQL_CURSOR_ROLLBACK_BEHAVIOR	= 24;
	public static final short SQL_DATA_SOURCE_READ_ONLY	= 25;
	public static final short SQL_DEFAULT_TXN_ISOLATION	= 26;
	public static final short SQL_EXPRESSIONS_IN_ORDERBY	= 27;
	public static final short SQL_IDENTIFIER_CASE	= 28;
	public static final short SQL_IDENTIFIER_QUOTE_CHAR	= 29;
	public static final short SQL_MAX_COLUMN_NAME_LEN	= 30;
	public static final short SQL_MAX_CURSOR_NAME_LEN	= 31;
	public static final short SQL_MAX_SCHEMA_NAME_LEN	= 32;
	public static final short SQL_MAX_PROCEDURE_NAME_LEN	= 33;
	public static final short SQL_MAX_CATALOG_NAME_LEN	= 34;
	public static final short SQL_MAX_TABLE_NAME_LEN	= 35;
	public static final short SQL_MULT_RESULT_SETS	= 36;
	public static final short SQL_MULTIPLE_ACTIVE_TXN	= 37;
	public static final short SQL_OUTER_JOINS	= 38;
	public static final short SQL_OWNER_TERM	= 39;
	public static final short SQL_PROCEDURE_TERM	= 40;
	public static final short SQL_QUALIFIER_NAME_SEPARATOR	= 41;
	public static final short SQL_QUALIFIER_TERM	= 42;
	public static final short SQL_SCROLL_CONCURRENCY	= 43;
	public static final short SQL_SCROLL_OPTIONS	= 44;
	public static final short SQL_TABLE_TERM	= 45;
	public static final short SQL_TXN_CAPABLE	= 46;
	public static final short SQL_USER_NAME	= 47;
	public static final short SQL_CONVERT_FUNCTIONS	= 48;
	public static final short SQL_NUMERIC_FUNCTIONS	= 49;
	public static final short SQL_STRING_FUNCTIONS	= 50;
	public static final short SQL_SYSTEM_FUNCTIONS	= 51;
	public static final short SQL_TIMEDATE_FUNCTIONS	= 52;
	public static final short SQL_CONVERT_BIGINT	= 53;
	public static final short SQL_CONVERT_BINARY	= 54;
	public static final short SQL_CONVERT_BIT	= 55;
	public static final short SQL_CONVERT_CHAR	= 56;
	public static final short SQL_CONVERT_DATE	= 57;
	public static final short SQL_CONVERT_DECIMAL	= 58;
	public static final short SQL_CONVERT_DOUBLE	= 59;
	public static final short SQL_CONVERT_FLOAT	= 60;
	public static final short SQL_CONVERT_INTEGER	= 61;
	public static final short SQL_CONVERT_LONGVARCHAR	= 62;
	public static final short SQL_CONVERT_NUMERIC	= 63;
	public static final short SQL_CONVERT_REAL	= 64;
	public static final short SQL_CONVERT_SMALLINT	= 65;
	public static final short SQL_CONVERT_TIME	= 66;
	public static final short SQL_CONVERT_TIMESTAMP	= 67;
	public static final short SQL_CONVERT_TINYINT	= 68;
	public static final short SQL_CONVERT_VARBINARY	= 69;
	public static final short SQL_CONVERT_VARCHAR	= 70;
	public static final short SQL_CONVERT_LONGVARBINARY	= 71;
	public static final short SQL_TXN_ISOLATION_OPTION	= 72;
	public static final short SQL_INTEGRITY		= 73;
	/**
	 * SQL_ODBC_SQL_OPT_IEF is a second name for SQL_INTEGRITY, so both give 73.
	 */
	public static final short SQL_ODBC_SQL_OPT_IEF	= SQL_INTEGRITY;
	public static final short SQL_CORRELATION_NAME	= 74;
	public static final short SQL_NON_NULLABLE_COLUMNS	= 75;
	public static final short SQL_DRIVER_HLIB	= 76;
	public static final short SQL_DRIVER_ODBC_VER	= 77;
	public static final short SQL_LOCK_TYPES	= 78;
	public static final short SQL_POS_OPERATIONS	= 79;
	public static final short SQL_POSITIONED_STATEMENTS	= 80;
	public static final short SQL_GETDATA_EXTENSIONS	= 81;
	public static final short SQL_BOOKMARK_PERSISTENCE	= 82;
	public static final short SQL_STATIC_SENSITIVITY	= 83;
	public static final short SQL_FILE_USAGE	= 84;
	public static final short SQL_NULL_COLLATION	= 85;
	public static final short SQL_ALTER_TABLE	= 86;
	public static final short SQL_COLUMN_ALIAS	= 87;
	public static final short SQL_GROUP_BY	= 88;
	public static final short SQL_KEYWORDS	= 89;
	public static final short SQL_ORDER_BY_COLUMNS_IN_SELECT	= 90;
	public static final short SQL_OWNER_USAGE	= 91;
	public static final short SQL_QUALIFIER_USAGE	= 92;
	public static final short SQL_QUOTED_IDENTIFIER_CASE	= 93;
	public static final short SQL_SPECIAL_CHARACTERS	= 94;
	public static final short SQL_SUBQUERIES	= 95;
	public static final short SQL_UNION	= 96;
	public static final short SQL_MAX_COLUMNS_IN_GROUP_BY	= 97;
	public static final short SQL_MAX_COLUMNS_IN_INDEX	= 98;
	public static final short SQL_MAX_COLUMNS_IN_ORDER_BY	= 99;
	public static final short SQL_MAX_COLUMNS_IN_SELECT	= 100;
	public static final short SQL_MAX_COLUMNS_IN_TABLE	= 101;
	public static final short SQL_MAX_INDEX_SIZE	= 102;
	public static final short SQL_MAX_ROW_SIZE_INCLUDES_LONG	= 103;
	public static final short SQL_MAX_ROW_SIZE	= 104;
	public static final short SQL_MAX_STATEMENT_LEN	= 105;
	public static final short SQL_MAX_TABLES_IN_SELECT	= 106;
	public static final short SQL_MAX_USER_NAME_LEN	= 107;
	public static final short SQL_MAX_CHAR_LITERAL_LEN	= 108;
	public static final short SQL_TIMEDATE_ADD_INTERVALS	= 109;
	public static final short SQL_TIMEDATE_DIFF_INTERVALS	= 110;
	public static final short SQL_NEED_LONG_DATA_LEN	= 111;
	public static final short SQL_MAX_BINARY_LITERAL_LEN	= 112;
	public static final short SQL_LIKE_ESCAPE_CLAUSE	= 113;
	public static final short SQL_QUALIFIER_LOCATION	= 114;
	public static final short SQL_OJ_CAPABILITIES	= 115;

	/**
	 * SQL_CURSOR_SENSITIVITY at 10001 has the same value as SQL_ATTR_OUTPUT_NTS and
	 * SQL_ATTR_AUTO_IPD, though it is an info type and they are attributes.
	 */
	public static final short SQL_XOPEN_CLI_YEAR	= 10000;
	public static final short SQL_CURSOR_SENSITIVITY	= 10001;
	public static final short SQL_DESCRIBE_PARAMETER	= 10002;
	public static final short SQL_CATALOG_NAME	= 10003;
	public static final short SQL_COLLATION_SEQ	= 10004;
	public static final short SQL_MAX_IDENTIFIER_LEN	= 10005;

	/**
	 * These are plain values 0 to 2 and must be compared with ==, not tested as bits.
	 */
	public static final short SQL_AM_NONE	= 0;
	public static final short SQL_AM_CONNECTION	= 1;
	public static final short SQL_AM_STATEMENT	= 2;

	/**
	 * Each fetch direction owns one bit, so several combine with |; NEXT and PRIOR together give
	 * 0x1 | 0x8 = 0x9, and a test such as (mask & SQL_FD_FETCH_PRIOR) != 0 checks one of them.
	 */
	public static final int SQL_FD_FETCH_NEXT = 0x00000001;
	public static final int SQL_FD_FETCH_FIRST = 0x00000002;
	public static final int SQL_FD_FETCH_LAST = 0x00000004;
	public static final int SQL_FD_FETCH_PRIOR = 0x00000008;
	public static final int SQL_FD_FETCH_ABSOLUTE = 0x00000010;
	public static final int SQL_FD_FETCH_RELATIVE = 0x00000020;
	public static final int SQL_FD_FETCH_RESUME = 0x00000040;
	public static final int SQL_FD_FETCH_BOOKMARK = 0x00000080;

	/**
	 * The values written in hex from here through SQL_TC_DDL_IGNORE are plain sequential values,
	 * not bits, and must be compared with ==; testing bits would make SQL_TC_DDL_COMMIT at 0x0003
	 * match both SQL_TC_DML and SQL_TC_ALL.
	 */
	public static final short SQL_OAC_NONE = 0x0000;
	public static final short SQL_OAC_LEVEL1 = 0x0001;
	public static final short SQL_OAC_LEVEL2 = 0x0002;

	public static final short SQL_OSCC_NOT_COMPLIANT = 0x0000;
	public static final short SQL_OSCC_COMPLIANT = 0x0001;

	public static final short SQL_OSC_MINIMUM = 0x0000;
	public static final short SQL_OSC_CORE = 0x0001;
	public static final short SQL_OSC_EXTENDED = 0x0002;

	public static final short SQL_CB_NULL = 0x0000;
	public static final short SQL_CB_NON_NULL = 0x0001;

	public static final short SQL_CB_DELETE = 0;
	public static final short SQL_CB_CLOSE = 1;
	public static final short SQL_CB_PRESERVE = 2;

	/**
	 * Isolation levels are single bits, so a supported set of READ_COMMITTED and SERIALIZABLE is
	 * 0x2 | 0x8 = 0xA.
	 */
	public static final int SQL_TXN_READ_UNCOMMITTED = 0x00000001;
	public static final int SQL_TXN_READ_COMMITTED = 0x00000002;
	public static final int SQL_TXN_REPEATABLE_READ = 0x00000004;
	public static final int SQL_TXN_SERIALIZABLE = 0x00000008;
	public static final int SQL_TXN_VERSIONING = 0x00000010;

	/**
	 * Case values run 1 to 4 and are not bits, so 3 is its own value and not 1 and 2 together.
	 */
	public static final short SQL_IC_UPPER = 1;
	public static final short SQL_IC_LOWER = 2;
	public static final short SQL_IC_SENSITIVE = 3;
	public static final short SQL_IC_MIXED = 4;

	/**
	 * Each concurrency option takes one bit; all four together give 0xF.
	 */
	public static final int SQL_SCCO_READ_ONLY = 0x00000001;
	public static final int SQL_SCCO_LOCK = 0x00000002;
	public static final int SQL_SCCO_OPT_ROWVER = 0x00000004;
	public static final int SQL_SCCO_OPT_VALUES = 0x00000008;

	/**
	 * Five scroll options take bits 0x1 to 0x10; all together give 0x1F.
	 */
	public static final int SQL_SO_FORWARD_ONLY = 0x00000001;
	public static final int SQL_SO_KEYSET_DRIVEN = 0x00000002;
	public static final int SQL_SO_DYNAMIC = 0x00000004;
	public static final int SQL_SO_MIXED = 0x00000008;
	public static final int SQL_SO_STATIC = 0x00000010;

	public static final short SQL_TC_NONE = 0x0000;
	public static final short SQL_TC_DML = 0x0001;
	public static final short SQL_TC_ALL = 0x0002;
	public static final short SQL_TC_DDL_COMMIT = 0x0003;
	public static final short SQL_TC_DDL_IGNORE = 0x0004;

	/**
	 * SQL_FN_CVT_CONVERT and SQL_CVT_CHAR are both 0x1 but belong to different masks; the SQL_CVT_
	 * bits run from 0x1 to 0x40000, nineteen in all, one bit each.
	 */
	public static final int SQL_FN_CVT_CONVERT = 0x00000001;
	public static final int SQL_CVT_CHAR = 0x00000001;
	public static final int SQL_CVT_NUMERIC = 0x00000002;
	public static final int SQL_CVT_DECIMAL = 0x00000004;
	public static final int SQL_CVT_INTEGER = 0x00000008;
	public static final int SQL_CVT_SMALLINT = 0x00000010;
	public static final int SQL_CVT_FLOAT = 0x00000020;
	public static final int SQL_CVT_REAL = 0x00000040;
	public static final int SQL_CVT_DOUBLE = 0x00000080;
	public static final int SQL_CVT_VARCHAR = 0x00000100;
	public static final int SQL_CVT_LONGVARCHAR = 0x00000200;
	public static final int SQL_CVT_BINARY = 0x00000400;
	public static final int SQL_CVT_VARBINARY = 0x00000800;
	public static final int SQL_CVT_BIT = 0x00001000;
	public static final int SQL_CVT_TINYINT = 0x00002000;
	public static final int SQL_CVT_BIGINT = 0x00004000;
	public static final int SQL_CVT_DATE = 0x00008000;
	public static final int SQL_CVT_TIME = 0x00010000;
	public static final int SQL_CVT_TIMESTAMP = 0x00020000;
	public static final int SQL_CVT_LONGVARBINARY = 0x00040000;

	/**
	 * The 24 numeric function bits run from 1 << 0 for ABS to 1 << 23 for TRUNCATE, in the same
	 * order as NUMERIC_FUNCTIONS.
	 */
	public static final int SQL_FN_NUM_ABS = 0x00000001;
	public static final int SQL_FN_NUM_ACOS = 0x00000002;
	public static final int SQL_FN_NUM_ASIN = 0x00000004;
	public static final int SQL_FN_NUM_ATAN = 0x00000008;
	public static final int SQL_FN_NUM_ATAN2 = 0x00000010;
	public static final int SQL_FN_NUM_CEILING = 0x00000020;
	public static final int SQL_FN_NUM_COS = 0x00000040;
	public static final int SQL_FN_NUM_COT = 0x00000080;
	public static final int SQL_FN_NUM_DEGREES = 0x00000100;
	public static final int SQL_FN_NUM_EXP = 0x00000200;
	public static final int SQL_FN_NUM_FLOOR = 0x00000400;
	public static final int SQL_FN_NUM_LOG = 0x00000800;
	public static final int SQL_FN_NUM_LOG10 = 0x00001000;
	public static final int SQL_FN_NUM_MOD = 0x00002000;
	public static final int SQL_FN_NUM_PI = 0x00004000;
	public static final int SQL_FN_NUM_POWER = 0x00008000;
	public static final int SQL_FN_NUM_RADIANS = 0x00010000;
	public static final int SQL_FN_NUM_RAND = 0x00020000;
	public static final int SQL_FN_NUM_ROUND = 0x00040000;
	public static final int SQL_FN_NUM_SIGN = 0x00080000;
	public static final int SQL_FN_NUM_SIN = 0x00100000;
	public static final int SQL_FN_NUM_SQRT = 0x00200000;
	public static final int SQL_FN_NUM_TAN = 0x00400000;
	public static final int SQL_FN_NUM_TRUNCATE = 0x00800000;

	/**
	 * The 19 string function bits run from 1 << 0 for CONCAT to 1 << 18 for SPACE, and
	 * SQL_FN_STR_LOCATE_2 at 1 << 16 matches the LOCATE2 entry of STRING_FUNCTIONS.
	 */
	public static final int SQL_FN_STR_CONCAT = 0x00000001;
	public static final int SQL_FN_STR_INSERT = 0x00000002;
	public static final int SQL_FN_STR_LEFT = 0x00000004;
	public static final int SQL_FN_STR_LTRIM = 0x00000008;
	public static final int SQL_FN_STR_LENGTH = 0x00000010;
	public static final int SQL_FN_STR_LOCATE = 0x00000020;
	public static final int SQL_FN_STR_LCASE = 0x00000040;
	public static final int SQL_FN_STR_REPEAT = 0x00000080;
	public static final int SQL_FN_STR_REPLACE = 0x00000100;
	public static final int SQL_FN_STR_RIGHT = 0x00000200;
	public static final int SQL_FN_STR_RTRIM = 0x00000400;
	public static final int SQL_FN_STR_SUBSTRING = 0x00000800;
	public static final int SQL_FN_STR_UCASE = 0x00001000;
	public static final int SQL_FN_STR_ASCII = 0x00002000;
	public static final int SQL_FN_STR_CHAR = 0x00004000;
	public static final int SQL_FN_STR_DIFFERENCE = 0x00008000;
	public static final int SQL_FN_STR_LOCATE_2 = 0x00010000;
	public static final int SQL_FN_STR_SOUNDEX = 0x00020000;
	public static final int SQL_FN_STR_SPACE = 0x00040000;

	/**
	 * The three system function bits follow the order of SYSTEM_FUNCTIONS: USERNAME, DBNAME,
	 * IFNULL.
	 */
	public static final int SQL_FN_SYS_USERNAME = 0x00000001;
	public static final int SQL_FN_SYS_DBNAME = 0x00000002;
	public static final int SQL_FN_SYS_IFNULL = 0x00000004;

	/**
	 * The 17 time and date bits run from 1 << 0 for NOW to 1 << 16 for MONTHNAME, in
	 * TIMEDATE_FUNCTIONS order.
	 */
	public static final int SQL_FN_TD_NOW = 0x00000001;
	public static final int SQL_FN_TD_CURDATE = 0x00000002;
	public static final int SQL_FN_TD_DAYOFMONTH = 0x00000004;
	public static final int SQL_FN_TD_DAYOFWEEK = 0x00000008;
	public static final int SQL_FN_TD_DAYOFYEAR = 0x00000010;
	public static final int SQL_FN_TD_MONTH = 0x00000020;
	public static final int SQL_FN_TD_QUARTER = 0x00000040;
	public static final int SQL_FN_TD_WEEK = 0x00000080;
	public static final int SQL_FN_TD_YEAR = 0x00000100;
	public static final int SQL_FN_TD_CURTIME = 0x00000200;
	public static final int SQL_FN_TD_HOUR = 0x00000400;
	public static final int SQL_FN_TD_MINUTE = 0x00000800;
	public static final int SQL_FN_TD_SECOND = 0x00001000;
	public static final int SQL_FN_TD_TIMESTAMPADD = 0x00002000;
	public static final int SQL_FN_TD_TIMESTAMPDIFF = 0x00004000;
	public static final int SQL_FN_TD_DAYNAME = 0x00008000;
	public static final int SQL_FN_TD_MONTHNAME = 0x00010000;

	/**
	 * Plain values 0 to 2, compared with ==.
	 */
	public static final short SQL_CN_NONE = 0;
	public static final short SQL_CN_DIFFERENT = 1;
	public static final short SQL_CN_ANY = 2;

	public static final short SQL_NNC_NULL = 0x0000;
	public static final short SQL_NNC_NON_NULL = 0x0001;

	/**
	 * Each lock bit is 1 shifted by the matching SQL_LOCK_ value below: 1 << 0 = 0x1 for no
	 * change, 1 << 1 = 0x2 for exclusive, 1 << 2 = 0x4 for unlock.
	 */
	public static final int SQL_LCK_NO_CHANGE = 0x00000001;
	public static final int SQL_LCK_EXCLUSIVE = 0x00000002;
	public static final int SQL_LCK_UNLOCK = 0x00000004;

	/**
	 * Each bit is 1 shifted by the matching operation value further down: SQL_POSITION 0 gives
	 * 0x1, SQL_REFRESH 1 gives 0x2, SQL_UPDATE 2 gives 0x4, SQL_DELETE 3 gives 0x8 and SQL_ADD 4
	 * gives 0x10.
	 */
	public static final int SQL_POS_POSITION = 0x00000001;
	public static final int SQL_POS_REFRESH = 0x00000002;
	public static final int SQL_POS_UPDATE = 0x00000004;
	public static final int SQL_POS_DELETE = 0x00000008;
	public static final int SQL_POS_ADD = 0x00000010;

	/**
	 * Three bits that combine with |; all together give 0x7.
	 */
	public static final int SQL_PS_POSITIONED_DELETE = 0x00000001;
	public static final int SQL_PS_POSITIONED_UPDATE = 0x00000002;
	public static final int SQL_PS_SELECT_FOR_UPDATE = 0x00000004;

	/**
	 * Four bits; all together give 0xF.
	 */
	public static final int SQL_GD_ANY_COLUMN = 0x00000001;
	public static final int SQL_GD_ANY_ORDER = 0x00000002;
	public static final int SQL_GD_BLOCK = 0x00000004;
	public static final int SQL_GD_BOUND = 0x00000008;

	/**
	 * Seven bits from 0x1 to 0x40; all together give 0x7F.
	 */
	public static final int SQL_BP_CLOSE = 0x00000001;
	public static final int SQL_BP_DELETE = 0x00000002;
	public static final int SQL_BP_DROP = 0x00000004;
	public static final int SQL_BP_TRANSACTION = 0x00000008;
	public static final int SQL_BP_UPDATE = 0x00000010;
	public static final int SQL_BP_OTHER_HSTMT = 0x00000020;
	public static final int SQL_BP_SCROLL = 0x00000040;

	/**
	 * Three bits; additions and updates together give 0x5.
	 */
	public static final int SQL_SS_ADDITIONS = 0x00000001;
	public static final int SQL_SS_DELETIONS = 0x00000002;
	public static final int SQL_SS_UPDATES = 0x00000004;

	public static final short SQL_FILE_NOT_SUPPORTED = 0x0000;
	public static final short SQL_FILE_TABLE = 0x0001;
	public static final short SQL_FILE_QUALIFIER = 0x0002;

	/**
	 * These values are 0, 1, 2 and 4, so 3 is not used by any of them.
	 */
	public static final short SQL_NC_HIGH = 0;
	public static final short SQL_NC_LOW = 1;
	public static final short SQL_NC_START = 2;
	public static final short SQL_NC_END = 4;

	/**
	 * No member uses 0x4 or 0x10; the remaining bits are separate, so a mask of add column and
	 * drop column is 0x3.
	 */
	public static final int SQL_AT_ADD_COLUMN = 0x00000001;
	public static final int SQL_AT_DROP_COLUMN = 0x00000002;
	public static final int SQL_AT_ADD_CONSTRAINT = 0x00000008;
	public static final int SQL_AT_COLUMN_SINGLE = 0x00000020;
	public static final int SQL_AT_ADD_COLUMN_DEFAULT = 0x00000040;
	public static final int SQL_AT_ADD_COLUMN_COLLATION = 0x00000080;
	public static final int SQL_AT_SET_COLUMN_DEFAULT = 0x00000100;
	public static final int SQL_AT_DROP_COLUMN_DEFAULT = 0x00000200;
	public static final int SQL_AT_DROP_COLUMN_CASCADE = 0x00000400;
	public static final int SQL_AT_DROP_COLUMN_RESTRICT = 0x00000800;
	public static final int SQL_AT_ADD_TABLE_CONSTRAINT = 0x00001000;
	public static final int SQL_AT_DROP_TABLE_CONSTRAINT_CASCADE = 0x00002000;
	public static final int SQL_AT_DROP_TABLE_CONSTRAINT_RESTRICT = 0x00004000;
	public static final int SQL_AT_CONSTRAINT_NAME_DEFINITION = 0x00008000;
	public static final int SQL_AT_CONSTRAINT_INITIALLY_DEFERRED = 0x00010000;
	public static final int SQL_AT_CONSTRAINT_INITIALLY_IMMEDIATE = 0x00020000;
	public static final int SQL_AT_CONSTRAINT_DEFERRABLE = 0x00040000;
	public static final int SQL_AT_CONSTRAINT_NON_DEFERRABLE = 0x00080000;

	/**
	 * Plain values 0 to 3, compared with ==.
	 */
	public static final short SQL_GB_NOT_SUPPORTED = 0x0000;
	public static final short SQL_GB_GROUP_BY_EQUALS_SELECT = 0x0001;
	public static final short SQL_GB_CONTAINS_SELECT = 0x0002;
	public static final short SQL_GB_NO_RELATION = 0x0003;

	/**
	 * The SQL_OU_ bits and the SQL_QU_ bits below have the same value at each position, so a mask
	 * from one set is read the same way as the other only because their layouts agree.
	 */
	public static final int SQL_OU_DML_STATEMENTS = 0x00000001;
	public static final int SQL_OU_PROCEDURE_INVOCATION = 0x00000002;
	public static final int SQL_OU_TABLE_DEFINITION = 0x00000004;
	public static final int SQL_OU_INDEX_DEFINITION = 0x00000008;
	public static final int SQL_OU_PRIVILEGE_DEFINITION = 0x00000010;

	public static final int SQL_QU_DML_STATEMENTS = 0x00000001;
	public static final int SQL_QU_PROCEDURE_INVOCATION = 0x00000002;
	public static final int SQL_QU_TABLE_DEFINITION = 0x00000004;
	public static final int SQL_QU_INDEX_DEFINITION = 0x00000008;
	public static final int SQL_QU_PRIVILEGE_DEFINITION = 0x00000010;

	/**
	 * SQL_SQ_IN is 0x4 and SQL_SQ_EXISTS 0x2, so the listing order does not follow the bit order;
	 * all five together give 0x1F.
	 */
	public static final int SQL_SQ_COMPARISON = 0x00000001;
	public static final int SQL_SQ_IN = 0x00000004;
	public static final int SQL_SQ_EXISTS = 0x00000002;
	public static final int SQL_SQ_QUANTIFIED = 0x00000008;
	public static final int SQL_SQ_CORRELATED_SUBQUERIES = 0x00000010;

	public static final int SQL_U_UNION = 0x00000001;
	public static final int SQL_U_UNION_ALL = 0x00000002;

	/**
	 * Nine interval bits from 0x1 to 0x100; all together give 0x1FF.
	 */
	public static final int SQL_FN_TSI_FRAC_SECOND = 0x00000001;
	public static final int SQL_FN_TSI_SECOND = 0x00000002;
	public static final int SQL_FN_TSI_MINUTE = 0x00000004;
	public static final int SQL_FN_TSI_HOUR = 0x00000008;
	public static final int SQL_FN_TSI_DAY = 0x00000010;
	public static final int SQL_FN_TSI_WEEK = 0x00000020;
	public static final int SQL_FN_TSI_MONTH = 0x00000040;
	public static final int SQL_FN_TSI_QUARTER = 0x00000080;
	public static final int SQL_FN_TSI_YEAR = 0x00000100;

	/**
	 * Start and end are 1 and 2 and no 0 value is defined here.
	 */
	public static final short SQL_QL_START = 0x0001;
	public static final short SQL_QL_END = 0x0002;

	/**
	 * Seven join bits; left, right and full together give 0x7.
	 */
	public static final int SQL_OJ_LEFT = 0x00000001;
	public static final int SQL_OJ_RIGHT = 0x00000002;
	public static final int SQL_OJ_FULL = 0x00000004;
	public static final int SQL_OJ_NESTED = 0x00000008;
	public static final int SQL_OJ_NOT_ORDERED = 0x00000010;
	public static final int SQL_OJ_INNER = 0x00000020;
	public static final int SQL_OJ_ALL_COMPARISON_OPS = 0x00000040;

	/**
	 * Connection options fill 101 to 112, above the statement options at 0 to 14, so the two
	 * ranges do not overlap.
	 */
	public static final short SQL_ACCESS_MODE = 101;
	public static final short SQL_AUTOCOMMIT = 102;
	public static final short SQL_LOGIN_TIMEOUT = 103;
	public static final short SQL_OPT_TRACE = 104;
	public static final short SQL_OPT_TRACEFILE = 105;
	public static final short SQL_TRANSLATE_DLL = 106;
	public static final short SQL_TRANSLATE_OPTION = 107;
	public static final short SQL_TXN_ISOLATION = 108;
	public static final short SQL_CURRENT_QUALIFIER = 109;
	public static final short SQL_ODBC_CURSORS = 110;
	public static final short SQL_QUIET_MODE = 111;
	public static final short SQL_PACKET_SIZE = 112;

	public static final short SQL_MODE_READ_WRITE = 0x0000;
	public static final short SQL_MODE_READ_ONLY = 0x0001;

	public static final short SQL_AUTOCOMMIT_ON = 1;
	public static final short SQL_AUTOCOMMIT_OFF = 0;

	/**
	 * Plain values 0 to 2, compared with ==.
	 */
	public static final short SQL_CUR_USE_IF_NEEDED = 0x0000;
	public static final short SQL_CUR_USE_ODBC = 0x0001;
	public static final short SQL_CUR_USE_DRIVER = 0x0002;

	/**
	 * Parameter kinds run 0 to 5, with SQL_RESULT_COL at 3 between the input-output and output
	 * kinds.
	 */
	public static final short SQL_PARAM_TYPE_UNKNOWN = 0x0000;
	public static final short SQL_PARAM_INPUT = 0x0001;
	public static final short SQL_PARAM_INPUT_OUTPUT = 0x0002;
	public static final short SQL_RESULT_COL = 0x0003;
	public static final short SQL_PARAM_OUTPUT = 0x0004;
	public static final short SQL_RETURN_VALUE = 0x0005;

	/**
	 * Referential actions run 0 to 4.
	 */
	public static final short SQL_CASCADE = 0;
	public static final short SQL_RESTRICT = 1;
	public static final short SQL_SET_NULL = 2;
	public static final short SQL_NO_ACTION = 3;
	public static final short SQL_SET_DEFAULT = 4;

	public static final short SQL_PT_UNKNOWN = 0x0000;
	public static final short SQL_PT_PROCEDURE = 0x0001;
	public static final short SQL_PT_FUNCTION = 0x0002;

	public static final short SQL_BEST_ROWID = 1;
	public static final short SQL_ROWVER = 2;

	public static final short SQL_UNSEARCHABLE = 0;
	public static final short SQL_LIKE_ONLY = 1;
	public static final short SQL_ALL_EXCEPT_LIKE = 2;
	public static final short SQL_SEARCHABLE = 3;

	public static final short SQL_QUICK = 0;
	public static final short SQL_ENSURE = 1;

	public static final short SQL_POSITION = 0;
	public static final short SQL_REFRESH = 1;
	public static final short SQL_UPDATE = 2;
	public static final short SQL_DELETE = 3;
	public static final short SQL_ADD = 4;

	/**
	 * These lock values are the shift counts for the SQL_LCK_ bits above, so 1 <<
	 * SQL_LOCK_EXCLUSIVE equals SQL_LCK_EXCLUSIVE.
	 */
	public static final short SQL_LOCK_NO_CHANGE = 0;
	public static final short SQL_LOCK_EXCLUSIVE = 1;
	public static final short SQL_LOCK_UNLOCK = 2;
	/**
	 * Row status values run 0 to 6 and are plain values, unlike the bit masks above.
	 */
	public static final short SQL_ROW_SUCCESS = 0;
	public static final short SQL_ROW_DELETED = 1;
	public static final short SQL_ROW_UPDATED = 2;
	public static final short SQL_ROW_NOROW = 3;
	public static final short SQL_ROW_ADDED = 4;
	public static final short SQL_ROW_ERROR = 5;
	public static final short SQL_ROW_SUCCESS_WITH_INFO = 6;

	/**
	 * Each flag owns one bit, so they combine with |; AUTOINC and SIGNED together give 0x100 |
	 * 0x40 = 0x140, and UPDATEABLE with UPDATEABLEKNOWN gives 0x1400.
	 */
	public static final int DBMSTYPE_CASESENS = 0x00000004;
	public static final int DBMSTYPE_SEARCHABLE = 0x00000008;
	public static final int DBMSTYPE_SIGNED = 0x00000040;
	public static final int DBMSTYPE_MONEY = 0x00000080;
	public static final int DBMSTYPE_AUTOINC = 0x00000100;
	public static final int DBMSTYPE_NOTAUTOINC = 0x00000200;
	public static final int DBMSTYPE_UPDATEABLE = 0x00000400;
	public static final int DBMSTYPE_UPDATEABLEKNOWN = 0x00001000;

	/**
	 * final fixes only the array reference, so writing an element changes it for every user of the
	 * class. Entry i lines up with bit 1 << i of the SQL_FN_NUM_ masks, so ABS at 0 goes with 0x1
	 * and TRUNCATE at 23 with 0x00800000; adding or reordering on one side alone breaks that
	 * match.
	 */
	public static final String [] NUMERIC_FUNCTIONS = {
		"ABS",
		"ACOS",
		"ASIN",
		"ATAN",
		"ATAN2",
		"CEILING",
		"COS",
		"COT",
		"DEGREES",
		"EXP",
		"FLOOR",
		"LOG",
		"LOG10",
		"MOD",
		"PI",
		"POWER",
		"RADIANS",
		"RAND",
		"ROUND",
		"SIGN",
		"SIN",
		"SQRT",
		"TAN",
		"TRUNCATE"};

	/**
	 * Entry i lines up with bit 1 << i of the SQL_FN_STR_ masks, from CONCAT at 0 to SPACE at 18;
	 * LOCATE2 at 16 goes with 0x00010000.
	 */
	public static final String [] STRING_FUNCTIONS = {
		"CONCAT",
		"INSERT",
		"LEFT",
		"LTRIM",
		"LENGTH",
		"LOCATE",
		"LCASE",
		"REPEAT",
		"REPLACE",
		"RIGHT",
		"RTRIM",
		"SUBSTRING",
		"UCASE",
		"ASCII",
		"CHAR",
		"DIFFERENCE",
		"LOCATE2",
		"SOUNDEX",
		"SPACE"};

	/**
	 * Entry i lines up with bit 1 << i of the SQL_FN_TD_ masks, from NOW at 0 to MONTHNAME at 16.
	 */
	public static final String [] TIMEDATE_FUNCTIONS = {
		"NOW",
		"CURDATE",
		"DAYOFMONTH",
		"DAYOFWEEK",
		"DAYOFYEAR",
		"MONTH",
		"QUARTER",
		"WEEK",
		"YEAR",
		"CURTIME",
		"HOUR",
		"MINUTE",
		"SECOND",
		"TIMESTAMPADD",
		"TIMESTAMPDIFF",
		"DAYNAME",
		"MONTHNAME"};

	/**
	 * Entry i lines up with bit 1 << i of the SQL_FN_SYS_ masks: USERNAME 0x1, DBNAME 0x2, IFNULL
	 * 0x4.
	 */
	public static final String [] SYSTEM_FUNCTIONS = {
		"USERNAME",
		"DBNAME",
		"IFNULL"};

	/**
	 * Row i here pairs with row i of COLPRIVS_COL_DATA, both having eight rows; each row holds two
	 * names, equal in every row of this table.
	 */
	public static final String [][] COLPRIVS_COL_STR_DATA =
	{
		{"TABLE_CAT", "TABLE_CAT"},
		{"TABLE_SCHEM", "TABLE_SCHEM"},
		{"TABLE_NAME", "TABLE_NAME"},
		{"COLUMN_NAME", "COLUMN_NAME"},
		{"GRANTOR", "GRANTOR"},
		{"GRANTEE", "GRANTEE"},
		{"PRIVILEGE", "PRIVILEGE"},
		{"IS_GRANTABLE", "IS_GRANTABLE"}
	};

	/**
	 * Every row has seven ints; the first is 1 in each row, the same number as SQL_CHAR, and the
	 * row count must stay equal to COLPRIVS_COL_STR_DATA.
	 */
	public static final int [][] COLPRIVS_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Seven rows, paired by index with TABPRIVS_COL_DATA; the same as the column privilege table
	 * without COLUMN_NAME.
	 */
	public static final String [][] TABPRIVS_COL_STR_DATA =
	{
		{"TABLE_CAT", "TABLE_CAT"},
		{"TABLE_SCHEM", "TABLE_SCHEM"},
		{"TABLE_NAME", "TABLE_NAME"},
		{"GRANTOR", "GRANTOR"},
		{"GRANTEE", "GRANTEE"},
		{"PRIVILEGE", "PRIVILEGE"},
		{"IS_GRANTABLE", "IS_GRANTABLE"}
	};

	/**
	 * Seven rows of seven ints, one per name in TABPRIVS_COL_STR_DATA, each starting with 1.
	 */
	public static final int [][] TABPRIVS_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Seven rows, paired by index with UDT_COL_DATA.
	 */
	public static final String [][] UDT_COL_STR_DATA =
	{
		{"TYPE_CAT", "TYPE_CAT"},
		{"TYPE_SCHEM", "TYPE_SCHEM"},
		{"TYPE_NAME", "TYPE_NAME"},
		{"CLASS_NAME", "CLASS_NAME"},
		{"DATA_TYPE", "DATA_TYPE"},
		{"REMARKS", "REMARKS"},
		{"BASE_TYPE", "BASE_TYPE"}
	};

	/**
	 * The first values are 1 except 4 for DATA_TYPE and 5 for BASE_TYPE, the same numbers as
	 * SQL_INTEGER and SQL_SMALLINT.
	 */
	public static final int [][] UDT_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{5, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Six rows, paired by index with SUPERTYPES_COL_DATA.
	 */
	public static final String [][] SUPERTYPES_COL_STR_DATA =
	{
		{"TYPE_CAT", "TYPE_CAT"},
		{"TYPE_SCHEM", "TYPE_SCHEM"},
		{"TYPE_NAME", "TYPE_NAME"},
		{"SUPERTYPE_CAT", "SUPERTYPE_CAT"},
		{"SUPERTYPE_SCHEM", "SUPERTYPE_SCHEM"},
		{"SUPERTYPE_NAME", "SUPERTYPE_NAME"}
	};

	/**
	 * Six rows of seven ints, each starting with 1.
	 */
	public static final int [][] SUPERTYPES_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Four rows, paired by index with SUPERTABLES_COL_DATA.
	 */
	public static final String [][] SUPERTABLES_COL_STR_DATA =
	{
		{"TYPE_CAT", "TYPE_CAT"},
		{"TYPE_SCHEM", "TYPE_SCHEM"},
		{"TYPE_NAME", "TYPE_NAME"},
		{"SUPERTABLE_NAME", "SUPERTYPE_NAME"}
	};

	/**
	 * Four rows of seven ints, each starting with 1.
	 */
	public static final int [][] SUPERTABLES_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Twelve rows, paired by index with PSEUDO_COLUMNS_COL_DATA.
	 */
	public static final String [][] PSEUDO_COLUMNS_COL_STR_DATA =
	{
		{"TABLE_CAT", "TABLE_CAT"},
		{"TABLE_SCHEM", "TABLE_SCHEM"},
		{"TABLE_NAME", "TABLE_NAME"},
		{"COLUMN_NAME", "COLUMN_NAME"},
		{"DATA_TYPE", "DATA_TYPE"},
		{"COLUMN_SIZE", "COLUMN_SIZE"},
		{"DECIMAL_DIGITS", "DECIMAL_DIGITS"},
		{"NUM_PREC_RADIX", "NUM_PREC_RADIX"},
		{"COLUMN_USAGE", "COLUMN_USAGE"},
		{"REMARKS", "REMARKS"},
		{"CHAR_OCTET_LENGTH", "CHAR_OCTET_LENGTH"},
		{"IS_NULLABLE", "IS_NULLABLE"}
	};

	/**
	 * A first value of 4 marks DATA_TYPE, COLUMN_SIZE, DECIMAL_DIGITS, NUM_PREC_RADIX and
	 * CHAR_OCTET_LENGTH; the rest start with 1.
	 */
	public static final int [][] PSEUDO_COLUMNS_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Twenty-one rows, paired by index with ATTRIBUTES_COL_DATA.
	 */
	public static final String [][] ATTRIBUTES_COL_STR_DATA =
	{
		{"TYPE_CAT", "TYPE_CAT"},
		{"TYPE_SCHEM", "TYPE_SCHEM"},
		{"TYPE_NAME", "TYPE_NAME"},
		{"ATTR_NAME", "ATTR_NAME"},
		{"DATA_TYPE", "DATA_TYPE"},
		{"ATTR_TYPE_NAME", "ATTR_TYPE_NAME"},
		{"ATTR_SIZE", "ATTR_SIZE"},
		{"DECIMAL_DIGITS", "DECIMAL_DIGITS"},
		{"NUM_PREC_RADIX", "NUM_PREC_RADIX"},
		{"NULLABLE", "NULLABLE"},
		{"REMARKS", "REMARKS"},
		{"ATTR_DEF", "ATTR_DEF"},
		{"SQL_DATA_TYPE", "SQL_DATA_TYPE"},
		{"SQL_DATETIME_SUB", "SQL_DATETIME_SUB"},
		{"CHAR_OCTET_LENGTH", "CHAR_OCTET_LENGTH"},
		{"ORDINAL_POSITION", "ORDINAL_POSITION"},
		{"IS_NULLABLE", "IS_NULLABLE"},
		{"SCOPE_CATALOG", "SCOPE_CATALOG"},
		{"SCOPE_SCHEMA", "SCOPE_SCHEMA"},
		{"SCOPE_TABLE", "SCOPE_TABLE"},
		{"SOURCE_DATA_TYPE", "SOURCE_DATA_TYPE"}
	};

	/**
	 * Twenty-one rows; the first value is 1, 4 or, for SOURCE_DATA_TYPE only, 5, following the
	 * names in ATTRIBUTES_COL_STR_DATA at the same index.
	 */
	public static final int [][] ATTRIBUTES_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{5, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Four rows, paired by index with CLIENT_INFO_COL_DATA.
	 */
	public static final String [][] CLIENT_INFO_COL_STR_DATA =
	{
		{"NAME", "NAME"},
		{"MAX_LEN", "MAX_LEN"},
		{"DEFAULT_VALUE", "DEFAULT_VALUE"},
		{"DESCRIPTION", "DESCRIPTION"}
	};

	/**
	 * Only MAX_LEN starts with 4; the other three rows start with 1.
	 */
	public static final int [][] CLIENT_INFO_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{4, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0}
	};

	/**
	 * Eighteen rows, paired by index with TYPEINFO_COL_DATA.
	 */
	public static final String [][] TYPEINFO_COL_STR_DATA =
	{
		{"TYPE_NAME", "TYPE_NAME"},
		{"DATA_TYPE", "DATA_TYPE"},
		{"PRECISION", "PRECISION"},
		{"LITERAL_PREFIX", "LITERAL_PREFIX"},
		{"LITERAL_SUFFIX", "LITERAL_SUFFIX"},
		{"CREATE_PARAMS", "CREATE_PARAMS"},
		{"NULLABLE", "NULLABLE"},
		{"CASE_SENSITIVE", "CASE_SENSITIVE"},
		{"SEARCHABLE", "SEARCHABLE"},
		{"UNSIGNED_ATTRIBUTE", "UNSIGNED_ATTRIBUTE"},
		{"FIXED_PREC_SCALE", "FIXED_PREC_SCALE"},
		{"AUTO_INCREMENT", "AUTO_INCREMENT"},
		{"LOCAL_TYPE_NAME", "LOCAL_TYPE_NAME"},
		{"MINIMUM_SCALE", "MINIMUM_SCALE"},
		{"MAXIMUM_SCALE", "MAXIMUM_SCALE"},
		{"SQL_DATA_TYPE", "SQL_DATA_TYPE"},
		{"SQL_DATETIME_SUB", "SQL_DATETIME_SUB"},
		{"NUM_PREC_RADIX", "NUM_PREC_RADIX"}
	};

	/**
	 * Rows differ more here: first values are 1, 4, 5 or -7, the numbers of SQL_CHAR, SQL_INTEGER,
	 * SQL_SMALLINT and SQL_BIT; LOCAL_TYPE_NAME is the only row using 128 where other character
	 * rows use 32, and the fourth value is 0 or 1 by row.
	 */
	public static final int [][] TYPEINFO_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{5, 0, 0, 0, 6, 2, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{5, 0, 0, 0, 6, 2, 0},
		{-7, 0, 0, 0, 1, 1, 0},
		{5, 0, 0, 0, 6, 2, 0},
		{-7, 0, 0, 0, 1, 1, 0},
		{-7, 0, 0, 0, 1, 1, 0},
		{-7, 0, 0, 1, 1, 1, 0},
		{1, 128, 0, 1, 128, 128, 0},
		{5, 0, 0, 1, 6, 2, 0},
		{5, 0, 0, 1, 6, 2, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{4, 0, 0, 1, 10, 4, 0}
	};

	/**
	 * Seventeen rows, paired by index with FUNCTION_COLUMNS_COL_DATA.
	 */
	public static final String [][] FUNCTION_COLUMNS_COL_STR_DATA =
	{
		{"FUNCTION_CAT", "FUNCTION_CAT"},
		{"FUNCTION_SCHEM", "FUNCTION_SCHEM"},
		{"FUNCTION_NAME", "FUNCTION_NAME"},
		{"COLUMN_NAME", "COLUMN_NAME"},
		{"COLUMN_TYPE", "COLUMN_TYPE"},
		{"DATA_TYPE", "DATA_TYPE"},
		{"TYPE_NAME", "TYPE_NAME"},
		{"PRECISION", "PRECISION"},
		{"LENGTH", "LENGTH"},
		{"SCALE", "SCALE"},
		{"RADIX", "RADIX"},
		{"NULLABLE", "NULLABLE"},
		{"REMARKS", "REMARKS"},
		{"CHAR_OCTET_LENGTH", "CHAR_OCTET_LENGTH"},
		{"ORDINAL_POSITION", "ORDINAL_POSITION"},
		{"IS_NULLABLE", "IS_NULLABLE"},
		{"SPECIFIC_NAME", "SPECIFIC_NAME"}
	};

	/**
	 * Seventeen rows of seven ints; COLUMN_TYPE starts with 5 and a fourth value of 0, like
	 * FUNCTION_CAT and FUNCTION_SCHEM, while most other rows carry 1 there.
	 */
	public static final int [][] FUNCTION_COLUMNS_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{5, 0, 0, 0, 6, 2, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{5, 0, 0, 1, 6, 2, 0},
		{5, 0, 0, 1, 6, 2, 0},
		{5, 0, 0, 1, 6, 2, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{4, 0, 0, 1, 10, 4, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0}
	};

	/**
	 * Six rows, paired by index with FUNCTIONS_COL_DATA.
	 */
	public static final String [][] FUNCTIONS_COL_STR_DATA =
	{
		{"FUNCTION_CAT", "FUNCTION_CAT"},
		{"FUNCTION_SCHEM", "FUNCTION_SCHEM"},
		{"FUNCTION_NAME", "FUNCTION_NAME"},
		{"REMARKS", "REMARKS"},
		{"FUNCTION_TYPE", "FUNCTION_TYPE"},
		{"SPECIFIC_NAME", "SPECIFIC_NAME"}
	};

	/**
	 * FUNCTION_TYPE is the only row starting with 5; the others start with 1.
	 */
	public static final int [][] FUNCTIONS_COL_DATA =
	{
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0},
		{5, 0, 0, 0, 6, 2, 0},
		{1, 32, 0, 1, 32, 32, 0}
	};

	/**
	 * Two rows, schema before catalog, paired by index with SCHEMAS_COL_DATA.
	 */
	public static final String [][] SCHEMAS_COL_STR_DATA = {
		{"TABLE_SCHEM", "TABLE_SCHEM"},
		{"TABLE_CATALOG", "TABLE_CATALOG"}
	};

	/**
	 * The two rows differ only in their fourth value, 0 for TABLE_SCHEM and 1 for TABLE_CATALOG.
	 */
	public static final int [][] SCHEMAS_COL_DATA = {
		{1, 32, 0, 0, 32, 32, 0},
		{1, 32, 0, 1, 32, 32, 0}
	};
}
