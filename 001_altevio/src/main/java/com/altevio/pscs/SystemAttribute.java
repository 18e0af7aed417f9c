/*
 * Names keys for the attribute maps; since equals and hashCode are not overridden, lookups match
 * only these same instances.
 */
package com.altevio.pscs;

public class SystemAttribute {

    public static final SystemAttribute WIRE_ENCRYPTION =
            new SystemAttribute( "Wire Encryption" );

    public static final SystemAttribute ENCRYPTION_LEVEL =
            new SystemAttribute( "Encryption Level" );

    private String name;

    protected SystemAttribute( String name ) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
