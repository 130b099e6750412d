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
 * Adds scheduled services, extended settings and triggers to a deployment set
 * or deletion set by calling the deployer's update services and recording the
 * outcome in the XML report.
 */
public class DeploymentSet {

	private static Logger log = Logger.getLogger(DeploymentSet.class);
		
	private String deploymentSetName = "";
	private String deploymentSetType = "";	
	/**
	 * Entries are kept in insertion order until one of the add methods sends them all in a single
	 * service call.
	 */
	ArrayList<String> scheduledServicesList = new ArrayList<String>();
	/**
	 * Each entry is sent as a key marked EXTEND_INCL.
	 */
	ArrayList<String> extendedSettingsList = new ArrayList<String>();
	/**
	 * Each entry must contain at least three parts separated by '-', because
	 * addTriggersToDeploymentSet reads parts 0 to 2.
	 */
	ArrayList<String> triggersList = new ArrayList<String>();
	
	/**
	 * This must be set before any add method runs with a non-empty list, because every log and
	 * report line reads its project name.
	 */
	private DeployerProject deployerProject = null;

	/**
	 * Add wm.deployer:scheduledServices specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addScheduledServicesToDeploymentSet(){
		
		boolean addSuccessful = true;		
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String scheduledServicesXMLStr = null;
		// An empty list skips the service call and the report entirely, so the method returns true
		// without contacting the server.
		if (scheduledServicesList.size() > 0) {
			log.debug("Adding Scheduled Services to Deployment Set "
					+ deploymentSetName + " of type " + deploymentSetType
					+ " for project " + deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName",
					deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			for (Iterator iterator = scheduledServicesList.iterator(); iterator
					.hasNext();) {
				String scschStr = (String) iterator.next();
				// Each scheduled service name becomes its own key in the input document, with
				// SERVICE_INCL as its value. IDataUtil.put replaces a key that is already present,
				// so a name listed twice is sent only once.
				IDataUtil.put(inputDocumentCursor, scschStr, "SERVICE_INCL");
				// Each name is put in front of the text built so far, so the report lists the
				// entries in reverse order of the list.
				scheduledServicesXMLStr = scschStr + "," + scheduledServicesXMLStr;
			}
			try {
				
				// The input document holds the project and bundle names plus one SERVICE_INCL key
				// per service.
				IData result = ServiceUtils
						.executeService(
								"wm.deployer.gui.UIBundle",
								"updateBundleScheduledServiceList",
								inputDocument);			
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor,
						"status");
				// The service signals failure through a status of "Error" rather than by throwing.
				// Rethrowing it here sends it to the generic catch below, so the server's message
				// reaches the log and the report. A missing status counts as success.
				if ((status != null) && (status.equals("Error"))) {
					String message = IDataUtil.getString(resultCursor,
							"message");
					throw new Exception(message);
				}
				else {
					log.info("Added Scheduled Services to Deployment Set "
							+ deploymentSetName + " of type "
							+ deploymentSetType + " for project "
							+ deployerProject.getProjectName());
					
					// The report is shared across the run through DeployerUtil, so records from
					// every deployment set accumulate in the same report.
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
				addSuccessful = false;
				
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				// Each operation has its own error code, from -48 to -52, so that report readers
				// can tell which step failed.
				record.setErrorCode(-48L);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				// The report is written before exiting so that the records gathered so far are not
				// lost. After System.exit the return below is never reached.
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-48L);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}
		// This runs on every path except exit-on-error, including after a caught failure.
		inputDocumentCursor.destroy();
		return addSuccessful;
	}
	
	/**
	 * Add wm.deployer:scheduledService specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addScheduledServicesToDeletionSet(){
		
		boolean addSuccessful = true;		
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String scheduledServicesXMLStr = null;
		if (scheduledServicesList.size() > 0) {
			log.debug("Adding Scheduled Services to Deployment Set "
					+ deploymentSetName + " of type " + deploymentSetType
					+ " for project " + deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "projectName",
					deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
			for (Iterator iterator = scheduledServicesList.iterator(); iterator
					.hasNext();) {
				String scschStr = (String) iterator.next();
				IDataUtil.put(inputDocumentCursor, scschStr, "SERVICE_INCL");
				scheduledServicesXMLStr = scschStr + "," + scheduledServicesXMLStr;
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
					throw new Exception(message);
				}
				else {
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
				// The code -49 separates deletion-set failures from deployment-set failures, which
				// use -48.
				record.setErrorCode(-49L);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-49L);
				record.setMessage("Error adding Scheduled Services " + scheduledServicesXMLStr
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}
		inputDocumentCursor.destroy();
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
		// No check is made for null or duplicate names. Duplicates collapse into one key when they
		// are sent.
		scheduledServicesList.add(scheduledServiceStr);
	}

	/**
	 * Add wm.deployer:extendedSettings specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addExtendedSettingsToDeploymentSet() {

		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String extSettingsXMLString = null;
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
				// Each extended setting name becomes its own key with the value EXTEND_INCL. All
				// of them go out in one call.
				IDataUtil.put(inputDocumentCursor, extSetStr, "EXTEND_INCL");
				extSettingsXMLString = extSetStr + "," + extSettingsXMLString;
			}
			try {

				// The project and bundle keys select the target set. The remaining keys in the
				// document are the settings to include.
				IData result = ServiceUtils.executeService(
						"wm.deployer.gui.UIBundle",
						"updateBundleExtendedSettings", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				// As with scheduled services, an "Error" status is turned into an exception so the
				// generic catch reports the server's message.
				if ((status != null) && (status.equals("Error"))) {
					String message = IDataUtil.getString(resultCursor,
							"message");
					throw new Exception(message);
				} 
				else {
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
				record.setErrorCode(-50L);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-50L);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deployment set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}
		inputDocumentCursor.destroy();
		return addSuccessful;
	}
	
	/**
	 * Add wm.deployer:extendedSettings specific to bundle defined in this
	 * instance of deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addExtendedSettingsToDeletionSet() {

		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		String extSettingsXMLString = null;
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
					throw new Exception(message);
				} else {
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
				record.setErrorCode(-51L);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-51L);
				record.setMessage("Error adding Extended Settings " + extSettingsXMLString
						+ " to Deletion set " + deploymentSetName
						+ " in Project " + deployerProject.getProjectName()  + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if (DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}				
			}
		}
		inputDocumentCursor.destroy();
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
		// As with scheduled services, duplicates end up as a single EXTEND_INCL key.
		extendedSettingsList.add(extendedSettingStr);
	}

	/**
	 * Add wm.deployer:triggers specific to bundle defined in this instance of
	 * deploymentSetClass
	 * 
	 * @return boolean
	 */
	public boolean addTriggersToDeploymentSet() {

		// The method returns false if any single trigger failed, even when others were added.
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
				IDataUtil.put(inputDocumentCursor, "serverAliasName",
						triggerParts[0]);
				IDataUtil.put(inputDocumentCursor, "packageName",
						triggerParts[1]);
				IDataUtil.put(inputDocumentCursor, triggerParts[2],
						"TRIGGER_INCL");
				// One service call is made per trigger, because the alias and package keys hold a
				// single value per call. A failure is recorded, and the loop goes on with the next
				// trigger unless exit-on-error is set.
				try {
					// The result is not examined here, so only a thrown ServiceException counts as
					// a failure.
					ServiceUtils.executeService("wm.deployer.gui.UIBundle",
							"updateBundlePackageTriggers", inputDocument);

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
					addSuccessful = false;
					
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("projectError");
					record.setDeploymentProject(deployerProject.getProjectName());
					record.setDeploymentSet(deploymentSetName);
					record.setErrorCode(-52L);
					record.setMessage("Error adding Trigger " + triggerStr
							+ " to Deployment set " + deploymentSetName
							+ " in Project " + deployerProject.getProjectName());
					xmlReport.addRecordToErrorList(record);
					
					if (DeployerSpec.getExitOnError()){
						ProjectPlanExecutorXMLParser.createXMLReport();
						System.exit(-1);
					}
				}
				// The keys of this trigger are removed so that the next call does not also carry
				// the previous trigger's name. The document is shared across iterations.
				IDataUtil.remove(inputDocumentCursor, "packageName");
				IDataUtil.remove(inputDocumentCursor, "serverAliasName");
				IDataUtil.remove(inputDocumentCursor, triggerParts[2]);
			}
			// The summary is logged only when every trigger succeeded. One failure leaves
			// addSuccessful false for the whole run.
			if (addSuccessful) {
				log.info("Added Extended Settings to Deployment Set "
						+ deploymentSetName+ " of type " + deploymentSetType
						+ " for project " + deployerProject.getProjectName());
			}
		}
		// The cursor is released whether or not any trigger failed, except when exit-on-error ends
		// the process.
		inputDocumentCursor.destroy();
		return addSuccessful;
	}
}
