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
 * Provides properties and methods to work with a Process Model Server Alias.
 */
public class PMServerAlias extends ServerAlias {
	
	private static Logger log=Logger.getLogger(PMServerAlias.class);
	/**
	 * Name of the host on which ProcessModel Plugin is running.
	 */
	private String host="";
	/**
	 * Port which is used to connect to ProcessModel Server.
	 */
	private String port="";
	/**
	 * User name of the account to be used for authentication.
	 */
	private String user="";
	/**
	 * Password of the account to be used for authentication.
	 */
	private String pwd="";
	/**
	 * Flag that indicates if encryption should be used for the connection.
	 */
	private boolean useSSL=false;
	
	/**
	 * Public constructor of the class.
	 */	
	public PMServerAlias(){
		// This plugin type is used by create and delete through the field, and can be changed with
		// setPluginType.
		pluginType="ProcessModel";
	}
	
	/**
	 * Returns the PmAlias.
	 * @return PmAlias.
	 */	
	public String getPmAlias(){
		return aliasName ;
	}

	/**
	 * Sets the PmAlias.
	 * @param pmAlias PmAlias.
	 */	
	public void setPmAlias (String pmAlias ){
		aliasName = pmAlias ;
	}
	
	/**
	 * Returns the PluginType.
	 * @return PluginType.
	 */	
	public String getPluginType(){
		return pluginType ;
	}

	/**
	 * Sets the PluginType.
	 * @param pluginType PluginType.
	 */	
	public void setPluginType (String pluginType ){
		this.pluginType = pluginType ;
	}

	/**
	 * Returns the Host.
	 * @return Host.
	 */	
	public String getHost(){
		return host ;
	}

	/**
	 * Sets the Host.
	 * @param host Host.
	 */	
	public void setHost (String host ){
		this.host = host ;
	}
	
	/**
	 * Returns the Port.
	 * @return Port.
	 */	
	public String getPort(){
		return port ;
	}

	/**
	 * Sets the Port.
	 * @param port Port.
	 */	
	public void setPort (String port ){
		this.port = port ;
	}

	/**
	 * Returns the User.
	 * @return User.
	 */	
	public String getUser(){
		return user ;
	}

	/**
	 * Sets the User.
	 * @param user User.
	 */	
	public void setUser (String user ){
		this.user = user ;
	}
	
	/**
	 * Returns the Password.
	 * @return Password.
	 */	
	public String getPwd(){
		return pwd ;
	}

	/**
	 * Sets the Password.
	 * @param pwd Password.
	 */	
	public void setPwd (String pwd ){
		this.pwd = pwd ;
	}

	/**
	 * Returns if UseSSL.
	 * @return isUseSSL.
	 */	
	public boolean isUseSSL (){
		return useSSL ;
	}
	
	/**
	 * Sets the UseSSL.
	 * @param useSSL boolean.
	 */	
	public void setUseSSL (boolean useSSL ){
		this.useSSL =useSSL;
	}
	
	/**
	 * Creates a new ProcessModel Server Alias in the deployer.
	 * @return True if Server was successfully created, false otherwise.
	 */
	public boolean create(){
		
		// Starts true and is cleared only in the catch blocks. Any response that does not throw
		// counts as a success.
		boolean createSuccessful=true;
		//Execute service to create the server
		IData inputDocument=IDataFactory.create();
		IDataCursor inputDocumentCursor=inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor,"name",aliasName);
		IDataUtil.put(inputDocumentCursor,"pluginType",pluginType);
		IDataUtil.put(inputDocumentCursor,"host",host);		
		IDataUtil.put(inputDocumentCursor,"port",port);		
		IDataUtil.put(inputDocumentCursor,"user",user);		
		IDataUtil.put(inputDocumentCursor,"password",pwd);		
		IDataUtil.put(inputDocumentCursor,"useSSL",useSSL);	
		// The runtime version comes from the inherited getVersion and is sent together with the
		// connection settings.
		IDataUtil.put(inputDocumentCursor,"runtimeVersion",this.getVersion());
	
		try{
			IData result=ServiceUtils.executeService("wm.deployer.gui.UIPlugin","addPluginServer",inputDocument);
			//Extract service outputs
			IDataCursor resultCursor=result.getCursor();
			String status=IDataUtil.getString(resultCursor,"status");
			// Only an exact "Error" status is a failure. A null or unrecognised status is reported
			// as a success.
			if (status!=null && status.equals("Error")){
				String message=IDataUtil.getString(resultCursor,"message");				
				// Rethrown as a plain Exception so the service message reaches the generic handler
				// under code -76. A missing message shows up as "null".
				resultCursor.destroy();
				throw new Exception(message);										
			}			
			resultCursor.destroy();
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("INFO");
			record.setMessage("Successfully created Process Model alias "+aliasName);
			xmlReport.addRecordToInfoList(record);
			//Branch to take when ServiceException se is thrown by the call to the Service
		}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "+ServiceUtils.getServer());
			log.error("Error creating Process Model Server Alias "+aliasName);				
			createSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_PROCESS_MODEL_SERVER_ALIAS);
			record.setMessage("Error creating Process Model Server Alias "+aliasName);	
			xmlReport.addRecordToErrorList(record);
			// The report is saved before System.exit, because exit stops the JVM and skips
			// everything after it, including the cursor cleanup.
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}							
		}catch(Exception se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "+ServiceUtils.getServer());
			log.error("Error creating Process Model Server Alias "+aliasName+" : "+se.getMessage());				
			createSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_PROCESS_MODEL_SERVER_ALIAS);
			record.setMessage("Error creating Process Model Server Alias "+aliasName+" : "+se.getMessage());					
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}							
		}			
		//destroy the input cursor as it is not needed anymore
		inputDocumentCursor.destroy();
		return createSuccessful;
	}


	/**
	 * Deletes a ProcessModel Server Alias in the deployer.
	 * @return True if Server was successfully deleted, false otherwise.
	 */
	public boolean delete(){
		
		// The result becomes false only inside a catch block.
		boolean deleteSuccessful=true;
		//Execute service to delete the server
		IData inputDocument=IDataFactory.create();
		IDataCursor inputDocumentCursor=inputDocument.getCursor();
		// Deletion needs only the alias name and plugin type.
		IDataUtil.put(inputDocumentCursor,"name",aliasName);
		IDataUtil.put(inputDocumentCursor,"pluginType",pluginType);
	
		try{
			IData result=ServiceUtils.executeService("wm.deployer.gui.UIPlugin","deletePluginServer",inputDocument);
			//Extract service outputs
			IDataCursor resultCursor=result.getCursor();
			String status=IDataUtil.getString(resultCursor,"status");
			// Only an exact "Error" status is rethrown. Its message is recorded by the generic
			// handler with error code -69.
			if (status!=null && status.equals("Error")){
				String message=IDataUtil.getString(resultCursor,"message");				
				resultCursor.destroy();
				throw new Exception(message);										
			}			
			resultCursor.destroy();
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("INFO");
			record.setMessage("Successfully deleted Process Model alias "+aliasName);
			xmlReport.addRecordToInfoList(record);
			//Branch to take when ServiceException se is thrown by the call to the Service
				}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server "+ServiceUtils.getServer());
			log.error("Error deleting Process Model Server Alias "+aliasName);				
			deleteSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// The deletion error code here is -69, the same value used by the generic handler
			// below.
			record.setErrorCode(-69);
			record.setMessage("Error deleting Process Model Server Alias "+aliasName);	
			xmlReport.addRecordToErrorList(record);
			// Write the report before exiting, as in create.
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}							
		}catch(Exception se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server "+ServiceUtils.getServer());
			log.error("Error deleting Process Model Server Alias "+aliasName+" : "+se.getMessage());				
			deleteSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(-69);
			record.setMessage("Error deleting Process Model Server Alias "+aliasName+" : "+se.getMessage());					
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}							
		}			
		//destroy the input cursor as it is not needed anymore
		inputDocumentCursor.destroy();
		return deleteSuccessful;
	}
	
	/**
	 * Retrieves a list of objects matching the objectType passed as argument for the plugin Alias on which the method is invoked.
	 * @param projectName Name of the project to which the object list should belong.
	 * @param deploymentSetName Name of the bundle to which the object list should belong.
	 * @param objectType Type of objects to retrieve.
	 * @return Array of IData objects containing values representing the objects.
	 */
	@Override
	public IData[] listPluginObjects(String projectName,String deploymentSetName,String objectType){
		// Remains null when the service throws or returns no "objects" entry. Callers must handle
		// null.
		IData[] objectList=null;
		//Execute service to list the plugin objects
		IData inputDocument=IDataFactory.create();
		IDataCursor inputDocumentCursor=inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor,"projectName",projectName);
		IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
		IDataUtil.put(inputDocumentCursor,"objectType",objectType);
		// Uses the literal "ProcessModel" rather than the pluginType field, so listing ignores
		// setPluginType.
		IDataUtil.put(inputDocumentCursor,"pluginType","ProcessModel");
		IDataUtil.put(inputDocumentCursor,"serverAliasName",aliasName);
		
	
		// An "Error" status is rethrown as a ServiceException. Only ServiceException is caught;
		// other exceptions propagate with no report record.
		try{
			IData result=ServiceUtils.executeService("wm.deployer.gui.UIPlugin","listPluginObjects",inputDocument);
			//Extract service outputs
			ServiceUtils.rethrowErrorStatus(result);
			IDataCursor resultCursor=result.getCursor();
			objectList=IDataUtil.getIDataArray(resultCursor,"objects");
			resultCursor.destroy();

			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("INFO");
			record.setMessage("Successfully retrieved process model plugin objects of type "+objectType+" from "+aliasName);
			xmlReport.addRecordToInfoList(record);
			//Branch to take when ServiceException se is thrown by the call to the Service
				}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server "+ServiceUtils.getServer());
			log.error("Error getting list of objects from Process Model Server Alias "+aliasName);							
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// Same code, -90, as the Optimize alias uses for a failed listing.
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving process model plugin objects of type "+objectType+" from "+aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}							
		}			
		//destroy the input cursor as it is not needed anymore
		inputDocumentCursor.destroy();
		return objectList;

	}
	
	/**
	 * Pings the ProcessModel Plugin Server configured in the Server Alias on which the method is invoked.
	 * @return True if Server was successfully pinged, false otherwise.
	 */
	public boolean ping(){
		
		// Starts false. Only an explicit "Success" status sets it true.
		boolean pingSuccessful=false;
		log.debug("Pinging  Process Model Server Alias "+this.aliasName+" ");
		String pluginVersion=null;
		//Execute service to ping the server
		IData inputDocument=IDataFactory.create();
		IDataCursor inputDocumentCursor=inputDocument.getCursor();
		// The ping sends only the plugin type and alias name, so the alias must already exist on
		// the server.
		IDataUtil.put(inputDocumentCursor,"pluginType","ProcessModel");
		IDataUtil.put(inputDocumentCursor,"name",this.aliasName);
	
		try{
			log.debug("Executing Service wm.deployer.gui.UIPlugin:pingPluginServer");
			IData result=ServiceUtils.executeService("wm.deployer.gui.UIPlugin","pingPluginServer",inputDocument);
			//Extract service outputs
			IDataCursor resultCursor=result.getCursor();
			String status=IDataUtil.getString(resultCursor,"status");
			String message=IDataUtil.getString(resultCursor,"message");
			// The version is read regardless of the status and may be null. It is only used in the
			// success messages.
			pluginVersion=IDataUtil.getString(resultCursor,"version");
			resultCursor.destroy();
			//If  status returned by the service was Success 
			if (status!=null && status.equals("Success")){				
				log.debug("Successfully pinged Process Model Alias "+aliasName+". Version reported was "+pluginVersion);
				pingSuccessful=true;
				//Create record in the XML Report.
				XMLReport xmlReport=DeployerUtil.getXmlReport();
				Record record=new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged Process Model Server Alias "+aliasName+". Version reported was "+pluginVersion);
				xmlReport.addRecordToInfoList(record);
			//If  status returned by the service was NOT Success then we assume that the ping failed.	
			}else{
				log.error("Error pinged "+aliasName+". "+message);
				pingSuccessful=false;		
				
				//Create record in the XML Report.
				XMLReport xmlReport=DeployerUtil.getXmlReport();
				Record record=new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_PINGING_PROCESS_MODEL_SERVER);
				record.setMessage("Error pinging Process Model Server Alias "+aliasName+". "+message);	
				xmlReport.addRecordToErrorList(record);
				// A non-success status is handled like a thrown error: with exit-on-error set, the
				// report is written and the JVM exits.
				if (DeployerSpec.getExitOnError()){
					//Create XML Report.
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}			
			//Branch to take when ServiceException se is thrown by the call to the Service
		}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server "+ServiceUtils.getServer());
			// A ServiceException means the invocation itself failed, so no service message is
			// available. The log points at the alias being offline instead.
			log.error("Error pinging Process Model Alias "+aliasName+". Check if the Server Alias "+aliasName+" is online.");			
			pingSuccessful=false;	
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_PROCESS_MODEL_SERVER);
			// The report message carries no detail because the exception text is not used in this
			// branch.
			record.setMessage("Error pinging Process Model Server Alias "+aliasName+".");	
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}	
		}		
		//destroy the input cursor as it is not needed anymore
		inputDocumentCursor.destroy();
		return pingSuccessful;
	}
}
