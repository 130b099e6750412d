package com.wm.util.security;

/** Stand-in for the integration server's WmSecureString: holds a secret read from the password store. */
public class WmSecureString {
	private final String value;

	public WmSecureString(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
