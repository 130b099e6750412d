package com.webmethods.sc;

import java.io.UnsupportedEncodingException;

/** Stand-in for the platform's WmSecureString: holds a secret given as bytes in an encoding. */
public class WmSecureString {
	private final String value;

	public WmSecureString(byte[] bytes, String encoding) throws UnsupportedEncodingException {
		value = new String(bytes, encoding);
	}

	public byte[] toByteArray() {
		return value.getBytes();
	}

	public byte[] toByteArray(String encoding) throws UnsupportedEncodingException {
		return value.getBytes(encoding);
	}

	public String toString() {
		return value;
	}
}
