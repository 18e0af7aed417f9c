/*
 * Declares byte-array digest and verify operations; Context obtains one by the suite's digest
 * name.
 */
package com.altevio.pscs;

public interface DigestSpi {

    public byte[] digest( byte[] mac );

    public boolean verify( byte[] mac, byte[] digest );

    public byte[] digestInit(byte[] mac);

    public byte[] digestUpdate(byte[] mac);

    public byte[] digestFinal(byte[] mac);

}
