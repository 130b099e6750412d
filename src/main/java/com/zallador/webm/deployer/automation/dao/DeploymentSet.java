/*
 * Models one deployer set (bundle) in a deployer project and pushes its contents to deployer
 * services through ServiceUtils. Callers fill in the scalar settings and the per-kind item lists
 * through setters and the add...To...List methods. They then call create and the
 * add...ToDeploymentSet or add...ToDeletionSet methods, each of which copies one list into an
 * IData request keyed by projectName and bundleName and invokes a wm.deployer service. A reply
 * status of "Error" counts as failure and adds an ERROR Record to the report from
 * DeployerUtil.getXmlReport(); when DeployerSpec.getExitOnError() is true, a failure writes the
 * report and ends the process. setDeployerProject must come before any of these calls, and
 * resolveDependencies drives repeated calls to getUnResolvedDependencies.
 */
package com.zallador.webm.deployer.automation.dao;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ServiceElements;
import com.zallador.webm.deployer.automation.utils.ServiceUtils;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.app.b2b.client.ServiceException;
import com.wm.data.BasicIDataCodable;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Instances are mutable holders with no reset. No method clears or deduplicates the item lists, so
 * calling a push method twice sends the same items again. Each push method sends whatever its list
 * holds at the moment it is called, so all add...To...List calls for a kind must come before that
 * kind's push.
 */
public class DeploymentSet {
	private static final String FOLDER_TOKEN = "Folder";
	public static final String JAVA_SERVICE_TOKEN = "JavaService";
	/**
	 * Constants for folder and Java service entries; the methods write these values as literals.
	 */
	private static final String JAVA_SVC_FOLDERSELECTEDALL_TOKEN = "$Folderselectedall";
	private static Logger log = Logger.getLogger(DeploymentSet.class);

	/**
	 * Sent as bundleName in every request this class builds; together with the project name it
	 * addresses the set on the server.
	 */
	private String deploymentSetName = "";
	private String deploymentSetDescription = "";
	/**
	 * Order matters: for ProcessModel and Repository sets, updateSourceServerAliasToSets sends
	 * only the first alias in this list and ignores the rest.
	 */
	private List<String> sourceServerAliases = new ArrayList<String>();
	/**
	 * Drives several branches. "Repository" omits bundleType in create; "ProcessModel" and
	 * "Repository" send a single source alias; it is sent as pluginType for repository, plugin and
	 * TN items; and it forms the plugin include marker "INCL_" + type.
	 * addPluginObjectToPluginObjectsList also reads it when an entry is added.
	 */
	private String deploymentSetType = "";
	/**
	 * Sent unchanged as bundleMode by create and not read anywhere else.
	 */
	private String deploymentSetMode = "";
	/**
	 * packageRegExp and otherRegExp are only sent by create, each under a service input of the
	 * same name, and are not interpreted here.
	 */
	private String packageRegExp = "";
	private String otherRegExp = "";
	/**
	 * Kept as a string and passed by create as treeNodeCount; this class never parses it, so a
	 * value that is not a number reaches the service unchanged.
	 */
	private String tnTreeNodeCount = "";
	/**
	 * Read in three places: create sends it, resolveDependencies only fetches dependencies when it
	 * is null or "Runtime" in any case, and addPluginObjectToPluginObjectsList rewrites names when
	 * it is "FlatFile" for ProcessModel sets.
	 */
	private String sourceOfTruth = "";
	/**
	 * Compared case-insensitively in resolveDependencies against add, fulladd, exists and ignore;
	 * any other value takes the bounded retry path there. getUnResolvedDependencies also compares
	 * it with ignore. It must not be null when resolveDependencies runs, because equalsIgnoreCase
	 * is called on it directly.
	 */
	private String defaultDependencyAction = "";
	/**
	 * Passed as the autoResolve input by autoResolveDependenciesForRepository and not read
	 * anywhere else.
	 */
	private String autoResolveDepedencies = "";
	/**
	 * These package-private lists collect items between the add...To...List calls and the matching
	 * push methods. Each entry is written into the request as an IData key whose value is a marker
	 * naming the item kind, such as PORT_INCL.
	 */
	ArrayList<String> ports = new ArrayList<String>();
	/**
	 * Maps a source server alias to the ServiceElements queued for it by
	 * addServicesToServicesList. As a Hashtable, it iterates in no defined order and rejects a
	 * null key.
	 */
	Hashtable<String, ArrayList> flowServicesList = new Hashtable<String, ArrayList>();
	/**
	 * Uses the same alias keys as flowServicesList but holds only services whose
	 * isSelectedAllInput() is true. An alias with no such service has no entry, so a lookup for it
	 * returns null.
	 */
	Hashtable<String, ArrayList> flowServicesSelectedAllList = new Hashtable<String, ArrayList>();
	ArrayList<String> users = new ArrayList<String>();
	ArrayList<String> groups = new ArrayList<String>();
	ArrayList<String> scheduledServicesList = new ArrayList<String>();
	ArrayList<String> extendedSettingsList = new ArrayList<String>();
	/**
	 * The trigger push methods split each entry on "-" and read the first three parts as server
	 * alias, package and trigger name.
	 */
	ArrayList<String> triggersList = new ArrayList<String>();
	ArrayList<String> aclsList = new ArrayList<String>();
	ArrayList<String> packagesList = new ArrayList<String>();
	/**
	 * The file push methods split each entry on "@@" into a top directory and a file path.
	 */
	ArrayList<String> filesList = new ArrayList<String>();
	/**
	 * Filled by addPluginObjectToPluginObjectsList, which may rewrite a name before storing it.
	 */
	ArrayList<String> pluginObjectList = new ArrayList<String>();
	/**
	 * Repository composite names (repoCompositeList) and component names (repoComponentList), sent
	 * under the COMPOSITE_INCL and COMPONENT_INCL markers respectively.
	 */
	ArrayList<String> repoCompositeList = new ArrayList<String>();
	ArrayList<String> repoComponentList = new ArrayList<String>();
	/**
	 * Entries take the form type@name. The TN push methods send the name as a key, with type +
	 * "_INCL" as its value.
	 */
	ArrayList<String> tnObjectList = new ArrayList<String>();
	// Number of tries to resolve dependencies
	private int dependencyResolutionRetryCount = 5;
	/**
	 * Stays null until setDeployerProject is called. create, delete, every push method and the
	 * dependency methods read its project name, so calling any of them earlier throws
	 * NullPointerException.
	 */
	private DeployerProject deployerProject = null;

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getDeploymentSetName() {
		return deploymentSetName;
	}

	/**
	 * Setter method
	 * 
	 * @param deploymentSetName
	 */
	public void setDeploymentSetName(String deploymentSetName) {
		this.deploymentSetName = deploymentSetName;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getDeploymentSetDescription() {
		return deploymentSetDescription;
	}

	/**
	 * Setter method
	 * 
	 * @param deploymentSetDescription
	 */
	public void setDeploymentSetDescription(String deploymentSetDescription) {
		this.deploymentSetDescription = deploymentSetDescription;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public List<String> getSourceServerAliases() {
		// Returns the list held in the field itself, so changes the caller makes to it change what
		// updateSourceServerAliasToSets sends.
		return sourceServerAliases;
	}

	/**
	 * Setter method
	 * 
	 * @param sourceServerAliases
	 */
	public void setSourceServerAliases(List<String> sourceServerAliases) {
		// Stores the given list by reference, so later addSourceServerAliases calls append to the
		// caller's list. Passing null makes addSourceServerAliases and
		// updateSourceServerAliasToSets throw NullPointerException.
		this.sourceServerAliases = sourceServerAliases;
	}

	/**
	 * Adds a source server alias
	 * 
	 * @param sourceServerAlias
	 */
	public void addSourceServerAliases(String sourceServerAlias) {
		// Appends to the current list and keeps duplicates. A repeated alias is sent again, or is
		// the only one sent if it comes first for ProcessModel and Repository sets.
		this.sourceServerAliases.add(sourceServerAlias);
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getDeploymentSetType() {
		return deploymentSetType;
	}

	/**
	 * Setter method
	 * 
	 * @param deploymentSetType
	 */
	public void setDeploymentSetType(String deploymentSetType) {
		// The value set here is also what addPluginObjectToPluginObjectsList tests when entries
		// are added, so set it before queuing plugin objects.
		this.deploymentSetType = deploymentSetType;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getDeploymentSetMode() {
		return deploymentSetMode;
	}

	/**
	 * Setter method
	 * 
	 * @param deploymentSetMode
	 */
	public void setDeploymentSetMode(String deploymentSetMode) {
		this.deploymentSetMode = deploymentSetMode;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getPackageRegExp() {
		return packageRegExp;
	}

	/**
	 * Setter method
	 * 
	 * @param packageRegExp
	 */
	public void setPackageRegExp(String packageRegExp) {
		this.packageRegExp = packageRegExp;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getOtherRegExp() {
		return otherRegExp;
	}

	/**
	 * Setter method
	 * 
	 * @param otherRegExp
	 */
	public void setOtherRegExp(String otherRegExp) {
		this.otherRegExp = otherRegExp;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public DeployerProject getDeployerProject() {
		return deployerProject;
	}

	/**
	 * Setter method
	 * 
	 * @param deployerProject
	 */
	public void setDeployerProject(DeployerProject deployerProject) {
		this.deployerProject = deployerProject;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getDefaultDependencyAction() {
		return defaultDependencyAction;
	}

	/**
	 * Setter method
	 * 
	 * @param defaultDependencyAction
	 */
	public void setDefaultDependencyAction(String defaultDependencyAction) {
		// A null value makes resolveDependencies throw NullPointerException at its first
		// equalsIgnoreCase call, before any dependency is sent.
		this.defaultDependencyAction = defaultDependencyAction;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getAutoResolveDepedencies() {
		return autoResolveDepedencies;
	}

	/**
	 * Setter method
	 * 
	 * @param autoResolveDepedencies
	 */
	public void setAutoResolveDepedencies(String autoResolveDepedencies) {
		this.autoResolveDepedencies = autoResolveDepedencies;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getTnTreeNodeCount() {
		return tnTreeNodeCount;
	}

	/**
	 * Setter method
	 * 
	 * @param tnTreeNodeCount
	 */
	public void setTnTreeNodeCount(String tnTreeNodeCount) {
		this.tnTreeNodeCount = tnTreeNodeCount;
	}

	/**
	 * Getter method
	 * 
	 * @return
	 */
	public String getSourceOfTruth() {
		return sourceOfTruth;
	}

	/**
	 * Setter method
	 * 
	 * @param sourceOfTruth
	 */
	public void setSourceOfTruth(String sourceOfTruth) {
		// Null is accepted; resolveDependencies treats null the same as "Runtime". Set this before
		// queuing plugin objects, because the FlatFile rewrite is decided when an entry is added.
		this.sourceOfTruth = sourceOfTruth;
	}

	/**
	 * Loading from an XML file is not implemented; always returns false.
	 */
	public boolean loadDeploymentSetFromXMLFile(String pathOfXMLFile) {

		return false;
	}

	/**
	 * Method to create Deployment Set
	 */
	public boolean create() {
		// Starts true, and only the catch blocks clear it. When exit-on-error is on, a failure
		// never returns, because System.exit ends the process inside the catch.
		boolean createSuccessful = true;

		// Create input for service to create the deployment set
		IData inputDocument = IDataFactory.create();
		// This cursor fills the request document. It is destroyed after the try on both success
		// and handled failure.
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		// This log call already dereferences deployerProject outside the try. A missing project
		// therefore throws NullPointerException to the caller instead of producing an error
		// record.
		log.debug(
				"Creating Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());

		// create input document for service call
		IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
		// Every later method in this class sends the same projectName and bundleName pair to
		// address the set created here.
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "bundleDescription", this.deploymentSetDescription);
		// Repository sets are created without a bundleType key; for every other value of
		// deploymentSetType, the type is sent as bundleType.
		if (!"Repository".equals(this.deploymentSetType)) {
			IDataUtil.put(inputDocumentCursor, "bundleType", this.deploymentSetType);
		}
		IDataUtil.put(inputDocumentCursor, "bundleMode", this.deploymentSetMode);
		IDataUtil.put(inputDocumentCursor, "packageRegExp", this.packageRegExp);
		IDataUtil.put(inputDocumentCursor, "otherRegExp", this.otherRegExp);
		// The tree node count string is passed through unparsed.
		IDataUtil.put(inputDocumentCursor, "treeNodeCount", this.tnTreeNodeCount);
		IDataUtil.put(inputDocumentCursor, "sourceOfTruth", this.sourceOfTruth);

		try {
			// addBundleToProject of wm.deployer.gui.UIProject receives the whole request document;
			// only status and message are read from the reply.
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject", "addBundleToProject", inputDocument);

			IDataCursor resultCursor = result.getCursor();
			// Any status other than the exact string "Error", including a missing one, counts as
			// success.
			String status = IDataUtil.getString(resultCursor, "status");

			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				resultCursor.destroy();
				// Turning the error status into a plain Exception sends it to the generic catch
				// below, so the server's message ends up in both the log line and the report
				// record.
				throw new Exception(message);
			}
			resultCursor.destroy();
			log.info("Created Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());

			// Create Info record for the XML report
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			// Success records carry only a type and a message; project, set, category and error
			// code are filled in only on ERROR records.
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Created Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			// This catch handles a failed service call. The specific catch must stay ahead of the
			// generic one, because Java rejects a subclass catch placed after its superclass
			// catch. No server message exists on this path, so the texts omit one.
			log.debug("Error invoking Service wm.deployer.gui.UIProject:addBundleToProject on server " + ServiceUtils.getServer());
			log.error("Error creating deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
			createSuccessful = false;
			// Create Error record for Exception Logging
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			// Set-level failures in this class use category projectError; the dependency methods
			// use dependency or autoResolve instead.
			record.setCategory("projectError");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			record.setErrorCode(ErrorCode.ERROR_CREATING_DEPLOYMENT_SET);
			record.setMessage("Error creating set " + this.deploymentSetName + " of type " + this.deploymentSetType + " in Project "
					+ this.deployerProject.getProjectName());
			xmlReport.addRecordToErrorList(record);
			// createXMLReport runs before System.exit, so the report, including the record just
			// added, is written before the process stops.
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			// Catches the rethrown error status and any other exception raised in the try, for
			// example a NullPointerException if result were null. In each case the exception's
			// message is appended to the log and to the record.
			log.debug("Error invoking Service wm.deployer.gui.UIProject:addBundleToProject on server " + ServiceUtils.getServer());
			log.error("Error creating deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
			createSuccessful = false;
			// Create Error record for Exception Logging
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			record.setErrorCode(ErrorCode.ERROR_CREATING_DEPLOYMENT_SET);
			record.setMessage("Error creating set " + this.deploymentSetName + " of type " + this.deploymentSetType + " in Project " + this.deployerProject.getProjectName()
					+ " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		// True only if the service call completed without an Error status and without throwing.
		return createSuccessful;
	}

	/**
	 * Method to delete Deployment Set
	 */
	public boolean delete() {
		// Same control flow as create: true unless one of the catch blocks runs.
		boolean deleteSuccessful = true;

		// Create input for service to delete the deployment set
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		log.debug("Deleting Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());

		// create input document for service call
		IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
		// Only the project and set name are needed to remove the set; type, mode and the item
		// lists are not sent.
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

		try {
			// removeBundleToProject is the UIProject counterpart of the addBundleToProject call in
			// create.
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject", "removeBundleToProject", inputDocument);

			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");

			// A null status counts as success, as in create.
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				resultCursor.destroy();
				// Converted to an Exception so the generic catch records the server message
				// together with the deletion error code.
				throw new Exception(message);
			}
			resultCursor.destroy();
			log.info("Deleted Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());

			// Create Info record for the XML report
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Deleted Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIProject:removeBundleToProject on server " + ServiceUtils.getServer());
			log.error("Error deleting deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
			deleteSuccessful = false;
			// Create Error record for Exception Logging
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			record.setErrorCode(ErrorCode.ERROR_DELETING_DEPLOYMENT_SET);
			record.setMessage("Error deleting set " + this.deploymentSetName + " in of type " + this.deploymentSetType + " Project " + this.deployerProject.getProjectName());
			xmlReport.addRecordToErrorList(record);
			// On exit-on-error the written report ends with this deletion failure, and the caller
			// never receives a result.
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIProject:removeBundleToProject on server " + ServiceUtils.getServer());
			log.error("Error deleting deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
			deleteSuccessful = false;
			// Create Error record for Exception Logging
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			record.setErrorCode(ErrorCode.ERROR_DELETING_DEPLOYMENT_SET);
			record.setMessage("Error deleting set " + this.deploymentSetName + " in of type " + this.deploymentSetType + " Project " + this.deployerProject.getProjectName()
					+ " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		// True when the removal call returned without an Error status and did not throw.
		return deleteSuccessful;
	}

	/**
	 * Method to update the Source Server Aliases of the Deployment Set
	 * @return 
	 */
	public boolean updateSourceServerAliasToSets() {
		// Stays true when the alias list is empty, because no service call is made in that case.
		boolean updateSuccessful = true;

		// Create input for service to update bundle
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		// An empty list skips the call entirely; only the cursor is destroyed below.
		if (this.sourceServerAliases.size() > 0) {
			log.debug("Updating Source Server Aliases on Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
					+ this.deployerProject.getProjectName());

			// create input document for service call
			IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

			// Starts null so the first alias is written with no separator before it; the value
			// appears only in report messages.
			String sourceServerAliasStr = null;
			Iterator iterator = sourceServerAliases.iterator();
			while (iterator.hasNext()) {
				String serverAlias = (String) iterator.next();
				if (sourceServerAliasStr != null) {
					// Prepends each later alias, so the report lists aliases in reverse order with
					// a trailing comma. For [A, B, C] the value goes "A,", then "B,A,", then
					// "C,B,A,".
					sourceServerAliasStr = serverAlias + "," + sourceServerAliasStr;
				} else {
					sourceServerAliasStr = serverAlias + ",";
				}
				// ProcessModel and Repository sets take a single source server
				if (this.deploymentSetType.equals("ProcessModel")) {
					// Here SERVER_INCL is the key and the alias is its value, the reverse of the
					// entries written for other set types.
					IDataUtil.put(inputDocumentCursor, "SERVER_INCL", serverAlias);
					// Leaves the loop after the first alias, so for [A, B] only A is sent and the
					// report text is "A,".
					break;
				} else if (this.deploymentSetType.equals("Repository")) {
					IDataUtil.put(inputDocumentCursor, "SERVER_INCL", serverAlias);
					break;
				} else {
					// Other set types send one entry per alias, with the alias as key and
					// SERVER_INCL as value; a repeated alias writes the same key again instead of
					// adding a second entry.
					IDataUtil.put(inputDocumentCursor, serverAlias, "SERVER_INCL");
				}
			}

			try {
				// One call carries every alias entry for the set.
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleSourceServerList", inputDocument);

				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");

				// Putting the constant first handles a missing status without a separate null
				// check.
				if ("Error".equals(status)) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					throw new Exception(message);
				}
				resultCursor.destroy();
				log.info("Updated Source Server Aliases on Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
						+ this.deployerProject.getProjectName());

				// Create Info record for the XML report
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Updated Source Server Aliases " + sourceServerAliasStr + " on Set " + this.deploymentSetName + " of type " + this.deploymentSetType
						+ " for project " + this.deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleSourceServerList on server " + ServiceUtils.getServer());
				log.error("Error adding source server aliases to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				// Failure is recorded per call, not per alias; the record lists every alias that
				// was in the request.
				updateSuccessful = false;
				// Create Error record for Exception Logging
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_UPDATING_SOURCE_SERVER_ALIASES_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding source server aliases " + sourceServerAliasStr + " to deployment set " + this.deploymentSetName + " in Project "
						+ this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				// Exiting here leaves no further sets updated; the report already contains this
				// set's error record.
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleSourceServerList on server " + ServiceUtils.getServer());
				log.error("Error adding source server aliases to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : "
						+ se.getMessage());
				updateSuccessful = false;
				// Create Error record for Exception Logging
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_UPDATING_SOURCE_SERVER_ALIASES_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding source server aliases " + sourceServerAliasStr + " to deployment set " + this.deploymentSetName + " in Project "
						+ this.deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		// True when there were no aliases or the single call succeeded.
		return updateSuccessful;
	}

	/**
	 * Method to add Ports to Deployment Set
	 * @return 
	 */
	public boolean addPortsToDeploymentSet() {
		// True when there are no ports or the single update call succeeds.
		boolean addSuccessful = true;

		// Create input for service to update bundle
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		if (this.ports.size() > 0) {
			log.debug("Adding Ports to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
					+ this.deployerProject.getProjectName());

			// create input document for service call
			IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

			// Built by prepending, so ports [80, 443] give "80," and then "443,80,"; the value is
			// used only in report messages.
			String portStrXML = "";
			Iterator iterator = ports.iterator();
			while (iterator.hasNext()) {
				String portStr = (String) iterator.next();
				portStrXML = portStr + "," + portStrXML;
				// Each port name becomes a key with the value PORT_INCL; a repeated port name maps
				// to the same key.
				IDataUtil.put(inputDocumentCursor, portStr, "PORT_INCL");
			}
			try {
				// A status of "Error" is rethrown as a ServiceException, so it is reported like a
				// failed call. Any other exception type is passed on to the caller.
				ServiceUtils.rethrowErrorStatus(ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePortList", inputDocument));

				// Reached only when rethrowErrorStatus returns normally after executeService.
				log.info("Added Ports to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
						+ this.deployerProject.getProjectName());

				// Create Info record for the XML report
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Ports " + portStrXML + "to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
						+ this.deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePortList on server " + ServiceUtils.getServer());
				log.error("Error adding ports to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				// Cleared only on this path, so the result is false only for a ServiceException.
				addSuccessful = false;
				// Create Error record for Exception Logging
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PORTS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding ports " + portStrXML + " to deployment set " + this.deploymentSetName + " in Project "
						+ this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		// True when there were no ports or the update call completed.
		return addSuccessful;
	}


    /**
     * Builds the same request as addPortsToDeploymentSet and calls the same updateBundlePortList
     * service. It differs in log and report wording, in its error code, and in checking the status
     * itself, so that every exception type is caught and recorded.
     */
    public boolean addPortsToDeletionSet(){
    	boolean addSuccessful = true;
    	IData inputDocument = IDataFactory.create();
	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
	    // No ports means no call and a true result.
	    if(ports.size() > 0){
	    	log.debug("Adding Ports to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
		    String portStrXML = "";
		    for(Iterator iterator = ports.iterator();iterator.hasNext();){
	    		String portStr = (String)iterator.next();
	    		// The port is the key and PORT_INCL the value. The report string is prepended
	    		// afterwards, giving reverse order as in the deployment variant.
	    		IDataUtil.put(inputDocumentCursor, portStr, "PORT_INCL");
	    		portStrXML = portStr + "," +portStrXML ;
	    	}
		    try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePortList", inputDocument);
				IDataCursor resultCursor = result.getCursor();			
				String status = IDataUtil.getString(resultCursor, "status");
				// An "Error" status becomes an Exception handled by the generic catch, which adds
				// the server message to the record.
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					throw new Exception(message);
				}
				resultCursor.destroy();
				log.info("Added Ports to Deletion Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Ports " + portStrXML + "to Deletion Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePortList on server " + ServiceUtils.getServer());
				log.error("Error adding ports to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PORTS_TO_DELETION_SET);
				record.setMessage("Error adding ports " + portStrXML + " to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				// Catches the status-derived Exception and runtime failures alike; both mark the
				// result false.
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePortList on server " + ServiceUtils.getServer());
				log.error("Error adding ports to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName() + " : " + se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PORTS_TO_DELETION_SET);
				record.setMessage("Error adding ports " + portStrXML + " to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
	    }
    	
	    inputDocumentCursor.destroy();
	    // False after any handled failure; with exit-on-error set, a failure never reaches this
	    // line.
	    return addSuccessful;
    }
    
    public void addPortToPortsList(String portStr){
    	// Appends without a duplicate check; a repeated port ends up as the same key in the
    	// request.
    	ports.add(portStr);
    }
    
    
    /**
     * Sends the queued services for each source alias through
     * invokeServiceToAddServicesToDeploymentSet, making one updateBundleISComponentList call per
     * alias and package. Returns true when nothing is queued.
     */
    public boolean addServicesToDeploymentSet(){
    	boolean addSuccessful = true;
    	
	    if(flowServicesList.size() > 0){
	 	    // Hashtable key order is unspecified, so the order of aliases, and therefore of
	 	    // service calls, is not fixed.
	 	    for(Iterator iterator = flowServicesList.keySet().iterator();iterator.hasNext();){
		    	String sourceServerAlias = (String)iterator.next();
		    	
		    	// The raw-typed map value is the list that addServicesToServicesList built for
		    	// this alias.
		    	ArrayList<ServiceElements> servicesList = flowServicesList.get(sourceServerAlias);
		    	// Null when no service for this alias had the selected-all flag; the callee checks
		    	// for that.
		    	List<ServiceElements> servicesSelectedAllList = flowServicesSelectedAllList.get(sourceServerAlias);
		    	if(servicesList.size() > 0){
		    		// group the services by package; the service is invoked once per package
		    		Map<String,ArrayList> packageServicesMap = new HashMap();
		    		for(Iterator iterator2 = servicesList.iterator();iterator2.hasNext();){
			    		ServiceElements serviceElements = (ServiceElements)iterator2.next();
			    		String packageName = serviceElements.getPackageName();
			    		// Groups services by package name while keeping list order within each
			    		// package. For X in P1, Y in P2 and Z in P1 the map becomes {P1: [X, Z],
			    		// P2: [Y]}, so two calls follow for this alias.
			    		if(packageServicesMap.get(packageName) == null){
			    			ArrayList list = new ArrayList();
			    			list.add(serviceElements);
			    			packageServicesMap.put(packageName, list);
			    		}else{
			    			packageServicesMap.get(packageName).add(serviceElements);
			    		}
			    	}
		    		// HashMap key order is unspecified, so packages are sent in no particular
		    		// order.
		    		Set<String> packages = packageServicesMap.keySet();
		    		for(Iterator iterator2 = packages.iterator();iterator2.hasNext();){
		    			String packageName = (String)iterator2.next();
		    			// The && short-circuits: after the first failed call, invoke is not called
		    			// for any remaining package or alias, and the method returns false. With
		    			// packages P1 and then P2, a failure on P1 means P2 is never sent.
		    			addSuccessful = addSuccessful && invokeServiceToAddServicesToDeploymentSet(packageServicesMap.get(packageName), sourceServerAlias, packageName,servicesSelectedAllList);
		    		}
		    	}		    	
		    }
	    }
	    // True only if every call that was made succeeded, or no services were queued.
	    return addSuccessful;
    }
 
    /**
     * Sends one alias and package group. Each service becomes a COMPONENT_INCL key built from its
     * asset name and type, and a service that is also in the selected-all list adds a folder key
     * as well.
     */
    private boolean invokeServiceToAddServicesToDeploymentSet(List<ServiceElements> servicesList, String sourceServerAlias,String packageName, List<ServiceElements> servicesSelectedAllList){
    	boolean addSuccessful = true;
    	IData inputDocument = IDataFactory.create();
 	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
    	// serverAliasName and packageName limit the components in this request to one source
    	// server and one package.
    	IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
	    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
	    IDataUtil.put(inputDocumentCursor,"serverAliasName",sourceServerAlias);
	    IDataUtil.put(inputDocumentCursor, "packageName", packageName);
	    // A null or empty list still leads to a service call, just without component keys.
	    if(servicesList != null && servicesList.size() > 0){
		    for(Iterator iterator2 = servicesList.iterator();iterator2.hasNext();){
		    	ServiceElements serviceElements = (ServiceElements)iterator2.next();
		    	// The key has the form assetName$assetType; for name "a.b:svc" and type "Flow" it
		    	// is "a.b:svc$Flow".
		    	IDataUtil.put(inputDocumentCursor, serviceElements.getAssetName() + "$" + serviceElements.getAssetType(), "COMPONENT_INCL");
		    	if(servicesSelectedAllList != null){
		    		// List.contains matches by ServiceElements.equals, so the element must equal
		    		// an entry in the selected-all list for this alias.
		    		if(servicesSelectedAllList.contains(serviceElements)){
		    			// The folder key comes from createSelectedAllToken and carries the value
		    			// "Folder"; for "a.b:svc$Flow" the key is "a.b$Folderselectedall".
		    			IDataUtil.put(inputDocumentCursor, createSelectedAllToken(serviceElements.getAssetName() + "$" + serviceElements.getAssetType()), "Folder");
		    		}
		    	}
		    }
	    }
	    // The cursor is released before the call; the entries already written stay in
	    // inputDocument, which is the document passed to the service.
	    inputDocumentCursor.destroy();
	    try {
			// Same updateBundleISComponentList service that addRepoComponentsToDeploymentSet uses,
			// here scoped by alias and package.
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleISComponentList", inputDocument);
			IDataCursor resultCursor = result.getCursor();			
			String status = IDataUtil.getString(resultCursor, "status");
			// An "Error" status becomes an Exception so the generic catch records the server's
			// message.
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				resultCursor.destroy();
				throw new Exception(message);
			}
			resultCursor.destroy();
			log.info("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			// The info record names the source alias but not the package, so several records can
			// look the same when an alias spans packages.
			record.setMessage("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for Source Server Alias " +  sourceServerAlias);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleISComponentList on server " + ServiceUtils.getServer());
			log.error("Error adding services to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
			// The failure is reported to the caller, which then skips every remaining group.
			addSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setErrorCode(ErrorCode.ERROR_ADDING_SERVICES_TO_DEPLOYMENT_SET);
			record.setDeploymentProject(deployerProject.getProjectName());
			record.setDeploymentSet(deploymentSetName);
			record.setMessage("Error adding IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for source server alias " + sourceServerAlias);
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleISComponentList on server " + ServiceUtils.getServer());
			log.error("Error adding services to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName() + " : " + se.getMessage());
			addSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setErrorCode(ErrorCode.ERROR_ADDING_SERVICES_TO_DEPLOYMENT_SET);
			record.setDeploymentProject(deployerProject.getProjectName());
			record.setDeploymentSet(deploymentSetName);
			record.setMessage("Error adding IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for source server alias " + sourceServerAlias + " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
    	// False only if the call threw or returned status Error.
    	return addSuccessful;
    }
    
    private String createSelectedAllToken(String serviceStr){
    	// Keeps the text before the first colon. "a.b:svc$Flow" gives "a.b$Folderselectedall",
    	// while a string with no colon, such as "svc$Flow", is kept whole as
    	// "svc$Flow$Folderselectedall".
    	String[] serviceParts = serviceStr.split(":");
    	return serviceParts[0] + "$Folderselectedall";
    }
    
    /**
     * Sends all queued services for each alias in one updateBundleISComponentList call, with no
     * grouping by package and no selected-all folder keys. A failed alias does not stop the
     * others; the result is false if any alias failed.
     */
    public boolean addServicesToDeletionSet(){
    	boolean addSuccessful = true;
	    if(flowServicesList.size() > 0){
	    	 for(Iterator iterator = flowServicesList.keySet().iterator();iterator.hasNext();){
		    	String sourceServerAlias = (String)iterator.next();
		    	// A fresh request per alias, so keys from one alias never carry over into the
		    	// next.
		    	IData inputDocument = IDataFactory.create();
	     	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
	     	    IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
			    IDataUtil.put(inputDocumentCursor,"serverAliasName",sourceServerAlias);
		    	// The declared String element type is not checked at runtime; the loop below casts
		    	// each entry to ServiceElements, which is what addServicesToServicesList stores.
		    	ArrayList<String> servicesList = flowServicesList.get(sourceServerAlias);
		    	// Aliases with an empty list get no call.
		    	if(servicesList.size() > 0){
				    for(Iterator iterator2 = servicesList.iterator();iterator2.hasNext();){
				    	ServiceElements serviceElements = (ServiceElements)iterator2.next();
				    	// packageName is rewritten on every pass, so the request carries the
				    	// package of the last service in the list. For [X in P1, Y in P2], the
				    	// call goes out with packageName P2 and both component keys.
				    	IDataUtil.put(inputDocumentCursor, "packageName", serviceElements.getPackageName());
				    	IDataUtil.put(inputDocumentCursor, serviceElements.getAssetName() + "$" + serviceElements.getAssetType(), "COMPONENT_INCL");
				    }
				    try {
						IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleISComponentList", inputDocument);
						IDataCursor resultCursor = result.getCursor();			
						String status = IDataUtil.getString(resultCursor, "status");
						// Null-safe status check; an "Error" status becomes an Exception for the
						// generic catch.
						if (status != null && status.equals("Error")) {
							String message = IDataUtil.getString(resultCursor, "message");
							resultCursor.destroy();
							throw new Exception(message);
						}
						resultCursor.destroy();
						log.info("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
						XMLReport xmlReport = DeployerUtil.getXmlReport();
						Record record = new Record();
						record.setType("INFO");
						record.setMessage("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for Source Server Alias " +  sourceServerAlias);
						xmlReport.addRecordToInfoList(record);
					} catch (ServiceException se) {
						log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleISComponentList on server " + ServiceUtils.getServer());
						log.error("Error adding services to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
						// Records this alias's failure; the outer loop still moves on to the next
						// alias.
						addSuccessful = false;
						XMLReport xmlReport = DeployerUtil.getXmlReport();
						Record record = new Record();
						record.setType("ERROR");
						record.setCategory("projectError");
						record.setErrorCode(-36);
						record.setDeploymentProject(deployerProject.getProjectName());
						record.setDeploymentSet(deploymentSetName);
						record.setMessage("Error adding IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for source server alias " + sourceServerAlias);
						xmlReport.addRecordToErrorList(record);
						if(DeployerSpec.getExitOnError()){
							ProjectPlanExecutorXMLParser.createXMLReport();
							System.exit(EXITONERRORCODE);
						}
					} catch (Exception se) {
						log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleISComponentList on server " + ServiceUtils.getServer());
						log.error("Error adding services to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName() + " : " + se.getMessage());
						addSuccessful = false;
						XMLReport xmlReport = DeployerUtil.getXmlReport();
						Record record = new Record();
						record.setType("ERROR");
						record.setCategory("projectError");
						record.setErrorCode(-36);
						record.setDeploymentProject(deployerProject.getProjectName());
						record.setDeploymentSet(deploymentSetName);
						record.setMessage("Error adding IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for source server alias " + sourceServerAlias + " : " + se.getMessage());
						xmlReport.addRecordToErrorList(record);
						if(DeployerSpec.getExitOnError()){
							ProjectPlanExecutorXMLParser.createXMLReport();
							System.exit(EXITONERRORCODE);
						}
					}
		    	}
		    	// Destroyed for every alias, whether or not a call was made for it.
		    	inputDocumentCursor.destroy();
		    }
	    }
	    // False if any alias call failed; true when nothing was queued or every call succeeded.
	    return addSuccessful;
    }
    
    public void addServicesToServicesList(ServiceElements serviceElements){
		// Looks up this alias's list and creates one on first use; Hashtable.get throws
		// NullPointerException when getSrcAlias() returns null.
		ArrayList serviceListForSourceAlias = flowServicesList.get(serviceElements.getSrcAlias());
		if(serviceListForSourceAlias == null){
			serviceListForSourceAlias = new ArrayList();
		}
		serviceListForSourceAlias.add(serviceElements);
		// The put is needed only for a new list; for an existing one it stores the same reference
		// again.
		flowServicesList.put(serviceElements.getSrcAlias(), serviceListForSourceAlias);
    }
    
    public void addSelectedAllServicesToServicesList(ServiceElements serviceElements){
		// Creates a list for a new alias, but stores it only when the flag is set.
		ArrayList serviceListForSourceAlias = flowServicesSelectedAllList.get(serviceElements.getSrcAlias());
		if(serviceListForSourceAlias == null){
			serviceListForSourceAlias = new ArrayList();
		}
		// Unflagged services leave this map unchanged, so aliases without flagged services have no
		// entry and return null on lookup.
		if(serviceElements.isSelectedAllInput()){
			serviceListForSourceAlias.add(serviceElements);
			flowServicesSelectedAllList.put(serviceElements.getSrcAlias(), serviceListForSourceAlias);
		}
	
    }
    
    /**
     * Sends every queued user name as a USER_INCL key in one updateBundleUserList call. Returns
     * true when the list is empty or the call succeeds.
     */
    public boolean addUsersToDeploymentSet(){
    	boolean addSuccessful = true;
    	IData inputDocument = IDataFactory.create();
	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
	    // Text for the report only; users "u1" and then "u2" give "u1," and then "u2,u1,".
	    String userXMLStr = "";
	    if(users.size() > 0){
	    	log.debug("Adding Users to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
		    for(Iterator iterator = users.iterator();iterator.hasNext();){
		    	String userStr = (String)iterator.next();
	    		userXMLStr =userStr + "," + userXMLStr;
	    		// The user name is the key and USER_INCL the marker value; a repeated name
	    		// collapses into one key.
	    		IDataUtil.put(inputDocumentCursor, userStr, "USER_INCL");
	    	}	    
	    			    
		    try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleUserList", inputDocument);
				IDataCursor resultCursor = result.getCursor();			
				String status = IDataUtil.getString(resultCursor, "status");
				// An "Error" status is raised as an Exception so the generic catch records the
				// server's message.
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					throw new Exception(message);
				}
				resultCursor.destroy();
				log.info("Added Users to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Users " + userXMLStr + " to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleUserList on server " + ServiceUtils.getServer());
				log.error("Error adding users to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
				// Only the catch blocks clear the result; the user list itself is left as it is.
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_USERS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding IS Components " + userXMLStr + " to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleUserList on server " + ServiceUtils.getServer());
				log.error("Error adding users to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName() + " : " + se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_USERS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding IS Components " + userXMLStr + " to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}	
	    }
	    inputDocumentCursor.destroy();
    // True when no users were queued or the single call succeeded.
    return addSuccessful;
}




	/**
	 * Builds the same request and calls the same service as addUsersToDeploymentSet; only the log
	 * text, the report text and the deletion-set error code differ.
	 */
	public boolean addUsersToDeletionSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String userXMLStr="";

		// No users means no call and a true result.
		if(users.size()>0)
		{
			log.debug("Adding Users to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = users.iterator();
			while(iterator.hasNext())
			{
				String userStr=(String)iterator.next();
				// The user name is the key and USER_INCL its value, the same encoding as the
				// deployment variant.
				IDataUtil.put(inputDocumentCursor, userStr,"USER_INCL");
				userXMLStr=userStr +","+userXMLStr;
			}

			try
			{
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundleUserList", inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");

				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					resultCursor.destroy();
					// Converted to an Exception so the generic catch records the server message
					// under the deletion-set error code.
					throw new Exception(message);
				}
				resultCursor.destroy();

				log.info("Added Users to Deletion Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Users "+userXMLStr+"to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);

			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleUserList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();

				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_USERS_TO_DELETION_SET);
				record.setMessage("Error adding IS Components "+userXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Ends the process after writing the report; the caller gets no result.
					System.exit(EXITONERRORCODE);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleUserList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();

				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_USERS_TO_DELETION_SET);
				record.setMessage("Error adding IS Components "+userXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();
		// False after any handled failure of the single call.
		return addSuccessful;
	}//end method addUsersToDeletionSet


	public void addUserToUsersList(String userStr)
	{
		// Appends without filtering; both user push methods read this list.
		users.add(userStr);
	}

	/**
	 * Sends every queued ACL name as an ACL_INCL key in one updateBundleAclList call. Returns true
	 * when there are none.
	 */
	public boolean addACLSToDeploymentSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String aclXMLStr="";
		if(aclsList.size()>0)
		{
			log.debug("Adding ACLS to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = aclsList.iterator();
			while(iterator.hasNext())
			{
				String aclStr=(String)iterator.next();
				IDataUtil.put(inputDocumentCursor, aclStr,"ACL_INCL");
				// Prepended for the report text only: "a1" and then "a2" give "a2,a1,".
				aclXMLStr=aclStr +","+aclXMLStr;
			}

			try
			{
				// One call for the whole ACL list of this set.
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundleAclList", inputDocument);

				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				// A null status counts as success; only "Error" is raised as an Exception.
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					resultCursor.destroy();
					throw new Exception(message);
				}
				resultCursor.destroy();
				log.info("Added ACLS to Deployment Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Users "+aclXMLStr+"to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);

			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				// Marks failure for the whole batch, since all ACLs went in one request.
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_ACLS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding acls "+aclXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() );
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_ACLS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding acls "+aclXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();
		// True when there were no ACLs or the call succeeded.
		return addSuccessful;
	}

	/**
	 * Same request and updateBundleAclList call as addACLSToDeploymentSet; it differs only in
	 * messages and in the deletion-set error code.
	 */
	public boolean addACLSToDeletionSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String aclXMLStr="";
		if(aclsList.size()>0)
		{
			log.debug("Adding ACLS to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = aclsList.iterator();
			while(iterator.hasNext())
			{
				String aclStr=(String)iterator.next();
				// The ACL name is the key and ACL_INCL its value.
				IDataUtil.put(inputDocumentCursor, aclStr,"ACL_INCL");
				aclXMLStr=aclStr +","+aclXMLStr;
			}

			try
			{
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundleAclList", inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");

				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					resultCursor.destroy();
					// Routes an Error reply to the generic catch so the server message is
					// recorded.
					throw new Exception(message);
				}
				resultCursor.destroy();
				log.info("Added ACLS to Deletion Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added ACLs "+aclXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding acls to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_ACLS_TO_DELETION_SET);
				record.setMessage("Error adding IS Components "+aclXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding acls to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_ACLS_TO_DELETION_SET);
				record.setMessage("Error adding IS Components "+aclXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();
		// False after any handled failure; true otherwise.
		return addSuccessful;
	}


	public void addACLToACLSList(String aclStr)
	{
		// Feeds both ACL push methods; duplicates are not filtered.
		aclsList.add(aclStr);
	}


	/**
	 * Sends every queued package name as a PACKAGE_INCL key in one updateBundlePackageList call.
	 * Returns true when none are queued.
	 */
	public boolean addPackagesToDeploymentSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String packageXMLStr="";
		if(packagesList.size()>0)
		{
			log.debug("Adding Pacakges to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = packagesList.iterator();
			while(iterator.hasNext())
			{
				String packageStr=(String)iterator.next();
				// The package name is the key and PACKAGE_INCL its value; the report string is
				// built in reverse, as in the other list methods.
				IDataUtil.put(inputDocumentCursor, packageStr,"PACKAGE_INCL");
				packageXMLStr=packageStr +","+packageXMLStr;
			}

			try
			{
				// Same service that addRepoCompositesToDeploymentSet calls with COMPOSITE_INCL
				// entries and a pluginType input.
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundlePackageList", inputDocument);

				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					resultCursor.destroy();
					// Sent to the generic catch so the server message is appended to log and
					// record.
					throw new Exception(message);
				}
				resultCursor.destroy();
				log.info("Added Pacakges to Deployment Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added packages "+packageXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PACKAGES_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType + " for project "+deployerProject.getProjectName()  );
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PACKAGES_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType + " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();
		// True when no packages were queued or the call succeeded.
		return addSuccessful;
	}


	/**
	 * Same request and updateBundlePackageList call as addPackagesToDeploymentSet, reported
	 * against the deletion set with its own error code.
	 */
	public boolean addPackagesToDeletionSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String packageXMLStr="";
		if(packagesList.size()>0)
		{

			log.debug("Adding Pacakges to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = packagesList.iterator();
			while(iterator.hasNext())
			{
				String packageStr=(String)iterator.next();
				// The package name is the key and PACKAGE_INCL its value, as in the deployment
				// variant.
				IDataUtil.put(inputDocumentCursor, packageStr,"PACKAGE_INCL");
				packageXMLStr=packageStr +","+packageXMLStr;
			}

			try
			{
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundlePackageList", inputDocument);

				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					resultCursor.destroy();
					// Raised so that the generic catch handles it with the server's message.
					throw new Exception(message);
				}
				resultCursor.destroy();
				log.info("Added Pacakges to Deployment Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added packages "+packageXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PACKAGES_TO_DELETION_SET);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PACKAGES_TO_DELETION_SET);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();
		// False after any handled failure of the single call.
		return addSuccessful;
	}// end method addPackagesToDeletionSet...




    /**
     * Only fills packagesList, which addPackagesToDeploymentSet and addPackagesToDeletionSet send.
     */
    public void addPackageToPackagesList(String pacakgeStr) {
        packagesList.add(pacakgeStr);
    }

    /**
     * Unlike most push methods, sends one updateBundleFileList call per file, reusing one request
     * whose per-file keys are removed after each call. A failed file clears the result, but the
     * loop goes on to the next file unless exit-on-error stops the process.
     */
    public boolean addFilesToDeploymentSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        if (filesList.size() > 0) {

            log.debug("Adding Files to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = filesList.iterator();

            while (iterator.hasNext()) {

                // each entry has the form "topDir@@file"
                String fileStr = (String) iterator.next();
                // For "config@@a/b.cnf" this yields topDir "config" and file "a/b.cnf". An entry
                // without "@@" has only one part, so reading index 1 below throws
                // ArrayIndexOutOfBoundsException outside the try, out to the caller.
                String[] fileStrParts = fileStr.split("@@");

                IDataUtil.put(inputDocumentCursor, "topDir", fileStrParts[0]);
                // The file path is the key and FILE_INCL its value; topDir scopes it.
                IDataUtil.put(inputDocumentCursor, fileStrParts[1], "FILE_INCL");

                try {

                    // Each call carries projectName, bundleName, topDir and exactly one file key.
                    IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleFileList", inputDocument);
                    IDataCursor resultCursor = result.getCursor();

                    String sStatus = IDataUtil.getString(resultCursor, "status");

                    // A null status counts as success; "Error" is raised for the generic catch.
                    if (sStatus != null && sStatus.equals("Error")) {
                        String errorMsg = IDataUtil.getString(resultCursor, "message");
                        resultCursor.destroy();
                        throw new Exception (errorMsg);
                    }
                    resultCursor.destroy();

                    // Each successful file gets its own INFO record naming the full "topDir@@file"
                    // entry.
                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("INFO");
                    record.setMessage("Successfully added file " + fileStr + " to " +
                            "Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                            " for project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToInfoList(record);


                } catch (ServiceException se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    // Only this file is marked failed in the report, but the method result becomes
                    // false for all of them.
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    record.setErrorCode(ErrorCode.ERROR_ADDING_FILES_TO_DEPLOYMENT_SET);
                    record.setMessage("Error adding File " + fileStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToErrorList(record);

                    // Exiting here abandons the remaining files; the report keeps the records of
                    // files already tried.
                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        System.exit(EXITONERRORCODE);
                    }
                } catch (Exception se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    record.setErrorCode(ErrorCode.ERROR_ADDING_FILES_TO_DEPLOYMENT_SET);
                    record.setMessage("Error adding File " + fileStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    xmlReport.addRecordToErrorList(record);

                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        System.exit(EXITONERRORCODE);
                    }
                }

                // Removing both per-file keys after success or handled failure makes sure the next
                // call carries only the next file next to projectName and bundleName.
                IDataUtil.remove(inputDocumentCursor, fileStrParts[1]);
                IDataUtil.remove(inputDocumentCursor, "topDir");
            }

            // The summary log line appears only when every file succeeded.
            if (addSuccessful) {
                log.info("Added Files to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());
            }
        }
        inputDocumentCursor.destroy();
        // False if any single file call failed.
        return addSuccessful;
    }

    /**
     * Same per-file loop and updateBundleFileList call as addFilesToDeploymentSet, with
     * deletion-set messages and error code.
     */
    public boolean addFilesToDeletionSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        if (filesList.size() > 0) {

            log.debug("Adding Files to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = filesList.iterator();

            while (iterator.hasNext()) {

                // each entry has the form "topDir@@file"
                String fileStr = (String) iterator.next();
                // Same "topDir@@file" split; an entry without "@@" fails on index 1 before the
                // try.
                String[] fileStrParts = fileStr.split("@@");

                IDataUtil.put(inputDocumentCursor, "topDir", fileStrParts[0]);
                IDataUtil.put(inputDocumentCursor, fileStrParts[1], "FILE_INCL");

                try {

                    // One call per file, each with its own topDir.
                    IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleFileList", inputDocument);
                    IDataCursor resultCursor = result.getCursor();

                    String sStatus = IDataUtil.getString(resultCursor, "status");

                    if (sStatus != null && sStatus.equals("Error")) {
                        String errorMsg = IDataUtil.getString(resultCursor, "message");
                        resultCursor.destroy();
                        throw new Exception (errorMsg);
                    }
                    resultCursor.destroy();

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("INFO");
                    record.setMessage("Successfully added files " + fileStr + " to " +
                            "Deletion Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                            " for project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToInfoList(record);


                } catch (ServiceException se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    record.setErrorCode(ErrorCode.ERROR_ADDING_FILES_TO_DELETION_SET);
                    record.setMessage("Error adding File " + fileStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToErrorList(record);

                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        // Exiting stops the loop, so later files are never sent.
                        System.exit(EXITONERRORCODE);
                    }
                } catch (Exception se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    record.setErrorCode(ErrorCode.ERROR_ADDING_FILES_TO_DELETION_SET);
                    record.setMessage("Error adding File " + fileStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    xmlReport.addRecordToErrorList(record);

                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        System.exit(EXITONERRORCODE);
                    }
                }

                // Clearing the per-file keys keeps each request down to a single file.
                IDataUtil.remove(inputDocumentCursor, fileStrParts[1]);
                IDataUtil.remove(inputDocumentCursor, "topDir");
            }

            // Summary log only when all files went through.
            if (addSuccessful) {
                log.info("Added Files to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());
            }
        }
        inputDocumentCursor.destroy();
        // False if any file call failed.
        return addSuccessful;
    }

    public void addFileToFilesList(String fileStr) {
        // Entries must contain "@@", which the file push methods split on.
        filesList.add(fileStr);
    }

    /**
     * Sends every queued group as a GROUP_INCL key in one updateBundleGroupList call. Returns true
     * when none are queued.
     */
    public boolean addGroupsToDeploymentSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        // Holds the reply status; it is only read inside the try.
        String sStatus = null;
        String groupXMLStr = null;

        if (groups.size() > 0) {

            log.debug("Adding Groups to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = groups.iterator();

            while (iterator.hasNext()) {

                String groupStr = (String) iterator.next();

                IDataUtil.put(inputDocumentCursor, groupStr, "GROUP_INCL");
                // Starts null so the first group has no trailing comma: [g1, g2] gives "g1", then
                // "g2,g1".
                groupXMLStr = (groupXMLStr == null) ? groupStr : groupStr + "," + groupXMLStr;
            }


            try {

                // One call carries every group entry for the set.
                IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleGroupList", inputDocument);
                IDataCursor resultCursor = result.getCursor();

                sStatus = IDataUtil.getString(resultCursor, "status");

                // An Error reply is raised as an Exception so the generic catch records its
                // message.
                if (sStatus != null && sStatus.equals("Error")) {
                    String errorMsg = IDataUtil.getString(resultCursor, "message");
                    resultCursor.destroy();
                    throw new Exception (errorMsg);
                }
                resultCursor.destroy();

                log.info("Added Groups to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully added groups " + groupXMLStr + " to " +
                        "Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                        " for project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToInfoList(record);


            } catch (ServiceException se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                // Marks failure for the whole batch of groups.
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(ErrorCode.ERROR_ADDING_GROUPS_TO_DEPLOYMENT_SET);
                record.setMessage("Error adding groups " + groupXMLStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToErrorList(record);

                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            } catch (Exception se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(ErrorCode.ERROR_ADDING_GROUPS_TO_DEPLOYMENT_SET);
                record.setMessage("Error adding groups " + groupXMLStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                xmlReport.addRecordToErrorList(record);

                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            }
        }

        inputDocumentCursor.destroy();
        // True when no groups were queued or the call succeeded.
        return addSuccessful;
    }

    /**
     * Same request and updateBundleGroupList call as addGroupsToDeploymentSet; the messages and
     * error code name the deletion set.
     */
    public boolean addGroupsToDeletionSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        String sStatus = null;
        String groupXMLStr = null;

        if (groups.size() > 0) {

            log.debug("Adding Groups to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = groups.iterator();

            while (iterator.hasNext()) {

                String groupStr = (String) iterator.next();

                IDataUtil.put(inputDocumentCursor, groupStr, "GROUP_INCL");
                // Same reverse, comma-joined report string as the deployment variant.
                groupXMLStr = (groupXMLStr == null) ? groupStr : groupStr + "," + groupXMLStr;
            }


            try {

                IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleGroupList", inputDocument);
                IDataCursor resultCursor = result.getCursor();

                sStatus = IDataUtil.getString(resultCursor, "status");

                if (sStatus != null && sStatus.equals("Error")) {
                    String errorMsg = IDataUtil.getString(resultCursor, "message");
                    resultCursor.destroy();
                    // Raised so the generic catch records the server message with the deletion-set
                    // code.
                    throw new Exception (errorMsg);
                }
                resultCursor.destroy();

                log.info("Added Groups to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully added groups " + groupXMLStr + " to " +
                        "Deletion Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                        " for project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToInfoList(record);


            } catch (ServiceException se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(ErrorCode.ERROR_ADDING_GROUPS_TO_DELETION_SET);
                record.setMessage("Error adding groups " + groupXMLStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToErrorList(record);

                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            } catch (Exception se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(ErrorCode.ERROR_ADDING_GROUPS_TO_DELETION_SET);
                record.setMessage("Error adding groups " + groupXMLStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                xmlReport.addRecordToErrorList(record);

                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            }
        }

        inputDocumentCursor.destroy();
        // False after any handled failure.
        return addSuccessful;
    }

    public void addGroupToGroupsList(String groupStr) {
        // Appends without filtering; both group push methods read this list.
        groups.add(groupStr);
    }


	/**
	 * Add wm.deployer:scheduledServices specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addScheduledServicesToDeploymentSet(){
		
		// Starts true and stays so when no scheduled services are queued.
		boolean addSuccessful = true;		
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String scheduledServicesXMLStr = "";
		if (scheduledServicesList.size() > 0) {
			log.debug("Adding Scheduled Services to Deployment Set "
					+ deploymentSetName + " of type " + deploymentSetType
					+ " for project " + deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName",
					deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			for (Iterator iterator = scheduledServicesList.iterator(); iterator
					.hasNext();) {
				String scheduledServiceStr = (String) iterator.next();
				// Each scheduled service name is a key with value SERVICE_INCL.
				IDataUtil.put(inputDocumentCursor, scheduledServiceStr, "SERVICE_INCL");
				// Report text in reverse order with a trailing comma: "s1" and then "s2" give
				// "s2,s1,".
				scheduledServicesXMLStr = scheduledServiceStr + "," + scheduledServicesXMLStr;
			}
			try {
				
				// updateBundleScheduledServiceList receives all entries in one call.
				IData result = ServiceUtils
						.executeService(
								"wm.deployer.gui.UIBundle",
								"updateBundleScheduledServiceList",
								inputDocument);			
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor,
						"status");
				if ((status != null) && (status.equals("Error"))) {
					String message = IDataUtil.getString(resultCursor,
							"message");
					resultCursor.destroy();
					throw new Exception(message);
				}
				else {
					// Reached only for a status other than "Error", because that branch always
					// throws.
					resultCursor.destroy();
					log.info("Added Scheduled Services to Deployment Set "
							+ deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added Scheduled Services " + scheduledServicesXMLStr
							+ " to Deployment Set " + deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);

				}
				
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleScheduledServiceList on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Scheduled Services to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				// Marks the whole batch failed; the exception carries no server message on this
				// path.
				addSuccessful = false;
				
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_SCHEDULED_SERVICES_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleScheduledServiceList on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Scheduled Services to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName() + " : "
						+ se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_SCHEDULED_SERVICES_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}
		inputDocumentCursor.destroy();
		// True when nothing was queued or the call succeeded.
		return addSuccessful;
	}
	
	/**
	 * Add wm.deployer:scheduledService specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addScheduledServicesToDeletionSet(){
		
		// Same request and updateBundleScheduledServiceList call as
		// addScheduledServicesToDeploymentSet, reported against the deletion set.
		boolean addSuccessful = true;		
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String scheduledServicesXMLStr = "";
		if (scheduledServicesList.size() > 0) {
			log.debug("Adding Scheduled Services to Deployment Set "
					+ deploymentSetName + " of type " + deploymentSetType
					+ " for project " + deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName",
					deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			for (Iterator iterator = scheduledServicesList.iterator(); iterator
					.hasNext();) {
				String scheduledServiceStr = (String) iterator.next();
				// Same SERVICE_INCL encoding as the deployment variant.
				IDataUtil.put(inputDocumentCursor, scheduledServiceStr, "SERVICE_INCL");
				scheduledServicesXMLStr = scheduledServiceStr + "," + scheduledServicesXMLStr;
			}
			try {
				
				IData result = ServiceUtils
						.executeService(
								"wm.deployer.gui.UIBundle",
								"updateBundleScheduledServiceList",
								inputDocument);			
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor,
						"status");
				if ((status != null) && (status.equals("Error"))) {
					String message = IDataUtil.getString(resultCursor,
							"message");
					resultCursor.destroy();
					// Raised for the generic catch, which appends the server message.
					throw new Exception(message);
				}
				else {
					resultCursor.destroy();
					log.info("Added Scheduled Services to Deletion Set "
							+ deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added Scheduled Services " + scheduledServicesXMLStr
							+ " to Deletion Set " + deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);

				}
				
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleScheduledServiceList on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Scheduled Services to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				addSuccessful = false;
				
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_SCHEDULED_SERVICES_TO_DELETION_SET);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleScheduledServiceList on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Scheduled Services to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName() + " : "
						+ se.getMessage());
				addSuccessful = false;
				
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_SCHEDULED_SERVICES_TO_DELETION_SET);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}
		inputDocumentCursor.destroy();
		// False after any handled failure of the single call.
		return addSuccessful;
	}

	/**
	 * Add wm.deployer.deploymentSet.scheduledServicesList element to
	 * deploymentSetClass
	 * 
	 * @param scheduledServiceStr
	 */
	public void addScheduledServiceToScheduledServicesList(
			String scheduledServiceStr) {
		scheduledServicesList.add(scheduledServiceStr);
	}

	/**
	 * Add wm.deployer:extendedSettings specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addExtendedSettingsToDeploymentSet() {

		// Starts true; it becomes false only after a handled failure of the single
		// updateBundleExtendedSettings call.
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String extSettingsXMLString = "";
		if (extendedSettingsList.size() > 0) {
			log.debug("Adding Extended Settings to Deployment Set "
					+ deploymentSetName + " of type " + deploymentSetType
					+ " for project " + deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName",
					deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			for (Iterator iterator = extendedSettingsList.iterator(); iterator
					.hasNext();) {
				String extSetStr = (String) iterator.next();
				// Each setting string is sent as a key with EXTEND_INCL as its value.
				IDataUtil.put(inputDocumentCursor, extSetStr, "EXTEND_INCL");
				// Report text in reverse: "e1" and then "e2" give "e2,e1,".
				extSettingsXMLString = extSetStr + "," + extSettingsXMLString;
			}
			try {

				// One call for all extended settings of the set.
				IData result = ServiceUtils.executeService(
						"wm.deployer.gui.UIBundle",
						"updateBundleExtendedSettings", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				if ((status != null) && (status.equals("Error"))) {
					String message = IDataUtil.getString(resultCursor,
							"message");
					resultCursor.destroy();
					// Raised so the generic catch records the message returned with the Error
					// status.
					throw new Exception(message);
				} 
				else {
					resultCursor.destroy();
					log.info("Added Extended Settings to Deployment Set "
							+ deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());

					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added Extended Settings " + extSettingsXMLString
							+ " to Deployment Set " + deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);
				}

			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleExtendedSettings on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Extended Settings to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_EXTENDED_SETTINGS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleExtendedSettings on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Extended Settings to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName() + " : "
						+ se.getMessage());
				addSuccessful = false;
				
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_EXTENDED_SETTINGS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}
		inputDocumentCursor.destroy();
		// True when nothing was queued or the call succeeded.
		return addSuccessful;
	}
	
	/**
	 * Add wm.deployer:extendedSettings specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addExtendedSettingsToDeletionSet() {

		// Same payload and updateBundleExtendedSettings call as
		// addExtendedSettingsToDeploymentSet; messages and error code name the deletion set.
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String extSettingsXMLString = "";
		if (extendedSettingsList.size() > 0) {
			log.debug("Adding Extended Settings to Deployment Set "
					+ deploymentSetName + " of type " + deploymentSetType
					+ " for project " + deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName",
					deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			for (Iterator iterator = extendedSettingsList.iterator(); iterator
					.hasNext();) {
				String extSetStr = (String) iterator.next();
				// The setting is the key and EXTEND_INCL its value.
				IDataUtil.put(inputDocumentCursor, extSetStr, "EXTEND_INCL");
				extSettingsXMLString = extSetStr + "," + extSettingsXMLString;
			}
			try {

				IData result = ServiceUtils.executeService(
						"wm.deployer.gui.UIBundle",
						"updateBundleExtendedSettings", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				if ((status != null) && (status.equals("Error"))) {
					String message = IDataUtil.getString(resultCursor,
							"message");
					resultCursor.destroy();
					// Raised for the generic catch, which appends the server message.
					throw new Exception(message);
				} else {
					resultCursor.destroy();
					log.info("Added Extended Settings to Deletion Set "
							+ deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());

					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added Extended Settings " + extSettingsXMLString
							+ " to Deletion Set " + deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);
				}

			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleExtendedSettings on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Extended Settings to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_EXTENDED_SETTINGS_TO_DELETION_SET);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleExtendedSettings on server "
						+ ServiceUtils.getServer());
				log.error("Error adding Extended Settings to deployment set "
						+ deploymentSetName + " in Project "
						+ deployerProject.getProjectName() + " : "
						+ se.getMessage());
				addSuccessful = false;
				
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_EXTENDED_SETTINGS_TO_DELETION_SET);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName()  + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}				
			}
		}
		inputDocumentCursor.destroy();
		// False after any handled failure.
		return addSuccessful;
	}

	/**
	 * Add wm.deployer.deploymentSet.extendedSettingsList element to
	 * deploymentSetClass
	 * 
	 * @param extendedSettingStr
	 */
	public void addExtendedSettingToExtendedSettingsList(
			String extendedSettingStr) {
		extendedSettingsList.add(extendedSettingStr);
	}

	/**
	 * Add wm.deployer:triggers specific to bundle defined in this instance of
	 * deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addTriggersToDeploymentSet() {

		// Sends triggers one updateBundlePackageTriggers call at a time, because each trigger
		// carries its own serverAliasName and packageName.
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		if (triggersList.size() > 0) {
			log.debug("Adding Extended Settings to Deployment Set "
					+ deploymentSetName + " of type " + deploymentSetType
					+ " for project " + deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName",
					deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			for (Iterator iterator = triggersList.iterator(); iterator
					.hasNext();) {
				String triggerStr = (String) iterator.next();
				// trigger entries are "serverAlias-packageName-triggerName"
				String[] triggerParts = triggerStr.split("-");
				// Only the first three parts are read. "IS1-PkgA-t1" gives alias IS1, package PkgA
				// and trigger t1, while "IS-1-PkgA-t1" gives alias IS, package 1 and trigger PkgA.
				// Fewer than three parts throw ArrayIndexOutOfBoundsException before the try.
				IDataUtil.put(inputDocumentCursor, "serverAliasName",
						triggerParts[0]);
				IDataUtil.put(inputDocumentCursor, "packageName",
						triggerParts[1]);
				// The trigger name is the key and TRIGGER_INCL its value.
				IDataUtil.put(inputDocumentCursor, triggerParts[2],
						"TRIGGER_INCL");
				try {
					// An "Error" status is rethrown as a ServiceException, the only failure
					// handled here.
					ServiceUtils.rethrowErrorStatus(ServiceUtils.executeService("wm.deployer.gui.UIBundle",
							"updateBundlePackageTriggers", inputDocument));

					// One INFO record for each trigger that succeeds.
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added Trigger " + triggerStr
							+ " to Deployment Set " + deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);		
				} catch (ServiceException se) {
					log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageTriggers on server "
							+ ServiceUtils.getServer());
					log.error("Error adding Triggers to deployment set "
							+ deploymentSetName + " in Project "
							+ deployerProject.getProjectName());
					// Clears the result for the whole method, but the loop continues with the next
					// trigger.
					addSuccessful = false;
					
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("projectError");
					record.setDeploymentProject(deployerProject.getProjectName());
					record.setDeploymentSet(deploymentSetName);
					record.setErrorCode(ErrorCode.ERROR_ADDING_TRIGGERS_TO_DEPLOYMENT_SET);
					record.setMessage("Error adding Trigger " + triggerStr
							+ " to Deployment set " + deploymentSetName
							+ " in Project " + deployerProject.getProjectName());
					xmlReport.addRecordToErrorList(record);
					
					// Exiting here leaves the remaining triggers unsent.
					if (DeployerSpec.getExitOnError()){
						ProjectPlanExecutorXMLParser.createXMLReport();
						System.exit(EXITONERRORCODE);
					}
				}
				// Removing the three per-trigger keys after every attempt stops the next call from
				// carrying this trigger. The next trigger's puts would overwrite alias and package
				// anyway, but not a trigger key with a different name.
				IDataUtil.remove(inputDocumentCursor, "packageName");
				IDataUtil.remove(inputDocumentCursor, "serverAliasName");
				IDataUtil.remove(inputDocumentCursor, triggerParts[2]);
			}
			// Summary line only when every trigger call succeeded.
			if (addSuccessful) {
				log.info("Added Extended Settings to Deployment Set "
						+ deploymentSetName+ " of type " + deploymentSetType
						+ " for project " + deployerProject.getProjectName());
			}
		}
		inputDocumentCursor.destroy();
		return addSuccessful;
	}

	/**
	 * Same per-trigger loop and updateBundlePackageTriggers call as addTriggersToDeploymentSet.
	 * Here the status is checked directly and every exception type is caught, with the
	 * deletion-set error code.
	 */
	public boolean addTriggersToDeletionSet() {

		boolean addSuccessful = true;

		// Service Inputs
		// projectName
		// bundleName
		// serverAliasName
		// packageName

		// Initialize IData Cursor for Input
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		if (triggersList.size() > 0) {
			log.debug("Adding Extended Settings to Deletion Set " + deploymentSetName + " of type "
					+ deploymentSetType + " for project " + deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			Iterator iterator = triggersList.iterator();

			while (iterator.hasNext()) {
				String triggerStr = (String) iterator.next();
				// Trigger entries have the form <serverAlias>-<package>-<trigger>
				String[] triggerParts = triggerStr.split("-");
				// Same three-part split; a fourth part or more is ignored.
				IDataUtil.put(inputDocumentCursor, "serverAliasName", triggerParts[0]);
				IDataUtil.put(inputDocumentCursor, "packageName", triggerParts[1]);
				IDataUtil.put(inputDocumentCursor, triggerParts[2], "TRIGGER_INCL");

				try {
					IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePackageTriggers",
							inputDocument);
					IDataCursor resultCursor = result.getCursor();

					String status = IDataUtil.getString(resultCursor, "status");
					if (status != null && status.equals("Error")) {
						String message = IDataUtil.getString(resultCursor, "message");
						resultCursor.destroy();
						// An Error reply becomes an Exception that the generic catch records with
						// its message.
						throw (new Exception(message));
					}
					resultCursor.destroy();
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added Trigger " + triggerStr + " to Deletion Set "
							+ deploymentSetName + " of type " + deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);
				}

				catch (ServiceException se) {
					log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageTriggers on server "
							+ ServiceUtils.getServer());
					log.error("Error adding Triggers to deployment set " + deploymentSetName + " in Project "
							+ deployerProject.getProjectName());
					// Failure of one trigger clears the result, but later triggers are still sent.
					addSuccessful = false;
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("projectError");
					record.setDeploymentProject(deployerProject.getProjectName());
					record.setDeploymentSet(deploymentSetName);
					record.setErrorCode(ErrorCode.ERROR_ADDING_TRIGGERS_TO_DELETION_SET);
					record.setMessage(
							"Error adding Trigger " + triggerStr + " to Deployment set " + deploymentSetName
									+ " in Project " + deployerProject.getProjectName());
					xmlReport.addRecordToErrorList(record);

					if (DeployerSpec.getExitOnError()) {
						ProjectPlanExecutorXMLParser.createXMLReport();
						System.exit(EXITONERRORCODE);
					}
				}

				catch (Exception se) {
					log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageTriggers on server "
							+ ServiceUtils.getServer());
					log.error("Error adding Triggers to deployment set " + deploymentSetName + " in Project "
							+ deployerProject.getProjectName() + " : " + se.getMessage());
					addSuccessful = false;
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("projectError");
					record.setDeploymentProject(deployerProject.getProjectName());
					record.setDeploymentSet(deploymentSetName);
					record.setErrorCode(ErrorCode.ERROR_ADDING_TRIGGERS_TO_DELETION_SET);
					record.setMessage(
							"Error adding Trigger " + triggerStr + " to Deployment set " + deploymentSetName
									+ " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
					xmlReport.addRecordToErrorList(record);
					if (DeployerSpec.getExitOnError()) {
						// Create XML Report before exit on error
						ProjectPlanExecutorXMLParser.createXMLReport();
						// Exit program
						System.exit(EXITONERRORCODE);
					}
				}
				// Per-trigger keys are removed so each request holds a single trigger.
				IDataUtil.remove(inputDocumentCursor, "packageName");
				IDataUtil.remove(inputDocumentCursor, "serverAliasName");
				IDataUtil.remove(inputDocumentCursor, triggerParts[2]);

			}

			if (addSuccessful) {
				log.info("Added Extended Settings to Deployment Set " + deploymentSetName + " of type "
						+ deploymentSetType + " for project " + deployerProject.getProjectName());
			}
		}
		inputDocumentCursor.destroy();

		// False if any trigger call failed.
		return addSuccessful;
	}

	public void addTriggerToTriggersList(String triggerStr) {

		// Entries need at least three "-"-separated parts for the trigger push methods.
		triggersList.add(triggerStr);
	}

	public boolean addRepoCompositesToDeploymentSet() {

		// Sends every queued composite as a COMPOSITE_INCL key in one updateBundlePackageList
		// call, the same service the package methods use.
		boolean addSuccessful = true;

		// Service Inputs
		// projectName
		// bundleName
		// pluginType

		// Initialize IData Cursor for Input
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String repoObjXML = null;
		if (repoCompositeList.size() > 0) {
			log.debug("Adding Repository Objects to Deployment Set " + deploymentSetName + " of type "
					+ deploymentSetType + " for project " + deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			// pluginType carries the set type for this call; the package methods do not send it.
			IDataUtil.put(inputDocumentCursor, "pluginType", deploymentSetType);
			Iterator iterator = repoCompositeList.iterator();

			while (iterator.hasNext()) {
				String repoObjStr = (String) iterator.next();

				IDataUtil.put(inputDocumentCursor, repoObjStr, "COMPOSITE_INCL");

				// Starting at null avoids a trailing comma: [c1, c2] gives "c2,c1".
				repoObjXML = (repoObjXML == null) ? repoObjStr : repoObjStr + "," + repoObjXML;
			}

			try {
				// A single call covers all composites queued for the set.
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePackageList",
						inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					// Raised so the generic catch records the message returned with the Error
					// status.
					throw (new Exception(message));
				}
				resultCursor.destroy();
				log.info("Added Repository Objects to Deployment Set " + deploymentSetName + " of type "
						+ deploymentSetType + " for project " + deployerProject.getProjectName());
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully added Repository Objects " + repoObjXML + " to Deployment Set "
						+ deploymentSetName + " of type " + deploymentSetType + " for project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}

			catch (ServiceException se) {
				log.debug(
						"Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "
								+ ServiceUtils.getServer());
				log.error("Error adding Repository Objects to deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				// The whole batch is reported as one failure, listing every composite in the
				// request.
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-54);
				record.setMessage("Error adding Repository Objects " + repoObjXML + " to Deployment set "
						+ deploymentSetName + " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(EXITONERRORCODE);
				}
			}

			catch (Exception se) {
				log.debug(
						"Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "
								+ ServiceUtils.getServer());
				log.error("Error adding Repository Objects to deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-54);
				record.setMessage("Error adding Repository Objects " + repoObjXML + " to Deployment set "
						+ deploymentSetName + " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();

		// True when nothing was queued or the call succeeded.
		return addSuccessful;
	}

	public boolean addRepoComponentsToDeploymentSet() {

		// Like addRepoCompositesToDeploymentSet, but sends COMPONENT_INCL keys to
		// updateBundleISComponentList, and its only catch is for ServiceException.
		boolean addSuccessful = true;

		// Service Inputs
		// projectName
		// bundleName
		// pluginType

		// Initialize IData Cursor for Input
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String repoObjXML = null;
		if (repoComponentList.size() > 0) {
			log.debug("Adding Repository Components to Deployment Set " + deploymentSetName + " of type "
					+ deploymentSetType + " for project " + deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			// pluginType carries the set type, as for composites.
			IDataUtil.put(inputDocumentCursor, "pluginType", deploymentSetType);
			Iterator iterator = repoComponentList.iterator();

			while (iterator.hasNext()) {
				String repoObjStr = (String) iterator.next();

				// The component name is the key and COMPONENT_INCL its value.
				IDataUtil.put(inputDocumentCursor, repoObjStr, "COMPONENT_INCL");

				repoObjXML = (repoObjXML == null) ? repoObjStr : repoObjStr + "," + repoObjXML;
			}

			try {
				// An Error status returned by the service is rethrown as a ServiceException, the
				// only failure this method handles.
				ServiceUtils.rethrowErrorStatus(ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleISComponentList",
						inputDocument));
				// Reached only when rethrowErrorStatus returns normally.
				log.info("Added Repository Components to Deployment Set " + deploymentSetName
						+ " of type " + deploymentSetType + " for project " + deployerProject.getProjectName());
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully added Repository Components " + repoObjXML
						+ " to Deployment Set " + deploymentSetName + " of type " + deploymentSetType
						+ " for project " + deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}

			catch (ServiceException se) {
				log.debug(
						"Error invoking Service wm.deployer.gui.UIBundle:updateBundleISComponentList on server "
								+ ServiceUtils.getServer());
				log.error("Error adding Repository Components to deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				// This is the only place the result is cleared.
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-54);
				record.setMessage("Error adding Repository Components " + repoObjXML
						+ " to Deployment set " + deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();

		// True when nothing was queued or the call completed.
		return addSuccessful;
	}



	// Plugin Objects
	////////////////////////////////////////////////////////

	public boolean addPluginObjectsToDeploymentSet() {

		// Sends every queued plugin object in one updateBundlePluginObjectList call of
		// wm.deployer.gui.UIPlugin. Returns true when none are queued.
		boolean addSuccessful = true;

		// Input
		// projectName
		// bundleName
		// pluginType

		// Initialize IData Cursor for Input
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String pluginObjXML = null;
		if (pluginObjectList.size() > 0) {
			log.debug("Adding Triggers to Deployment Set " + deploymentSetName + " of type "
					+ deploymentSetType + " for project " + deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			// pluginType tells the plugin service which object type the INCL_ entries refer to.
			IDataUtil.put(inputDocumentCursor, "pluginType", deploymentSetType);
			Iterator iterator = pluginObjectList.iterator();

			while (iterator.hasNext()) {
				String pluginObjStr = (String) iterator.next();

				// The marker value depends on the set type: for type ProcessModel, each name is
				// sent with value "INCL_ProcessModel".
				IDataUtil.put(inputDocumentCursor, pluginObjStr, "INCL_" + deploymentSetType);

				// A null start avoids a trailing comma: [p1, p2] gives "p2,p1".
				pluginObjXML = (pluginObjXML == null) ? pluginObjStr : pluginObjStr + "," + pluginObjXML;
			}

			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin",
						"updateBundlePluginObjectList", inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					// Raised so the generic catch records the server message.
					throw (new Exception(message));
				}
				resultCursor.destroy();
				log.info("Added Plugin Objects to Deployment Set " + deploymentSetName + " of type "
						+ deploymentSetType + " for project " + deployerProject.getProjectName());
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully added Plugin Objects " + pluginObjXML + " to Deployment Set "
						+ deploymentSetName + " of type " + deploymentSetType + " for project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}

			catch (ServiceException se) {
				log.debug(
						"Error invoking Service wm.deployer.gui.UIPlugin:updateBundlePluginObjectList on server "
								+ ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				// One failure covers all objects, since they went in a single request.
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PLUGIN_OBJECTS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML
						+ " to Deployment set " + deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(EXITONERRORCODE);
				}
			}

			catch (Exception se) {
				log.debug(
						"Error invoking Service wm.deployer.gui.UIPlugin:updateBundlePluginObjectList on server "
								+ ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PLUGIN_OBJECTS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML
						+ " to Deployment set " + deploymentSetName + " in Project "
						+ deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();

		// True when nothing was queued or the call succeeded.
		return addSuccessful;
	}

	/**
	 * Same payload and updateBundlePluginObjectList call as addPluginObjectsToDeploymentSet; only
	 * the messages and the deletion-set error code differ.
	 */
	public boolean addPluginObjectsToDeletionSet() {

		boolean addSuccessful = true;

		// Input
		// projectName
		// bundleName
		// pluginType

		// Initialize IData Cursor for Input
		IData inputDocument = IDataFactory.create();

		String pluginObjXML = null;
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		if (pluginObjectList.size() > 0) {
			log.debug("Adding Plugin Objects to Deletion Set " + deploymentSetName + " of type "
					+ deploymentSetType + " for project " + deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			IDataUtil.put(inputDocumentCursor, "pluginType", deploymentSetType);
			Iterator iterator = pluginObjectList.iterator();

			while (iterator.hasNext()) {
				String pluginObjStr = (String) iterator.next();

				// Same "INCL_" + type marker as the deployment variant.
				IDataUtil.put(inputDocumentCursor, pluginObjStr, "INCL_" + deploymentSetType);

				pluginObjXML = (pluginObjXML == null) ? pluginObjStr : pluginObjStr + "," + pluginObjXML;
			}

			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIPlugin",
						"updateBundlePluginObjectList", inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					// An Error reply becomes an Exception for the generic catch.
					throw (new Exception(message));
				}
				resultCursor.destroy();
				log.info("Added Plugin Objects to Deletion Set " + deploymentSetName + " of type "
						+ deploymentSetType + " for project " + deployerProject.getProjectName());
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Successfully added Plugin Objects " + pluginObjXML + " to Deployment Set "
						+ deploymentSetName + " of type " + deploymentSetType + " for project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}

			catch (ServiceException se) {
				log.debug(
						"Error invoking Service wm.deployer.gui.UIPlugin:updateBundlePluginObjectList on server "
								+ ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PLUGIN_OBJECTS_TO_DELETION_SET);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML
						+ " to Deletion set " + deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(EXITONERRORCODE);
				}
			}

			catch (Exception se) {
				log.debug(
						"Error invoking Service wm.deployer.gui.UIPlugin:updateBundlePluginObjectList on server "
								+ ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_PLUGIN_OBJECTS_TO_DELETION_SET);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML + " to Deletion set "
						+ deploymentSetName + " in Project " + deployerProject.getProjectName()
						+ " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(EXITONERRORCODE);
				}
			}
		}

		inputDocumentCursor.destroy();

		// False after any handled failure.
		return addSuccessful;
	}
	// Plugin Objects
	////////////////////////////////////////////////////////


	public void addTNObjectToTNObjectsList(String tnObjectStr) {

		// Entries need an "@" between type and name for the TN push methods.
		tnObjectList.add(tnObjectStr);
	}

	public void addRepoCompositeToRepoCompositeList(String repoObjectStr) {
		// Feeds addRepoCompositesToDeploymentSet; duplicates are kept.
		this.repoCompositeList.add(repoObjectStr);
	}

	public void addRepoComponentToRepoComponentList(String repoObjectStr) {
		// Feeds addRepoComponentsToDeploymentSet; duplicates are kept.
		this.repoComponentList.add(repoObjectStr);
	}

	/**
	 * Sends every queued TN object in one updateBundleTNTypesList call of wm.deployer.gui.TN.
	 * Returns true when none are queued.
	 */
	public boolean addTNObjectsToDeploymentSet() {
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		String tnObjXMLStr = null;

		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		if (this.tnObjectList.size() > 0) {
			log.debug("Adding TN Objects to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
					+ this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
			// pluginType carries the set type next to the per-type include markers.
			IDataUtil.put(inputDocumentCursor, "pluginType", this.deploymentSetType);
			Iterator<String> iterator = this.tnObjectList.iterator();
			while (iterator.hasNext()) {
				String tnObjStr = iterator.next();
				// For "T@N" the key is "N" and the value "T_INCL". Parts after the second are
				// ignored, and an entry without "@" throws ArrayIndexOutOfBoundsException before
				// the try.
				String[] tnObjStrParts = tnObjStr.split("@");
				IDataUtil.put(inputDocumentCursor, tnObjStrParts[1], tnObjStrParts[0] + "_INCL");
				tnObjXMLStr = tnObjStr + "," + tnObjXMLStr;
			}
			try {
				// One call covers all TN objects of the set.
				IData result = ServiceUtils.executeService("wm.deployer.gui.TN", "updateBundleTNTypesList", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					// Raised so the generic catch records the Error reply's message.
					throw new Exception(message);
				} else {
					resultCursor.destroy();
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added TN Objects " + tnObjXMLStr + " to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
							+ this.deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);
				}
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.TN:updateBundleTNTypesList on server " + ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				// The whole TN batch is reported as failed.
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_TN_OBJECTS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.TN:updateBundleTNTypesList on server " + ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + "  : " + se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_TN_OBJECTS_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
			log.info("Added TN Objects to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
		}
		inputDocumentCursor.destroy();

		// False after a handled failure of the call.
		return addSuccessful;
	}

	/**
	 * Same payload and updateBundleTNTypesList call as addTNObjectsToDeploymentSet, reported
	 * against the deletion set.
	 */
	public boolean addTNObjectsToDeletionSet() {
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		String tnObjXMLStr = null;

		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		if (this.tnObjectList.size() > 0) {
			log.debug("Adding TN Objects to deletion Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
			IDataUtil.put(inputDocumentCursor, "pluginType", this.deploymentSetType);
			Iterator<String> iterator = this.tnObjectList.iterator();
			while (iterator.hasNext()) {
				String tnObjStr = iterator.next();
				// Same "type@name" split: the name becomes the key and type + "_INCL" the value.
				String[] tnObjStrParts = tnObjStr.split("@");
				IDataUtil.put(inputDocumentCursor, tnObjStrParts[1], tnObjStrParts[0] + "_INCL");
				tnObjXMLStr = tnObjStr + "," + tnObjXMLStr;
			}
			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.TN", "updateBundleTNTypesList", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					// An Error reply becomes an Exception for the generic catch.
					throw new Exception(message);
				} else {
					resultCursor.destroy();
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("INFO");
					record.setMessage("Successfully added TN Objects " + tnObjXMLStr + " to Deletion Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
							+ this.deployerProject.getProjectName());
					xmlReport.addRecordToInfoList(record);
				}
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.TN:updateBundleTNTypesList on server " + ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_TN_OBJECTS_TO_DELETION_SET);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.TN:updateBundleTNTypesList on server " + ServiceUtils.getServer());
				log.error("Error adding Plugin Objects to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_ADDING_TN_OBJECTS_TO_DELETION_SET);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
			log.info("Added TN Objects to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
		}
		inputDocumentCursor.destroy();

		// False after a handled failure of the call.
		return addSuccessful;
	}

	public void addPluginObjectToPluginObjectsList(String pluginObjectStr) {
		// Flat-file process models use "_" before the version; the deployer expects ":" there
		if ("ProcessModel".equalsIgnoreCase(this.deploymentSetType) && "FlatFile".equalsIgnoreCase(this.sourceOfTruth) && (pluginObjectStr.contains("_"))) {
			// Only the last underscore changes: "A_B_2" becomes "A_B:2". Both tests ignore case,
			// and they run when the entry is added, so changing the type or source of truth later
			// does not touch entries already stored.
			int lastIndex = pluginObjectStr.lastIndexOf("_");
			pluginObjectStr = pluginObjectStr.substring(0, lastIndex) + ":" + pluginObjectStr.substring(lastIndex + 1);
		}
		// Duplicates are kept; both plugin push methods read this list.
		this.pluginObjectList.add(pluginObjectStr);
	}

	public boolean autoResolveDependenciesForRepository() {
		// Asks autoResolveBundleDependenciesFromComposite of wm.deployer.gui.UIDependency to
		// resolve the set's dependencies, passing autoResolveDepedencies unchanged. Success adds
		// no INFO record, and failures add ERROR records in category autoResolve.
		boolean resolveSuccessful = true;

		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		// Reads the project through its getter; a missing project throws NullPointerException
		// before the try.
		IDataUtil.put(inputDocumentCursor, "projectName", getDeployerProject().getProjectName());
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "autoResolve", this.autoResolveDepedencies);
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIDependency", "autoResolveBundleDependenciesFromComposite", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				resultCursor.destroy();
				// Raised so the generic catch logs and records the server's message.
				throw new Exception(message);
			} else {
				resultCursor.destroy();
				resolveSuccessful = true;
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIDependency:autoResolveBundleDependenciesFromComposite on server " + ServiceUtils.getServer());
			log.error("Error Auto Resolving Dependencies for deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
			// False here means the auto-resolve request failed; nothing is retried.
			resolveSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("autoResolve");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
			record.setMessage("Error auto resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception e) {
			log.debug("Error invoking Service wm.deployer.gui.UIDependency:autoResolveBundleDependenciesFromComposite on server " + ServiceUtils.getServer());
			log.error("Error Auto Resolving Dependencies for deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + e.getMessage());
			resolveSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("autoResolve");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
			record.setMessage("Error auto resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : "
					+ e.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// True when the call returned without an Error status.
		return resolveSuccessful;
	}

	/**
	 * Repeatedly fetches unresolved dependencies, marks each with an action and calls
	 * resolveBundleDependencies until none remain, or, failing, until a pass from the second on
	 * leaves only dependencies it sent. Returns false at once, without any service
	 * call, when the source of truth is set and is not "Runtime".
	 */
	public boolean resolveDependencies() {
		// Counts passes made with an unrecognised action; compared with
		// dependencyResolutionRetryCount (5) to limit those passes.
		int retryCount = 0;
		// After the first pass, holds the first fetched list; an entry seen again on a later pass
		// is reported once as an error and removed from here.
		ArrayList<String> unresolvableDependencies = new ArrayList<String>();
		// Number of completed passes; the first-pass snapshot and the repeat checks depend on it.
		int loopIndex = 0;
		boolean resolveSuccessful = true;
		// One request document serves every pass. Dependency keys are never removed, so each later
		// call resends every earlier key with its action as well.
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
		// Keeps its previous value when defaultDependencyAction matches none of the known actions.
		String dependencyAction = "";
		log.debug("===>>> Default Dependency Action = " + this.defaultDependencyAction + "<<<===");
		ArrayList<String> dependencies = null;
		if (this.sourceOfTruth == null || "Runtime".equalsIgnoreCase(this.sourceOfTruth)) {
			dependencies = getUnResolvedDependencies(this.defaultDependencyAction);
		}
		// Besides an unsupported source of truth, a failed first fetch or an Unknown component
		// type also leaves this null, and the method returns false.
		if (dependencies == null) {
			return false;
		}
		log.debug("===>>> Dependency Action = " + this.defaultDependencyAction + "<<<===");

		// An empty first list skips the loop, and the method returns true without calling
		// resolveBundleDependencies.
		while (dependencies.size() > 0) {
			// sent keeps this pass's list even if dependencies is reassigned during the pass.
			ArrayList<String> sent = dependencies;
			// The iterator keeps walking this list even when dependencies is reassigned inside the
			// loop.
			Iterator<String> iterator = dependencies.iterator();
			while (iterator.hasNext()) {
				String dependency = iterator.next();
				// entries have the form "<dependency>###<type>"
				String type = dependency.substring(dependency.indexOf("###") + 3, dependency.length());
				// For "X$Y###Service", type is "Service" and the key becomes "X$Y". Entries come
				// from getUnResolvedDependencies, which always appends "###" and the type.
				dependency = dependency.substring(0, dependency.indexOf("###"));
				log.debug("===>>> type = " + type + "<<<======>>> dependencyStr = " + dependency + "<<<===");
				// The action is chosen per entry. add gives DEPENDENCY_ADD; fulladd gives
				// DEPENDENCY_PKG_ADD for Package entries and DEPENDENCY_ADD otherwise; exists and
				// ignore give DEPENDENCY_EXISTS and DEPENDENCY_IGNORE. All comparisons ignore
				// case.
				if (this.defaultDependencyAction.equalsIgnoreCase("add")) {
					dependencyAction = "DEPENDENCY_ADD";
				}
				if (type.equals("Package") && this.defaultDependencyAction.equalsIgnoreCase("fulladd")) {
					dependencyAction = "DEPENDENCY_PKG_ADD";
				} else if (this.defaultDependencyAction.equalsIgnoreCase("fulladd")) {
					dependencyAction = "DEPENDENCY_ADD";
				}
				if (this.defaultDependencyAction.equalsIgnoreCase("exists")) {
					dependencyAction = "DEPENDENCY_EXISTS";
				}
				if (this.defaultDependencyAction.equalsIgnoreCase("ignore")) {
					dependencyAction = "DEPENDENCY_IGNORE";
				}
				log.debug("<<<===dependencyStr " + dependency + "===>");
				// The dependency string without its type suffix is the key and the chosen action
				// its value.
				IDataUtil.put(inputDocumentCursor, dependency, dependencyAction);
				// Taken during the first pass only; the copy is remade for each entry and ends up
				// as the full first list.
				if (loopIndex == 0) {
					unresolvableDependencies = new ArrayList<String>(dependencies);
				}
				// From the second pass on, an entry that was also in the first list is reported as
				// an unresolved dependency and removed from the snapshot, so it is reported at
				// most once.
				if ((loopIndex > 0) && (unresolvableDependencies.contains(dependency + "###" + type))) {
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("dependency");
					record.setDeploymentProject(this.deployerProject.getProjectName());
					record.setDeploymentSet(this.deploymentSetName);
					record.setDeploymentProject(getDeployerProject().getProjectName());
					record.setDeploymentSet(this.deploymentSetName);
					record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
					record.setMessage("Error resolving dependency " + dependency + " for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
					xmlReport.addRecordToErrorList(record);
					unresolvableDependencies.remove(dependency + "###" + type);
					// Refetches the list and drops this entry from the fetched copy, while
					// iteration continues over the earlier list. This fetch can itself add error
					// records or exit on error.
					dependencies = getUnResolvedDependencies(this.defaultDependencyAction);
					if (dependencies != null) {
						dependencies.remove(dependency + "###" + type);
					}
				}
			}
			try {
				// One call per pass submits every key placed in the request so far.
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIDependency", "resolveBundleDependencies", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					resultCursor.destroy();
					throw new Exception(message);
				} else {
					resultCursor.destroy();
					// Cleared on success; the list is fetched again after the try either way.
					dependencies = null;
				}
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIDependency:resolveBundleDependencies on server " + ServiceUtils.getServer());
				log.error("Error Resolving Dependencies for deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				// A failed call marks the result false but does not end the loop; the fetch below
				// decides whether another pass follows.
				resolveSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("dependency");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
				record.setMessage("Error resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exiting here abandons the loop in the middle of resolution; the report
					// already holds this pass's records.
					System.exit(EXITONERRORCODE);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIDependency:resolveBundleDependencies on server " + ServiceUtils.getServer());
				log.error("Error Resolving Dependencies for deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
				resolveSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("dependency");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
				record.setMessage("Error resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName()
						+ " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
			// The loop ends when the server reports no unresolved dependencies. It also ends, with a
			// failure, when the list cannot be read, or for a recognised action when from the
			// second pass on it holds only dependencies that this pass sent already.
			dependencies = getUnResolvedDependencies(this.defaultDependencyAction);
			// Counts completed passes. It is 2 after the second pass, the first value at which the
			// repeat check below can stop the loop.
			loopIndex++;
			// A failed fetch ends the loop with failure; the fetch has already recorded the
			// reason.
			if (dependencies == null) {
				resolveSuccessful = false;
				break;
			}
			// With an unrecognised action, the loop stops with failure only once retryCount
			// reaches 5. If dependencies remain, passes 1 to 5 raise retryCount to 5 and pass 6
			// reports the error, so resolveBundleDependencies runs six times.
			if (!this.defaultDependencyAction.equalsIgnoreCase("fulladd") && !this.defaultDependencyAction.equalsIgnoreCase("add") && !this.defaultDependencyAction.equalsIgnoreCase("ignore") && !this.defaultDependencyAction.equalsIgnoreCase("exists")) {

				if (retryCount != this.dependencyResolutionRetryCount){
					retryCount++;
				}else{
					log.error("No recognizable dependency action set. Cannot resolve dependencies. Please check the values for the defaultDependencyAction on your <DeploymentSet></DeploymentSet> tag");
					resolveSuccessful = false;
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("dependency");
					record.setDeploymentProject(this.deployerProject.getProjectName());
					record.setDeploymentSet(this.deploymentSetName);
					record.setDeploymentProject(getDeployerProject().getProjectName());
					record.setDeploymentSet(this.deploymentSetName);
					record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
					record.setMessage("No recognizable dependency action set. Cannot resolve dependencies.");
					xmlReport.addRecordToErrorList(record);
					if (DeployerSpec.getExitOnError()) {
						ProjectPlanExecutorXMLParser.createXMLReport();
						System.exit(EXITONERRORCODE);
					}
					break;
				}
			} else if (loopIndex > 1 && dependencies.size() > 0 && sent.containsAll(dependencies)) {
				resolveSuccessful = false;
				break;
			}
		}
		// The success log appears only when no call failed and the loop ended because the list
		// came back empty.
		if (resolveSuccessful) {
			log.info("Resolved Dependencies for the Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
		}
		inputDocumentCursor.destroy();

		// True only when every call succeeded and the server eventually reported nothing
		// unresolved, or nothing was unresolved at the start.
		return resolveSuccessful;
	}

    /**
     * This method fetches the unresolved dependencies within DeploymentSet.
     */

    public ArrayList<String> getUnResolvedDependencies(String dependencyAction) {

        IData[] dependencyArray = null;
        // Returned list of "fields###type" strings. It is set to null on any handled failure,
        // which resolveDependencies treats as a failed fetch.
        ArrayList<String> dependencySet = new ArrayList<String>();

        log.debug("Getting Unresolved Dependencies for the Deployment Set " + deploymentSetName + " of type "
                + deploymentSetType + " for project " + deployerProject.getProjectName());

        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        // Only the project and set name are needed to query the set's unresolved dependencies.
        IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
        IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
        try {
            // getUnresolvedBundleDependencies of wm.deployer.gui.UIDependency returns a
            // dependencies array in its reply.
            IData result = ServiceUtils.executeService("wm.deployer.gui.UIDependency", "getUnresolvedBundleDependencies", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            if (status != null && status.equals("Error")) {
                String message = IDataUtil.getString(resultCursor, "message");
                resultCursor.destroy();
                throw new Exception(message);
            } else {
                // Each element describes one dependency of the set. If the array comes back null,
                // reading its length throws NullPointerException, which the generic catch turns
                // into a null result.
                dependencyArray = IDataUtil.getIDataArray(resultCursor, "dependencies");
                IDataCursor dependencyElementCursor;
                for (int i = 0; i < dependencyArray.length; i++) {
                    String parentServerAliasName = "";
                    String serverAliasName;
                    String pluginType;
                    String parentPluginType;
                    dependencyElementCursor = dependencyArray[i].getCursor();
                    parentPluginType = IDataUtil.getString(dependencyElementCursor, "parentPluginName");
                    pluginType = IDataUtil.getString(dependencyElementCursor, "pluginType");
                    String type = IDataUtil.getString(dependencyElementCursor, "type");
                    // Without a parent plugin name, the dependency's own plugin type stands in for
                    // it.
                    if (parentPluginType == null) {
                        parentPluginType = pluginType;
                    }
                    parentServerAliasName = IDataUtil.getString(dependencyElementCursor, "parentServerAliasName");
                    serverAliasName = IDataUtil.getString(dependencyElementCursor, "serverAliasName");
                    String referencedPacakgeName = IDataUtil.getString(dependencyElementCursor, "referencedPackageName");

                    // Package dependencies under fulladd become one entry for the whole package,
                    // for example "P$a$P$b$PkgA$$$###Package". This equals check is case-sensitive
                    // while resolveDependencies ignores case, so a value such as "FullAdd" takes
                    // the per-component branch here.
                    if (type.equals("Package") && dependencyAction.equals("fulladd")) {
                        String dependencyStr = parentPluginType + "$"
                                + parentServerAliasName + "$" + pluginType
                                + "$" + serverAliasName + "$"
                                + referencedPacakgeName + "$$$";

                        dependencyStr = dependencyStr + "###" + type;
                        log.debug("===>modified dependencyStr = " + dependencyStr + "<===");
                        dependencySet.add(dependencyStr);
                    } else {

                        // Every other dependency yields one entry per referenced component.
                        IData[] referencedComponentsArray = IDataUtil.getIDataArray(dependencyElementCursor, "referencedComponents");
                        for (int j = 0; j < referencedComponentsArray.length; j++) {
                            IDataCursor referencedComponentCursor = referencedComponentsArray[j].getCursor();

                            String referencedComponentName = IDataUtil.getString(referencedComponentCursor, "referencedComponentName");
                            // Spaces become "+" and colons "%3A", so "a.b:my svc" becomes
                            // "a.b%3Amy+svc"; the raw name is still used in log and report text.
                            String referencedComponentNameStr = referencedComponentName.replaceAll(" ", "+");
                            referencedComponentNameStr = referencedComponentNameStr.replaceAll(":", "%3A");

                            String referencedComponentType = IDataUtil.getString(referencedComponentCursor, "referencedComponentType");
                            // An Unknown component type aborts the whole fetch unless
                            // defaultDependencyAction is ignore, in any case. An error record is
                            // added and null is returned, discarding entries already gathered.
                            // This test reads the field, not the dependencyAction parameter.
                            if (referencedComponentType.equals("Unknown") && !defaultDependencyAction.equalsIgnoreCase("ignore")) {
                                log.error(referencedComponentName
                                        + " dependency is of unknown type. Deployer is unable to verify the type of the Dependency. Please verify if the reported dependency is of valid type or has not been deleted.");
                                XMLReport xmlReport = DeployerUtil.getXmlReport();
                                Record record = new Record();
                                record.setType("ERROR");
                                record.setCategory("dependency");
                                record.setDeploymentProject(deployerProject.getProjectName());
                                record.setDeploymentProject(getDeployerProject().getProjectName());
                                record.setDeploymentSet(deploymentSetName);
                                record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
                                record.setMessage(referencedComponentName
                                        + " dependency is of unknown type. Deployer is unable to verify the type of the Dependency. Please verify if the reported dependency is of valid type or has not been deleted.");
                                xmlReport.addRecordToErrorList(record);
                                // Null signals the failure to resolveDependencies, which then ends
                                // with false.
                                dependencySet = null;

                                if (DeployerSpec.getExitOnError())
                                {
                                    ProjectPlanExecutorXMLParser.createXMLReport();
                                    System.exit(EXITONERRORCODE);
                                }

                                inputDocumentCursor.destroy();
                                return dependencySet;
                            }
                            log.debug("Referenced Component Type = " + referencedComponentType);
                            String referenceComponentID = IDataUtil.getString(referencedComponentCursor, "referencedComponentId");
                            String referenceComponentParentID = IDataUtil.getString(referencedComponentCursor, "referencedComponentParentId");

                            String referencedComponentFullName = IDataUtil.getString(referencedComponentCursor, "referencedComponentFullName");
                            // Same escaping as the name, applied colon first. A null full name is
                            // kept as is, and string concatenation writes it into the entry as
                            // "null".
                            if (referencedComponentFullName != null) {
                                referencedComponentFullName = referencedComponentFullName.replaceAll(":", "%3A");
                                referencedComponentFullName = referencedComponentFullName.replaceAll(" ", "+");
                            }
                            String referencedComponentFolder = IDataUtil.getString(referencedComponentCursor, "referencedComponentFolder");
                            // A missing folder, or the literal text "null", leaves that field
                            // blank, so the entry keeps its field positions.
                            if (referencedComponentFolder == null || "null".equals(referencedComponentFolder))
                                referencedComponentFolder = "";
                            log.debug("===> Referenced Component Folder = " + referencedComponentFolder + "<===");
                            log.debug("===> Referenced Component ID = " + referenceComponentID + "<===");
                            log.debug("===> Referenced Component Name = " + referencedComponentName + "<===");
                            log.debug("===> Condition = "
                                    + (parentServerAliasName.equals(serverAliasName) && parentPluginType.equals(pluginType))
                                    + "<===");
                            // Component entries have eleven $-separated fields: parent plugin
                            // type, parent alias, plugin type, alias, package, escaped name,
                            // component type, id, folder, parent id and escaped full name. "###"
                            // and the dependency type follow them.
                            String dependencyStr = parentPluginType + "$"
                                    + parentServerAliasName + "$" + pluginType
                                    + "$" + serverAliasName + "$"
                                    + referencedPacakgeName + "$" + referencedComponentNameStr + "$" + referencedComponentType + "$"
                                    + referenceComponentID + "$" + referencedComponentFolder + "$" + referenceComponentParentID + "$" + referencedComponentFullName;
                            dependencyStr = dependencyStr + "###" + type;

                            // Duplicates are not filtered, so a component referenced twice gives
                            // two entries.
                            dependencySet.add(dependencyStr);
                            referencedComponentCursor.destroy();
                        }
                    }
                    dependencyElementCursor.destroy();
                }
            }
            resultCursor.destroy();
            log.info(
                    "Retrieved Unresolved Dependencies for the Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " + deployerProject.getProjectName());
        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer());
            log.error("Error Getting Unresolved Dependencies for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("dependency");
            record.setDeploymentProject(deployerProject.getProjectName());
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentSet(deploymentSetName);
            record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
            record.setMessage("Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer());

            xmlReport.addRecordToErrorList(record);
            // A null result makes resolveDependencies stop with false.
            dependencySet = null;

            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        catch (Exception se) {
            log.debug("Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer());
            log.error("Error Getting Unresolved Dependencies for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());


            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("dependency");
            record.setDeploymentProject(deployerProject.getProjectName());
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentSet(deploymentSetName);
            record.setErrorCode(ErrorCode.ERROR_RESOLVING_DEPENDENCIES);
            record.setMessage(
                    "Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer() + " : " + se.getMessage());

            xmlReport.addRecordToErrorList(record);
            // Any other failure, including the rethrown Error status or a NullPointerException
            // from a missing field, also yields null.
            dependencySet = null;

            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        // The input cursor is released on every path that returns normally. A failed lookup
        // returns null, like an aborted one.
        inputDocumentCursor.destroy();
        // An empty list means the server reported no unresolved dependencies; null means the fetch
        // failed or was aborted.
        return dependencySet;
    }

    /***
     * This method fetches ID of the TN Doc Type for deployment set.
     */
    public String getTNDocTypeID(String docName, String isAlias) throws ServiceException {
        // Calls view of wm.tn.doctype on the given server alias and returns the TypeID of the
        // named type. ServiceException is caught here despite the throws clause, and other
        // exceptions reach the caller.
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IData type = null;
        log.debug("Retrieving TN DOC Id for doc " + docName);
        IDataUtil.put(inputDocumentCursor, "typeName", docName);
        String idStr = "";
        try {
            // Runs against the server named by isAlias, not a fixed one.
            IData result = ServiceUtils.executeServiceOnServerAlias("wm.tn.doctype", "view", isAlias, inputDocument);
            IDataCursor resultCursor = result.getCursor();
            Object tempType = IDataUtil.get(resultCursor, "type");
            // Only a BasicIDataCodable value is unwrapped; any other value leaves idStr at its
            // initial value.
            if (tempType instanceof BasicIDataCodable) {
                BasicIDataCodable bic = (BasicIDataCodable) tempType;
                type = bic.getIData();
                IDataCursor typeCursor = type.getCursor();
                idStr = IDataUtil.getString(typeCursor, "TypeID");
                log.debug("Retrieved TN DOC Id for doc " + docName);

                typeCursor.destroy();

            }
            resultCursor.destroy();


        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.tn.doctype:view on server " + ServiceUtils.getServer());
            log.error("Error getting Id of TN Doc Type " + docName + "for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());

            // The report is written before exiting even though this method adds no record of its
            // own.
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();
        // The TypeID when found; otherwise idStr's initial value.
        return idStr;
    }

    /**
     * This method fetches ID of the TN Profile for deployment set.
     */
    public String[] getTNProfileID(String profile, String isAlias) throws ServiceException {

        // Slot 0 receives ProfileID and slot 1 OrgUnit; both stay null when no profile matches.
        String profileElements[] = new String[2];
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        log.debug("Retrieving Profile ID of profile " + profile);
        int i = 0;
        try {

            // getProfileSummaries is called with an empty request, and the matching is done
            // locally below.
            IData result = ServiceUtils.executeServiceOnServerAlias("wm.tn.profile", "getProfileSummaries", isAlias, inputDocument);
            IDataCursor resultCursor = result.getCursor();
            IData[] profiles = IDataUtil.getIDataArray(resultCursor, "profiles");

            for (i = 0; i < profiles.length; i++) {
                IDataCursor profileCursor = profiles[i].getCursor();

                String profileName = IDataUtil.getString(profileCursor, "CorporationName");
                // Exact, case-sensitive match on CorporationName, where the first match wins. A
                // summary whose CorporationName comes back null throws NullPointerException, which
                // this method does not catch.
                if (profileName.equals(profile)) {
                    profileElements[0] = IDataUtil.getString(profileCursor, "ProfileID");
                    profileElements[1] = IDataUtil.getString(profileCursor, "OrgUnit");

                    break;
                }

            }
            resultCursor.destroy();
            log.debug("Retrieved Profile ID of profile " + profile);

        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.tn.profile:getProfileSummaries on server " + ServiceUtils.getServer());
            log.error("Error getting Id of TN Profile " + profile + "for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());

            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();
        // Holds both IDs, or two nulls when nothing matched or the call failed.
        return profileElements;
    }

    /**
     * This method fetches ID of the TN Agreement for profile.
     */
    public String getTNAgreementID(String profileFrom, String profileTo, String agreementName, String isAlias) {

        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        String idStr = "";
        log.debug("Retrieving Agreement ID of Agreement " + agreementName + " between parties " + profileFrom + " and " + profileTo);
        // The two profile arguments go in as sender and receiver IDs, and the agreement name goes
        // in as agreementID.
        IDataUtil.put(inputDocumentCursor, "senderID", profileFrom);
        IDataUtil.put(inputDocumentCursor, "receiverID", profileTo);
        IDataUtil.put(inputDocumentCursor, "agreementID", agreementName);
        try {
            IData result = ServiceUtils.executeServiceOnServerAlias("wm.tn.tpa", "getTPA", isAlias, inputDocument);
            IDataCursor resultCursor = result.getCursor();
            // If the reply has no tpa document and this returns null, tpa.getCursor() throws
            // NullPointerException, which this method does not catch.
            IData tpa = IDataUtil.getIData(resultCursor, "tpa");
            IDataCursor tpaCursor = tpa.getCursor();
            idStr = IDataUtil.getString(tpaCursor, "tpaID");
            log.debug("Retrieved Agreement ID of Agreement " + agreementName + " between parties " + profileFrom + " and " + profileTo);
            resultCursor.destroy();
        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.tn.tpa:getTPA on server " + ServiceUtils.getServer());
            log.error("Error getting Id of TN Agreement " + agreementName + "for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();
        // The tpaID on success; otherwise idStr's initial value.
        return idStr;
    }
}
