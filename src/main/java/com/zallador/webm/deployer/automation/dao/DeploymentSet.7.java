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

public class DeploymentSet {
	private static Logger log = Logger.getLogger(DeploymentSet.class);
	private String deploymentSetName = "";
	private String deploymentSetType = "";
	private String sourceOfTruth = "";
	private String defaultDependencyAction = "";
	private String autoResolveDepedencies = "";

	ArrayList<String> pluginObjectList = new ArrayList<String>();
	ArrayList<String> repoCompositeList = new ArrayList<String>();
	ArrayList<String> repoComponentList = new ArrayList<String>();
	ArrayList<String> tnObjectList = new ArrayList<String>();
	private int dependencyResolutionRetryCount = 5;

	private DeployerProject deployerProject = null;

	public void addRepoCompositeToRepoCompositeList(String repoObjectStr) {
		this.repoCompositeList.add(repoObjectStr);
	}

	public void addRepoComponentToRepoComponentList(String repoObjectStr) {
		this.repoComponentList.add(repoObjectStr);
	}

	/**
	 * Pushes every queued TN object into the set with one updateBundleTNTypesList call. Returns
	 * true when the list is empty, since no call is made then, and false only when the call fails.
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
			IDataUtil.put(inputDocumentCursor, "pluginType", this.deploymentSetType);
			// Each entry is "value@key". The part after "@" becomes the field name and the part
			// before it, plus "_INCL", becomes the value. An entry without "@" throws
			// ArrayIndexOutOfBoundsException here, outside the try, so it is not reported.
			Iterator<String> iterator = this.tnObjectList.iterator();
			while (iterator.hasNext()) {
				String tnObjStr = (String) iterator.next();
				String[] tnObjStrParts = tnObjStr.split("@");
				IDataUtil.put(inputDocumentCursor, tnObjStrParts[1], tnObjStrParts[0] + "_INCL");
				// Entries are prepended and the string starts as null. For "a@X" then "b@Y" the
				// text reads "b@Y,a@X,null". It is only used in report messages.
				tnObjXMLStr = tnObjStr + "," + tnObjXMLStr;
			}
			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.TN", "updateBundleTNTypesList", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				// An "Error" status is turned into an exception so it reaches the generic catch
				// below, and the service message ends up in the log and the report.
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw new Exception(message);
				} else {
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
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(-56L);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				// The report is written before exiting so the error record just added is not lost.
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-56L);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
			// This is logged even when the call failed. The return value is the only reliable
			// success signal.
			log.info("Added TN Objects to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
		}
		inputDocumentCursor.destroy();

		return addSuccessful;
	}

	/**
	 * This sends the same request as addTNObjectsToDeploymentSet; only the report wording and
	 * error code -57 differ. An empty list returns true with no call.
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
				String tnObjStr = (String) iterator.next();
				String[] tnObjStrParts = tnObjStr.split("@");
				IDataUtil.put(inputDocumentCursor, tnObjStrParts[1], tnObjStrParts[0] + "_INCL");
				// Entries are prepended after a leading null, as in the deployment variant. The
				// result is used only for messages.
				tnObjXMLStr = tnObjStr + "," + tnObjXMLStr;
			}
			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.TN", "updateBundleTNTypesList", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				// An "Error" status is rethrown so it takes the generic catch path with its
				// message.
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw new Exception(message);
				} else {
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
				record.setErrorCode(-57L);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-57L);
				record.setMessage("Error adding TN Objects " + tnObjXMLStr + " to Deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : "
						+ se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
			log.info("Added TN Objects to Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
		}
		inputDocumentCursor.destroy();

		return addSuccessful;
	}

	public void addPluginObjectToPluginObjectsList(String pluginObjectStr) {
		// Flat-file process models use "_" before the version; the deployer expects ":" there
		if ("ProcessModel".equalsIgnoreCase(this.deploymentSetType) && "FlatFile".equalsIgnoreCase(this.sourceOfTruth) && (pluginObjectStr.contains("_"))) {
			// Only the last "_" is replaced, so "Order_Flow_2" becomes "Order_Flow:2" and earlier
			// underscores stay.
			int lastIndex = pluginObjectStr.lastIndexOf("_");
			pluginObjectStr = pluginObjectStr.substring(0, lastIndex) + ":" + pluginObjectStr.substring(lastIndex + 1);
		}
		this.pluginObjectList.add(pluginObjectStr);
	}

	/**
	 * Asks the server to resolve dependencies from the composite, passing the set's autoResolve
	 * flag as is. Returns false after recording error -58, or exits if exit-on-error is set.
	 */
	public boolean autoResolveDependenciesForRepository() {
		boolean resolveSuccessful = true;

		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", getDeployerProject().getProjectName());
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
		IDataUtil.put(inputDocumentCursor, "autoResolve", this.autoResolveDepedencies);
		try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIDependency", "autoResolveBundleDependenciesFromComposite", inputDocument);
			IDataCursor resultCursor = result.getCursor();
			String status = IDataUtil.getString(resultCursor, "status");
			// An "Error" status is rethrown to reach the generic catch with the server message.
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			} else {
				resolveSuccessful = true;
			}
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIDependency:autoResolveBundleDependenciesFromComposite on server " + ServiceUtils.getServer());
			log.error("Error Auto Resolving Dependencies for deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
			resolveSuccessful = false;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("autoResolve");
			record.setDeploymentProject(this.deployerProject.getProjectName());
			record.setDeploymentSet(this.deploymentSetName);
			record.setErrorCode(-58L);
			record.setMessage("Error auto resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(-1);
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
			record.setErrorCode(-58L);
			record.setMessage("Error auto resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : "
					+ e.getMessage());
			xmlReport.addRecordToErrorList(record);
			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(-1);
			}
		}
		return resolveSuccessful;
	}

	/**
	 * Repeatedly fetches unresolved dependencies, marks each with an action and calls
	 * resolveBundleDependencies until none remain. Returns false at once, without any service
	 * call, when the source of truth is set and is not "Runtime".
	 */
	public boolean resolveDependencies() {
		int retryCount = 0;
		ArrayList<String> unresolvableDependencies = new ArrayList<String>();
		int loopIndex = 0;
		boolean resolveSuccessful = true;
		IData inputDocument = IDataFactory.create();
		// One input document is shared by all passes, so actions set in earlier passes are sent
		// again in later ones.
		IDataCursor inputDocumentCursor = inputDocument.getCursor();
		IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
		IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);
		// The action persists across iterations. If defaultDependencyAction matches none of the
		// branches below, it stays "" and that empty action is what gets sent.
		String dependencyAction = "";
		log.debug("===>>> Default Dependency Action = " + this.defaultDependencyAction + "<<<===");
		ArrayList<String> dependencies = null;
		if (this.sourceOfTruth == null || "Runtime".equalsIgnoreCase(this.sourceOfTruth)) {
			dependencies = getUnResolvedDependencies(this.defaultDependencyAction);
		}
		if (dependencies == null) {
			return false;
		}
		log.debug("===>>> Dependency Action = " + this.defaultDependencyAction + "<<<===");

		while (dependencies.size() > 0) {
			Iterator<String> iterator = dependencies.iterator();
			while (iterator.hasNext()) {
				String dependency = (String) iterator.next();
				// entries have the form "<dependency>###<type>"
				String type = dependency.substring(dependency.indexOf("###") + 3, dependency.length());
				dependency = dependency.substring(0, dependency.indexOf("###"));
				log.debug("===>>> type = " + type + "<<<======>>> dependencyStr = " + dependency + "<<<===");
				if (this.defaultDependencyAction.equalsIgnoreCase("add")) {
					dependencyAction = "DEPENDENCY_ADD";
				}
				// With "fulladd", Package dependencies get DEPENDENCY_PKG_ADD and all other types
				// get DEPENDENCY_ADD. "add" gives DEPENDENCY_ADD for every type.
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
				IDataUtil.put(inputDocumentCursor, dependency, dependencyAction);
				// The first pass takes a snapshot of the original list. On later passes, anything
				// still unresolved from that snapshot is reported as an error.
				if (loopIndex == 0) {
					unresolvableDependencies = new ArrayList<String>(dependencies);
				}
				// Removing the entry from the snapshot means each dependency is reported at most
				// once. Reassigning dependencies does not affect the iterator, which keeps walking
				// the list it was created from.
				if ((loopIndex > 0) && (unresolvableDependencies.contains(dependency))) {
					XMLReport xmlReport = DeployerUtil.getXmlReport();
					Record record = new Record();
					record.setType("ERROR");
					record.setCategory("dependency");
					record.setDeploymentProject(this.deployerProject.getProjectName());
					record.setDeploymentSet(this.deploymentSetName);
					record.setDeploymentProject(getDeployerProject().getProjectName());
					record.setDeploymentSet(this.deploymentSetName);
					record.setErrorCode(-58L);
					record.setMessage("Error resolving dependency " + dependency + " for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
					xmlReport.addRecordToErrorList(record);
					unresolvableDependencies.remove(dependency);
					dependencies = getUnResolvedDependencies(this.defaultDependencyAction);
					dependencies.remove(dependency);
				}
			}
			try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIDependency", "resolveBundleDependencies", inputDocument);
				IDataCursor resultCursor = result.getCursor();
				String status = IDataUtil.getString(resultCursor, "status");
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw new Exception(message);
				} else {
					// The list is refetched right after the try block, so clearing it here does
					// not end the loop by itself.
					dependencies = null;
				}
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIDependency:resolveBundleDependencies on server " + ServiceUtils.getServer());
				log.error("Error Resolving Dependencies for deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				resolveSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("dependency");
				record.setDeploymentProject(this.deployerProject.getProjectName());
				record.setDeploymentSet(this.deploymentSetName);
				record.setErrorCode(-58L);
				record.setMessage("Error resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-58L);
				record.setMessage("Error resolving dependency for " + getDeploymentSetType() + " set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName()
						+ " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
			// The loop ends only when the server reports no unresolved dependencies. For a
			// recognised action there is no pass limit.
			dependencies = getUnResolvedDependencies(this.defaultDependencyAction);
			loopIndex++;
			// For an unrecognised action, retryCount runs from 0 up to
			// dependencyResolutionRetryCount. With the default of 5, that means six service calls
			// before the error is recorded and the loop breaks.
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
					record.setErrorCode(-58L);
					record.setMessage("No recognizable dependency action set. Cannot resolve dependencies.");
					xmlReport.addRecordToErrorList(record);
					// The report is flushed before exiting so the -58 record is kept.
					if (DeployerSpec.getExitOnError()) {
						ProjectPlanExecutorXMLParser.createXMLReport();
						System.exit(-1);
					}
					break;
				}
			}
		}
		// The success log appears only if no pass failed and the retry limit was not reached.
		if (resolveSuccessful) {
			log.info("Resolved Dependencies for the Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType + " for project " + this.deployerProject.getProjectName());
		}
		inputDocumentCursor.destroy();

		return resolveSuccessful;
	}
}
