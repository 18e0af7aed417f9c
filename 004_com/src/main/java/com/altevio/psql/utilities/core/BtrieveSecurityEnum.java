package com.altevio.psql.utilities.core;

/**
 * Record-engine security model of a database. Constants are compared by identity; getByType always
 * returns these same instances.
 */
public class BtrieveSecurityEnum
{
	public final static BtrieveSecurityEnum CLASSIC		= new BtrieveSecurityEnum(0, "CLASSIC");
	public final static BtrieveSecurityEnum MIXED		= new BtrieveSecurityEnum(1, "MIXED");
	public final static BtrieveSecurityEnum DATABASE	= new BtrieveSecurityEnum(2, "DATABASE");

    private int type;
    private String label;

    protected BtrieveSecurityEnum(int type, String label)
    {
        this.type   = type;
        this.label  = label;
    }

    public int getType()                                            {return this.type;}
    @Override
    public String toString()                                        {return this.label;}

    /**
     * Maps codes 0 through 2; any other code returns null.
     */
    public static BtrieveSecurityEnum getByType(int type)
    {
    	switch(type) {
    	case 0:
    		return CLASSIC;
    	case 1:
    		return MIXED;
    	case 2:
    		return DATABASE;
    	default:
    		return null;
    	}
    }
}
