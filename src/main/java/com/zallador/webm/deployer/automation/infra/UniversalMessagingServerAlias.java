/*
 * Keeps the connection settings for one UniversalMessaging realm alias and creates, deletes or
 * pings that alias on the Deployer by calling wm.deployer.gui.UIPlugin services through
 * ServiceUtils. Each operation builds an IData input document, calls one service, reads the
 * "status" string from the result and adds an INFO or ERROR record to the shared XMLReport from
 * DeployerUtil. On failure the operation logs, returns false and, if DeployerSpec's exit-on-error
 * flag is set, writes the report and stops the JVM. Call the setters before create(), which reads
 * the fields at call time. delete() sends only the alias name and plugin type, and ping() sends
 * only the name with a fixed plugin type.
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

import org.apache.log4j.Logger;

public class UniversalMessagingServerAlias extends ServerAlias {

	private static Logger log = Logger.getLogger(UniversalMessagingServerAlias.class);
	/**
	 * The defaults are empty strings and false, so a field that was never set reaches the service
	 * as an empty value rather than null.
	 */
	private String realmURL="";
	private boolean useSSL=false;
	/**
	 * useBasicAuth is checked before useSSL in create(). If both are true, the password branch
	 * wins and useSSL goes to the service as false.
	 */
	private boolean useBasicAuth=false;
	/**
	 * The user name and password are sent only when useBasicAuth is true.
	 */
	private String userName = "";
	private String password = "";
	/**
	 * The store paths and passwords are sent only when useSSL is true and useBasicAuth is false.
	 */
	private String keyStorePath="";
	private String trustStorePath="";
	private String keyStorepassword="";
	private String trustStorepassword="";

	/**
	 * pluginType starts as "UniversalMessaging". create() and delete() send this field, while
	 * ping() sends its own literal, so a later setPluginType call affects only the first two.
	 */
	public UniversalMessagingServerAlias() {
		this.pluginType = "UniversalMessaging";
	}

	/**
	 * This reads the inherited aliasName, which is the "name" value in every service call.
	 */
	public String getUniversalMessagingAlias() {
		return this.aliasName;
	}

	public void setUniversalMessagingAlias(String universalMessagingAlias) {
		this.aliasName = universalMessagingAlias;
	}

	public String getPluginType() {
		return this.pluginType;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public boolean isUseSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}
	
	
	public boolean isUseBasicAuth() {
		return useBasicAuth;
	}

	public void setUseBasicAuth(boolean useBasicAuth) {
		this.useBasicAuth = useBasicAuth;
	}

	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public String getTrustStorePath() {
		return trustStorePath;
	}

	public void setTrustStorePath(String trustStorePath) {
		this.trustStorePath = trustStorePath;
	}

	public String getKeyStorePassword() {
		return keyStorepassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorepassword = keyStorePassword;
	}

	public String getRealmURL() {
		return realmURL;
	}

	public void setRealmURL(String realmURL) {
		this.realmURL = realmURL;
	}

	public String getTrustStorePassword() {
		return trustStorepassword;
	}

	public void setTrustStorePassword(String trustStorepassword) {
		this.trustStorepassword = trustStorepassword;
	}

	/**
	 * create() registers the alias through addPluginServer and returns true unless an exception is
	 * caught. A status of "Error" is rethrown as an exception that carries the service's message,
	 * so it is handled by the generic catch below. A null status counts as success.
	 */
	public boolean create() {

		boolean createSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
		IDataUtil.put(inputDocumentCursor, "realmURL", this.realmURL);
		IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
		// runtimeVersion is taken from the inherited getVersion().
		IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());

		// 1 - User None
		// 2 - User Certificate
		// 3 - User Password
		if(this.useBasicAuth==true){
			// In this branch useSSL is written as false whatever the field holds, and none of the
			// keystore or truststore values are sent.
			IDataUtil.put(inputDocumentCursor, "Auth", "3");
			IDataUtil.put(inputDocumentCursor, "useSSL", false);
			IDataUtil.put(inputDocumentCursor, "BasicAuth_Username",
					this.userName);
			IDataUtil.put(inputDocumentCursor, "BasicAuth_Password",
					this.password);
		} else{
			// Example: useBasicAuth=false and useSSL=true gives Auth "2", useSSL true and the four
			// SSL_ keys, whose numeric suffixes run from _1 to _4.
			if (this.useSSL) {

				IDataUtil.put(inputDocumentCursor, "Auth", "2");
				IDataUtil.put(inputDocumentCursor, "useSSL", this.useSSL);
				IDataUtil.put(inputDocumentCursor,
						"SSL_DeployerKeystore_1", this.keyStorePath);
				IDataUtil.put(inputDocumentCursor,
						"SSL_Password_KeystorePassword_2",
						this.keyStorepassword);
				IDataUtil.put(inputDocumentCursor,
						"SSL_DeployerTruststore_3", this.trustStorePath);
				IDataUtil.put(inputDocumentCursor,
						"SSL_Password_TruststorePassword_4",
						this.trustStorepassword);
			} else {
				// When neither flag is set, only Auth is added. The document then has no useSSL
				// key and no credentials.
				IDataUtil.put(inputDocumentCursor, "Auth", "1");
			}
		}

		try {

			IData result = ServiceUtils.executeService(
					"wm.deployer.gui.UIPlugin",
					"addPluginServer", inputDocument);

			IDataCursor resultCursor = result.getCursor();

			String status = IDataUtil.getString(resultCursor,
					"status");
			// Because of the null check, a result that has no status still takes the success
			// branch and writes an INFO record.
			if ((status != null) && (status.equals("Error"))) {
				String message = IDataUtil.getString(resultCursor,
						"message");
				// The result cursor is released before the throw, since control leaves this block
				// and no catch can reach resultCursor.
				resultCursor.destroy();
				throw new Exception(message);
			} else {
				resultCursor.destroy();
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully created UniversalMessaging alias " + this.aliasName);
				xmlReport.addRecordToInfoList(record);

			}
		} catch (ServiceException se) {
			// ServiceException is caught before the general Exception. On this path the log and
			// the record leave out the exception's message.
			log.debug("Error invoking Service "
					+ "wm.deployer.gui.UIPlugin" + ":"
					+ "addPluginServer" + " on server "
					+ ServiceUtils.getServer());
			log.error("Error creating UniversalMessaging Server Alias "
					+ this.aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_UNIVERSALMESSAGING_SERVER_ALIAS);
			record.setMessage("Error creating UniversalMessaging Server Alias "
					+ this.aliasName);
			xmlReport.addRecordToErrorList(record);

			// With exit-on-error set, the XML report is written before System.exit(EXITONERRORCODE), so records
			// added so far still reach the report; the return below is then never reached.
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		} catch (Exception se) {
			// Any other exception ends up here, including the one thrown for an "Error" status.
			// Example: status "Error" with message M is logged and recorded as "Error creating
			// UniversalMessaging Server Alias <name> : M".
			log.debug("Error invoking Service "
					+ "wm.deployer.gui.UIPlugin" + ":"
					+ "addPluginServer" + " on server "
					+ ServiceUtils.getServer());
			log.error("Error creating UniversalMessaging Server Alias "
					+ this.aliasName + " : " + se.getMessage());
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_UNIVERSALMESSAGING_SERVER_ALIAS);
			record.setMessage("Error creating UniversalMessaging Server Alias "
					+ this.aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		// The input cursor stays open for the whole service call and is released here on both the
		// success path and the caught-failure path.
		inputDocumentCursor.destroy();
		return createSuccessful;

	}

	/**
	 * delete() mirrors create(): it calls deletePluginServer and turns an "Error" status into an
	 * exception that carries the service's message. The outcome is reported with the deleting
	 * error code, and the method returns false on any caught failure.
	 */
	public boolean delete() {

		boolean deleteSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// Removing an alias needs only the name and plugin type; the realm URL and credentials are
		// not sent.
		IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);

		try {
			IData result = ServiceUtils.executeService(
					"wm.deployer.gui.UIPlugin",
					"deletePluginServer", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor,
					"status");
			if (status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor,
						"message");
				resultCursor.destroy();
				throw new Exception(message);
			} else {
				// The cursor is released before the INFO record is built, matching the order used
				// in the error branch just above.
				resultCursor.destroy();
				// Successful
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully deleted UniversalMessaging alias " + this.aliasName);
				xmlReport.addRecordToInfoList(record);

			}
		} catch (ServiceException se) {
			// Unlike create(), this ServiceException path adds the exception's message to both the
			// log line and the report record.
			log.debug("Error invoking Service "
					+ "wm.deployer.gui.UIPlugin" + ":"
					+ "deletePluginServer" + " on server "
					+ ServiceUtils.getServer());
			log.error("Error deleting UniversalMessaging Server Alias "
					+ this.aliasName + " : " + se.getMessage());
			deleteSuccessful = false;

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_UNIVERSALMESSAGING_SERVER_ALIAS);
			record.setMessage("Error deleting UniversalMessaging Server Alias "
					+ this.aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		} catch (Exception e) {
			// An "Error" status arrives here as the exception thrown above, so e.getMessage() is
			// the service's own message.
			log.debug("Error invoking Service "
					+ "wm.deployer.gui.UIPlugin" + ":"
					+ "deletePluginServer" + " on server "
					+ ServiceUtils.getServer());
			log.error("Error deleting UniversalMessaging Server Alias "
					+ this.aliasName + " : " + e.getMessage());
			deleteSuccessful = false;

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_UNIVERSALMESSAGING_SERVER_ALIAS);
			record.setMessage("Error deleting UniversalMessaging Server Alias "
					+ this.aliasName + " : " + e.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}

		inputDocumentCursor.destroy();
		return deleteSuccessful;
	}

	/**
	 * ping() calls pingPluginServer and starts from false. It returns true only when status is
	 * exactly "Success", so a null status or any other value counts as a failure.
	 */
	public boolean ping() {
		boolean pingSuccessful = false;
		log.debug("Pinging UniversalMessaging Server Alias " + this.aliasName
				+ " ");
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// The plugin type is the literal "UniversalMessaging" rather than the pluginType field.
		IDataUtil.put(inputDocumentCursor, "pluginType", "UniversalMessaging");
		IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
		try {
			IData result = ServiceUtils.executeService(
					"wm.deployer.gui.UIPlugin",
					"pingPluginServer", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor,
					"status");
			String message = IDataUtil.getString(resultCursor,
					"message");
			String pluginVersion = IDataUtil.getString(resultCursor,
					"version");
			// status, message and version are all read before the cursor is destroyed, because
			// both branches below still use message or version.
			resultCursor.destroy();
			// pluginVersion is used only in the success log and record. It may be null if the
			// service did not return one.
			if ((status != null) && (status.equals("Success"))) {
				log.debug("Successfully pinged UniversalMessaging Alias " + this.aliasName + ". Version reported was " + pluginVersion);
				pingSuccessful = true;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged UniversalMessaging Alias " + this.aliasName + ". Version reported was " + pluginVersion);
				xmlReport.addRecordToInfoList(record);

			} else {
				// A status other than "Success" is not thrown. It is reported here directly with
				// the service's message and the ERROR_PINGING_SERVER code, and with exit-on-error
				// set it still ends the process.
				log.error("Error pinged " + this.aliasName + ". " + message);
				pingSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_PINGING_SERVER);
				record.setMessage("Error pinging UniversalMessaging Server Alias "
						+ this.aliasName + ". " + message);
				xmlReport.addRecordToErrorList(record);

				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}

			}
		} catch (ServiceException se) {
			// Only ServiceException is caught, so any other exception from the call goes to the
			// caller. This path uses the UniversalMessaging-specific ping error code and adds a
			// hint to check that the alias is online.
			log.debug("Error invoking Service "
					+ "wm.deployer.gui.UIPlugin" + ":"
					+ "pingPluginServer" + " on server "
					+ ServiceUtils.getServer());
			log.error("Error pinging UniversalMessaging Server Alias "
					+ this.aliasName + ". Check if the Server Alias "
					+ this.aliasName + " is online.");
			pingSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_UNIVERSALMESSAGING_SERVER);
			record.setMessage("Error pinging UniversalMessaging Server Alias "
					+ this.aliasName + ". Check if the Server Alias "
					+ this.aliasName + " is online.");
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// This is reached after a success, a failed status or a caught ServiceException, unless
		// exit-on-error has already stopped the JVM.
		inputDocumentCursor.destroy();
		return pingSuccessful;
	}

}
