package com.wm.deployer.common;

import com.wm.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class for encryption/decryption and hashing
 *
 * Encryption uses DES algorithm
 * and Hashing uses HmacSHA1
 */
public final class OldCipherUtil
{
    private static Logger log = LogManager.getLogger(OldCipherUtil.class);

    /**
     * The crypto-graphic algorithm to use for the crypto-functions
     */
    private final static String CRYPTO_ALGORITHM   = "DES";
    private final static String CRYPTO_PREFIX      = "{DES}";

    /**
     * The crypto-graphic algorithm to use for the hashing functions
     */
    private final static String HASH_ALGORITHM   = "HmacSHA1";
    private final static String HASH_PREFIX      = "{HmacSHA1}";

    /**
     * The system encoding type to use for converting between Strings and byte arrays.
     */
    private final static String SYSTEM_ENCODING = "UTF-8";

    /**
    * The key to use for the crypto-graphic function
    */
    private static byte secret[] = null;
	private static String MacSHA1Key = null;
	
    private static Cipher cipher = null;
    private static Key cipherKey = null;
    
    private static Mac mac = null; 
    private static Key macKey = null;

    /**
     * static initializer to set up the cipher and mac functions.
     */
    static
    {
        // A failure here, such as a missing resource or a DES key shorter than 8 bytes, fails
        // class loading. CipherUtil then fails on its first isOldHash or isOldCipher call.
        try
        {
        	KeyObfuscator keyObfus = new KeyObfuscator();

        	// Extract the SecretKey from unobfuscated file resource.
			secret = keyObfus.decryptAndUnobfuscate(Thread.currentThread().getContextClassLoader()
					.getResource("com/wm/deployer/common/sedyek.dat"), true);
			// This reads the same MAC key resource as CipherUtil; only the algorithm differs.
			MacSHA1Key = new String(keyObfus.decryptAndUnobfuscate(Thread.currentThread().getContextClassLoader()
					.getResource("com/wm/deployer/common/camyek.dat"), false));

            // Initialize the cryptographic package
            cipher = Cipher.getInstance(CRYPTO_ALGORITHM + "/ECB/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of secret and throws InvalidKeyException if fewer
            // are given.
            cipherKey = SecretKeyFactory.getInstance(CRYPTO_ALGORITHM).generateSecret(new DESKeySpec(secret));

            mac = Mac.getInstance(HASH_ALGORITHM);
            macKey = new SecretKeySpec(Base64.decode(MacSHA1Key.getBytes()), HASH_ALGORITHM);
            
            // The Mac and Cipher are shared and reused across calls, hence the synchronized
            // methods.
            mac.init(macKey);
        }
        catch (Exception e)
        {
            log.warn(e.getMessage());
            throw new RuntimeException("Failed to initialize CipherUtil");
        }
    }

    /**
     * Convenience method for calling <code>hash(value,false)</code>.
     */
    public static synchronized String hash(String value) throws UnsupportedEncodingException
    {
        return hash(value, false);
    }

    /**
     * This method hash a string using MacSHA1 algorithm.
     * Try to catch UnsupportedEncodingException,BadPaddingException,
     * IllegalBlockSizeException,NullPointerException in the application
     * @param value input string to generate hash for.
     * @param forceHash True mean the input string to be converted to hash, false mean if the string is already converted to hash then don't try again.
     */
    public static synchronized String hash(String value, boolean forceHash) throws UnsupportedEncodingException
    {
        if (value == null)
        {
            return value;
        }

        // Only the HmacSHA1 prefix is recognized here, so a value with the HmacSHA256 prefix is
        // hashed again.
        if (!forceHash && (value.startsWith(HASH_PREFIX)))
        {
            return value;
        }

        // HmacSHA1 gives 20 bytes, which become 28 Base64 characters after the 10-character
        // prefix.
        byte hash[] = mac.doFinal(value.getBytes(SYSTEM_ENCODING));
        return HASH_PREFIX.concat(new String(Base64.encode(hash)));
    }


    /**
     * This method tests if two strings are equivalent in value
     * even if one is hashed and the other in cleartext.
     * <p>
     * @param hash is potentially hashed.
     * @param value is in cleartext and needs to be hashed for comparison.
     */
    public static synchronized boolean hashEquals(String hash, String value) throws UnsupportedEncodingException
    {
        if (hash == null && value == null)
        {
            return true;
        }

        if (hash == null)
        {
            return false;
        }

        // There is no fallback to other hash formats, so an unprefixed hash is compared as
        // cleartext. A null value hashes to null and compares false.
        if (hash.startsWith(HASH_PREFIX))
        {
            String valueHash = hash(value,true);
            log.debug("Hash computed successfully but not shown.");
            return hash.equals(valueHash);
        }
        return hash.equals(value);
    }

    /**
     * Tests to see if a value has been hashed.
     */
    public static boolean isHash(String hash)
    {
        if (hash == null)
        {
            return false;
        }

        return hash.startsWith(HASH_PREFIX);
    }

    /**
     * This method to encrypt the a string using DES algorithm
     * @param value input string to encrypt.
     * @return ciphered value
     * Try to catch any Exception in the application
     */

    public static synchronized String encrypt(String value) throws Exception
    {
        if (value == null)
        {
            return null;
        }

        //initialize this cipher into encryption mode
        cipher.init(Cipher.ENCRYPT_MODE, cipherKey);

        //DES interally ues blocks so Base 64 encoding the strings
        //helps asserts that byte arrays are safely sproted accross
        //environments.
        byte source[] = value.getBytes(SYSTEM_ENCODING);
        // DES works on 8-byte blocks with PKCS5 padding. So 5 bytes become 8 (12 Base64
        // characters) and 8 bytes become 16 (24 characters).
        byte encrypted[] = cipher.doFinal(source);

        return CRYPTO_PREFIX.concat(new String(Base64.encode(encrypted)));
    }

    /**
    * Tests to see if a value has been encrypted.
    */
    public static boolean isEncrypted(String value)
    {
        if (value == null)
        {
            return false;
        }

        return value.startsWith(CRYPTO_PREFIX);
    }

    /**
     * This method to decrypt the a string using DES algorithm
     * @param value string to decrypt.
     * Try to catch any Exception in the application
     */
    public static synchronized String decrypt(String value) throws Exception
    {
        if (value == null)
        {
            return null;
        }

        //if the value is encrypted, then decrypt it.
        if (value.startsWith(CRYPTO_PREFIX))
        {
            //initialize this cipher into decryption mode
            cipher.init(Cipher.DECRYPT_MODE, cipherKey);
            // The prefix is stripped before Base64 decoding. A value without it is returned
            // unchanged below.
            value = value.substring(CRYPTO_PREFIX.length());

            //DES interally ues blocks so Base 64 encoding the strings
            //helps asserts that byte arrays are safely sproted accross
            //environments.
            byte source[] = Base64.decode(value.getBytes());
            byte decrypted[] = cipher.doFinal(source);

            log.debug("Value decrypted successfully but not shown.");
            return new String(decrypted,SYSTEM_ENCODING);
        }

        return value;
    }

    /**
     * to take argument to encrypt , argument can be a password to encrypt
     * @param argv
     */
    public static void main(String argv[]) throws Exception
    {
      // Encrypt any passwords that were passed in
      if (argv.length > 0)
      {
          // This encrypts with CipherUtil, so the output carries the AES prefix, not the DES one.
          System.out.println(CipherUtil.encrypt(argv[0]));
      }
      else
      {
          System.out.println("No input value specified");
      }
    }
    
    /**
     * This method checks if the value passed has the ability to be 
     * decrypted by this utility
     * 
     * @param value string
     * @return true or false
     */
    public static synchronized boolean isOldCipher(String value)
    {
    	// Same test as isEncrypted. CipherUtil uses it to route DES-format values here.
    	return (value != null && value.startsWith(CRYPTO_PREFIX));
	}
    /**
     * This method checks if the hash passed carries the prefix of
     * hashes produced by this utility
     *
     * @param hash string
     * @return true or false
     */
    public static synchronized boolean isOldHash(String hash)
    {
    	// Same test as isHash. CipherUtil uses it to recognize and verify HmacSHA1 hashes.
    	return (hash != null && hash.startsWith(HASH_PREFIX));
	}
}
