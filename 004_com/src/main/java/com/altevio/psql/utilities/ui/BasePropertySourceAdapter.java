/*
 * Exposes configuration settings to the Eclipse Properties view as read-only entries. Subclass
 * constructors fill categories, and getPropertyDescriptors then makes one descriptor for each
 * setting, skipping the multi-select and single-select types. Each descriptor uses the setting
 * object itself as its id, and getPropertyValue casts that id back to read the value. No cell
 * editor is created and the reset and set calls do nothing, so the values cannot be edited.
 */
package com.altevio.psql.utilities.ui;

import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IConfigurationSetting;
import com.altevio.psql.utilities.core.SettingTypeEnum;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Extracts the properties of an Eclipse workbench object.
 */
class BasePropertySourceAdapter implements IPropertySource {

	/**
	 * Null gives an empty property list; otherwise the order of categories and of their settings
	 * fixes the order of the descriptors.
	 */
	protected IConfigurationCategory[] categories;

	class PropertyDescriptor implements IPropertyDescriptor {
		private IConfigurationCategory category;
		private IConfigurationSetting setting;

		public PropertyDescriptor(IConfigurationCategory category,
				IConfigurationSetting setting) {
			this.category = category;
			this.setting = setting;
		}

		public CellEditor createPropertyEditor(Composite parent) {
			// With no cell editor the Properties view can only display the value.
			return null;
		}

		public String getCategory() {
			return category.getName();
		}

		public String getDescription() {
			return setting.getHelp();
		}

		public String getDisplayName() {
			return setting.getName();
		}

		public String[] getFilterFlags() {
			return null;
		}

		public Object getHelpContextIds() {
			return null;
		}

		/**
		 * getPropertyValue depends on this id being the IConfigurationSetting itself.
		 */
		public Object getId() {
			return setting;
		}

		public ILabelProvider getLabelProvider() {
			return null;
		}

		public boolean isCompatibleWith(IPropertyDescriptor anotherProperty) {
			return false;
		}
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (categories == null) {
			return new IPropertyDescriptor[0];
		}
		List properties = new LinkedList();
		for (int i = 0; i < categories.length; i++) {
			IConfigurationSetting[] settings = categories[i]
					.getConfigurationSettings();
			for (int k = 0; k < settings.length; k++) {
				// For example, a category with three settings, one of them SINGLE_SELECT, yields
				// two descriptors.
				if (settings[k].getType() == SettingTypeEnum.MULTI_SELECT
						|| settings[k].getType() == SettingTypeEnum.SINGLE_SELECT) {
					continue;
				}
				properties.add(new PropertyDescriptor(categories[i],
						settings[k]));
			}
		}
		return (IPropertyDescriptor[]) properties
				.toArray(new IPropertyDescriptor[properties.size()]);

	}

	public Object getPropertyValue(Object id) {
		// The id must come from getPropertyDescriptors; any other object fails the cast with a
		// ClassCastException.
		return ((IConfigurationSetting) id).getValue();
	}

	public boolean isPropertySet(Object property) {
		return false;
	}

	public void resetPropertyValue(Object id) {
		// do nothing
	}

	public void setPropertyValue(Object id, Object newValue) {
		// do nothing
	}
}
