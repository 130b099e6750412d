/*
 * Manages a repository alias on a deployer server by calling remote deployer services and
 * recording each outcome in a shared XML report. Each operation follows the same steps. It builds
 * an IData input document and calls ServiceUtils.executeService with a service folder and service
 * name. It treats a returned status of "Error" as a failure. On any failure it logs the error,
 * adds an error Record to the report from DeployerUtil.getXmlReport, and ends the process when
 * DeployerSpec.getExitOnError is set. The alias fields are filled through the setters before
 * create, createIndex, delete or ping are called. create first adds the alias and then updates it
 * with location details for its type, so repoType and urlOrDirectory must be set beforehand. The
 * list methods query the flat-file or repository services for a project and deployment set and
 * return the named IData array, or null on failure, and listISServices builds on listPluginObjects
 * by filtering its objects by package.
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

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Repository flavour of ServerAlias. The alias name lives in the inherited aliasName field, and
 * every remote call identifies the alias by it. Depending on the service, it is sent under the key
 * aliasName, serverAlias or serverAliasName, so a new call must use the key its service expects.
 */
public class RepoServerAlias extends ServerAlias{
	/**
	 * Static, so it is shared by all instances; setLog swaps the logger for every RepoServerAlias
	 * at once, not just one object.
	 */
	private static Logger log = Logger.getLogger(RepoServerAlias.class);
	/**
	 * Compared against "SVN" (case-sensitive) and "FLATFILE" (case-insensitive) in create. Any
	 * other value still adds the alias, but the update step then sends no location fields. The
	 * empty default keeps the equals call in create from seeing null unless a setter stores null.
	 */
	private String repoType = "";
	/**
	 * Sent as repositoryURL when repoType is SVN, or as flatFileDirectory when it is FLATFILE,
	 * during the update step of create; other repository types ignore it.
	 */
	private String urlOrDirectory = "";
	/**
	 * Sent only in the SVN branch of create's update step, under the key repositoryUser.
	 */
	private String user = "";
	/**
	 * Sent only in the SVN branch of create's update step, under the key repositoryPassword; no
	 * other method reads it.
	 */
	private String pwd = "";
	/**
	 * Only stored and returned through its accessors here. The createIndex() method never reads
	 * it, so callers decide from isCreateIndex whether to invoke that method.
	 */
	private boolean createIndex = false;
	
	public boolean isCreateIndex() {
		return createIndex;
	}

	public void setCreateIndex(boolean createIndex) {
		this.createIndex = createIndex;
	}

	public RepoServerAlias(){
		super();
		// Runs after super(), so any pluginType the parent constructor assigns is replaced with
		// "Repository" for every repository alias.
		pluginType = "Repository";
	}
	
	public static Logger getLog() {
		return log;
	}

	public static void setLog(Logger log) {
		RepoServerAlias.log = log;
	}

	/**
	 * The repository alias is the inherited aliasName itself, so setRepoAlias changes the name
	 * used by every service call on this object.
	 */
	public String getRepoAlias() {
		return aliasName;
	}

	public void setRepoAlias(String repoAlias) {
		this.aliasName = repoAlias;
	}

	public String getRepoType() {
		return repoType;
	}

	public void setRepoType(String repoType) {
		this.repoType = repoType;
	}

	public String getUrlOrDirectory() {
		return urlOrDirectory;
	}

	public void setUrlOrDirectory(String urlOrDirectory) {
		this.urlOrDirectory = urlOrDirectory;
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
	
	/**
	 * Runs two remote steps in order. addCentrasiteServer registers the alias with its name and
	 * type, then updateCentrasiteServer adds the location. Both steps run even when the first
	 * fails, and each failure clears createSuccessful, so the result is true only when both
	 * succeed. For example, a failed add followed by a successful update returns false and leaves
	 * one ERROR and one INFO record in the report.
	 */
	public boolean create(){
		// Starts true; each catch block below may set it to false, and nothing sets it back, so
		// one failed step is enough to make create return false.
		boolean createSuccessful = true;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		// One input document serves both steps: the aliasName and repositoryType put here stay in
		// it, and the update step only appends the location keys to the same cursor.
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "aliasName", aliasName);	
		IDataUtil.put(inputDocumentCursor, "repositoryType", repoType);	
		try {
			// Case-sensitive check that routes SVN into the generic catch below, so the add step
			// reports an error for it. A null repoType throws NullPointerException here, which the
			// same catch records as a failed add.
			if (repoType.equals("SVN"))
				throw new Exception("SVN not supported");
			// executeService can throw ServiceException when the invocation itself fails; that
			// case gets its own catch so the log can name the target server.
			result = ServiceUtils.executeService("wm.deployer.gui.UICSServer", "addCentrasiteServer", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			// A missing status counts as success; only the exact string "Error" becomes an
			// exception carrying the server's message. Example: status "Success" or no status
			// gives an INFO record; status "Error" with message "x" reaches the generic catch and
			// gives an ERROR record.
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			// The report is fetched from DeployerUtil each time, and records keep accumulating in
			// it until createXMLReport builds the output.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully created Repository " + aliasName);
			xmlReport.addRecordToInfoList(record);	
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:addCentrasiteServer on server " + ServiceUtils.getServer());
			log.error("Error creating Repository Alias " + aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_REPO_SERVER_ALIAS);
			record.setMessage("Error creating Repository Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			// With exit-on-error set, the report is created first, so the records gathered so far,
			// this one included, are part of it before System.exit ends the JVM. Nothing after
			// this point, including the update step, runs in that case.
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception e){
			// The debug line keeps the server's message text, while the report record carries only
			// a fixed message and the error code.
			log.debug("Error creating Repository Alias " + aliasName + " : " + e.getMessage());
			log.error("Error creating Repository Alias " + aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_REPO_SERVER_ALIAS);
			record.setMessage("Error creating Repository Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		
		
		// Second step. It runs whatever the add step returned, unless the process already exited
		// above.
		try {
			//compiling object
			if ("SVN".equals(repoType)){
				// The SVN branch sends URL, user and password together; all three come from fields
				// that default to empty strings.
				IDataUtil.put(inputDocumentCursor, "repositoryURL", urlOrDirectory);
				IDataUtil.put(inputDocumentCursor, "repositoryUser", user);
				IDataUtil.put(inputDocumentCursor, "repositoryPassword", pwd);
			}else if ("FLATFILE".equalsIgnoreCase(repoType)){
				IDataUtil.put(inputDocumentCursor, "protocolType", "LOCAL");
				IDataUtil.put(inputDocumentCursor, "flatFileDirectory", urlOrDirectory);
			}
			// For a repoType other than SVN or FLATFILE, this call receives only aliasName and
			// repositoryType.
			result = ServiceUtils.executeService("wm.deployer.gui.UICSServer", "updateCentrasiteServer", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			// Same rule as the add step: only a status of exactly "Error" fails the update.
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			
			// A successful update adds its own INFO record, separate from the one for the add
			// step.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully updated Repository " + aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:updateCentrasiteServer on server " + ServiceUtils.getServer());
			log.error("Error updating Repository Alias " + aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// The update step has its own error code, so the report tells a failed add apart from
			// a failed update.
			record.setErrorCode(ErrorCode.ERROR_UPDATING_REPO_SERVER_ALIAS);
			record.setMessage("Error updating Repository Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception e){
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:updateCentrasiteServer on server " + ServiceUtils.getServer());
			log.error("Error updating Repository Alias " + aliasName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_UPDATING_REPO_SERVER_ALIAS);
			record.setMessage("Error updating Repository Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// The cursor is released on every path that returns normally; with exit-on-error the
		// process ends before reaching this line.
		inputDocumentCursor.destroy();
		return createSuccessful;
	}
	
	/**
	 * Asks the server to build indexes for this alias through the createIndex service, sending
	 * only aliasName. It returns true unless the call fails or reports status Error. It does not
	 * look at the createIndex field, so callers must check isCreateIndex themselves.
	 */
	public boolean createIndex(){
		boolean createIndexSuccessful = true;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "aliasName", aliasName);	
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UICSServer", "createIndex", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			// A status that is absent or anything other than "Error" counts as success and adds
			// the INFO record below.
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully created Repository indexes " + aliasName);
			xmlReport.addRecordToInfoList(record);	
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:createIndex on server " + ServiceUtils.getServer());
			log.error("Error creating Repository indexes " + aliasName);
			createIndexSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// Index failures have their own error code, distinct from the codes for creating,
			// updating or deleting the alias.
			record.setErrorCode(ErrorCode.ERROR_CREATING_REPOSITORY_INDEXES);
			record.setMessage("Error creating Repository indexes for Repository Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception e){
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:createIndex on server " + ServiceUtils.getServer());
			log.error("Error creating Repository indexes for Repository Alias " + aliasName);
			createIndexSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_CREATING_REPOSITORY_INDEXES);
			record.setMessage("Error creating Repository indexes for Repository Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		
		inputDocumentCursor.destroy();
		return createIndexSuccessful;
	}

	/**
	 * Removes the alias through deleteCentrasiteServer, sending only aliasName. It uses the same
	 * success rule as create, so a missing status or any status other than "Error" counts as
	 * deleted.
	 */
	public boolean delete(){
		boolean deleteSuccessful = true;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "aliasName", aliasName);	
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UICSServer", "deleteCentrasiteServer", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully deleted Repository alias " + aliasName);
			xmlReport.addRecordToInfoList(record);	
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:deleteCentrasiteServer on server " + ServiceUtils.getServer());
			log.error("Error deleting Repository Alias " + aliasName);
			deleteSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// Deletion failures use their own error code, with the same report category as create.
			record.setErrorCode(ErrorCode.ERROR_DELETING_REPO_SERVER_ALIAS);
			record.setMessage("Error deleting Repository Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception e){
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:deleteCentrasiteServer on server " + ServiceUtils.getServer());
			log.error("Error deleting Repository Alias " + aliasName);
			deleteSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_DELETING_REPO_SERVER_ALIAS);
			record.setMessage("Error deleting Repository Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return deleteSuccessful;
	}
	
	/**
	 * Lists the asset composites of a project and deployment set from the alias named by
	 * repoAlias, which comes from the argument rather than this object's aliasName. It returns the
	 * assetComposites array, or null when the call fails, reports Error, or returns no such key,
	 * so callers must handle null. No INFO record is written on success.
	 */
	public IData[] listComposites(String projectName, String deploymentSetName, String repoAlias){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		// The deployment set is sent under the key bundleName, as in every list method in this
		// class.
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "aliasName", repoAlias);	
		
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIRepository", "listComposites", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			// getIDataArray reads from the result cursor, so the array belongs to the returned
			// document.
			objectList = IDataUtil.getIDataArray(resultCursor, "assetComposites");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIRepository:listComposites on server " + ServiceUtils.getServer());
			log.error("Error getting list of composites from Integration Server Alias " + repoAlias);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			// The error code here is the literal -86 rather than an ErrorCode constant, and
			// listComponents uses the same literal.
			record.setErrorCode(-86L);
			record.setMessage("Error retrieving repo objects from Repo Server " + repoAlias);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se){
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listComposites on server " + ServiceUtils.getServer());
			log.error("Error retrieving repo objects from Repo Server " + repoAlias + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(-86L);
			record.setMessage("Error retrieving repo objects from Repo Server " + repoAlias + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists the components of one composite for a runtime type and server alias, all taken from
	 * the arguments. It returns the components array, or null on any failure. The error texts name
	 * this object's aliasName, not the serveralias argument.
	 */
	public IData[] listComponents(String assetCompositeName, String runtime, String serveralias){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "assetCompositeName", assetCompositeName);	
		IDataUtil.put(inputDocumentCursor, "runtimeType", runtime);	
		// This service expects the key serverAliasName, while listComposites uses aliasName.
		IDataUtil.put(inputDocumentCursor, "serverAliasName", serveralias);
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIRepository", "listComponentsInComposite", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			// With no components key in the result, the method returns null with no error record,
			// just as for a failed call.
			objectList = IDataUtil.getIDataArray(resultCursor, "components");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listComponentsInComposite on server " + ServiceUtils.getServer());
			log.error("Error retrieving Repo obejcts from Repo Server " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(-86L);
			record.setMessage("Error retrieving Repo obejcts from Repo Server " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se){
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listComponentsInComposite on server " + ServiceUtils.getServer());
			log.error("Error retrieving Repo obejcts from Repo Server " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(-86L);
			record.setMessage("Error retrieving Repo obejcts from Repo Server " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Fetches objects of objectType from the flat-file alias through getAssetsFromFlatFile and
	 * returns the objects array, or null on failure. The pluginType parameter shadows the
	 * inherited field, so the value sent is the argument (for example "IS" from listISServices),
	 * not "Repository".
	 */
	public IData[] listPluginObjects(String projectName, String deploymentSetName, String objectType, String pluginType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "objectType", objectType);	
		IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);	
		// No parameter shadows aliasName, so this still sends the inherited alias name.
		IDataUtil.put(inputDocumentCursor, "aliasName", aliasName);	
		
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "getAssetsFromFlatFile", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			// A successful call that returns no objects key still gives null here and still adds
			// the INFO record below.
			objectList = IDataUtil.getIDataArray(resultCursor, "objects");
			
			// Unlike the IS list methods, success here is recorded as an INFO entry naming the
			// object type.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully retrieved plugin objects of type " + objectType + " from " + aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listPluginObjects on server " + ServiceUtils.getServer());
			log.error("Error getting list of objects from Plugin Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving plugin objects of type " + objectType + " from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se){
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listPluginObjects on server " + ServiceUtils.getServer());
			log.error("Error getting list of objects from Plugin Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving plugin objects of type " + objectType + " from " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists TN objects through listTNTypes, requesting everything at once: each category flag is
	 * "false" and only "all" is "true". The array is read back under the key given by assetType,
	 * so that argument must match a key in the result.
	 */
	@Override
	public IData[] listTNObjects(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "serverAliasName", aliasName);	
		// The flags are passed as the strings "false" and "true", not as booleans.
		IDataUtil.put(inputDocumentCursor, "attribs", "false");	
		IDataUtil.put(inputDocumentCursor, "types", "false");
		IDataUtil.put(inputDocumentCursor, "rules", "false");
		IDataUtil.put(inputDocumentCursor, "flddefs", "false");
		IDataUtil.put(inputDocumentCursor, "profiles", "false");
		IDataUtil.put(inputDocumentCursor, "lookups", "false");
		IDataUtil.put(inputDocumentCursor, "tpas", "false");
		IDataUtil.put(inputDocumentCursor, "extflds", "false");
		IDataUtil.put(inputDocumentCursor, "securityData", "false");
		IDataUtil.put(inputDocumentCursor, "queues", "false");
		IDataUtil.put(inputDocumentCursor, "dls", "false");
		IDataUtil.put(inputDocumentCursor, "fp", "false");
		IDataUtil.put(inputDocumentCursor, "archivalSvcs", "false");
		// Only "all" is set to "true", so the request does not pick categories; the category is
		// chosen afterwards from the result by assetType.
		IDataUtil.put(inputDocumentCursor, "all", "true");
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "listTNTypes", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			// A value of assetType that matches a returned key selects that array; any other value
			// gives null, while the INFO record below is still written.
			objectList = IDataUtil.getIDataArray(resultCursor, assetType);
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Successfully retrieved TN plugin objects from TN server alias" + aliasName);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listTNTypes on server " + ServiceUtils.getServer());
			log.error("Error getting list of objects from TN Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving tn plugin objects of type from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se){
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listTNTypes on server " + ServiceUtils.getServer());
			log.error("Error getting list of objects from TN Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVEING_PLUGIN_OBJECTS);
			record.setMessage("Error retrieving tn plugin objects of type from " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists the ports of this alias through listPorts and returns the ports array, or null on
	 * failure. The assetType argument is neither sent nor used, because the key read back is
	 * fixed.
	 */
	@Override
	public IData[] listISPorts(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
		// This service uses the key serverAlias, unlike serverAliasName in listTNObjects and
		// listISFiles; each service expects its own key.
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "listPorts", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "ports");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listPorts on server " + ServiceUtils.getServer());
			log.error("Error getting list of ports from Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_PORTS);
			record.setMessage("Error retrieving ports from Integration Server " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se){
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listPorts on server " + ServiceUtils.getServer());
			log.error("Error getting list of ports from Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_PORTS);
			record.setMessage("Error retrieving ports from Integration Server " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}

	/**
	 * Lists the groups of this alias through listGroups, reading the groups array. It returns null
	 * on a failed call, a status of Error or a missing key, and assetType is not used.
	 */
	@Override
	public IData[] listISGroups(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "listGroups", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "groups");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listGroups on server " + ServiceUtils.getServer());
			log.error("Error getting list of groups from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_GROUPS);
			record.setMessage("Error retrieving groups from Integration Server" +"from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listGroups on server " + ServiceUtils.getServer());
			log.error("Error getting list of groups from  Integration Server Alias " + aliasName + " : "+ se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_GROUPS);
			record.setMessage("Error retrieving groups from Integration Server" +"from " + aliasName + " : "+ se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists the users of this alias through listUsers, reading the users array, with null on any
	 * failure. Its error code is the literal -87 rather than an ErrorCode constant.
	 */
	@Override
	public IData[] listISUsers(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "listUsers", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "users");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listUsers on server " + ServiceUtils.getServer());
			log.error("Error getting list of users from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(-87L);
			record.setMessage("Error retrieving users of " +"from Integration Server from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listUsers on server " + ServiceUtils.getServer());
			log.error("Error getting list of users from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(-87L);
			record.setMessage("Error retrieving users of " +"from Integration Server from " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists scheduled tasks through getUserTaskList and reads them from the extTasks array. The
	 * details of a single task are fetched separately by oid through getUserTaskDetails.
	 */
	@Override
	public IData[] listISTasks(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "getUserTaskList", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "extTasks");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:getUserTaskList on server " + ServiceUtils.getServer());
			log.error("Error getting list of Scheduled Tasks from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_TASKS);
			record.setMessage("Error retrieving Scheduled Tasks of " +"type from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:getUserTaskList on server " + ServiceUtils.getServer());
			log.error("Error getting list of Scheduled Tasks from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_TASKS);
			record.setMessage("Error retrieving Scheduled Tasks of " +"type from " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists ACLs through listAcls and reads the acls array; like the other IS list methods, it
	 * writes no INFO record on success.
	 */
	@Override
	public IData[] listISACLs(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "listAcls", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "acls");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listAcls on server " + ServiceUtils.getServer());
			log.error("Error getting list of ACLS from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_ACLS);
			record.setMessage("Error retrieving ACLS of " +"type from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listAcls on server " + ServiceUtils.getServer());
			log.error("Error getting list of ACLS from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_ACLS);
			record.setMessage("Error retrieving ACLS of " +"type from " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	public IData[] listISFiles(String projectName, String deploymentSetName, String assetType, String topDir){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "serverAliasName", aliasName);
		try {
			IDataUtil.put(inputDocumentCursor, "topDir", topDir);
			// The string "true" for recurse asks for the whole tree below topDir rather than a
			// single level.
			IDataUtil.put(inputDocumentCursor, "recurse", "true");
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "listFiles", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "nodes");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listFiles on server " + ServiceUtils.getServer());
			log.error("Error getting list of Files from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_FILES);
			record.setMessage("Error retrieving Files of " +"type from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listFiles on server " + ServiceUtils.getServer());
			log.error("Error getting list of Files from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_FILES);
			record.setMessage("Error retrieving Files of "+ "type from " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists packages through getAssetsFromFlatFile, the same service listPluginObjects uses, but
	 * without objectType or pluginType, and it reads the packagesList array instead of objects.
	 */
	@Override
	public IData[] listISPackages(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
				
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		// This key is aliasName, matching listPluginObjects, since both call
		// getAssetsFromFlatFile.
		IDataUtil.put(inputDocumentCursor, "aliasName", aliasName);	
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "getAssetsFromFlatFile", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "packagesList");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:getAssetsFromFlatFile on server " + ServiceUtils.getServer());
			log.error("Error getting list of packages from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_PACKAGES);
			record.setMessage("Error retrieving packages of " +"type from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:getAssetsFromFlatFile on server " + ServiceUtils.getServer());
			log.error("Error getting list of packages from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_PACKAGES);
			record.setMessage("Error retrieving packages of " +"type from " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists the extended settings of this alias through listExtendedSettings and reads them from
	 * the extended array, returning null on any failure.
	 */
	@Override
	public IData[] listISExtendedSettings(String projectName, String deploymentSetName, String assetType){
		IData[] objectList = null;
		IData inputDocument = null;
		IData result = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", projectName);	
		IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);	
		IDataUtil.put(inputDocumentCursor, "serverAlias", aliasName);
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "listExtendedSettings", inputDocument);
			resultCursor = result.getCursor();
			status 		= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			objectList = IDataUtil.getIDataArray(resultCursor, "extended");
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listExtendedSettings on server " + ServiceUtils.getServer());
			log.error("Error getting list of Extended Settings from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_EXTENDED_SETTINGS);
			record.setMessage("Error retrieving Extended Settings of " +"type from " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:listExtendedSettings on server " + ServiceUtils.getServer());
			log.error("Error getting list of Extended Settings from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_IS_EXTENDED_SETTINGS);
			record.setMessage("Error retrieving Extended Settings of " +"type from " + aliasName  + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return objectList;
	}
	
	/**
	 * Lists the IS components of type assetType in packageName from the flat file, each as
	 * package::fullName like ISServerAlias.listISServices. getAssetsFromFlatFile answers them as
	 * objects of pluginType IS whose path is their package.
	 */
	@Override
	public ArrayList<String> listISServices(String projectName, String deploymentSetName, String assetType, String packageName) {
		// The list starts empty and is returned even when listPluginObjects fails, so a failed
		// lookup and a package with no components look the same to the caller, apart from the
		// ERROR record.
		ArrayList<String> services = new ArrayList<String>();
		// The fixed "IS" becomes the pluginType sent to getAssetsFromFlatFile, overriding this
		// object's own plugin type for the request.
		IData[] objects = listPluginObjects(projectName, deploymentSetName, assetType, "IS");
		// The null check in the loop condition covers the null that listPluginObjects returns on
		// failure.
		for (int i = 0; objects != null && i < objects.length; i++) {
			IDataCursor objectCursor = objects[i].getCursor();
			// A null packageName throws NullPointerException here, while an object without a path
			// never matches. Example: an object with path "PkgA" and name "folder:svc" under
			// packageName "PkgA" adds "PkgA::folder:svc".
			if (packageName.equals(IDataUtil.getString(objectCursor, "path"))) {
				services.add(packageName + "::" + IDataUtil.getString(objectCursor, "name"));
			}
		}
		return services;
	}

	/**
	 * Fetches one scheduled task by oid through getUserTask. result is assigned before the status
	 * check, so a status of Error still returns the server's result document while adding an ERROR
	 * record. Only a ServiceException leaves it null. Callers read the status themselves if they
	 * need to tell these cases apart.
	 */
	@Override
	public IData getUserTaskDetails(String oid) {
		IData result = null;
		IData inputDocument = null;
		IDataCursor inputDocumentCursor = null;
		IDataCursor resultCursor = null;
		String status = null;
		String message = null;
		
		inputDocument = IDataFactory.create();
		inputDocumentCursor = inputDocument.getCursor();
		// Only the oid is sent; the alias name appears only in the log and report texts.
		IDataUtil.put(inputDocumentCursor, "oid", oid);	
		
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UIFlatFile", "getUserTask", inputDocument);
			resultCursor = result.getCursor();
			status	= IDataUtil.getString(resultCursor, "status");
			if (status!= null && status.equals("Error")){
				message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:getUserTask on server " + ServiceUtils.getServer());
			log.error("Error getting details of scheduled service with oid "+ oid + " from  Integration Server Alias " + aliasName);
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_SCHEDULED_SERVICES_DETAIL);
			record.setMessage("Error getting details of scheduled service with oid " + oid + " from  Integration Server Alias " + aliasName);
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIFlatFile:getUserTask on server " + ServiceUtils.getServer());
			log.error("Error getting details of scheduled service with oid "+ oid + " from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_RETRIEVING_SCHEDULED_SERVICES_DETAIL);
			record.setMessage("Error getting details of scheduled service with oid "+ oid + " from  Integration Server Alias " + aliasName + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		inputDocumentCursor.destroy();
		return result;
	}

	/**
	 * Only an explicit "Success" status counts. A missing or other status, or a failed call, is a
	 * failure with -105.
	 * On success the message is reported as the server's version.
	 */
	public boolean ping(){
		// Starts false, so only the Success branch can make the method return true.
		boolean pingSuccessful = false;
		log.debug("Pinging "+" IS Server Alias " + aliasName + " ");
		
		IData 			inputDocument 			= null;
		IData 			result 					= null;
		IDataCursor 	inputDocumentCursor 	= null;
		IDataCursor 	resultCursor 			= null;
		String 			status 					= null;
		String 			message 				= null;
		
		inputDocument 			= IDataFactory.create();
		inputDocumentCursor 	= inputDocument.getCursor();
		
		// Only the alias name is sent; the server looks up the rest of the alias configuration
		// itself.
		IDataUtil.put(inputDocumentCursor, "aliasName", aliasName);
		try {
			result = ServiceUtils.executeService("wm.deployer.gui.UICSServer", "pingCentrasiteServer", inputDocument);
			resultCursor 	= result.getCursor();
			
			status 			= IDataUtil.getString(resultCursor, "status");
			// The message is read before the branch because both sides use it: on success it is
			// reported as the version text, on failure as the reason.
			message 		= IDataUtil.getString(resultCursor, "message");
			// Case-sensitive: "SUCCESS", "Error" or a missing status all fall through to the error
			// branch.
			if (status != null  && status.equals("Success")){
				log.debug("Successfully pinged " + aliasName + ". " + message);
				pingSuccessful = true;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully pinged "+"Repository Server Alias " + aliasName + ". Version reported was " + message);
				xmlReport.addRecordToInfoList(record);
			}else{
				log.error("Error pinged " + aliasName + ". " + message);
				pingSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_PINGING_REPO_SERVER_ALIAS);
				record.setMessage("Error pinging " +"Repo Server Alias " + aliasName + ". " + message);
				xmlReport.addRecordToErrorList(record);
				// A non-Success status also ends the process when exit-on-error is set, after the
				// report has been created.
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UICSServer:pingCentrasiteServer on server " + ServiceUtils.getServer());
			log.error("Error pinging " +"Repo Server Alias " + aliasName + ". Check if the Server Alias " + aliasName + " is online.");
			pingSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("environment");
			record.setErrorCode(ErrorCode.ERROR_PINGING_REPO_SERVER_ALIAS);
			record.setMessage("Error pinging " +"Repo Server Alias " + aliasName + ". Check if the Server Alias " + aliasName + " is online.");
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// Reached on both the success and the error branch, unless exit-on-error already ended the
		// process.
		inputDocumentCursor.destroy();
		return pingSuccessful;
	}
}
