package com.wm.app.b2b.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Plain stand-in for the integration server's outbound password store: the handles and their
 * passwords are read from the properties file outboundPasswords.properties in the folder given.
 */
public class OutboundPasswordAdministrator {
	static final String STORE_FILE = "outboundPasswords.properties";
	static final Properties passwords = new Properties();

	/** Loads the store from the folder; fails when the file is missing. */
	public static void initWithAbsolutePathnames(File configDir) throws IOException {
		try (InputStream in = new FileInputStream(new File(configDir, STORE_FILE))) {
			passwords.load(in);
		}
	}
}
