package com.webmethods.sc.security.passman.impl.encryption.entrust;

import com.webmethods.sc.WmSecureString;
import com.webmethods.sc.security.passman.PasswordWrapper;

/**
 * Plain stand-in for the platform password manager's encryptor. The password manager is not
 * available here, so every call refuses.
 */
public class EntrustEncryptor {

	public PasswordWrapper encrypt(WmSecureString secret, WmSecureString password) {
		throw new UnsupportedOperationException("The password manager is not available here");
	}

	public WmSecureString decrypt(PasswordWrapper secret, WmSecureString password) {
		throw new UnsupportedOperationException("The password manager is not available here");
	}

	public String getEncodedSalt() {
		throw new UnsupportedOperationException("The password manager is not available here");
	}

	public void setEncodedSalt(String salt) {
		throw new UnsupportedOperationException("The password manager is not available here");
	}
}
