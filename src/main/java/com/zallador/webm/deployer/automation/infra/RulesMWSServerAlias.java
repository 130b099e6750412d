/*
 * Manages one server alias of plugin type "RULESMWS" through deployer plugin services called with
 * ServiceUtils.executeService. create, delete, listPluginObjects and ping each build a new IData
 * input document and call one wm.deployer.gui.UIPlugin service. Each then adds an INFO or ERROR
 * Record to the shared XMLReport from DeployerUtil. On a ServiceException, or a ping status other
 * than "Success", it checks DeployerSpec.getExitOnError(). If set, it writes the report and exits
 * with EXITONERRORCODE; otherwise it returns false or null. The setters must run before create,
 * which sends every connection field. delete and ping send only the inherited aliasName and
 * pluginType.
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

public class RulesMWSServerAlias extends ServerAlias{

	private static Logger log = Logger.getLogger(RulesMWSServerAlias.class);
	private String host;
	private String port;
	private String user;
	private String pwd;
	private boolean useSSL;
	private String rootContext;
	
	
	/**
	 * Fields start as empty strings, not null, so create sends a string for each key even when a
	 * setter was never called.
	 */
	public RulesMWSServerAlias(){
		host = "";
		port = "";
		user = "";
		pwd = "";
		useSSL = false;
		rootContext = "";
		pluginType = "RULESMWS";
	}
	/**
	 * These accessors read and write aliasName from ServerAlias, which every service call sends as
	 * the alias identifier.
	 */
	public String getRulesMWSServerAlias() {
		return aliasName;
	}

	public void setRulesMWSServerAlias(String rulesMWSServerAlias) {
		this.aliasName = rulesMWSServerAlias;
	}
	
	public String getPluginType() {
		return pluginType;
	}

	/**
	 * Replacing the constructor's "RULESMWS" changes the pluginType key in every later request
	 * this object makes.
	 */
	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * The port stays a string and is passed to the service unchanged, with no numeric check.
	 */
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

	/**
	 * Sent to addPluginServer under the key "password".
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isUseSSL() {
		return useSSL;
	}

	/**
	 * Put into the input document as a boxed Boolean under "useSSL".
	 */
	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}



	/**
	 * Registers the alias with addPluginServer and returns true unless the call throws a
	 * ServiceException. The service's return value is ignored, so a call that returns without
	 * throwing counts as success.
	 */
	public boolean create() {
		boolean createSuccessful=true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "host", host);
		IDataUtil.put(inputDocumentCursor, "port", port);
		IDataUtil.put(inputDocumentCursor, "user", user);
		IDataUtil.put(inputDocumentCursor, "password", pwd);
		IDataUtil.put(inputDocumentCursor, "useSSL", useSSL);
		// Version and root context come through getters; getVersion is inherited from ServerAlias.
		IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());
		IDataUtil.put(inputDocumentCursor, "rootContext", getRootContext());
		try {
			ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer",inputDocument);
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully created Rules MWS Server alias "+aliasName);
				xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "+ServiceUtils.getServer());
			log.error("Error creating Rules MWS Server Alias "+aliasName);
			createSuccessful=false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_RULESMWS_SERVER_ALIAS);
			record.setMessage("Error creating Rules MWS Server Alias "+aliasName);
			xmlReport.addRecordToErrorList(record);
			// With exit-on-error set, the report must be written before System.exit because
			// nothing after this runs, including the cursor destroy and the return.
			if(DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// Reached on success or when exit-on-error is off; releases the input document's cursor.
		inputDocumentCursor.destroy();
		return createSuccessful;
	}

	/**
	 * Removes the alias with deletePluginServer, naming it only by aliasName and pluginType.
	 * Returns false if the call throws and exit-on-error is off.
	 */
	public boolean delete() {
		boolean deleteSuccessful=true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		try {
			ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer",inputDocument);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully deleted Rules MWS Server alias "+aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server "+ServiceUtils.getServer());
			log.error("Error deleting Rules MWS Server Alias "+aliasName);
			deleteSuccessful=false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_RULESMWS_SERVER_ALIAS);
			record.setMessage("Error deleting Rules MWS Server Alias "+aliasName);
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return deleteSuccessful;
	}

	/**
	 * Returns the "objects" array from listPluginObjects for one object type in one deployment set
	 * on this alias. objectList stays null when the call throws and exit-on-error is off, so
	 * callers must allow for a null result.
	 */
	@Override
	public IData [] listPluginObjects(String projectName, String deploymentSetName, String objectType){
		IData [] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		// The service takes the deployment set name under the key "bundleName".
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "objectType", objectType);
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "serverAliasName", aliasName);
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects",inputDocument);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "objects");
			// The result cursor is released before the report is written; the result array is
			// already held in objectList.
			resultCursor.destroy();
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully retrieved Rules MWS Server plugin objects of type "+objectType+" from "+aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server "+ServiceUtils.getServer());
			log.error("Error getting list of objects from Rules MWS Server Alias "+aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving Rules MWS Server plugin objects of type "+objectType+" from "+aliasName);
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}

	/**
	 * Pings the alias with pingPluginServer and returns true only when the result's "status" is
	 * exactly "Success". A thrown exception and any other status both add an ERROR record with
	 * ERROR_PINGING_RULESMWS_SERVER. Only the status case carries the service's message.
	 */
	public boolean ping() {
		boolean pingSuccessful=false;
		log.debug("Pinging Rules MWS Server Alias "+aliasName+" ");
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		try {
			log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer",inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status=IDataUtil.getString(resultCursor, "status");
				String message=IDataUtil.getString(resultCursor, "message");
				String pluginVersion=IDataUtil.getString(resultCursor, "version");
				resultCursor.destroy();
				
				// The comparison is case-sensitive, so "success" or a missing status (null) goes
				// to the error branch.
				if(status!=null && status.equals("Success")){
					log.debug("Successfully pinged Rules MWS Server Alias "+aliasName+". Version reported was "+pluginVersion);
					pingSuccessful=true;
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully pinged Rules MWS Server Alias "+aliasName+". Version reported was "+pluginVersion);
					xmlReport.addRecordToInfoList(record);
				}else{
					log.error("Error pinged "+aliasName+". "+message);
					pingSuccessful=false;
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("environment");
					record.setErrorCode(ErrorCode.ERROR_PINGING_RULESMWS_SERVER);
					// If the service gave no message, string concatenation appends the text
					// "null".
					record.setMessage("Error pinging Rules MWS Server Alias "+aliasName+". "+message);
					xmlReport.addRecordToErrorList(record);
					if(DeployerSpec.getExitOnError()){
						ProjectPlanExecutorXMLParser.createXMLReport();
						System.exit(EXITONERRORCODE);
					}
				}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server "+ServiceUtils.getServer());
			log.error("Error pinging Rules MWS Server Alias "+aliasName+". Check if the Server Alias "+aliasName+" is online.");
			pingSuccessful=false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_RULESMWS_SERVER);
			// No service detail is available here, so the message ends after the alias name.
			record.setMessage("Error pinging Rules MWS Server Alias "+aliasName+".");
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		
		inputDocumentCursor.destroy();
		return pingSuccessful;
	}
	
	/**
	 * Read only by create, which sends it under "rootContext"; delete, listPluginObjects and ping
	 * do not use it.
	 */
	public String getRootContext() {
		return rootContext;
	}
	public void setRootContext(String rootContext) {
		this.rootContext = rootContext;
	}
	
	
}
