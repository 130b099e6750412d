package com.wm.deployer.common;

/**
 * Custom exception to be thrown for any runtime exception raised in the classes
 * of the encrytion API.
 */
public class KeyObfuscationException extends Exception {
	private static final long serialVersionUID = 1462827960432207311L;

	/**
	 * Constructor.
	 */
	public KeyObfuscationException() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param message
	 */
	public KeyObfuscationException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause
	 */
	public KeyObfuscationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor.
	 * 
	 * @param message
	 * @param cause
	 */
	public KeyObfuscationException(String message, Throwable cause) {
		super(message, cause);
	}

}
