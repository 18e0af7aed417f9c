/*
 * Adapts an IConfigurationCategory to the JFace IPreferenceStore interface so preference-style
 * editors can read and write its settings. Each preference name is parsed as a number, and that
 * number is the id passed to getConfigurationSetting. The typed getters then cast that setting's
 * current or default value: integer-like values are read as Long, booleans as Boolean, and strings
 * and sets by direct cast, so a setting holding another type fails with ClassCastException.
 * Nothing is cached; every call goes back to the category.
 */
package com.altevio.psql.utilities.ui.config.properties;

import com.altevio.psql.utilities.core.IConfigurationCategory;

import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;

public class DTIStore implements IPreferenceStore
{
    /**
     * The single source of every setting looked up here; it is supplied by the constructor and
     * never replaced.
     */
    private IConfigurationCategory category;

    public DTIStore(IConfigurationCategory category)
    {
        this.category = category;
    }

    /**
     * For example, the name "42" yields id 42; a name that is not a decimal long, or is null,
     * makes Long.parseLong throw NumberFormatException, which every lookup passes on to its
     * caller.
     */
    private long getId(String name)
    {
        // Names are numeric, so we can get the Id
        // directly by parsing the string.
        return Long.parseLong(name);
    }

    public void addPropertyChangeListener(IPropertyChangeListener listener)
    {
    }

    public boolean contains(String name)
    {
        return false;
    }

    public void firePropertyChangeEvent(String name, Object oldValue, Object newValue)
    {
    }

    public boolean getBoolean(String name)
    {
        // The current value must be a Boolean; a null value fails with NullPointerException when
        // it is unboxed.
        return ((Boolean)category.getConfigurationSetting(getId(name)).getValue()).booleanValue();
    }

    public boolean getDefaultBoolean(String name)
    {
        return ((Boolean)category.getConfigurationSetting(getId(name)).getDefaultValue()).booleanValue();
    }

    public double getDefaultDouble(String name)
    {
        return 0;
    }

    public float getDefaultFloat(String name)
    {
        return 0;
    }

    public int getDefaultInt(String name)
    {
        // The stored default is a Long narrowed with intValue, so a value above Integer.MAX_VALUE
        // wraps: 2147483648 becomes -2147483648.
        return ((Long)category.getConfigurationSetting(getId(name)).getDefaultValue()).intValue();
    }

    public long getDefaultLong(String name)
    {
        return ((Long)category.getConfigurationSetting(getId(name)).getDefaultValue()).longValue();
    }

    public String getDefaultString(String name)
    {
        return (String)category.getConfigurationSetting(getId(name)).getDefaultValue();
    }

    public Set getDefaultSet(String name)
    {
        return (Set)category.getConfigurationSetting(getId(name)).getDefaultValue();
    }

    public double getDouble(String name)
    {
        return 0;
    }

    public float getFloat(String name)
    {
        return 0;
    }

    public int getInt(String name)
    {
        // Same narrowing as getDefaultInt: the current value must be a Long, and only its low 32
        // bits are returned.
        return ((Long)category.getConfigurationSetting(getId(name)).getValue()).intValue();
    }

    public long getLong(String name)
    {
        return ((Long)category.getConfigurationSetting(getId(name)).getValue()).longValue();
    }

    public String getString(String name)
    {
        return (String)category.getConfigurationSetting(getId(name)).getValue();
    }

    public Set getSet(String name)
    {
        return (Set)category.getConfigurationSetting(getId(name)).getValue();
    }

    public boolean isDefault(String name)
    {
        return false;
    }

    public boolean needsSaving()
    {
        return false;
    }

    public void putValue(String name, String value)
    {
    }

    public void removePropertyChangeListener(IPropertyChangeListener listener)
    {
    }

    public void setDefault(String name, double value)
    {
    }

    public void setDefault(String name, float value)
    {
    }

    public void setDefault(String name, int value)
    {
    }

    public void setDefault(String name, long value)
    {
    }

    public void setDefault(String name, String defaultObject)
    {
    }

    public void setDefault(String name, boolean value)
    {
    }

    public void setToDefault(String name)
    {
    }

    public void setValue(String name, double value)
    {
    }

    public void setValue(String name, float value)
    {
    }

    public void setValue(String name, int value)
    {
        // Boxes the primitive and writes it straight to the category's setting; what happens to
        // the change after that is up to the setting's setValue.
        category.getConfigurationSetting(getId(name)).setValue(new Integer(value));
    }

    public void setValue(String name, long value)
    {
        category.getConfigurationSetting(getId(name)).setValue(new Long(value));
    }

    public void setValue(String name, String value)
    {
        // The string is handed to the setting unchanged, including a null value.
        category.getConfigurationSetting(getId(name)).setValue(value);
    }

    public void setValue(String name, Set value)
    {
        category.getConfigurationSetting(getId(name)).setValue(value);
    }

    public void setValue(String name, boolean value)
    {
        category.getConfigurationSetting(getId(name)).setValue(new Boolean(value));
    }

}
