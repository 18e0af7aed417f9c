package com.altevio.pscs;

/**
 * An encryption context service provider
 */
public interface ContextSpi {

    /**
     * Returns true if the cipher suite is supported. The SPI provider is
     * still responsible for ensuring any required JCE support is available. This
     * method should return false for cipher suites which are NULL.
     * @param suite the cipher suite to query.
     * @return true if support is available, false otherwise.
     */
    public boolean validCipherSuite( CipherSuite suite );

    /**
     * Returns a handshake provider for the specified authentication method. The
     * SPI provider may throw a runtime exception if support is not available.
     * @param authentication authentication algorithm (i.e., RSA).
     * @return the authentication provider.
     */
    public HandShakeSpi getHandShake( String authentication );

    /**
     * Return a cipher provider for the specified bulk cipher. The SPI provider may
     * throw a runtime exception if support is not available or the key is invalid.
     * @param algorithm bulk algorithm (i.e., RC4).
     * @param key a byte array. The required size of the key must match the algorithm
     * requirements.
     * @return a cipher provider for the specified algorithm.
     */
    public CipherSpi getCipher( String algorithm, byte[] key );

    /**
     * Returns a message digest provider for the specified algorithm. The SPI
     * provider may throw a runtime exception if the algorithm is either not
     * supported or not available.
     * @param algorithm digest algorithm (i.e., MD5)
     * @return the message digest provider.
     */
    public DigestSpi getDigest( String algorithm );

    /**
     * Returns a cipher suite for an SSL context. The SPI provider may throw a
     * runtime exception if the strength is not supported or unavailable.
     * @param strength A required cipher suite strength, or encryption level.
     * @return the cipher suite.
     */
    public CipherSuite getCipherSuite( int strength );
}
