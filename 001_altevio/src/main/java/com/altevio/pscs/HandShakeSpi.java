/*
 * Context calls unwrapKey on the handshake reply to get the session cipher key.
 */
package com.altevio.pscs;

public interface HandShakeSpi {

    public byte[]  wrapKey( byte[] authData );

    public byte[] unwrapKey( byte[] encryptedKey );
}
