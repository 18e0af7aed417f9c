package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.IConfigurationSetting;
import com.altevio.psql.utilities.core.SettingTypeEnum;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.PVSETTINGUNIT;
import com.altevio.psql.utilities.javadti.PVVALUELIMIT;
import com.altevio.psql.utilities.javadti.SettingID;

import java.math.BigInteger;

/**
 * NOTE:
 * Settings may be either client or server but this implementation
 * will not know because it is the same thing. All that matters
 * is if the connection itself is a client or server. If its a
 * client then client settings are used; and if it's a server
 * then server settings are used.
 *
 */
public class ConfigurationSetting implements IConfigurationSetting
{
	/* ID of this configuration setting. Used to get
	 * values and metadata.
	 */
	private long                      id;
	/* Name of this setting */
	private String                      name;
	/* Object used to get info on this setting. */
	private SettingID                 settingId;
	/* Settings type object. Note that a STRING value can be a
	 * normal string, a file, or a directory
	 */
	private SettingTypeEnum settingType;
	/* Values can never surpass. */
	private PVVALUELIMIT limit;
	/* state of dynamic flag */
	private boolean isDynamic;
	
	/**
	 * Whether the setting is dynamic is fixed here, once, from whether the setting requires a
	 * restart.
	 */
	public ConfigurationSetting(final SettingID settingId, final long id, final String name, final int type, final boolean isForServer) {
		this.settingId = settingId;
		this.id = id;
		this.name = name;
		settingType = SettingTypeEnum.getByType(type);
		
		//  Use negative sense of flag, since we have helper that tests a setting
		//   for whether or not it requires a restart
		isDynamic = ! SettingID.requiresRestart(id);
	}
	
	/**
	 * @return value of this setting. Use {@link com.altevio.psql.utilities.core.IConfigurationSetting#getType()}
	 * to determine the class of the returned value.
	 */
	@Override
	public Object getValue() {
		// Failures return null, which callers cannot tell apart from a null value.
		try {
			// 2 selects the current value
			return settingId.getValueObject(id, DTICONSTS.CURRENT);
		} catch (DTIException ex) {
			return null;
		}
	}
	
	/**
	 * 
	 * @return default value for this setting
	 */
	@Override
	public Object getDefaultValue() {
		try {
			// 1 selects the default value
			return settingId.getValueObject(id, DTICONSTS.DEFAULT);
		} catch (DTIException ex) {
			return null;
		}
	}
	
	/**
	 * 
	 * @return type of this setting
	 */
	@Override
	public SettingTypeEnum getType() {
		return settingType;
	}
	
	/**
	 * 
	 * @return true if this setting is a file name
	 */
	@Override
	public boolean isFilePath() {
		if(settingType == SettingTypeEnum.STRING) {
			try
			{
				// Only string type 2 counts as a file path. Non-string settings and lookup
				// failures give false.
				long strType = settingId.getStringType(id);
				if(strType != 2L)
					return false;
				
				return true;
			}
			catch (DTIException ex) {
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return true if this setting is a directory
	 */
	@Override
	public boolean isDirectoryPath() {
		if(settingType == SettingTypeEnum.STRING) {
			try
			{
				// Only string type 1 counts as a directory path.
				long strType = settingId.getStringType(id);
				if(strType != 1L)
					return false;
				
				return true;
			}
			catch (DTIException ex) {
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return Display name of sessing.
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String[][] getSelectionChoices()
	{
		try
		{
			// Each choice must contain a tab. The two parts are swapped, so "x\ty" becomes {"y",
			// "x"}. A choice without a tab throws ArrayIndexOutOfBoundsException, which is not
			// caught here.
			String[] choices = settingId.getAllPossibleSelections(id);
			String[][] retval = new String[choices.length][2];
			for(int n=0; n<choices.length; n++) {	
				String[] selection = choices[n].split("\t");
				retval[n][0] = selection[1];
				retval[n][1] = selection[0];
			}
			
			return retval;
		}
		catch (DTIException ex) {
			return null;
		}
	}

	/**
	 * unique id for this setting. Id's are unique within their
	 * type (client/server) but not unique within the entire configuration.
	 */
	@Override
	public long getId()
	{
		return id;
	}
	
	/**
	 * @return max integer value this setting allows.
	 */
	@Override
	public BigInteger getLimitMax() {
		// With no limit available, the allowed range is 0 to Integer.MAX_VALUE.
		checkLimit();
		if(limit == null)
			return BigInteger.valueOf(Integer.MAX_VALUE);
			
		return BigInteger.valueOf(limit.getMaxValue());
	}
	
	/**
	 * @return min integer value this setting allows.
	 */
	@Override
	public BigInteger getLimitMin() {
		checkLimit();
		if(limit == null)
			return BigInteger.ZERO;
			
		return BigInteger.valueOf(limit.getMinValue());
	}
	
	/**
	 * Sets the value of this setting.
	 */
	@Override
	public void setValue(Object obj) {
		try {
			// A refused write reaches the caller as an unchecked exception.
			settingId.setValueObject(id, DTICONSTS.CURRENT, obj);
		} catch (DTIException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * @return units for this value
	 */
	@Override
	public String getUnits()
	{
		// The native units object is deleted in every case, after its value has been read.
		PVSETTINGUNIT units = null;
		try
		{
			units = new PVSETTINGUNIT();
			settingId.getUnits(id, units);
			return units.getValue();
		}
		catch (DTIException ex)
		{
			return "";
		}
		finally
		{
			if (units != null)
				units.delete();
		}
	}

	/**
	 * @return whether or not this value is dynamic
	 */
	@Override
	public boolean isDynamic()
	{
		return isDynamic;
	}

	/**
	 * @return a help string for this configuration setting
	 */
	@Override
	public String getHelp()
	{
		try
		{
			// Help text is trimmed; a failure gives "".
			return settingId.getHelp(id).trim();
		}
		catch(DTIException e)
		{}
		
		return "";
	}
	
	
	/**
	 * Runs if we need to check if this value has a limit...
	 * null means no limit
	 */
	private void checkLimit() {
		// The limit is fetched lazily. A failure resets it to null, so the next call tries again.
		if(limit == null)
		{
			try
			{
				limit = new PVVALUELIMIT();
				settingId.getValueLimit(id, limit);
			}
			catch (DTIException ex) { limit = null; }
		}
	}
}
