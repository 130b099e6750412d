/*
 * Creates or deletes a named build in a Deployer project by calling Deployer services with the
 * project and build names, then reports the outcome. The project must be set through
 * setDeployerProject before either call, because both read its name first. Both operations log the
 * outcome and add an INFO or ERROR record to the shared XMLReport. When DeployerSpec's exitOnError
 * is set, a failure writes the report and exits the JVM; otherwise the method returns false.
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

/**
 * The following class contains all the methods used to:
 * 
 *  Create a build in a Deployer project.
 *  Delete a build from a DeployerProject.
 *  Set the project property of the class.
 *  Set the build property of the class.
 *  Retrieve the build property from the class.
 *  Retrieve the project property from the class.
*/
public class DeployerBuild {
	private static Logger	log							= Logger.getLogger(DeployerBuild.class);		
	/**
	 * The name and description default to empty strings, so an unset field is sent as "" rather
	 * than null.
	 */
	private String			buildName					= "";
	private String			buildDescription			= "";
	/**
	 * Starts as null; create and delete dereference it right away.
	 */
	private DeployerProject	deployerProject				= null;
	
	
	//constructor 
	public DeployerBuild() {
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getBuildDescription() {
		return buildDescription;
	}

	public void setBuildDescription(String buildDescription) {
		this.buildDescription = buildDescription;
	}

	public DeployerProject getDeployerProject() {
		return deployerProject;
	}

	public void setDeployerProject(DeployerProject deployerProject) {
		this.deployerProject = deployerProject;
	}
	
	/**
	 * Creates a new build in the specified Deployer project.
	 * Writes record to errorList (in XMLReport) if any problems are
	 * encountered.
	 * @return boolean success
	 */
	public boolean create() {
		// Sends projectName, buildName and buildDescription to UIExtractor extractSource and
		// judges the result by its status field.
		boolean createSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor	inputDocumentCursor = inputDocument.getCursor();
		
		IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
		IDataUtil.put(inputDocumentCursor, "buildName", buildName);
		IDataUtil.put(inputDocumentCursor, "buildDescription", buildDescription);
		
		try {
			IData result = ServiceUtils.executeService("wm.deployer.UIExtractor", "extractSource", inputDocument);
			IDataCursor	resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// Only the exact status "Success" counts as success; any other returned status takes
			// the error branch.
			if (status.equals("Success")) {
				XMLReport xmlReport	= DeployerUtil.getXmlReport();			
				Record record = new Record();				
				record.setType("INFO");			
				record.setMessage("Successfully created build " + buildName + " in project " + deployerProject.getProjectName());		
				
				xmlReport.addRecordToInfoList(record);
			} 
			else {
				log.error("Error creating Deployer Build " + buildName + " in Deployer Project " + deployerProject.getProjectName());
				createSuccessful =false;
				XMLReport xmlReport	= DeployerUtil.getXmlReport();			
				Record record = new Record();				
				record.setType("ERROR");		
				record.setCategory("projectError");
				record.setDeploymentBuild(buildName);
				record.setDeploymentProject(getDeployerProject().getProjectName());
				record.setErrorCode(ErrorCode.ERROR_CREATING_BUILD);
				record.setMessage("Error creating build " + buildName + " in Project " + getDeployerProject().getProjectName());			
				
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.UIExtractor:extractSource on server " + ServiceUtils.getServer());
			log.error("Error creating Deployer Build " + buildName + " in Deployer Project " + deployerProject.getProjectName());
			createSuccessful =false;
			XMLReport xmlReport	= DeployerUtil.getXmlReport();			
			Record record = new Record();				
			record.setType("ERROR");		
			record.setCategory("projectError");
			record.setDeploymentBuild(buildName);
			record.setDeploymentProject(getDeployerProject().getProjectName());
			record.setErrorCode(ErrorCode.ERROR_CREATING_BUILD);
			record.setMessage("Error creating build " + buildName + " in Project " + getDeployerProject().getProjectName());			
			
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		// Reached after either outcome unless exitOnError has ended the process.
		inputDocumentCursor.destroy();
		return createSuccessful;
	}

	/**
	 * Removes the build from the specified Deployer project.
	 * Writes record to errorList (in XMLReport) if any problems are
	 * encountered.
	 * @return boolean success
	 */
	public boolean delete() {
		boolean deleteSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor	inputDocumentCursor = inputDocument.getCursor();
		
		IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
		IDataUtil.put(inputDocumentCursor, "buildName", buildName);
		// The build name is sent under both buildName and releaseName for deleteRelease.
		IDataUtil.put(inputDocumentCursor, "releaseName", buildName);
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIRelease", "deleteRelease", inputDocument);
			IDataCursor	resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// Unlike create, only an explicit "Error" status fails here, so a null or any other
			// status counts as success.
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				// The generic Exception is not a ServiceException, so it falls through to the
				// second catch, which adds the service's message to the log and the record.
				throw new Exception(message);
			} else {
				XMLReport xmlReport	= DeployerUtil.getXmlReport();			
				Record record = new Record();				
				record.setType("INFO");			
				record.setMessage("Successfully deleted build " + buildName + " in project " + deployerProject.getProjectName());		
				
				xmlReport.addRecordToInfoList(record);		
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIRelease:deleteRelease on server " + ServiceUtils.getServer());
			log.error("Error deleting Deployer Build " + buildName + " from Deployer Project " + deployerProject.getProjectName());
			deleteSuccessful = false;
			XMLReport xmlReport	= DeployerUtil.getXmlReport();			
			Record record = new Record();				
			record.setType("ERROR");			
			record.setCategory("projectError");
			record.setDeploymentBuild(buildName);
			record.setDeploymentProject(getDeployerProject().getProjectName());
			record.setErrorCode(ErrorCode.ERROR_DELETING_BUILD);
			record.setMessage("Error deleting build " + buildName + " from Project " + getDeployerProject().getProjectName());			
			
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIRelease:deleteRelease on server " + ServiceUtils.getServer());
			log.error("Error deleting Deployer Build " + buildName + " from Deployer Project " + deployerProject.getProjectName() + " : " + se.getMessage());
			deleteSuccessful = false;
			XMLReport xmlReport	= DeployerUtil.getXmlReport();			
			Record record = new Record();				
			record.setType("ERROR");			
			record.setCategory("projectError");
			record.setDeploymentBuild(buildName);
			record.setDeploymentProject(getDeployerProject().getProjectName());
			record.setErrorCode(ErrorCode.ERROR_DELETING_BUILD);
			record.setMessage("Error deleting build " + buildName + " from Project " + getDeployerProject().getProjectName() + " : " + se.getMessage());			
			
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}		
		inputDocumentCursor.destroy();
		return deleteSuccessful;
	}
}
