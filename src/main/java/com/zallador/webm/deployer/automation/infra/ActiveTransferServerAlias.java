/*
 * Holds the connection settings for an ActiveTransfer plugin server alias, which uses plugin type
 * "MFT", and calls the Deployer's wm.deployer.gui.UIPlugin services to create, delete and ping the
 * alias and to list its objects. Each operation fills a new IData input document from the
 * inherited alias name and plugin type plus keys for that call. It then invokes the service
 * through ServiceUtils.executeService and records the outcome as an INFO or ERROR Record in the
 * XMLReport obtained from DeployerUtil. The setters need to run before create, which reads the
 * host, port, user, password, SSL flag and inherited version when it builds its request. If a call
 * fails and DeployerSpec.getExitOnError() is true, the XML report is written and the JVM exits
 * with EXITONERRORCODE instead of returning.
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

/*
 * This class contains functions to manipulate ActiveTransfer Server aliases
 */
public class ActiveTransferServerAlias extends ServerAlias
{
    /**
     * A single logger is shared by all instances of this class.
     */
    private static Logger log = Logger.getLogger(ActiveTransferServerAlias.class);
    /**
     * The settings default to empty strings and false, so create sends empty values rather than
     * nulls for anything never set.
     */
    private String host = "";
    private String port = "";
    private String user = "";
    private String pwd = "";
    private boolean useSSL = false;

    /**
     * Function responsible for creating an ActiveTransferServerAlias variable
     */
    public ActiveTransferServerAlias()
    {
        // "MFT" is the inherited plugin type key. It goes into every request this class builds so
        // the Deployer routes the call to the ActiveTransfer plugin.
        this.pluginType = "MFT";
    }

    /**
     * Function returning the ActiveTransfer Server alias name
     * @return String
     */
    public String getActiveTransferServerAlias()
    {
        return this.aliasName;
    }

    /**
     * Function for setting the ActiveTransfer Server alias
     * @param String activeTransferServerAlias
     */
    public void setActiveTransferServerAlias(String activeTransferServerAlias)
    {
        // This sets the inherited aliasName. That value is sent as "name" by create, delete and
        // ping, and as "serverAliasName" by listPluginObjects.
        this.aliasName = activeTransferServerAlias;
    }

    /**
     * Function returning ActiveTransfer Server host name or IP address
     * @return String
     */
    public String getHost()
    {
        return this.host;
    }

    /**
     * Function for setting the ActiveTransfer Server host
     * @param String host
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Function returning the ActiveTransfer Server port number
     * @return String
     */
    public String getPort()
    {
        return this.port;
    }

    /**
     * Function for setting the ActiveTransfer Server port number
     * @param String port
     */
    public void setPort(String port)
    {
        // The port stays a String and is forwarded unparsed, so a non-numeric or out-of-range
        // value is not caught on this side.
        this.port = port;
    }

    /**
     * Function returning the ActiveTransfer Server user name
     * @return String
     */
    public String getUser()
    {
        return this.user;
    }

    /**
     * Function for setting the ActiveTransfer Server user name
     * @param String user
     */
    public void setUser(String user)
    {
        this.user = user;
    }

    /**
     * Function returning the ActiveTransfer Server password
     * @return String
     */
    public String getPwd()
    {
        return this.pwd;
    }

    /**
     * Function for setting the ActiveTransfer Server password
     * @param String pwd
     */
    public void setPwd(String pwd)
    {
        // The value is kept as given and is only sent by create, under the key "password".
        this.pwd = pwd;
    }

    /**
     * Function returning if ActiveTransfer SSL will be used
     * @return boolean
     */
    public boolean isUseSSL()
    {
        return this.useSSL;
    }

    /**
     * Function for setting the ActiveTransfer SSL
     * @param boolean useSSL
     */
    public void setUseSSL(boolean useSSL)
    {
        this.useSSL = useSSL;

    }

    /**
     * Function responsible for creating an ActiveTransfer Plugin Server alias
     * @return boolean
     */
    public boolean create()
    {
        // This is true unless a ServiceException is caught. The service's output is not read, so
        // any call that completes without throwing counts as a success.
        boolean createSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        IDataUtil.put(inputDocumentCursor, "host", this.host);
        IDataUtil.put(inputDocumentCursor, "port", this.port);
        IDataUtil.put(inputDocumentCursor, "user", this.user);
        IDataUtil.put(inputDocumentCursor, "password", this.pwd);
        // The SSL flag is put as a boxed Boolean rather than as text.
        IDataUtil.put(inputDocumentCursor, "useSSL", this.useSSL);
        // getVersion() is inherited and read at the moment create runs, so its value at that time
        // is what the service receives.
        IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());

        try
        {
            // The result of addPluginServer is ignored, so only an exception marks the creation as
            // failed.
            ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully created ActiveTransfer Server alias " + this.aliasName);
            xmlReport.addRecordToInfoList(record);

        }
        catch (ServiceException se)
        {
            // The debug line names the server the service ran on, and the error line names the
            // alias. The exception detail itself is not logged.
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
            log.error("Error creating ActiveTranfer Server Alias " + this.aliasName);
            createSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_ACTIVETRANSFER_SERVER_ALIAS);
            record.setMessage("Error creating ActiveTransfer Server Alias " + this.aliasName);
            xmlReport.addRecordToErrorList(record);
            // With exit-on-error enabled, the report is written first so it includes the ERROR
            // record just added. System.exit then ends the process, so the cursor cleanup and
            // return below do not run.
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        // This runs on both the success path and a handled failure, releasing the cursor of this
        // call's own input document.
        inputDocumentCursor.destroy();

        return createSuccessful;
    }

    /**
     * Function responsible for deleting an ActiveTransfer Plugin Server alias
     * @return boolean
     */
    public boolean delete()
    {
        boolean deleteSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        // Removing an alias needs only its name and plugin type. The connection settings are not
        // sent.
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);

        try
        {
            // As with create, success here means only that no ServiceException was raised.
            ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully deleted ActiveTransfer Server alias " + this.aliasName);
            xmlReport.addRecordToInfoList(record);
        }
        catch (ServiceException se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
            log.error("Error deleting ActiveTransfer Server Alias " + this.aliasName);
            deleteSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_DELETING_ACTIVETRANSFER_SERVER_ALIAS);
            record.setMessage("Error deleting ActiveTransfer Server Alias " + this.aliasName);
            xmlReport.addRecordToErrorList(record);
            // The same exit-on-error rule as create applies: the report is written, then the
            // process stops.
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
     * Function that retrieves the objects on the ActiveTransfer server.
     * @param projectName - Specifies the project name.
     * @param deploymentSetName - Specifies the name of the deployment set that contains the objects.
     * @param objectType - Specifies the type of object to be listed.
     * @return The listed objects, or null if they could not be retrieved.
     */
    @Override
    public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType)
    {
        // This remains null if the service throws and exit-on-error is off, so callers must be
        // ready for a null return.
        IData[] objectList = null;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "projectName", projectName);
        // The deployment set goes under "bundleName", and the alias under "serverAliasName" rather
        // than "name". For example, listing type "X" in set "DS1" sends objectType=X and
        // bundleName=DS1 along with the plugin type "MFT".
        IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
        IDataUtil.put(inputDocumentCursor, "objectType", objectType);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        IDataUtil.put(inputDocumentCursor, "serverAliasName", this.aliasName);

        try
        {
            IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            // The returned array is whatever the service placed under the key "objects".
            objectList = IDataUtil.getIDataArray(resultCursor, "objects");
            // The result cursor is destroyed as soon as the array has been read.
            resultCursor.destroy();
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully retrieved ActiveTransfer server plugin objects of type " + objectType + " from " + this.aliasName);
            xmlReport.addRecordToInfoList(record);
            
        }
        catch (ServiceException se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server " + ServiceUtils.getServer());
            log.error("Error getting list of objects from ActiveTransfer Server Alias " + this.aliasName);
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            // This error code is the same one the API Gateway alias uses for this operation, so
            // the message text identifies the ActiveTransfer source.
            record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
            record.setMessage("Error retrieving ActiveTransfer server plugin objects of type " + objectType + " from " + this.aliasName);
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
     * Function responsible for pinging ActiveTransfer Server alias
     * @return boolean
     */
    public boolean ping()
    {
        // This stays false unless the service replies with the exact status "Success".
        boolean pingSuccessful = false;
        String status, message, pluginVersion;
        IData result;

        log.debug("Pinging ActiveTransfer Server Alias " + this.aliasName + " ");
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);

        try
        {
            log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
            // A ping succeeds only on the returned status, not merely because the call completed.
            // This is the one operation here that reads the service's reply to decide the outcome.
            result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            status = IDataUtil.getString(resultCursor, "status");
            message = IDataUtil.getString(resultCursor, "message");
            pluginVersion = IDataUtil.getString(resultCursor, "version");
            resultCursor.destroy();

            // Checking for null first sends a missing status to the error branch instead of
            // throwing. The comparison is case-sensitive, so "Success" passes and "success" or
            // "SUCCESS" fall through to the error branch.
            if (status != null && status.equals("Success"))
            {
                log.debug("Successfully pinged ActiveTransfer Server Alias " + this.aliasName + ". Version reported was " + pluginVersion);
                pingSuccessful = true;
                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully pinged ActiveTransfer Server Alias " + this.aliasName + ". Version reported was " + pluginVersion);
                xmlReport.addRecordToInfoList(record);
            }
            else
            {
                // A null message from the service is printed as the text null, both here and in
                // the report record below.
                log.error("Error pinged " + this.aliasName + ". " + message);
                pingSuccessful = false;
                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("environment");
                record.setErrorCode(ErrorCode.ERROR_PINGING_ACTIVETRANSFER_SERVER);
                record.setMessage("Error pinging Active Transfer Server Alias " + this.aliasName + ". " + message);
                xmlReport.addRecordToErrorList(record);
                // A non-success status from a reachable server also triggers exit-on-error, not
                // only a failed service call.
                if (DeployerSpec.getExitOnError())
                {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            }
        }
        catch (ServiceException se)
        {
            // This path runs when the service call itself throws, so no status or message from the
            // server is available.
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server " + ServiceUtils.getServer());

            log.error("Error pinging Active Transfer Server Alias " + this.aliasName + ". Check if the Server Alias " + this.aliasName + " is online.");
            pingSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_PINGING_ACTIVETRANSFER_SERVER);
            // With no server message available, the report text ends after the alias name.
            record.setMessage("Error pinging Active Transfer Server Alias " + this.aliasName + ".");
            xmlReport.addRecordToErrorList(record);
            
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        // The result cursor is destroyed once read; the input cursor is destroyed here.
        inputDocumentCursor.destroy();
        return pingSuccessful;
    }
}
