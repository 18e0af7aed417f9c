/*
 * Registers defaults in the plugin's preference store for the page's three keys: both colors as
 * comma-separated "red,green,blue" strings, and the OS-color flag as true, so the color pickers
 * start disabled.
 */
package com.altevio.psql.utilities.dbeditors.preferences;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the default values of the table editor preferences.
*/

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public PreferenceInitializer(){
		
	}
	
	@Override
	public void initializeDefaultPreferences() {
  		IPreferenceStore store = DBEditorsPlugin.getDefault().getPreferenceStore();
 		store.setDefault(DBEditorPreferencePage.BACKGROUND_COLOR, "254,250,233");
 		store.setDefault(DBEditorPreferencePage.READONLY_COLOR, "254,245,222");
 		store.setDefault(DBEditorPreferencePage.OS_DEFAULT_COLOR, true);
	}

}
