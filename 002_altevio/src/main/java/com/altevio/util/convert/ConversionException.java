package com.altevio.util.convert;

/**
 * Thrown when a value cannot be converted to the requested type.
 */
public class ConversionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConversionException(String message)
    {
        super(message);
    }
}
