/*
 * Builds a deletion set in a Deployer project from parsed XML attributes and the components added
 * to it, through a series of remote service calls. create runs the steps in a fixed order and
 * stops at the first one that returns false. Each remote step checks the returned status, logs the
 * outcome and appends an INFO or ERROR record to the shared XMLReport from DeployerUtil. When
 * DeployerSpec's exitOnError flag is set, a failure writes the report and exits the JVM.
 */
package com.zallador.webm.deployer.automation.dao;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ServiceUtils;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;

public class DeletionSet {
	private static Logger 					log = Logger.getLogger(DeletionSet.class);
	
	private DeployerProject					project;
	private String							name;
	private String							description;
	/**
	 * Parsed from the autoResolve attribute; only FULL triggers the reference-resolution step in
	 * create.
	 */
	private AUTO_RESOLVE					autoResolve;
	/**
	 * Filled through addComponent before create runs, then read for both the alias registration
	 * and the asset upload.
	 */
	private	Components						components = new Components();

	/**
	 * The name, description and autoResolve attributes must all be present, or getNamedItem
	 * returns null and the chained getNodeValue call throws a NullPointerException.
	 */
	public DeletionSet(DeployerProject project, NamedNodeMap map) {
		this.project = project;
		this.name = map.getNamedItem("name").getNodeValue();
		this.description = map.getNamedItem("description").getNodeValue();
		this.autoResolve = AUTO_RESOLVE.getAutoResolve(map.getNamedItem("autoResolve").getNodeValue());
	}

	/* 
	 *  Adds a component to the Set.
	 */
	public void	addComponent(Component component) {
		components.addComponent(component);
	}
	
	public boolean create()
	{
		// The set must exist before aliases can be registered on it, and the aliases are
		// registered before the components that refer to them are added. The && chain skips every
		// later step once one returns false. The last term is true without any service call unless
		// autoResolve is FULL.
		return	validate() &&
				createDeletionSet() &&
				addAliasesToDelSet() &&
				addAssets() &&
				(autoResolve != AUTO_RESOLVE.FULL || autoResolveAssetReferences());
	}

	/* 
	 *  Adds components to the Set.
	 */
	private	boolean addAssets() {
				
		// With no components, no service call is made and the step counts as a success.
		if (components.isEmpty())
			return	true;
			
		boolean updateSuccessful = true;
		try {
			IData input = IDataFactory.create();
			IDataCursor	inputCursor = input.getCursor();
			IDataUtil.put(inputCursor, "projectName",	project.getProjectName());
			IDataUtil.put(inputCursor, "bundleName",	name);
			IDataUtil.put(inputCursor, "allComponents",	components.getAllComponents());
			inputCursor.destroy();

			IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "addRepositoryComponentsToDeletionSet", input);

			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// Any status other than "Error", including null, counts as success.
			if ("Error".equals(status)) {
				String message = IDataUtil.getString(resultCursor, "message");
				// Throwing sends service-reported errors into the same catch block as invocation
				// failures.
				throw new Exception (message);
			}

			/**
			 * If we reached here, it means that everything went fine.
			 * Log an INFO message and add a record to the infoList
			 */
			String msg = "Added assets to Deletion Set " + name + " for project " + project.getProjectName();
			
			log.info(msg);
			
			XMLReport xmlReport	= DeployerUtil.getXmlReport();			
			Record record = new Record();				
			record.setType("INFO");			
			record.setMessage(msg);
			
			xmlReport.addRecordToInfoList(record);			
		}
		catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIBundle:addRepositoryComponentsToDeletionSet on server " + ServiceUtils.getServer());
			String errorMsg =  "Error adding components to Deletion Set " + name + " in Project " + project.getProjectName();
			log.error(errorMsg);
			updateSuccessful = false;

			XMLReport xmlReport	= DeployerUtil.getXmlReport();			
			Record record = new Record();				
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(project.getProjectName());
			record.setDeploymentSet(name);
			record.setErrorCode(ErrorCode.ERROR_ADD_REPOSITORY_COMPONENTS_TO_DELETION_SET);
			record.setMessage(errorMsg);
			
			xmlReport.addRecordToErrorList(record);	

			// With exitOnError set, the report is written and the process exits, so the false
			// return is never reached.
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}		
		return updateSuccessful;
	}

	private	boolean addAliasesToDelSet() {
		boolean updateSuccessful = true;
		
		// Once one call fails, && short-circuits the remaining addServersToDelSet calls, although
		// the loop keeps iterating.
		for (Map.Entry<String, Set<String>> entry : components.getAliases().entrySet())
			updateSuccessful = updateSuccessful && addServersToDelSet(entry.getKey(), entry.getValue());
		
		return updateSuccessful;
	}
	
	/* 
	 *  Associates Source Servers with a Set.
	 */
	private boolean addServersToDelSet(String pluginType, Set<String> sourceServerAliases) {
		boolean updateSuccessful = true;
		String deploymentSetType = "Repository";
		
		IData inputDocument = IDataFactory.create();
		IDataCursor	inputDocumentCursor = inputDocument.getCursor();
		
		// An empty alias set makes no service call and returns true.
		if(!sourceServerAliases.isEmpty()) {
			log.debug("Updating Source Server Aliases on Deletion Set " + name + " of type " + deploymentSetType + " for project " + project.getProjectName());

			IDataUtil.put(inputDocumentCursor, "projectName",	project.getProjectName());
			IDataUtil.put(inputDocumentCursor, "bundleName",	name);
			IDataUtil.put(inputDocumentCursor, "pluginType",	pluginType);

			for (String alias : sourceServerAliases)
				IDataUtil.put(inputDocumentCursor, alias + "$" + pluginType, "SERVER_ALIAS");

			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleSourceServerList", inputDocument);

				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				if ("Error".equals(status)) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw new Exception (message);
				}
				
				/**
				 * If we reached here, it means that everything went fine.
				 * Log an INFO message and add a record to the infoList
				 */
				log.info("Updated Source Server Aliases on Deletion Set " + name + " of type " + deploymentSetType + " for project " + project.getProjectName());					
				
				XMLReport xmlReport	= DeployerUtil.getXmlReport();			
				Record record = new Record();				
				record.setType("INFO");			
				record.setMessage("Updated Source Server Aliases " + sourceServerAliases + " on Set " + name + " of type " + deploymentSetType + " for project " + project.getProjectName());			
				
				xmlReport.addRecordToInfoList(record);
			}
			catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleSourceServerList on server " + ServiceUtils.getServer());
				log.error("Error adding source server aliases to Deletion Set " + name + " in Project " + project.getProjectName() + " : " + se.getMessage());
				updateSuccessful = false;
				
				XMLReport xmlReport	= DeployerUtil.getXmlReport();			
				Record record = new Record();				
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(project.getProjectName());
				record.setDeploymentSet(name);
				record.setErrorCode(ErrorCode.ERROR_UPDATING_SOURCE_SERVER_ALIASES_TO_DEPLOYMENT_SET);
				record.setMessage("Error adding source server aliases " + sourceServerAliases + " to Deletion Set " + name + " in Project " + project.getProjectName() + " : " + se.getMessage());		
				
				xmlReport.addRecordToErrorList(record);
				
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}

		// The cursor is destroyed on every path that returns, whether the call succeeded or
		// failed.
		inputDocumentCursor.destroy();
		
		return updateSuccessful;
	}

	/* 
	 *  Automatically adds missing references to the Set.
	 */
	private boolean autoResolveAssetReferences () {
		boolean updateSuccessful = true;
		String deploymentSetType = "Repository";

		IData inputDocument = IDataFactory.create();
		IDataCursor	inputDocumentCursor = inputDocument.getCursor();

		log.debug("Adding missing refrences for Deletion Set " + name + " of type " + deploymentSetType + " for project " + project.getProjectName());

		IDataUtil.put(inputDocumentCursor, "projectName",	project.getProjectName());
		IDataUtil.put(inputDocumentCursor, "bundleName",	name);

		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "autoResolveAssetReferences", inputDocument);

			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			if ("Error".equals(status)) {
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception (message);
			}
			
			/**
			* If we reached here, it means that everything went fine.
			* Log an INFO message and add a record to the infoList
			*/
			log.info("Added missing refrences for Deletion Set " + name + " of type " + deploymentSetType + " for project " + project.getProjectName());					
			
			XMLReport xmlReport	= DeployerUtil.getXmlReport();			
			Record record = new Record();				
			record.setType("INFO");			
			record.setMessage("Added missing refrences for Set " + name + " of type " + deploymentSetType + " for project " + project.getProjectName());			
			
			xmlReport.addRecordToInfoList(record);
		}
		catch (Exception se) {
			log.debug("Error invoking Service wm.deployer.gui.UIBundle:autoResolveAssetReferences on server " + ServiceUtils.getServer());
			log.error("Error Adding missing refrences for Deletion Set " + name + " in Project " + project.getProjectName() + " : " + se.getMessage());
			updateSuccessful = false;
			
			XMLReport xmlReport	= DeployerUtil.getXmlReport();			
			Record record = new Record();				
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(project.getProjectName());
			record.setDeploymentSet(name);
			record.setErrorCode(-33);
			record.setMessage("Error Adding missing refrences for Deletion Set " + name + " in Project " + project.getProjectName() + " : " + se.getMessage());		
			
			xmlReport.addRecordToErrorList(record);
			
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}

		inputDocumentCursor.destroy();
		
		return updateSuccessful;
	}
	
	private boolean validate() {
		return true;
	}
	
	/* 
	 *  Creates a deletion Set for the project in the Deployer.
	 */
	public	boolean	createDeletionSet() {
		DeploymentSet deletionSet = new  DeploymentSet();
		
		deletionSet.setDeployerProject(project);
		deletionSet.setSourceOfTruth("FlatFile");
		deletionSet.setDeploymentSetType("Repository");
		deletionSet.setDeploymentSetMode("Delete");
		deletionSet.setDeploymentSetName(name);
		deletionSet.setDeploymentSetDescription(description);
		
		return	deletionSet.create();
	}

	private enum AUTO_RESOLVE {
		IGNORE, FULL;
		/**
		 * Only the exact lowercase "full" maps to FULL. Null, "FULL" or any other value maps to
		 * IGNORE.
		 */
		static	AUTO_RESOLVE	getAutoResolve(String autoResolve) {
			if (autoResolve != null) {
				if ("full".equals(autoResolve)) {
					return FULL;
				}
			}
			
			return IGNORE;
		}
	}
}
