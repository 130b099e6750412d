/*
 * Manages a Broker plugin server alias on a deployer server by calling services of
 * wm.deployer.gui.UIPlugin to add, delete, ping and list objects of the alias. Each operation
 * builds a fresh IData input document, calls ServiceUtils.executeService, checks the reply, and
 * appends an INFO or ERROR Record to the shared report from DeployerUtil.getXmlReport(). On
 * failure with DeployerSpec.getExitOnError() set, the report is written through
 * ProjectPlanExecutorXMLParser.createXMLReport() before System.exit, so the run ends with its
 * records saved. create() reads the connection and authentication fields as they stand, so they
 * must be filled through the setters before it is called.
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
*
* Handles Broker specific Operations in Servers.
*
*/
public class BrokerServerAlias extends ServerAlias
{

    /**
     * Shared by all instances; debug lines name the invoked service and server, error lines name
     * the failed operation and alias.
     */
    private static Logger log = Logger.getLogger(BrokerServerAlias.class);
    /**
     * All string fields default to "" and the flags to false, so create() puts empty strings, not
     * nulls, for any value never set.
     */
    private String host = "";
    private String port = "";
    private String clientGroup = "";
    private String brokerName = "";
    /**
     * Takes effect in create() only when useBasicAuth is false.
     */
    private boolean useSSL = false;
    private String keyStorePath = "";
    private String trustStorePath = "";
    private String keyStorePassword = "";
    private String keyStoreType = "";
    private String trustStoreType = "";
    /**
     * Checked before useSSL in create(): when true, the SSL settings are not sent and useSSL goes
     * out as false, even if useSSL is also true.
     */
    private boolean useBasicAuth = false;
    private String userName = "";
    private String password = "";
    private String brokerContext = "";
    
    /**
     * Fixes the plugin type sent by create() and delete(); listPluginObjects() and ping() put the
     * literal "Broker" instead, so setPluginType affects only those first two calls.
     */
    public BrokerServerAlias()
    {
        pluginType = "Broker";
    }
    
    /**
     * The broker alias accessors read and write aliasName inherited from ServerAlias, the same
     * name sent as "name" or "serverAliasName" in every service call here.
     */
    public String getBrokerAlias()
    {
        return aliasName;
    }
    
    public void setBrokerAlias(String brokerAlias)
    {
        this.aliasName = brokerAlias;
    }
  
    
    /**
     * @return the pluginType
     */
    public String getPluginType()
    {
        return pluginType;
    }

    /**
     * @param pluginType the pluginType to set
     */
    public void setPluginType(String pluginType)
    {
        this.pluginType = pluginType;
    }

    /**
     * @return the host
     */
    public String getHost()
    {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * @return the port
     */
    public String getPort()
    {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(String port)
    {
        this.port = port;
    }

    /**
     * @return the clientGroup
     */
    public String getClientGroup()
    {
        return clientGroup;
    }

    /**
     * @param clientGroup the clientGroup to set
     */
    public void setClientGroup(String clientGroup)
    {
        this.clientGroup = clientGroup;
    }

    /**
     * @return the brokerName
     */
    public String getBrokerName()
    {
        return brokerName;
    }

    /**
     * @param brokerName the brokerName to set
     */
    public void setBrokerName(String brokerName)
    {
        this.brokerName = brokerName;
    }

    /**
     * @return the useSSL
     */
    public boolean isUseSSL()
    {
        return useSSL;
    }

    /**
     * @param useSSL the useSSL to set
     */
    public void setUseSSL(boolean useSSL)
    {
        this.useSSL = useSSL;
    }

    /**
     * @return the keyStorePath
     */
    public String getKeyStorePath()
    {
        return keyStorePath;
    }

    /**
     * @param keyStorePath the keyStorePath to set
     */
    public void setKeyStorePath(String keyStorePath)
    {
        this.keyStorePath = keyStorePath;
    }

    /**
     * @return the trustStorePath
     */
    public String getTrustStorePath()
    {
        return trustStorePath;
    }

    /**
     * @param trustStorePath the trustStorePath to set
     */
    public void setTrustStorePath(String trustStorePath)
    {
        this.trustStorePath = trustStorePath;
    }

    /**
     * @return the keyStorePassword
     */
    public String getKeyStorePassword()
    {
        return keyStorePassword;
    }

    /**
     * @param keyStorePassword the keyStorePassword to set
     */
    public void setKeyStorePassword(String keyStorePassword)
    {
        this.keyStorePassword = keyStorePassword;
    }

    /**
     * @return the keyStoreType
     */
    public String getKeyStoreType()
    {
        return keyStoreType;
    }

    /**
     * @param keyStoreType the keyStoreType to set
     */
    public void setKeyStoreType(String keyStoreType)
    {
        this.keyStoreType = keyStoreType;
    }

    /**
     * @return the trustStoreType
     */
    public String getTrustStoreType()
    {
        return trustStoreType;
    }

    /**
     * @param trustStoreType the trustStoreType to set
     */
    public void setTrustStoreType(String trustStoreType)
    {
        this.trustStoreType = trustStoreType;
    }

    /**
     * Creates the broker alias on the server, choosing basic auth, SSL or no authentication.
     * @return true if the alias was created
     */
    public boolean create()
    {
    	// Starts true and is cleared only in the catch blocks; a reply with no status, or with any
    	// status other than "Error", counts as success.
    	boolean createSuccessful = true;
    	
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        // Keys are passed to addPluginServer exactly as spelled, so renaming one changes the input
        // the service receives.
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        IDataUtil.put(inputDocumentCursor, "host", this.host);
        IDataUtil.put(inputDocumentCursor, "port", this.port);
        // runtimeVersion comes from getVersion() of ServerAlias, not from a field of this class.
        IDataUtil.put(inputDocumentCursor, "runtimeVersion", getVersion());
        IDataUtil.put(inputDocumentCursor, "BrokerName", this.brokerName);
        IDataUtil.put(inputDocumentCursor, "ClientGroup", this.clientGroup);
        IDataUtil.put(inputDocumentCursor, "BrokerContext", this.brokerContext);
        
        // Exactly one of three Auth values is put: "3" with the basic-auth credentials, "2" with
        // the key store and trust store settings, or "1" with no credential keys; for example
        // useBasicAuth=false and useSSL=true picks "2".
        if (useBasicAuth)
        {
        	IDataUtil.put(inputDocumentCursor, "Auth", "3");
        	IDataUtil.put(inputDocumentCursor, "useSSL", false);
        	IDataUtil.put(inputDocumentCursor, "BasicAuth_Username", this.userName);
        	IDataUtil.put(inputDocumentCursor, "BasicAuth_Password", this.password);
        }
        else if (useSSL)
        {
        	// useSSL is always true on this branch, since it is reached only when useSSL holds and
        	// useBasicAuth does not.
        	IDataUtil.put(inputDocumentCursor, "Auth", "2");
        	IDataUtil.put(inputDocumentCursor, "useSSL", this.useSSL);
        	IDataUtil.put(inputDocumentCursor, "SSL_DeployerKeystore_1", this.keyStorePath);
        	IDataUtil.put(inputDocumentCursor, "SSL_KeystoreType_2", this.keyStoreType);
        	IDataUtil.put(inputDocumentCursor, "SSL_Password_KeystorePassword_3", this.keyStorePassword);
        	IDataUtil.put(inputDocumentCursor, "SSL_DeployerTruststore_4", this.trustStorePath);
        	IDataUtil.put(inputDocumentCursor, "SSL_TruststoreType_5", this.trustStoreType);
        }
        else
        {
        	IDataUtil.put(inputDocumentCursor, "Auth", "1");
        }
        
        try
        {
            // executeService may throw ServiceException, which lands in the first catch; a status
            // "Error" reply is rethrown below as a plain Exception so it reaches the second catch
            // instead.
            IData result =
                    ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);

            IDataCursor resultCursor = result.getCursor();

            String status = IDataUtil.getString(resultCursor, "status");
            if (status != null && status.equals("Error"))
            {
                String message = IDataUtil.getString(resultCursor, "message");
                // The result cursor is destroyed before throwing, because the throw skips the
                // destroy call after this block.
                resultCursor.destroy();
                throw new Exception(message);
            }
            resultCursor.destroy();
            
            // The INFO record is added only after the status check passes, so a failed create
            // never leaves a success entry.
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully created broker alias " + this.aliasName);
            xmlReport.addRecordToInfoList(record);
            
        }
        catch (ServiceException se)
        {
        	// This branch must stay ahead of catch (Exception), since Java rejects a specific
        	// catch placed after a more general one; it records no exception message, while the
        	// branch below appends it.
        	log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
        	log.error("Error creating Broker Server Alias " + this.aliasName);
            createSuccessful = false;
            
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_BROKER_SERVER_ALIAS) ;
            record.setMessage("Error creating Broker Server Alias " + this.aliasName);
            xmlReport.addRecordToErrorList(record);
            
            // Under exit-on-error the report is written first, because System.exit ends the
            // process and the record added above would otherwise never be written out.
            if(DeployerSpec.getExitOnError())
            {
            	ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        catch (Exception se)
        {
        	// Reached for the "Error" reply thrown above and for any other exception from the
        	// call; the message is appended to both the log line and the record, e.g. "Error
        	// creating Broker Server Alias X : <message>".
        	log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
            log.error("Error creating Broker Server Alias " + this.aliasName + " : " + se.getMessage());
            createSuccessful = false;

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_BROKER_SERVER_ALIAS);
            record.setMessage("Error creating Broker Server Alias " + this.aliasName + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            
            if(DeployerSpec.getExitOnError())
            {
            	ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        
        // Reached on every path that does not exit the process, releasing the input cursor once
        // the service call has used the document.
        inputDocumentCursor.destroy();

        // false means an ERROR record was already added; the caller decides whether to continue.
        return createSuccessful;
        
    }
    
    /**
     * Deletes the alias named by aliasName for this pluginType on the server. Returns true unless
     * the call fails or reports status "Error". A failure is recorded with error code -69 and,
     * under exit-on-error, ends the process after the report is written.
     */
    public boolean delete()
    {
    	boolean deleteSuccessful = true;
    	
        // Only name and pluginType identify the alias to deletePluginServer; none of the
        // connection or authentication fields are sent.
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);
        IDataUtil.put(inputDocumentCursor, "pluginType", this.pluginType);
        try
        {
            IData result =
                    ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);

            IDataCursor resultCursor = result.getCursor();

            String status = IDataUtil.getString(resultCursor, "status");
            // A status "Error" reply is turned into an Exception, the same as in create(), so it
            // is reported by the generic catch with code -69.
            if (status != null && status.equals("Error"))
            {
                String message = IDataUtil.getString(resultCursor, "message");
                resultCursor.destroy();
                throw new Exception(message);
            }
            // Destroyed here on the success path; the error path destroys it just before throwing.
            resultCursor.destroy();
            
            // The success record is added only after the reply has passed the status check.
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully deleted broker alias " + this.aliasName);
            xmlReport.addRecordToInfoList(record);
            
        }
        catch (ServiceException se)
        {
        	// Both catches add the same error code and message form, including the exception
        	// message; the split only reflects which exception type arrived.
        	log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
            log.error("Error deleting Broker Server Alias " + this.aliasName + " : " + se.getMessage());
            deleteSuccessful = false;
            
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_DELETING_BROKER_SERVER_ALIAS);
            record.setMessage("Error deleting Broker Server Alias " + this.aliasName + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            
            // As in create(), the report is written before exiting so the error record just added
            // is kept.
            if(DeployerSpec.getExitOnError())
            {
            	ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        catch (Exception e)
        {
            log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
            log.error("Error deleting Broker Server Alias " + this.aliasName + " : " + e.getMessage());
            deleteSuccessful = false;
            
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_DELETING_BROKER_SERVER_ALIAS);
            record.setMessage("Error deleting Broker Server Alias " + this.aliasName + " : " + e.getMessage());
            xmlReport.addRecordToErrorList(record);
            
            if(DeployerSpec.getExitOnError())
            {
            	ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }

        // Runs on every path that does not exit the process, since the generic catch above also
        // takes unchecked exceptions.
        inputDocumentCursor.destroy();

        return deleteSuccessful;

    }
    
    
    /**
     * Lists the objects of one type on this alias for the given project and deployment set,
     * returning the "objects" array of the reply, or null when the call throws ServiceException.
     * The deployment set name is sent under the key bundleName.
     */
    @Override
    public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType)
    {
        // Stays null unless the call and the status check both get through, which is how callers
        // see a failure.
        IData[] objectList = null;
        
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        IDataUtil.put(inputDocumentCursor, "projectName", projectName);
        IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
        IDataUtil.put(inputDocumentCursor, "objectType", objectType);
        // The plugin type is the literal "Broker" here, not the pluginType field.
        IDataUtil.put(inputDocumentCursor, "pluginType", "Broker");
        IDataUtil.put(inputDocumentCursor, "serverAliasName", this.aliasName);

        try
        {
            IData result =
                    ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);

            // The reply goes through ServiceUtils.rethrowErrorStatus before its objects are read,
            // unlike create() and delete(), which test status inline; only ServiceException is
            // caught below, so any unchecked exception leaves this method without a record and
            // with the input cursor undestroyed.
            ServiceUtils.rethrowErrorStatus(result);
            IDataCursor resultCursor = result.getCursor();

            objectList = IDataUtil.getIDataArray(resultCursor, "objects");
            resultCursor.destroy();

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully retrieved broker plugin objects of type " + objectType + " from " + this.aliasName);
            xmlReport.addRecordToInfoList(record);
            
        }
        catch (ServiceException se)
        {
        	// No flag is returned on failure; callers get the null objectList, and the ERROR
        	// record names the type and alias, e.g. "Error retrieving broker plugin objects of
        	// type X from Y".
        	log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server " + ServiceUtils.getServer());
        	log.error("Error getting list of objects from " + this.aliasName);
            
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment"); 
            record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);  
            record.setMessage("Error retrieving broker plugin objects of type " + objectType + " from " + this.aliasName);
            xmlReport.addRecordToErrorList(record);

            // Same exit-on-error order as the other operations: report written, then process exit.
            if(DeployerSpec.getExitOnError())
            {
            	ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }

        inputDocumentCursor.destroy();

        // The array is the reply's own value, returned without filtering by object type on this
        // side.
        return objectList;
    }
    
    public boolean ping()
    {
    	// Starts false; only a reply whose status is exactly "Success" sets it true.
    	boolean pingSuccessful = false;

        log.debug("Pinging  Broker Server Alias " + this.aliasName + " ");

        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        // As in listPluginObjects(), the plugin type is the literal "Broker" rather than the
        // pluginType field.
        IDataUtil.put(inputDocumentCursor, "pluginType", "Broker");
        IDataUtil.put(inputDocumentCursor, "name", this.aliasName);

        try
        {
        	IData result =
                    ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);

            IDataCursor resultCursor = result.getCursor();

            String status = IDataUtil.getString(resultCursor, "status");
            String message = IDataUtil.getString(resultCursor, "message");
            String pluginVersion = IDataUtil.getString(resultCursor, "version");
            // All three values are read before the cursor is destroyed, so the branches below use
            // only these locals.
            resultCursor.destroy();
            
            // A null status, "Error" or any other text falls to the error branch; if the reply
            // also lacks a message, string concatenation yields text such as "Error pinging Broker
            // Server Alias X. null".
            if (status != null && status.equals("Success"))
            {									
            	log.debug("Successfully pinged Broker Alias " + this.aliasName + ". Version reported was " + pluginVersion);
				pingSuccessful = true;
				
				XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully pinged Broker Alias " + this.aliasName + ". Version reported was " + pluginVersion);
                xmlReport.addRecordToInfoList(record);
			}
            else
            {
            	// A reply that is not "Success" uses ERROR_PINGING_SERVER, while a thrown
            	// ServiceException below uses ERROR_PINGING_BROKER_SERVER_ALIAS, so the two kinds
            	// of failure stay apart in the report.
            	log.error("Error pinged " + this.aliasName + ". " + message);
            	pingSuccessful = false;
            	
            	XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("environment");
                record.setErrorCode(ErrorCode.ERROR_PINGING_SERVER); 
                record.setMessage("Error pinging Broker Server Alias " + this.aliasName + ". " + message);
                xmlReport.addRecordToErrorList(record);
                
                // Exit-on-error applies to a failed reply as well as to a thrown ServiceException.
                if(DeployerSpec.getExitOnError())
                {
                	ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            }

        }
        catch (ServiceException se)
        {
        	// Only ServiceException is caught here; any other exception from the call leaves
        	// ping() with no record and the input cursor undestroyed.
        	log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server " + ServiceUtils.getServer());
            log.error("Error pinging Broker Server Alias " + this.aliasName + ". Check if the Server Alias "+this.aliasName+" is online.");
            pingSuccessful = false;
            
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_PINGING_BROKER_SERVER_ALIAS); 
            record.setMessage("Error pinging Broker Server Alias " + this.aliasName + ". Check if the Server Alias "+this.aliasName+" is online.");
            xmlReport.addRecordToErrorList(record);
            
            // Report first, then exit, as in the other operations, so this error record is written
            // out.
            if(DeployerSpec.getExitOnError())
            {
            	ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }

        // Reached after either branch or the catch, unless the process has exited.
        inputDocumentCursor.destroy();

        return pingSuccessful;
    }
    
	/**
	 * userName and password are sent by create() only when useBasicAuth is true.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Setting this true makes create() use basic auth and send none of the SSL fields, whatever
	 * useSSL holds.
	 */
	public void setUseBasicAuth(boolean useBasicAuth) {
		this.useBasicAuth = useBasicAuth;
	}

	public boolean isUseBasicAuth() {
		return useBasicAuth;
	}

	/**
	 * Sent by create() under BrokerContext on every authentication branch.
	 */
	public void setBrokerContext(String brokerContext) {
		this.brokerContext = brokerContext;
	}

	public String getBrokerContext() {
		return brokerContext;
	}

}
