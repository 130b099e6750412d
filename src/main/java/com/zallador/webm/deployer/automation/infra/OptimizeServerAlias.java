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
 * Provides properties and methods to work with an Optimize Server Alias.
 */
public class OptimizeServerAlias extends ServerAlias {
	
	private static Logger log=Logger.getLogger(OptimizeServerAlias.class);
	/**
	 * Name of the host on which Optimize Plugin is running.
	 */
	private String host="";
	/**
	 * Port which is used to connect to Optimize Server.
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
	public OptimizeServerAlias(){
		// The plugin type chosen here is sent as "pluginType" to addPluginServer and
		// deletePluginServer, so setPluginType changes which plugin those calls target.
		pluginType="Optimize";
	}
	
	/**
	 * Returns the OptimizeAlias.
	 * @return OptimizeAlias.
	 */	
	public String getOptimizeAlias(){
		return aliasName ;
	}

	/**
	 * Sets the OptimizeAlias.
	 * @param optimizeAlias OptimizeAlias.
	 */	
	public void setOptimizeAlias (String optimizeAlias ){
		aliasName = optimizeAlias ;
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
	 * Creates a new Optimize Server Alias in the deployer.
	 * @return True if Server was successfully created, false otherwise.
	 */
	public boolean create(){
		
		// Starts true and is cleared only in the catch blocks, so any response that does not end
		// in an exception counts as a success.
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
		// The runtime version comes from the inherited getVersion and goes out with the connection
		// settings.
		IDataUtil.put(inputDocumentCursor,"runtimeVersion",this.getVersion());
	
		try{
			IData result=ServiceUtils.executeService("wm.deployer.gui.UIPlugin","addPluginServer",inputDocument);
			//Extract service outputs
			IDataCursor resultCursor=result.getCursor();
			String status=IDataUtil.getString(resultCursor,"status");
			// Only an exact "Error" status counts as a failure. A null status or any other value
			// falls through to the success record.
			if (status!=null && status.equals("Error")){
				String message=IDataUtil.getString(resultCursor,"message");				
				// A plain Exception is thrown so the service's own message reaches the generic
				// handler below, which reports it under the same code, -74. If the service sent no
				// message, the report text ends in "null".
				throw new Exception(message);										
			}			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("INFO");
			record.setMessage("Successfully created optimize alias "+aliasName);
			xmlReport.addRecordToInfoList(record);
			//Branch to take when ServiceException se is thrown by the call to the Service
		}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "+ServiceUtils.getServer());
			log.error("Error creating Optimize Server Alias "+aliasName);				
			createSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_OPTIMIZE_SERVER_ALIAS);
			record.setMessage("Error creating Optimize Server Alias "+aliasName);	
			xmlReport.addRecordToErrorList(record);
			// The XML report is written before System.exit because exit ends the JVM at once.
			// Records collected so far would otherwise be lost, and this method would never
			// return.
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}							
		}catch(Exception se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server "+ServiceUtils.getServer());
			log.error("Error creating Optimize Server Alias "+aliasName+" : "+se.getMessage());				
			createSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_OPTIMIZE_SERVER_ALIAS);
			record.setMessage("Error creating Optimize Server Alias "+aliasName+" : "+se.getMessage());					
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
	 * Deletes an Optimize Server Alias in the deployer.
	 * @return True if Server was successfully deleted, false otherwise.
	 */
	public boolean delete(){
		
		// Same rule as create: the result becomes false only inside a catch block.
		boolean deleteSuccessful=true;
		//Execute service to delete the server
		IData inputDocument=IDataFactory.create();
		IDataCursor inputDocumentCursor=inputDocument.getCursor();
		// Deletion identifies the alias by name and plugin type alone. The connection settings are
		// not sent.
		IDataUtil.put(inputDocumentCursor,"name",aliasName);
		IDataUtil.put(inputDocumentCursor,"pluginType",pluginType);
	
		try{
			IData result=ServiceUtils.executeService("wm.deployer.gui.UIPlugin","deletePluginServer",inputDocument);
			//Extract service outputs
			IDataCursor resultCursor=result.getCursor();
			String status=IDataUtil.getString(resultCursor,"status");
			// As in create, only an exact "Error" status is a failure. Its message is rethrown so
			// the generic handler records it under code -75.
			if (status!=null && status.equals("Error")){
				String message=IDataUtil.getString(resultCursor,"message");				
				throw new Exception(message);										
			}			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("INFO");
			record.setMessage("Successfully deleted broker alias "+aliasName);
			xmlReport.addRecordToInfoList(record);
			//Branch to take when ServiceException se is thrown by the call to the Service
		}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server "+ServiceUtils.getServer());
			log.error("Error deleting Optimize Server Alias "+aliasName);				
			deleteSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_OPTIMIZE_SERVER_ALIAS);
			record.setMessage("Error deleting Optimize Server Alias "+aliasName);	
			xmlReport.addRecordToErrorList(record);
			// Write the report before exiting, for the same reason as in create.
			if (DeployerSpec.getExitOnError()){
				//Create XML Report.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}							
		}catch(Exception se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server "+ServiceUtils.getServer());
			log.error("Error deleting Optimize Server Alias "+aliasName+" : "+se.getMessage());				
			deleteSuccessful=false;		
			
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_OPTIMIZE_SERVER_ALIAS);
			record.setMessage("Error deleting Optimize Server Alias "+aliasName+" : "+se.getMessage());					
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
		// Stays null if the service throws, and also when the response has no "objects" entry.
		// Callers must accept a null result.
		IData[] objectList=null;
		//Execute service to list the plugin objects
		IData inputDocument=IDataFactory.create();
		IDataCursor inputDocumentCursor=inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor,"projectName",projectName);
		IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
		IDataUtil.put(inputDocumentCursor,"objectType",objectType);
		// The plugin type is the literal "Optimize", not the pluginType field, so setPluginType
		// has no effect on listing.
		IDataUtil.put(inputDocumentCursor,"pluginType","Optimize");
		IDataUtil.put(inputDocumentCursor,"serverAliasName",aliasName);
		
	
		// An "Error" status is rethrown as a ServiceException. Only ServiceException is caught, so
		// any other exception reaches the caller without a report record.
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
			record.setMessage("Successfully retrieved optimize plugin objects of type "+objectType+" from "+aliasName);
			xmlReport.addRecordToInfoList(record);
			//Branch to take when ServiceException se is thrown by the call to the Service
		}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server "+ServiceUtils.getServer());
			log.error("Error getting list of objects from Optimize Server Alias "+aliasName);							
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// Code -90 is the same code the Process Model alias uses for a failed listing.
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving optimize plugin objects of type "+objectType+" from "+aliasName);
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
	 * Pings the Optimize Plugin Server configured in the Server Alias on which the method is invoked.
	 * @return True if Server was successfully pinged, false otherwise.
	 */
	public boolean ping(){
		
		// Unlike create and delete this starts false. Only an explicit "Success" status makes the
		// ping succeed.
		boolean pingSuccessful=false;
		log.debug("Pinging  Optimize Server Alias "+this.aliasName+" ");
		String pluginVersion=null;
		//Execute service to ping the server
		IData inputDocument=IDataFactory.create();
		IDataCursor inputDocumentCursor=inputDocument.getCursor();
		// A ping needs only the plugin type and alias name. The server looks up the stored
		// connection settings by those keys.
		IDataUtil.put(inputDocumentCursor,"pluginType","Optimize");
		IDataUtil.put(inputDocumentCursor,"name",this.aliasName);
	
		try{
			IData result=ServiceUtils.executeService("wm.deployer.gui.UIPlugin","pingPluginServer",inputDocument);
			//Extract service outputs
			IDataCursor resultCursor=result.getCursor();
			String status=IDataUtil.getString(resultCursor,"status");
			String message=IDataUtil.getString(resultCursor,"message");
			// The version is read before the status is checked so it can go into the success log
			// and record. It may be null.
			pluginVersion=IDataUtil.getString(resultCursor,"version");
			//If  status returned by the service was Success 
			if (status!=null && status.equals("Success")){				
				log.debug("Successfully pinged Optimize Alias "+aliasName+". Version reported was "+pluginVersion);
				pingSuccessful=true;
				//Create record in the XML Report.
				XMLReport xmlReport=DeployerUtil.getXmlReport();
				Record record=new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged Optimize Alias "+aliasName+". Version reported was "+pluginVersion);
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
				record.setErrorCode(ErrorCode.ERROR_PINGING_OPTIMIZE_SERVER_ALIAS);
				record.setMessage("Error pinging Optimize Server Alias "+aliasName+". "+message);	
				xmlReport.addRecordToErrorList(record);
				// A failed status is treated like a thrown error: with exit-on-error set, the
				// report is written and the JVM stops.
				if (DeployerSpec.getExitOnError()){
					//Create XML Report.
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}			
			//Branch to take when ServiceException se is thrown by the call to the Service
		}	catch(ServiceException se){	
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server "+ServiceUtils.getServer());
			// A ServiceException means the call itself failed, so the log suggests checking
			// whether the alias is online. There is no service message to include.
			log.error("Error pinging Optimize Server Alias "+aliasName+". Check if the Server Alias "+aliasName+" is online.");			
			pingSuccessful=false;	
			//Create record in the XML Report.
			XMLReport xmlReport=DeployerUtil.getXmlReport();
			Record record=new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_OPTIMIZE_SERVER_ALIAS);
			record.setMessage("Error pinging Optimize Server Alias "+aliasName+".");	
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
