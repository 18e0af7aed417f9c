package com.altevio.psql.utilities.core;

import java.math.BigInteger;

/**
 * One configuration setting of a server or client.
 */
public interface IConfigurationSetting {
    Object getValue();

    void setValue(Object value);

    Object getDefaultValue();

    SettingTypeEnum getType();

    boolean isFilePath();

    boolean isDirectoryPath();

    String getName();

    String[][] getSelectionChoices();

    long getId();

    BigInteger getLimitMax();

    BigInteger getLimitMin();

    String getUnits();

    /**
     * @return true if a new value takes effect without a restart
     */
    boolean isDynamic();

    String getHelp();
}
