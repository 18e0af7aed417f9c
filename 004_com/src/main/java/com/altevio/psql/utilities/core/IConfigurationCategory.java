/*
 * Groups settings under a name and an id; a single setting can also be reached by its numeric id.
 */
package com.altevio.psql.utilities.core;

/**
 * A category of configuration settings.
 */
public interface IConfigurationCategory {
    IConfigurationSetting[] getConfigurationSettings();

    String getName();

    String getId();

    IConfigurationSetting getConfigurationSetting(long id);
}
