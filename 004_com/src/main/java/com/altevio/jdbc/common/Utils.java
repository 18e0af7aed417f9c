package com.altevio.jdbc.common;

/**
 * Each public method forwards to a native method. Its library must be loaded before the first
 * call, or an UnsatisfiedLinkError is thrown.
 */
public class Utils {

    public static int getTerminalSessionId1(){
    	return getTerminalSessionId();
    }

    static native int getTerminalSessionId();
    
    /**
    Returns the address of the current machine 
    as a string.
    */
    public static String getMyAddressString1(){
    	return getMyAddressString();
    }
    	
    static native String getMyAddressString();
    
    /**
    Returns the host name of the current machine.
    */
      
    public static String getMyHostName1(){
    	return getMyHostName();
    }
    static native String getMyHostName();    
   
    /**
     * Returns the host address of the current machine.
     */
    public static String getMyHostAddress1(){
    	return getMyHostAddress();
    }
    
    static native String getMyHostAddress();
   
}
