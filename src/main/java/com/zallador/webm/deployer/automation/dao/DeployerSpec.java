package com.zallador.webm.deployer.automation.dao;

/**
 * The following class contains all the methods used to:
 * 
 * Set the exitOnError property of the class. 
 * 
 * Get the exitOnError property from the class. 
 * 
 */
public class DeployerSpec {
	/**
	 * Process-wide static settings shared by every DAO in this package. exitOnError makes any
	 * failure write the report and end the JVM.
	 */
	private static boolean	exitOnError 		= false;
	private static String	projectPrefix		= "";
	private static String	sourceType			= "";
	
	public static boolean getExitOnError() {
		return exitOnError;
	}

	public static void setExitOnError(boolean exitOnError) {
		DeployerSpec.exitOnError = exitOnError;
	}

	public static String getProjectPrefix() {
		return projectPrefix;
	}

	public static void setProjectPrefix(String projectPrefix) {
		DeployerSpec.projectPrefix = projectPrefix;
	}

	public static String getSourceType() {
		return sourceType;
	}

	public static void setSourceType(String sourceType) {
		DeployerSpec.sourceType = sourceType;
	}
}
