package com.wm.app.b2b.server;

import com.wm.util.security.WmSecureString;

/** Plain stand-in for the integration server's outbound password lookups, over the loaded store. */
public class OutboundPasswordManager {

	public static boolean handleInUse(String handle) {
		return OutboundPasswordAdministrator.passwords.containsKey(handle);
	}

	public static WmSecureString retrievePassword(String handle) {
		String password = OutboundPasswordAdministrator.passwords.getProperty(handle);
		return password == null ? null : new WmSecureString(password);
	}
}
