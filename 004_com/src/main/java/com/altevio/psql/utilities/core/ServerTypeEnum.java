/*
 * Gives a fixed set of engine and client kinds as shared instances, each pairing an integer code
 * with a label. getByType turns a stored code back into the matching instance, so callers can
 * compare results with == because they always get one of these static objects. getType and
 * toString hand back the code and the label.
 */
package com.altevio.psql.utilities.core;

public class ServerTypeEnum
{
	/**
	 * Each code here must match its case in getByType; a new constant also needs a case added
	 * there.
	 */
	public final static ServerTypeEnum UNKNOWN_ENGINE	= new ServerTypeEnum(0, "UNKNOWN_ENGINE") ;
	public final static ServerTypeEnum WINNT_ENGINE		= new ServerTypeEnum(1, "WINNT_ENGINE") ;
	public final static ServerTypeEnum NETWARE_ENGINE	= new ServerTypeEnum(2, "NETWARE_ENGINE") ;
	public final static ServerTypeEnum WIN32_CLIENT		= new ServerTypeEnum(3, "WIN32_CLIENT") ;
	public final static ServerTypeEnum UNIX_ENGINE		= new ServerTypeEnum(4, "UNIX_ENGINE") ;
	public final static ServerTypeEnum CLIENT_CACHE		= new ServerTypeEnum(5, "CLIENT_CACHE") ;
	public final static ServerTypeEnum WINNT_VX_ENGINE	= new ServerTypeEnum(6, "WINNT_VX_ENGINE") ;
	public final static ServerTypeEnum UNIX_VX_ENGINE	= new ServerTypeEnum(7, "UNIX_VX_ENGINE") ;
	public final static ServerTypeEnum BTRIEVE_ENGINE	= new ServerTypeEnum(8, "BTRIEVE_ENGINE") ;
	public final static ServerTypeEnum REPORTING_ENGINE = new ServerTypeEnum(9, "REPORTING_ENGINE");

    private int type;
    private String label;


    /**
     * Protected, so only this class, its subclasses and same-package code can make instances, and
     * getByType never returns those extra instances.
     */
    protected ServerTypeEnum (
        int           type,
        String        label
    )
    {
        this.type   = type;
        this.label  = label;
    }
    
    public int getType()                                            {return this.type;}
    @Override
    public String toString()                                        {return this.label;}
    /**
     * For example, getByType(6) returns WINNT_VX_ENGINE, whose getType() is 6 and whose toString()
     * is "WINNT_VX_ENGINE".
     */
    public static ServerTypeEnum getByType(int engineType)
    {		
    	switch(engineType) {
    	case 0:
    		return ServerTypeEnum.UNKNOWN_ENGINE;
    	case 1:
    		return ServerTypeEnum.WINNT_ENGINE;
    	case 2:
    		return ServerTypeEnum.NETWARE_ENGINE;
    	case 3:
    		return ServerTypeEnum.WIN32_CLIENT;
    	case 4:
    		return ServerTypeEnum.UNIX_ENGINE;
    	case 5:
    		return ServerTypeEnum.CLIENT_CACHE;
    	case 6:
    		return ServerTypeEnum.WINNT_VX_ENGINE;
    	case 7:
    		return ServerTypeEnum.UNIX_VX_ENGINE;
    	case 8:
    		return ServerTypeEnum.BTRIEVE_ENGINE;
    	case 9:
    		return ServerTypeEnum.REPORTING_ENGINE;
    	// Any code outside 0 to 9 (for example 10 or -1) gives null, so callers must check the
    	// result before using it.
    	default:
    		return null;
    	}
    }
};
