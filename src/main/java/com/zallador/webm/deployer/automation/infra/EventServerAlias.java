/*
 * Manages one Event Server plugin alias on the Deployer server. Each operation fills an IData
 * input document through a cursor, calls a wm.deployer.gui.UIPlugin service through ServiceUtils,
 * and adds an INFO or ERROR Record to the XMLReport from DeployerUtil. create and delete send the
 * pluginType field. listPluginObjects and ping always send the literal EventServer. On failure
 * each adds an ERROR record in category environment with its own ErrorCode and, when exit-on-error
 * is set in DeployerSpec, writes the report and ends the JVM with EXITONERRORCODE.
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
 * Holds the connection settings for one Event Server alias; the constructor sets the inherited
 * pluginType to EventServer, and the alias name lives in the inherited aliasName.
 */
public class EventServerAlias extends ServerAlias {
	private static Logger log = Logger.getLogger(PMServerAlias.class);

	/**
	 * Settings default to empty strings and false, so create always sends a value for each key
	 * even if no setter was called.
	 */
	private String host = "";
	private String port = "";
	private String user = "";
	private String pwd = "";
	private boolean useSSL = false;

	public EventServerAlias() {
		this.pluginType = "EventServer";
	}

	/**
	 * Reads and writes the inherited aliasName, which every service call sends as name or
	 * serverAliasName.
	 */
	public String getEventServerAlias() {
		return aliasName;
	}

	public void setEventServerAlias(String eventServerAlias) {
		this.aliasName = eventServerAlias;
	}

	public String getPluginType() {
		return this.pluginType;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return this.port;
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
	 * Registers the alias through addPluginServer with the values the setters have left in the
	 * fields, so configure before calling. Returns true unless ServiceException is thrown; the
	 * service's result is not inspected.
	 */
	public boolean create() {
		boolean createSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
		IDataUtil.put(inputDocumentCursor, "host", this.host);
		IDataUtil.put(inputDocumentCursor, "port", this.port);
		IDataUtil.put(inputDocumentCursor, "user", this.user);
		IDataUtil.put(inputDocumentCursor, "password", this.pwd);
		IDataUtil.put(inputDocumentCursor, "useSSL", this.useSSL);
		// runtimeVersion is taken from the inherited getVersion rather than from a field of this
		// class.
		IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());
		try {
			ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
			// add record to xml to indicate successfully created alias
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully created Event Server alias " + this.aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "
					+ ServiceUtils.getServer());
			log.error("Error creating Event Server Alias " + this.aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_EVENT_SERVER_ALIAS);
			record.setMessage("Error creating Event Server Alias " + this.aliasName);
			xmlReport.addRecordToErrorList(record);
			// The report is written first because System.exit ends the JVM immediately; the cursor
			// cleanup and return below are then skipped.
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return createSuccessful;
	}

	/**
	 * Identifies the alias to remove by name and plugin type only. Returns false only when
	 * deletePluginServer throws and exit-on-error is off.
	 */
	public boolean delete() {
		boolean deleteSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
		try {
			ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully deleted Event Server alias " + this.aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "
					+ ServiceUtils.getServer());
			log.error("Error deleting Event Server Alias " + this.aliasName);
			deleteSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_EVENT_SERVER_ALIAS);
			record.setMessage("Error deleting Event Server Alias " + this.aliasName);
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
	 * Lists the objects of objectType that this alias offers for the given project and deployment
	 * set, the set being sent under bundleName. Returns the array from the result's objects key,
	 * or null when the service throws and the process keeps running.
	 */
	@Override
	public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType) {
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "objectType", objectType);
		// The literal EventServer is sent instead of the pluginType field, so a value given
		// through setPluginType reaches create and delete but not this call or ping.
		IDataUtil.put(inputDocumentCursor, "pluginType", "EventServer");
		IDataUtil.put(inputDocumentCursor, "serverAliasName", this.aliasName);
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			// The array comes straight from the service result, so its contents and size depend
			// entirely on what the Deployer returns.
			objectList = IDataUtil.getIDataArray(resultCursor, "objects");
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully retrieved event server plugin objects of type " + objectType + " from "
					+ this.aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server "
					+ ServiceUtils.getServer());
			log.error("Error getting list of objects from Event Server Alias " + this.aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving event server plugin objects of type " + objectType + " from "
					+ this.aliasName);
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
	 * Reports whether the Deployer can reach the alias. It returns true only when the call does
	 * not throw and status equals Success exactly. Any other status, a missing status or a
	 * ServiceException returns false and adds an ERROR record.
	 */
	public boolean ping() {
		boolean pingSuccessful = false;
		log.debug("Pinging Event Server Alias " + this.aliasName + " ");
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "pluginType", "EventServer");
		IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
		try {
			log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			// message and version serve only the log and report text; if either key is missing,
			// the concatenated text shows null.
			String status = IDataUtil.getString(resultCursor, "status");
			String message = IDataUtil.getString(resultCursor, "message");
			String pluginVersion = IDataUtil.getString(resultCursor, "version");

			// The null check comes first so that a result without a status key goes to the error
			// branch instead of throwing NullPointerException.
			if ((status != null) && status.equals("Success")) {
				log.debug("Successfully pinged Event Server Alias " + this.aliasName + ". Version reported was "
						+ pluginVersion);
				pingSuccessful = true;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged Event Server Alias " + this.aliasName
						+ ". Version reported was " + pluginVersion);
				xmlReport.addRecordToInfoList(record);
			} else {
				// The service answered without Success, so its message is appended to the record
				// to say why.
				log.error("Error pinged " + this.aliasName + ". " + message);
				pingSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_PINGING_EVENT_SERVER);
				record.setMessage("Error pinging Event Server Alias " + this.aliasName + ". " + message);
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		} catch (ServiceException se) {
			// A thrown service error shares ERROR_PINGING_EVENT_SERVER with the non-Success
			// branch; only the message text, which here has no server message, tells them apart.
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server "
					+ ServiceUtils.getServer());
			log.error("Error pinging Event Server Alias " + this.aliasName + ". Check if the Server Alias "
					+ this.aliasName + " is online.");
			pingSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_EVENT_SERVER);
			record.setMessage("Error pinging Event Server Alias " + this.aliasName + ".");
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// Reached only when the process was not ended, so the returned false always comes with an
		// ERROR record already in the report.
		inputDocumentCursor.destroy();
		return pingSuccessful;
	}
}
