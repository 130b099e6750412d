/*
 * Manages a Deployer server alias whose plugin type is "DummyProduct", "SPI1Product" or any string
 * set later, calling wm.deployer.gui.UIPlugin services through ServiceUtils.executeService. Each
 * operation builds an IData input from the inherited aliasName and the plugin type, invokes one
 * service and adds an INFO or ERROR Record to the report from DeployerUtil.getXmlReport(). A
 * thrown ServiceException always counts as failure. create and delete also read the reply's status
 * and treat "Error" as a failure. When DeployerSpec.getExitOnError() is true, any failure writes
 * the report through ProjectPlanExecutorXMLParser.createXMLReport() and exits the JVM with
 * EXITONERRORCODE.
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

public class DummyProductAlias extends ServerAlias {
    private static Logger log = Logger.getLogger(DummyProductAlias.class);
    /**
     * These default to empty strings, so unset connection settings reach addPluginServer as empty
     * values rather than missing keys.
     */
    private String host = "";
    private String port = "";
    private String user = "";
    private String pwd = "";
    private boolean useSSL = false;

    /**
     * Gives the same plugin type as passing false to the other constructor.
     */
    public DummyProductAlias() {
	pluginType = "DummyProduct";
    }

    /**
     * Chooses the string sent as pluginType: true gives "SPI1Product" and false gives
     * "DummyProduct". setPluginType can later replace it with any value.
     */
    public DummyProductAlias(boolean isSPI1Produt) {
	if (isSPI1Produt) {
	    pluginType = "SPI1Product";
	} else {
	    pluginType = "DummyProduct";
	}
    }
    public String getDummyProductAlias() {
	return aliasName;
    }

    public void setDummyProductAlias(String dummyProductAlias) {
	this.aliasName = dummyProductAlias;
    }

    /**
     * create and delete read the pluginType field directly, while listPluginObjects and ping call
     * this getter. A subclass that overrides the getter would therefore change only the latter
     * two.
     */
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
     * Sends name, pluginType, the connection fields and runtimeVersion to addPluginServer. Returns
     * false when the call throws ServiceException or when the reply's status equals "Error". Any
     * other status, including none, counts as success and adds an INFO record.
     */
    public boolean create() {
	boolean createSuccessful=true;
	IData inputDocument = IDataFactory.create();
	IDataCursor inputDocumentCursor = inputDocument.getCursor();
	IDataUtil.put( inputDocumentCursor, "name", aliasName );
	IDataUtil.put( inputDocumentCursor, "pluginType", pluginType );
	IDataUtil.put( inputDocumentCursor, "host", host);
	IDataUtil.put( inputDocumentCursor, "port", port );
	IDataUtil.put( inputDocumentCursor, "user", user );
	IDataUtil.put( inputDocumentCursor, "password", pwd );
	IDataUtil.put( inputDocumentCursor, "useSSL", useSSL );
	IDataUtil.put( inputDocumentCursor, "runtimeVersion", getVersion() );
	try {
	    IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
	    // check status to detect errors
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString( resultCursor, "status" );

			if (status!= null && status.equals("Error")) {
			String message = IDataUtil.getString( resultCursor, "message" );
	    	// The thrown Exception carries the reply's message, which may be null, to the generic
	    	// handler below, which appends it. For example, alias a1 with message "exists" yields
	    	// "Error creating Process Model Server Alias a1 : exists".
	    	throw new Exception(message);
	    }


	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("INFO");
	    record.setMessage("Successfully created Process Model alias " + aliasName );
	    xmlReport.addRecordToInfoList(record);
	} catch (ServiceException se) {
	    log.debug(
		    "Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
	    log.error("Error creating Process Model Server Alias " + aliasName);
	    createSuccessful=false;
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("ERROR");
	    record.setCategory("environment");
	    record.setErrorCode(ErrorCode.ERROR_CREATING_PROCESS_MODEL_SERVER_ALIAS);
	    record.setMessage("Error creating Process Model Server Alias " + aliasName );
	    xmlReport.addRecordToErrorList(record);
	    if(DeployerSpec.getExitOnError()) {
		ProjectPlanExecutorXMLParser.createXMLReport();
		System.exit(EXITONERRORCODE);
	    }
	} catch (Exception se) {
		log.debug(
			"Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
		log.error("Error creating Process Model Server Alias " + aliasName + " : " + se.getMessage());
		createSuccessful=false;
		XMLReport xmlReport = DeployerUtil.getXmlReport();
		Record record = new Record();
		record.setType("ERROR");
		record.setCategory("environment");
		record.setErrorCode(ErrorCode.ERROR_CREATING_PROCESS_MODEL_SERVER_ALIAS);
		record.setMessage("Error creating Process Model Server Alias " + aliasName  + " : " + se.getMessage());
		xmlReport.addRecordToErrorList(record);
		if(DeployerSpec.getExitOnError()) {
		    ProjectPlanExecutorXMLParser.createXMLReport();
		    System.exit(EXITONERRORCODE);
		}
	    }

	// Reached after success or after a failure with exit-on-error off. An exit-on-error failure
	// never gets here, because System.exit does not return.
	inputDocumentCursor.destroy();
	return createSuccessful;
    }

    /**
     * Identifies the alias to deletePluginServer by name and pluginType only; the connection
     * fields are not sent. The reply's status is checked as in create, and both failure handlers
     * record the existing literal error code.
     */
    public boolean delete() {
	boolean deleteSuccessful=true;
	IData inputDocument = IDataFactory.create();
	IDataCursor inputDocumentCursor = inputDocument.getCursor();
	IDataUtil.put( inputDocumentCursor, "name", aliasName );
	IDataUtil.put( inputDocumentCursor, "pluginType", pluginType );
	try {
	    IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);
	    // check status to detect errors
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString( resultCursor, "status" );

			// Only the exact string "Error" counts as failure. Any other status, or a reply
			// without one, falls through to the INFO record and a true result.
			if (status!= null && status.equals("Error")) {
			String message = IDataUtil.getString( resultCursor, "message" );
	    	throw new Exception(message);
	    }
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("INFO");
	    record.setMessage("Successfully deleted Process Model alias " + aliasName);
	    xmlReport.addRecordToInfoList(record);
	} catch (ServiceException se) {
	    log.debug(
		    "Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
	    log.error("Error deleting Process Model Server Alias " + aliasName);
	    deleteSuccessful=false;
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("ERROR");
	    record.setCategory("environment");
	    // Delete failures are recorded with -69.
	    record.setErrorCode(-69);
	    record.setMessage("Error deleting Process Model Server Alias " + aliasName );
	    xmlReport.addRecordToErrorList(record);
	    if(DeployerSpec.getExitOnError()) {
		ProjectPlanExecutorXMLParser.createXMLReport();
		System.exit(EXITONERRORCODE);
	    }
	} catch (Exception se) {
		log.debug(
			"Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
		log.error("Error deleting Process Model Server Alias " + aliasName + " : " + se.getMessage());
		deleteSuccessful=false;
		XMLReport xmlReport = DeployerUtil.getXmlReport();
		Record record = new Record();
		record.setType("ERROR");
		record.setCategory("environment");
		record.setErrorCode(-69);
		record.setMessage("Error deleting Process Model Server Alias " + aliasName + " : " + se.getMessage());
		xmlReport.addRecordToErrorList(record);
		if(DeployerSpec.getExitOnError()) {
		    ProjectPlanExecutorXMLParser.createXMLReport();
		    System.exit(EXITONERRORCODE);
		}
	    }
	inputDocumentCursor.destroy();
	return deleteSuccessful;
    }

    /**
     * deploymentSetName travels under the key "bundleName", and the plugin type is read through
     * getPluginType(). Returns the reply's "objects" array, or null when the service throws and
     * exit-on-error is off. Only ServiceException is caught here, and the reply's status is not
     * examined, unlike in create and delete.
     */
    @Override
    public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType) {
	IData[] objectList = null;
	IData inputDocument = IDataFactory.create();
	IDataCursor inputDocumentCursor = inputDocument.getCursor();
	IDataUtil.put( inputDocumentCursor, "projectName", projectName );
	IDataUtil.put( inputDocumentCursor, "bundleName", deploymentSetName );
	IDataUtil.put( inputDocumentCursor, "objectType", objectType );
	IDataUtil.put( inputDocumentCursor, "pluginType", getPluginType() );
	IDataUtil.put( inputDocumentCursor, "serverAliasName", aliasName );
	try {
	    IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);
	    IDataCursor resultCursor = result.getCursor();
	    objectList = IDataUtil.getIDataArray(resultCursor, "objects");
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("INFO");
	    record.setMessage(
		    "Successfully retrieved process model plugin objects of type " + objectType + " from " + aliasName);
	    xmlReport.addRecordToInfoList(record);
	} catch (ServiceException se) {
	    log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server "
		    + ServiceUtils.getServer());
	    log.error("Error getting list of objects from Process Model Server Alias " + aliasName);
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("ERROR");
	    record.setCategory("environment");
	    record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
	    record.setMessage(
		    "Error retrieving process model plugin objects of type " + objectType + " from " + aliasName );
	    xmlReport.addRecordToErrorList(record);
	    if(DeployerSpec.getExitOnError()) {
		ProjectPlanExecutorXMLParser.createXMLReport();
		System.exit(EXITONERRORCODE);
	    }

	}
	inputDocumentCursor.destroy();
	return objectList;
    }

    /**
     * Succeeds only when the reply's status is exactly "Success". Any other value, or no status,
     * logs the reply's message and records ERROR_PINGING_PROCESS_MODEL_SERVER, the same code used
     * when the call throws. The type sent comes from getPluginType(), so a value given to
     * setPluginType is used.
     */
    public boolean ping() {
    	boolean pingSuccessful=false;
    	log.debug("Pinging  IS Server Alias " + aliasName + " ");
    	IData inputDocument = IDataFactory.create();
    	IDataCursor inputDocumentCursor = inputDocument.getCursor();
    	IDataUtil.put( inputDocumentCursor, "pluginType", getPluginType() );
    	IDataUtil.put( inputDocumentCursor, "name", aliasName );

    	try {
    	    log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
    	    IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);
    	    IDataCursor resultCursor = result.getCursor();
    	    String status = IDataUtil.getString( resultCursor, "status" );
    	    String message = IDataUtil.getString( resultCursor, "message" );
    	    String pluginVersion = IDataUtil.getString( resultCursor, "version" );
    	    if (status!=null && status.equals("Success")) {
    		log.debug("Successfully pinged Process Model Alias " + aliasName + ". Version reported was " + pluginVersion);
    		pingSuccessful=true;
    		XMLReport xmlReport = DeployerUtil.getXmlReport();
    		Record record = new Record();
    		record.setType("INFO");
    		record.setMessage("Successfully pinged Process Model Server Alias " + aliasName + ". Version reported was " + pluginVersion);
    		xmlReport.addRecordToInfoList(record);
    	    } else {
    		// A reply without a message appears as "null" in this log line and in the record,
    		// because of string concatenation.
    		log.error("Error pinged " + aliasName + ". " + message);
    		pingSuccessful=false;
    		XMLReport xmlReport = DeployerUtil.getXmlReport();
    		Record record = new Record();
    		record.setType("ERROR");
    		record.setCategory("environment");
    		record.setErrorCode(ErrorCode.ERROR_PINGING_PROCESS_MODEL_SERVER);
    		record.setMessage("Error pinging Process Model Server Alias " + aliasName + ". " + message);
    		xmlReport.addRecordToErrorList(record);
    		if(DeployerSpec.getExitOnError()) {
    		    ProjectPlanExecutorXMLParser.createXMLReport();
    		    System.exit(EXITONERRORCODE);
    		}
    	    }
    	} catch (ServiceException se) {
    	    log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server "
    		    + ServiceUtils.getServer());
    	    log.error("Error pinging Process Model Alias " + aliasName + ". Check if the Server Alias " + aliasName + " is online.");
    	    pingSuccessful=false;
    	    XMLReport xmlReport = DeployerUtil.getXmlReport();
    	    Record record = new Record();
    	    record.setType("ERROR");
    	    record.setCategory("environment");
    	    record.setErrorCode(ErrorCode.ERROR_PINGING_PROCESS_MODEL_SERVER);
    	    record.setMessage("Error pinging Process Model Server Alias " + aliasName + ".");
    	    xmlReport.addRecordToErrorList(record);
    	    if(DeployerSpec.getExitOnError()) {
    		ProjectPlanExecutorXMLParser.createXMLReport();
    		System.exit(EXITONERRORCODE);
    	    }
    	}
    	// Released after success and after a non-exit failure; an exit-on-error failure never
    	// reaches this line.
    	inputDocumentCursor.destroy();
    	return pingSuccessful;
    }
}
