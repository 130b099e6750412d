/*
 * Manages one Application Platform plugin server alias on a Deployer server through the
 * wm.deployer.gui.UIPlugin services addPluginServer, deletePluginServer, listPluginObjects and
 * pingPluginServer. Each method packs the inherited aliasName and pluginType, plus host, port and
 * credentials for create, into an IData input, runs it with ServiceUtils, and adds an INFO or
 * ERROR Record to the report from DeployerUtil.getXmlReport(). After a failure,
 * DeployerSpec.getExitOnError() decides between calling createXMLReport and exiting with
 * EXITONERRORCODE, or returning false or null to the caller. Fields must be set before create()
 * reads them.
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
 * Alias of plugin type AppPlatform; aliasName, pluginType and getVersion() come from ServerAlias.
 */
public class ApplicationPlatformServerAlias extends ServerAlias {

  private static Logger log = Logger.getLogger(ApplicationPlatformServerAlias.class);

  /**
   * Host and port are both strings passed through unchanged; nothing here checks that port is
   * numeric or non-empty, and an unset value is sent as "".
   */
  private String host = "";
  private String port = "";
  private String user = "";
  private String pwd = "";
  /**
   * Sent to addPluginServer as a boxed Boolean under key useSSL; false until setUseSSL is called.
   */
  private boolean useSSL = false;

  public ApplicationPlatformServerAlias() {
    // Each service call carries this pluginType value, AppPlatform, unless setPluginType replaces
    // it first.
    pluginType = "AppPlatform";
  }

  /**
   * Property name specific to this alias type for the inherited aliasName.
   */
  public String getApplicationPlatformServerAlias() {
    return aliasName;
  }

  public void setApplicationPlatformServerAlias(String applicationPlatformServerAlias) {
    aliasName = applicationPlatformServerAlias;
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
   * Registers the alias through addPluginServer using host and port rather than a single URL.
   * Returns true unless the call throws ServiceException; the service output is never inspected.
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
    // runtimeVersion is whatever the inherited getVersion() returns when create() runs.
    IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());

    try {
      // Success is decided only by the absence of a ServiceException; the returned IData is
      // discarded.
      ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("INFO");
      record.setMessage("Successfully created ApplicationPlatform Server alias " + aliasName);
      xmlReport.addRecordToInfoList(record);
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
      log.error("Error creating ApplicationPlatform Server Alias " + aliasName);
      createSuccessful = false;

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_CREATING_APPLICATIONPLATFORM_SERVER_ALIAS);
      record.setMessage("Error creating ApplicationPlatform Server Alias " + aliasName);
      xmlReport.addRecordToErrorList(record);
      // createXMLReport has to come before System.exit, since no code runs after exit; the ERROR
      // record added above is already in the report by then. With the flag off, false is returned
      // and the caller goes on.
      if (DeployerSpec.getExitOnError()) {
        ProjectPlanExecutorXMLParser.createXMLReport();
        System.exit(EXITONERRORCODE);
      }
    }
    // Runs on both the success and caught-failure paths; an exception other than ServiceException
    // skips it and leaves the method.
    inputDocumentCursor.destroy();
    return createSuccessful;
  }

  /**
   * Removes the alias through deletePluginServer with only name and pluginType. Returns false only
   * if the call throws ServiceException.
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
      record.setMessage("Successfully deleted ApplicationPlatform Server alias " + aliasName);
      xmlReport.addRecordToInfoList(record);
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
      log.error("Error deleting ApplicationPlatform Server Alias " + aliasName);
      deleteSuccessful = false;

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_DELETING_APPLICATIONPLATFORM_SERVER_ALIAS);
      record.setMessage("Error deleting ApplicationPlatform Server Alias " + aliasName);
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
      // The result cursor is released once objects is read; destroying a cursor does not discard
      // the array already held in objectList.
      resultCursor.destroy();

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("INFO");
      record.setMessage("Successfully retrieved ApplicationPlatform server plugin objects of type " + objectType + " from " + aliasName);
      xmlReport.addRecordToInfoList(record);
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server " + ServiceUtils.getServer());
      log.error("Error getting list of objects from ApplicationPlatform Server Alias " + aliasName);

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
      record.setMessage("Error retrieving ApplicationPlatform server plugin objects of type " + objectType + " from " + aliasName);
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
   * Pings the alias through pingPluginServer and returns true only when the output status equals
   * "Success" exactly. Every other case, including a null status or a ServiceException, adds an
   * ERROR record with ERROR_PINGING_APPLICATIONPLATFORM_SERVER and returns false.
   */
  public boolean ping() {
    boolean pingSuccessful = false;

    log.debug("Pinging ApplicationPlatform Server Alias " + aliasName + " ");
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
      // Released right after status, message and version are copied into locals, so both branches
      // below work only on those strings.
      resultCursor.destroy();

      // The null check guards the equals call. Example: status null or "SUCCESS" both take the
      // else branch and count as a failed ping.
      if (status != null && status.equals("Success")) {
        log.debug("Successfully pinged ApplicationPlatform Server Alias " + aliasName + ". Version reported was " + pluginVersion);
        pingSuccessful = true;
        XMLReport xmlReport = DeployerUtil.getXmlReport();
        Record record = new Record();
        record.setType("INFO");
        record.setMessage("Successfully pinged ApplicationPlatform Server Alias " + aliasName + ". Version reported was " + pluginVersion);
        xmlReport.addRecordToInfoList(record);
      } else {
        // A null message is concatenated as the text null into the log line and the record
        // message.
        log.error("Error pinged " + aliasName + ". " + message);
        pingSuccessful = false;
        XMLReport xmlReport = DeployerUtil.getXmlReport();
        Record record = new Record();
        record.setType("ERROR");
        record.setCategory("environment");
        record.setErrorCode(ErrorCode.ERROR_PINGING_APPLICATIONPLATFORM_SERVER);
        record.setMessage("Error pinging ApplicationPlatform Server Alias " + aliasName + ". " + message);
        xmlReport.addRecordToErrorList(record);
        if (DeployerSpec.getExitOnError()) {
          ProjectPlanExecutorXMLParser.createXMLReport();
          System.exit(EXITONERRORCODE);
        }
      }
    } catch (ServiceException se) {
      log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server " + ServiceUtils.getServer());
      // This branch means the service call itself failed, so there is no server message, and the
      // record text ends after the alias name.
      log.error("Error pinging ApplicationPlatform Server Alias " + aliasName + ". Check if the Server Alias " + aliasName + " is online.");
      pingSuccessful = false;

      XMLReport xmlReport = DeployerUtil.getXmlReport();
      Record record = new Record();
      record.setType("ERROR");
      record.setCategory("environment");
      record.setErrorCode(ErrorCode.ERROR_PINGING_APPLICATIONPLATFORM_SERVER);
      record.setMessage("Error pinging ApplicationPlatform Server Alias " + aliasName + ".");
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
