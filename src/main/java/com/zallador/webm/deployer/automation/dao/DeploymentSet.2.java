package com.zallador.webm.deployer.automation.dao;

import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ServiceElements;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DeploymentSet {
	private static Logger log = Logger.getLogger(DeploymentSet.class);
	private String deploymentSetName = "";
	private String deploymentSetType = "";
	ArrayList<String> ports = new ArrayList<String>();
	/**
	 * Each source alias maps to a list of ServiceElements, despite the raw ArrayList type.
	 */
	Hashtable<String, ArrayList> flowServicesList = new Hashtable<String, ArrayList>();
	Hashtable<String, ArrayList> flowServicesSelectedAllList = new Hashtable<String, ArrayList>();
	ArrayList<String> users = new ArrayList<String>();
    /**
     * Every public add method reads the project name from this, so it must be set before any of
     * them runs.
     */
    private DeployerProject deployerProject = null;

    public boolean addPortsToDeletionSet(){
    	boolean addSuccessful = true;
    	IData inputDocument = IDataFactory.create();
	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
	    // With no ports, no service call is made and the method returns true.
	    if(ports.size() > 0){
	    	log.debug("Adding Ports to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
		    String portStrXML = "";
		    for(Iterator iterator = ports.iterator();iterator.hasNext();){
	    		String portStr = (String)iterator.next();
	    		// Each port is its own key with the value "PORT_INCL", so duplicate port strings
	    		// collapse into one entry.
	    		IDataUtil.put(inputDocumentCursor, portStr, "PORT_INCL");
	    		// New entries are put in front of the list, so ports p1 then p2 give "p2,p1,",
	    		// with a trailing comma. The string is only used in report messages.
	    		portStrXML = portStr + "," +portStrXML ;
	    	}
		    try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundlePortList", inputDocument);
				IDataCursor resultCursor = result.getCursor();			
				String status = IDataUtil.getString(resultCursor, "status");
				// A reply with status "Error" is turned into an exception and handled by the
				// generic catch below. A null status is treated as success.
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw new Exception(message);
				}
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
				record.setErrorCode(-35);
				record.setMessage("Error adding ports " + portStrXML + " to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				// The XML report is written before exiting, so the error record just added reaches
				// the report even though the JVM stops here.
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			} catch (Exception se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePortList on server " + ServiceUtils.getServer());
				log.error("Error adding ports to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName() + " : " + se.getMessage());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-35);
				record.setMessage("Error adding ports " + portStrXML + " to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				// The report is flushed before System.exit. Without that, records gathered so far
				// would be lost.
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
	    }
    	
	    inputDocumentCursor.destroy();
	    return addSuccessful;
    }
    
    public void addPortToPortsList(String portStr){
    	ports.add(portStr);
    }
    
    
    /**
     * Returns true only when every package call under every alias succeeded, or when there was
     * nothing to send.
     */
    public boolean addServicesToDeploymentSet(){
    	boolean addSuccessful = true;
    	
	    // An empty map means no calls and a true result.
	    if(flowServicesList.size() > 0){
	 	    for(Iterator iterator = flowServicesList.keySet().iterator();iterator.hasNext();){
		    	String sourceServerAlias = (String)iterator.next();
		    	
		    	ArrayList<ServiceElements> servicesList = (ArrayList)flowServicesList.get(sourceServerAlias);
		    	// This may be null when no service under this alias was selected in full; the
		    	// invoked method checks for that before using it.
		    	List<ServiceElements> servicesSelectedAllList = flowServicesSelectedAllList.get(sourceServerAlias);
		    	if(servicesList.size() > 0){
		    		// group the services by package; the service is invoked once per package
		    		Map<String,ArrayList> packageServicesMap = new HashMap();
		    		for(Iterator iterator2 = servicesList.iterator();iterator2.hasNext();){
			    		ServiceElements serviceElements = (ServiceElements)iterator2.next();
			    		String packageName = serviceElements.getPackageName();
			    		if(packageServicesMap.get(packageName) == null){
			    			ArrayList list = new ArrayList();
			    			list.add(serviceElements);
			    			packageServicesMap.put(packageName, list);
			    		}else{
			    			packageServicesMap.get(packageName).add(serviceElements);
			    		}
			    	}
		    		Set<String> packages = packageServicesMap.keySet();
		    		for(Iterator iterator2 = packages.iterator();iterator2.hasNext();){
		    			String packageName = (String)iterator2.next();
		    			// The && short-circuits. Once one package call returns false, the calls
		    			// for the remaining packages of this alias and of later aliases are
		    			// skipped, and the method returns false.
		    			addSuccessful = addSuccessful && invokeServiceToAddServicesToDeploymentSet(packageServicesMap.get(packageName), sourceServerAlias, packageName,servicesSelectedAllList);
		    		}
		    	}		    	
		    }
	    }
	    return addSuccessful;
    }
 
    private boolean invokeServiceToAddServicesToDeploymentSet(List<ServiceElements> servicesList, String sourceServerAlias,String packageName, List<ServiceElements> servicesSelectedAllList){
    	boolean addSuccessful = true;
    	IData inputDocument = IDataFactory.create();
 	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
    	IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
	    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
	    IDataUtil.put(inputDocumentCursor,"serverAliasName",sourceServerAlias);
	    IDataUtil.put(inputDocumentCursor, "packageName", packageName);
	    if(servicesList != null && servicesList.size() > 0){
		    for(Iterator iterator2 = servicesList.iterator();iterator2.hasNext();){
		    	ServiceElements serviceElements = (ServiceElements)iterator2.next();
		    	// Each component is sent as its own key, "assetName$assetType", with the value
		    	// "COMPONENT_INCL". If two services produce the same key, the put replaces the
		    	// earlier entry instead of adding a second one.
		    	IDataUtil.put(inputDocumentCursor, serviceElements.getAssetName() + "$" + serviceElements.getAssetType(), "COMPONENT_INCL");
		    	if(servicesSelectedAllList != null){
		    		// Membership is decided by the equals method of ServiceElements. The same
		    		// object added through both add methods always matches.
		    		if(servicesSelectedAllList.contains(serviceElements)){
		    			// Adds an extra "Folder" entry beside the service's own COMPONENT_INCL
		    			// entry, so the folder is included along with the single component.
		    			IDataUtil.put(inputDocumentCursor, createSelectedAllToken(serviceElements.getAssetName() + "$" + serviceElements.getAssetType()), "Folder");
		    		}
		    	}
		    }
	    }
	    // The cursor is released here, before the call; the document itself is still passed to the
	    // service.
	    inputDocumentCursor.destroy();
	    try {
			IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleISComponentList", inputDocument);
			IDataCursor resultCursor = result.getCursor();			
			String status = IDataUtil.getString(resultCursor, "status");
			// A reply with status "Error" is turned into an exception, so it goes through the same
			// reporting path as a thrown failure. A missing status counts as success.
			if (status != null && status.equals("Error")) {
				String message = IDataUtil.getString(resultCursor, "message");
				throw new Exception(message);
			}
			log.info("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("INFO");
			record.setMessage("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for Source Server Alias " +  sourceServerAlias);
			xmlReport.addRecordToInfoList(record);
		} catch (ServiceException se) {
			log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleISComponentList on server " + ServiceUtils.getServer());
			log.error("Error adding services to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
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
			// The report is written first so the run's records survive the forced exit.
			if(DeployerSpec.getExitOnError()){
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(-1);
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
				System.exit(-1);
			}
		}
    	return addSuccessful;
    }
    
    /**
     * Builds the key that marks a service's folder as selected in full. Only the part before the
     * first colon is kept. For example, "a.b:svc$flow" gives "a.b$Folderselectedall". A string
     * with no colon is kept whole and gets the suffix.
     */
    private String createSelectedAllToken(String serviceStr){
    	String[] serviceParts = serviceStr.split(":");
    	return serviceParts[0] + "$Folderselectedall";
    }
    
    public boolean addServicesToDeletionSet(){
    	boolean addSuccessful = true;
	    if(flowServicesList.size() > 0){
	    	 for(Iterator iterator = flowServicesList.keySet().iterator();iterator.hasNext();){
		    	String sourceServerAlias = (String)iterator.next();
		    	// A fresh input document per source alias, so entries from one alias never leak
		    	// into the call for the next.
		    	IData inputDocument = IDataFactory.create();
	     	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
	     	    IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
			    IDataUtil.put(inputDocumentCursor,"serverAliasName",sourceServerAlias);
		    	ArrayList<String> servicesList = (ArrayList)flowServicesList.get(sourceServerAlias);
		    	// The service is only invoked when this alias has at least one service; otherwise
		    	// nothing is sent for it.
		    	if(servicesList.size() > 0){
				    for(Iterator iterator2 = servicesList.iterator();iterator2.hasNext();){
				    	ServiceElements serviceElements = (ServiceElements)iterator2.next();
				    	// The single "packageName" key is put again on every pass, so the last
				    	// service in the list sets the package that is sent.
				    	IDataUtil.put(inputDocumentCursor, "packageName", serviceElements.getPackageName());
				    	IDataUtil.put(inputDocumentCursor, serviceElements.getAssetName() + "$" + serviceElements.getAssetType(), "COMPONENT_INCL");
				    }
				    try {
						IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleISComponentList", inputDocument);
						IDataCursor resultCursor = result.getCursor();			
						String status = IDataUtil.getString(resultCursor, "status");
						if (status != null && status.equals("Error")) {
							String message = IDataUtil.getString(resultCursor, "message");
							throw new Exception(message);
						}
						log.info("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
						XMLReport xmlReport = DeployerUtil.getXmlReport();
						Record record = new Record();
						record.setType("INFO");
						record.setMessage("Added IS Components to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " for Source Server Alias " +  sourceServerAlias);
						xmlReport.addRecordToInfoList(record);
					} catch (ServiceException se) {
						log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleISComponentList on server " + ServiceUtils.getServer());
						log.error("Error adding services to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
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
						// The report is written before the process ends.
						if(DeployerSpec.getExitOnError()){
							ProjectPlanExecutorXMLParser.createXMLReport();
							System.exit(-1);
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
							System.exit(-1);
						}
					}
		    	}
		    	// Destroyed once per alias, after that alias's call has finished.
		    	inputDocumentCursor.destroy();
		    }
	    }
	    return addSuccessful;
    }
    
    public void addServicesToServicesList(ServiceElements serviceElements){
		// Lists are keyed by source alias. The list is created on first use and put back each
		// time, so a new alias gets its own entry.
		ArrayList serviceListForSourceAlias = flowServicesList.get(serviceElements.getSrcAlias());
		if(serviceListForSourceAlias == null){
			serviceListForSourceAlias = new ArrayList();
		}
		serviceListForSourceAlias.add(serviceElements);
		flowServicesList.put(serviceElements.getSrcAlias(), serviceListForSourceAlias);
    }
    
    /**
     * Only services flagged as selected in full are stored. For others, nothing is added and the
     * map is left unchanged.
     */
    public void addSelectedAllServicesToServicesList(ServiceElements serviceElements){
		ArrayList serviceListForSourceAlias = flowServicesSelectedAllList.get(serviceElements.getSrcAlias());
		if(serviceListForSourceAlias == null){
			serviceListForSourceAlias = new ArrayList();
		}
		if(serviceElements.isSelectedAllInput()){
			serviceListForSourceAlias.add(serviceElements);
			flowServicesSelectedAllList.put(serviceElements.getSrcAlias(), serviceListForSourceAlias);
		}
	
    }
    
    public boolean addUsersToDeploymentSet(){
    	boolean addSuccessful = true;
    	IData inputDocument = IDataFactory.create();
	    IDataCursor inputDocumentCursor = inputDocument.getCursor();
	    String userXMLStr = "";
	    // With no users, nothing is sent and the method reports success.
	    if(users.size() > 0){
	    	log.debug("Adding Users to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
		    IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);
		    for(Iterator iterator = users.iterator();iterator.hasNext();){
		    	String userStr = (String)iterator.next();
	    		// Names are put in front, so users u1 then u2 give "u2,u1,". The string feeds only
	    		// the report text.
	    		userXMLStr =userStr + "," + userXMLStr;
	    		IDataUtil.put(inputDocumentCursor, userStr, "USER_INCL");
	    	}	    
	    			    
		    try {
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleUserList", inputDocument);
				IDataCursor resultCursor = result.getCursor();			
				String status = IDataUtil.getString(resultCursor, "status");
				// A reply with status "Error" is rethrown as an exception with the service's
				// message. A null status counts as success.
				if (status != null && status.equals("Error")) {
					String message = IDataUtil.getString(resultCursor, "message");
					throw new Exception(message);
				}
				log.info("Added Users to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Users " + userXMLStr + " to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			} catch (ServiceException se) {
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleUserList on server " + ServiceUtils.getServer());
				log.error("Error adding users to deployment set " + deploymentSetName + " in Project " +  deployerProject.getProjectName());
				addSuccessful = false;
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-38);
				record.setMessage("Error adding IS Components " + userXMLStr + " to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);
				// The report is written before the process stops.
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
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
				record.setErrorCode(-38);
				record.setMessage("Error adding IS Components " + userXMLStr + " to Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " +  deployerProject.getProjectName() + " : " + se.getMessage());
				xmlReport.addRecordToErrorList(record);
				// The report is created first so the error record is not lost on exit.
				if(DeployerSpec.getExitOnError()){
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}	
	    }
	    inputDocumentCursor.destroy();
    return addSuccessful;
}
}
