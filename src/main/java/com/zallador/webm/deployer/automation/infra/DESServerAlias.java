/*
 * Manages a Deployer server alias of plugin type "DES" by calling services of
 * wm.deployer.gui.UIPlugin through ServiceUtils.executeService. Each operation builds an IData
 * input from the inherited aliasName and pluginType and, for creation, the connection fields held
 * here. It then invokes one service and appends an INFO or ERROR Record to the shared report from
 * DeployerUtil.getXmlReport(). On a failure, when DeployerSpec.getExitOnError() is true, the
 * report is written with ProjectPlanExecutorXMLParser.createXMLReport() and the JVM exits with
 * EXITONERRORCODE. Callers therefore see a false or null result only when that flag is off.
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
 * The constructor fixes pluginType to "DES". aliasName is set through setDESServerAlias and is
 * sent by every operation as the alias identifier, so set it before calling create, delete, ping
 * or listPluginObjects.
 */
public class DESServerAlias extends ServerAlias {
    private static Logger log = Logger.getLogger(DESServerAlias.class);
    /**
     * The connection settings default to empty strings, so a field that was never set still goes
     * to addPluginServer as an empty value rather than a missing key.
     */
    private String host = "";
    private String port = "";
    private String user = "";
    /**
     * Kept as given and sent only by create, under the key "password"; no log line or report
     * record in this class includes it.
     */
    private String pwd = "";
    private boolean useSSL = false;

    public DESServerAlias() {
	pluginType = "DES";
    }
    public String getDESServerAlias() {
	return aliasName;
    }

    public void setDESServerAlias(String serverAlias) {
	this.aliasName = serverAlias;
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
     * Sends name, pluginType, the connection fields and runtimeVersion to addPluginServer, and
     * returns true unless that call throws ServiceException. The reply document is not read, so
     * any outcome the service returns without throwing is recorded as an INFO success.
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
	// useSSL is autoboxed to a Boolean, so the service receives an object value rather than the
	// text "true" or "false".
	IDataUtil.put( inputDocumentCursor, "useSSL", useSSL );
	IDataUtil.put( inputDocumentCursor, "runtimeVersion", getVersion() );
	try {
	    ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("INFO");
	    record.setMessage("Successfully created DES Server alias " + aliasName);
	    xmlReport.addRecordToInfoList(record);
	} catch (ServiceException se) {
	    log.debug(
		    "Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
	    log.error("Error creating DES Server Alias " + aliasName);
	    createSuccessful=false;
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("ERROR");
	    record.setCategory("environment");
	    record.setErrorCode(ErrorCode.ERROR_CREATING_DES_SERVER_ALIAS);
	    record.setMessage("Error creating DES Server Alias " + aliasName );
	    xmlReport.addRecordToErrorList(record);
	    if(DeployerSpec.getExitOnError()) {
		ProjectPlanExecutorXMLParser.createXMLReport();
		// System.exit does not return, so on this path the cursor is not destroyed and the caller
		// never receives a result.
		System.exit(EXITONERRORCODE);
	    }
	}
	// Reached after success and after a failure with exit-on-error off; the cursor was opened
	// before the try, so it is released in both cases.
	inputDocumentCursor.destroy();
	return createSuccessful;
    }

    /**
     * Identifies the alias to deletePluginServer by name and pluginType only; host, port, user,
     * password and useSSL are not sent. Success and failure are handled as in create, but the
     * error code is ERROR_DELETING_DES_SERVER_ALIAS.
     */
    public boolean delete() {
	boolean deleteSuccessful=true;
	IData inputDocument = IDataFactory.create();
	IDataCursor inputDocumentCursor = inputDocument.getCursor();
	IDataUtil.put( inputDocumentCursor, "name", aliasName );
	IDataUtil.put( inputDocumentCursor, "pluginType", pluginType );
	try {
	    ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("INFO");
	    record.setMessage("Successfully deleted DES Server alias " + aliasName);
	    xmlReport.addRecordToInfoList(record);
	} catch (ServiceException se) {
	    log.debug(
		    "Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
	    log.error("Error deleting DES Server Alias " + aliasName);
	    deleteSuccessful=false;
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("ERROR");
	    record.setCategory("environment");
	    record.setErrorCode(ErrorCode.ERROR_DELETING_DES_SERVER_ALIAS);
	    record.setMessage("Error deleting DES Server Alias " + aliasName );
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
     * deploymentSetName is sent under the key "bundleName". Returns the "objects" array from the
     * reply. If the service throws and exit-on-error is off, the result is null, so callers must
     * check for null before iterating.
     */
    @Override
    public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType) {
	IData[] objectList = null;
	IData inputDocument = IDataFactory.create();
	IDataCursor inputDocumentCursor = inputDocument.getCursor();
	IDataUtil.put( inputDocumentCursor, "projectName", projectName );
	IDataUtil.put( inputDocumentCursor, "bundleName", deploymentSetName );
	IDataUtil.put( inputDocumentCursor, "objectType", objectType );
	IDataUtil.put( inputDocumentCursor, "pluginType", pluginType );
	IDataUtil.put( inputDocumentCursor, "serverAliasName", aliasName );
	try {
	    IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);
	    IDataCursor resultCursor = result.getCursor();
	    objectList = IDataUtil.getIDataArray(resultCursor, "objects");
	    resultCursor.destroy();
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("INFO");
	    record.setMessage(
		    "Successfully retrieved DES server plugin objects of type " + objectType + " from " + aliasName);
	    xmlReport.addRecordToInfoList(record);
	} catch (ServiceException se) {
	    log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server "
		    + ServiceUtils.getServer());
	    log.error("Error getting list of objects from DES Server Alias " + aliasName);
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("ERROR");
	    record.setCategory("environment");
	    record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
	    record.setMessage(
		    "Error retrieving DES server plugin objects of type " + objectType + " from " + aliasName );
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
     * Returns true only when pingPluginServer replies with a status exactly equal to "Success",
     * compared case-sensitively. For example, a reply status of "success", or no status at all,
     * takes the else branch and records ERROR_PINGING_DES_SERVER_ALIAS with the reply's message. A
     * thrown ServiceException records the same code without a message.
     */
    public boolean ping() {
	boolean pingSuccessful=false;
	log.debug("Pinging DES Server Alias " + aliasName + " ");
	IData inputDocument = IDataFactory.create();
	IDataCursor inputDocumentCursor = inputDocument.getCursor();
	IDataUtil.put( inputDocumentCursor, "pluginType", pluginType );
	IDataUtil.put( inputDocumentCursor, "name", aliasName );

	try {
	    log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
	    IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);
	    IDataCursor resultCursor = result.getCursor();
	    String status = IDataUtil.getString( resultCursor, "status" );
	    String message = IDataUtil.getString( resultCursor, "message" );
	    String pluginVersion = IDataUtil.getString( resultCursor, "version" );
	    // status, message and version are all copied into locals first, so the reply cursor can be
	    // released before the branches below use them.
	    resultCursor.destroy();
	    if (status!=null && status.equals("Success")) {
		log.debug("Successfully pinged DES Server Alias " + aliasName + ". Version reported was " + pluginVersion);
		pingSuccessful=true;
		XMLReport xmlReport = DeployerUtil.getXmlReport();
		Record record = new Record();
		record.setType("INFO");
		record.setMessage("Successfully pinged DES Server Alias " + aliasName + ". Version reported was " + pluginVersion);
		xmlReport.addRecordToInfoList(record);
	    } else {
		// If the reply has no message, string concatenation writes "null" into both this log line
		// and the record.
		log.error("Error pinged " + aliasName + ". " + message);
		pingSuccessful=false;
		XMLReport xmlReport = DeployerUtil.getXmlReport();
		Record record = new Record();
		record.setType("ERROR");
		record.setCategory("environment");
		record.setErrorCode(ErrorCode.ERROR_PINGING_DES_SERVER_ALIAS);
		record.setMessage("Error pinging Digital Event Services Server Alias " + aliasName + ". " + message);
		xmlReport.addRecordToErrorList(record);
		if(DeployerSpec.getExitOnError()) {
		    ProjectPlanExecutorXMLParser.createXMLReport();
		    System.exit(EXITONERRORCODE);
		}
	    }
	} catch (ServiceException se) {
	    log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server "
		    + ServiceUtils.getServer());
	    log.error("Error pinging Digital Event Services Server Alias " + aliasName + ". Check if the Server Alias " + aliasName + " is online.");
	    pingSuccessful=false;
	    XMLReport xmlReport = DeployerUtil.getXmlReport();
	    Record record = new Record();
	    record.setType("ERROR");
	    record.setCategory("environment");
	    record.setErrorCode(ErrorCode.ERROR_PINGING_DES_SERVER_ALIAS);
	    record.setMessage("Error pinging Digital Event Services Server Alias " + aliasName + ".");
	    xmlReport.addRecordToErrorList(record);
	    if(DeployerSpec.getExitOnError()) {
		ProjectPlanExecutorXMLParser.createXMLReport();
		System.exit(EXITONERRORCODE);
	    }
	}
	inputDocumentCursor.destroy();
	return pingSuccessful;
    }
}
