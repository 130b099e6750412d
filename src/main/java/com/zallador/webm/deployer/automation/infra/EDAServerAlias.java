/*
 * Manages one EDA plugin server alias on the Deployer server. Each operation builds an IData input
 * document from the inherited aliasName and pluginType and the connection fields here, then calls
 * a wm.deployer.gui.UIPlugin service through ServiceUtils. create, delete, listPluginObjects and
 * ping share one pattern: fill the document through a cursor, invoke one service, and add an INFO
 * or ERROR Record to the XMLReport from DeployerUtil. On failure each adds an ERROR record in
 * category environment with its own ErrorCode. When DeployerSpec exit-on-error is set, it also
 * writes the report and ends the JVM with EXITONERRORCODE.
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

/**
 * Holds the connection settings for one EDA alias; the alias name and plugin type live in
 * ServerAlias fields, and the constructor sets the plugin type to EDA until setPluginType changes
 * it.
 */
public class EDAServerAlias extends ServerAlias {
	private static Logger log = Logger.getLogger(EDAServerAlias.class);

	/**
	 * Connection settings start as empty strings rather than null, so create puts a string under
	 * host, port, user and password even when no setter was called.
	 */
	private String host = "";
	private String port = "";
	private String user = "";
	private String pwd = "";
	/**
	 * Defaults to plain connections; create sends this value as useSSL.
	 */
	private boolean useSSL = false;

	public EDAServerAlias() {
		this.pluginType = "EDA";
	}

	/**
	 * Reads the inherited aliasName under an EDA-specific property name; setEDAServerAlias writes
	 * the same field that every service call sends as name or serverAliasName.
	 */
	public String getEDAServerAlias() {
		return aliasName;
	}

	public void setEDAServerAlias(String edaServerAlias) {
		this.aliasName = edaServerAlias;
	}

	public String getPluginType() {
		return pluginType;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isUseSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	/**
	 * Registers the alias through addPluginServer with the field values current at call time, so
	 * setters must run first. Returns true unless the service throws ServiceException; the service
	 * result is not read, so any call that returns without throwing counts as success.
	 */
	public boolean create() {
		boolean createSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "host", host);
		IDataUtil.put(inputDocumentCursor, "port", port);
		IDataUtil.put(inputDocumentCursor, "user", user);
		IDataUtil.put(inputDocumentCursor, "password", pwd);
		IDataUtil.put(inputDocumentCursor, "useSSL", useSSL);
		// runtimeVersion comes from the inherited getVersion, so the version held by ServerAlias
		// is sent along with the alias.
		IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());
		try {
			ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
			// add record to xml to indicate successfully created alias
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully created EDA Server alias " + aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "
					+ ServiceUtils.getServer());
			log.error("Error creating EDA Server Alias " + aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_EDA_SERVER_ALIAS);
			record.setMessage("Error creating EDA Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			// The report is written before System.exit because the exit ends the JVM at once; in
			// that case the cursor cleanup and the return below never run.
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// The cursor is released only on paths that return normally; the input document is not
		// reused after this call.
		inputDocumentCursor.destroy();
		return createSuccessful;
	}

	/**
	 * Removes the alias identified by name and plugin type only; host, port and credentials are
	 * not sent. Returns false when deletePluginServer throws and exit-on-error is off.
	 */
	public boolean delete() {
		boolean deleteSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		try {
			ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully deleted EDA Server alias " + aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "
					+ ServiceUtils.getServer());
			log.error("Error deleting EDA Server Alias " + aliasName);
			deleteSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_EDA_SERVER_ALIAS);
			record.setMessage("Error deleting EDA Server Alias " + aliasName);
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
	 * Asks the Deployer for the objects of objectType that this alias offers for the given project
	 * and deployment set, which is sent under the key bundleName. Returns the array read from the
	 * result's objects key, or null when the service throws and exit-on-error is off, so callers
	 * must handle null.
	 */
	@Override
	public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType) {
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "objectType", objectType);
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "serverAliasName", aliasName);
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "objects");
			// The result cursor is released as soon as the array is read, before the report is
			// touched.
			resultCursor.destroy();
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage(
					"Successfully retrieved EDA server plugin objects of type " + objectType + " from " + aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of objects from EDA Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage(
					"Error retrieving EDA server plugin objects of type " + objectType + " from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}

	/**
	 * Checks that the Deployer can reach the alias. It returns true only when the call does not
	 * throw and status equals Success exactly, case included. A null or other status, or a
	 * ServiceException, gives false after an ERROR record.
	 */
	public boolean ping() {
		boolean pingSuccessful = false;
		log.debug("Pinging EDA Server Alias " + aliasName + " ");
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		try {
			log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			// message and version are read only for log and report text; if either is absent,
			// string concatenation prints it as null.
			String status = IDataUtil.getString(resultCursor, "status");
			String message = IDataUtil.getString(resultCursor, "message");
			String pluginVersion = IDataUtil.getString(resultCursor, "version");
			resultCursor.destroy();

			if (status != null && status.equals("Success")) {
				log.debug("Successfully pinged EDA Server Alias " + aliasName + ". Version reported was "
						+ pluginVersion);
				pingSuccessful = true;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged EDA Server Alias " + aliasName + ". Version reported was "
						+ pluginVersion);
				xmlReport.addRecordToInfoList(record);
			} else {
				// This branch runs when the service answered but did not report Success, so the
				// record can carry the server's message, which the catch branch does not have.
				log.error("Error pinged " + aliasName + ". " + message);
				pingSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_PINGING_EDA_SERVER);
				record.setMessage("Error pinging EDA Server Alias " + aliasName + ". " + message);
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		} catch (ServiceException se) {
			// Thrown service errors use the same ERROR_PINGING_EDA_SERVER code as the non-Success
			// branch, so the report tells the two apart only by message text.
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server "
					+ ServiceUtils.getServer());
			log.error("Error pinging EDA Server Alias " + aliasName + ". Check if the Server Alias " + aliasName
					+ " is online.");
			pingSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_EDA_SERVER);
			record.setMessage("Error pinging EDA Server Alias " + aliasName + ".");
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return pingSuccessful;
	}
}
