package com.wm.deployer.common;

import com.wm.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class for encryption/decryption and hashing Encryption technique uses
 * AES algorithm and Hashing uses HmacSHA2
 */
public final class CipherUtil {
	private static Logger log = LogManager.getLogger(CipherUtil.class);
	// AES crypto algorithm
	private static final String CRYPTO_ALGORITHM = "AES";
	private static final String CRYPTO_PREFIX = "{AES}";

	// SHA-2 hashing algorithm
	private static final String HASH_ALGORITHM = "HmacSHA256";
	private static final String HASH_PREFIX = "{HmacSHA256}";

	private static final String SYSTEM_ENCODING = "UTF-8";

	// The key to use for the crypto-graphic function

	private static byte[] secret = null;
	private static String MacSHA2Key = null;

	private static Cipher cipher = null;
	private static SecretKeySpec cipherKey = null;

	private static Mac mac = null;
	private static Key macKey = null;

	static {
		// Any failure here, including a missing key resource, makes class initialization fail.
		// Every later use of CipherUtil then throws NoClassDefFoundError. Only the message is
		// logged, not the cause.
		try {
			KeyObfuscator keyObfus = new KeyObfuscator();

			// The first key resource is Base64-decoded when read. The second is kept as text and
			// decoded at the MAC key step below.
			secret = keyObfus.decryptAndUnobfuscate(
					Thread.currentThread().getContextClassLoader().getResource("com/wm/deployer/common/seayek.dat"), true);
			MacSHA2Key = new String(keyObfus.decryptAndUnobfuscate(
					Thread.currentThread().getContextClassLoader().getResource("com/wm/deployer/common/camyek.dat"), false));

			// Initialize the cryptographic package
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			// SecretKeySpec does not check the length. A key that is not 16, 24 or 32 bytes fails
			// later at cipher.init in encrypt or decrypt, not here.
			cipherKey = new SecretKeySpec(secret, CRYPTO_ALGORITHM);

			mac = Mac.getInstance(HASH_ALGORITHM);
			macKey = new SecretKeySpec(Base64.decode(MacSHA2Key.getBytes()), HASH_ALGORITHM);

			// One shared Mac and Cipher serve all calls. doFinal resets the Mac for reuse, and the
			// synchronized methods keep calls from interleaving.
			mac.init(macKey);
		} catch (Exception e) {
			log.warn(e.getMessage());
			throw new RuntimeException("Failed to initialize CipherUtil");
		}
	}

	/**
	 * Convenience method for calling <code>hash(value,false)</code>.
	 */
	public static synchronized String hash(String value) throws UnsupportedEncodingException {
		return hash(value, false);
	}

	/**
	 * This method hash a string using MacSHA2 algorithm. Try to catch
	 * UnsupportedEncodingException,BadPaddingException,
	 * IllegalBlockSizeException,NullPointerException in the application
	 * 
	 * @param value input string to generate hash for.
	 * @param forceHash True mean the input string to be converted to hash, false
	 *                  mean if the string is already converted to hash then don't
	 *                  try again.
	 */
	public static synchronized String hash(String value, boolean forceHash) throws UnsupportedEncodingException {
		if (value == null) {
			return value;
		}

		// Values carrying either prefix pass through unchanged, so repeated hashing is harmless.
		// Calling OldCipherUtil here loads that class, and its own key setup must also succeed.
		if (!forceHash && (value.startsWith(HASH_PREFIX) || OldCipherUtil.isOldHash(value))) {
			return value;
		}

		// HmacSHA256 gives 32 bytes, which Base64 turns into 44 characters, so a result is the
		// 12-character prefix plus 44 characters.
		byte[] hash = mac.doFinal(value.getBytes(SYSTEM_ENCODING));
		return HASH_PREFIX.concat(new String(Base64.encode(hash)));
	}

	/**
	 * This method hash a data using MacSHA2 algorithm. Try to catch
	 * UnsupportedEncodingException,BadPaddingException,
	 * IllegalBlockSizeException,NullPointerException in the application
	 * 
	 * @param value bytes to generate hash for.
	 */
	public static synchronized String hashBytes(byte[] value) throws UnsupportedEncodingException {
		if (value == null) {
			// Unlike hash, a null input yields an empty string, not null.
			return "";
		}

		byte[] hash = mac.doFinal(value);
		return HASH_PREFIX.concat(new String(Base64.encode(hash)));
	}

	/**
	 * This method tests if two strings are equivalent in value even if one is
	 * hashed and the other in cleartext.
	 * <p>
	 * 
	 * @param hash  <i>arg1</i> of <code>hashEquals()</code> is potentially hashed.
	 * @param value <i>arg2</i> of <code>hashEquals()</code> is in cleartext and
	 *              needs to be hashed for comparison.
	 * @return if arg1 equals value
	 */
	public static synchronized boolean hashEquals(String hash, String value) throws UnsupportedEncodingException {
		// Two nulls are equal. A null hash never matches a non-null value.
		if (hash == null && value == null) {
			return true;
		}

		if (hash == null) {
			return false;
		}

		if (hash.startsWith(HASH_PREFIX)) {
			// forceHash makes sure a cleartext that already starts with the prefix is still
			// hashed. A null value hashes to null and compares false.
			String valueHash = hash(value, true);

			return hash.equals(valueHash);
		} else if (OldCipherUtil.isOldHash(hash)) {
			return OldCipherUtil.hashEquals(hash, value);
		}

		// A hash without a known prefix is treated as cleartext and compared directly.
		return hash.equals(value);
	}

	/**
	 * Tests to see if a value has been hashed.
	 * 
	 * @return <code>true</code> if hashed, <code>false</code> otherwise.
	 */
	public static boolean isHash(String hash) {
		if (hash == null) {
			return false;
		}
		return hash.startsWith(HASH_PREFIX) || OldCipherUtil.isOldHash(hash);
	}

	/**
	 * This method encrypts a string using the AES algorithm with the secret key
	 * loaded from the obfuscated key resource. Try to catch any Exception in the
	 * application
	 * 
	 * @param value input string to encrypt.
	 * @return ciphered value
	 */
	public static synchronized String encrypt(String value) throws Exception {
		if (value == null) {
			return null;
		}

		// The shared cipher is re-initialized on every call because decrypt leaves it in decrypt
		// mode.
		cipher.init(Cipher.ENCRYPT_MODE, cipherKey);

		byte[] source = value.getBytes(SYSTEM_ENCODING);
		// PKCS5 padding rounds up to the 16-byte block and adds a full block on exact multiples.
		// So 5 bytes become 16 (24 Base64 characters) and 16 bytes become 32 (44 characters).
		byte[] encrypted = cipher.doFinal(source);

		return CRYPTO_PREFIX.concat(new String(Base64.encode(encrypted)));
	}

	/**
	 * Tests to see if a value has been encrypted.
	 * 
	 * @return <code>true</code> if encrypted, <code>false</code> otherwise.
	 */
	public static boolean isEncrypted(String value) {
		if (value == null) {
			return false;
		}

		return value.startsWith(CRYPTO_PREFIX) || OldCipherUtil.isOldCipher(value);
	}

	/**
	 * This method decrypts a string using the AES algorithm with the secret key
	 * loaded from the obfuscated key resource. Try to catch any Exception in the
	 * application
	 * 
	 * @param value string to decrypt.
	 * @return decrypted value, or the input unchanged if it is not encrypted
	 */
	public static synchronized String decrypt(String value) throws Exception {
		if (value == null) {
			return null;
		}

		// The AES prefix is checked before the DES one. A value with neither prefix is returned
		// unchanged, so cleartext passes through.
		if (value.startsWith(CRYPTO_PREFIX)) {
			cipher.init(Cipher.DECRYPT_MODE, cipherKey);

			value = value.substring(CRYPTO_PREFIX.length());
			byte[] source = Base64.decode(value.getBytes());
			byte[] decrypted = cipher.doFinal(source);

			return new String(decrypted, SYSTEM_ENCODING);
		} else if (OldCipherUtil.isOldCipher(value)) {
			return OldCipherUtil.decrypt(value);
		}

		return value;
	}

	/**
	 * to take argument to encrypt, argument can be a password to encrypt
	 * 
	 * @param argv
	 */
	public static void main(String[] argv) throws Exception {
		if (argv.length > 0) {
			System.out.println(encrypt(argv[0]));
		} else {
			System.out.println("No input value specified");
		}
	}
}
