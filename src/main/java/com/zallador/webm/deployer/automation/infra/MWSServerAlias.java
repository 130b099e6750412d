/*
 * Holds the connection and export settings for one MWS server alias and drives the remote
 * deployer's `wm.deployer.gui.UIPlugin` services to create, delete, ping and list objects on that
 * alias. Each operation packs the relevant fields into a fresh IData input document and calls the
 * service through ServiceUtils. It then records an INFO or ERROR Record in the shared XMLReport
 * obtained from DeployerUtil. On failure with DeployerSpec's exit-on-error flag set, the report is
 * written and the JVM stops; otherwise the method returns false or null. Setters must be called
 * before create, since create reads the fields only at that moment.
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
 * Relies on aliasName, pluginType and getVersion() from ServerAlias; every field below keeps its
 * default unless a setter is called before create.
 */
public class MWSServerAlias extends ServerAlias{
	private static Logger log = Logger.getLogger(MWSServerAlias.class);
	/**
	 * Host, port, user and password default to empty strings rather than null, so create always
	 * sends a value for each key.
	 */
	private String host = "";
	private String port ="";
	private String user ="";
	private String pwd = "";
	private boolean excludeCoreTaskEngineDependencies = true;
	/**
	 * Sent unchanged as the "cacheTimeout" input of addPluginServer; no unit conversion happens
	 * here.
	 */
	private long cacheTimeOut = 900;
	private boolean includeSecurityDependencies = true;
	/**
	 * Sent as the "rootFolders" input; the default names a single root folder alias.
	 */
	private String rootFolderAliases = "folder.public";
	/**
	 * Sent as "maxFolderChildren", alongside maxFolderDepth as "maxFolderDepth".
	 */
	private long maximumFolderObjectCount = 10000;
	/**
	 * Sent as "debugLogging" to the server; it does not change this class's own log4j output.
	 */
	private boolean enableAddtionalLogging = false;
	private long maxFolderDepth = 25;
	private boolean useSSL = false;
	private String rootContext = "";
	
	/**
	 * The constructor fixes pluginType to "MWS", but create and delete send the field, so
	 * setPluginType changes what those two send. listPluginObjects and ping always send the
	 * literal "MWS".
	 */
	public MWSServerAlias(){
		pluginType = "MWS";
	}
	/**
	 * Alternate accessor pair for the inherited aliasName, which is the "name" key every service
	 * call uses.
	 */
	public String getMwsAlias() {
		return aliasName;
	}
	public void setMwsAlias(String mwsAlias) {
		this.aliasName = mwsAlias;
	}
	public String getPluginType(){
		return pluginType;
	}
	public void setPluginType(String pluginType){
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
	public boolean isExcludeCoreTaskEngineDependencies() {
		return excludeCoreTaskEngineDependencies;
	}
	public void setExcludeCoreTaskEngineDependencies(boolean excludeCoreTaskEngineDependencies) {
		this.excludeCoreTaskEngineDependencies = excludeCoreTaskEngineDependencies;
	}
	public long getCacheTimeOut() {
		return cacheTimeOut;
	}
	public void setCacheTimeOut(long cacheTimeOut) {
		this.cacheTimeOut = cacheTimeOut;
	}
	public boolean isIncludeSecurityDependencies() {
		return includeSecurityDependencies;
	}
	public void setIncludeSecurityDependencies(boolean includeSecurityDependencies) {
		this.includeSecurityDependencies = includeSecurityDependencies;
	}
	public String getRootFolderAliases() {
		return rootFolderAliases;
	}
	public void setRootFolderAliases(String rootFolderAliases) {
		this.rootFolderAliases = rootFolderAliases;
	}
	public long getMaximumFolderObjectCount() {
		return maximumFolderObjectCount;
	}
	public void setMaximumFolderObjectCount(long maximumFolderObjectCount) {
		this.maximumFolderObjectCount = maximumFolderObjectCount;
	}
	public boolean isEnableAddtionalLogging() {
		return enableAddtionalLogging;
	}
	public void setEnableAddtionalLogging(boolean enableAddtionalLogging) {
		this.enableAddtionalLogging = enableAddtionalLogging;
	}
	public long getMaxFolderDepth() {
		return maxFolderDepth;
	}
	public void setMaxFolderDepth(long maxFolderDepth) {
		this.maxFolderDepth = maxFolderDepth;
	}
	public boolean isUseSSL() {
		return useSSL;
	}
	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}
	
	/**
	 * Returns true when the service call completes without throwing and the returned status is not
	 * "Error". Any failure yields false, unless exit-on-error ends the process first.
	 */
	public boolean create(){
		boolean createSuccessful = true;
		//Create IData object to call service with
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = 	inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		IDataUtil.put(inputDocumentCursor,"pluginType", pluginType);
		IDataUtil.put(inputDocumentCursor, "host", host);
		IDataUtil.put(inputDocumentCursor, "port", port);
		IDataUtil.put(inputDocumentCursor, "user", user);
		IDataUtil.put(inputDocumentCursor, "password", pwd);
		// The boolean and long fields here and below are autoboxed into Boolean and Long objects
		// inside the IData document.
		IDataUtil.put(inputDocumentCursor, "useSSL", useSSL);
		// The runtime version comes from the inherited getVersion(); rootContext is read through
		// its getter.
		IDataUtil.put(inputDocumentCursor, "runtimeVersion", this.getVersion());
		IDataUtil.put(inputDocumentCursor, "rootContext", getRootContext());
		IDataUtil.put(inputDocumentCursor, "rootFolders", rootFolderAliases);
		IDataUtil.put(inputDocumentCursor, "includeSecurity",includeSecurityDependencies);
		IDataUtil.put(inputDocumentCursor, "maxFolderChildren",maximumFolderObjectCount);
		IDataUtil.put(inputDocumentCursor, "maxFolderDepth", maxFolderDepth);
		IDataUtil.put(inputDocumentCursor, "debugLogging", enableAddtionalLogging);
		IDataUtil.put(inputDocumentCursor, "excludeTaskEngine",excludeCoreTaskEngineDependencies);
		IDataUtil.put(inputDocumentCursor, "cacheTimeout", cacheTimeOut);
		try{
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "addPluginServer", inputDocument);	
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// An "Error" status is turned into an Exception carrying the server's message, so the
			// generic catch below reports it with that text. A null or any other status counts as
			// success.
			if (status != null && status.equals("Error")){
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			 }
			
			// The success record goes to the INFO list of the same report the error paths write
			// to.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully created MWS alias " + aliasName);
			xmlReport.addRecordToInfoList(record);
			
		}catch(ServiceException se){
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
			log.error("Error creating MWS Server Alias " + aliasName);
			createSuccessful = false;
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_MWS_SERVER_ALIAS);
			record.setMessage("Error creating MWS Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			
			// When exit-on-error is set, the XML report is written before System.exit, so the
			// records gathered so far, including this one, are not lost.
			if (DeployerSpec.getExitOnError()) {
    			ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
    		}
		}catch(Exception e){
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:addPluginServer on server " + ServiceUtils.getServer());
			log.error("Error creating MWS Server Alias " + aliasName + " : " + e.getMessage());
			createSuccessful = false;
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_MWS_SERVER_ALIAS);
			record.setMessage("Error creating MWS Server Alias " + aliasName + " : " + e.getMessage());
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
    			ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
    		}
		}
		
		// Reached on both success and handled failure; only the input cursor is released here.
		inputDocumentCursor.destroy();
		return createSuccessful;
	}
	
	/**
	 * Mirrors create but sends only the name and pluginType. Both ServiceException and Exception
	 * are caught inside, so the result reports failure as false rather than by throwing.
	 */
	public boolean delete() throws ServiceException{	
		boolean deleteSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = 	inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "name", aliasName);
		IDataUtil.put(inputDocumentCursor,"pluginType", pluginType);
		try{
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "deletePluginServer", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// Same status convention as create: only the exact string "Error" is treated as a
			// failure.
			if (status != null && status.equals("Error")){
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			 }
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully deleted MWS alias " + aliasName);
			xmlReport.addRecordToInfoList(record);
			
		}catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
			log.error("Error deleting MWS Server Alias " + aliasName);
			deleteSuccessful = false;
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// This path uses the literal -72 as its error code, in both catch blocks, instead of
			// an ErrorCode constant.
			record.setErrorCode(-72);
			record.setMessage("Error deleting MWS Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
    			ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
    		}
		}catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:deletePluginServer on server " + ServiceUtils.getServer());
			log.error("Error deleting MWS Server Alias " + aliasName + " : " + se.getMessage());
			deleteSuccessful = false;
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(-72);
			record.setMessage("Error deleting MWS Server Alias " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
    			ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
    		}
		}
		inputDocumentCursor.destroy();
		return deleteSuccessful;
	}
	
	/**
	 * Returns the "objects" array from listPluginObjects for one project and deployment set, or
	 * null if the call fails. It can also be null if the result has no "objects" key.
	 */
	@Override
	public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType){
		IData[] objectList = null;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = 	inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName",projectName);
		// The deployment set name travels under the key "bundleName".
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "objectType", objectType);
		IDataUtil.put(inputDocumentCursor, "pluginType", "MWS");
		IDataUtil.put(inputDocumentCursor,"serverAliasName", aliasName);
		try{
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "listPluginObjects", inputDocument);
			// ServiceUtils.rethrowErrorStatus inspects the result before the objects are read;
			// since this method declares no checked exceptions, only ServiceException can reach
			// the catch below.
			ServiceUtils.rethrowErrorStatus(result);
			IDataCursor resultCursor = result.getCursor();
			objectList = IDataUtil.getIDataArray(resultCursor, "objects");
			// The result cursor is released right after the array is read; the array itself stays
			// referenced by objectList.
			resultCursor.destroy();
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully retrieved MWS plugin objects of type " + objectType + " from " + aliasName);
			xmlReport.addRecordToInfoList(record);
			
		}catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:listPluginObjects on server " + ServiceUtils.getServer());
			log.error("Error getting list of objects from MWS Server Alias " + aliasName);
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving broker plugin objects of type " + objectType + " from " + aliasName);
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
	 * Starts pessimistic and becomes true only when the server returns the exact status "Success".
	 * A null, missing or different status goes to the error branch. Note that create and delete
	 * test the opposite way, for "Error".
	 */
	public boolean ping(){
	   boolean pingSuccessful =  false;
	   log.debug("Pinging  MWS Server Alias " + aliasName + " ");
	   IData inputDocument = IDataFactory.create();
	   IDataCursor inputDocumentCursor = 	inputDocument.getCursor();
	   IDataUtil.put(inputDocumentCursor, "pluginType", "MWS");
	   IDataUtil.put(inputDocumentCursor, "name", aliasName);
	   try{
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin", "pingPluginServer", inputDocument);	
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// The message is read up front because the failure branch appends it. If the server
			// sent none, the text "null" appears in the log and record.
			String message = IDataUtil.getString(resultCursor, "message");
			// The reported version is only logged and recorded; it is not stored on this alias.
			String pluginVersion = IDataUtil.getString(resultCursor, "version");
			if (status !=null && status.equals("Success")){
				log.debug("Successfully pinged MWS Alias " + aliasName + ". Version reported was " + pluginVersion);
				pingSuccessful = true;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged MWS Alias " + aliasName + ". Version reported was " + pluginVersion);
				xmlReport.addRecordToInfoList(record);
				
			}else {
				log.error("Error pinged " + aliasName + ". " + message);
				pingSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_PINGING_MWS_SERVER_ALIAS);
				record.setMessage("Error pinging MWS Server Alias " + aliasName + ". " + message);
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()) {
	    			ProjectPlanExecutorXMLParser.createXMLReport();
	                System.exit(EXITONERRORCODE);
	    		}
			}
			
		}catch(ServiceException se){
			log.debug("Error invoking Service wm.deployer.gui.UIPlugin:pingPluginServer on server " + ServiceUtils.getServer());
			log.error("Error pinging MWS Server Alias " + aliasName + ". Check if the Server Alias " + aliasName + " is online.");
			pingSuccessful = false;
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_MWS_SERVER_ALIAS);
			record.setMessage("Error pinging MWS Server Alias " + aliasName + "." );
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
    			ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
    		}
		}
		// Destroyed on every path that returns, after either branch has finished with the result.
		inputDocumentCursor.destroy();
		return pingSuccessful;
	}
	/**
	 * Read by create through this getter and sent as "rootContext"; an empty string is sent when
	 * it is never set.
	 */
	public String getRootContext() {
		return rootContext;
	}
	public void setRootContext(String rootContext) {
		this.rootContext = rootContext;
	}
	
}
