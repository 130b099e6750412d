/*
 * Holds the shared names and numbers of the deployer automation: attribute and element names in
 * the project XML, the alias attribute names, the general error exit code and the operating system
 * flags. MainClass reads SOURCE_TYPE from the root element to choose the Runtime or Repository
 * schema, exits with EXITONERRORCODE on bad input, and maps the last command-line argument to
 * OPS_UNIX or OPS_WINDOWS.
 */
package com.zallador.webm.deployer.automation.constants;

public class ProjectPlanExecutorConstants {

	

	
	public final static String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	public final static String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
	
	//Attributes specified in xml for nodes
	public final static String EXIT_ON_ERROR = "exitOnError";
	/**
	 * MainClass only accepts "Runtime" or "Repository" for this attribute; any other value leaves
	 * the source type in DeployerSpec as it was.
	 */
	public final static String SOURCE_TYPE = "sourceType";

	//TAGS in XML
	public final static String DEPLOYER_SERVER = "DeployerServer";
	public final static String ENVIRONMENT = "Environment";
	public final static String PROJECTS = "Projects";
	public final static String PROJECT = "Project";
	
	
	public final static String HOST = "host";
	public final static String PORT = "port";
	public final static String USER = "user";
	public final static String PASSWORD = "pwd";
	public final static String ISALIAS = "isalias";
	public final static String MWSALIAS = "mwsalias";
	public final static String OPTIMIZEALIAS = "optimizealias";
	public final static String PROCESSMODELALIAS = "pmalias";

	public final static String DUMMYPRODUCTALIAS = "dummyproductalias";
	public final static String SPI1PRODUCTALIAS = "spi1productalias";
	public final static String BROKERALIAS = "brokeralias";
	
	public final static String REPOSITORYALIAS = "repalias";

	
	public final static String EVENTSERVERALIAS = "eventserveralias";
	public final static String EDASERVERALIAS = "edaserveralias";
	public final static String RULESSERVERALIAS = "rulesserveralias";
	public final static String RULESMWSSERVERALIAS = "rulesmwsserveralias";
	public final static String UNIVERSALMESSAGINGLALIAS = "universalmessagingalias";
	public final static String APPLICATIONPLATFORMSERVERALIAS = "applicationplatformalias";
	public final static String AGILE_APPS_SERVER_ALIAS = "agileappsalias";
	public final static String ACTIVETRANSFER_SERVER_ALIAS = "mftalias";
	
	public final static String APIGATEWAY_SERVER_ALIAS = "apigatewayalias";
	public final static String DES_SERVER_ALIAS = "desalias";

	public final static String TARGETGROUP = "TargetGroup";
	
	/**
	 * Passed to System.exit; on a Unix-like system only the low 8 bits of the status reach the
	 * shell, so -1 shows up there as 255.
	 */
	public final static int EXITONERRORCODE = -1;
	
	//Constant indicating Operating System is UNIX or Ubuntu
	public final static int OPS_UNIX = 0;
	
	//Constant indicating Operating System is Windows
	public final static int OPS_WINDOWS = 1;
	
}
