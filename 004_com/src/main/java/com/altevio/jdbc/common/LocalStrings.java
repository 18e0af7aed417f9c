/*
 * Loads the driver's message bundle once, when the class is first initialized, and copies each
 * entry into a public static final String. Callers then read ready text, such as error messages
 * and property descriptions, through plain field access. Lookups use the JVM's default locale at
 * load time, so a later change of default locale does not change any value already read.
 */
package com.altevio.jdbc.common;

import java.util.ResourceBundle;

/**
 * Holds no instance state; every member is static, so the class is only ever used through its
 * fields.
 */
public class LocalStrings {

    // Resource bundle holding the localized driver messages.
    private static final ResourceBundle rb = ResourceBundle.getBundle("com.altevio.jdbc.common.Strings");

    /**
     * Static fields initialize in textual order, so rb must stay declared above every constant;
     * moved below them, each getString call would run on a null reference and class initialization
     * would fail.
     */
    public static final String
	    	DRIVER_NAME = rb.getString("DRIVER_NAME"),
	 		ERR_BAD_URL = rb.getString("ERR_BAD_URL"),
		   	ERR_LNA_BAD_RESPONSE = rb.getString("ERR_LNA_BAD_RESPONSE");
    
		/**
		 * If any key is missing from the bundle, getString throws MissingResourceException during
		 * static initialization, so the whole class fails to load and none of its constants can be
		 * used.
		 */
		public static final String
	    	ERR_LNA_GET_ERRORS = rb.getString("ERR_LNA_GET_ERRORS");
		
		public static final String
	    	ERR_LNA_INVALID_DATA_TYPE = rb.getString("ERR_LNA_INVALID_DATA_TYPE");
    
		public static final String
	    	ERR_LNA_LISTENER_DEAD = rb.getString("ERR_LNA_LISTENER_DEAD");
	
		public static final String
	    	ERR_LNA_SESSION_CLOSED = rb.getString("ERR_LNA_SESSION_CLOSED"),
	    	ERR_NOT_IMPL = rb.getString("ERR_NOT_IMPL"),
	    	ERR_SQL_INCOMPLETE_FETCH = rb.getString("ERR_SQL_INCOMPLETE_FETCH");
		
		public static final String
	    	ERR_SQL_INVALID_COL_NAME = rb.getString("ERR_SQL_INVALID_COL_NAME");
			
		/**
		 * Because each value comes from a method call rather than a literal, these fields are not
		 * compile-time constants and are read from this class at run time instead of being copied
		 * into callers.
		 */
		public static final String
	    	ERR_VALUE_OUT_OF_RANGE = rb.getString("ERR_VALUE_OUT_OF_RANGE"),
	    	ERR_NO_OBJECT_WRAPPED =	rb.getString("ERR_NO_OBJECT_WRAPPED");
		
		public static final String
	    	ERR_STMT_CLOSED = rb.getString("ERR_STMT_CLOSED");
		
		public static final String
		    ERR_CLIENT_INFO_NOT_SUPPORTED = rb.getString("ERR_CLIENT_INFO_NOT_SUPPORTED");
		
		public static final String
	    	ERR_LENGTH_OUT_OF_RANGE = rb.getString("ERR_LENGTH_OUT_OF_RANGE");
		
		public static final String
	    	ERR_SQL_INVALID_COL_NUM = rb.getString("ERR_SQL_INVALID_COL_NUM");
		
		public static final String
	    	ERR_SQL_INVALID_DATA_TYPE = rb.getString("ERR_SQL_INVALID_DATA_TYPE");
		
		public static final String
	    	ERR_SQL_INVALID_PARAM_NUM = rb.getString("ERR_SQL_INVALID_PARAM_NUM");
		
		public static final String
	    	ERR_SQL_INVALID_ROW = rb.getString("ERR_SQL_INVALID_ROW");
		
		public static final String
	    	ERR_SQL_INVALID_TABLE_VALUE = rb.getString("ERR_SQL_INVALID_TABLE_VALUE");
		
		public static final String
	    	ERR_SQL_NOT_QUERY = rb.getString("ERR_SQL_NOT_QUERY");
		
		public static final String
	    	ERR_SQL_NOT_UPDATE = rb.getString("ERR_SQL_NOT_UPDATE");
		
		public static final String
	    	ERR_SQL_UNKNOWN_ERROR = rb.getString("ERR_SQL_UNKNOWN_ERROR");
		
		public static final String
	    	ERR_SQL_UNKNOWN_ISOLATION_LEVEL = rb.getString("ERR_SQL_UNKNOWN_ISOLATION_LEVEL");
		
		public static final String
	    	ERR_STREAM_CLOSED = rb.getString("ERR_STREAM_CLOSED");
		
		public static final String
	    	ERR_SQL_INCORRECT_CURSOR_TYPE = rb.getString("ERR_SQL_INCORRECT_CURSOR_TYPE");
		
		public static final String
	    	ERR_SQL_INVALID_CURRENT_POSITION = rb.getString("ERR_SQL_INVALID_CURRENT_POSITION"),
	    	ERR_SQL_NOT_ON_INSERT_ROW = rb.getString("ERR_SQL_NOT_ON_INSERT_ROW"),
	    	ERR_SQL_NOT_ON_CURRENT_ROW = rb.getString("ERR_SQL_NOT_ON_CURRENT_ROW");
		
		public static final String
	    	ERR_SQL_OP_NOT_SUPPORTED = rb.getString("ERR_SQL_OP_NOT_SUPPORTED"),
	    	ERR_SQL_RESULTSET_NOT_UPDATABLE = rb.getString("ERR_SQL_RESULTSET_NOT_UPDATABLE");
		
		public static final String
            ERR_SQL_ENGINE_NO_SCROLL = rb.getString("ERR_SQL_ENGINE_NO_SCROLL");
		
        public static final String
                ERR_SQL_INVALID_FORWARD_ONLY_DIR = rb.getString("ERR_SQL_INVALID_FORWARD_ONLY_DIR");
		
        public static final String
                ERR_SQL_INVALID_ROWSET_SIZE = rb.getString("ERR_SQL_INVALID_ROWSET_SIZE");

        public static final String
                ERR_SQL_INVALID_FETCH_DIRECTION = rb.getString("ERR_SQL_INVALID_FETCH_DIRECTION");

        public static final String
	    	ERR_URL_INVALID_PORT = rb.getString("ERR_URL_INVALID_PORT"),
	    	ERR_URL_NO_DSN = rb.getString("ERR_URL_NO_DSN"),
	    	LISTENER_THREAD_NAME = rb.getString("LISTENER_THREAD_NAME");
		
		public static final String
	    	PROP_DESC_PASSWORD = rb.getString("PROP_DESC_PASSWORD"),
	    	PROP_DESC_USER = rb.getString("PROP_DESC_USER");

        public static final String
                ERR_SQL_INVALID_LOGIN_TIMEOUT = rb.getString("ERR_SQL_INVALID_LOGIN_TIMEOUT");
		
        public static final String
                ERR_WIRE_ENCRYPTION_USAGE_MISMATCH = rb.getString("ERR_WIRE_ENCRYPTION_USAGE_MISMATCH"),
                ERR_WIRE_ENCRYPTION_GENERAL_FAILURE = rb.getString("ERR_WIRE_ENCRYPTION_GENERAL_FAILURE");

        /**
         * Each key is the same text as its field name, so adding a message means adding a field
         * here and an entry with that key to the bundle's properties.
         */
        public static final String
                ERR_SQL_INVALID_GUID_STRING = rb.getString("ERR_SQL_INVALID_GUID_STRING");

}
