/*
 * Holds the options and child objects of one deployment project, and drives that project's
 * lifecycle on a deployer server through remote service calls. Setters and add methods fill the
 * option fields and the lists of deployment sets, deletion sets, builds, maps and candidates.
 * create copies every option into one input document and sends it to the addProject and then the
 * updateProject service. The batch methods walk one list each and call each child's own create,
 * add, resolve or delete step, ANDing the boolean results without stopping at the first failure.
 * Outcomes are recorded in the shared XML report, and when exit-on-error is set, a failed project
 * call writes that report and ends the process.
 */
package com.zallador.webm.deployer.automation.dao;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Option fields start at the defaults shown here and are read only by create, which copies them
 * into the service input; changing a field after create has no effect on the server until create
 * runs again.
 */
public class DeployerProject {
	private static Logger log = Logger.getLogger(DeployerProject.class);
	private String projectName = "";
	private String projectDescription = "";
	private String projectType = "";
	/**
	 * The same list feeds set creation in "Deploy" mode, alias updates, asset adding and both
	 * dependency-resolution passes, and deleteSetsFromProject empties it.
	 */
	private ArrayList<DeploymentSet> deploymentSets = new ArrayList<DeploymentSet>();
	/**
	 * Holds DeploymentSet objects, not DeletionSet. createDeletionSetsToProject switches them to
	 * "Delete" mode, and deleteSetsFromProject empties this list after the deployment sets.
	 */
	private ArrayList<DeploymentSet> deletionSets = new ArrayList<DeploymentSet>();
	/**
	 * A separate list of DeletionSet objects, filled only by addRepositoryDeletionSet and created
	 * by createRepositoryDeletionSetsToProject. deleteSetsFromProject does not touch it.
	 */
	private List<DeletionSet> repositoryDeletionSets = new ArrayList<DeletionSet>();
	private ArrayList<DeploymentCandidate> deploymentCandidates = new ArrayList<DeploymentCandidate>();
	private  ArrayList<DeployerBuild> deployerBuilds = new ArrayList<DeployerBuild>();
	private ArrayList<DeploymentMap> deploymentMaps = new ArrayList<DeploymentMap>();
	private boolean enableProjectLocking = false;
	/**
	 * Sent under the key reduceDependencyChecks as a string; the default is the text "false" from
	 * Boolean.FALSE.
	 */
	private String dependencyCheckingMode = Boolean.FALSE.toString();
	private boolean isCheckpointCreationAutomatic = false;
	private boolean isRollbackAutomatic = false;
	/**
	 * Sent under stopTriggers as a string mode rather than a boolean, defaulting to "selected".
	 */
	private String suspendTriggersDuringDeployment = "selected";
	private boolean suspendPortsDuringDeployment = false;	
	private boolean suspendScheduledTasksDuringDeployment = false;
	/**
	 * Sent under stopAdapters as a string, defaulting to "true".
	 */
	private String suspendAdaptersDuringDeployment = Boolean.TRUE.toString();
	/**
	 * Sent under deployTNRules. It is a string mode with default "MERGE", which is why its getter
	 * returns a String despite the is prefix.
	 */
	private String overwriteExistingTNRules = "MERGE";
	private boolean overwriteExistingACLMaps = true;
	/**
	 * Sent under overwrite as a string mode with default "ALWAYS".
	 */
	private String overwriteOtherNonPackageAssets = "ALWAYS";
	private boolean activatePortsAfterDeployment = true;
	private boolean activateScheduledTasksAfterDeployment = true;
	private boolean activateAdaptersAfterDeployment = true;
	/**
	 * This and the following text flags are passed through Boolean.valueOf in create, so only a
	 * case-insensitive "true" reaches the service as "TRUE".
	 */
	private String includeDimensionValues = "FALSE";
	/**
	 * displayDDL, autoalias and aliasprefix have no setter in this class, so create always sends
	 * "FALSE", "TRUE" and "deployer" for the Optimize$displayDDL, EDA$autoalias and
	 * EDA$aliasprefix keys.
	 */
	private String displayDDL = "FALSE";
	private String autoalias = "TRUE";
	private String aliasprefix = "deployer";
	private String enableProcessModelForExecution = "FALSE";
	private String enableProcessModelForAnalysis = "FALSE";
		
	private String exportSubscriptions = "FALSE";
	private String exportAccessControlLists = "FALSE";
	private String exportPrincipalAttributes = "TRUE";
	/**
	 * No setter exists, so MWS$pageDepth is always sent as "1". It is the one MWS value sent
	 * without the boolean conversion.
	 */
	private String pageDepth = "1";
	private String exportContentAsReference = "FALSE";
	/**
	 * This prefix, ending in a dot, goes to MWS$aliasprefix. It is separate from the lowercase
	 * aliasprefix field above, which goes to the EDA key.
	 */
	private String aliasPrefix = "deployer.";
	private String exportVersionHistory = "FALSE";
	private String autoGenerateAliases = "TRUE";
	private String exportContentAsDocuments = "FALSE";
	/**
	 * Sent as a boxed Boolean under ignoreMissingDependencies, the last fixed key before the extra
	 * properties.
	 */
	private boolean ignoreMissingDependencies = false;
	public boolean isIgnoreMissingDependencies() {
		return ignoreMissingDependencies;
	}

	public void setIgnoreMissingDependencies(boolean ignoreMissingDependencies) {
		this.ignoreMissingDependencies = ignoreMissingDependencies;
	}

	/**
	 * Stays null until setProjectPropertiesMap is called. create skips it when null and otherwise
	 * sends each entry as an additional key.
	 */
	private Map<String, String> projectPropertiesMap;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public String getProjectDescription() {
		return projectDescription;
	}

	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}
	
	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	/**
	 * Returns the list held by this object, not a copy, so a caller's additions or removals change
	 * what the batch methods later walk.
	 */
	public ArrayList<DeploymentSet> getDeploymentSets() {
		return deploymentSets;
	}

	/**
	 * Replaces the list reference outright; sets added earlier through addDeploymentSetsToProject
	 * are no longer walked.
	 */
	public void setDeploymentSets(ArrayList<DeploymentSet> deploymentSets) {
		this.deploymentSets = deploymentSets;
	}
	
	/**
	 * No duplicate check is made; adding the same set twice makes the batch methods process it
	 * twice.
	 */
	public void addDeploymentSetsToProject(DeploymentSet deploymentSet) {
		this.deploymentSets.add(deploymentSet);
	}
	
	
	public ArrayList<DeploymentSet> getDeletionSets() {
		return deletionSets;
	}

	public void setDeletionSets(ArrayList<DeploymentSet> deletionSets) {
		this.deletionSets = deletionSets;
	}
	public void addDeletionSetsToProject(DeploymentSet deletionSet) {
		this.deletionSets.add(deletionSet);
	}

	public ArrayList<DeploymentCandidate> getDeploymentCandidates() {
		return deploymentCandidates;
	}

	public void setDeploymentCandidates(
			ArrayList<DeploymentCandidate> deploymentCandidates) {
		this.deploymentCandidates = deploymentCandidates;
	}

	public ArrayList<DeployerBuild> getDeployerBuilds() {
		return deployerBuilds;
	}

	public void setDeployerBuilds(ArrayList<DeployerBuild> deployerBuilds) {
		this.deployerBuilds = deployerBuilds;
	}

	public ArrayList<DeploymentMap> getDeploymentMaps() {
		return deploymentMaps;
	}

	public void setDeploymentMaps(ArrayList<DeploymentMap> deploymentMaps) {
		this.deploymentMaps = deploymentMaps;
	}
	

	
	public boolean isEnableProjectLocking() {
		return enableProjectLocking;
	}

	public void setEnableProjectLocking(boolean enableProjectLocking) {
		this.enableProjectLocking = enableProjectLocking;
	}
	
	/**
	 * Keeps the caller's map reference, so entries changed before create runs are the ones sent.
	 */
	public void setProjectPropertiesMap(Map<String, String> projectPropertiesMap) {
		this.projectPropertiesMap = projectPropertiesMap;
	}
	
	
	
	public String getDependencyCheckingMode() {
		return dependencyCheckingMode;
	}

	public void setDependencyCheckingMode(String dependencyCheckingMode) {
		this.dependencyCheckingMode = dependencyCheckingMode;
	}

	public boolean isCheckpointCreationAutomatic() {
		return isCheckpointCreationAutomatic;
	}

	public void setCheckpointCreationAutomatic(boolean isCheckpointCreationAutomatic) {
		this.isCheckpointCreationAutomatic = isCheckpointCreationAutomatic;
	}

	public boolean isRollbackAutomatic() {
		return isRollbackAutomatic;
	}

	public void setRollbackAutomatic(boolean isRollbackAutomatic) {
		this.isRollbackAutomatic = isRollbackAutomatic;
	}

	
	
	public String getSuspendTriggersDuringDeployment() {
		return suspendTriggersDuringDeployment;
	}

	public void setSuspendTriggersDuringDeployment(
			String suspendTriggersDuringDeployment) {
		this.suspendTriggersDuringDeployment = suspendTriggersDuringDeployment;
	}

	public boolean isSuspendPortsDuringDeployment() {
		return suspendPortsDuringDeployment;
	}

	public void setSuspendPortsDuringDeployment(boolean suspendPortsDuringDeployment) {
		this.suspendPortsDuringDeployment = suspendPortsDuringDeployment;
	}

	public boolean isSuspendScheduledTasksDuringDeployment() {
		return suspendScheduledTasksDuringDeployment;
	}

	public void setSuspendScheduledTasksDuringDeployment(
			boolean suspendScheduledTasksDuringDeployment) {
		this.suspendScheduledTasksDuringDeployment = suspendScheduledTasksDuringDeployment;
	}

	public String getSuspendAdaptersDuringDeployment() {
		return suspendAdaptersDuringDeployment;
	}

	public void setSuspendAdaptersDuringDeployment(
			String suspendAdaptersDuringDeployment) {
		this.suspendAdaptersDuringDeployment = suspendAdaptersDuringDeployment;
	}

	/**
	 * Returns the string mode, not a boolean.
	 */
	public String isOverwriteExistingTNRules() {
		return overwriteExistingTNRules;
	}

	public void setOverwriteExistingTNRules(String overwriteExistingTNRules) {
		this.overwriteExistingTNRules = overwriteExistingTNRules;
	}

	public boolean isOverwriteExistingACLMaps() {
		return overwriteExistingACLMaps;
	}

	public void setOverwriteExistingACLMaps(boolean overwriteExistingACLMaps) {
		this.overwriteExistingACLMaps = overwriteExistingACLMaps;
	}

	/**
	 * Returns the string mode, for example the default "ALWAYS".
	 */
	public String isOverwriteOtherNonPackageAssets() {
		return overwriteOtherNonPackageAssets;
	}

	public void setOverwriteOtherNonPackageAssets(
			String overwriteOtherNonPackageAssets) {
		this.overwriteOtherNonPackageAssets = overwriteOtherNonPackageAssets;
	}

	public boolean isActivatePortsAfterDeployment() {
		return activatePortsAfterDeployment;
	}

	public void setActivatePortsAfterDeployment(boolean activatePortsAfterDeployment) {
		this.activatePortsAfterDeployment = activatePortsAfterDeployment;
	}

	public boolean isActivateScheduledTasksAfterDeployment() {
		return activateScheduledTasksAfterDeployment;
	}

	public void setActivateScheduledTasksAfterDeployment(
			boolean activateScheduledTasksAfterDeployment) {
		this.activateScheduledTasksAfterDeployment = activateScheduledTasksAfterDeployment;
	}
	

	public String isIncludeDimensionValues() {
		return includeDimensionValues;
	}

	public void setIncludeDimensionValues(String includeDimensionValues) {
		this.includeDimensionValues = includeDimensionValues;
	}

	
	
	
	public String isEnableProcessModelForExecution() {
		return enableProcessModelForExecution;
	}

	public void setEnableProcessModelForExecution(
			String enableProcessModelForExecution) {
		this.enableProcessModelForExecution = enableProcessModelForExecution;
	}

	public String isEnableProcessModelForAnalysis() {
		return enableProcessModelForAnalysis;
	}

	public void setEnableProcessModelForAnalysis(
			String enableProcessModelForAnalysis) {
		this.enableProcessModelForAnalysis = enableProcessModelForAnalysis;
	}

	
	
	
	public String isExportSubscriptions() {
		return exportSubscriptions;
	}

	public void setExportSubscriptions(String exportSubscriptions) {
		this.exportSubscriptions = exportSubscriptions;
	}

	public String isExportAccessControlLists() {
		return exportAccessControlLists;
	}

	public void setExportAccessControlLists(String exportAccessControlLists) {
		this.exportAccessControlLists = exportAccessControlLists;
	}

	public String isExportPrincipalAttributes() {
		return exportPrincipalAttributes;
	}

	public void setExportPrincipalAttributes(String exportPrincipalAttributes) {
		this.exportPrincipalAttributes = exportPrincipalAttributes;
	}

	
	public String isExportContentAsReference() {
		return exportContentAsReference;
	}

	public void setExportContentAsReference(String exportContentAsReference) {
		this.exportContentAsReference = exportContentAsReference;
	}

	
	/**
	 * Returns the MWS prefix ("deployer." by default), not the EDA prefix.
	 */
	public String getAliasPrefix() {
		return aliasPrefix;
	}

	public void setAliasPrefix(String aliasPrefix) {
		this.aliasPrefix = aliasPrefix;
	}

	
	public String isExportVersionHistory() {
		return exportVersionHistory;
	}

	public void setExportVersionHistory(String exportVersionHistory) {
		this.exportVersionHistory = exportVersionHistory;
	}

	public String isAutoGenerateAliases() {
		return autoGenerateAliases;
	}

	public void setAutoGenerateAliases(String autoGenerateAliases) {
		this.autoGenerateAliases = autoGenerateAliases;
	}

	
	public String isExportContentAsDocuments() {
		return exportContentAsDocuments;
	}

	public void setExportContentAsDocuments(String exportContentAsDocuments) {
		this.exportContentAsDocuments = exportContentAsDocuments;
	}
	
	public void addDeployerBuildToProject(DeployerBuild build) {
		deployerBuilds.add(build);
	}
	
	public void addDeploymentCandidateToProject(DeploymentCandidate candidate) {
		deploymentCandidates.add(candidate);
	}
	
	public void addDeployerMapToProject(DeploymentMap map) {
		deploymentMaps.add(map);
	}
	public boolean loadProjectFromXMLFile(String pathOfXMLFile) {
		
		
		
		return false;
	}
	
	public boolean validateProjectOptions() {
		
		
		
		return false;
	}

	/**
	 * Creates the project with addProject and then pushes the same options again with
	 * updateProject. It returns true only if both calls succeed, and it may end the process when
	 * exit-on-error is set.
	 */
	public boolean create() {
		boolean createSuccessful = true;
	    // One document serves both service calls. It is built once here and its cursor is released
	    // only at the end.
	    IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor,"projectName", projectName);
		IDataUtil.put(inputDocumentCursor,"projectDescription", projectDescription);
		IDataUtil.put(inputDocumentCursor,"projectType", projectType);
		// The service keys differ from the field names, so a renamed field must keep its key here
		// or the server will not see the option.
		IDataUtil.put(inputDocumentCursor,"reduceDependencyChecks", dependencyCheckingMode);
		IDataUtil.put(inputDocumentCursor,"checkpointAutomatic", isCheckpointCreationAutomatic);
		IDataUtil.put(inputDocumentCursor,"rollbackAutomatic", isRollbackAutomatic);
		IDataUtil.put(inputDocumentCursor,"projectLocking", enableProjectLocking);
		// stopListeners carries the port-suspend flag and stopServices carries the scheduled-task
		// flag.
		IDataUtil.put(inputDocumentCursor,"stopListeners", suspendPortsDuringDeployment);
		IDataUtil.put(inputDocumentCursor,"stopServices", suspendScheduledTasksDuringDeployment);		
		IDataUtil.put(inputDocumentCursor,"stopTriggers", suspendTriggersDuringDeployment);
		IDataUtil.put(inputDocumentCursor,"stopAdapters", suspendAdaptersDuringDeployment);
		IDataUtil.put(inputDocumentCursor,"overwrite", overwriteOtherNonPackageAssets);
		IDataUtil.put(inputDocumentCursor,"deployTNRules", overwriteExistingTNRules);
		IDataUtil.put(inputDocumentCursor,"disablePorts", activatePortsAfterDeployment);
		IDataUtil.put(inputDocumentCursor,"enableAdapters", activateAdaptersAfterDeployment);
		IDataUtil.put(inputDocumentCursor,"disableServices", activateScheduledTasksAfterDeployment);
		IDataUtil.put(inputDocumentCursor,"deployACLMap", overwriteExistingACLMaps);
		// Boolean.valueOf is true only for "true" in any case, so the service always gets "TRUE"
		// or "FALSE". For example, "True" gives "TRUE", and "yes" or null give "FALSE". The page
		// depth is a number and is sent as it is.
		IDataUtil.put(inputDocumentCursor,"ProcessModel$executionEnabled", Boolean.valueOf(enableProcessModelForExecution).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"ProcessModel$trackingEnabled", Boolean.valueOf(enableProcessModelForAnalysis).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$autoalias", Boolean.valueOf(autoGenerateAliases).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$aliasprefix",aliasPrefix );
		IDataUtil.put(inputDocumentCursor,"MWS$content", Boolean.valueOf(exportContentAsDocuments).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$contentrefs", Boolean.valueOf(exportContentAsReference).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$versions", Boolean.valueOf(exportVersionHistory).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$access", Boolean.valueOf(exportAccessControlLists).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$subscriptions", Boolean.valueOf(exportSubscriptions).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$principalattribs", Boolean.valueOf(exportPrincipalAttributes).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"MWS$pageDepth", pageDepth);
		IDataUtil.put(inputDocumentCursor,"Optimize$incDimValues", Boolean.valueOf(includeDimensionValues).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"Optimize$displayDDL", Boolean.valueOf(displayDDL).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"EDA$autoalias", Boolean.valueOf(autoalias).toString().toUpperCase());
		IDataUtil.put(inputDocumentCursor,"EDA$aliasprefix", aliasprefix);
		// Booleans such as this one are stored as Boolean objects through autoboxing, unlike the
		// MWS and Optimize flags, which are sent as upper-case strings.
		IDataUtil.put(inputDocumentCursor,"ignoreMissingDependencies", ignoreMissingDependencies);
		
		
		// Extra properties are put after the fixed keys. IDataUtil.put replaces the value of an
		// existing key, so an entry named, for example, projectType overrides the field's value.
		if (null != projectPropertiesMap) {
			for (Map.Entry<String, String> entry : projectPropertiesMap
					.entrySet()) {
				IDataUtil.put(inputDocumentCursor, entry.getKey(),
						entry.getValue());
			}
		}
		// A reply whose status is "Error" is turned into an Exception so that the generic catch
		// below logs and reports it. A reply with no status counts as success.
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject",
					"addProject", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor,"status");
			
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor,"message");

				// The message read from the reply may be null; it then shows as "null" in the log
				// and report text.
				throw new Exception(message);
			}
			// An INFO record is added only when addProject succeeds.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Created project "+projectName+ " succesfully");
			xmlReport.addRecordToInfoList(record);
			
		} catch (ServiceException  se) {
			// A transport or service failure carries no reply message, so the log and the
			// ERROR_CREATING_PROJECT record name only the project.
			log.debug("Error invoking Service wm.deployer.gui.UIProject:addProject on server "+ ServiceUtils.getServer());
			log.error("Error creating Project "+projectName);
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectCreation");
			record.setDeploymentProject(projectName);
			record.setErrorCode(ErrorCode.ERROR_CREATING_PROJECT);
			record.setMessage("Error creating Project "+projectName);
			xmlReport.addRecordToErrorList(record);
			// The report is written before System.exit so that every record gathered so far,
			// including this one, reaches the file. Without exit-on-error, execution continues to
			// updateProject.
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		
		} catch (Exception se) {
			// Handles the "Error" status thrown above and any other runtime failure, adding the
			// exception message to both the log and the report record.
			log.debug("Error invoking Service wm.deployer.gui.UIProject:addProject on server "+ ServiceUtils.getServer());
			log.error("Error creating Project "+projectName+" : "+se.getMessage());
			createSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectCreation");
			record.setDeploymentProject(projectName);
			record.setErrorCode(ErrorCode.ERROR_CREATING_PROJECT);
			record.setMessage("Error creating Project "+projectName+" : "+se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// updateProject runs even when addProject failed and the process did not exit. It reuses
		// the same input document, so every option, including the description, is sent a second
		// time.
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject",
					"updateProject", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor,"status");
			
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor,"message");

				throw new Exception(message);
			}
		} catch (ServiceException  e) {
			// Failures of the second call are only logged. No report record is added, but the
			// method still returns false.
			log.debug("Error invoking Service wm.deployer.gui.UIProject:updateProject on server "+ ServiceUtils.getServer());
			log.error("Error updating description on Project "+projectName);
			createSuccessful = false;
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIProject:updateProject on server "+ ServiceUtils.getServer());
			log.error("Error updating description on Project "+projectName+" : "+se.getMessage());
			createSuccessful = false;
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// The input cursor is released whether or not either call failed, unless System.exit ran
		// first.
		inputDocumentCursor.destroy();
		return createSuccessful;
	}

	/**
	 * The name must match a listed project exactly, because List.contains uses String.equals and
	 * is therefore case-sensitive.
	 */
	public boolean doesProjectExist() {
		boolean doesProjectExist = false;
		ArrayList<String> projects = DeployerUtil.listProjectsOnDeployer();
		if(projects.contains(projectName)) {
			doesProjectExist = true;
		}
		return doesProjectExist;
	}
	
	/**
	 * Sends only the project name to deleteProject. It follows the same status, report and
	 * exit-on-error handling as create, using ERROR_DELETING_PROJECT.
	 */
	public boolean delete() {
		boolean deleteSuccessful = true;
		
		
	    IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor,"projectName", projectName);
		
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject",
					"deleteProject", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor,"status");
			
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor,"message");

				throw new Exception(message);
			}
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Deleted project "+projectName+ " succesfully");
			xmlReport.addRecordToInfoList(record);
			
		} catch (ServiceException  se) {
			log.debug("Error invoking Service wm.deployer.gui.UIProject:deleteProject on server "+ ServiceUtils.getServer());
			log.error("Error deleting Project "+projectName);
			deleteSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectCreation");
			record.setDeploymentProject(projectName);
			record.setErrorCode(ErrorCode.ERROR_DELETING_PROJECT);
			record.setMessage("Error deleting Project "+projectName);
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIProject:deleteProject on server "+ ServiceUtils.getServer());
			log.error("Error deleting Project "+projectName+" : "+se.getMessage());
			deleteSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectCreation");
			record.setDeploymentProject(projectName);
			record.setErrorCode(ErrorCode.ERROR_DELETING_PROJECT);
			record.setMessage("Error deleting Project "+projectName+" : "+se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		
		inputDocumentCursor.destroy();
		return deleteSuccessful;
	}
	
	/**
	 * create() is called before the && so that every set is created even after an earlier set
	 * failed. For example, with results false, true the method still makes both calls and returns
	 * false.
	 */
	public boolean createDeploymentSetsToProject() throws ServiceException {
		boolean addSuccessful = true;
		Iterator iterator = this.deploymentSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			// The mode and the back reference to this project are set on each set just before its
			// create call, so a set added to the list later has neither until this method runs
			// again.
			deploymentSet.setDeploymentSetMode("Deploy");
			deploymentSet.setDeployerProject(this);
			addSuccessful = deploymentSet.create() && addSuccessful;
		}
		return addSuccessful;
	}
	
	/**
	 * Walks only the deployment sets, and every set is updated regardless of earlier failures.
	 */
	public boolean updateSourceServerAliasesOnDeploymentSets() throws ServiceException {
		boolean addSuccessful = true;
		Iterator iterator = this.deploymentSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			addSuccessful = deploymentSet.updateSourceServerAliasToSets() && addSuccessful;
		}
		return addSuccessful;
		
	}
	
	/**
	 * The same pass over the deletion sets, which are typed DeploymentSet and so share the
	 * alias-update call.
	 */
	public boolean updateSourceServerAliasesOnDeletionSets() throws ServiceException {
		boolean addSuccessful = true;
		Iterator iterator = this.deletionSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			addSuccessful = deploymentSet.updateSourceServerAliasToSets() && addSuccessful;
		}
		return addSuccessful;
		
	}
	
	/**
	 * Each add step is called and stored before the results are combined, so every step of every
	 * set runs even after a failure. Only the combined result shows that something failed.
	 */
	public boolean addAllAssetsToDeploymentSets() throws ServiceException {
		boolean addSuccessful = true;
		boolean aclsAdded = false;
		boolean extendedSettingsAdded = false;
		boolean filesAdded = false;
		boolean groupsAdded = false;
		boolean packagesAdded = false;
		boolean portsAdded = false;
		boolean scheduledServicesAdded = false;
		boolean servicesAdded = false;
		boolean triggersAdded = false;
		boolean usersAdded = false;
		boolean tnObjectsAdded = false;
		boolean repoComponentsAdded = false;
		boolean compositesOrPluginObjectsAdded = false;
		
		
		Iterator iterator = this.deploymentSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			// The type comparison is exact and case-sensitive. A set typed "IS" runs the eleven IS
			// steps here.
			if (deploymentSet.getDeploymentSetType().equals("IS")) {			
				aclsAdded = deploymentSet.addACLSToDeploymentSet();
				extendedSettingsAdded = deploymentSet.addExtendedSettingsToDeploymentSet();
				filesAdded = deploymentSet.addFilesToDeploymentSet();
				groupsAdded = deploymentSet.addGroupsToDeploymentSet();
				packagesAdded = deploymentSet.addPackagesToDeploymentSet();
				portsAdded = deploymentSet.addPortsToDeploymentSet();
				scheduledServicesAdded = deploymentSet.addScheduledServicesToDeploymentSet();
				servicesAdded = deploymentSet.addServicesToDeploymentSet();
				triggersAdded = deploymentSet.addTriggersToDeploymentSet();
				usersAdded = deploymentSet.addUsersToDeploymentSet();
				tnObjectsAdded = deploymentSet.addTNObjectsToDeploymentSet();
				addSuccessful = addSuccessful && aclsAdded && extendedSettingsAdded && filesAdded && groupsAdded && packagesAdded && portsAdded && 
						scheduledServicesAdded && servicesAdded && triggersAdded && usersAdded && tnObjectsAdded;
			}
			// The else below belongs to this Repository check. An "IS" set, or any set that is not
			// "Repository", therefore also runs the plugin-object step. For example, an IS set
			// makes twelve add calls in one loop pass.
			if (deploymentSet.getDeploymentSetType().equals("Repository")) {
				repoComponentsAdded = deploymentSet.addRepoComponentsToDeploymentSet();
				compositesOrPluginObjectsAdded = deploymentSet.addRepoCompositesToDeploymentSet();
				// The composite result is not folded in here; it joins the plugin result in the
				// combination below.
				addSuccessful = addSuccessful && repoComponentsAdded;
			}
			else compositesOrPluginObjectsAdded = deploymentSet.addPluginObjectsToDeploymentSet();									
			// Every set's steps count: one failing step of any set makes the result false.
			addSuccessful = addSuccessful && compositesOrPluginObjectsAdded;
		}
		
		return addSuccessful;
	}
	
	
/**
 * Mirrors the deployment version over deletionSets, with no Repository branch: every set that is
 * not "IS" runs only the plugin-object deletion step. Results are combined so that one failure
 * makes the method return false.
 */
public boolean addAllAssetsToDeletionSets() throws ServiceException {
		boolean addSuccessful = true;
		boolean aclsAdded = false;
		boolean extendedSettingsAdded = false;
		boolean filesAdded = false;
		boolean groupsAdded = false;
		boolean packagesAdded = false;
		boolean portsAdded = false;
		boolean scheduledServicesAdded = false;
		boolean servicesAdded = false;
		boolean triggersAdded = false;
		boolean usersAdded = false;
		boolean tnObjectsAdded = false;
		boolean pluginObjectsAdded = false;
		
		Iterator iterator = this.deletionSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deletionSet = (DeploymentSet)iterator.next();
			if (deletionSet.getDeploymentSetType().equals("IS")) {
				aclsAdded = deletionSet.addACLSToDeletionSet();
				extendedSettingsAdded = deletionSet.addExtendedSettingsToDeletionSet();
				filesAdded = deletionSet.addFilesToDeletionSet();
				groupsAdded = deletionSet.addGroupsToDeletionSet();
				packagesAdded = deletionSet.addPackagesToDeletionSet();
				portsAdded = deletionSet.addPortsToDeletionSet();
				scheduledServicesAdded = deletionSet.addScheduledServicesToDeletionSet();
				servicesAdded = deletionSet.addServicesToDeletionSet();
				triggersAdded = deletionSet.addTriggersToDeletionSet();
				usersAdded = deletionSet.addUsersToDeletionSet();
				tnObjectsAdded = deletionSet.addTNObjectsToDeletionSet();
				addSuccessful = addSuccessful && aclsAdded && extendedSettingsAdded && filesAdded && groupsAdded && packagesAdded && portsAdded && 
						scheduledServicesAdded && servicesAdded && triggersAdded && usersAdded && tnObjectsAdded;
			}
			else {
				// For non-IS sets this is the only step, so its result alone decides that set's
				// contribution.
				pluginObjectsAdded = deletionSet.addPluginObjectsToDeletionSet();
				addSuccessful = addSuccessful && pluginObjectsAdded;
			}
		}
		
		return addSuccessful;
	}
	
	
	/**
	 * Calls create before the && so that every deletion set is created. Each set is first switched
	 * to "Delete" mode and linked to this project.
	 */
	public boolean createDeletionSetsToProject() throws ServiceException {
		boolean addSuccessful = true;
		Iterator iterator = this.deletionSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deletionSet = (DeploymentSet)iterator.next();
			deletionSet.setDeploymentSetMode("Delete");
			deletionSet.setDeployerProject(this);
			addSuccessful = deletionSet.create() && addSuccessful;
		}
		return addSuccessful;
	}
	
	/**
	 * No duplicate check is made; these sets are created only by
	 * createRepositoryDeletionSetsToProject.
	 */
	public void addRepositoryDeletionSet(DeletionSet deletionSet) {
		this.repositoryDeletionSets.add(deletionSet);
	}
	
	/**
	 * The result of each create is not inspected, so the method returns true unless an exception
	 * propagates out of a create call.
	 */
	public boolean createRepositoryDeletionSetsToProject() throws ServiceException {
		for(DeletionSet deletionSet : repositoryDeletionSets) {
			deletionSet.create();
		}
		return true;
	}
	/**
	 * Walks every deployment set whatever its type; each set's own method decides what applies to
	 * it. All sets run even after a failure.
	 */
	public boolean autoResolveDependenciesForRepository() throws ServiceException {
		boolean resolveSuccessful = true;
		Iterator iterator = this.deploymentSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			resolveSuccessful = deploymentSet.autoResolveDependenciesForRepository() && resolveSuccessful;
		}
		return resolveSuccessful;
		
	}
	/**
	 * Same walk and result rule as the repository variant, calling each set's general dependency
	 * resolution.
	 */
	public boolean resolveDependencies() throws ServiceException {
		boolean resolveSuccessful = true;
		Iterator iterator = this.deploymentSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			resolveSuccessful = deploymentSet.resolveDependencies() && resolveSuccessful;
		}
		return resolveSuccessful;
		
	}
	
	/**
	 * Deletes the deployment sets and then the deletion sets. Each set is removed from its list
	 * after delete whatever the outcome, so both lists end empty unless a ServiceException stops
	 * the loop, leaving the failing set and the rest in place.
	 */
	public boolean deleteSetsFromProject() throws ServiceException {
		boolean deleteSuccessful = true;
		boolean setDeleted = false;
		Iterator iterator = this.deploymentSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			setDeleted = deploymentSet.delete();
			// Removing through the iterator is required; calling remove on the list during this
			// loop would make the iterator fail.
			iterator.remove();
			deleteSuccessful = setDeleted && deleteSuccessful;
		}
		iterator = this.deletionSets.iterator();
		while(iterator.hasNext()) {
			DeploymentSet deploymentSet = (DeploymentSet)iterator.next();
			setDeleted = deploymentSet.delete();
			iterator.remove();
			deleteSuccessful = setDeleted && deleteSuccessful;
		}
		return deleteSuccessful;
	}
	

	/**
	 * Creates every build whatever the earlier results, and returns false if any create returned
	 * false.
	 */
	public boolean createDeploymentBuildsInProject() throws ServiceException {
		boolean createSuccessful = true;
		Iterator iterator = this.deployerBuilds.iterator();
		while(iterator.hasNext()) {
			DeployerBuild build = (DeployerBuild)iterator.next();

			createSuccessful = build.create() && createSuccessful;
		}
		return createSuccessful;
	}
	
	/**
	 * Creates every deployment map with the same all-run, all-must-succeed rule as the builds.
	 */
	public boolean createDeploymentMapsInProject() throws ServiceException {
		boolean createSuccessful = true;
		Iterator iterator = this.deploymentMaps.iterator();
		while(iterator.hasNext()) {
			DeploymentMap map = (DeploymentMap)iterator.next();
			createSuccessful = map.create() && createSuccessful;
		}
		return createSuccessful;
	}
	
	/**
	 * Creates every candidate with the same rule. Candidates are processed in the order they were
	 * added.
	 */
	public boolean createDeploymentCandidatesInProject() throws ServiceException {
		boolean createSuccessful = true;
		Iterator iterator = this.deploymentCandidates.iterator();
		while(iterator.hasNext()) {
			DeploymentCandidate candidate = (DeploymentCandidate)iterator.next();
			createSuccessful = candidate.create() && createSuccessful;
		}
		return createSuccessful;
	}
	
	/**
	 * Returns the first build whose name equals the argument exactly, or null if there is none.
	 * With duplicate names, the earlier-added build wins.
	 */
	public DeployerBuild searchDeployerBuildInProject(String buildName) {
		DeployerBuild returnBuild = null;
		Iterator iterator = this.deployerBuilds.iterator();
		while(iterator.hasNext()) {
			DeployerBuild build = (DeployerBuild)iterator.next();
			if(build.getBuildName().equals(buildName)) {
				returnBuild = build;
				break;
			}
		}
		return returnBuild;
	}
	
	/**
	 * Returns the first map with an exactly matching name, or null when none matches.
	 */
	public DeploymentMap searchDeployerMapInProject(String mapName) {
		DeploymentMap returnMap = null;
		Iterator iterator = this.deploymentMaps.iterator();
		while(iterator.hasNext()) {
			DeploymentMap map = (DeploymentMap)iterator.next();
			if(map.getDeploymentMapName().equals(mapName)) {
				returnMap = map;
				break;
			}
		}
		return returnMap;
	}
	
	/**
	 * Returns the first candidate whose name matches exactly, or null once the list is exhausted.
	 */
	public DeploymentCandidate searchDeployerCandidateInProject(String candidateName) {
		
		Iterator iterator = this.deploymentCandidates.iterator();
		while(iterator.hasNext()) {
			DeploymentCandidate candidate = (DeploymentCandidate)iterator.next();
			if(candidate.getDeploymentCandidateName().equals(candidateName)) {
				return candidate;
			}
		}
		return null;
	}
	
	/**
	 * Asks each deployment map to add its mappings. Every map is processed, and the result is
	 * false if any map fails.
	 */
	public boolean addMapSetMappings() throws ServiceException {
		boolean addSuccessful = true;
		Iterator iterator = this.deploymentMaps.iterator();
		while(iterator.hasNext()) {
			DeploymentMap map = (DeploymentMap)iterator.next();
			addSuccessful = map.addMappingsToMap() && addSuccessful;
		}
		return addSuccessful;
	}
	
 
}
