/*
 * Supplies handshake, cipher and digest objects for a fixed set of Blowfish-based cipher suites.
 * getCipherSuite turns a numeric id into a suite and stores it in currentSuite, and getCipher
 * later reads that field to name both the key algorithm and the Cipher transformation. So a known
 * id must be passed to getCipherSuite before getCipher is called; otherwise getCipher returns
 * null. The handshake's unwrapKey builds a 16-byte key from the key table and decrypts a wrapped
 * session key with Blowfish.
 */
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

public class DefaultProvider implements ContextSpi {
	
	private final static String PROVIDER_NAME = "SunJCE";
	
	private final static int KEY_SIZE_BITS = 448;
	
	private final static int[] KEY_TABLE =
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	/**
	 * Set only by getCipherSuite and setSuite; getCipher needs it to be non-null and reads it
	 * without locking.
	 */
	private CipherSuite currentSuite = null;
	
	private CipherSuite[] SUPPORTED_SUITES =
	{
	
	CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_40_NULL,
	    CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL,
	    CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL };
	
	/**
	 * Compares by identity (==) against each listed suite, so only these exact constants match and
	 * a null suite gives false.
	 */
	public boolean validCipherSuite(CipherSuite suite) 
	{
		for (int i = 0; i < SUPPORTED_SUITES.length; i++) 
		{
			if (suite == SUPPORTED_SUITES[i]) 
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public HandShakeSpi getHandShake(String algorith) 
	{
		return new HandShakeImpl();
	}
	
	@Override
	public CipherSpi getCipher(String algorith, byte[] key)   
	{	
		try
		{
	        // The suite's session name is used both as the key algorithm and as the
	        // transformation, so the two must agree.
	        SecretKeySpec skeySpec = new SecretKeySpec(key, currentSuite
	                .getSession());
	        // Two separate Cipher objects are built so encryption and decryption each keep their
	        // own state after init.
	        Cipher encr_cipher = Cipher.getInstance(currentSuite.getSession());
	        Cipher decr_cipher = Cipher.getInstance(currentSuite.getSession());
	        encr_cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        decr_cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	        
	        return new CipherImpl(encr_cipher, decr_cipher);
		}
		catch (Exception e)
		{
			// Any failure gives null rather than an exception, including a null currentSuite, a
			// key length the algorithm rejects, or an unknown transformation.
			return null;
		}
		
	}
	
	@Override
	public DigestSpi getDigest(String algorith) 
	{
		return new DigestImpl();
	}
	
	@Override
	public CipherSuite getCipherSuite(int id)   
	{
		// Each known id also updates currentSuite as a side effect. For example, id 0x03 returns
		// and stores the 128 suite. Ids 0x00 and 0x02 both map to the 56 suite, and ids 0x03 and
		// 0x04 both map to the 128 suite. Any other id returns null and leaves currentSuite
		// unchanged.
		switch (id) 
		{
		case 0x00:
			return currentSuite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL;
		case 0x01:
			return currentSuite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_40_NULL;
		case 0x02:
			return currentSuite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_56_NULL;
		case 0x03:
			return currentSuite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL;
		case 0x04:
			return currentSuite = CipherSuite.PSCS_KEK_WITH_BLOWFISH_CBC_128_NULL;
		
		default:
			return null;
		
		}
	}
	
	private void setSuite(CipherSuite suite)
	{
	    currentSuite = suite;
	}
	
	public class DigestImpl implements DigestSpi 
	{
		public byte[] digest(byte[] message) 
		{
			return null;
		}
		
		public boolean verify(byte[] message, byte[] digest) 
		{
			return false;
		}
		
		public byte[] digestInit(byte[] parameter) 
		{
			return null;
		}
		
		public byte[] digestUpdate(byte[] message) 
		{
			return null;
		}
		
		public byte[] digestFinal(byte[] digest) 
		{
			return null;
		}
	}
	
	private class HandShakeImpl implements HandShakeSpi
	{

		@Override
		public byte[] wrapKey(byte[] kek)
		{
			return null;
		}

		@Override
		public byte[] unwrapKey(byte[] encryptedSessionKey)
		{
		    try
		    {
                byte[] kek_key = new byte[16];

                /* Key bytes are read from the end of the table backwards. */
                int k = 55;

                for (int i = 0; i < kek_key.length; i++)
                {
                    // The cast keeps only the low 8 bits of each table entry.
                    kek_key[i] = (byte) KEY_TABLE[k];
                    k--;
                }

                // No mode or padding is named here, so the provider's default for Blowfish
                // applies.
                Cipher cipher = Cipher.getInstance("Blowfish");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kek_key, 0,
                        kek_key.length, "Blowfish"));
                return cipher.doFinal(encryptedSessionKey);
		    }
		    catch (Exception e)
		    {
		        // A wrong key or bad padding shows up here as null, not as an exception.
		        return null;
		    }
		}
	}
	
	private class CipherImpl implements CipherSpi 
	{
		private Cipher encryptCipher;
		
		private Cipher decryptCipher;
		
		CipherImpl(Cipher encryptCipher, Cipher decryptCipher)
		{
		    this.encryptCipher = encryptCipher;
		    this.decryptCipher = decryptCipher;
		}

        @Override
        public synchronized byte[] encrypt(byte[] message) throws IllegalBlockSizeException, BadPaddingException 
        {
            // doFinal returns the cipher to its initialized state, so each call is a complete
            // one-shot operation on the whole message. The method is synchronized because a Cipher
            // object must not be used by two threads at once.
            return encryptCipher.doFinal(message);
        }

        @Override
        public synchronized byte[] encryptInit(byte[] message) throws IllegalBlockSizeException, BadPaddingException 
        {
            return null;
        }

        @Override
        public synchronized byte[] encryptUpdate(byte[] message) throws IllegalBlockSizeException, BadPaddingException 
        {
            return null;
        }

        @Override
        public synchronized byte[] encryptFinal(byte[] encryptedMessage) throws IllegalBlockSizeException, BadPaddingException 
        {
            return null;
        }

        @Override
        public synchronized byte[] decrypt(byte[] message) throws IllegalBlockSizeException, BadPaddingException 
        {
            // Works like encrypt: it runs one complete decryption under the same lock.
            return decryptCipher.doFinal(message);
        }

        @Override
        public synchronized byte[] decryptInit(byte[] encryptedMessage) throws IllegalBlockSizeException, BadPaddingException 
        {
            return null;
        }

        @Override
        public synchronized byte[] decryptUpdate(byte[] encryptedMessage) throws IllegalBlockSizeException, BadPaddingException 
        {
            return null;
        }

        @Override
        public synchronized byte[] decryptFinal(byte[] encryptedMessage) throws IllegalBlockSizeException, BadPaddingException 
        {
            return null;
        }	
		
	}
}
