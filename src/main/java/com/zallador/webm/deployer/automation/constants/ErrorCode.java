/*
 * Defines negative integer codes, one for each failure point of the deployer automation: reading
 * the input XML, reaching the Deployer server, building deployment and deletion sets, creating,
 * deleting and pinging server aliases, and retrieving Integration Server assets. Fields in an
 * interface are implicitly public, static and final, so these are compile-time constants that the
 * compiler copies into each class that reads them, and a changed value only takes effect once
 * those classes are recompiled. Values are not unique: several pairs share one number, so a code
 * narrows a failure to a group of causes rather than to exactly one.
 */
package com.zallador.webm.deployer.automation.constants;

public interface ErrorCode {
	
	
	/**
	 * -1 is the same number as EXITONERRORCODE, which MainClass exits with when fewer than three
	 * arguments are given, when schema validation does not succeed, or when a ServiceException is
	 * thrown, so a status of -1 alone does not tell these cases apart.
	 */
	final static int INPUT_XML_DOESNT_EXIST = -1;
	/**
	 * -2 is also the status MainClass exits with when processing throws anything other than a
	 * ServiceException; the name ending in 2 holds -2 and the one ending in 1 holds -3.
	 */
	final static int INPUT_XML_IMPROPERLY_STRUCTURED2 = -2;
	final static int INPUT_XML_IMPROPERLY_STRUCTURED1 = -3;
	final static int ERROR_PINGING_SERVER = -4;
	
	/**
	 * Codes -20 to -22 cover a Deployer host, user or password that is missing from the input XML,
	 * and -23 to -25 cover connecting to that server.
	 */
	final static int DEPLOYER_HOST_NOT_SPECIFIED_IN_INPUT_XML = -20;
	final static int DEPLOYER_USER_NOT_SPECIFIED_IN_INPUT_XML = -21;
	final static int DEPLOYER_PWD_NOT_SPECIFIED_IN_INPUT_XML = -22;
	
	final static int CONNECTION_ERROR_DEPLOYER_SERVER = -23;
	final static int CONNECTION_ERROR_INCORRECT_URL = -24;
	final static int CONNECTION_ERROR_IO_OPERATION = -25;
	
	
	/**
	 * From here to -78 the codes run in steps of one, with each asset type taking a deployment-set
	 * code and the next number for its deletion-set counterpart, e.g. ports -34 and -35, services
	 * -36 and -37.
	 */
	final static int ERROR_CREATING_DEPLOYMENT_SET = -31;
	final static int ERROR_DELETING_DEPLOYMENT_SET = -32;
	final static int ERROR_UPDATING_SOURCE_SERVER_ALIASES_TO_DEPLOYMENT_SET = -33;
	final static int ERROR_ADDING_PORTS_TO_DEPLOYMENT_SET = -34;
	final static int ERROR_ADDING_PORTS_TO_DELETION_SET = -35;
	final static int ERROR_ADDING_SERVICES_TO_DEPLOYMENT_SET = -36;
	final static int ERROR_ADDING_SERVICES_TO_DELETION_SET = -37;
	final static int ERROR_ADDING_USERS_TO_DEPLOYMENT_SET = -38;
	final static int ERROR_ADDING_USERS_TO_DELETION_SET = -39;
	final static int ERROR_ADDING_ACLS_TO_DEPLOYMENT_SET = -40;
	final static int ERROR_ADDING_ACLS_TO_DELETION_SET = -41;
	final static int ERROR_ADDING_PACKAGES_TO_DEPLOYMENT_SET = -42;
	final static int ERROR_ADDING_PACKAGES_TO_DELETION_SET = -43;
	final static int ERROR_ADDING_FILES_TO_DEPLOYMENT_SET = -44;
	final static int ERROR_ADDING_FILES_TO_DELETION_SET = -45;
	final static int ERROR_ADDING_GROUPS_TO_DEPLOYMENT_SET = -46;
	final static int ERROR_ADDING_GROUPS_TO_DELETION_SET = -47;
	final static int ERROR_ADDING_SCHEDULED_SERVICES_TO_DEPLOYMENT_SET = -48;
	final static int ERROR_ADDING_SCHEDULED_SERVICES_TO_DELETION_SET = -49;
	final static int ERROR_ADDING_EXTENDED_SETTINGS_TO_DEPLOYMENT_SET = -50;
	final static int ERROR_ADDING_EXTENDED_SETTINGS_TO_DELETION_SET = -51;
	final static int ERROR_ADDING_TRIGGERS_TO_DEPLOYMENT_SET = -52;
	final static int ERROR_ADDING_TRIGGERS_TO_DELETION_SET = -53;
	final static int ERROR_ADDING_PLUGIN_OBJECTS_TO_DEPLOYMENT_SET = -54;
	final static int ERROR_ADDING_PLUGIN_OBJECTS_TO_DELETION_SET = -55;
	final static int ERROR_ADDING_TN_OBJECTS_TO_DEPLOYMENT_SET = -56;
	final static int ERROR_ADDING_TN_OBJECTS_TO_DELETION_SET = -57;
	final static int ERROR_RESOLVING_DEPENDENCIES = -58;
	final static int ERROR_CREATING_PROJECT = -59;
	final static int ERROR_DELETING_PROJECT = -60;
	final static int ERROR_CREATING_BUILD = -61;
	final static int ERROR_DELETING_BUILD = -62;
	final static int ERROR_CREATING_MAP = -63;
	final static int ERROR_DELETING_MAP = -64;
	final static int ERROR_CREATING_DEP_CANDIDATE = -65;
	final static int ERROR_DELETING_DEP_CANDIDATE = -66;
	final static int ERROR_ADDING_SERVER_ALIAS_TO_MAP = -67;
	final static int ERROR_CREATING_BROKER_SERVER_ALIAS = -68;
	final static int ERROR_DELETING_BROKER_SERVER_ALIAS = -69;
	final static int ERROR_CREATING_INTEGRATION_SERVER_ALIAS = -70;
	final static int ERROR_DELETING_INTEGRATION_SERVER_ALIAS = -71;
	final static int ERROR_CREATING_MWS_SERVER_ALIAS = -72;
	final static int ERROR_DELETING_MWS_SERVER_ALIAS = -73;
	final static int ERROR_CREATING_OPTIMIZE_SERVER_ALIAS = -74;
	final static int ERROR_DELETING_OPTIMIZE_SERVER_ALIAS = -75;
	final static int ERROR_CREATING_PROCESS_MODEL_SERVER_ALIAS = -76;
	final static int ERROR_DELETING_PROCESS_MODEL_SERVER_ALIAS = -77;
	final static int ERROR_INSTALLING_WMDEPLOYER_RESOURCE_ON_INTEGRATION_SERVER_ALIAS = -78;
	/**
	 * -90 breaks the sequence above and is the same value as
	 * ERROR_RETRIEVING_IS_EXTENDED_SETTINGS, so the two failures report one code.
	 */
	final static int ERROR_RETRIEVEING_PLUGIN_OBJECTS = -90;
	
	
	/**
	 * -105 is the same value as ERROR_LISTING_TARGET_GROUPS; the other pinging codes below resume
	 * the sequence at -79 after the -78 code above.
	 */
	final static int ERROR_PINGING_REPO_SERVER_ALIAS = -105;
	final static int ERROR_PINGING_INTEGRATION_SERVER_ALIAS = -79;
	final static int ERROR_PINGING_BROKER_SERVER_ALIAS = -80;
	final static int ERROR_PINGING_OPTIMIZE_SERVER_ALIAS = -81;
	final static int ERROR_PINGING_MWS_SERVER_ALIAS = -82;
	final static int ERROR_PINGING_PROCESS_MODEL_SERVER = -83;
	
	/**
	 * Creating and deleting a target group both map to -84.
	 */
	final static int ERROR_CREATING_TARGET_GROUP = -84;
	final static int ERROR_DELETING_TARGET_GROUP = -84;
	
	final static int ERROR_PINGING_TARGET_GROUP = -85;
	
	/**
	 * Codes -86 to -95 cover reading asset lists from an Integration Server.
	 */
	final static int ERROR_RETRIEVING_IS_PORTS = -86;
	final static int ERROR_RETRIEVING_IS_GROUPS = -87;
	final static int ERROR_RETRIEVING_IS_USERS = -88;
	final static int ERROR_RETRIEVING_IS_TASKS = -89;
	final static int ERROR_RETRIEVING_IS_EXTENDED_SETTINGS = -90;
	final static int ERROR_RETRIEVING_IS_ACLS = -91;
	final static int ERROR_RETRIEVING_IS_FILES = -92;
	final static int ERROR_RETRIEVING_IS_PACKAGES = -93;
	final static int ERROR_RETRIEVING_IS_SERVICES = -94;
	final static int ERROR_RETRIEVING_SCHEDULED_SERVICES_DETAIL = -95;
	
	/**
	 * The key alias and key store alias checks both report -96.
	 */
	final static int DEPLOYER_KEY_ALIAS_NOT_SPECIFIED_IN_INPUT_XML_IS_DEFINITION = -96;
	final static int DEPLOYER_KEY_STORE_ALIAS_NOT_SPECIFIED_IN_INPUT_XML_IS_DEFINITION = -96;
	
	final static int ERROR_CREATING_REPO_SERVER_ALIAS = -97;
	final static int ERROR_DELETING_REPO_SERVER_ALIAS = -98;
	final static int ERROR_UPDATING_REPO_SERVER_ALIAS = -99;
	final static int ERROR_RETRIEVEING_PROJECTS_FROM_DEPLOYER = -100;
	
	/**
	 * The number following -104 is already used by ERROR_PINGING_REPO_SERVER_ALIAS, so
	 * ERROR_LISTING_TARGET_GROUPS and that code coincide.
	 */
	final static int ERROR_PROJECT_ALREADY_EXISTS = -101;
	final static int ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET = -102;
	final static int ERROR_CHECKING_IF_ALIAS_EXISTS = -103;
	final static int ERROR_REMOTE_SERVER_ALIAS_DOES_NOT_EXIST = -104;
	final static int ERROR_LISTING_TARGET_GROUPS = -105;
	final static int ERROR_LISTING_REMOTE_SERVERS = -106;
	
	
	final static int ERROR_CREATING_EVENT_SERVER_ALIAS = -107;
	final static int ERROR_DELETING_EVENT_SERVER_ALIAS = -108;
	final static int ERROR_PINGING_EVENT_SERVER = -109;
	final static int ERROR_CREATING_RULES_SERVER_ALIAS = -110;
	final static int ERROR_DELETING_RULES_SERVER_ALIAS = -111;
	final static int ERROR_PINGING_RULES_SERVER = -112; 
	final static int ERROR_ADDING_GROUP_TO_REPOSITORY_PROJECT = -113;
	final static int ERROR_UPDATING_TARGET_GROUP_WITH_TARGET_SERVERS = -114; 
	final static int ERROR_ADD_REPOSITORY_COMPONENTS_TO_DELETION_SET = -115;
	final static int ERROR_DELETION_SET_NOT_ALLOWED_FOR_RUNTIME_PROJECT = -116;
	
	
	final static int ERROR_CREATING_EDA_SERVER_ALIAS = -117;
	final static int ERROR_DELETING_EDA_SERVER_ALIAS = -118;
	final static int ERROR_PINGING_EDA_SERVER = -119;
	final static int ERROR_CREATING_UNIVERSALMESSAGING_SERVER_ALIAS = -120;
	final static int ERROR_DELETING_UNIVERSALMESSAGING_SERVER_ALIAS = -121;
	final static int ERROR_PINGING_UNIVERSALMESSAGING_SERVER = -122;
	final static int ERROR_CREATING_APPLICATIONPLATFORM_SERVER_ALIAS = -123;
	final static int ERROR_DELETING_APPLICATIONPLATFORM_SERVER_ALIAS = -124;
	final static int ERROR_PINGING_APPLICATIONPLATFORM_SERVER = -125;
	final static int ERROR_CREATING_RULESMWS_SERVER_ALIAS = -126;
	final static int ERROR_DELETING_RULESMWS_SERVER_ALIAS = -127;
	final static int ERROR_PINGING_RULESMWS_SERVER = -128;
	final static int ERROR_CREATING_AGILEAPPS_SERVER_ALIAS = -129;
	final static int ERROR_DELETING_AGILEAPPS_SERVER_ALIAS = -130;
	/**
	 * Pinging the agile apps server and creating the active transfer alias both use -131, so every
	 * active transfer code sits one below the usual create, delete and ping pattern.
	 */
	final static int ERROR_PINGING_AGILEAPPS_SERVER = -131;
	final static int ERROR_CREATING_ACTIVETRANSFER_SERVER_ALIAS = -131;
	final static int ERROR_DELETING_ACTIVETRANSFER_SERVER_ALIAS = -132;
	final static int ERROR_PINGING_ACTIVETRANSFER_SERVER = -133;
	
	final static int ERROR_CREATING_REPOSITORY_INDEXES = -134;
	
	/**
	 * The last block, -135 to -140, follows the create, delete and ping order per server type.
	 */
	final static int ERROR_CREATING_APIGATEWAY_SERVER_ALIAS = -135;
	final static int ERROR_DELETING_APIGATEWAY_SERVER_ALIAS = -136;
	final static int ERROR_PINGING_APIGATEWAY_SERVER = -137;
	final static int ERROR_CREATING_DES_SERVER_ALIAS = -138;
	final static int ERROR_DELETING_DES_SERVER_ALIAS = -139;
	final static int ERROR_PINGING_DES_SERVER_ALIAS = -140;
	

}
