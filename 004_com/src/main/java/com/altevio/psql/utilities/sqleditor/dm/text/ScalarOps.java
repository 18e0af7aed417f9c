package com.altevio.psql.utilities.sqleditor.dm.text;

/**
 * Provides the SQL scalar operations supported in the SQL Editor
 */
public class ScalarOps
{
	private static final String DEFAULT_TIMESTAMP_OP = "SYSDATETIME()"; //$NON-NLS-1$
	private static final String DEFAULT_DATETIME_OP = "NOW()"; //$NON-NLS-1$
	private static final String DEFAULT_DATE_OP = "CURDATE()"; //$NON-NLS-1$
	private static final String DEFAULT_TIME_OP = "CURTIME()"; //$NON-NLS-1$
    
	private static final String CURRENT_DATE_OP = "CURRENT_DATE()"; //$NON-NLS-1$
    private static final String CURRENT_TIME_OP = "CURRENT_TIME()"; //$NON-NLS-1$
    private static final String CURRENT_TIMESTAMP_OP = "CURRENT_TIMESTAMP()"; //$NON-NLS-1$
	private static final String SYS_UTC_DATETIME_OP = "SYSUTCDATETIME()"; //$NON-NLS-1$

	// Format support
	public final static int MAX_DATE_TIME_OP_LEN = 29;

    private final static String DEFAULT_NEW_ID = "NEWID()"; //$NON-NLS-1$
    
    /**
     * The first entry of each SUPPORTED_*_OPS array is that type's default op, and the validaters
     * quote element 0 in their error messages. Reordering an array changes the suggested op.
     */
    private final static String[] SUPPORTED_TIMESTAMP_OPS = {DEFAULT_TIMESTAMP_OP, DEFAULT_DATETIME_OP, CURRENT_TIMESTAMP_OP, SYS_UTC_DATETIME_OP};
    private final static String[] SUPPORTED_DATETIME_OPS = {DEFAULT_DATETIME_OP, DEFAULT_TIMESTAMP_OP, CURRENT_TIMESTAMP_OP, SYS_UTC_DATETIME_OP};
    /**
     * The date and time lists also accept the timestamp-producing functions, so for example NOW()
     * passes as a date or time default.
     */
    private final static String[] SUPPORTED_DATE_OPS = {DEFAULT_DATE_OP, CURRENT_DATE_OP, DEFAULT_TIMESTAMP_OP, DEFAULT_DATETIME_OP, CURRENT_TIMESTAMP_OP, SYS_UTC_DATETIME_OP};
    private final static String[] SUPPORTED_TIME_OPS = {DEFAULT_TIME_OP, CURRENT_TIME_OP, DEFAULT_TIMESTAMP_OP, DEFAULT_DATETIME_OP, CURRENT_TIMESTAMP_OP, SYS_UTC_DATETIME_OP};
    /**
     * NEWID() is kept only here and is not in SUPPORTED_OPS, so isSupportedScalarOp("NEWID()")
     * returns false.
     */
    private final static String[] SUPPORTED_GUID_OPS = {DEFAULT_NEW_ID};

    /**
     * This is the union of the date, time, datetime and timestamp lists, with no GUID op. The
     * getters hand out these arrays themselves, so callers must not write into them.
     */
    private final static String[] SUPPORTED_OPS = {
    	DEFAULT_TIMESTAMP_OP, DEFAULT_DATETIME_OP, DEFAULT_DATE_OP,
        CURRENT_DATE_OP, DEFAULT_TIME_OP, CURRENT_TIME_OP,
	    CURRENT_TIMESTAMP_OP,SYS_UTC_DATETIME_OP};
    
    /** 
     * Prevent instantiation
     **/
    private ScalarOps()
    {}

    /**
     * @return an array of supported scalar operations for timestamp
     **/
    public static String[] getSupportedTimestampScalarOps()
    {
        return SUPPORTED_TIMESTAMP_OPS;
    }    

    /**
     * @return an array of supported scalar operations for datetime
     */
    public static String[] getSupportedDatetimeScalarOps()
    {
	    return SUPPORTED_DATETIME_OPS;
    }

    /**
     * @return an array of supported scalar operations for date
     **/
    public static String[] getSupportedDateScalarOps()
    {
        return SUPPORTED_DATE_OPS;
    }    

    
    /**
     * @return an array of supported scalar operations for time
     **/
    public static String[] getSupportedTimeScalarOps()
    {
	return SUPPORTED_TIME_OPS;
    }    

    /**
     * @return an array of supported scalar operations for guid
     **/
    public static String[] getSupportedGUIDScalarOps()
    {
        return SUPPORTED_GUID_OPS;
    }    

    /**
     * @return a scalar operation to be used for default values for
     * timestamp
     **/
    public static String getDefaultTimestampScalarOp()
    {
        return DEFAULT_TIMESTAMP_OP;
    }    

    /**
     * @return a scalar operation to be used for default values for
     * datetime
     **/
    public static String getDefaultDatetimeScalarOp()
    {
        return DEFAULT_DATETIME_OP;
    }    
    
    /**
     * @return a scalar operation to be used for default values for
     * date
     **/
    public static String getDefaultDateScalarOp()
    {
        return DEFAULT_DATE_OP;
    }    

    /**
     * @return a scalar operation to be used for default values for
     * time
     **/
    public static String getDefaultTimeScalarOp()
    {
        return DEFAULT_TIME_OP;
    }    
    
    /**
     * This is also the prefix GUIDInputVetoer checks, so the user can type NEWID() into a GUID
     * field.
     */
    public static String getDefaultNewIDOp()
    {
    	return DEFAULT_NEW_ID;
    }
    
    /**
     * @return <code>true</code> if the parameter 'op' is a timestamp op
     **/
    public static boolean isSupportedTimestampScalarOp(String op)
    {
        return isSupported(op, getSupportedTimestampScalarOps());
    }    

    /**
     * @return <code>true</code> if the parameter 'op' is a datetime op
     **/
    public static boolean isSupportedDatetimeScalarOp(String op)
    {
        return isSupported(op, getSupportedDatetimeScalarOps());
    }

    /**
     * @return <code>true</code> if the parameter 'op' is a guid op
     **/
    public static boolean isSupportedGUIDScalarOp(String op)
    {
        return isSupported(op, getSupportedGUIDScalarOps());
    }    

    
    /**
     * @return <code>true</code> if the parameter 'op' is a date op
     **/
    public static boolean isSupportedDateScalarOp(String op)
    {
        return isSupported(op, getSupportedDateScalarOps());
    }    

    /**
     * @return <code>true</code> if the parameter 'op' is a time op
     **/
    public static boolean isSupportedTimeScalarOp(String op)
    {
	return isSupported(op, getSupportedTimeScalarOps());
    }    
    
    /**
     * @return <code>true</code> if the parameter 'op' is a scalar op
     **/
    public static boolean isSupportedScalarOp(String op) 
    { 
    	return isSupported(op, getSupportedScalarOps());	
    } 
    
    /**
     * @return the array of scalar ops supported 
     **/
    public static String[] getSupportedScalarOps()
    {
    	return SUPPORTED_OPS;
    }

    /**
     * The match is exact and case-insensitive: "now()" matches NOW(), but " NOW()" and "NOW( )" do
     * not. A null op returns false, because equalsIgnoreCase(null) is false.
     */
    private static boolean isSupported(String op, String[] ops)
    {
        for(int i = 0; i < ops.length; i++)
        {
            if(ops[i].equalsIgnoreCase(op)) return true;
        }
        return false;
    }

	
	
    
}
