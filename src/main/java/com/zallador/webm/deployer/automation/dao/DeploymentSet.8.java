package com.zallador.webm.deployer.automation.dao;

import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ServiceUtils;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.app.b2b.client.ServiceException;
import com.wm.data.BasicIDataCodable;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DeploymentSet {


    private static Logger log = Logger.getLogger(DeploymentSet.class);

    private String deploymentSetName = "";
    private String deploymentSetType = "";

    private String defaultDependencyAction = "";

    private DeployerProject deployerProject = null;

    /**
     * This method fetches the unresolved dependencies within DeploymentSet.
     */

    public ArrayList<String> getUnResolvedDependencies(String dependencyAction) {

        IData[] dependencyArray = null;
        ArrayList<String> dependencySet = new ArrayList<String>();

        log.debug("Getting Unresolved Dependencies for the Deployment Set " + deploymentSetName + " of type "
                + deploymentSetType + " for project " + deployerProject.getProjectName());

        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "projectName", deployerProject.getProjectName());
        IDataUtil.put(inputDocumentCursor, "bundleName", deploymentSetName);
        try {
            IData result = ServiceUtils.executeService("wm.deployer.gui.UIDependency", "getUnresolvedBundleDependencies", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            // A reply with status "Error" is turned into an exception so the generic handler below
            // records the service's own message.
            if (status != null && status.equals("Error")) {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            } else {
                dependencyArray = IDataUtil.getIDataArray(resultCursor, "dependencies");
                IDataCursor dependencyElementCursor;
                for (int i = 0; i < dependencyArray.length; i++) {
                    String parentServerAliasName = "";
                    String serverAliasName;
                    String pluginType;
                    String parentPluginType;
                    dependencyElementCursor = dependencyArray[i].getCursor();
                    parentPluginType = IDataUtil.getString(dependencyElementCursor, "parentPluginName");
                    pluginType = IDataUtil.getString(dependencyElementCursor, "pluginType");
                    String type = IDataUtil.getString(dependencyElementCursor, "type");
                    // Entries without a parent plugin name are treated as coming from the same
                    // plugin as the dependency itself.
                    if (parentPluginType == null) {
                        parentPluginType = pluginType;
                    }
                    parentServerAliasName = IDataUtil.getString(dependencyElementCursor, "parentServerAliasName");
                    serverAliasName = IDataUtil.getString(dependencyElementCursor, "serverAliasName");
                    String referencedPacakgeName = IDataUtil.getString(dependencyElementCursor, "referencedPackageName");

                    // Package-type dependencies under "fulladd" produce one entry for the whole
                    // package. The component fields are left empty, so the entry ends in "$$$" and
                    // no referencedComponents array is read.
                    if (type.equals("Package") && dependencyAction.equals("fulladd")) {
                        String dependencyStr = parentPluginType + "$"
                                + parentServerAliasName + "$" + pluginType
                                + "$" + serverAliasName + "$"
                                + referencedPacakgeName + "$$$";

                        dependencyStr = dependencyStr + "###" + type;
                        log.debug("===>modified dependencyStr = " + dependencyStr + "<===");
                        dependencySet.add(dependencyStr);
                    } else {

                        IData[] referencedComponentsArray = IDataUtil.getIDataArray(dependencyElementCursor, "referencedComponents");
                        for (int j = 0; j < referencedComponentsArray.length; j++) {
                            IDataCursor referencedComponentCursor = referencedComponentsArray[j].getCursor();

                            String referencedComponentName = IDataUtil.getString(referencedComponentCursor, "referencedComponentName");
                            // Spaces are replaced before colons here, and colons before spaces for
                            // the full name below. Neither replacement produces the other
                            // character, so the order does not change the result.
                            String referencedComponentNameStr = referencedComponentName.replaceAll(" ", "+");
                            referencedComponentNameStr = referencedComponentNameStr.replaceAll(":", "%3A");

                            String referencedComponentType = IDataUtil.getString(referencedComponentCursor, "referencedComponentType");
                            // An Unknown component type aborts the whole lookup unless the default
                            // dependency action is "ignore". In that case the component is added
                            // like any other.
                            if (referencedComponentType.equals("Unknown") && !defaultDependencyAction.equalsIgnoreCase("ignore")) {
                                log.error(referencedComponentName
                                        + " dependency is of unknown type. Deployer is unable to verify the type of the Dependency. Please verify if the reported dependency is of valid type or has not been deleted.");
                                XMLReport xmlReport = DeployerUtil.getXmlReport();
                                Record record = new Record();
                                record.setType("ERROR");
                                record.setCategory("dependency");
                                record.setDeploymentProject(deployerProject.getProjectName());
                                record.setDeploymentProject(getDeployerProject().getProjectName());
                                record.setDeploymentSet(deploymentSetName);
                                record.setErrorCode(-58L);
                                record.setMessage(referencedComponentName
                                        + " dependency is of unknown type. Deployer is unable to verify the type of the Dependency. Please verify if the reported dependency is of valid type or has not been deleted.");
                                xmlReport.addRecordToErrorList(record);
                                // The caller receives null, not a partial or empty list, once an
                                // Unknown dependency is found. This lets it tell an aborted lookup
                                // apart from a set with no unresolved dependencies.
                                dependencySet = null;

                                // When exit-on-error is set, the XML report is written first so
                                // the error record just added survives the process exit.
                                if (DeployerSpec.getExitOnError())
                                {
                                    ProjectPlanExecutorXMLParser.createXMLReport();
                                    System.exit(-1);
                                }

                                return dependencySet;
                            }
                            log.debug("Referenced Component Type = " + referencedComponentType);
                            String referenceComponentID = IDataUtil.getString(referencedComponentCursor, "referencedComponentId");
                            String referenceComponentParentID = IDataUtil.getString(referencedComponentCursor, "referencedComponentParentId");

                            String referencedComponentFullName = IDataUtil.getString(referencedComponentCursor, "referencedComponentFullName");
                            if (referencedComponentFullName != null) {
                                referencedComponentFullName = referencedComponentFullName.replaceAll(":", "%3A");
                                referencedComponentFullName = referencedComponentFullName.replaceAll(" ", "+");
                            }
                            String referencedComponentFolder = IDataUtil.getString(referencedComponentCursor, "referencedComponentFolder");
                            // The service may return the literal text "null" for a missing folder.
                            // It is normalised to empty, like a real null, so the record does not
                            // carry the word.
                            if (referencedComponentFolder == null || "null".equals(referencedComponentFolder))
                                referencedComponentFolder = "";
                            log.debug("===> Referenced Component Folder = " + referencedComponentFolder + "<===");
                            log.debug("===> Referenced Component ID = " + referenceComponentID + "<===");
                            log.debug("===> Referenced Component Name = " + referencedComponentName + "<===");
                            log.debug("===> Condition = "
                                    + (parentServerAliasName.equals(serverAliasName) && parentPluginType.equals(pluginType))
                                    + "<===");
                            // Each entry is a single '$'-delimited record: parent plugin, parent
                            // alias, plugin, alias, package, component name, component type,
                            // component ID, folder, parent ID and full name. "###" plus the
                            // dependency type follows it. A name such as "a b:c" is written as
                            // "a+b%3Ac", so spaces and colons from the service never reach the
                            // record. Null fields appear as the text "null".
                            String dependencyStr = parentPluginType + "$"
                                    + parentServerAliasName + "$" + pluginType
                                    + "$" + serverAliasName + "$"
                                    + referencedPacakgeName + "$" + referencedComponentNameStr + "$" + referencedComponentType + "$"
                                    + referenceComponentID + "$" + referencedComponentFolder + "$" + referenceComponentParentID + "$" + referencedComponentFullName;
                            dependencyStr = dependencyStr + "###" + type;

                            dependencySet.add(dependencyStr);
                        }
                    }
                }
            }
            log.info(
                    "Retrieved Unresolved Dependencies for the Deployment Set " + deploymentSetName + " of type " + deploymentSetType + " for project " + deployerProject.getProjectName());
        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer());
            log.error("Error Getting Unresolved Dependencies for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("dependency");
            record.setDeploymentProject(deployerProject.getProjectName());
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentSet(deploymentSetName);
            record.setErrorCode(-58L);
            record.setMessage("Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer());

            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(-1);
            }
        }
        catch (Exception se) {
            log.debug("Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer());
            log.error("Error Getting Unresolved Dependencies for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName() + " : " + se.getMessage());


            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("dependency");
            record.setDeploymentProject(deployerProject.getProjectName());
            record.setDeploymentProject(getDeployerProject().getProjectName());
            record.setDeploymentSet(deploymentSetName);
            record.setErrorCode(-58L);
            record.setMessage(
                    "Error invoking Service wm.deployer.gui.UIDependency:getUnresolvedBundleDependencies on server " + ServiceUtils.getServer() + " : " + se.getMessage());

            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(-1);
            }
        }
        // The input cursor is released on every path that returns normally. The early null return
        // above is the exception and leaves it open.
        inputDocumentCursor.destroy();
        return dependencySet;
    }

    /***
     * This method fetches ID of the TN Doc Type for deployment set.
     */
    public String getTNDocTypeID(String docName, String isAlias) throws ServiceException {
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        IData type = null;
        log.debug("Retrieving TN DOC Id for doc " + docName);
        IDataUtil.put(inputDocumentCursor, "typeName", docName);
        String idStr = "";
        try {
            IData result = ServiceUtils.executeServiceOnServerAlias("wm.tn.doctype", "view", isAlias, inputDocument);
            IDataCursor resultCursor = result.getCursor();
            Object tempType = IDataUtil.get(resultCursor, "type");
            // Only a BasicIDataCodable value is unwrapped. Any other value leaves the ID empty
            // instead of failing.
            if (tempType instanceof BasicIDataCodable) {
                BasicIDataCodable bic = (BasicIDataCodable) tempType;
                type = bic.getIData();
                IDataCursor typeCursor = type.getCursor();
                idStr = IDataUtil.getString(typeCursor, "TypeID");
                log.debug("Retrieved TN DOC Id for doc " + docName);

                typeCursor.destroy();

            }
            resultCursor.destroy();


        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.tn.doctype:view on server " + ServiceUtils.getServer());
            log.error("Error getting Id of TN Doc Type " + docName + "for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());

            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(-1);
            }
        }
        inputDocumentCursor.destroy();
        return idStr;
    }

    /**
     * This method fetches ID of the TN Profile for deployment set.
     */
    public String[] getTNProfileID(String profile, String isAlias) throws ServiceException {

        // Both slots stay null when no profile matches or the service call fails. The caller
        // always gets a non-null array of length 2.
        String profileElements[] = new String[2];
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        log.debug("Retrieving Profile ID of profile " + profile);
        int i = 0;
        try {

            IData result = ServiceUtils.executeServiceOnServerAlias("wm.tn.profile", "getProfileSummaries", isAlias, inputDocument);
            IDataCursor resultCursor = result.getCursor();
            IData[] profiles = IDataUtil.getIDataArray(resultCursor, "profiles");

            for (i = 0; i < profiles.length; i++) {
                IDataCursor profileCursor = profiles[i].getCursor();

                String profileName = IDataUtil.getString(profileCursor, "CorporationName");
                // The match is exact and case-sensitive. Later profiles with the same corporation
                // name are never examined.
                if (profileName.equals(profile)) {
                    profileElements[0] = IDataUtil.getString(profileCursor, "ProfileID");
                    profileElements[1] = IDataUtil.getString(profileCursor, "OrgUnit");

                    break;
                }

            }
            resultCursor.destroy();
            log.debug("Retrieved Profile ID of profile " + profile);

        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.tn.profile:getProfileSummaries on server " + ServiceUtils.getServer());
            log.error("Error getting Id of TN Profile " + profile + "for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());

            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(-1);
            }
        }
        inputDocumentCursor.destroy();
        return profileElements;
    }

    /**
     * This method fetches ID of the TN Agreement for profile.
     */
    public String getTNAgreementID(String profileFrom, String profileTo, String agreementName, String isAlias) {

        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        String idStr = "";
        log.debug("Retrieving Agreement ID of Agreement " + agreementName + " between parties " + profileFrom + " and " + profileTo);
        // The sender, receiver and agreement name are passed as given. Resolving profile names to
        // IDs is left to the caller.
        IDataUtil.put(inputDocumentCursor, "senderID", profileFrom);
        IDataUtil.put(inputDocumentCursor, "receiverID", profileTo);
        IDataUtil.put(inputDocumentCursor, "agreementID", agreementName);
        try {
            IData result = ServiceUtils.executeServiceOnServerAlias("wm.tn.tpa", "getTPA", isAlias, inputDocument);
            IDataCursor resultCursor = result.getCursor();
            IData tpa = IDataUtil.getIData(resultCursor, "tpa");
            IDataCursor tpaCursor = tpa.getCursor();
            idStr = IDataUtil.getString(tpaCursor, "tpaID");
            log.debug("Retrieved Agreement ID of Agreement " + agreementName + " between parties " + profileFrom + " and " + profileTo);
            resultCursor.destroy();
        } catch (com.wm.app.b2b.client.ServiceException se) {
            log.debug("Error invoking Service wm.tn.tpa:getTPA on server " + ServiceUtils.getServer());
            log.error("Error getting Id of TN Agreement " + agreementName + "for deployment set " + deploymentSetName + " in Project " + deployerProject.getProjectName());
            if (DeployerSpec.getExitOnError()) {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(-1);
            }
        }
        inputDocumentCursor.destroy();
        return idStr;
    }
}
