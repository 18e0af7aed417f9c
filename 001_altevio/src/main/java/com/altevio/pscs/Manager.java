/*
 * Static factory that builds contexts over a fixed provider list, plus a process-wide attribute
 * map.
 */
package com.altevio.pscs;

import com.altevio.pscs.provider.DefaultProvider;

import java.util.HashMap;
import java.util.Map;

public class Manager {
    /**
     * Process-wide settings kept apart from each Context's own map; the Context code shown here
     * does not read them.
     */
    private static Map attributes = new HashMap();
    private static ContextSpi[] providers = {
        new DefaultProvider()
    };

    public static Credential createCredential() {
        return null;
    }

    /**
     * Builds each context on a new DefaultProvider instance rather than the one held in providers.
     */
    public static Context createContext( Credential self, int flags ) throws ProviderNotFoundException, IllegalAccessException, InstantiationException {
        return new Context( new DefaultProvider() );
    }

    /**
     * Picks the first provider, in array order, whose validCipherSuite accepts the suite; if none
     * does, throws CipherSuiteNotSupportedException.
     */
    public static Context createContext( Credential self, int flags, CipherSuite suite ) throws ProviderNotFoundException, IllegalAccessException, InstantiationException, CipherSuiteNotSupportedException {
        for( int i=0; i<providers.length; ++i ) {
            if( providers[i].validCipherSuite( suite )) {
                return new Context( providers[i] );
            }
        }
        throw new CipherSuiteNotSupportedException();
    }

    public static Context createContext( Credential self, int flags, CipherSuite suite, String provider )
            throws ProviderNotFoundException, IllegalAccessException, InstantiationException
    {
        // Loads the provider by class name; a missing class is reported as
        // ProviderNotFoundException.
        return new Context( provider );
    }

    public static void setAttribute( SystemAttribute name, Object value ) {
        attributes.put( name, value );
    }

    public static Object getAttribute( SystemAttribute name ) {
        return attributes.get( name );
    }
}
