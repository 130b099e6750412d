/*
 * Turns DOM elements from a plan document into server aliases, target groups and the parts of a
 * deployment project. Each create...Aliases method reads a name attribute and child elements into
 * an alias object, deletes any existing alias of that name, creates it, records it in a static
 * per-kind Hashtable and, when asked, pings it, returning 0 or a negative code. The project
 * methods build maps, builds, candidates, deployment and deletion sets and map-to-set mappings and
 * attach them to a DeployerProject, so a map must be registered before a mapping looks it up.
 * setXmlReport must be called before any path that adds report records, because the shared report
 * field starts out null.
 */
package com.zallador.webm.deployer.automation.utils;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.net.IPAddressUtil;
import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.dao.Component;
import com.zallador.webm.deployer.automation.dao.DeletionSet;
import com.zallador.webm.deployer.automation.dao.DeployerBuild;
import com.zallador.webm.deployer.automation.dao.DeployerProject;
import com.zallador.webm.deployer.automation.dao.DeployerSpec;
import com.zallador.webm.deployer.automation.dao.DeploymentCandidate;
import com.zallador.webm.deployer.automation.dao.DeploymentMap;
import com.zallador.webm.deployer.automation.dao.DeploymentSet;
import com.zallador.webm.deployer.automation.infra.APIGatewayServerAlias;
import com.zallador.webm.deployer.automation.infra.ActiveTransferServerAlias;
import com.zallador.webm.deployer.automation.infra.AgileAppsServerAlias;
import com.zallador.webm.deployer.automation.infra.ApplicationPlatformServerAlias;
import com.zallador.webm.deployer.automation.infra.BrokerServerAlias;
import com.zallador.webm.deployer.automation.infra.DESServerAlias;
import com.zallador.webm.deployer.automation.infra.DummyProductAlias;
import com.zallador.webm.deployer.automation.infra.EDAServerAlias;
import com.zallador.webm.deployer.automation.infra.EventServerAlias;
import com.zallador.webm.deployer.automation.infra.ISServerAlias;
import com.zallador.webm.deployer.automation.infra.MWSServerAlias;
import com.zallador.webm.deployer.automation.infra.OptimizeServerAlias;
import com.zallador.webm.deployer.automation.infra.PMServerAlias;
import com.zallador.webm.deployer.automation.infra.PasswordHandler;
import com.zallador.webm.deployer.automation.infra.RepoServerAlias;
import com.zallador.webm.deployer.automation.infra.RulesMWSServerAlias;
import com.zallador.webm.deployer.automation.infra.RulesServerAlias;
import com.zallador.webm.deployer.automation.infra.ServerAlias;
import com.zallador.webm.deployer.automation.infra.TargetGroup;
import com.zallador.webm.deployer.automation.infra.UniversalMessagingServerAlias;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.deployer.common.CipherUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeployerUtil {
	
	
	/**
	 * Shared logger for every static method. The create methods log at debug before a remote step
	 * and at info after it returns, so a debug line with no matching info line shows which step
	 * threw.
	 */
	private static Logger log = Logger.getLogger( DeployerUtil.class );
	
	/**
	 * Attribute holding the identifier of alias, target group, cluster, map, build, candidate and
	 * deployment set elements. Callers chain getNamedItem(NAME_ATTRIBUTE).getNodeValue() with no
	 * null check, so an element without it throws NullPointerException.
	 */
	private static final String NAME_ATTRIBUTE = "name";

	final static String ASSET_PROPERTIES_FILE = "projectPlanExecutorProperties.properties";
	
	
	static Properties assetProperties = new Properties();
	
	/**
	 * Registry of created aliases keyed by the name given in the XML, shared by all calls for the
	 * life of the class. A second alias with the same name replaces the earlier entry. Besides IS
	 * aliases it also receives repository aliases from createRepositoryServerAliases, which is why
	 * the value type is the ServerAlias base type.
	 */
	static Hashtable<String, ServerAlias> isAliasList = new Hashtable<String, ServerAlias>();
	/**
	 * The remaining tables work the same way, one per server kind, each filled only after a
	 * successful create by the matching method. The broker, MWS, optimize and process model tables
	 * also receive every repository alias under its name.
	 */
	static Hashtable brokerAliasList = new Hashtable();
	static Hashtable mwsAliasList = new Hashtable();
	static Hashtable pmAliasList = new Hashtable();
	static Hashtable dummyProductAliasList = new Hashtable();
	static Hashtable eventServerAliasList = new Hashtable();
	static Hashtable edaServerAliasList = new Hashtable();
	static Hashtable rulesServerAliasList = new Hashtable();
	static Hashtable rulesMWSServerAliasList = new Hashtable();
	static Hashtable optimizeAliasList = new Hashtable();
	static Hashtable universalMessagingAliasList = new Hashtable();
	static Hashtable appPlatformAliasList = new Hashtable();
	static Hashtable agileAppsAliasList = new Hashtable();
	static Hashtable activeTransferAliasList = new Hashtable();
	static Hashtable apiGatewayAliasList = new Hashtable();
	static Hashtable desAliasList = new Hashtable();
	static Hashtable repoAliasList = new Hashtable();
	
	/**
	 * Report that collects INFO and ERROR records for the run. It is null until setXmlReport is
	 * called, and both the IS SSL checks and listProjectsOnDeployer dereference it, so it has to
	 * be set before those run.
	 */
	static XMLReport xmlReport = null;
	
	/**
	 * Builds one IS alias from an element with a name attribute and host, port, user, version, pwd
	 * or pwdHandle, useSSL, SSL alias and optional Test children, then replaces and creates it on
	 * the server. Returns 0, or ErrorCode.ERROR_PINGING_SERVER when Test is true and the ping
	 * fails. Failures of delete, create or installDeployerResource propagate as ServiceException,
	 * and a failed password lookup ends the process.
	 */
	public static int createISServerAliases(Node isServer) throws ServiceException{
		int returnValue = 0;
		ISServerAlias alias = new ISServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = isServer.getAttributes();
		// getAttributes returns null only for nodes that are not elements; for an element the name
		// attribute must exist, or the chained getNodeValue throws NullPointerException.
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setIsAlias(aliasName);
		}
		// The child list also holds whitespace text and comment nodes; their names match none of
		// the element names below, so they pass through without effect.
		NodeList isServerDetails = isServer.getChildNodes();
		// Children are handled in document order, and a repeated element overwrites the value set
		// by the earlier one.
		for (int j=0;j<isServerDetails.getLength();j++) {
			Node isServerDetail = isServerDetails.item(j);
			if (isServerDetail.getNodeName().equals("host")) {
				alias.setHost(isServerDetail.getTextContent());
			} else if (isServerDetail.getNodeName().equals("port")) {
				alias.setPort(isServerDetail.getTextContent());
			} else if (isServerDetail.getNodeName().equals("user")) {
				alias.setUser(isServerDetail.getTextContent());
			} else if (isServerDetail.getNodeName().equals("version")) {
				alias.setVersion(isServerDetail.getTextContent());
			} else if (isServerDetail.getNodeName().equals("pwd")) {
	            // An already encrypted value is decrypted for use. A plain value is used as
	            // written and the DOM text is then replaced with its encrypted form, so afterwards
	            // the in-memory document holds cipher text for this element. If decrypt throws,
	            // the stack trace is printed and setPwd is never reached.
	            if (CipherUtil.isEncrypted(isServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(isServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(isServerDetail.getTextContent());
	                try {
	                    isServerDetail.setTextContent(CipherUtil.encrypt(isServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (isServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(isServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (isServerDetail.getNodeName().equals("useSSL")) {
				// Boolean.valueOf yields true only for "true" in any letter case; "yes", "1" or an
				// empty element all give false.
				alias.setUseSSL(Boolean.valueOf(isServerDetail.getTextContent()));
			} else {
				// keyStoreAlias and keyAlias are read only if useSSL has already been seen as
				// true, so useSSL must come before them in the element. With keyAlias listed
				// before useSSL, the key alias is ignored and the SSL check below records it as
				// missing.
				if (alias.isUseSSL()) {
					if (isServerDetail.getNodeName().equals("keyStoreAlias")) {
						alias.setKeyStoreAlias(isServerDetail.getTextContent());
					}
					if (isServerDetail.getNodeName().equals("keyAlias")) {
						alias.setKeyAlias(isServerDetail.getTextContent());
					}
				}
				// These settings are read whatever useSSL says. Test only sets the local ping
				// flag, not a field of the alias, so it decides nothing beyond this call.
				if (isServerDetail.getNodeName().equals("installDeployerResource")) {
					alias.setInstallDeployerResource(Boolean.valueOf(isServerDetail.getTextContent()));
				} else if (isServerDetail.getNodeName().equals("Test")) {
					doPingOperation = Boolean.valueOf(isServerDetail.getTextContent());
				} else if (isServerDetail.getNodeName().equals("executeACL")) {
					alias.setAcl(isServerDetail.getTextContent());
				} 
			}
		}
		
		// A name that is empty or only spaces skips creation entirely and goes to the error branch
		// at the end.
		if (!alias.getIsAlias().trim().equals("")){
			// An existing alias of the same name is deleted first, so create always starts from
			// the settings in this element; running the plan twice replaces the alias instead of
			// failing on a duplicate.
			if (alias.doesServerAliasExist()){
				log.debug("Deleting IS Alias : aliasName = " + alias.getIsAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()));
				alias.delete();
				log.info("Deleted IS Alias : aliasName = " + alias.getIsAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()));
			}
			
			log.debug("Creating IS Alias : aliasName = " + alias.getIsAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			// With SSL on, a missing key alias and a missing key store alias each add an
			// ERROR-typed record to the report's info list, but creation still goes ahead.
			// Example: useSSL true with no keyAlias element adds one record carrying
			// DEPLOYER_KEY_ALIAS_NOT_SPECIFIED_IN_INPUT_XML_IS_DEFINITION.
			if (alias.isUseSSL()) {
				if (alias.getKeyAlias()==null || alias.getKeyAlias().equals("")) {
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("environment");
					record.setErrorCode(ErrorCode.DEPLOYER_KEY_ALIAS_NOT_SPECIFIED_IN_INPUT_XML_IS_DEFINITION);
					record.setMessage("Key Alias not specified in input XML file even though useSSL is set to true");
					xmlReport.addRecordToInfoList(record );
				}
				
				if (alias.getKeyStoreAlias()==null || alias.getKeyStoreAlias().equals("")) {
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("environment");
					record.setErrorCode(ErrorCode.DEPLOYER_KEY_STORE_ALIAS_NOT_SPECIFIED_IN_INPUT_XML_IS_DEFINITION);
					record.setMessage("Key Store Alias not specified in input XML file even though useSSL is set to true");
					xmlReport.addRecordToInfoList(record );
				}
			}
			alias.create();
			// The alias enters the registry only after create returns, so a create that throws
			// leaves no entry.
			isAliasList.put(alias.getIsAlias(), alias);
			log.info("Created IS Alias : aliasName = " + alias.getIsAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			
			// Runs after every successful create; whether it does anything with the
			// installDeployerResource setting read above is decided inside ISServerAlias.
			alias.installDeployerResource();
			// A failed ping only changes the return value; the alias stays created and registered.
			if (doPingOperation) {
				log.info("Pinging IS Server Alias " + alias.getIsAlias());
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias " + alias.getIsAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getIsAlias() + ".");
				}	
			}	
		} else {
			
			// With exit-on-error set, the report is written before exiting so the failure appears
			// in it. Otherwise the method returns 0 with no alias created.
			log.error("IS alias name is required.");
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds an MWS alias like the IS one, adding rootContext, dependency options, cache timeout,
	 * folder limits and extra logging. Returns 0, or -8 when Test is true and the ping fails.
	 * There are no SSL alias checks and no installDeployerResource step.
	 */
	public static int createMWSServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		MWSServerAlias alias = new MWSServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setMwsAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("rootContext")) {
				alias.setRootContext(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("excludeCoreTaskEngineDependencies")) {
				alias.setExcludeCoreTaskEngineDependencies(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("cacheTimeOut")) {
				alias.setCacheTimeOut(new Long(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("includeSecurityDependencies")) {
				alias.setIncludeSecurityDependencies(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("rootFolderAliases")) {
				alias.setRootFolderAliases(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("maximumFolderObjectCount")) {
				alias.setMaximumFolderObjectCount(new Long(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("enableAddtionalLogging")) {
				alias.setEnableAddtionalLogging(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("maxFolderDepth")) {
				alias.setMaxFolderDepth(new Long(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		// Only an exactly empty name skips creation, and there is no error branch, so an empty
		// name returns 0 with nothing created or logged. A name made of spaces is passed on as it
		// is.
		if (!alias.getMwsAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting MWS Alias : aliasName = " + alias.getMwsAlias());
				alias.delete();
				log.info("Deleted MWS Alias : aliasName = " + alias.getMwsAlias());
			}
		
			log.debug("Creating MWS Alias : aliasName = " + alias.getMwsAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			alias.create();
			log.info("Created MWS Alias : aliasName = " + alias.getMwsAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			mwsAliasList.put(alias.getMwsAlias(), alias);
			if (doPingOperation) {
				// The alias object itself is concatenated here, so this line shows its toString
				// rather than the alias name used by the other messages.
				log.info("Pinging MWS Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -8;
					log.error("Error pinging server alias " + alias.getMwsAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getMwsAlias() + ".");
				}
			}	
		}
		return returnValue;
	}
	
	
	/**
	 * Builds a Broker alias from host, port, version, clientGroup, brokerName, SSL store paths and
	 * types, optional basic authentication with user and password, and Context. Returns 0, or -7
	 * when Test is true and the ping fails.
	 */
	public static int createBrokerServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		BrokerServerAlias alias = new BrokerServerAlias();
		boolean doPingOperation = false;
		
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setBrokerAlias(aliasName);
		}
		
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("clientGroup")) {
				alias.setClientGroup(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("brokerName")) {
				alias.setBrokerName(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("keyStorePath")) {
				alias.setKeyStorePath(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("trustStorePath")) {
				alias.setTrustStorePath(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("keyStorepassword")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setKeyStorePassword(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setKeyStorePassword(pluginServerDetail.getTextContent());
	                try {
	                	if (pluginServerDetail.getTextContent() != null && !"".equals(pluginServerDetail.getTextContent())){
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                	}
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("keyStoreType")) {
				alias.setKeyStoreType(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("trustStoreType")) {
				alias.setTrustStoreType(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("useBasicAuth")) {
				// Boolean.parseBoolean gives the same result as Boolean.valueOf: true only for
				// "true" ignoring case.
				alias.setUseBasicAuth(Boolean.parseBoolean(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUserName(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
				alias.setPassword(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPassword(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("Context")) {
				alias.setBrokerContext(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
			
			
		}
		if (!alias.getBrokerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting Broker Alias : aliasName = " + alias.getBrokerAlias());
				alias.delete();
				log.info("Deleted Broker Alias : aliasName = " + alias.getBrokerAlias());
			}
			// The log lines name the broker instead of the user, since a broker alias is addressed
			// by host, port and broker name.
			log.debug("Creating Broker Alias : aliasName = " + alias.getBrokerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " on the broker " + alias.getBrokerName());
			alias.create();
			log.info("Created Broker Alias : aliasName = " + alias.getBrokerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " on the broker " + alias.getBrokerName());
			brokerAliasList.put(alias.getBrokerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging Broker Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -7;
					log.error("Error pinging server alias " + alias.getBrokerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getBrokerAlias() + ".");
				}	
			}
		}
		
		return returnValue;
	}
	
	
	
	/**
	 * Builds an Optimize alias from host, port, user, version, pwd or pwdHandle, useSSL and Test.
	 * Returns 0, or -6 when Test is true and the ping fails; an empty name returns 0 with nothing
	 * created.
	 */
	public static int createOptimizeServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		
		OptimizeServerAlias alias = new OptimizeServerAlias();
		boolean doPingOperation = false;
		
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setOptimizeAlias(aliasName);
		}
		
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getOptimizeAlias().equals("")) {
			// Delete then create, as for every alias kind, so the stored alias always matches this
			// element.
			if (alias.doesServerAliasExist()){
				log.debug("Deleting Optimize Alias : aliasName = " + alias.getOptimizeAlias());
				alias.delete();
				log.info("Deleted Optimize Alias : aliasName = " + alias.getOptimizeAlias());
			}
		
			log.debug("Creating Optimize Alias : aliasName = " + alias.getOptimizeAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			alias.create();
			log.info("Created Optimize Alias : aliasName = " + alias.getOptimizeAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			// Registered under its name only after create returns.
			optimizeAliasList.put(alias.getOptimizeAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging Optimize Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -6;
					log.error("Error pinging server alias " + alias.getOptimizeAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getOptimizeAlias() + ".");
				}	
			}	
		}
		return returnValue;
	}
	
	
	/**
	 * Builds an alias whose variant is picked by isSPI1Product, which goes straight to the
	 * DummyProductAlias constructor. Child elements are the same as for Optimize. Returns 0, or -5
	 * when Test is true and the ping fails.
	 */
	public static int createDummyProductServerAliases(Node pluginServer, boolean isSPI1Product) throws ServiceException{
		int returnValue = 0;
		DummyProductAlias alias = new DummyProductAlias(isSPI1Product);
		
		boolean doPingOperation = false;
		
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setDummyProductAlias(aliasName);
		}
		
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
				
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getDummyProductAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting Dummy Product Alias " + alias.getDummyProductAlias());
				alias.delete();
				log.info("Deleted Dummy Product Alias " + alias.getDummyProductAlias());
			}
		
			log.debug("Creating Dummy Product Alias : aliasName = " + alias.getDummyProductAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			alias.create();
			log.info("Created Dummy Product Alias : aliasName = " + alias.getDummyProductAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			// Stored under its name in the table of this kind once create has returned.
			dummyProductAliasList.put(alias.getDummyProductAlias(), alias);
			boolean pingSuccessful = false;
			
			if (doPingOperation) {
				log.info("Pinging Process Model Server Alias " + alias);
				pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getDummyProductAlias());
				}
				log.info("Successfully pinged Server Alias " + alias.getDummyProductAlias() + ".");
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds a process model alias from host, port, user, version, pwd or pwdHandle, useSSL and
	 * Test, then deletes any alias of the same name, creates it and registers it. Returns 0, or -5
	 * when the ping fails. Target groups and map-set mappings refer to aliases by this name.
	 */
	public static int createProcessModelServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		PMServerAlias alias = new PMServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setPmAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		// An exactly empty name skips everything and returns 0.
		if (!alias.getPmAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting IS Alias " + alias.getPmAlias());
				alias.delete();
				log.info("Deleted IS Alias " + alias.getPmAlias());
			}
		
			log.debug("Creating Process Model Alias : aliasName = " + alias.getPmAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			alias.create();
			log.info("Created Process Model Alias : aliasName = " + alias.getPmAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			pmAliasList.put(alias.getPmAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging Process Model Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getPmAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getPmAlias() + ".");
				}	
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds a rules server alias with the same child elements, replacement order and ping
	 * handling as the process model alias; returns 0, or -5 when the ping fails.
	 */
	public static int createRulesServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		RulesServerAlias alias = new RulesServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setRulesServerAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getRulesServerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting RulesServer Alias " + alias.getRulesServerAlias());
				alias.delete();
				log.info("Deleted RulesServer Alias " + alias.getRulesServerAlias());
			}
		
			log.debug("Creating RulesServer Alias : aliasName = " + alias.getRulesServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			alias.create();
			log.info("Created RulesServer Alias : aliasName = " + alias.getRulesServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			// Stored in the rules server table only after a successful create.
			rulesServerAliasList.put(alias.getRulesServerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging RulesServer Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getRulesServerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getRulesServerAlias() + ".");
				}	
			}
		}
		return returnValue;
	}
	
/**
 * Builds a rules MWS alias; besides the usual connection elements it reads rootContext. Returns 0,
 * or -5 when Test is true and the ping fails.
 */
public static int createRulesMWSServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		RulesMWSServerAlias alias = new RulesMWSServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setRulesMWSServerAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("rootContext")) {
				alias.setRootContext(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		// Same replace-then-create sequence: an existing alias of this name is removed before the
		// new one is created.
		if (!alias.getRulesMWSServerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting RulesMWSServer Alias " + alias.getRulesMWSServerAlias());
				alias.delete();
				log.info("Deleted RulesMWSServer Alias " + alias.getRulesMWSServerAlias());
			}
		
			log.debug("Creating RulesMWSServer Alias : aliasName = " + alias.getRulesMWSServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			alias.create();
			log.info("Created RulesMWSServer Alias : aliasName = " + alias.getRulesMWSServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			rulesMWSServerAliasList.put(alias.getRulesMWSServerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging RulesMWSServer Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getRulesMWSServerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getRulesMWSServerAlias() + ".");
				}	
			}
		}
		return returnValue;
	}

	
/**
 * Builds an EDA alias from host, port, user, version, pwd, useSSL and Test. The password comes
 * only from the pwd element here, since no pwdHandle branch is present. Returns 0, or -5 when the
 * ping fails.
 */
public static int createEDAServerAliases(Node pluginServer) throws ServiceException{
	int returnValue = 0;
	EDAServerAlias alias = new EDAServerAlias();
	boolean doPingOperation = false;
	NamedNodeMap map = pluginServer.getAttributes();
	if (map != null) {
		String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
		alias.setEDAServerAlias(aliasName);
	}
	NodeList pluginServerDetails = pluginServer.getChildNodes();
	for (int j=0;j<pluginServerDetails.getLength();j++) {
		Node pluginServerDetail = pluginServerDetails.item(j);
		if (pluginServerDetail.getNodeName().equals("host")) {
			alias.setHost(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("port")) {
			alias.setPort(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("user")) {
			alias.setUser(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("version")) {
			alias.setVersion(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("pwd")) {
            // The same decrypt-or-encrypt handling as the other pwd elements: plain text is used
            // and then written back into the DOM in encrypted form.
            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
                try {
                    
                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
                } catch (DOMException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                alias.setPwd(pluginServerDetail.getTextContent());
                try {
                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
                } catch (DOMException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
			alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
		} else if (pluginServerDetail.getNodeName().equals("Test")) {
			doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
		}
	}
	if (!alias.getEDAServerAlias().equals("")) {
		if (alias.doesServerAliasExist()){
			log.debug("Deleting EDA Server Alias " + alias.getEDAServerAlias());
			alias.delete();
			log.info("Deleted EDA Server Alias " + alias.getEDAServerAlias());
		}
	
		log.debug("Creating EDA Server Alias : aliasName = " + alias.getEDAServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
		alias.create();
		log.info("Created EDA Server Alias : aliasName = " + alias.getEDAServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
		edaServerAliasList.put(alias.getEDAServerAlias(), alias);
		if (doPingOperation) {
			log.info("Pinging EDA Server Server Alias " + alias);
			boolean pingSuccessful = alias.ping();
			if (!pingSuccessful) {
				returnValue = -5;
				log.error("Error pinging server alias " + alias.getEDAServerAlias());
			} else {
				log.info("Successfully pinged Server Alias " + alias.getEDAServerAlias() + ".");
			}	
		}
	}
	return returnValue;
}
	

/**
 * Builds an event server alias from the usual connection elements, including pwdHandle; returns 0,
 * or -5 when Test is true and the ping fails.
 */
public static int createEventServerAliases(Node pluginServer) throws ServiceException{
	int returnValue = 0;
	EventServerAlias alias = new EventServerAlias();
	boolean doPingOperation = false;
	NamedNodeMap map = pluginServer.getAttributes();
	if (map != null) {
		String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
		alias.setEventServerAlias(aliasName);
	}
	NodeList pluginServerDetails = pluginServer.getChildNodes();
	for (int j=0;j<pluginServerDetails.getLength();j++) {
		Node pluginServerDetail = pluginServerDetails.item(j);
		if (pluginServerDetail.getNodeName().equals("host")) {
			alias.setHost(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("port")) {
			alias.setPort(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("user")) {
			alias.setUser(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("version")) {
			alias.setVersion(pluginServerDetail.getTextContent());
		} else if (pluginServerDetail.getNodeName().equals("pwd")) {
            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
                try {
                    
                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
                } catch (DOMException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                alias.setPwd(pluginServerDetail.getTextContent());
                try {
                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
                } catch (DOMException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
			try {
				alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
			} catch(Exception e) {
				log.error("Error retrieving password from store.", e);
				System.exit(EXITONERRORCODE);
			}
		} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
			alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
		} else if (pluginServerDetail.getNodeName().equals("Test")) {
			doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
		}
	}
	if (!alias.getEventServerAlias().equals("")) {
		if (alias.doesServerAliasExist()){
			log.debug("Deleting EventServer Alias " + alias.getEventServerAlias());
			alias.delete();
			log.info("Deleted EventServer Alias " + alias.getEventServerAlias());
		}
	
		log.debug("Creating EventServer Alias : aliasName = " + alias.getEventServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
		alias.create();
		log.info("Created EventServer Alias : aliasName = " + alias.getEventServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
		// Registered under its name after create, replacing any earlier entry of the same name in
		// this table.
		eventServerAliasList.put(alias.getEventServerAlias(), alias);
		if (doPingOperation) {
			log.info("Pinging EventServer Server Alias " + alias);
			boolean pingSuccessful = alias.ping();
			if (!pingSuccessful) {
				returnValue = -5;
				log.error("Error pinging server alias " + alias.getEventServerAlias());
			} else {
				log.info("Successfully pinged Server Alias " + alias.getEventServerAlias() + ".");
			}	
		}
	}
	return returnValue;
}




	

	/**
	 * Builds a repository alias from urlOrDirectory, type, user and pwd or pwdHandle. There is no
	 * Test element and the method always returns 0. A blank name goes to the error branch, as in
	 * the IS method.
	 */
	public static int createRepositoryServerAliases(Node repoServer) throws ServiceException{
		int returnValue = 0;
		RepoServerAlias alias = new RepoServerAlias();
		
		NamedNodeMap map = repoServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setRepoAlias(aliasName);
		}
		NodeList repoServerDetails = repoServer.getChildNodes();
		for (int j=0;j<repoServerDetails.getLength();j++) {
			Node repoServerDetail = repoServerDetails.item(j);
			if (repoServerDetail.getNodeName().equals("urlOrDirectory")) {
				alias.setUrlOrDirectory(repoServerDetail.getTextContent());
			} else if (repoServerDetail.getNodeName().equals("type")) {
				// The type is upper-cased, so "flatfile" and "FlatFile" both become "FLATFILE".
				alias.setRepoType(repoServerDetail.getTextContent().toUpperCase());
			} else if (repoServerDetail.getNodeName().equals("createIndex")) {
				alias.setCreateIndex(Boolean.valueOf(repoServerDetail.getTextContent()));
			} else if (repoServerDetail.getNodeName().equals("user")) {
				alias.setUser(repoServerDetail.getTextContent());
			} else if (repoServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(repoServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(repoServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(repoServerDetail.getTextContent());
	                try {
	                    repoServerDetail.setTextContent(CipherUtil.encrypt(repoServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (repoServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(repoServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			}
		}
		// Set after the loop, so it overrides any createIndex element and the index step below
		// always runs.
		alias.setCreateIndex(true);
		if (!alias.getRepoAlias().trim().equals("")){
			if (alias.doesServerAliasExist()){
				log.debug("Deleting Repository Server Alias " + alias.getRepoAlias());
				alias.delete();
				log.info("Deleted Repository Server Alias " + alias.getRepoAlias());
			}
			
			log.debug("Creating Repository Server Alias : aliasName = " + alias.getRepoAlias());
			alias.create();
			log.info("Created Repository Server Alias Alias : aliasName = " + alias.getRepoAlias());
			
			// Indexes are built on the alias just created, which is why this follows create.
			if (alias.isCreateIndex()) {
				log.debug("Creating Repository Indexes : aliasName = " + alias.getRepoAlias());
				alias.createIndex();
				log.info("Created Repository Indexes : aliasName = " + alias.getRepoAlias());
			}
			
			// The repository alias goes under its name into the IS, MWS, Broker, Optimize and
			// process model tables as well as its own, so a lookup by that name in any of them
			// finds it; it also replaces any alias of another kind stored there under the same
			// name.
			isAliasList.put(alias.getRepoAlias(), alias);

			mwsAliasList.put(alias.getRepoAlias(), alias);

			brokerAliasList.put(alias.getRepoAlias(), alias);

			optimizeAliasList.put(alias.getRepoAlias(), alias);

			pmAliasList.put(alias.getRepoAlias(), alias);
			
			repoAliasList.put(alias.getRepoAlias(), alias);
			
			
			
		} else {
			
			// As for IS aliases, the report is written before an exit-on-error exit; otherwise 0
			// is returned with nothing created.
			log.error("Repository name is required.");
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		return returnValue;
	}
	
	/**
	 * Creates a target group from the attributes name, type, description and isLogicalCluster,
	 * with version optional, then adds alias and cluster children and pings the group. Returns 0,
	 * or -9 when the ping fails; the group stays created either way. An element without attributes
	 * returns 0 and does nothing.
	 */
	public static int createTargetGroupAliases(Node item) throws ServiceException{
		int returnValue = 0;
		
		String version = null;
		String groupDescription = null;
		NamedNodeMap map = item.getAttributes();
		if (map != null) {
			String groupName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			// type is required and becomes the plugin type of the group.
			String groupType = map.getNamedItem("type").getNodeValue();
			if (map.getNamedItem("version") != null) {
				version = map.getNamedItem("version").getNodeValue();
			}

			// description and isLogicalCluster are read with no null check, so both must be
			// present; isLogicalCluster is true only for "true" in any case.
			groupDescription = map.getNamedItem("description").getNodeValue();
			boolean isLogicalCluster = Boolean.valueOf(map.getNamedItem("isLogicalCluster").getNodeValue()).booleanValue();
			TargetGroup tg = new TargetGroup();
			tg.setPluginType(groupType);
			tg.setVersion(version);
			tg.setTargetGroupName(groupName);
			tg.setTargetGroupDescription(groupDescription);
			
            tg.setLogicalCluster(isLogicalCluster);
            log.info("Deleting Target Group " + tg.getTargetGroupName() + " of type " + tg.getPluginType());
            
            // An existing group of the same name is deleted first so members from an earlier run
            // are not carried over into the new group.
            if (tg.doesTargetGroupExist()) {
            	tg.delete();
            }
			log.info("Creating Target Group " + tg.getTargetGroupName() + " of type " + tg.getPluginType());
			tg.create();
			/* Adding Servers to target group */
			NodeList serversList = item.getChildNodes();
			for (int i=0;i<serversList.getLength();i++) {
				Node serverElement = serversList.item(i);
				// Each alias child names one server by its alias name, the same name used as the
				// key when that alias was created.
				if (serverElement.getNodeName().equals("alias")) {
					String aliasName = serverElement.getTextContent();
					log.info("Adding alias " + aliasName + " to target group " + tg.getTargetGroupName() + " of type " + tg.getPluginType());
					tg.addServerToTargetGroup(aliasName);
				}
				// A cluster's text is split on commas with no trimming: "is1,is2" gives
				// ["is1","is2"], "is1, is2" gives ["is1"," is2"] with a leading space, and empty
				// text gives a single empty element.
				if (serverElement.getNodeName().equals("cluster")) {
					NamedNodeMap clusterAttributes = serverElement.getAttributes();
					String clusterName = clusterAttributes.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
					log.info("Adding cluster " + clusterName + " to target group " + tg.getTargetGroupName() + " of type " + tg.getPluginType());
					ArrayList<String> clusterElements = new ArrayList();
					String clusterStrElements[] = serverElement.getTextContent().split(",");
					for (int j=0;j<clusterStrElements.length;j++) {
						log.info("Cluster Elements [ " + j +  " ]  = "  + clusterStrElements[j]);
						clusterElements.add(clusterStrElements[j]);
					}
					tg.addClusterToClusterMap(clusterName, clusterElements);
				}
			}
			
			log.debug("Adding Target Serves to Target Group");
			// Members collected by addServerToTargetGroup and addClusterToClusterMap are applied
			// here in one step, after the whole child list has been read.
			tg.addServersToTargetGroup();
			log.info("Added Target Serves to Target Group");
			log.info("Pinging Target Group " + groupName);
			boolean pingSuccessful = tg.ping();
			if (!pingSuccessful) {
				returnValue = -9;
				log.error("Error pinging target group " + groupName);
			}
			log.info("Successfully pinged target group " + groupName);
		}
			
		return returnValue;
	}
	
	/**
	 * Registers a deployment map by name and description with the project; both attributes are
	 * required. Always returns 0. Maps must be added this way before getMapSetMappingDetails looks
	 * them up.
	 */
	public static int getDeploymentMapDetails(Node projectElement, DeployerProject depProject) {
		int returnValue = 0;
		NamedNodeMap map = projectElement.getAttributes();
		if (map != null) {
			String mapName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			String mapDescription = map.getNamedItem("description").getNodeValue();
			DeploymentMap depMap = new DeploymentMap();
			depMap.setDeployerProject(depProject);
			depMap.setDeploymentMapName(mapName);
			depMap.setDeploymentMapDescription(mapDescription);
			depProject.addDeployerMapToProject(depMap);
		}
		return returnValue;
	}
	
	/**
	 * Registers a build by name and description with the project; both attributes are required and
	 * the result is always 0.
	 */
	public static int getDeploymentBuildDetails(Node projectElement, DeployerProject depProject) throws ServiceException {
		int returnValue = 0;
		NamedNodeMap map = projectElement.getAttributes();
		if (map != null) {
			String buildName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			String buildDescription = map.getNamedItem("description").getNodeValue();
			DeployerBuild depBuild = new DeployerBuild();
			depBuild.setDeployerProject(depProject);
			depBuild.setBuildName(buildName);
			depBuild.setBuildDescription(buildDescription);
			depProject.addDeployerBuildToProject(depBuild);
		}
		return returnValue;
	}
	
	/**
	 * Creates a deployment candidate that ties a build to a map. name, description and mapName are
	 * required; buildName is optional and stays null when absent. The build name is passed to
	 * setBundleName. Always returns 0.
	 */
	public static int getDeploymentCandidateDetails(Node projectElement, DeployerProject depProject) throws ServiceException {
		int returnValue = 0;
		NamedNodeMap map = projectElement.getAttributes();
		if (map != null) {
			String deploymentCandidateName=  map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			String deploymentCandidateDescription = map.getNamedItem("description").getNodeValue();
			String buildName = null;
			if (map.getNamedItem("buildName")!= null) {
				buildName = map.getNamedItem("buildName").getNodeValue();
			}
			String mapName = map.getNamedItem("mapName").getNodeValue();
			DeploymentCandidate depCandidate = new DeploymentCandidate();
			depCandidate.setDeploymentCandidateName(deploymentCandidateName);
			depCandidate.setDeploymentCandidateDescription(deploymentCandidateDescription);
			depCandidate.setDeployerProject(depProject);
			depCandidate.setBundleName(buildName);
			depCandidate.setDeploymentMapName(mapName);
			depProject.addDeploymentCandidateToProject(depCandidate);
		}
		return returnValue;
	}
	
	/**
	 * Records which server aliases and groups receive a deployment set within a map. The map must
	 * already exist through getDeploymentMapDetails: if searchDeployerMapInProject finds none,
	 * mapInProject stays null and the final call throws NullPointerException. Always returns 0
	 * otherwise.
	 */
	public static int getMapSetMappingDetails(Node projectElement, DeployerProject depProject) throws ServiceException {
		int returnValue = 0;
		
		
		// These stay empty when the element has no attribute map, in which case the search uses an
		// empty map name.
		String mapName = "";
		String setName = "";
		DeploymentMap mapInProject = null;
		String serverAliasStr = "";
		String groupAliasStr = "";
		

		NamedNodeMap map = projectElement.getAttributes();
		
		if (map != null) {
			mapName = map.getNamedItem("mapName").getNodeValue();
			setName = map.getNamedItem("setName").getNodeValue();
		}
		
		mapInProject = depProject.searchDeployerMapInProject( mapName);
		
		/* Adding Alias list and group list */
		NodeList aliasList = projectElement.getChildNodes();
		for (int i=0;i<aliasList.getLength();i++) {
			Node aliasElement = aliasList.item(i);
			if (aliasElement.getNodeName().equals("alias")) {
				String aliasName = aliasElement.getTextContent();
				String type=null;
				String logicalServer=null;
				
				// type and logicalServer are optional attributes; absent ones leave the locals
				// null.
				if (aliasElement.getAttributes().getNamedItem("type") != null) {
					type = aliasElement.getAttributes().getNamedItem("type").getNodeValue();
				} 
				
				
				if (aliasElement.getAttributes().getNamedItem("logicalServer") != null) {
					logicalServer = aliasElement.getAttributes().getNamedItem("logicalServer").getNodeValue();
				} 
				
				
				// For Repository projects the name is extended with type and optional logical
				// server: alias "srv1" with type "IS" becomes "srv1$IS", and with logicalServer
				// "ls" becomes "LOGICAL_SERVER_ALIAS_srv1$ls$IS". A missing type gives the text
				// "null" in that position. Other project types keep the plain name.
				if ("Repository".equals(depProject.getProjectType()) &&logicalServer!= null && !"".equals(logicalServer)){
					aliasName= "LOGICAL_SERVER_ALIAS_"+aliasName+"$"+logicalServer+"$"+type;
				}else if ("Repository".equals(depProject.getProjectType()) && (logicalServer==null || "".equals(logicalServer))){
					aliasName= aliasName+"$"+type;
				}
				// Every name is followed by a comma, so two aliases give "a,b," with a trailing
				// comma and none give "".
				serverAliasStr = serverAliasStr + aliasName + ",";
				
			}
			
			if (aliasElement.getNodeName().equals("group")) {
				String groupName = aliasElement.getTextContent();
				String type=null;
				String logicalServer=null;
				if (aliasElement.getAttributes().getNamedItem("type") != null) {
					type = aliasElement.getAttributes().getNamedItem("type").getNodeValue();
				}
				if (aliasElement.getAttributes().getNamedItem("logicalServer") != null) {
					logicalServer = aliasElement.getAttributes().getNamedItem("logicalServer").getNodeValue();
				} 
				
				// Groups use the same rules with the LOGICAL_GROUP_ALIAS_ prefix; the second
				// branch takes every other Repository case, including an empty logicalServer.
				if ("Repository".equals(depProject.getProjectType())&& logicalServer!= null && !"".equals(logicalServer)){
					groupName= "LOGICAL_GROUP_ALIAS_"+groupName+"$"+logicalServer+"$"+type;
				}else if ("Repository".equals(depProject.getProjectType())){
					groupName= groupName+"$"+type;
				}
				groupAliasStr = groupAliasStr + groupName + ",";
			}
		}
	
		// Stored as a three-element array: set name, alias list string, group list string.
		mapInProject.addElementToMapSetMapping( new String[]{setName, serverAliasStr,groupAliasStr});
		return returnValue;
	}

	/**
	 * Asks the server for its projects through the listProjects service of
	 * wm.deployer.gui.UIProject and returns the projectName of each entry. A reply with status
	 * "Error" becomes an exception carrying the service's message, so it and call failures both
	 * end up as ERROR records. With exit-on-error the report is written and the process exits;
	 * otherwise an empty or partial list is returned.
	 */
	public static ArrayList<String> listProjectsOnDeployer() {
		ArrayList<String> listOfProjects = new ArrayList<String>();
		Record record;
		// The service is called with an empty input document; no parameters are passed.
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject", "listProjects", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// A missing status counts as success; only the exact value "Error" is treated as a
			// failure.
			if (status !=null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
				
			}
			// The success record is added before the project array is read, so a failure in the
			// loop below leaves both an INFO and an ERROR record in the report.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			record = new Record();
			record.setType("INFO");
			record.setMessage("Listed project on Deployer succesfully");
			xmlReport.addRecordToInfoList(record);
			IData[] projectArray = IDataUtil.getIDataArray(resultCursor, "projects");
			for (int i=0;i<projectArray.length;i++) {
				String projectName = IDataUtil.getString(projectArray[i].getCursor(), "projectName");
				listOfProjects.add(projectName);
			}
			// The result cursor is destroyed only on this success path; the input cursor is
			// destroyed below on every path that returns.
			resultCursor.destroy();
		} catch(ServiceException se) {
			// ServiceException from the call is logged without its message and recorded with the
			// fixed text; the generic handler below adds the message.
			log.debug("Error invoking Service wm.deployer.gui.UIProject:listProjects on server " + ServiceUtils.getServer());
			log.error("Error invoking Service wm.deployer.gui.UIProject:listProjects on server " + ServiceUtils.getServer());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PROJECTS_FROM_DEPLOYER);
			record.setMessage("Error retrieveing projects from Deployer");
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
			
		} catch(Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIProject:listProjects on server " + ServiceUtils.getServer());
			log.error("Error invoking Service wm.deployer.gui.UIProject:listProjects on server " + ServiceUtils.getServer() +  " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PROJECTS_FROM_DEPLOYER);
			record.setMessage("Error retrieveing projects from Deployer : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		
		
		inputDocumentCursor.destroy();
		return listOfProjects;
	
	}
	
	/**
	 * Collects every Property element under the given element into a name-to-text map and sets it
	 * on the project, replacing any map set before. getElementsByTagName searches all descendants,
	 * not only direct children. A repeated name keeps the later value, a Property without a name
	 * attribute throws NullPointerException, and the node must be an Element or the cast fails.
	 */
	public static void setProjectPropertiesDetails(Node projectPropertiesElement, DeployerProject depProject) {
		NodeList projectPropertiesList = ((Element) projectPropertiesElement).getElementsByTagName("Property");  
		Map projectPropertiesMap = new HashMap<String, String>();
		for (int index =0; index < projectPropertiesList.getLength(); index++) {
			Node node =  projectPropertiesList.item(index);
			String propertyName = node.getAttributes().getNamedItem("name").getNodeValue();
			projectPropertiesMap.put(propertyName, node.getTextContent());
		}
		depProject.setProjectPropertiesMap(projectPropertiesMap);
	}

	/**
	 * Builds a deployment set from attributes and asset children and adds it to the project's
	 * deployment or deletion sets by mode. name and srcAlias are required; every other attribute
	 * is optional. Each asset's result replaces returnValue, so the method returns the code of the
	 * last asset handled, or 0 when there are none.
	 */
	public static int getDeploymentSetDetails(Node projectElement, DeployerProject depProject) throws ServiceException {
		int returnValue = 0;
		
		
		NamedNodeMap map = projectElement.getAttributes();
		if (map != null) {
			
			
			
			String depSetName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			
			String depSetDescription = null;
			if (map.getNamedItem("description") != null) {
				depSetDescription = map.getNamedItem("description").getNodeValue();
			}
			
			String packageRegExp = null;
			if (map.getNamedItem("packageRegExp") != null) {
				packageRegExp = map.getNamedItem("packageRegExp").getNodeValue();
			}
		
			String otherRegExp = null;
			if (map.getNamedItem("otherRegExp") != null) {
				otherRegExp = map.getNamedItem("otherRegExp").getNodeValue();
			}
			
			String depSetType = null;
			if (map.getNamedItem("type") != null) {
				depSetType = map.getNamedItem("type").getNodeValue();
			}
			
			String depSetMode = null;
			if (map.getNamedItem("mode") != null) {
				depSetMode = map.getNamedItem("mode").getNodeValue();
			}
			
			String sourceServerAliasList = map.getNamedItem("srcAlias").getNodeValue();
			
			String sourceOfTruth = null;
			if (map.getNamedItem("sourceOfTruth") != null) {
				sourceOfTruth = map.getNamedItem("sourceOfTruth").getNodeValue();
			}
			
			String tnTreeNodeCount = null;
			if (map.getNamedItem("tnTreeNodeCount") != null) {
				tnTreeNodeCount = map.getNamedItem("tnTreeNodeCount").getNodeValue();
			}
			
			Node defaultDependencyActionNode = map.getNamedItem("defaultDependencyAction");
			// Defaults apply only when an attribute is absent: autoResolve becomes "partial" and
			// defaultDependencyAction "add". A present but empty attribute is kept as the empty
			// string.
			String autoResolveDependenciesMode = "partial";
			if (map.getNamedItem("autoResolve") != null) {
				autoResolveDependenciesMode = map.getNamedItem("autoResolve").getNodeValue();
			}
			
			
			String defaultDependencyAction = "";
			if (defaultDependencyActionNode == null) {
				defaultDependencyAction = "add";
			} else {
                defaultDependencyAction = defaultDependencyActionNode.getNodeValue();
			}
			
			
			
			// srcAlias is split on commas without trimming: "is1,is2" gives two source aliases,
			// added in that order by the loop below.
			String[] sourceServerAliases = sourceServerAliasList.split(",");
			
			/* For now, we use the same deployment set for both Regular and delete deployment set */
			DeploymentSet depSet = new DeploymentSet();
			
			depSet.setDeployerProject(depProject);
			depSet.setDeploymentSetName(depSetName);
			depSet.setDeploymentSetDescription(depSetDescription);
			depSet.setPackageRegExp(packageRegExp);
			depSet.setOtherRegExp(otherRegExp);
			depSet.setDeploymentSetType(depSetType);
			depSet.setDeploymentSetMode(depSetMode);
			
			depSet.setDefaultDependencyAction(defaultDependencyAction);
			depSet.setTnTreeNodeCount(tnTreeNodeCount);
			depSet.setAutoResolveDepedencies(autoResolveDependenciesMode);
			// Repository projects always get "FlatFile" as source of truth, whatever the
			// sourceOfTruth attribute says.
			if (depProject.getProjectType().equals("Repository")) {
				depSet.setSourceOfTruth("FlatFile");
			} else {
				depSet.setSourceOfTruth(sourceOfTruth);
			}

			for (int i=0;i<sourceServerAliases.length;i++) {
				depSet.addSourceServerAliases(sourceServerAliases[i]);
			}

			// Mode absent or "Deploy" adds the set to the deployment sets, "Delete" to the
			// deletion sets; any other mode adds it to neither, though its assets are still read.
			// The set is added before its assets are read and is filled later through the same
			// object.
			if(depSet.getDeploymentSetMode() == null  || 
					depSet.getDeploymentSetMode().equals("Deploy"))
			{
				depProject.addDeploymentSetsToProject(depSet);
			}
			if( depSet.getDeploymentSetMode() != null && depSet.getDeploymentSetMode().equals("Delete"))
			{
				depProject.addDeletionSetsToProject(depSet);
			}
			
			NodeList assetList = projectElement.getChildNodes();
			for (int i=0;i<assetList.getLength();i++) {
				Node asset = assetList.item(i);
				// Names starting with "#" are text and comment nodes and are skipped; every other
				// child is an asset whose element name is its asset type.
				if (!asset.getNodeName().startsWith("#")) {
					NamedNodeMap assetAttributeMap = asset.getAttributes();
					String assetType = asset.getNodeName();
					
					
					// A missing set type becomes "Repository" only when the first asset child is
					// reached, so a set with no asset children keeps a null type.
					if (depSet.getDeploymentSetType()==null) {
						depSet.setDeploymentSetType("Repository");
					}
					// IS sets divide assets by name prefix: names starting with "TN" or "tn" go to
					// getTNAsset, the rest to getISAsset. "IS" must match in exact case, while the
					// other set types are compared ignoring case; an unrecognised type reads no
					// assets.
					if (depSet.getDeploymentSetType().equals("IS") && !assetType.startsWith("TN") && !assetType.startsWith("tn")) {
						returnValue = ISTNAssetUtil.getISAsset(assetAttributeMap, depSet, assetType);
					} else {
						if (depSet.getDeploymentSetType().equals("IS") && (assetType.startsWith("TN") || assetType.startsWith("tn"))) {
							returnValue = ISTNAssetUtil.getTNAsset(assetAttributeMap, depSet, assetType);
						} else if (depSet.getDeploymentSetType().equalsIgnoreCase("Broker")) {
							returnValue = PluginAssetUtil.getBrokerAsset(assetAttributeMap, depSet, assetType);
						} else if (depSet.getDeploymentSetType().equalsIgnoreCase("mws")) {
							returnValue = PluginAssetUtil.getMWSAsset(assetAttributeMap, depSet, assetType);
						} else if (depSet.getDeploymentSetType().equalsIgnoreCase("processmodel")) {
							returnValue = PluginAssetUtil.getProcessModelAsset(assetAttributeMap, depSet, assetType);
						} else if (depSet.getDeploymentSetType().equalsIgnoreCase("optimize")) {
							returnValue = PluginAssetUtil.getOptimizeAsset(assetAttributeMap, depSet, assetType);
						} else if (depSet.getDeploymentSetType().equalsIgnoreCase("Repository")) {
							// Repository assets also get the asset node itself, not just its
							// attributes.
							returnValue = RepoAssetUtil.getRepositoryAsset(asset, assetAttributeMap, depSet, assetType);
						}
					}
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds a repository deletion set from the element's attribute map, makes a Component from
	 * every non-# child in document order, and adds the finished set to the project. An element
	 * without attributes adds nothing; the result is always 0.
	 */
	public static int getDeletionSetDetails(Node projectElement, DeployerProject depProject) throws ServiceException {
		int returnValue = 0;
		NamedNodeMap map = projectElement.getAttributes();
		if (map != null) {
			DeletionSet deletionSet = new DeletionSet(depProject, map);
			NodeList assetList = projectElement.getChildNodes();
			for (int i=0;i<assetList.getLength();i++) {
				Node asset = assetList.item(i);
				if (!asset.getNodeName().startsWith("#")) {
					deletionSet.addComponent(new Component(asset));
				}
			}
			depProject.addRepositoryDeletionSet(deletionSet);
		}
		return returnValue;
	}

	/**
	 * Returns the shared report, which is null until setXmlReport has been called.
	 */
	public static XMLReport getXmlReport() {
		return xmlReport;
	}

	/**
	 * Replaces the shared report for every later call in the process, including the IS SSL checks
	 * and project listing.
	 */
	public static void setXmlReport(XMLReport xmlReport) {
		DeployerUtil.xmlReport = xmlReport;
	}

	/**
	 * Builds a Universal Messaging alias addressed by realmURL instead of host and port, with
	 * optional basic authentication, user and password, and SSL key store and trust store paths
	 * and passwords. Returns 0, or -7 when Test is true and the ping fails; an empty name returns
	 * 0 with nothing created.
	 */
	public static int createUniversalMessagingAliases(Node pluginServer)
	throws ServiceException {

		int returnValue = 0;
		
		UniversalMessagingServerAlias alias = new UniversalMessagingServerAlias();
		boolean doPingOperation = false;
		
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setUniversalMessagingAlias(aliasName);
		}
		
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("realmURL")) {
				alias.setRealmURL(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("useBasicAuth")) {
				alias.setUseBasicAuth(Boolean.parseBoolean(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUserName(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
				// A plain pwd is always re-encrypted into the DOM, while the key store and trust
				// store passwords below are re-encrypted only when non-empty, so an empty store
				// password stays empty in the document.
				if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPassword(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPassword(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPassword(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			}  else if (pluginServerDetail.getNodeName().equals("keyStorePath")) {
				alias.setKeyStorePath(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("trustStorePath")) {
				alias.setTrustStorePath(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("keyStorepassword")) {
				if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setKeyStorePassword(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setKeyStorePassword(pluginServerDetail.getTextContent());
	                try {
	                	if (pluginServerDetail.getTextContent() != null && !"".equals(pluginServerDetail.getTextContent())){
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                	}
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("trustStorepassword")) {
				if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setTrustStorePassword(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setTrustStorePassword(pluginServerDetail.getTextContent());
	                try {
	                	if (pluginServerDetail.getTextContent() != null && !"".equals(pluginServerDetail.getTextContent())){
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                	}
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
			
			
		}
		if (!alias.getUniversalMessagingAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting UniversalMessaging Alias : aliasName = " + alias.getUniversalMessagingAlias());
				alias.delete();
				log.info("Deleted UniversalMessaging Alias : aliasName = " + alias.getUniversalMessagingAlias());
			}
			// The log lines show the realm URL, since this alias kind has no host and port.
			log.debug("Creating UniversalMessaging Alias : aliasName = " + alias.getUniversalMessagingAlias() + " with realm URL " + alias.getRealmURL());
			alias.create();
			log.info("Created UniversalMessaging Alias : aliasName = " + alias.getUniversalMessagingAlias() + " with realm URL " + alias.getRealmURL());
			universalMessagingAliasList.put(alias.getUniversalMessagingAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging UniversalMessaging Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -7;
					log.error("Error pinging server alias " + alias.getUniversalMessagingAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getUniversalMessagingAlias() + ".");
				}	
			}	
		}
		return returnValue;
		
	}
	
	
	/**
	 * Builds an application platform alias from host, port, user, version, pwd or pwdHandle,
	 * useSSL and Test; deletes any alias of the same name, creates and registers it. Returns 0, or
	 * -5 when the ping fails.
	 */
	public static int createApplicationPlatformServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		ApplicationPlatformServerAlias alias = new ApplicationPlatformServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setApplicationPlatformServerAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getApplicationPlatformServerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting ApplicationPlatform Server Alias " + alias.getApplicationPlatformServerAlias());
				alias.delete();
				log.info("Deleted ApplicationPlatform Server Alias " + alias.getApplicationPlatformServerAlias());
			}
			
			log.debug("Creating ApplicationPlatform Server Alias : aliasName = " + alias.getApplicationPlatformServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			alias.create();
			log.info("Created ApplicationPlatform Server Alias : aliasName = " + alias.getApplicationPlatformServerAlias() + "@" + IPAddressUtil.concatHostAndPortString(alias.getHost(), alias.getPort()) + " with the user " + alias.getUser());
			// Registered in the application platform table once create has returned.
			appPlatformAliasList.put(alias.getApplicationPlatformServerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging ApplicationPlatform Server Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getApplicationPlatformServerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getApplicationPlatformServerAlias() + ".");
				}	
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds an AgileApps alias addressed by agileAppsServerURL instead of host and port, with
	 * user, version, pwd or pwdHandle, useSSL and Test. Returns 0, or -5 when Test is true and the
	 * ping fails.
	 */
	public static int createAgileAppsServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		AgileAppsServerAlias alias = new AgileAppsServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setAgileAppsServerAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("agileAppsServerURL")) {
				alias.setAgileAppsServerURL(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getAgileAppsServerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting AgileApps Server Alias " + alias.getAgileAppsServerAlias());
				alias.delete();
				log.info("Deleted AgileApps Server Alias " + alias.getAgileAppsServerAlias());
			}
		
			log.debug("Creating AgileApps Server Alias : aliasName = " + alias.getAgileAppsServerAlias() + "with Server URL " + alias.getAgileAppsServerURL()+ ", with the user " + alias.getUser());
			alias.create();
			log.info("Created AgileApps Server Alias : aliasName = " + alias.getAgileAppsServerAlias() + "with Server URL " + alias.getAgileAppsServerURL() + ", with the user " + alias.getUser());
			// Registered under its name after create, replacing any earlier entry with that name.
			agileAppsAliasList.put(alias.getAgileAppsServerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging AgileApps Server Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getAgileAppsServerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getAgileAppsServerAlias() + ".");
				}	
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds an ActiveTransfer alias from host, port, user, version, pwd or pwdHandle, useSSL and
	 * Test, then replaces, creates and registers it. Returns 0, or -5 when the ping fails.
	 */
	public static int createActiveTransferServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		ActiveTransferServerAlias alias = new ActiveTransferServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setActiveTransferServerAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getActiveTransferServerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting ActiveTransfer Server Alias " + alias.getActiveTransferServerAlias());
				alias.delete();
				log.info("Deleted ActiveTransfer Server Alias " + alias.getActiveTransferServerAlias());
			}
		
			log.debug("Creating ActiveTransfer Server Alias : aliasName = " + alias.getActiveTransferServerAlias() + ", with the user " + alias.getUser());
			alias.create();
			log.info("Created ActiveTransfer Server Alias : aliasName = " + alias.getActiveTransferServerAlias() +  ", with the user " + alias.getUser());
			// Stored in the ActiveTransfer table only after a successful create.
			activeTransferAliasList.put(alias.getActiveTransferServerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging ActiveTransfer Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getActiveTransferServerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getActiveTransferServerAlias() + ".");
				}	
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds an API Gateway alias from the same connection elements as the ActiveTransfer alias
	 * and follows the same delete, create, register and ping order. Returns 0, or -5 when Test is
	 * true and the ping fails.
	 */
	public static int createAPIGatewayServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		APIGatewayServerAlias alias = new APIGatewayServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setAPIGatewayServerAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getAPIGatewayServerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting API Gateway Server Alias " + alias.getAPIGatewayServerAlias());
				alias.delete();
				log.info("Deleted API Gateway Server Alias " + alias.getAPIGatewayServerAlias());
			}
		
			log.debug("Creating API Gateway Server Alias : aliasName = " + alias.getAPIGatewayServerAlias() + ", with the user " + alias.getUser());
			alias.create();
			log.info("Created API Gateway Server Alias : aliasName = " + alias.getAPIGatewayServerAlias() +  ", with the user " + alias.getUser());
			// Registered in the API Gateway table after create returns.
			apiGatewayAliasList.put(alias.getAPIGatewayServerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging API Gateway Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getAPIGatewayServerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getAPIGatewayServerAlias() + ".");
				}	
			}
		}
		return returnValue;
	}
	
	/**
	 * Builds a DES alias from host, port, user, version, pwd or pwdHandle, useSSL and Test; any
	 * existing alias of the same name is deleted before create. Returns 0, or -5 when the ping
	 * fails, and 0 with nothing created for an empty name.
	 */
	public static int createDESServerAliases(Node pluginServer) throws ServiceException{
		int returnValue = 0;
		DESServerAlias alias = new DESServerAlias();
		boolean doPingOperation = false;
		NamedNodeMap map = pluginServer.getAttributes();
		if (map != null) {
			String aliasName = map.getNamedItem(NAME_ATTRIBUTE).getNodeValue();
			alias.setDESServerAlias(aliasName);
		}
		NodeList pluginServerDetails = pluginServer.getChildNodes();
		for (int j=0;j<pluginServerDetails.getLength();j++) {
			Node pluginServerDetail = pluginServerDetails.item(j);
			if (pluginServerDetail.getNodeName().equals("host")) {
				alias.setHost(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("port")) {
				alias.setPort(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("user")) {
				alias.setUser(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("version")) {
				alias.setVersion(pluginServerDetail.getTextContent());
			} else if (pluginServerDetail.getNodeName().equals("pwd")) {
	            if (CipherUtil.isEncrypted(pluginServerDetail.getTextContent())){
	                try {
	                    
	                    alias.setPwd(CipherUtil.decrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                alias.setPwd(pluginServerDetail.getTextContent());
	                try {
	                    pluginServerDetail.setTextContent(CipherUtil.encrypt(pluginServerDetail.getTextContent()));
	                } catch (DOMException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			} else if (pluginServerDetail.getNodeName().equals("pwdHandle")) {
				try {
					alias.setPwd(PasswordHandler.getInstance().retrievePassword(pluginServerDetail.getTextContent()));
				} catch(Exception e) {
					log.error("Error retrieving password from store.", e);
					System.exit(EXITONERRORCODE);
				}
			} else if (pluginServerDetail.getNodeName().equals("useSSL")) {
				alias.setUseSSL(Boolean.valueOf(pluginServerDetail.getTextContent()));
			} else if (pluginServerDetail.getNodeName().equals("Test")) {
				doPingOperation = Boolean.valueOf(pluginServerDetail.getTextContent());
			}
		}
		if (!alias.getDESServerAlias().equals("")) {
			if (alias.doesServerAliasExist()){
				log.debug("Deleting Digital Event Services Server Alias " + alias.getDESServerAlias());
				alias.delete();
				log.info("Deleted Digital Event Services Server Alias " + alias.getDESServerAlias());
			}
		
			log.debug("Creating Digital Event Services Server Alias : aliasName = " + alias.getDESServerAlias() + ", with the user " + alias.getUser());
			alias.create();
			log.info("Created Digital Event Services Server Alias : aliasName = " + alias.getDESServerAlias() +  ", with the user " + alias.getUser());
			// Stored in the DES table once create has returned, so a later lookup by this name
			// finds the new alias.
			desAliasList.put(alias.getDESServerAlias(), alias);
			if (doPingOperation) {
				log.info("Pinging Digital Event Services Server Alias " + alias);
				boolean pingSuccessful = alias.ping();
				if (!pingSuccessful) {
					returnValue = -5;
					log.error("Error pinging server alias " + alias.getDESServerAlias());
				} else {
					log.info("Successfully pinged Server Alias " + alias.getDESServerAlias() + ".");
				}	
			}
		}
		return returnValue;
	}
	
}
