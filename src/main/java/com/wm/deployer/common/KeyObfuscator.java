package com.wm.deployer.common;

import com.webmethods.sc.WmSecureString;
import com.webmethods.sc.codec.Base64;
import com.webmethods.sc.security.passman.PasswordWrapper;
import com.webmethods.sc.security.passman.impl.encryption.entrust.EntrustEncryptor;
import com.webmethods.sc.security.passman.impl.masterpw.Obfuscator;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class serves as a tool for encrypting and obfuscating the secret key.
 * 
 * It has API methods to encrypt the secret user provides.It also creates and
 * returns a byte-wise high entropy key to store the given key. The same instance
 * can be later used to unobfuscate and decrypt the key from the resource file,
 * while working with other APIs. But note other APIs doesn't have the instance
 * of KeyObfuscator. So they should create and use a new instance to perform
 * retrieval operation.
 */
public class KeyObfuscator {

	// encoding to construct a String out of the bytes retrieved from EntrustPWMgr
	private static final String INTERNAL_ENCODING = "UTF8";

	/**
	 * Both mode names are matched case-insensitively in main.
	 */
	public static final String OBFUSCATION_MODE = "obfuscate";
	public static final String UN_OBFUSCATION_MODE = "unobfuscate";

	// password to use for the encryption.
	private WmSecureString _password = null;

	// Logger for this class.
	private static Logger log = LogManager.getLogger(KeyObfuscator.class);

	/**
	 * Java main function for running the program with arguments.
	 * 
	 * @param args args[0] obfuscate mode (obfuscate/unobfuscate); args[1] output
	 *             file for obfuscation / input file for decryption operation;
	 *             args[2] secret key string to obfuscate only during obfuscate
	 *             mode; args[2/3] whether base64 operations are needed during
	 *             decryption / encryption.
	 */
	public static void main(String args[]) {
		if (args == null || args.length <= 1) {
			System.out.println(
					"Invalid arguments.Required arg[0] : <ObfuscationMode>{obfuscate|unobfuscate}; arg[1] :<FileName>{FQN of file to dump/retrieve obfuscated key.}; arg[2] :<keyToObfuscate>{Secret Key to obfuscate.}; "
							+ "arg[2/3] :<base64 operations required?>{true|false}");
		} else {
			KeyObfuscator keyObfus = new KeyObfuscator();

			String obfuscationMode = args[0];

			if (obfuscationMode.equalsIgnoreCase(OBFUSCATION_MODE)) {
				try {
					keyObfus.encryptAndObfuscate(args[1], args[2], Boolean.parseBoolean(args[3]));
				} catch (KeyObfuscationException e) {
					e.printStackTrace();
				}
			} else if (obfuscationMode.equalsIgnoreCase(UN_OBFUSCATION_MODE)) {
				try {
					System.out.println(keyObfus.decryptAndUnobfuscate(args[1], Boolean.parseBoolean(args[2])));
				} catch (KeyObfuscationException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("Not a valid obfuscation mode : {obfuscate|unobfuscate}");
			}
		}
	}

	/**
	 * This method encrypts the string provided with a password which is automatically generated 
	 * by the method itself and stores the encrypted string in an obfuscated file at a specific location.
	 * 
	 * @param fileName   String representing fullyQualified filename where the
	 *                   obfuscated content has to be dumped.
	 * @param key        String representing the secret key to be securely stored.
	 * @param performEnc Boolean representing the need for Base64 operation on the
	 *                   given key.
	 */
	public void encryptAndObfuscate(String fileName, String key, boolean performEnc) throws KeyObfuscationException {
		// getBytes() with no argument uses the platform default charset.
		encryptAndObfuscate(fileName, key.getBytes(), performEnc);
	}

	/**
	 * This method encrypts the secret key provided with the key available and
	 * stores it in obfuscated file at a specific location.
	 * 
	 * @param fileName   String representing fullyQualified filename where the
	 *                   obfuscated content has to be dumped.
	 * @param key        byte array representing the secret key to be securely
	 *                   stored.
	 * @param performEnc Boolean representing the need for Base64 operation on the
	 *                   given key.
	 */
	public void encryptAndObfuscate(String fileName, byte[] key, boolean performEnc) throws KeyObfuscationException {

		// Instantiate the class which helps in encrypting the key.
		EntrustEncryptor entrustEnc = new EntrustEncryptor();

		// performEnc stores the key Base64-encoded. The reader must pass the same value as
		// decodingReqd to get the original bytes back.
		try {
			// Create the WmSecureString needed to be encrypted.
			WmSecureString secretKey = new WmSecureString((performEnc ? Base64.encode(key) : key), INTERNAL_ENCODING);

			// Perform the encryption
			PasswordWrapper encPw = entrustEnc.encrypt(secretKey, getPassword());

			// Retrieve the SALT generated by EntrusrPWMgr and convert to bytes.
			String saltString = entrustEnc.getEncodedSalt();

			// getPassword caches its result, so the password saved below is the one encrypt used
			// above. The salt is read only after encrypt has run.
			byte[] saltBytes = saltString.getBytes(INTERNAL_ENCODING);

			// Retrieve the password used for encryption.
			byte[] pwd = getPassword().toByteArray(INTERNAL_ENCODING);

			// Now invoke Obfuscator API to provide obfuscation.
			Object objectsToSave[] = Obfuscator.doIt(new PasswordWrapper[] { encPw }, saltBytes, pwd);

			// Now the encrypted key has to be stored in a file.
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;

			try {
				// An existing file is truncated and overwritten. A missing parent directory makes
				// createNewFile throw IOException, which is wrapped below.
				File mpwFile = new File(fileName);
				if (!mpwFile.exists()) {
					mpwFile.createNewFile();
				}
				fos = new FileOutputStream(mpwFile);
				oos = new ObjectOutputStream(fos);
				// Each element is written as its own object. The reader collects them in the same
				// order until the end of the stream.
				for (int ndx = 0; ndx < objectsToSave.length; ndx++) {
					oos.writeObject(objectsToSave[ndx]);
				}

				log.info("Successfully performed the obfuscation of the given key.");
			} catch (IOException e) {
				throw new KeyObfuscationException(e);
			} finally {
				// Close the opened streams.
				if (oos != null) {
					try {
						// Closing oos also closes fos, so the second close does nothing. Close
						// failures are ignored.
						oos.close();
					} catch (IOException e) {
						// do nothing.
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						// do nothing.
					}
				}
			}

		} catch (UnsupportedEncodingException e) {
			// Only encoding errors reach here. I/O errors are wrapped by the inner catch.
			throw new KeyObfuscationException(e);
		}
	}

	/**
	 * This method decrypts a obfuscated string from the content of a inputstream.
	 * 
	 * @param fileStream   inputstream from which the obfuscated content has to be
	 *                     read.
	 * @param decodingReqd Boolean representing the need for Base64 operation on
	 *                     the returned key.
	 * @return byte[] Returns the secret key retrieved.
	 */
	public byte[] decryptAndUnobfuscate(InputStream fileStream, boolean decodingReqd) throws KeyObfuscationException {
		// Instantiate the class which helps in decrypting the key.
		EntrustEncryptor entrustEnc = new EntrustEncryptor();
		// Read the objects written into the object stream
		ObjectInputStream ois = null;
		// contents stays null if the stream holds no objects.
		ArrayList<Object> returnList = new ArrayList<Object>();
		Object contents[] = null;

		try {
			ois = new ObjectInputStream(fileStream);
			// read until the end of the stream is reached
			while (true) {
				// EOFException is the normal end of the object sequence, not an error.
				Object nextObj = ois.readObject();
				returnList.add(nextObj);
				contents = returnList.toArray();
			}
		} catch (EOFException e) {
			// Do nothing
		} catch (Exception e) {
			// Any other failure, such as an unknown class or a corrupt stream, is wrapped.
			throw new KeyObfuscationException(e);
		} finally {
			// Close all opened streams.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					// do nothing
				}
			}
			try {
				// The caller's stream is always closed here, even on failure, so callers must not
				// reuse it.
				fileStream.close();
			} catch (IOException e) {
				// do nothing
			}
		}

		// Invoke the Obfuscator API to provide unobfuscation.
		Obfuscator.Triad<PasswordWrapper[], byte[], byte[]> result = Obfuscator.unDoIt(contents);

		// Retrieve the SALT used for encryption by EntrusrPWMgr
		String saltString = new String(result.getSecond());

		entrustEnc.setEncodedSalt(saltString);

		// Retrieve the password used for encryption.
		try {
			_password = new WmSecureString(result.getThird(), INTERNAL_ENCODING);

			// Retrieve the encryption password.
			WmSecureString retrievedKey = entrustEnc.decrypt(result.getFirst()[0], _password);

			log.info("Successfully retrieved the key from the given obfuscated file.");

			// Only the first stored wrapper is decrypted. decodingReqd must match the performEnc
			// used when the file was written.
			return (decodingReqd) ? Base64.decode(retrievedKey.toByteArray()) : retrievedKey.toByteArray();

		} catch (UnsupportedEncodingException e) {
			throw new KeyObfuscationException(e);
		}
	}

	/**
	 * Read the obfuscated file provided as a String representing the fully
	 * qualified file name at a specific location.
	 * 
	 * @param fileName     String representing fullyQualified filename from which
	 *                     the obfuscated content has to be read.
	 * @param decodingReqd Boolean representing the need for Base64 operation on
	 *                     the returned key.
	 * @return byte[] Returns the secret key retrieved.
	 */
	public byte[] decryptAndUnobfuscate(String fileName, boolean decodingReqd) throws KeyObfuscationException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			throw new KeyObfuscationException(e);
		}
		// The InputStream overload closes fis in every case.
		return decryptAndUnobfuscate(fis, decodingReqd);
	}

	/**
	 * Read the obfuscated file provided as an URL type.
	 * 
	 * @param fileURL      URL of the file having obfuscated data.
	 * @param decodingReqd Boolean representing the need for Base64 operation on
	 *                     the returned key.
	 * @return byte[] Returns the secret key retrieved.
	 */
	public byte[] decryptAndUnobfuscate(URL fileURL, boolean decodingReqd) throws KeyObfuscationException {
		InputStream is = null;
		try {
			is = fileURL.openStream();
			return decryptAndUnobfuscate(is, decodingReqd);
		} catch (IOException e) {
			throw new KeyObfuscationException(e);
		}
	}

	/**
	 * Get the password used for encrypting the secret key provided.
	 * @throws KeyObfuscationException exception thrown while obfuscating the encrypted key
	 * 
	 * @return WmSecureString the password for encryption.
	 */
	private WmSecureString getPassword() throws KeyObfuscationException {
		// The password is created once per instance and cached: 32 random bytes, Base64-encoded
		// into a 44-character password.
		if (_password == null) {
			SecureRandom random = new SecureRandom();
			byte[] bytes = new byte[32];
			random.nextBytes(bytes);
			byte[] b64Bytes = Base64.encode(bytes);
			try {
				_password = new WmSecureString(b64Bytes, INTERNAL_ENCODING);
				log.debug("Successfully created the key for encrypting secret key.");
			} catch (UnsupportedEncodingException uee) {
				throw new KeyObfuscationException(uee);
			}
		}
		return _password;
	}
}
