/*
 * Manages one AgileApps plugin server alias on a Deployer server by wrapping four services in
 * wm.deployer.gui.UIPlugin: addPluginServer, deletePluginServer, listPluginObjects and
 * pingPluginServer. Each method builds an IData input from the alias state (the inherited
 * aliasName and pluginType plus this class's connection fields), runs the service through
 * ServiceUtils, and adds an INFO or ERROR Record to the shared report from
 * DeployerUtil.getXmlReport(). On a failure with DeployerSpec.getExitOnError() set,
 * ProjectPlanExecutorXMLParser.createXMLReport() is called and the JVM exits with EXITONERRORCODE.
 * Otherwise the failure is handed back as false or null. The setters must run before create(),
 * which reads the fields at call time.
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
 * Alias of plugin type AgileApps; aliasName, pluginType and getVersion() are not declared here and
 * come from ServerAlias.
 */
public class AgileAppsServerAlias extends ServerAlias {

  private static Logger log = Logger.getLogger(AgileAppsServerAlias.class);

  /**
   * The connection fields start as empty strings, so create() sends "" rather than null for any
   * value whose setter was never called.
   */
  private String agileAppsServerURL = "";
  private String user = "";
  private String pwd = "";
  /**
   * Sent to addPluginServer as a boxed Boolean under key useSSL; stays false unless setUseSSL is
   * called.
   */
  private boolean useSSL = false;

  public AgileAppsServerAlias() {
    // Set here so every service call carries pluginType AgileApps unless setPluginType replaces
    // it; delete and ping send only this and the alias name.
    pluginType = "AgileApps";
  }

  /**
   * AgileApps-specific property name for the inherited aliasName, which every service call sends.
   */
  public String getAgileAppsServerAlias() {
    return aliasName;
  }

  public void setAgileAppsServerAlias(String agileAppsServerAlias) {
    aliasName = agileAppsServerAlias;
  }

  public String getPluginType() {
    return pluginType;
  }

  public void setPluginType(String pluginType) {
    this.pluginType = pluginType;
  }

  public String getAgileAppsServerURL() {
    return agileAppsServerURL;
  }

  public void setAgileAppsServerURL(String agileAppsServerURL) {
    this.agileAppsServerURL = agileAppsServerURL;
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
   * Registers the alias by calling addPluginServer with every connection field. The result starts
   * true and only the catch turns it false, so a call that returns normally counts as success
   * whatever its output holds.
   */
  public boolean create() {
    boolean createSuccessful = true;

    IData inputDocument = IDataFactory.create();
    IDataCursor inputDocumentCursor = inputDocument.getCursor();
    IDataUtil.put(inputDocumentCursor, "name", aliasName);
    IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
    IDataUtil.put(inputDocumentCursor, "agileAppsServerURL", agileAppsServerURL);
    IDataUtil.put(inputDocumentCursor, "user", user);
    IDataUtil.put(inputDocumentCursor, "password", pwd);
    IDataUtil.put(inputDocumentCursor, "useSSL", useSSL);
    // runtimeVersion is read from the inherited getVersion() at call time.
    IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());

    try {
      // The service output is ignored; getting past this call without a ServiceException is what
      // marks success.
      ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("INFO");
      record.setMessage("Successfully created AgileApps Server alias " + aliasName);
      xmlReport.addRecordToInfoList(record);
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
      log.error("Error creating AgileApps Server Alias " + aliasName);
      createSuccessful = false;

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_CREATING_AGILEAPPS_SERVER_ALIAS);
      record.setMessage("Error creating AgileApps Server Alias " + aliasName);
      xmlReport.addRecordToErrorList(record);
      // createXMLReport must run before System.exit because nothing after exit runs, so this is
      // the only point where the report can still include the ERROR record just added. With the
      // flag off, the method falls through and returns false.
      if (DeployerSpec.getExitOnError()) {
        ProjectPlanExecutorXMLParser.createXMLReport();
        System.exit(EXITONERRORCODE);
      }
    }
    // Reached on both paths unless the process exited; only ServiceException is caught, so any
    // other exception leaves the method before this line.
    inputDocumentCursor.destroy();
    return createSuccessful;
  }

  /**
   * Removes the alias via deletePluginServer, sending only name and pluginType; URL, user,
   * password and SSL are not needed. Returns false only when the call throws ServiceException.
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
      record.setMessage("Successfully deleted AgileApps Server alias " + aliasName);
      xmlReport.addRecordToInfoList(record);
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
      log.error("Error deleting AgileApps Server Alias " + aliasName);
      deleteSuccessful = false;

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_DELETING_AGILEAPPS_SERVER_ALIAS);
      record.setMessage("Error deleting AgileApps Server Alias " + aliasName);
      xmlReport.addRecordToErrorList(record);
      if (DeployerSpec.getExitOnError()) {
        ProjectPlanExecutorXMLParser.createXMLReport();
        System.exit(EXITONERRORCODE);
      }
    }
    inputDocumentCursor.destroy();
    return deleteSuccessful;
  }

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

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("INFO");
      record.setMessage("Successfully retrieved AgileApps server plugin objects of type " + objectType + " from " + aliasName);
      xmlReport.addRecordToInfoList(record);
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server " + ServiceUtils.getServer());
      log.error("Error getting list of objects from AgileApps Server Alias " + aliasName);

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
      record.setMessage("Error retrieving AgileApps server plugin objects of type " + objectType + " from " + aliasName);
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
   * Checks the alias through pingPluginServer. Success needs the output status to equal "Success"
   * exactly. A null or any other status, or a thrown ServiceException, records an ERROR with
   * ERROR_PINGING_AGILEAPPS_SERVER and returns false.
   */
  public boolean ping() {
    boolean pingSuccessful = false;

    log.debug("Pinging AgileApps Server Alias " + aliasName + " ");
    // required parameters - alias name, pluginType
    IData inputDocument = IDataFactory.create();
    IDataCursor inputDocumentCursor = inputDocument.getCursor();
    IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
    IDataUtil.put(inputDocumentCursor, "name", aliasName);
    try {
      log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
      IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);
      IDataCursor resultCursor = result.getCursor();
      // output parameters - status, message and version
      String status = IDataUtil.getString(resultCursor, "status");
      String message = IDataUtil.getString(resultCursor, "message");
      String pluginVersion = IDataUtil.getString(resultCursor, "version");

      // The null check comes first so a missing status goes to the error branch instead of
      // throwing NullPointerException. Example: a status of "success" in lower case fails equals
      // and is reported as an error.
      if (status != null && status.equals("Success")) {
        log.debug("Successfully pinged AgileApps Server Alias " + aliasName + ". Version reported was " + pluginVersion);
        pingSuccessful = true;
        XMLReport xmlReport = DeployerUtil.getXmlReport();
        Record record = new Record();
        record.setType("INFO");
        record.setMessage("Successfully pinged AgileApps Server Alias " + aliasName + ". Version reported was " + pluginVersion);
        xmlReport.addRecordToInfoList(record);
      } else {
        // message can be null here; string concatenation then writes the text null into both the
        // log and the record.
        log.error("Error pinged " + aliasName + ". " + message);
        pingSuccessful = false;
        XMLReport xmlReport = DeployerUtil.getXmlReport();
        Record record = new Record();
        record.setType("ERROR");
        record.setCategory("environment");
        record.setErrorCode(ErrorCode.ERROR_PINGING_AGILEAPPS_SERVER);
        record.setMessage("Error pinging AgileApps Server Alias " + aliasName + ". " + message);
        xmlReport.addRecordToErrorList(record);
        if (DeployerSpec.getExitOnError()) {
          ProjectPlanExecutorXMLParser.createXMLReport();
          System.exit(EXITONERRORCODE);
        }
      }
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server " + ServiceUtils.getServer());
      // Here the call itself failed, so no server message exists to add, unlike the status branch
      // above.
      log.error("Error pinging AgileApps Server Alias " + aliasName + ". Check if the Server Alias " + aliasName + " is online.");
      pingSuccessful = false;

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_PINGING_AGILEAPPS_SERVER);
      record.setMessage("Error pinging AgileApps Server Alias " + aliasName + ".");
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
