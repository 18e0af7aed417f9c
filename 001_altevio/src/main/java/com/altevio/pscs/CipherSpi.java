/*
 * Declares the byte-array cipher that Context's encrypting and decrypting streams call, one whole
 * frame per call; exceptions thrown here reach their callers as WireEncryptionError.
 */
package com.altevio.pscs;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * provider interface for encrypting raw byte data
 */
public interface CipherSpi {

    /**
     * Receives all plaintext buffered since the last flush; the length of the returned array
     * becomes the frame's four-byte length prefix.
     */
    public byte[]     encrypt( byte[] plainText )
        throws IllegalBlockSizeException, BadPaddingException;

    public byte[] encryptInit(byte[] plainText)
            throws IllegalBlockSizeException, BadPaddingException;

    public byte[] encryptUpdate(byte[] plainText)
            throws IllegalBlockSizeException, BadPaddingException;

    public byte[] encryptFinal(byte[] plainText)
            throws IllegalBlockSizeException, BadPaddingException;

    /**
     * Receives exactly the frame body whose length prefix was read and must return that frame's
     * whole plaintext.
     */
    public byte[]     decrypt( byte[] cipherText )
        throws IllegalBlockSizeException, BadPaddingException;

    public byte[] decryptInit(byte[] cipherText)
            throws IllegalBlockSizeException, BadPaddingException;

    public byte[] decryptUpdate(byte[] cipherText)
            throws IllegalBlockSizeException, BadPaddingException;

    public byte[] decryptFinal(byte[] cipherText)
            throws IllegalBlockSizeException, BadPaddingException;
}
