/*
 * Holds the connection settings for an API Gateway plugin server alias and uses the Deployer's
 * wm.deployer.gui.UIPlugin services to add the alias, remove it, ping it and list its objects.
 * Each remote method builds a new IData input document from the inherited alias name, the plugin
 * type "APIGateway" set by the constructor, and keys specific to that call. It then runs the
 * service through ServiceUtils.executeService and appends an INFO or ERROR Record to the XMLReport
 * returned by DeployerUtil. The setters must be called before create, because create copies the
 * host, port, user, password, SSL flag and getVersion() into the request when it runs. On failure,
 * when DeployerSpec.getExitOnError() is true, the report is written and the JVM exits with
 * EXITONERRORCODE, so the method never returns.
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
 * Inherits aliasName, pluginType and getVersion() from ServerAlias. This class adds only the
 * connection settings below and the four methods that call the UIPlugin services.
 */
public class APIGatewayServerAlias extends ServerAlias
{
    private static Logger log = Logger.getLogger(APIGatewayServerAlias.class);
    /**
     * The connection fields start as empty strings and false rather than null, so create sends
     * empty values for any setting that was never assigned.
     */
    private String host = "";
    private String port = "";
    private String user = "";
    private String pwd = "";
    private boolean useSSL = false;

    /**
     * Function responsible for creating an APIGatewayServerAlias variable
     */
    public APIGatewayServerAlias()
    {
        // The plugin type goes into every request this class builds and tells the Deployer which
        // plugin owns the alias. The ActiveTransfer alias sets "MFT" here instead.
        this.pluginType = "APIGateway";
    }

    /**
     * Function returning the API Gateway Server alias name
     * @return String
     */
    public String getAPIGatewayServerAlias()
    {
        return this.aliasName;
    }

    /**
     * Function for setting the API Gateway Server alias
     * @param String apiGatewayServerAlias
     */
    public void setAPIGatewayServerAlias(String apiGatewayServerAlias)
    {
        // This writes the inherited aliasName. That value is sent as "name" by create, delete and
        // ping, and as "serverAliasName" by listPluginObjects.
        this.aliasName = apiGatewayServerAlias;
    }

    /**
     * Function returning API Gateway Server host name or IP address
     * @return String
     */
    public String getHost()
    {
        return this.host;
    }

    /**
     * Function for setting the API Gateway Server host
     * @param String host
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Function returning the API Gateway Server port number
     * @return String
     */
    public String getPort()
    {
        return this.port;
    }

    /**
     * Function for setting the API Gateway Server port number
     * @param String port
     */
    public void setPort(String port)
    {
        // The port is kept as text and passed to the service as it is, so no number or range check
        // happens on this side.
        this.port = port;
    }

    /**
     * Function returning the API Gateway Server user name
     * @return String
     */
    public String getUser()
    {
        return this.user;
    }

    /**
     * Function for setting the API Gateway Server user name
     * @param String user
     */
    public void setUser(String user)
    {
        this.user = user;
    }

    /**
     * Function returning the API Gateway Server password
     * @return String
     */
    public String getPwd()
    {
        return this.pwd;
    }

    /**
     * Function for setting the API Gateway Server password
     * @param String pwd
     */
    public void setPwd(String pwd)
    {
        // The value is stored as given and sent under the key "password" only by create.
        this.pwd = pwd;
    }

    /**
     * Function returning if API Gateway SSL will be used
     * @return boolean
     */
    public boolean isUseSSL()
    {
        return this.useSSL;
    }

    /**
     * Function for setting the API Gateway SSL
     * @param boolean useSSL
     */
    public void setUseSSL(boolean useSSL)
    {
        this.useSSL = useSSL;

    }

    /**
     * Function responsible for creating an API Gateway Plugin Server alias
     * @return boolean
     */
    public boolean create()
    {
        // This starts as true, and only the ServiceException handler clears it. The service's
        // result is never inspected, so any call that does not throw counts as success.
        boolean createSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        IDataUtil.put(inputDocumentCursor, "host", this.host);
        IDataUtil.put(inputDocumentCursor, "port", this.port);
        IDataUtil.put(inputDocumentCursor, "user", this.user);
        IDataUtil.put(inputDocumentCursor, "password", this.pwd);
        // The flag is put as a boxed Boolean, not as the text "true" or "false".
        IDataUtil.put(inputDocumentCursor, "useSSL", this.useSSL);
        // The runtime version comes from the inherited getVersion(), which is evaluated when
        // create runs.
        IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());

        try
        {
            // The returned IData is discarded, so a service that completes but reports a problem
            // in its output is still logged as a success.
            ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
            // The report object is fetched from DeployerUtil each time it is needed rather than
            // held by this class.
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully created API Gateway Server alias " + this.aliasName);
            xmlReport.addRecordToInfoList(record);
        }
        catch (ServiceException se)
        {
            // The debug line names the target server and the error line names the alias. The
            // exception's own message is not logged.
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
            log.error("Error creating API Gateway Server Alias " + this.aliasName);
            createSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_APIGATEWAY_SERVER_ALIAS);
            record.setMessage("Error creating API Gateway Server Alias " + this.aliasName);
            xmlReport.addRecordToErrorList(record);
            
            // With exit-on-error set, createXMLReport runs first so the ERROR record just added is
            // written out. System.exit does not return, so the cursor cleanup and the return below
            // are skipped on that path.
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        // This runs after both the success path and a handled failure. Each call builds its own
        // input document, so nothing is reused.
        inputDocumentCursor.destroy();

        return createSuccessful;
    }

    /**
     * Function responsible for deleting an API Gateway Plugin Server alias
     * @return boolean
     */
    public boolean delete()
    {
        // Delete identifies the alias by name and plugin type only. Host, port, credentials and
        // SSL are not sent.
        boolean deleteSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);

        try
        {
            // As in create, success is inferred only from the absence of a ServiceException.
            ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully deleted API Gateway Server alias " + this.aliasName);
            xmlReport.addRecordToInfoList(record);

        }
        catch (ServiceException se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
            log.error("Error deleting API Gateway Server Alias " + this.aliasName);
            deleteSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_DELETING_APIGATEWAY_SERVER_ALIAS);
            record.setMessage("Error deleting API Gateway Server Alias " + this.aliasName);
            xmlReport.addRecordToErrorList(record);
            // This follows the same exit-on-error rule as create: the report is written, then the
            // process ends before the cursor cleanup.
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();

        return deleteSuccessful;
    }

    /**
     * Function that lists the objects on the API Gateway server.
     * @param projectName - Specifies the project name.
     * @param deploymentSetName - Specifies the name of the deployment set that contains the objects.
     * @param objectType - Specifies the type of object to be listed.
     * @return The listed objects, or null if they could not be retrieved.
     */
    @Override
    public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType)
    {
        // This stays null when the service throws and exit-on-error is off, so callers must check
        // for null before using the result.
        IData[] objectList = null;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "projectName", projectName);
        // The deployment set name goes under "bundleName", and the alias goes under
        // "serverAliasName" rather than the "name" key the other calls use. For example,
        // deploymentSetName "DS1" is sent as bundleName=DS1.
        IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
        IDataUtil.put(inputDocumentCursor, "objectType", objectType);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        IDataUtil.put(inputDocumentCursor, "serverAliasName", this.aliasName);

        try
        {
            IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            // The array is read from the result key "objects". Its value is returned as the
            // service provided it.
            objectList = IDataUtil.getIDataArray(resultCursor, "objects");
            // The result cursor is released straight after the read, before the report record is
            // built.
            resultCursor.destroy();
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully retrieved API Gateway server plugin objects of type " + objectType + " from " + this.aliasName);
            xmlReport.addRecordToInfoList(record);
            
        }
        catch (ServiceException se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server " + ServiceUtils.getServer());
            log.error("Error getting list of objects from API Gateway Server Alias " + this.aliasName);
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            // This error code is shared with the ActiveTransfer alias, so the message text is what
            // tells the two sources apart in the report.
            record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
            record.setMessage("Error retrieving API Gateway server plugin objects of type " + objectType + " from " + this.aliasName);
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();

        return objectList;
    }

    /**
     * Function responsible for pinging API Gateway Server alias
     * @return boolean
     */
    public boolean ping()
    {
        // This starts as false and becomes true only when the service answers with status
        // "Success".
        boolean pingSuccessful = false;
        String status, message, pluginVersion;
        IData result;
        IDataCursor resultCursor;

        log.debug("Pinging API Gateway Server Alias " + this.aliasName + " ");
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);

        try
        {
            log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
            // Unlike create and delete, a call that completes is not enough here. The returned
            // status field decides the outcome.
            result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);
            resultCursor = result.getCursor();
            status = IDataUtil.getString(resultCursor, "status");
            message = IDataUtil.getString(resultCursor, "message");
            pluginVersion = IDataUtil.getString(resultCursor, "version");
            resultCursor.destroy();

            // The null check comes first so a missing status goes to the error branch instead of
            // throwing. The match is exact and case-sensitive: "Success" passes, while "success",
            // "SUCCESS" or no status at all fail.
            if (status != null && status.equals("Success"))
            {
                log.debug("Successfully pinged API Gateway Server Alias " + this.aliasName + ". Version reported was " + pluginVersion);
                pingSuccessful = true;
                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully pinged API Gateway Server Alias " + this.aliasName + ". Version reported was " + pluginVersion);
                xmlReport.addRecordToInfoList(record);
            }
            else
            {
                // If the service sent no message, string concatenation shows it as the text null
                // in both the log and the report record.
                log.error("Error pinged " + this.aliasName + ". " + message);
                pingSuccessful = false;
                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("environment");
                record.setErrorCode(ErrorCode.ERROR_PINGING_APIGATEWAY_SERVER);
                record.setMessage("Error pinging API Gateway Server Alias " + this.aliasName + ". " + message);
                xmlReport.addRecordToErrorList(record);
                // Exit-on-error also applies when the server answers with a non-success status,
                // not only when the service call throws.
                if (DeployerSpec.getExitOnError())
                {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            }
        }
        catch (ServiceException se)
        {
            // On this path no status or message is available from the server, so the report
            // message ends with the alias name.
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server " + ServiceUtils.getServer());

            log.error("Error pinging API Gateway Server Alias " + this.aliasName + ". Check if the Server Alias " + this.aliasName + " is online.");
            pingSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_PINGING_APIGATEWAY_SERVER);
            record.setMessage("Error pinging API Gateway Server Alias " + this.aliasName + ".");
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        // The result cursor is destroyed in the try; this destroys the input cursor.
        inputDocumentCursor.destroy();
        return pingSuccessful;
    }

}
