package com.zallador.net;

public class IPAddressUtil {

	/**
	 * Joins a host and a port as host:port; an IPv6 host is put in brackets, [::1]:5555.
	 */
	public static String concatHostAndPortString(String host, String port) {
		// A host that already starts with [ is joined without more brackets.
		if (host != null && host.indexOf(':') >= 0 && !host.startsWith("[")) {
			return "[" + host + "]:" + port;
		}
		return host + ":" + port;
	}
}
