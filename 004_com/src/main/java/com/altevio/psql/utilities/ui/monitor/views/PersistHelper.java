/*
 * Keeps monitor table layout settings in the plugin preference store: visible columns, column
 * widths, column order, sort, and secondary table expansion. Each setting is written only while
 * its matching save flag is on; when the flag is off, the key is reset to its default instead. The
 * single shared instance reads the five flags when it is created and registers itself as a
 * listener, so propertyChange keeps the cached flags in step with later edits. Callers supply
 * their own keys, and MonitorUtil turns int arrays into strings on write and parses them back in
 * getIntArray or getStringArray.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PersistHelper implements IPropertyChangeListener 
{
	/**
	 * The plugin's preference store, which every view shares through INSTANCE.
	 */
	private IPreferenceStore	store;
	private boolean				saveVisibleColumns = true;
	private boolean				saveColumnWidths = true;
	private boolean				saveColumnOrder = true;
	private boolean				saveSortColumn = true;
	private boolean				saveSecondaryTableExpanded = true;
		
	/**
	 * Built when the class loads, so DBNavigatorPlugin.getDefault() must already return a non-null
	 * plugin by the time this class is first used.
	 */
	public static PersistHelper INSTANCE = new PersistHelper();
	
	private PersistHelper()
	{
		this.store = DBNavigatorPlugin.getDefault().getPreferenceStore();
		this.saveVisibleColumns = this.store.getBoolean("monitor.save.table.visible.columns");
		this.saveColumnWidths = this.store.getBoolean("monitor.save.table.column.widths");
		this.saveColumnOrder = this.store.getBoolean("monitor.save.table.column.order");
		this.saveSortColumn = this.store.getBoolean("monitor.save.table.sort.column");
		this.saveSecondaryTableExpanded = this.store.getBoolean("monitor.save.table.secondary.table.expanded");
		this.store.addPropertyChangeListener(this);
	}
	
	public void persistVisibleColumns(String prefKey, int[] visibleColumns)
	{
		if (this.saveVisibleColumns)
		{
			this.store.setValue(prefKey, MonitorUtil.intArrayToString(visibleColumns));
		}
		else
		{
			// Resetting the key, rather than leaving it, means a later restore gets the default
			// instead of a layout saved while the flag was on.
			this.store.setToDefault(prefKey);
		}
	}

	public void persistColumnWidths(String prefKey, int[] columnWidths)
	{
		if (this.saveColumnWidths)
		{
			this.store.setValue(prefKey, MonitorUtil.intArrayToString(columnWidths));
		}
		else
		{
			this.store.setToDefault(prefKey);
		}
	}
	
	public void persistColumnOrder(String prefKey, int[] columnOrder)
	{
		if (this.saveColumnOrder)
		{
			this.store.setValue(prefKey, MonitorUtil.intArrayToString(columnOrder));
		}
		else
		{
			this.store.setToDefault(prefKey);
		}
	}

	/**
	 * Column and direction are saved or reset together, so a restored sort never pairs a saved
	 * value with a default one.
	 */
	public void persistSortColumn(String prefKeyColumn, String prefKeyDirection, int sortColumn, int sortDirection)
	{
		if (this.saveSortColumn)
		{
			this.store.setValue(prefKeyColumn, sortColumn);
			this.store.setValue(prefKeyDirection, sortDirection);
		}
		else
		{
			this.store.setToDefault(prefKeyColumn);
			this.store.setToDefault(prefKeyDirection);
		}
	}

	public void persistSecondaryTableExpanded(String prefKeyExpanded, String prefKeyHeight, String prefKeyWeight, boolean isExpanded, int height, int weight)
	{
		if (this.saveSecondaryTableExpanded)
		{
			this.store.setValue(prefKeyExpanded, isExpanded);
			this.store.setValue(prefKeyHeight, height);
			this.store.setValue(prefKeyWeight, weight);
		}
		else
		{
			this.store.setToDefault(prefKeyExpanded);
			this.store.setToDefault(prefKeyHeight);
			this.store.setToDefault(prefKeyWeight);
		}
	}

	public String getString(String key)
	{
		return store.getString(key);
	}

	public int getInt(String key)
	{
		return store.getInt(key);
	}
	
	public boolean getBoolean(String key)
	{
		return store.getBoolean(key);
	}
	
	public void setBoolean(String key, boolean value)
	{
		store.setValue(key, value);
	}

	public String[] getStringArray(String key)
	{
		String values = this.store.getString(key);
		// An unset or empty value returns null rather than an empty array, so a view restoring a
		// key that was never saved receives null.
		if (values != null && values.length() != 0)
		{
			return MonitorUtil.strToStrArray(values);
		}
		return null;
	}

	public int[] getIntArray(String key)
	{
		String values = this.store.getString(key);
		if (values != null && values.length() != 0)
		{
			return MonitorUtil.strToIntArray(values);
		}
		return null;
	}

	
	/**
	 * Only the five save flags are re-read. Changes to any other key are ignored, including the
	 * layout keys this class writes through setValue.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		if (event.getProperty().equals("monitor.save.table.visible.columns"))
		{
			this.saveVisibleColumns = this.store.getBoolean("monitor.save.table.visible.columns");
		}
		else if (event.getProperty().equals("monitor.save.table.column.widths"))
		{
			this.saveColumnWidths = this.store.getBoolean("monitor.save.table.column.widths");
		}
		else if (event.getProperty().equals("monitor.save.table.column.order"))
		{
			this.saveColumnOrder = this.store.getBoolean("monitor.save.table.column.order");
		}
		else if (event.getProperty().equals("monitor.save.table.sort.column"))
		{
			this.saveSortColumn = this.store.getBoolean("monitor.save.table.sort.column");
		}
		else if (event.getProperty().equals("monitor.save.table.secondary.table.expanded"))
		{
			this.saveSecondaryTableExpanded = this.store.getBoolean("monitor.save.table.secondary.table.expanded");
		}
	}
}
