package com.altevio.psql.utilities.core;

/**
 * Shared constants compared by identity. getByType returns these exact instances.
 */
public class SettingTypeEnum{
	public final static SettingTypeEnum BOOLEAN			= new SettingTypeEnum(0, "BOOLEAN") ;
	public final static SettingTypeEnum LONG				= new SettingTypeEnum(1, "LONG") ;
	public final static SettingTypeEnum STRING				= new SettingTypeEnum(2, "STRING") ;
	//For the following two types, the value of the setting will be LONG, and the setting
	//will have an array of name-value pairs, where the name is used in GUI as candidate choice,
	//and the value is mapped to the setting value
	public final static SettingTypeEnum SINGLE_SELECT		= new SettingTypeEnum(3, "SINGLE_SELECT") ;
	public final static SettingTypeEnum MULTI_SELECT		= new SettingTypeEnum(4, "MULTI_SELECT") ;

	private long type;
    private String label;


    protected SettingTypeEnum (
        long           type,
        String        label
    )
    {
        this.type   = type;
        this.label  = label;
    }
    
    public long getType()                                            {return this.type;}
    @Override
    public String toString()                                        {return this.label;}
    
    /**
     * Unknown codes return null.
     */
    public static SettingTypeEnum getByType(long type){
    	
    	// The long is cast to int first. For example, 4294967296L becomes 0 and maps to BOOLEAN.
    	switch((int)type) {
    	case 0:
    		return SettingTypeEnum.BOOLEAN;
    	case 1:
    		return SettingTypeEnum.LONG;
    	case 2:
    		return SettingTypeEnum.STRING;
    	case 3:
    		return SettingTypeEnum.SINGLE_SELECT;
    	case 4:
    		return SettingTypeEnum.MULTI_SELECT;
    	default:
    		return null;
    	}
    }
};
