package com.altevio.pscs.provider;

import com.altevio.pscs.CipherSpi;
import com.altevio.pscs.CipherSuite;
import com.altevio.pscs.ContextSpi;
import com.altevio.pscs.DigestSpi;
import com.altevio.pscs.HandShakeSpi;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class DefaultProvider implements ContextSpi
{
    /* key material; the last 16 entries are read in reverse order by HandShake.unwrapKey */
    static private final int[] KEY_TABLE = { (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00,
                                            (int)0x00, (int)0x00, (int)0x00, (int)0x00 };

    private static final int KEY_BITS = 448;

    static final private String CIPHER_PROVIDER = "SunJCE";

    private CipherSuite suite  = null;
    private CipherSuite[] SUPPORTED_SUITES = { CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_40_NULL,
                                               CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL,
                                               CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL };

    /**
     * Validate the Cipher Suite for the provider
     */

    public boolean validCipherSuite( CipherSuite suiteToCheck )
    {
        for( int i = 0; i < SUPPORTED_SUITES.length; i++ )
        {
            if( suiteToCheck == SUPPORTED_SUITES[i] )
                return true;
        }

        return false;
    } // validCipherSuite

    /**
     * Returns a HandShakeSpi instance
     * @param keyWrapperMacAddress keyWrapperMacAddress
     */

    public HandShakeSpi getHandShake( String keyWrapperMacAddress )
    {
        return new HandShake();
    } // getHandShake

    /**
     * Returns the Cipher for this provider
     * @param connectionID PSCS connection ID
     * @param encryptionKey session encryption key
     */

    public CipherSpi getCipher( String connectionID, byte[] encryptionKey )
    {
        try
        {
            SecretKeySpec key = new SecretKeySpec( encryptionKey, suite.getSession() );
            Cipher encryptCipher = Cipher.getInstance( suite.getSession() );
            Cipher decryptCipher = Cipher.getInstance( suite.getSession() );

            encryptCipher.init( Cipher.ENCRYPT_MODE, key );
            decryptCipher.init( Cipher.DECRYPT_MODE, key );

            return( new CipherImpl( encryptCipher, decryptCipher ) );
        }
        catch( Exception ex )
        {
        }

        return( null );
    }   //  getCipher

    /**
     * Returns the message digest for this provider
     * @param connectionID PSCS connection ID
     */

    public DigestSpi getDigest( String connectionID )
    {
        return( new NullDigest() );
    }   //  getDigest

    /**
     * Returns the Cipher Suite for this provider
     * @param type specifies the type of PSCS handshake
     */
    public CipherSuite getCipherSuite( int type )
    {
        switch( type )
        {
            case 0: // default to 56 bit Blowfish
            {
                suite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL;
                break;
            }
            case 1:
            {
                suite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_40_NULL;
                break;
            }
            case 2:
            {
                suite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL;
                break;
            }
            case 3:
            {
                suite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL;
                break;
            }
            case 4:
            {
                suite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL;
                break;
            }
            default:
                return( null );
        }

        return( suite );
    }   //  getCipherSuite

    /**
     * Sets the CipherSuite for a specific connection.
     */
    private void setSuite( CipherSuite newSuite )
    {
        suite = newSuite;
    }

    //------------------------------------
    // Implement Hand Shake Interface
    //------------------------------------

    private class HandShake implements HandShakeSpi
    {
        /**
         * Key wrapping is not supported; always returns null
         * @param openorClose901Frame PSCS 901 frame
         */

        public byte[] wrapKey( byte[] openorClose901Frame )
        {
            return( null );
        }   //  wrapKey

        /**
         * Unwrap the 901 SessionKey
         * @param sessionKey PSCS 901 SessionKey
         */

        public byte[] unwrapKey( byte[] sessionKey )
        {
            try
            {
                int length = 16;
                byte[] sKey = new byte[length];

                int i, pos;

                for( i = 0, pos = 55; i < length; i++, pos-- )
                    sKey[i] = (byte)KEY_TABLE[pos];

                Cipher cipher = Cipher.getInstance("Blowfish");
                cipher.init(Cipher.DECRYPT_MODE, (new SecretKeySpec( sKey, 0, length, "Blowfish")));

                sKey = cipher.doFinal( sessionKey );
                return( sKey );
            }
            catch( Exception ex )
            {
            }

            return( null );
        }   //  unwrapKey
    }

    //------------------------------------
    // Implement Crypto Interface
    //------------------------------------

    private class CipherImpl implements CipherSpi
    {
        private Cipher encryptCipher = null;
        private Cipher decryptCipher = null;

        CipherImpl( Cipher encryptCipher, Cipher decryptCipher )
        {
            this.encryptCipher = encryptCipher;
            this.decryptCipher = decryptCipher;
        }

        /**
         * Encrypt the PSCS frame
         * @param pscsFrame PSCS frame
         */

        public synchronized byte[] encrypt( byte[] pscsFrame )
                             throws IllegalBlockSizeException, BadPaddingException
        {
            return( encryptCipher.doFinal( pscsFrame ) );
        }   //  encrypt

        /**
         * Not supported; always returns null
         * @param pscsFrame PSCS frame
         */

        public synchronized byte[] encryptInit( byte[] pscsFrame )
                                   throws IllegalBlockSizeException, BadPaddingException
        {
            return( null );
        }   //  encryptInit

        /**
         * Not supported; always returns null
         * @param pscsFrame PSCS frame
         */

        public synchronized byte[] encryptUpdate( byte[] pscsFrame )
                                    throws IllegalBlockSizeException, BadPaddingException
        {
            return( null );
        }   //  encryptUpdate

        /**
         * Not supported; always returns null
         * @param buffer PSCS buffer
         */

        public synchronized byte[] encryptFinal( byte[] buffer )
                                  throws IllegalBlockSizeException, BadPaddingException
        {
            return( null );
        }   //  encryptFinal

        /**
         * Decrypt the PSCS frame using underlying encyption provider
         * @param pscsFrame PSCS frame
         */

        public synchronized byte[] decrypt( byte[] pscsFrame )
                             throws IllegalBlockSizeException, BadPaddingException
        {
            return( decryptCipher.doFinal( pscsFrame ) );
        }   //  decrypt

        /**
         * Not supported; always returns null
         * @param pscsFrame PSCS frame
         */

        public synchronized byte[] decryptInit( byte[] pscsFrame )
                                   throws IllegalBlockSizeException, BadPaddingException
        {
            return( null );
        }   //  decryptInit

        /**
         * Not supported; always returns null
         * @param pscsFrame PSCS frame
         */

        public synchronized byte[] decryptUpdate( byte[] pscsFrame )
                                    throws IllegalBlockSizeException, BadPaddingException
        {
            return( null );
        }   //  decryptUpdate

        /**
         * Not supported; always returns null
         * @param buffer PSCS buffer
         */

        public synchronized byte[] decryptFinal( byte[] buffer )
                                  throws IllegalBlockSizeException, BadPaddingException
        {
            return( null );
        }   //  decryptFinal
    }

    //------------------------------------
    // Implement Digest Interface
    //------------------------------------

    public class NullDigest implements DigestSpi
    {
        /**
         * No digest is produced; always returns null
         */

        public byte[] digest( byte[] incomingData )
        {
            return( null );
        }   //  digest

        /**
         * Verification is not supported; always returns false
         * @param digest digest
         * @param pscsBytes PSCS bytes
         */

        public boolean verify( byte[] digest, byte[] pscsBytes )
        {
            return( false );
        }   //  verify

        /**
         * Not supported; always returns null
         * @param digest digest
         */

        public byte[] digestInit( byte[] digest )
        {
            return( null );
        }   //  digestInit

        /**
         * Not supported; always returns null
         * @param digest digest
         */

        public byte[] digestUpdate( byte[] digest )
        {
            return( null );
        }   //  digestUpdate

        /**
         * Not supported; always returns null
         * @param digest digest
         */

        public byte[] digestFinal( byte[] digest )
        {
            return( null );
        }   //  digestFinal
    }
}
