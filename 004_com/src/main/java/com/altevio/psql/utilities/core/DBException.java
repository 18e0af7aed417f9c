package com.altevio.psql.utilities.core;

import com.altevio.core.StatusException;
import com.altevio.psql.utilities.javadti.DTIException;

/**
 * Wrapper exception to IStatus
 * 
 */
public class DBException extends StatusException {
    /**
     * This stays -1 unless the exception was built from a DTIException, whose error code is copied
     * in.
     */
    int errCode = -1;
    
	private static final long serialVersionUID = 1L;
	
    protected DBException(){
        super(DbcorePlugin.getDefault());
    }
	
	/**
	 * Constructs a database exception using the status message
	 * 
	 * @param statusMessage the status message
	 */
    public DBException(String statusMessage) {
        super(DbcorePlugin.getDefault(), statusMessage);
    }
	
    public DBException(Exception e){
        super(DbcorePlugin.getDefault(), e);
    }
    
    public DBException(DTIException e) {
        super(DbcorePlugin.getDefault(), e);
        // Only this constructor sets errCode.
        errCode = e.getErrorCode();
    }
    
    public int getErrorCode() {
        return errCode;
    }
}
