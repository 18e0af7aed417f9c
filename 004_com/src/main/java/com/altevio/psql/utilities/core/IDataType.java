package com.altevio.psql.utilities.core;

/**
 * A SQL data type of a database, with the definitions of its attributes.
 */
public interface IDataType {
    String getName();

    /**
     * @throws NotFoundException If the type has no attribute of that name
     */
    Attribute getAttribute(String name) throws NotFoundException;

    Attribute[] getAllAttributes();

    /**
     * The definition of one attribute of a data type, such as its precision or scale.
     */
    interface Attribute {
        String getName();

        boolean isRequired();

        boolean isInformational();

        String getDefaultValue();
    }
}
