/*
 * Wraps one deployment candidate of a webMethods Deployer project and creates or removes it on the
 * server. The setters fill the candidate's names and its owning DeployerProject, then create() or
 * delete() packs them into an IData document and calls a wm.deployer.gui.UIDeployment service
 * through ServiceUtils. Each outcome is logged and added as an INFO or ERROR Record to the shared
 * XMLReport from DeployerUtil. On failure, if DeployerSpec asks for exit on error, the report is
 * written and the process ends; otherwise the method returns false.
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

import org.apache.log4j.Logger;

public class DeploymentCandidate {
	
	private static Logger log = Logger.getLogger(DeploymentCandidate.class);
	
	/**
	 * Fields default to empty strings, not null, so an unset name is sent to the service as ""
	 * rather than left out of the input document.
	 */
	private String deploymentCandidateName = "";
	private String deploymentCandidateDescription = "";
	/**
	 * Only an explicit setBundleName(null) makes this null, which switches the log and report
	 * wording in create() to the form without a build.
	 */
	private String bundleName = "";
	private String deploymentMapName = "";
	/**
	 * Must be set before create() or delete(): both read its project name while building the
	 * input, outside the try blocks, so a null here throws a NullPointerException to the caller
	 * instead of producing an ERROR record.
	 */
	private DeployerProject deployerProject = null;
	
	
	public String getDeploymentCandidateName() {
		return deploymentCandidateName;
	}

	public void setDeploymentCandidateName(String deploymentCandidateName) {
		this.deploymentCandidateName = deploymentCandidateName;
	}
	
	public String getDeploymentCandidateDescription() {
		return deploymentCandidateDescription;
	}

	public void setDeploymentCandidateDescription(
			String deploymentCandidateDescription) {
		this.deploymentCandidateDescription = deploymentCandidateDescription;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}
	
	public String getDeploymentMapName() {
		return deploymentMapName;
	}

	public void setDeploymentMapName(String deploymentMapName) {
		this.deploymentMapName = deploymentMapName;
	}
	
	public DeployerProject getDeployerProject() {
		return deployerProject;
	}

	public void setDeployerProject(DeployerProject deployerProject) {
		this.deployerProject = deployerProject;
	}
	
	/**
	 * Returns true when the service reports no error, false when any exception was caught and
	 * reported, and does not return at all if exit on error is enabled.
	 */
	public boolean create(){
		boolean createSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();			
		// The keys below are the input field names the addDeploymentToProject service reads; the
		// map goes in as mapSetName and the bundle as buildName.
		IDataUtil.put (inputDocumentCursor, "projectName", deployerProject.getProjectName());
		IDataUtil.put (inputDocumentCursor, "mapSetName", deploymentMapName);
		IDataUtil.put (inputDocumentCursor, "buildName", bundleName);
		IDataUtil.put (inputDocumentCursor, "deploymentName", deploymentCandidateName);
		IDataUtil.put (inputDocumentCursor, "deploymentDescription", deploymentCandidateDescription);
		
		// Chooses the wording only; the input document above is the same either way, with
		// buildName set to whatever bundleName holds.
		if (bundleName==null){
			log.info("Creating Deployment Candidate "+ deploymentCandidateName +" with Deployment Map " + deploymentMapName + " for project " +deployerProject.getProjectName());
		}else{
			log.info("Creating Deployment Candidate "+deploymentCandidateName+" with Build " + bundleName + " and Deployment Map " + deploymentMapName + " for project " + deployerProject.getProjectName());
		}

		try{
			// Goes through ServiceUtils, which supplies the server connection; getServer() below
			// reports that server in the debug log.
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIDeployment", "addDeploymentToProject", inputDocument);
	        IDataCursor resultCursor = result.getCursor();
	        String status = IDataUtil.getString (resultCursor, "status");

	        // A failure reported inside the result, rather than thrown, is detected only by status
	        // being exactly "Error". A null or any other status counts as success. The service's
	        // message becomes the text of a generic Exception so it is handled by the second catch
	        // block below.
	        if (status!=null && status.equals("Error") ){
	        	String message = IDataUtil.getString (resultCursor, "message");
	        	throw new Exception(message);
	        }
	        
	        //Add the message to the XML
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			// Written to the report only after the status check passes, so a candidate reported as
			// failed never also gets an INFO record.
			Record record = new Record();
			record.setType("INFO");
			if (bundleName==null){
				record.setMessage("Successfully created deployment candidate " + deploymentCandidateName + " with map " + deploymentMapName + " in project " +deployerProject.getProjectName());
				log.info("Successfully created Deployment Candidate " + deploymentCandidateName + " with Deployment Map " + deploymentMapName + " for project " + deployerProject.getProjectName());
			}else{
				record.setMessage("Successfully created deployment candidate " + deploymentCandidateName + " with build " + bundleName + " and map " + deploymentMapName + " in project " +deployerProject.getProjectName());
				log.info("Successfully created Deployment Candidate " + deploymentCandidateName + " with Build " + bundleName + " and Deployment Map " + deploymentMapName +" for project " + deployerProject.getProjectName());
			}
			xmlReport.addRecordToInfoList(record);
		}catch (ServiceException se){
			// ServiceException is caught before the general Exception handler, so failures to
			// invoke the service are logged and recorded without a ": message" suffix, while
			// status errors from the service carry its message.
			log.debug("Error invoking Service wm.deployer.gui.UIDeployment:addDeploymentToProject on server " + ServiceUtils.getServer());
			log.error("Error creating deployment candidate " + deploymentCandidateName + " in Project " + deployerProject.getProjectName());
			createSuccessful = false;
	        XMLReport xmlReport = DeployerUtil.getXmlReport();
	        Record record = new Record();
	        record.setType("ERROR");  
	        record.setCategory("projectError");
	        record.setDeploymentProject(getDeployerProject().getProjectName());
	        record.setDeploymentCandidate(deploymentCandidateName);
	        record.setErrorCode(ErrorCode.ERROR_CREATING_DEP_CANDIDATE);
	        record.setMessage("Error creating build " + deploymentCandidateName + " in Project " + getDeployerProject().getProjectName());
	        xmlReport.addRecordToErrorList(record);
			// The report is generated before System.exit, because nothing after that call runs;
			// the ERROR record just added is written with it. With exit on error off, processing
			// continues and the caller sees false.
			if (DeployerSpec.getExitOnError()){
	            ProjectPlanExecutorXMLParser.createXMLReport();
	            System.exit(EXITONERRORCODE);
	        }
		}catch (Exception se){
			// Handles both the Exception thrown for an "Error" status and any other failure, such
			// as a null result from the service. The exception's message is appended to the log
			// line and the record.
			log.debug("Error invoking Service wm.deployer.gui.UIDeployment:addDeploymentToProject on server " + ServiceUtils.getServer());
			log.error("Error creating deployment candidate " + deploymentCandidateName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
			createSuccessful = false;
	        XMLReport xmlReport = DeployerUtil.getXmlReport();
	        Record record = new Record();
	        record.setType("ERROR");  
	        record.setCategory("projectError");
	        record.setDeploymentProject(getDeployerProject().getProjectName());
	        record.setDeploymentCandidate(deploymentCandidateName);
	        record.setErrorCode(ErrorCode.ERROR_CREATING_DEP_CANDIDATE);
	        record.setMessage("Error creating build " + deploymentCandidateName + " in Project " + getDeployerProject().getProjectName() +" : "  + se.getMessage());
	        xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
	            ProjectPlanExecutorXMLParser.createXMLReport();
	            System.exit(EXITONERRORCODE);
	        }
		}
		// Reached on success and on handled errors, but not when System.exit ended the process.
		// Only the input cursor is released here.
		inputDocumentCursor.destroy();
        return createSuccessful;
	}
	
	/**
	 * Mirrors create(), but the removeDeploymentFromProject service needs only the project and
	 * candidate names, so the map and bundle fields are not sent.
	 */
	public boolean delete(){
		boolean deleteSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();			
		IDataUtil.put (inputDocumentCursor, "projectName", deployerProject.getProjectName());
		IDataUtil.put (inputDocumentCursor, "deploymentName", deploymentCandidateName);

		try{
			// Failures are classified the same way as in create(): a thrown ServiceException, or a
			// returned status of exactly "Error" turned into an Exception carrying the service's
			// message.
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIDeployment", "removeDeploymentFromProject", inputDocument);
	        IDataCursor resultCursor = result.getCursor();
	        String status = IDataUtil.getString (resultCursor, "status");

	        if (status!=null && status.equals("Error") ){
	        	String message = IDataUtil.getString (resultCursor, "message");
	        	throw new Exception(message);
	        }
	        
	        //Add the message to the XML
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");

			// The message always includes the build and map names, even when they were never set.
			// For example, with bundleName still "" and map "M", it reads "... with build  and map
			// M ...".
			record.setMessage("Successfully deleted deployment candidate " + deploymentCandidateName + " with build " + bundleName + " and map " + deploymentMapName + " in project " +deployerProject.getProjectName());

		
			xmlReport.addRecordToInfoList(record);
		}catch (ServiceException se){
			log.debug("Error invoking Service wm.deployer.gui.UIDeployment:removeDeploymentFromProject on server " + ServiceUtils.getServer());
			log.error("Error deleting deployment candidate " + deploymentCandidateName + " in Project " + deployerProject.getProjectName());
			deleteSuccessful = false;
	        XMLReport xmlReport = DeployerUtil.getXmlReport();
	        Record record = new Record();
	        record.setType("ERROR");  
	        record.setCategory("projectError");
	        record.setDeploymentProject(getDeployerProject().getProjectName());
	        record.setDeploymentCandidate(deploymentCandidateName);
	        // Deletion failures use ERROR_DELETING_DEP_CANDIDATE so report readers can tell them
	        // apart from creation failures, which share the projectError category.
	        record.setErrorCode(ErrorCode.ERROR_DELETING_DEP_CANDIDATE);
	        record.setMessage("Error deleting deployment candidate " + deploymentCandidateName + " in Project " + getDeployerProject().getProjectName());
	        xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()){
	            ProjectPlanExecutorXMLParser.createXMLReport();
	            System.exit(EXITONERRORCODE);
	        }
		}catch (Exception se){
			log.debug("Error invoking Service wm.deployer.gui.UIDeployment:removeDeploymentFromProject on server " + ServiceUtils.getServer());
			log.error("Error deleting deployment candidate " + deploymentCandidateName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
			deleteSuccessful = false;
	        XMLReport xmlReport = DeployerUtil.getXmlReport();
	        Record record = new Record();
	        record.setType("ERROR");  
	        record.setCategory("projectError");
	        record.setDeploymentProject(getDeployerProject().getProjectName());
	        record.setDeploymentCandidate(deploymentCandidateName);
	        record.setErrorCode(ErrorCode.ERROR_DELETING_DEP_CANDIDATE);
	        record.setMessage("Error deleting deployment candidate " + deploymentCandidateName + " in Project " + getDeployerProject().getProjectName()+" : " + se.getMessage());
	        xmlReport.addRecordToErrorList(record);
			// As in create(), the report is flushed before exiting with EXITONERRORCODE, since
			// System.exit skips the cursor cleanup and the return below.
			if (DeployerSpec.getExitOnError()){
	            ProjectPlanExecutorXMLParser.createXMLReport();
	            System.exit(EXITONERRORCODE);
	        }
		}
		// The returned flag is false only if one of the catch blocks ran; a successful delete
		// leaves it true.
		inputDocumentCursor.destroy();
        return deleteSuccessful;
	}
		
}
