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
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Holds the object lists for one deployment or deletion set and pushes them to the Deployer server
 * through wm.deployer.gui services. deployerProject must be set before any add method runs with a
 * non-empty list, since every such path reads its project name.
 */
public class DeploymentSet {
	private static Logger log = Logger.getLogger(DeploymentSet.class);

	private String deploymentSetName = "";
	private String deploymentSetType = "";
	ArrayList<String> triggersList = new ArrayList<>();
	ArrayList<String> pluginObjectList = new ArrayList<>();
	ArrayList<String> repoCompositeList = new ArrayList<>();
	ArrayList<String> repoComponentList = new ArrayList<>();
	ArrayList<String> tnObjectList = new ArrayList<>();
	private DeployerProject deployerProject = null;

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

		// With an empty list no service is called and the method returns true.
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
				IDataUtil.put(inputDocumentCursor, "serverAliasName", triggerParts[0]);
				IDataUtil.put(inputDocumentCursor, "packageName", triggerParts[1]);
				// The trigger name itself is the key and TRIGGER_INCL is its value, so the service
				// reads one entry per trigger rather than a fixed field.
				IDataUtil.put(inputDocumentCursor, triggerParts[2], "TRIGGER_INCL");

				// Each trigger is sent in its own service call, so one failure marks the result
				// false but the remaining triggers are still tried, unless exit-on-error stops the
				// process.
				try {
					IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePackageTriggers",
							inputDocument);
					IDataCursor resultCursor = result.getCursor();

					String status = IDataUtil.getString(resultCursor, "status");
					// The service can report failure in its output instead of throwing. Rethrowing
					// here routes that case into the generic Exception catch, so the server's
					// message ends up in the log and the report.
					if (status != null && status.equals("Error")) {
						String message = IDataUtil.getString(resultCursor, "message");
						throw (new Exception(message));
					}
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
					addSuccessful = false;
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("projectError");
					record.setDeploymentProject(deployerProject.getProjectName());
					record.setDeploymentSet(deploymentSetName);
					// Error code -53 marks trigger failures in the report. Repository and plugin
					// deployment failures use -54, and plugin deletion failures use -55.
					record.setErrorCode(-53);
					record.setMessage(
							"Error adding Trigger " + triggerStr + " to Deployment set " + deploymentSetName
									+ " in Project " + deployerProject.getProjectName());
					xmlReport.addRecordToErrorList(record);

					// With exit-on-error set, the report is written first so that records gathered
					// so far are not lost when the process terminates.
					if (DeployerSpec.getExitOnError()) {
						ProjectPlanExecutorXMLParser.createXMLReport();
						System.exit(-1);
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
					record.setErrorCode(-53);
					record.setMessage(
							"Error adding Trigger " + triggerStr + " to Deployment set " + deploymentSetName
									+ " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
					xmlReport.addRecordToErrorList(record);
					if (DeployerSpec.getExitOnError()) {
						// Create XML Report before exit on error
						ProjectPlanExecutorXMLParser.createXMLReport();
						// Exit program
						System.exit(-1);
					}
				}
				// The same input document is reused on every pass. These keys are removed so the
				// next trigger is not sent with this one's alias, package or trigger entry.
				// projectName and bundleName stay for the whole loop.
				IDataUtil.remove(inputDocumentCursor, "packageName");
				IDataUtil.remove(inputDocumentCursor, "serverAliasName");
				IDataUtil.remove(inputDocumentCursor, triggerParts[2]);

			}

			// The summary is logged only when every trigger succeeded. A single failure suppresses
			// it, even if other triggers were added.
			if (addSuccessful) {
				log.info("Added Extended Settings to Deployment Set " + deploymentSetName + " of type "
						+ deploymentSetType + " for project " + deployerProject.getProjectName());
			}
		}
		// The cursor is released on every path that returns normally, including when the list is
		// empty and no service call is made.
		inputDocumentCursor.destroy();

		return addSuccessful;
	}

	/**
	 * Entries are expected in the form <serverAlias>-<package>-<trigger>, because
	 * addTriggersToDeletionSet splits them on "-". No check is done when the entry is added.
	 */
	public void addTriggerToTriggersList(String triggerStr) {

		triggersList.add(triggerStr);
	}

	public boolean addRepoCompositesToDeploymentSet() {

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
			IDataUtil.put(inputDocumentCursor, "pluginType", deploymentSetType);
			Iterator iterator = repoCompositeList.iterator();

			while (iterator.hasNext()) {
				String repoObjStr = (String) iterator.next();

				// Each object name becomes a key with COMPOSITE_INCL as its value. Duplicate names
				// overwrite the same key, so each object is sent once. All composites go in one
				// call, so one failure fails the whole batch.
				IDataUtil.put(inputDocumentCursor, repoObjStr, "COMPOSITE_INCL");

				// The names are prepended, so the report lists them in reverse order. For example,
				// [a, b, c] gives "c,b,a". repoObjXML stays null when the list is empty, but this
				// branch is then never taken.
				repoObjXML = (repoObjXML == null) ? repoObjStr : repoObjStr + "," + repoObjXML;
			}

			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePackageList",
						inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw (new Exception(message));
				}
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
					System.exit(-1);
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
					System.exit(-1);
				}
			}
		}

		inputDocumentCursor.destroy();

		return addSuccessful;
	}

	public boolean addRepoComponentsToDeploymentSet() {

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
			IDataUtil.put(inputDocumentCursor, "pluginType", deploymentSetType);
			Iterator iterator = repoComponentList.iterator();

			while (iterator.hasNext()) {
				String repoObjStr = (String) iterator.next();

				// Same scheme as composites, with COMPONENT_INCL as the value and
				// updateBundleISComponentList as the service.
				IDataUtil.put(inputDocumentCursor, repoObjStr, "COMPONENT_INCL");

				repoObjXML = (repoObjXML == null) ? repoObjStr : repoObjStr + "," + repoObjXML;
			}

			try {
				// The result is not read here, so an Error status returned by the service is not
				// detected. Only a thrown ServiceException counts as a failure in this method.
				ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleISComponentList",
						inputDocument);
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
					System.exit(-1);
				}
			}
		}

		inputDocumentCursor.destroy();

		return addSuccessful;
	}



	// Plugin Objects
	////////////////////////////////////////////////////////

	public boolean addPluginObjectsToDeploymentSet() {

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
			IDataUtil.put(inputDocumentCursor, "pluginType", deploymentSetType);
			Iterator iterator = pluginObjectList.iterator();

			while (iterator.hasNext()) {
				String pluginObjStr = (String) iterator.next();

				// The value is built from the set type. For example, type X gives INCL_X, so the
				// server sees the inclusion marker that matches the set's plugin type.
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
					throw (new Exception(message));
				}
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
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-54);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML
						+ " to Deployment set " + deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(-1);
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
				record.setErrorCode(-54);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML
						+ " to Deployment set " + deploymentSetName + " in Project "
						+ deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(-1);
				}
			}
		}

		inputDocumentCursor.destroy();

		return addSuccessful;
	}

	/**
	 * This builds exactly the same request and calls the same service as
	 * addPluginObjectsToDeploymentSet. Only the log text and error code -55 (instead of -54) tell
	 * deletion failures apart in the report.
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

				// Deletion uses the same INCL_ marker and the same pluginObjectList as the
				// deployment path, so one list feeds both operations.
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
					throw (new Exception(message));
				}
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
				record.setErrorCode(-55);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML
						+ " to Deletion set " + deploymentSetName + " in Project "
						+ deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(-1);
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
				record.setErrorCode(-55);
				record.setMessage("Error adding Plugin Objects " + pluginObjXML + " to Deletion set "
						+ deploymentSetName + " in Project " + deployerProject.getProjectName()
						+ " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					// Create XML Report before exit on error
					ProjectPlanExecutorXMLParser.createXMLReport();
					// Exit program
					System.exit(-1);
				}
			}
		}

		inputDocumentCursor.destroy();

		return addSuccessful;
	}
	// Plugin Objects
	////////////////////////////////////////////////////////


	public void addTNObjectToPluginObjectsList(String tnObjectStr) {

		tnObjectList.add(tnObjectStr);
	}
}
