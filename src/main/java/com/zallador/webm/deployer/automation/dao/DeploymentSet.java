package com.zallador.webm.deployer.automation.dao;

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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds the settings of one deployment set within a DeployerProject and sends create, delete and
 * update calls for it to the deployer services. Each operation returns false on failure and logs
 * an ERROR record to the shared XML report, or ends the process when exit-on-error is set.
 */
public class DeploymentSet {
	private static final String FOLDER_TOKEN = "Folder";
	public static final String JAVA_SERVICE_TOKEN = "JavaService";
	/**
	 * Constants for folder and Java service entries, which are not used by the methods shown here.
	 */
	private static final String JAVA_SVC_FOLDERSELECTEDALL_TOKEN = "$Folderselectedall";
	private static Logger log = Logger.getLogger(DeploymentSet.class);

	private String deploymentSetName = "";
	private String deploymentSetDescription = "";
	private List<String> sourceServerAliases = new ArrayList<String>();
	private String deploymentSetType = "";
	private String deploymentSetMode = "";
	private String packageRegExp = "";
	private String otherRegExp = "";
	private String tnTreeNodeCount = "";
	private String sourceOfTruth = "";
	private String defaultDependencyAction = "";
	private String autoResolveDepedencies = "";
	/**
	 * The ports list is only filled in through package-level access, since this class has no adder
	 * for it.
	 */
	ArrayList<String> ports = new ArrayList<String>();
	/**
	 * The raw ArrayList values leave the element type of each entry unchecked.
	 */
	Hashtable<String, ArrayList> flowServicesList = new Hashtable<String, ArrayList>();
	Hashtable<String, ArrayList> flowServicesSelectedAllList = new Hashtable<String, ArrayList>();
	ArrayList<String> users = new ArrayList<String>();
	ArrayList<String> groups = new ArrayList<String>();
	ArrayList<String> scheduledServicesList = new ArrayList<String>();
	ArrayList<String> extendedSettingsList = new ArrayList<String>();
	ArrayList<String> triggersList = new ArrayList<String>();
	ArrayList<String> aclsList = new ArrayList<String>();
	ArrayList<String> packagesList = new ArrayList<String>();
	ArrayList<String> filesList = new ArrayList<String>();
	ArrayList<String> pluginObjectList = new ArrayList<String>();
	ArrayList<String> repoCompositeList = new ArrayList<String>();
	ArrayList<String> repoComponentList = new ArrayList<String>();
	ArrayList<String> tnObjectList = new ArrayList<String>();
	// Number of tries to resolve dependencies
	private int dependencyResolutionRetryCount = 5;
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
		return sourceServerAliases;
	}

	/**
	 * Setter method
	 * 
	 * @param sourceServerAliases
	 */
	public void setSourceServerAliases(List<String> sourceServerAliases) {
		this.sourceServerAliases = sourceServerAliases;
	}

	/**
	 * Adds a source server alias
	 * 
	 * @param sourceServerAlias
	 */
	public void addSourceServerAliases(String sourceServerAlias) {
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
		this.sourceOfTruth = sourceOfTruth;
	}

	/**
	 * Loading from an XML file is not implemented; always returns false.
	 */
	public boolean loadDeploymentSetFromXMLFile(String pathOfXMLFile) {
		boolean loadSuccessful = false;

		return loadSuccessful;
	}

	/**
	 * Method to create Deployment Set
	 */
	public boolean create() {
		boolean createSuccessful = true;

		// Create input for service to create the deployment set
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		// deployerProject has to be set before create, delete or the update methods are called.
		// Every one of them reads its project name, which throws a NullPointerException while it
		// is still null.
		log.debug(
				"Creating Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());

		// create input document for service call
		IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "bundleDescription", this.deploymentSetDescription);
		// Repository sets are created without a bundleType entry, so for that type the service is
		// left to apply its own default.
		if (!"Repository".equals(this.deploymentSetType)) {
			IDataUtil.put(inputDocumentCursor, "bundleType", this.deploymentSetType);
		}
		IDataUtil.put(inputDocumentCursor, "bundleMode", this.deploymentSetMode);
		IDataUtil.put(inputDocumentCursor, "packageRegExp", this.packageRegExp);
		IDataUtil.put(inputDocumentCursor, "otherRegExp", this.otherRegExp);
		IDataUtil.put(inputDocumentCursor, "treeNodeCount", this.tnTreeNodeCount);
		IDataUtil.put(inputDocumentCursor, "sourceOfTruth", this.sourceOfTruth);

		try {
			// The set is created under the project name, set name and description placed in the
			// input above. The service is invoked by its package and service name on the server
			// that ServiceUtils is connected to.
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject", "addBundleToProject", inputDocument);

			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");

			// The service can report a failure through its status field instead of throwing.
			// Converting that into an exception sends it through the generic catch below, and the
			// error record then carries the returned message.
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			log.info("Created Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());

			// Create Info record for the XML report
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Created Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIProject:addBundleToProject on server " + ServiceUtils.getServer());
			log.error("Error creating deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
			createSuccessful = false;
			// Create Error record for Exception Logging
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			// Error code -31 marks a create failure. Delete uses -32, the source-alias update uses
			// -33 and the port update uses -34.
			record.setErrorCode(-31L);
			record.setMessage("Error creating set " + this.deploymentSetName + " of type " + this.deploymentSetType + " in Project "
					+ this.deployerProject.getProjectName());
			xmlReport.addRecordToErrorList(record);
			// When exit-on-error is set, the XML report is written before the process exits, so
			// the error recorded above is kept. The method never returns false in that case.
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(-1);
			}
		} catch (Exception se) {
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
			record.setErrorCode(-31L);
			record.setMessage("Error creating set " + this.deploymentSetName + " of type " + this.deploymentSetType + " in Project " + this.deployerProject.getProjectName()
					+ " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(-1);
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		return createSuccessful;
	}

	/**
	 * Method to delete Deployment Set
	 */
	public boolean delete() {
		boolean deleteSuccessful = true;

		// Create input for service to delete the deployment set
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		log.debug("Deleting Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());

		// create input document for service call
		IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

		try {
			// A set is removed by project name and set name alone; its type and other settings
			// play no part. The service status is checked in the same way as in create.
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIProject", "removeBundleToProject", inputDocument);

			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");

			// An "Error" status is raised as an exception so that it reaches the generic catch,
			// which records the server's message.
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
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
			record.setErrorCode(-32L);
			record.setMessage("Error deleting set " + this.deploymentSetName + " in of type " + this.deploymentSetType + " Project " + this.deployerProject.getProjectName());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(-1);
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
			record.setErrorCode(-32L);
			record.setMessage("Error deleting set " + this.deploymentSetName + " in of type " + this.deploymentSetType + " Project " + this.deployerProject.getProjectName()
					+ " : " + se.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(-1);
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		return deleteSuccessful;
	}

	/**
	 * Method to update the Source Server Aliases of the Deployment Set
	 * @return 
	 */
	public boolean updateSourceServerAliasToSets() {
		boolean updateSuccessful = true;

		// Create input for service to update bundle
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		// When there are no source aliases, the update is skipped and the method reports success.
		if (this.sourceServerAliases.size() > 0) {
			log.debug("Updating Source Server Aliases on Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
					+ this.deployerProject.getProjectName());

			// create input document for service call
			IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

			String sourceServerAliasStr = null;
			Iterator iterator = sourceServerAliases.iterator();
			while (iterator.hasNext()) {
				String serverAlias = (String) iterator.next();
				if (sourceServerAliasStr != null) {
					// Each new alias is put in front of the string built so far, so the report
					// lists the aliases in reverse order with a trailing comma. For example, the
					// list [a, b, c] gives "c,b,a,".
					sourceServerAliasStr = serverAlias + "," + sourceServerAliasStr;
				} else {
					sourceServerAliasStr = serverAlias + ",";
				}
				// ProcessModel and Repository sets take a single source server
				if (this.deploymentSetType.equals("ProcessModel")) {
					IDataUtil.put(inputDocumentCursor, "SERVER_INCL", serverAlias);
					break;
				} else if (this.deploymentSetType.equals("Repository")) {
					IDataUtil.put(inputDocumentCursor, "SERVER_INCL", serverAlias);
					break;
				} else {
					// Every alias other than the first is written as its own key with the constant
					// value "SERVER_INCL", so several source servers can be listed in one input
					// document. The ProcessModel and Repository branches above instead put the
					// alias under the fixed key SERVER_INCL and stop.
					IDataUtil.put(inputDocumentCursor, serverAlias, "SERVER_INCL");
				}
			}

			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleSourceServerList", inputDocument);

				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");

				if ("Error".equals(status)) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw new Exception(message);
				}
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
				updateSuccessful = false;
				// Create Error record for Exception Logging
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(-33L);
				record.setMessage("Error adding source server aliases " + sourceServerAliasStr + " to deployment set " + this.deploymentSetName + " in Project "
						+ this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-33L);
				record.setMessage("Error adding source server aliases " + sourceServerAliasStr + " to deployment set " + this.deploymentSetName + " in Project "
						+ this.deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		return updateSuccessful;
	}

	/**
	 * Method to add Ports to Deployment Set
	 * @return 
	 */
	public boolean addPortsToDeploymentSet() {
		boolean addSuccessful = true;

		// Create input for service to update bundle
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		// When there are no ports, no service is called and the method returns true. The input
		// document is still created and its cursor destroyed.
		if (this.ports.size() > 0) {
			log.debug("Adding Ports to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project "
					+ this.deployerProject.getProjectName());

			// create input document for service call
			IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

			String portStrXML = "";
			Iterator iterator = ports.iterator();
			while (iterator.hasNext()) {
				String portStr = (String) iterator.next();
				// The port string is built in reverse order with a trailing comma, so ["p1","p2"]
				// becomes "p2,p1,". The info message below adds no space before "to", which makes
				// the trailing comma the separator.
				portStrXML = portStr + "," + portStrXML;
				// Each port is sent as a key with the value "PORT_INCL", in the same shape as the
				// multi-server alias input. Duplicate port names collapse into one key only if
				// IDataUtil.put replaces an existing key.
				IDataUtil.put(inputDocumentCursor, portStr, "PORT_INCL");
			}
			try {
				// The result of this call is not checked for a status of "Error", unlike the other
				// service calls in this class. Only a ServiceException counts as a failure here,
				// and any other exception type is passed on to the caller.
				ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePortList", inputDocument);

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
				addSuccessful = false;
				// Create Error record for Exception Logging
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(-34L);
				record.setMessage("Error adding ports " + portStrXML + " to deployment set " + this.deploymentSetName + " in Project "
						+ this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}

		// discard cursors
		inputDocumentCursor.destroy();

		return addSuccessful;
	}

}
