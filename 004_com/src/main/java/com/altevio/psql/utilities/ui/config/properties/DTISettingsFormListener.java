package com.altevio.psql.utilities.ui.config.properties;

import com.altevio.psql.utilities.core.IConfigurationSetting;

/**
 * DTISettingsFormListener
 *
 * Notifiees of {@link DTISettingsForm} events
 * should implement this interface
 *
 */
public interface DTISettingsFormListener
{
    /**
     * Receives null when the pointer leaves a control.
     */
    public void settingEntered( IConfigurationSetting newSetting );
    
    /**
     * Both null when every modified field is valid.
     */
    public void settingInvalid( IConfigurationSetting setting, String errorMessage );
}
