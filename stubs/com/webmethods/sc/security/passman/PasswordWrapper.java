package com.webmethods.sc.security.passman;

/**
 * Plain stand-in for the platform password manager's PasswordWrapper. The password manager that
 * guards the key files is not available here: nothing makes one of these.
 */
public class PasswordWrapper implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
