package com.altevio.psql.utilities.core.v9;

import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IConfigurationSetting;
import com.altevio.psql.utilities.javadti.Category;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.PVCATEGORYINFO;
import com.altevio.psql.utilities.javadti.PVSETTINGINFO;
import com.altevio.psql.utilities.javadti.Setting;
import com.altevio.psql.utilities.javadti.SettingID;
import com.altevio.psql.utilities.javadti.Win32Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * NOTE:
 * Categories may be located on either the client or the server. 
 * Settings are within the category.
 *
 */
public class ConfigurationCategory implements IConfigurationCategory
{
	/* Name of this category */
	private String name;
	/* String id which is same as id but has 
	 * client or server infront of it.*/
	private String strId;
	/* Array of settings within this category */
	private ConfigurationSetting[] settings;
	/* Map between integer id for setting and element */
	private HashMap idMap;
	/* Map between unique identifiers for categories
     * and their string representations. */
	private static String[] strIdMap = new String[] {
		"_default"          ,
		"_access"           ,
		"_default"          ,
		"_comm_prot"        ,
		"_compat"           ,
		"_data_integ"       ,
		"_debug"            ,
		"_dirs"             ,
		"_mem_use"          ,
		"_perf_tune"        ,
		"_security"         ,
		"_default"          ,
		"_cache_engine"     ,
		"_cache_eng_debug"  ,
		"_app_chars"
	};
	
	/**
	 * Initialize
	 */
	private ConfigurationCategory(final long id, final String name,
			ConfigurationSetting[] settings, final boolean isServerSetting) {
		// The id is "client" or "svr" followed by the suffix for the category id. Server category
		// 3 gives "svr_comm_prot". Ids outside the table fall back to "_default".
		this.name = name;
		this.settings = settings;
		
		String serverClientStr = "client";
		if(isServerSetting)
			serverClientStr = "svr";
		
		if(id <0 || id >= strIdMap.length)
			strId = serverClientStr + "_default";
		else
			strId = serverClientStr + strIdMap[(int)id];
	}

	/**
	 * Get array of all settings in this category
	 */
	@Override
	public IConfigurationSetting[] getConfigurationSettings() {
		return settings;
	}

	/**
	 * Get name of this category
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Get the id of this category. Category ids are globally
	 * unique within their type (client/server).
	 */
	@Override
	public String getId() {
		return strId;
	}
	
	/**
	 * Looks up a setting of this category by its id. The id map
	 * is built on the first call.
	 */
	@Override
	public synchronized IConfigurationSetting getConfigurationSetting(long id)
	{
		// The map is built on the first call only. Because the method is synchronized, it is built
		// once. The first call returns the match found during the build scan. Later calls use the
		// map. With duplicate ids, the last setting wins in both cases.
		if(idMap == null) {
			idMap = new HashMap(settings.length);
			IConfigurationSetting retval = null;
			
			for(int n=0; n<settings.length; n++) {
				idMap.put(new Long(settings[n].getId()), settings[n]);
				if(settings[n].getId() == id)
					retval = settings[n];
			}
			
			if(retval != null)
				return retval;
			
			return null;
		}
		
		return (IConfigurationSetting)idMap.get(new Long(id));
	}

	/**
	 * Load all categories from pervasive configuration service, keeping
	 * only the settings for the requested side (client or server).
	 * Categories without such settings are left out.
	 */
	static IConfigurationCategory[] loadCategories(Connection con, boolean isForServer)
	{
		// Client side only. On Windows the engine is loaded when the client engine runs as an
		// application. Elsewhere the connection layer is started. A start failure is logged and
		// null is returned.
		if (!isForServer)
			if(OSUtils.isWindows())
			{
				if (ProductProvider.isClientEngineRunningAsApp())
					Win32Utils.loadWGE();
			}
			else
			{
				try
				{
					Connection.start();
				}
				catch (DTIException e)
				{
					DbcorePlugin.getDefault().log(e);
					return null;
				}
			}
		// Server loading skips both startup steps above.
		try
		{
			Category cateId    = new Category (con, "");
			Setting  settingId = new Setting  (con, "");
			SettingID sId      = new SettingID(con, "");

			long numCategories = cateId.getCount();
			// The native count is cast to int to size the id array.
			long[] ids = new long[(int)numCategories];
			cateId.getList(ids);
			
			List categories = new LinkedList();
			// Clean-up using try/finally to ensure native info objects are deleted
			PVSETTINGINFO settingInfo = new PVSETTINGINFO();
			try{
				for(int n=0; n<numCategories; n++)
				{
					PVCATEGORYINFO cate = cateId.getInfo(ids[n]);
					try{
						long numSettings = cate.getNumOfSettings();
						long[] sIds = new long[(int)numSettings];
						settingId.getList(ids[n], sIds);		
		
						List settings = new LinkedList();
						for(int i=0; i<numSettings; i++)
						{			
							// Unavailable settings are skipped before their info is read.
							if(!sId.isAvailable(sIds[i]))
								continue;
							
							// Clears the name left from the previous setting before the object is
							// refilled.
							settingInfo.setSName("");
							sId.getInfo(sIds[i], settingInfo);
							
							/* Only include settings whose client/server designation
							 * matches what we're looking for */
							if((isForServer && settingInfo.getSClientServer() == 1) ||
							   (!isForServer && settingInfo.getSClientServer() != 1)) {
								settings.add(new ConfigurationSetting(sId, sIds[i], settingInfo.getSName(),settingInfo.getSType(),isForServer));
							}
						}
						
						ConfigurationSetting[] settingArray = new ConfigurationSetting[settings.size()];
						for(int i=0; i<settingArray.length; i++)
							settingArray[i] = (ConfigurationSetting)settings.get(i);
						
						/* Don't add categories without settings */
						if(settingArray.length > 0) {
							categories.add(new ConfigurationCategory(ids[n], cate.getCName(), 
								settingArray, isForServer));
						}
					}
					finally{
						// Each category's native info is deleted even if reading its settings
						// throws.
						cate.delete();
					}
				}
			}
			finally{
				settingInfo.delete();
			}
			
			ConfigurationCategory[] categoryArray = new ConfigurationCategory[categories.size()];
			for(int n=0; n<categoryArray.length; n++)
				categoryArray[n] = (ConfigurationCategory)categories.get(n);
			
			return categoryArray;
		}
		catch (DTIException e)
		{
			DbcorePlugin.getDefault().log(e);
			return null;
		}
	}
}
