/*
 * Models one Integration Server alias held on a Deployer server and wraps the remote service calls
 * that create, delete, ping and read from that alias. Each remote method builds an IData input
 * document through a cursor and calls ServiceUtils.executeService or
 * ServiceUtils.executeServiceOnServerAlias. It then reads keys from the result and adds INFO or
 * ERROR records to the shared report returned by DeployerUtil.getXmlReport(). On many failure
 * paths, when DeployerSpec.getExitOnError() is set, the report is written and the JVM exits with
 * EXITONERRORCODE, so the method never returns. Connection fields and the inherited aliasName must
 * be set before create(), and every listing call targets aliasName. The instance keeps two pieces
 * of state across calls: the services list, rebuilt by listISServices, and the ISRequestResults
 * cache of package-content lookups.
 */
package com.zallador.webm.deployer.automation.infra;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.dao.DeployerSpec;
import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ServiceUtils;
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
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import source.com.zallador.webm.deployer.automation.infra.ISRequest;

/**
 * IS Server Alias class. Represents a IS Server Alias present on a target
 * server Extends ServerAlias
 */
public class ISServerAlias extends ServerAlias {
	private static Logger log = Logger.getLogger(ISServerAlias.class);

	/**
	 * IS Host
	 */
	private String host = "";

	/**
	 * IS Port
	 */
	private String port = "";

	/**
	 * IS User
	 */
	private String user = "";

	/**
	 * IS Password
	 */
	private String pwd = "";

	/**
	 * SSL flag
	 */
	private boolean useSSL = false;

	/**
	 * Keystore Alias
	 */
	private String keyStoreAlias = "";

	/**
	 * Key Alias
	 */
	private String keyAlias = "";

	/**
	 * ACL name
	 */
	private String acl = "";

	/**
	 * Flag to indicate if WMDeployerResource should be installed
	 */
	private boolean installDeployerResource = false;

	/**
	 * List of services in the source
	 */
	private ArrayList<String> services = new ArrayList<String>();

	/**
	 * Map containing results of calls to IS
	 */
	private Map<ISRequest, IData[]> ISRequestResults = new HashMap<ISRequest, IData[]>();

	/**
	 * Fixes the plugin type to "IS&TN", which create() sends as the pluginType input.
	 * setPluginType can replace it before create() is called.
	 */
	public ISServerAlias() {
		pluginType = "IS&TN";
	}

	/**
	 * Gets the iS alias.
	 * 
	 * @return the iS alias
	 */
	public String getIsAlias() {
		// aliasName comes from ServerAlias and is the alias every remote call in this class
		// targets, so it must be set before any of them is used.
		return aliasName;
	}

	/**
	 * Sets the iS alias.
	 * 
	 * @param isAlias
	 *            the new iS alias
	 */
	public void setIsAlias(String isAlias) {
		// Writes the inherited aliasName. Because each input document reads the field at call
		// time, changing it between calls moves later calls to another alias. The cache entries
		// already in ISRequestResults stay keyed by the old name.
		this.aliasName = isAlias;
	}

	/**
	 * Gets the plugin type.
	 * 
	 * @return the plugin type
	 */
	public String getPluginType() {
		return pluginType;
	}

	/**
	 * Sets the plugin type.
	 * 
	 * @param pluginType
	 *            the new plugin type
	 */
	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	/**
	 * Gets the host.
	 * 
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets the host.
	 * 
	 * @param host
	 *            The host to set.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Gets the port.
	 * 
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port
	 *            The port to set.
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Gets the user.
	 * 
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the user.
	 * 
	 * @param user
	 *            The user to set.
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Gets the pwd.
	 * 
	 * @return the pwd
	 */
	public String getPwd() {
		// Returns the stored value unchanged, which may be in the form CipherUtil recognises as
		// encrypted. Only create() decrypts it, and only when CipherUtil.isEncrypted reports true.
		return pwd;
	}

	/**
	 * Sets the pwd.
	 * 
	 * @param pwd
	 *            The pwd to set.
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * Is use ssl.
	 * 
	 * @return true, if is use ssl
	 */
	public boolean isUseSSL() {
		// create() does not send this boolean itself. It turns it into the strings "yes" or "no"
		// under the "ssl" key.
		return useSSL;
	}

	/**
	 * Sets the use ssl.
	 * 
	 * @param useSSL
	 *            The useSSL to set.
	 */
	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	/**
	 * Gets the acl.
	 * 
	 * @return the acl
	 */
	public String getAcl() {
		return acl;
	}

	/**
	 * Sets the acl.
	 * 
	 * @param acl
	 *            The acl to set.
	 */
	public void setAcl(String acl) {
		this.acl = acl;
	}

	/**
	 * Checks if is install deployer resource.
	 * 
	 * @return true, if is install deployer resource
	 */
	public boolean isInstallDeployerResource() {
		// This flag only gates the method installDeployerResource(). When it is false, that method
		// makes no remote call and reports success.
		return installDeployerResource;
	}

	/**
	 * Sets the install deployer resource.
	 * 
	 * @param installDeployerResource
	 *            the new install deployer resource
	 */
	public void setInstallDeployerResource(boolean installDeployerResource) {
		this.installDeployerResource = installDeployerResource;
	}

	/**
	 * Gets the key store alias.
	 * 
	 * @return the key store alias
	 */
	public String getKeyStoreAlias() {
		return keyStoreAlias;
	}

	/**
	 * Sets the key store alias.
	 * 
	 * @param keyStoreAlias
	 *            The key store alias to set.
	 */
	public void setKeyStoreAlias(String keyStoreAlias) {
		this.keyStoreAlias = keyStoreAlias;
	}

	/**
	 * Gets the key alias.
	 * 
	 * @return the key alias
	 */
	public String getKeyAlias() {
		return keyAlias;
	}

	/**
	 * Sets the key alias.
	 * 
	 * @param keyAlias
	 *            the new key alias
	 */
	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	/**
	 * Creates the IS Alias
	 * 
	 */
	public boolean create() {
		// Starts true. Only the ServiceException branch clears it, so a failed password decryption
		// still leaves the method returning true if the service call itself succeeds.
		boolean createSuccessful = true;
		// The keys put below form the input contract of wm.deployer.Util:createISAliases. The
		// values are taken from the fields at call time, so setters must run first.
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "alias", aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "host", host);
		IDataUtil.put(inputDocumentCursor, "port", port);
		IDataUtil.put(inputDocumentCursor, "user", user);
		// An encrypted password is decrypted before sending, and a plain one is sent as is. If
		// CipherUtil.decrypt throws, the stack trace is printed, no "pass" key is put, and the
		// create call still goes ahead.
		if (CipherUtil.isEncrypted(pwd)) {
			try {
				IDataUtil.put(inputDocumentCursor, "pass",
						CipherUtil.decrypt(pwd));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			IDataUtil.put(inputDocumentCursor, "pass", pwd);
		}

		// getVersion() is inherited from ServerAlias. Its value is sent as runtimeVersion for the
		// new alias.
		IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());
		IDataUtil.put(inputDocumentCursor, "acl", acl);
		// The service expects the SSL setting as the strings "yes" or "no" rather than a boolean,
		// so useSSL=true becomes "yes".
		if (useSSL) {
			IDataUtil.put(inputDocumentCursor, "ssl", "yes");
		} else {
			IDataUtil.put(inputDocumentCursor, "ssl", "no");
		}
		IDataUtil.put(inputDocumentCursor, "keyStoreAlias", keyStoreAlias);
		IDataUtil.put(inputDocumentCursor, "keyAlias", keyAlias);
		// retryServer, keepalive and timeout are always sent with these fixed string values. No
		// field or setter in this class changes them.
		IDataUtil.put(inputDocumentCursor, "retryServer", "5");
		IDataUtil.put(inputDocumentCursor, "keepalive", "5");
		IDataUtil.put(inputDocumentCursor, "timeout", "1");
		try {
			// The result document is not inspected. Success is assumed whenever no
			// ServiceException is thrown, and that is the only case that adds the INFO record.
			ServiceUtils.executeService("wm.deployer.Util",
					"createISAliases", inputDocument);
			// The report is a shared object fetched from DeployerUtil. Records added here
			// accumulate with those from every other alias call until the report is written.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully created Integration Server alias "
					+ aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.Util:createISAliases on server "
					+ ServiceUtils.getServer());
			log.error("Error creating IS Server Alias " + aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_INTEGRATION_SERVER_ALIAS);
			record.setMessage("Error creating Integration Server Alias "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			// The report is written before exiting so that the error record just added is kept.
			// After System.exit the cursor is never destroyed and the method does not return.
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		// Only reached when the process has not exited, so the cursor is released on both the
		// success and the non-exiting failure path.
		inputDocumentCursor.destroy();
		return (createSuccessful);
	}

	public boolean delete() {
		// Starts true. Only an "Error" status or a ServiceException sets it to false.
		boolean deleteSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// The only input the delete service receives is the alias name.
		IDataUtil.put(inputDocumentCursor, "alias", aliasName);
		try {
			// Unlike create(), the result is checked. The service reports its outcome through
			// "status" and "message" strings rather than by throwing.
			IData result = ServiceUtils.executeService("wm.deployer.Util",
					"deleteISServerAlias", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			String message = IDataUtil.getString(resultCursor, "message");
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setMessage(message);
			// The status is matched case-insensitively, so "SUCCESS" counts as "Success". A status
			// that is neither, such as "Warning", adds no record and leaves deleteSuccessful true.
			if (status.equalsIgnoreCase("Success")) {
				record.setType("INFO");
				xmlReport.addRecordToInfoList(record);
			} else if (status.equalsIgnoreCase("Error")) {
				log.error("Error deleting IS Server Alias " + aliasName
						+ ".Message: " + message);
				record.setType("ERROR");
				xmlReport.addRecordToErrorList(record);
				deleteSuccessful = false;
			}

			// Exit-on-error is applied only when the status was "Error". A successful or
			// unrecognised status continues normally.
			if ((!deleteSuccessful) && (DeployerSpec.getExitOnError())) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		} catch (ServiceException se) {
			// The invocation itself failed. An ERROR record with its own error code replaces the
			// server message, since there is no result to read.
			log.debug("Error invoking Service wm.deployer.Util:deleteISServerAlias on server "
					+ ServiceUtils.getServer());
			log.error("Error deleting IS Server Alias " + aliasName);
			deleteSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_INTEGRATION_SERVER_ALIAS);
			record.setMessage("Error deleting Integration Server Alias "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}

		// Reached after either branch unless the process exited, so the input cursor is always
		// released on returning paths.
		inputDocumentCursor.destroy();
		return (deleteSuccessful);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Builds a multi-line summary between two banner lines: alias, host, port, user, a fixed
		// eight-asterisk mask in place of the password, then the SSL flag. For alias "dev", host
		// "h1", port "5555", user "u" and no SSL, the body lines are dev, h1, 5555, u, ********,
		// false.
		String returnString = "";
		returnString = returnString + "**********************\n";
		returnString = returnString + aliasName + "\n";
		returnString = returnString + host + "\n";
		returnString = returnString + port + "\n";
		returnString = returnString + user + "\n";
		returnString = returnString + "********" + "\n";
		returnString = returnString + useSSL + "\n";
		returnString = returnString + "**********************\n";
		return (returnString);
	}

	/*
	 * Installs WmDeployerResource on the IS Server Alias
	 * 
	 * @return true, if successful
	 */
	public boolean installDeployerResource() {
		// Stays true when the installDeployerResource flag is false, so callers get success
		// without any remote call being made.
		boolean installSuccessful = true;
		if (installDeployerResource) {

			log.debug("Installing WmDeployerResource on the IS Server Alias "
					+ aliasName);
			IData inputDocument = IDataFactory.create();
			IDataCursor inputDocumentCursor = inputDocument.getCursor();

			// The alias name is used as the key and "TARGET_INCL" as its value. This marks this
			// alias as an included target in the input to deployResourceToTargets.
			IDataUtil.put(inputDocumentCursor, aliasName, "TARGET_INCL");
			// Kept outside the try so the code after the catches can tell a failed invocation
			// (null) from a call that returned a document.
			IData result = null;
			try {
				result = ServiceUtils.executeService(
						"wm.deployer.UIDeployer", "deployResourceToTargets",
						inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				// An "Error" status is turned into an Exception carrying the server message so
				// that the generic catch below logs it. result is already assigned at that point,
				// so the follow-up check still runs and adds the ERROR record.
				if ((status != null) && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor,
							"message");
					throw new Exception(message);
				}
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.UIDeployer:deployResourceToTargets on server "
						+ ServiceUtils.getServer());
				log.error("Error installing WmDeployerResource on IS Server Alias "
						+ aliasName);
				installSuccessful = false;

			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.UIDeployer:deployResourceToTargets on server "
						+ ServiceUtils.getServer() + " : " + se.getMessage());
				log.error("Error installing WmDeployerResource on IS Server Alias "
						+ aliasName + " : " + se.getMessage());
				installSuccessful = false;

			}
			// Trace for status "Error": the exception is logged, installSuccessful becomes false,
			// then this branch sees a status that is not "Success" and files the ERROR record. A
			// null status is also treated as failure here.
			if (result != null) {
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				String message = IDataUtil.getString(resultCursor, "message");

				// The comparison is case-sensitive here, unlike in delete(). "success" in lower
				// case would be reported as an error.
				if ((status != null) && status.equals("Success")) {
					log.info("Installed WmDeployerResource on the IS Server Alias "
							+ aliasName);
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Installed WmDeployerResource on the IS Server Alias "
							+ aliasName);
					xmlReport.addRecordToInfoList(record);
				} else {
					installSuccessful = false;
					log.error("Error installing WmDeployerResource on the IS Server Alias "
							+ aliasName);
					log.error(message);
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("environment");
					record.setErrorCode(ErrorCode.ERROR_INSTALLING_WMDEPLOYER_RESOURCE_ON_INTEGRATION_SERVER_ALIAS);
					record.setMessage("Error installing WmDeployerResource on the IS Server Alias "
							+ aliasName);
					xmlReport.addRecordToErrorList(record);
				}
				// Releases the cursor opened on the result for this check. The one opened inside
				// the try is not reused.
				resultCursor.destroy();
			} else {

				// Reached only when the invocation threw a ServiceException. The ERROR record is
				// the same one used for a non-success status.
				installSuccessful = false;

				log.error("Error installing WmDeployerResource on the IS Server Alias "
						+ aliasName);
				log.error("Error installing WmDeployerResource on the IS Server Alias "
						+ aliasName);
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_INSTALLING_WMDEPLOYER_RESOURCE_ON_INTEGRATION_SERVER_ALIAS);
				record.setMessage("Error installing WmDeployerResource on the IS Server Alias "
						+ aliasName);
				xmlReport.addRecordToErrorList(record);
			}
			inputDocumentCursor.destroy();
		}
		return (installSuccessful);
	}

	/**
	 * Pings the IS alias.
	 * 
	 * @return true, if successful
	 */
	public boolean ping() {
		// Starts false. Only a non-null status exactly equal to "Success" sets it true.
		boolean pingSuccessful = false;
		log.debug("Pinging  IS Server Alias " + aliasName + " ");

		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// The ping service identifies the alias by "serverAlias", not the "alias" key used by
		// create and delete.
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			IData result = ServiceUtils.executeService(
					"wm.deployer.gui.server.IS", "ping", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			String message = IDataUtil.getString(resultCursor, "message");
			// On success the returned message is recorded as the version the alias reported. On
			// failure the same message is appended to the error text.
			if ((status != null) && status.equals("Success")) {
				log.debug("Successfully pinged " + aliasName + ". " + message);
				pingSuccessful = true;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged Integration Server Alias "
						+ aliasName + ". Version reported was " + message);
				xmlReport.addRecordToInfoList(record);
			} else {
				log.error("Error pinged " + aliasName + ". " + message);
				pingSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_PINGING_INTEGRATION_SERVER_ALIAS);
				record.setMessage("Error pinging Integration Server Alias "
						+ aliasName + ". " + message);
				xmlReport.addRecordToErrorList(record);
				// A negative ping ends the run when exit-on-error is set, after the ERROR record
				// has been written out with the report.
				if (DeployerSpec.getExitOnError()) {
					// Create the xml output
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit out
					System.exit(EXITONERRORCODE);
				}
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.server.IS:ping on server "
					+ ServiceUtils.getServer());
			log.error("Error pinging IS Server Alias "
					+ aliasName
					+ ". Check if the Server Alias "
					+ aliasName
					+ " is online.");
			pingSuccessful = false;
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (pingSuccessful);
	}

	/*
	 * List the TN objects of the specified type from the alias
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#listTNObjects
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IData[] listTNObjects(String projectName, String deploymentSetName,
			String assetType) {
		// Stays null if the service call fails without exiting, and that null is what the caller
		// receives.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// The project name, deployment set name (sent as "bundleName") and alias make up the
		// shared context put in every listing request in this class.
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		// Set default values
		IDataUtil.put(inputDocumentCursor, "attribs", "false");
		IDataUtil.put(inputDocumentCursor, "types", "false");
		IDataUtil.put(inputDocumentCursor, "rules", "false");
		IDataUtil.put(inputDocumentCursor, "flddefs", "false");
		IDataUtil.put(inputDocumentCursor, "profiles", "false");
		IDataUtil.put(inputDocumentCursor, "lookups", "false");
		IDataUtil.put(inputDocumentCursor, "tpas", "false");
		IDataUtil.put(inputDocumentCursor, "extflds", "false");
		IDataUtil.put(inputDocumentCursor, "securityData", "false");
		IDataUtil.put(inputDocumentCursor, "queues", "false");
		IDataUtil.put(inputDocumentCursor, "dls", "false");
		IDataUtil.put(inputDocumentCursor, "fp", "false");
		IDataUtil.put(inputDocumentCursor, "archivalSvcs", "false");
		// Request all object types
		IDataUtil.put(inputDocumentCursor, "all", "true");
		try {
			IData result = ServiceUtils.executeService(
					"wm.deployer.gui.TN", "listTNTypes", inputDocument);
			// Any assetType value is passed straight through as a result key. Which array comes
			// back depends entirely on the keys the service returns.
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, assetType);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			// The INFO record is added whenever the call does not throw, even if the array found
			// under assetType is null or empty.
			record.setMessage("Successfully retrieved TN plugin objects from TN server alias"
					+ aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.TN:listTNTypes on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of objects from TN Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving tn plugin objects of type from "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/**
	 * Lists the ports present on the IS Server Alias
	 */
	@Override
	public IData[] listISPorts(String projectName, String deploymentSetName,
			String assetType) {
		// Returns the array under "listeners", or null if the call fails without exiting.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// The same context keys as the other listing methods are sent, although listListeners is
		// invoked through executeServiceOnServerAlias with aliasName passed as the alias argument.
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			log.debug("Executing service wm.server.ports:listListeners");
			// Listing methods call executeServiceOnServerAlias with aliasName. create, delete,
			// ping and listTNObjects use executeService instead.
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.ports", "listListeners", aliasName,
					inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "listeners");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.ports:listListeners on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of ports from Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_PORTS);
			record.setMessage("Error retrieving ports from Integration Server "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/**
	 * Lists the Groups present on a IS
	 */
	@Override
	public IData[] listISGroups(String projectName, String deploymentSetName,
			String assetType) {
		// Returns the "groups" array from wm.server.access:groupList, or null when the call fails
		// without exiting.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.access", "groupList", aliasName, inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "groups");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.access:groupList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of groups from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_GROUPS);
			record.setMessage("Error retrieving groups from Integration Server"
					+ "from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#listISUsers
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IData[] listISUsers(String projectName, String deploymentSetName,
			String assetType) {
		// Returns the "users" array from wm.server.access:userList, or null when the call fails
		// without exiting.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.access", "userList", aliasName, inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "users");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.access:userList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of users from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// Unlike the sibling methods, the error code here is a literal rather than an
			// ErrorCode constant.
			record.setErrorCode(-87);
			record.setMessage("Error retrieving users of from Integration Server "
					+ "from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/**
	 * Lists the Scheduled Tasks present on a IS Server Alias
	 */
	@Override
	public IData[] listISTasks(String projectName, String deploymentSetName,
			String assetType) {
		// Returns regular and extended scheduled tasks concatenated in one array. It is null only
		// when the call fails without exiting.
		IData[] objectList = null;
		IData[] taskObjectList = null;
		IData[] extTaskObjectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.schedule", "getUserTaskList", aliasName,
					inputDocument);
			IDataCursor resultCursor = result.getCursor();
			taskObjectList = IDataUtil.getIDataArray(resultCursor, "tasks");
			extTaskObjectList = IDataUtil.getIDataArray(resultCursor,
					"extTasks");
			// A missing array counts as length 0, so the combined array is sized correctly even
			// when one or both keys are absent.
			int taskObjectListLength = (taskObjectList != null) ? taskObjectList.length
					: 0;
			int extTaskObjectListLength = (extTaskObjectList != null) ? extTaskObjectList.length
					: 0;
			// Example: 3 "tasks" and 2 "extTasks" give an array of 5, with tasks at indices 0 to 2
			// and extTasks at 3 and 4. If both are absent the result is an empty array, not null.
			objectList = new IData[taskObjectListLength
					+ extTaskObjectListLength];
			// A single running index is shared by both copy loops. That is what places the
			// extended tasks directly after the regular ones.
			int objectListIndex = 0;
			if (taskObjectList != null) {
				for (int i = 0; i < taskObjectList.length; i++) {
					objectList[objectListIndex] = taskObjectList[i];
					objectListIndex++;
				}
			}
			if (extTaskObjectList != null) {
				for (int i = 0; i < extTaskObjectList.length; i++) {
					objectList[objectListIndex] = extTaskObjectList[i];
					objectListIndex++;
				}
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.schedule:getUserTaskList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of Scheduled Tasks from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_TASKS);
			record.setMessage("Error retrieving Scheduled Tasks of type from "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		// The logged length falls back to 0 when objectList stayed null after a failed call.
		log.debug("Scheduled Service List Length = "
				+ ((objectList != null) ? objectList.length : 0));
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#listISExtendedSettings
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IData[] listISExtendedSettings(String projectName,
			String deploymentSetName, String assetType) {
		// Returns the "settings" array from getExtendedSettingsVisible, or null when the call
		// fails without exiting.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.query", "getExtendedSettingsVisible", aliasName,
					inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "settings");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.query:getExtendedSettingsVisible on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of Extended Settings from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_EXTENDED_SETTINGS);
			record.setMessage("Error retrieving Extended Settings of type from "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}

		inputDocumentCursor.destroy();
		return (objectList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#listISACLs(java
	 * .lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IData[] listISACLs(String projectName, String deploymentSetName,
			String assetType) {
		// Returns the "aclgroups" array from wm.server.access.adminui:aclList, or null when the
		// call fails without exiting.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.access.adminui", "aclList", aliasName,
					inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "aclgroups");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.access.adminui:aclList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of ACLS from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_ACLS);
			record.setMessage("Error retrieving ACLS of type from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#listISFiles(
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	@Override
	public IData[] listISFiles(String projectName, String deploymentSetName,
			String assetType, String[] topDirArray) {
		// Returns the "nodes" array describing files under the given top directories, or null on
		// any failure that does not exit.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			// topDirArray is passed through unchanged, and "recurse" is always "true", so each
			// directory's whole subtree is listed.
			IDataUtil.put(inputDocumentCursor, "topDirArray", topDirArray);
			IDataUtil.put(inputDocumentCursor, "recurse", "true");
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.deployer.resource.gui.IS", "getFileList", aliasName,
					inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// An "Error" status is turned into an Exception carrying the server message. Because
			// the throw comes before the assignment below, objectList stays null on this path.
			if ((status != null) && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "nodes");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.resource.gui.IS:getFileList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of Files from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_FILES);
			record.setMessage("Error retrieving Files of type from "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.resource.gui.IS:getFileList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of Files from  Integration Server Alias "
					+ aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_FILES);
			record.setMessage("Error retrieving Files of type from "
					+ aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#listISPackages
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IData[] listISPackages(String projectName,
			String deploymentSetName, String assetType) {
		// Returns the raw "packages" array from wm.server.packages:packageList, or null when the
		// call fails without exiting.
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.packages", "packageList", aliasName,
					inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "packages");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.packages:packageList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of packages from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_PACKAGES);
			record.setMessage("Error retrieving packages of type from "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return (objectList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#listISServices()
	 */
	@Override
	public ArrayList<String> listISServices(String projectName,
			String deploymentSetName, String assetType, String packageName) {
		// Looks up one named package on the alias, then collects the assets of type assetType
		// inside it into the services field, which is returned.
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);

		// Becomes true only when a package with exactly packageName is found among the non-"Wm"
		// packages.
		boolean isPackagePresentOnSource = false;

		try {
			IData result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.packages", "packageList", aliasName,
					inputDocument);
			IDataCursor resultCursor = result.getCursor();
			IData[] packagesArray = IDataUtil.getIDataArray(resultCursor,
					"packages");

			// Holds at most one package document, because the loop stops at the first match.
			// getAllServices reads its name from the "name" key.
			ArrayList packageList = new ArrayList();
			for (int i = 0; i < packagesArray.length; i++) {
				// Skip the wm packages
				String pkgName = IDataUtil.getString(
						packagesArray[i].getCursor(), "name");
				// Packages whose names start with "Wm" (case-sensitive) are skipped before
				// comparing. A requested name such as "WmPublic" therefore never matches and is
				// reported as missing.
				if (false == pkgName.startsWith("Wm")) {
					if (packageName.equals(pkgName)) {
						packageList.add(packagesArray[i]);
						isPackagePresentOnSource = true;
						break;
					}
				}
			}
			// Check if the package is present or not
			if (!isPackagePresentOnSource) {
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(-93);
				record.setMessage("Package " + packageName
						+ " not present on Source Alias "
						+ aliasName);
				xmlReport.addRecordToErrorList(record);
			}
			// The return value is not needed, because getAllServices fills the same services field
			// that this method returns.
			getAllServices(packageList, assetType);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.packages:packageList on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of packages from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_PACKAGES);
			record.setMessage("Error retrieving packages of type from "
					+ aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		// The instance field itself is returned, not a copy. A later call to listISServices clears
		// and refills the list the caller is holding.
		return (services);
	}

	/**
	 * Rebuilds services from the contents of each package in the list, keeping only nodes of
	 * assetType. Package contents are fetched once per alias and package and then served from
	 * ISRequestResults.
	 */
	private ArrayList<String> getAllServices(ArrayList packagesArray,
			String assetType) {
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// Clearing first means the result covers only the packages passed in this call, even
		// though the list object is shared across calls.
		services.clear();
		String serviceFolder = "wm.deployer.resource.gui.IS";
		String serviceName = "getTypedPackageContents";
		Iterator iterator = packagesArray.iterator();
		while (iterator.hasNext()) {
			IData object = (IData) iterator.next();
			// The package name is tried under "pkg_name", then "package", then "name", so
			// documents from different sources are accepted. Documents from packageList carry
			// "name".
			String packageName = IDataUtil.getString(object.getCursor(),
					"pkg_name");
			if (null == packageName) {
				packageName = IDataUtil
						.getString(object.getCursor(), "package");
			}
			if (null == packageName) {
				packageName = IDataUtil.getString(object.getCursor(), "name");
			}
			// One input document is reused for every package. Putting "packageName" again replaces
			// the previous value, so each call sees only the current package.
			IDataUtil.put(inputDocumentCursor, "packageName", packageName);
			IData[] nodes = null;
			String fullServiceName = serviceFolder + ":" + serviceName;
			// The cache key combines the service, the alias and the package. A hit depends on
			// ISRequest's equals and hashCode, which HashMap uses for containsKey.
			ISRequest request = new ISRequest(fullServiceName, aliasName,
					packageName);

			// The cache lives as long as this object and is never cleared. Package contents
			// changed on the server after the first lookup are not seen again.
			if (ISRequestResults.containsKey(request)) {
				log.debug("Getting a cached service call to " + fullServiceName
						+ " with package " + packageName
						+ " as a parameter on server "
						+ ServiceUtils.getServer());
				nodes = ISRequestResults.get(request);
			} else {
				try {
					log.debug("Invoking service " + fullServiceName
							+ " with package " + packageName
							+ " as a parameter on server "
							+ ServiceUtils.getServer());
					IData result = ServiceUtils.executeServiceOnServerAlias(
							serviceFolder, serviceName, aliasName,
							inputDocument);
					IDataCursor resultCursor = result.getCursor();
					nodes = IDataUtil.getIDataArray(resultCursor, "nodes");
					// Only successful calls are cached, so a package whose listing failed is
					// requested again on the next call.
					ISRequestResults.put(request, nodes);
				} catch (ServiceException se) {
					log.debug("Error invoking Service " + fullServiceName
							+ " on server " + ServiceUtils.getServer());
					log.error("Error listing package contents from Integration Server Alias "
							+ aliasName);
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("environment");
					record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_SERVICES);
					record.setMessage("Error listing package contents of package "
							+ packageName + " from " + aliasName);
					xmlReport.addRecordToErrorList(record);
					if (DeployerSpec.getExitOnError()) {
						// Create the xml output
						ProjectPlanExecutorXMLParser.createXMLReport();
						// Exit out
						System.exit(EXITONERRORCODE);
					}
				}
			}
			// nodes stays null when the package contents could not be listed
			for (int i = 0; nodes != null && i < nodes.length; i++) {
				// The node type is compared case-insensitively with assetType. Nodes with a null
				// type never match.
				if (assetType.equalsIgnoreCase(IDataUtil.getString(
						nodes[i].getCursor(), "type"))) {
					log.debug("Package = "
							+ packageName
							+ " &&&& Asset Name = "
							+ IDataUtil.getString(nodes[i].getCursor(),
									"fullName"));
					// Entries take the form package + "::" + fullName. For example, package "PkgA"
					// with node fullName "folder:svc" adds "PkgA::folder:svc".
					services.add(packageName
							+ "::"
							+ IDataUtil.getString(nodes[i].getCursor(),
									"fullName"));
				}
			}
		}
		inputDocumentCursor.destroy();
		return (services);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zallador.webm.deployer.automation.infra.ServerAlias#getUserTaskDetails
	 * (java.lang.String)
	 */
	@Override
	public IData getUserTaskDetails(String oid) {
		// Returns the whole result document of wm.server.schedule:getUserTask, or null when the
		// call fails without exiting.
		IData result = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// The scheduled task is identified only by its oid. The alias is supplied as the call
		// target, not as an input key.
		IDataUtil.put(inputDocumentCursor, "oid", oid);
		try {
			result = ServiceUtils.executeServiceOnServerAlias(
					"wm.server.schedule", "getUserTask", aliasName,
					inputDocument);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.server.schedule:getUserTask on server "
					+ ServiceUtils.getServer());
			log.error("Error getting details of scheduled service with oid "
					+ oid
					+ " from  Integration Server Alias "
					+ aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_SCHEDULED_SERVICES_DETAIL);
			record.setMessage("Error getting details of scheduled service with oid "
					+ oid + " from  Integration Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				// Create the xml output
				ProjectPlanExecutorXMLParser.createXMLReport();
				// Exit out
				System.exit(EXITONERRORCODE);
			}
		}
		return (result);
	}

}
