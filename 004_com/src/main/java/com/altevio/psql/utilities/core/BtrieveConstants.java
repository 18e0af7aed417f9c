/*
 * Maps Btrieve data type codes to display names and to a size figure. The byte constants are the
 * codes, and the string constants are their display names. Both are gathered into parallel arrays,
 * sBTRIEVE_TYPE_ARRAY and iBTRIEVE_TYPE_ARRAY, whose positions match, plus a list of "Name(code)"
 * labels. A static block fills mBTR_TYPE_SIZE once when the class is initialized, and getSize
 * reads it, so the map needs an entry for every code passed in.
 */
package com.altevio.psql.utilities.core;

import java.util.HashMap;

/**
 * Btrieve Types
 *
 */
public class BtrieveConstants {
	/**
	 * Codes run 0 to 32 with a gap at 33, and CLOBW sits at 98 next to UNKNOWN at 99. The arrays
	 * list types in one shared order rather than by code value, so index i in one array matches
	 * index i in the other but not code i. For example, index 19 holds NUMERIC_SLS, whose code is
	 * 29.
	 */
	public static final byte iBTR_STRING = 0;
	public static final byte iBTR_INTEGER = 1;
	public static final byte iBTR_FLOAT = 2;
	public static final byte iBTR_DATE = 3;
	public static final byte iBTR_TIME = 4;
	public static final byte iBTR_DECIMAL = 5;
	public static final byte iBTR_MONEY = 6;
	public static final byte iBTR_LOGICAL = 7;
	public static final byte iBTR_NUMERIC = 8;
	public static final byte iBTR_BFLOAT = 9;
	public static final byte iBTR_LSTRING = 10;
	public static final byte iBTR_ZSTRING = 11;
	public static final byte iBTR_NOTE = 12;
	public static final byte iBTR_LVAR = 13;
	public static final byte iBTR_UNSIGNED_BINARY = 14;
	public static final byte iBTR_AUTO_INCREMENT = 15;
	public static final byte iBTR_BIT = 16;
	public static final byte iBTR_NUMERIC_STS = 17;
	public static final byte iBTR_NUMERIC_SA = 18;
	public static final byte iBTR_CURRENCY = 19;
	public static final byte iBTR_TSTAMP = 20;
	public static final byte iBTR_CLOB = 21;
	/**
	 * Declared among the low codes but valued 98; in both type arrays it follows CLOB at index 25.
	 */
	public static final byte iBTR_CLOBW = 98;
	public static final byte iBTR_BLOB = 22;
	public static final byte iBTR_GDECIMAL = 23;
	public static final byte iBTR_CONSTANT_STRING = 24;
    public static final byte iBTR_WSTRING = 25;
    public static final byte iBTR_WZSTRING = 26;
    public static final byte iBTR_GUID = 27;
    public static final byte iBTR_NUMERIC_SLB = 28;
    public static final byte iBTR_NUMERIC_SLS = 29;
    public static final byte iBTR_DATETIME = 30;
    public static final byte iBTR_NUMERIC_STB = 31;
    public static final byte iBTR_AUTOTSTAMP = 32;
    public static final byte iBTR_TSTAMP2 = 34;
	public static final byte iBTR_UNKNOWN = 99;
    /**
     * Both negative codes appear in none of the arrays and have no entry in mBTR_TYPE_SIZE, so
     * getSize cannot be called with them.
     */
    public static final byte iBTR_CONSTRAINT = (byte)-29;
	public static final byte iBTR_NULL = (byte) -1;

	/*
	 * Display readable datatypes
	 */

	public static final String sBTR_STRING = "String";//$NON-NLS-1$
	/**
	 * The //$NON-NLS-1$ marker tells Eclipse's string externalization checks that the literal is
	 * not meant for translation. Each name joins its code in BTRIEVE_TYPE_ARRAY_WITH_TYPE:
	 * sBTR_INTEGER + '(' + iBTR_INTEGER + ')' concatenates a String, a char and a byte rendered as
	 * decimal text, giving "Integer(1)".
	 */
	public static final String sBTR_INTEGER = "Integer";//$NON-NLS-1$
	public static final String sBTR_FLOAT = "Float";//$NON-NLS-1$
	public static final String sBTR_DATE = "Date";//$NON-NLS-1$
	public static final String sBTR_TIME = "Time";//$NON-NLS-1$
	public static final String sBTR_DECIMAL = "Decimal";//$NON-NLS-1$
	public static final String sBTR_MONEY = "Money";//$NON-NLS-1$
	public static final String sBTR_LOGICAL = "Logical";//$NON-NLS-1$
	public static final String sBTR_NUMERIC = "Numeric";//$NON-NLS-1$
	public static final String sBTR_BFLOAT = "Bfloat";//$NON-NLS-1$
	public static final String sBTR_LSTRING = "Lstring";//$NON-NLS-1$
	public static final String sBTR_ZSTRING = "Zstring";//$NON-NLS-1$
	public static final String sBTR_NOTE = "Note";//$NON-NLS-1$
	public static final String sBTR_LVAR = "Lvar";//$NON-NLS-1$
	public static final String sBTR_UNSIGNED_BINARY = "Unsigned Binary";//$NON-NLS-1$
	public static final String sBTR_AUTO_INCREMENT = "Auto Increment";//$NON-NLS-1$
	public static final String sBTR_BIT = "Bit";//$NON-NLS-1$
	public static final String sBTR_NUMERIC_STS = "Numeric STS";//$NON-NLS-1$
	public static final String sBTR_NUMERIC_SA = "Numeric SA";//$NON-NLS-1$
    public static final String sBTR_NUMERIC_SLS = "Numeric SLS";//$NON-NLS-1$	
    public static final String sBTR_NUMERIC_SLB = "Numeric SLB";//$NON-NLS-1$ 
    public static final String sBTR_NUMERIC_STB = "Numeric STB";//$NON-NLS-1$ 
	public static final String sBTR_CURRENCY = "Currency";//$NON-NLS-1$
	public static final String sBTR_TSTAMP = "Tstamp";//$NON-NLS-1$
	public static final String sBTR_BLOB = "Blob";//$NON-NLS-1$
	public static final String sBTR_CLOB = "Clob";//$NON-NLS-1$
    /**
     * This name already contains parentheses, so its labelled form reads "Clob(W)(98)".
     */
    public static final String sBTR_CLOBW = "Clob(W)";//$NON-NLS-1$
	public static final String sBTR_GDECIMAL = "Gdecimal";//$NON-NLS-1$
	public static final String sBTR_CONSTANT_STRING = "Constant String";//$NON-NLS-1$
	public static final String sBTR_UNKNOWN = "Unknown";//$NON-NLS-1$
	public static final String sBTR_WSTRING = "Wstring";//$NON-NLS-1$
    public static final String sBTR_WZSTRING = "Wzstring";//$NON-NLS-1$
	public static final String sBTR_GUID = "Guid";//$NON-NLS-1$
    public static final String sBTR_DATETIME = "DateTime";//$NON-NLS-1$
    public static final String sBTR_AUTOTSTAMP = "AutoTstamp";//$NON-NLS-1$
    public static final String sBTR_TSTAMP2 = "Tstamp2";//$NON-NLS-1$
	/**
	 * Constraint and Null have names but are in none of the three arrays, so indexing into those
	 * arrays never yields them.
	 */
	public static final String sBTR_CONSTRAINT = "Constraint";//$NON-NLS-1$
	public static final String sBTR_NULL = "Null";//$NON-NLS-1$

	/**
	 * Display types, in the same order as iBTRIEVE_TYPE_ARRAY.
	 */
	public static final String[] sBTRIEVE_TYPE_ARRAY = { sBTR_STRING, // Character
																		// data
			sBTR_INTEGER, sBTR_FLOAT, sBTR_DATE, sBTR_TIME, sBTR_DECIMAL,
			sBTR_MONEY, sBTR_LOGICAL, sBTR_NUMERIC, sBTR_BFLOAT, sBTR_LSTRING, sBTR_ZSTRING, sBTR_NOTE, sBTR_LVAR, sBTR_UNSIGNED_BINARY,
			sBTR_AUTO_INCREMENT, sBTR_BIT, sBTR_NUMERIC_STS, // Signed numeric -
																// separate
			// trailing sign
			sBTR_NUMERIC_SA, sBTR_NUMERIC_SLS, sBTR_NUMERIC_SLB, sBTR_NUMERIC_STB, sBTR_CURRENCY,
			sBTR_TSTAMP, sBTR_CLOB, sBTR_CLOBW, sBTR_BLOB, sBTR_GDECIMAL,
			sBTR_CONSTANT_STRING, sBTR_WSTRING,  // Unicode string
	        sBTR_WZSTRING, // Unicode Null-terminated string
			sBTR_GUID, sBTR_DATETIME, sBTR_AUTOTSTAMP, sBTR_TSTAMP2, 
			sBTR_UNKNOWN };

	/**
	 * Btrieve types
	 */
	public static final int[] iBTRIEVE_TYPE_ARRAY = {
	        iBTR_STRING,
	        iBTR_INTEGER,
	        iBTR_FLOAT,
	        iBTR_DATE,
	        iBTR_TIME,
	        iBTR_DECIMAL,
	        iBTR_MONEY,
	        iBTR_LOGICAL,
	        iBTR_NUMERIC,
	        iBTR_BFLOAT,
	        iBTR_LSTRING,
	        iBTR_ZSTRING,
	        iBTR_NOTE,
	        iBTR_LVAR,
	        iBTR_UNSIGNED_BINARY,
	        iBTR_AUTO_INCREMENT,
	        iBTR_BIT,
	        iBTR_NUMERIC_STS,
	        iBTR_NUMERIC_SA,
	        iBTR_NUMERIC_SLS,
	        iBTR_NUMERIC_SLB,
	        iBTR_NUMERIC_STB,
	        iBTR_CURRENCY,
	        iBTR_TSTAMP,
	        iBTR_CLOB,
	        iBTR_CLOBW, 
	        iBTR_BLOB,
	        iBTR_GDECIMAL,
			iBTR_CONSTANT_STRING,
			iBTR_WSTRING,
	        iBTR_WZSTRING,
			iBTR_GUID,
			iBTR_DATETIME,
			iBTR_AUTOTSTAMP,
			iBTR_TSTAMP2, 
	        iBTR_UNKNOWN };

	/**
	 * Btrieve types with type code in brackets
	 */
	public static final String[] BTRIEVE_TYPE_ARRAY_WITH_TYPE = {
	        sBTR_STRING + '(' + iBTR_STRING + ')',
			sBTR_INTEGER + '(' + iBTR_INTEGER + ')',
	        sBTR_FLOAT + '(' + iBTR_FLOAT + ')',
	        sBTR_DATE + '(' + iBTR_DATE + ')',
	        sBTR_TIME + '(' + iBTR_TIME + ')',
	        sBTR_DECIMAL + '(' + iBTR_DECIMAL + ')',
	        sBTR_MONEY + '(' + iBTR_MONEY + ')',
	        sBTR_LOGICAL + '(' + iBTR_LOGICAL + ')',
	        sBTR_NUMERIC + '(' + iBTR_NUMERIC + ')',
	        sBTR_BFLOAT + '(' + iBTR_BFLOAT + ')',
	        sBTR_LSTRING + '(' + iBTR_LSTRING + ')',
	        sBTR_ZSTRING + '(' + iBTR_ZSTRING + ')',
	        sBTR_NOTE + '(' + iBTR_NOTE + ')',
	        sBTR_LVAR + '(' + iBTR_LVAR + ')',
	        sBTR_UNSIGNED_BINARY + '(' + iBTR_UNSIGNED_BINARY + ')',
	        sBTR_AUTO_INCREMENT + '(' + iBTR_AUTO_INCREMENT + ')',
	        sBTR_BIT + '(' + iBTR_BIT + ')',
	        sBTR_NUMERIC_STS + '(' + iBTR_NUMERIC_STS + ')',
	        sBTR_NUMERIC_SA + '(' + iBTR_NUMERIC_SA + ')',
	        sBTR_NUMERIC_SLS + '(' + iBTR_NUMERIC_SLS + ')',
	        sBTR_NUMERIC_SLB + '(' + iBTR_NUMERIC_SLB + ')', 
	        sBTR_NUMERIC_STB + '(' + iBTR_NUMERIC_STB + ')', 
	        sBTR_CURRENCY + '(' + iBTR_CURRENCY + ')',
	        sBTR_TSTAMP + '(' + iBTR_TSTAMP + ')',
	        sBTR_CLOB + '(' + iBTR_CLOB + ')',
	        sBTR_CLOBW + '(' + iBTR_CLOBW + ')', 
	        sBTR_BLOB + '(' + iBTR_BLOB + ')',
	        sBTR_GDECIMAL + '(' + iBTR_DECIMAL + ')',
			sBTR_CONSTANT_STRING + '(' + iBTR_CONSTANT_STRING + ')',
	        sBTR_UNKNOWN + '(' + iBTR_UNKNOWN + ')',
			sBTR_WSTRING + '(' + iBTR_WSTRING + ')',
	        sBTR_WZSTRING + '(' + iBTR_WZSTRING + ')',
			sBTR_DATETIME + '(' + iBTR_DATETIME + ')',
			sBTR_AUTOTSTAMP + '(' + iBTR_AUTOTSTAMP + ')',
			sBTR_GUID + '(' + iBTR_GUID + ')', 

	};
	
    /**
     * Keys are Byte objects, and a byte argument to put or get autoboxes to Byte. A lookup made
     * with an int code boxes to Integer instead, never equals any key, and returns null. The map
     * is static and package-visible, so code in this package can change what getSize reports.
     */
    static HashMap<Byte,Integer> mBTR_TYPE_SIZE = new HashMap<Byte,Integer>();
	
    static {

        // There is one entry per code in iBTRIEVE_TYPE_ARRAY, 36 in all. Sums are stored as their
        // totals, so 4 + 6 stores 10.
        mBTR_TYPE_SIZE.put(iBTR_STRING, 4 + 6); 			            
        mBTR_TYPE_SIZE.put(iBTR_INTEGER, 4); 			                
        mBTR_TYPE_SIZE.put(iBTR_FLOAT , 4);  			        	        
        mBTR_TYPE_SIZE.put(iBTR_DATE , 4);     			                
        mBTR_TYPE_SIZE.put(iBTR_TIME , 4);    			              

        mBTR_TYPE_SIZE.put(iBTR_DECIMAL , 4);   			                
        mBTR_TYPE_SIZE.put(iBTR_MONEY , 4); 			                
        mBTR_TYPE_SIZE.put(iBTR_LOGICAL , 1);               	 		
        mBTR_TYPE_SIZE.put(iBTR_NUMERIC, 4); 			            
        
        mBTR_TYPE_SIZE.put(iBTR_BFLOAT, 4); 				
        mBTR_TYPE_SIZE.put(iBTR_LSTRING, 4 + 6); 				

        mBTR_TYPE_SIZE.put(iBTR_ZSTRING, 4 + 6); 				
        mBTR_TYPE_SIZE.put(iBTR_NOTE, 4+46); 				
        mBTR_TYPE_SIZE.put(iBTR_LVAR, 4+46); 				
        mBTR_TYPE_SIZE.put(iBTR_UNSIGNED_BINARY, 2); 			
        mBTR_TYPE_SIZE.put(iBTR_AUTO_INCREMENT, 2);  
        
        mBTR_TYPE_SIZE.put(iBTR_BIT, 1);          
        mBTR_TYPE_SIZE.put(iBTR_NUMERIC_STS, 4); 		
        mBTR_TYPE_SIZE.put(iBTR_NUMERIC_SA, 4);  			
        mBTR_TYPE_SIZE.put(iBTR_NUMERIC_SLS, 4); 			

        mBTR_TYPE_SIZE.put(iBTR_NUMERIC_SLB, 4); 			
        mBTR_TYPE_SIZE.put(iBTR_NUMERIC_STB, 4); 			
        mBTR_TYPE_SIZE.put(iBTR_CURRENCY, 8);   		   	
        mBTR_TYPE_SIZE.put(iBTR_TSTAMP, 8);   		    	
        mBTR_TYPE_SIZE.put(iBTR_CLOB, 8);  			
        mBTR_TYPE_SIZE.put(iBTR_CLOBW, 8);  			
        mBTR_TYPE_SIZE.put(iBTR_BLOB, 8); 			
        mBTR_TYPE_SIZE.put(iBTR_GDECIMAL, 10);
        mBTR_TYPE_SIZE.put(iBTR_CONSTANT_STRING, 10); 	                          			                     

        mBTR_TYPE_SIZE.put(iBTR_UNKNOWN, 10);
        
        mBTR_TYPE_SIZE.put(iBTR_WSTRING, 8+12);
        mBTR_TYPE_SIZE.put(iBTR_WZSTRING, 8+12);
        mBTR_TYPE_SIZE.put(iBTR_GUID, 16);

        mBTR_TYPE_SIZE.put(iBTR_DATETIME, 8);   		     
        mBTR_TYPE_SIZE.put(iBTR_AUTOTSTAMP, 16);  			 
        mBTR_TYPE_SIZE.put(iBTR_TSTAMP2, 16);  			
	}
	

	/**
	 * Autoboxes type to Byte and unboxes the mapped Integer. For example, getSize(iBTR_WSTRING)
	 * looks up 25 and returns 8+12 = 20. For a code with no entry, such as iBTR_NULL or 33, get
	 * returns null and the unboxing throws NullPointerException. Codes taken from the int array
	 * must be cast back to byte first; 98 and 99 fit.
	 */
	public static int getSize(byte type){
	 return mBTR_TYPE_SIZE.get(type);
	}
	

}
