/*
 * Holds one deployment map's name, description, owning project and queued mapping rows, and pushes
 * them to a deployer server through ServiceUtils.executeService. create() adds the map set to the
 * project and delete() removes it. addMappingsToMap() walks the queued rows and hands
 * comma-separated alias lists to the server-alias and target-group methods. Every remote call
 * builds an IData input and treats a returned "status" of "Error" as a failure. Each outcome is
 * recorded as an INFO or ERROR Record in the XMLReport from DeployerUtil; on failure with
 * DeployerSpec.getExitOnError() set, the report is written and the JVM exits with EXITONERRORCODE.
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

import org.apache.log4j.Logger;

public class DeploymentMap {
 
    private static Logger log = Logger.getLogger(DeploymentMap.class);
    
//  Attributes  
	
    private String deploymentMapName = "";  
    private String deploymentMapDescription = "";
    /**
     * Each entry is a String array read by addMappingsToMap. Index 0 is the bundle name, index 1
     * an optional comma-separated server alias list and index 2 an optional comma-separated group
     * alias list. An array shorter than two elements contributes nothing.
     */
    private ArrayList<String[]> mapSetMapping = new ArrayList<String[]>();
    /**
     * Starts as null, and every remote method reads its project name without a check, so
     * setDeployerProject must be called before create, delete or any add method, or they throw
     * NullPointerException.
     */
    private DeployerProject deployerProject = null;
    
 //Encapsulation
    
    public String getDeploymentMapName() {
        return deploymentMapName;
    }
    public void setDeploymentMapName(String deploymentMapName) {
        this.deploymentMapName = deploymentMapName;
    }
    public String getDeploymentMapDescription() {
        return deploymentMapDescription;
    }
    public void setDeploymentMapDescription(String deploymentMapDescription) {
        this.deploymentMapDescription = deploymentMapDescription;
    }
    public DeployerProject getDeployerProject() {
        return deployerProject;
    }
    public void setDeployerProject(DeployerProject deployerProject) {
        this.deployerProject = deployerProject;
    }
    /**
     * Rows are kept in the order added, and addMappingsToMap sends them to the server in that same
     * order.
     */
    public void addElementToMapSetMapping(String[] mapSetMappingElements) {
        mapSetMapping.add(mapSetMappingElements);
    }

//Methods
    public boolean create() {

        // Starts true and is cleared only inside a catch, so the result is false exactly when the
        // call threw or the server answered with status "Error".
        boolean createSuccessful = true;

        // The map set is identified on the server by projectName plus mapSetName; the description
        // travels with it so the new map set carries it from the start.
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        
        IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
        IDataUtil.put(inputDocumentCursor, "mapSetName", deploymentMapName);
        IDataUtil.put(inputDocumentCursor, "mapSetDescription", deploymentMapDescription);
        
        log.info("Creating Deployment Map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
        
        try {
            
            // The call goes to the server that ServiceUtils.getServer() reports in the debug logs
            // below; a ServiceException from the invocation itself lands in the first catch.
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITarget", "addMapSetToProject", inputDocument);

            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            // Only the exact value "Error" counts as failure; a missing status or any other value
            // is taken as success. The error is rethrown as a plain Exception so it reaches the
            // generic catch with the server's message.
            if (status != null && (status.equals("Error"))) {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }
            
            // Reached only after a non-error reply, so an INFO record in the shared report means
            // the server accepted the map set.
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");           
            record.setMessage("Successfully created map " + deploymentMapName + " in project " + deployerProject.getProjectName());
            log.info("Successfully created Deployment Map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
            xmlReport.addRecordToInfoList(record);
        } catch (ServiceException se) {   
            log.debug("Error invoking Service wm.deployer.gui.UITarget:addMapSetToProject on server " + ServiceUtils.getServer());
            log.error("Error creating deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
            createSuccessful = false; 
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentMap(deploymentMapName);
            record.setErrorCode(ErrorCode.ERROR_CREATING_MAP);           
            record.setMessage("Error creating map " + deploymentMapName + " in Project " + getDeployerProject().getProjectName());
            xmlReport.addRecordToErrorList(record);
            // The report is written before System.exit because the JVM stops here; the cursor
            // cleanup and return at the end of the method are never reached on this path.
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        } catch(Exception se){
            log.debug("Error invoking Service wm.deployer.gui.UITarget:addMapSetToProject on server " + ServiceUtils.getServer());
            log.error("Error creating deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
            createSuccessful = false; 
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentMap(deploymentMapName);
            record.setErrorCode(ErrorCode.ERROR_CREATING_MAP);           
            record.setMessage("Error creating map " + deploymentMapName + " in Project " + getDeployerProject().getProjectName() + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        
        // Runs on every path that does not exit, after either the try or a catch has finished.
        inputDocumentCursor.destroy();
        return createSuccessful;
    }
    
    public boolean delete(){

        // Uses the same success flag, status check, report and exit pattern as create, but sends
        // only projectName and mapSetName and reports ERROR_DELETING_MAP on failure.
        boolean deleteSuccessful = true;
        
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
        IDataUtil.put(inputDocumentCursor, "mapSetName", deploymentMapName);
        
        try {
            // A status of "Error" is rethrown as a plain Exception and handled by the generic
            // catch, as in create.
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITarget", "removeMapSetFromProject", inputDocument);

            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            if (status != null && (status.equals("Error"))) {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }
            
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");           
            record.setMessage("Successfully deleted map " + deploymentMapName+ " in project " + deployerProject.getProjectName());
            xmlReport.addRecordToInfoList(record);
        } catch (ServiceException se) {      
            log.debug("Error invoking Service wm.deployer.gui.UITarget:removeMapSetFromProject on server " + ServiceUtils.getServer());
            log.error("Error deleting deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
            deleteSuccessful = false;  
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentMap(deploymentMapName);
            record.setErrorCode(ErrorCode.ERROR_DELETING_MAP);           
            record.setMessage("Error deleting map " + deploymentMapName + " in Project " + getDeployerProject().getProjectName());
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        } catch (Exception se){
            log.debug("Error invoking Service wm.deployer.gui.UITarget:removeMapSetFromProject on server " + ServiceUtils.getServer());
            log.error("Error deleting deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName()+ " : " + se.getMessage());
            deleteSuccessful = false;  
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentMap(deploymentMapName);
            record.setErrorCode(ErrorCode.ERROR_DELETING_MAP);           
            record.setMessage("Error deleting map " + deploymentMapName + " in Project " + getDeployerProject().getProjectName() + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();
        return deleteSuccessful;
    }


    /**
     * This method sends all aliases in one call under bundleName. Entries starting with the
     * logical server prefix lose that prefix and are marked as logical server aliases. Empty
     * entries are skipped; null entries are not checked and would throw before the service call.
     */
    public boolean addServerAliasesToDeploymentMap(ArrayList<String> serverAliasList, String bundleName){

        // Result follows the same rule as create: false only after a thrown service error or an
        // "Error" status.
        boolean addSuccessful = true;
        
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        
        // The fixed keys come first; each alias is then added as its own key in the same document,
        // with its alias type as the value, so one service call carries the whole list.
        IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
        IDataUtil.put(inputDocumentCursor, "mapSetName", deploymentMapName);
        IDataUtil.put(inputDocumentCursor, "bundleName", bundleName);
        IDataUtil.put(inputDocumentCursor, "mapSetDescription", deploymentMapDescription);

        Iterator iterator = serverAliasList.iterator();
        
        while (iterator.hasNext()) {
            String serverAlias = (String) iterator.next();
            // Empty entries, as from an empty alias element, are skipped like empty groups.
            if("".equals(serverAlias)){
                continue;
            }
            // The test uses the prefix without its trailing underscore, but the cut assumes the
            // 21-character "LOGICAL_SERVER_ALIAS_". For example, "LOGICAL_SERVER_ALIAS_dev1" gives
            // indexOf 0, start 0+21=21, and key "dev1".
            if(serverAlias.startsWith("LOGICAL_SERVER_ALIAS")){
                // strip the "LOGICAL_SERVER_ALIAS_" prefix
                serverAlias=serverAlias.substring(serverAlias.indexOf("LOGICAL_SERVER_ALIAS_")+21, serverAlias.length());
                IDataUtil.put(inputDocumentCursor, serverAlias, "LOGICAL_SERVER_ALIAS");
                continue;
            }
            // Anything without the prefix, including names with leading spaces left by a comma
            // split, is sent unchanged as a plain server alias.
            IDataUtil.put(inputDocumentCursor, serverAlias, "SERVER_ALIAS");
        }
        
        try {
            // The server alias call goes to the UITarget service group; the group method below
            // uses UITargetGroup instead.
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITarget", "addMapsToSet", inputDocument);

            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            if (status != null && (status.equals("Error"))) {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }
            
            // One INFO record covers the whole alias list for this bundle, not one record per
            // alias.
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");           
            record.setMessage("Added server aliases to the deployment map " + deploymentMapName + " in the project " + deployerProject.getProjectName());
            xmlReport.addRecordToInfoList(record);
        } catch (ServiceException se) {   
            log.debug("Error invoking Service wm.deployer.gui.UITarget:addMapsToSet on server " + ServiceUtils.getServer());
            log.error("Error adding server aliases to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
            addSuccessful = false; 
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentMap(deploymentMapName);
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setErrorCode(ErrorCode.ERROR_ADDING_SERVER_ALIAS_TO_MAP);           
            record.setMessage("Error adding server aliases to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        } catch(Exception se){
            log.debug("Error invoking Service wm.deployer.gui.UITarget:addMapsToSet on server " + ServiceUtils.getServer());
            log.error("Error adding server aliases to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
            addSuccessful = false; 
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentMap(deploymentMapName);
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setErrorCode(ErrorCode.ERROR_ADDING_SERVER_ALIAS_TO_MAP);           
            record.setMessage("Error adding server aliases to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        
        inputDocumentCursor.destroy();
        return addSuccessful;
}      
    /**
     * Mirrors the server alias method for target groups, sending each group name as a key whose
     * value is LOGICAL_GROUP_ALIAS or TARGET_GROUP_ALIAS. Unlike the server method, null entries
     * are skipped here as well as empty ones. Its errors are caught and reported, just as in the
     * server method.
     */
    public boolean addTargetGroupToDeploymentMap(ArrayList<String> groupAliasList, String bundleName) throws ServiceException{

        boolean addSuccessful = true;
        
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        
        IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
        IDataUtil.put(inputDocumentCursor, "mapSetName", deploymentMapName);
        IDataUtil.put(inputDocumentCursor, "bundleName", bundleName);
        IDataUtil.put(inputDocumentCursor, "mapSetDescription", deploymentMapDescription);
        
        Iterator iterator = groupAliasList.iterator();
        
        while (iterator.hasNext()) {
            String groupAlias = (String) iterator.next();
            if(groupAlias!=null && !"".equals(groupAlias)){
                // The cut assumes the 20-character "LOGICAL_GROUP_ALIAS_". For example,
                // "LOGICAL_GROUP_ALIAS_east" gives start 0+20=20 and key "east".
                if(groupAlias.startsWith("LOGICAL_GROUP_ALIAS")){
                    // strip the "LOGICAL_GROUP_ALIAS_" prefix
                    groupAlias=groupAlias.substring(groupAlias.indexOf("LOGICAL_GROUP_ALIAS_")+20, groupAlias.length());
                    IDataUtil.put(inputDocumentCursor, groupAlias, "LOGICAL_GROUP_ALIAS");
                    continue;
                }
                IDataUtil.put(inputDocumentCursor, groupAlias, "TARGET_GROUP_ALIAS");
             }
        }
        
        try {
            // Sent under the project, map set and bundle names set above, in a single call for all
            // groups.
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "addTargetGroupsInSet", inputDocument);

            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            if (status != null && (status.equals("Error"))) {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }
            
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");           
            record.setMessage("Added server aliases to the deployment map " + deploymentMapName + " in the project " + deployerProject.getProjectName());
            xmlReport.addRecordToInfoList(record);
        } catch (ServiceException se) {
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:addTargetGroupsInSet on server " + ServiceUtils.getServer());
            log.error("Error adding target group to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
            addSuccessful = false; 
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentMap(deploymentMapName);
            record.setErrorCode(-67L);           
            record.setMessage("Error adding target group to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName());
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        } catch(Exception se){
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:addTargetGroupsInSet on server " + ServiceUtils.getServer());
            log.error("Error adding target group to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
            addSuccessful = false; 
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("projectError");
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentMap(deploymentMapName);
            record.setErrorCode(-67L);           
            record.setMessage("Error adding target group to deployment map " + deploymentMapName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        
        inputDocumentCursor.destroy();
        return addSuccessful;
    }
    /**
     * Each row can trigger up to two remote calls, a server alias call and then a group call, both
     * under the row's bundle name at index 0. If exit-on-error is set, a failing call ends the
     * process before later rows are sent.
     */
    public boolean addMappingsToMap() throws ServiceException{

        boolean addSuccessful = true;
        
        Iterator iterator = mapSetMapping.iterator();
        
        while (iterator.hasNext()) {
            String mappingElements[]= (String[]) iterator.next();
            // Worked example: row {"b1", "s1,LOGICAL_SERVER_ALIAS_d", "g1"} sends [s1,
            // LOGICAL_SERVER_ALIAS_d] under b1, then [g1] under b1. A row {"b1"} sends nothing.
            if(mappingElements.length>=2) {
               ArrayList<String> serverAliasList = new ArrayList<String>();
               if(mappingElements[1]!=null && !mappingElements[1].equals("")){
                   // split does not trim, so "s1, s2" yields " s2" with a leading space. "s1,,s2"
                   // yields an empty middle entry, which the add method skips, and trailing empty
                   // pieces are dropped by split itself.
                   String serverAliasListArray[]= mappingElements[1].split(",");
                   for(int i=0; i<serverAliasListArray.length; i++){  
                       serverAliasList.add(serverAliasListArray[i]);
                   }
                   // The call is written before && so it always runs; with addSuccessful first,
                   // one earlier failure would short-circuit and skip every later server call.
                   addSuccessful = addServerAliasesToDeploymentMap(serverAliasList, mappingElements[0])&&addSuccessful;
               }
            }
            // Checked independently of index 1, so a row whose server list is empty still sends
            // its group list.
            if(mappingElements.length>=3) {
               ArrayList<String> groupAliasList = new ArrayList<String>();
               if(mappingElements[2]!=null && !mappingElements[2].equals("")){
                   String groupAliasListArray[]= mappingElements[2].split(",");
                   for(int i=0; i<groupAliasListArray.length; i++){  
                       groupAliasList.add(groupAliasListArray[i]);
                   }
                   // Same ordering as the server call: the group call always runs, and any failure
                   // leaves addSuccessful false for the rest of the loop.
                   addSuccessful = addTargetGroupToDeploymentMap(groupAliasList, mappingElements[0])&&addSuccessful;
               }
            }
        
        }
        // True only if every call made succeeded. An empty mapping list makes no calls and returns
        // true.
        return addSuccessful;
    }   
    
    
}
