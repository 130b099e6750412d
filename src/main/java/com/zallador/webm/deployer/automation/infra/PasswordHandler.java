/*
 * Reads clear-text passwords from the server's outbound password store by handle name. The static
 * initializer points the store at the "config" directory under the "server.install.dir" system
 * property once, when the class loads. If that fails, it keeps the exception instead of throwing.
 * getInstance creates one shared instance on first use, and the constructor throws with the kept
 * exception as its cause. retrievePassword adds a fixed prefix to the caller's handle before the
 * lookup.
 */
package com.zallador.webm.deployer.automation.infra;

import com.wm.app.b2b.server.OutboundPasswordAdministrator;
import com.wm.app.b2b.server.OutboundPasswordManager;
import com.wm.util.security.WmSecureString;

import java.io.File;
import java.text.MessageFormat;

public class PasswordHandler {
	/**
	 * Holds the failure from the static initializer so the constructor can attach it as the cause.
	 */
	private static Throwable t;
	private static boolean isLoaded = false;
	private static PasswordHandler ph = null;
	private final static String PWD_HANDLE_TEMPLATE = "WDY.ProjectAutomator.{0}";
	/**
	 * If "server.install.dir" is unset, the null parent makes this resolve to "config" relative to
	 * the working directory.
	 */
	private static final File PASS_MAN_CONFIG_DIR = new File(
			System.getProperty("server.install.dir"), "config");

	static {
		try {
			OutboundPasswordAdministrator
					.initWithAbsolutePathnames(PASS_MAN_CONFIG_DIR);
			isLoaded = true;
		} catch (Exception e) {
			t = e;
		}
	}

	private PasswordHandler() throws Exception {
		System.out.println("PASS_MAN_CONFIG_DIR :"
				+ PASS_MAN_CONFIG_DIR.getAbsolutePath());
		if (!isLoaded)
			throw new Exception("Error in loading password handler.", t);
	}

	public static PasswordHandler getInstance() throws Exception {
		if (ph != null)
			return ph;
		// If loading failed, the constructor throws and ph stays null, so each later call tries
		// again and throws again.
		ph = new PasswordHandler();
		return ph;
	}

	public String retrievePassword(String handle) throws Exception {
		String clearPass = null;
		// Example: handle "prod" becomes "WDY.ProjectAutomator.prod".
		String wmDepHandle = MessageFormat.format(PWD_HANDLE_TEMPLATE, handle);
		boolean isHandleInUse = OutboundPasswordManager.handleInUse(wmDepHandle);
		// An unknown handle throws, but a known handle whose stored value is null returns null.
		if (isHandleInUse) {
			WmSecureString tmpString = OutboundPasswordManager.retrievePassword(wmDepHandle);
			if (tmpString != null) {
				clearPass = tmpString.toString();
			}
			return clearPass;
		} else {
			throw new Exception("Password Handle " + handle + " does not exist.");
		}
	}
}
