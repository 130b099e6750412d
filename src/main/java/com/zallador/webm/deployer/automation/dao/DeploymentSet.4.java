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

    /**
     * Group names in the order they were added. They are sent together by the group methods.
     */
    ArrayList<String> groups = new ArrayList<String>();
    ArrayList<String> packagesList = new ArrayList<String>();
    ArrayList<String> filesList = new ArrayList<String>();

    private DeployerProject deployerProject = null;

    /**
     * Only fills packagesList. None of the methods in this class send it to the server.
     */
    public void addPackageToPackagesList(String pacakgeStr) {
        packagesList.add(pacakgeStr);
    }

    /**
     * Sends each entry of filesList to the server in its own updateBundleFileList call, reusing
     * one input document. Returns true when filesList is empty (no call is made) or when every
     * call succeeds. A failed file does not stop the loop: the remaining files are still sent and
     * the method returns false. deployerProject must be non-null whenever filesList has entries.
     */
    public boolean addFilesToDeploymentSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        if (filesList.size() > 0) {

            log.debug("Adding Files to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = filesList.iterator();

            while (iterator.hasNext()) {

                // each entry has the form "topDir@@file"
                String tempStr = (String) iterator.next();
                String[] fileStrParts = tempStr.split("@@");

                // topDir is overwritten on each pass, so every call carries only the top directory
                // of its own entry.
                IDataUtil.put(inputDocumentCursor, "topDir", fileStrParts[0]);
                // The file path itself is the key and "FILE_INCL" is its value. Only one such key
                // is present per call because of the removal at the end of the loop.
                IDataUtil.put(inputDocumentCursor, fileStrParts[1], "FILE_INCL");

                try {

                    IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleFileList", inputDocument);
                    IDataCursor resultCursor = result.getCursor();

                    String sStatus = IDataUtil.getString(resultCursor, "status");

                    if (sStatus != null && sStatus.equals("Error")) {
                        String errorMsg = IDataUtil.getString(resultCursor, "message");
                        // An "Error" status is turned into an exception so that it reaches the
                        // generic catch below. There it is reported with the server's message and
                        // error code -44. A null status counts as success.
                        throw new Exception (errorMsg);
                    }

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("INFO");
                    record.setMessage("Successfully added file " + tempStr + " to " +
                            "Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                            " for project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToInfoList(record);


                } catch (ServiceException se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    // -44 marks a file failure for a deployment set. The other methods use -45 for
                    // deletion-set files, -46 for deployment-set groups and -47 for deletion-set
                    // groups.
                    record.setErrorCode(-44L);
                    record.setMessage("Error adding File " + tempStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToErrorList(record);

                    // The XML report is written before System.exit(-1), so the records gathered so
                    // far, including this error, are not lost when the run stops on the first
                    // failure.
                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        System.exit(-1);
                    }
                } catch (Exception se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    record.setErrorCode(-44L);
                    record.setMessage("Error adding File " + tempStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    xmlReport.addRecordToErrorList(record);

                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        System.exit(-1);
                    }
                }

                // The file path was added as a key, so it has to be removed before the next file.
                // If it stays, the next call would send this file again along with the new one.
                // This runs after both catch blocks, so it also happens after a failure, unless
                // the process has exited.
                IDataUtil.remove(inputDocumentCursor, fileStrParts[1]);
                IDataUtil.remove(inputDocumentCursor, "topDir");
            }

            // The summary is logged only if no file failed. Each failure has already logged and
            // reported itself.
            if (addSuccessful) {
                log.info("Added Files to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());
            }
        }
        // The cursor is destroyed on every path that returns, including when filesList is empty.
        inputDocumentCursor.destroy();
        return addSuccessful;
    }

    /**
     * Calls the same service with the same keys and value as addFilesToDeploymentSet. Only the
     * wording of the messages and the error code (-45) differ. The same rules apply: one call per
     * file, continue after a failure, and true when filesList is empty.
     */
    public boolean addFilesToDeletionSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();

        if (filesList.size() > 0) {

            log.debug("Adding Files to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = filesList.iterator();

            while (iterator.hasNext()) {

                // each entry has the form "topDir@@file"
                String tempStr = (String) iterator.next();
                // Expects an entry of the form "topDir@@file". Part 0 is the top directory and
                // part 1 is the file key.
                String[] fileStrParts = tempStr.split("@@");

                IDataUtil.put(inputDocumentCursor, "topDir", fileStrParts[0]);
                IDataUtil.put(inputDocumentCursor, fileStrParts[1], "FILE_INCL");

                try {

                    IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleFileList", inputDocument);
                    IDataCursor resultCursor = result.getCursor();

                    String sStatus = IDataUtil.getString(resultCursor, "status");

                    if (sStatus != null && sStatus.equals("Error")) {
                        String errorMsg = IDataUtil.getString(resultCursor, "message");
                        throw new Exception (errorMsg);
                    }

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("INFO");
                    record.setMessage("Successfully added files " + tempStr + " to " +
                            "Deletion Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                            " for project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToInfoList(record);


                } catch (ServiceException se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    record.setErrorCode(-45L);
                    record.setMessage("Error adding File " + tempStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                    xmlReport.addRecordToErrorList(record);

                    // The report is written first so that the error record just added survives
                    // System.exit(-1).
                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        System.exit(-1);
                    }
                } catch (Exception se) {
                    log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleFileList on server " + ServiceUtils.getServer());
                    log.error("Error adding Files to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    addSuccessful = false;

                    XMLReport xmlReport = DeployerUtil.getXmlReport();
                    Record record = new Record();
                    record.setType("ERROR");
                    record.setCategory("projectError");
                    record.setDeploymentProject(this.deployerProject.getProjectName());
                    record.setDeploymentSet(this.deploymentSetName);
                    record.setErrorCode(-45L);
                    record.setMessage("Error adding File " + tempStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                    xmlReport.addRecordToErrorList(record);

                    if (DeployerSpec.getExitOnError()) {
                        ProjectPlanExecutorXMLParser.createXMLReport();
                        System.exit(-1);
                    }
                }

                // The per-file key and topDir are removed so that the next call carries only the
                // next file.
                IDataUtil.remove(inputDocumentCursor, fileStrParts[1]);
                IDataUtil.remove(inputDocumentCursor, "topDir");
            }

            if (addSuccessful) {
                log.info("Added Files to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());
            }
        }
        inputDocumentCursor.destroy();
        return addSuccessful;
    }

    public void addFileToFilesList(String pacakgeStr) {
        filesList.add(pacakgeStr);
    }

    /**
     * Unlike the file methods, all groups go into one input document and one updateBundleGroupList
     * call. A single failure therefore marks the whole batch as failed, with error code -46.
     * Returns true without calling the server when groups is empty.
     */
    public boolean addGroupsToDeploymentSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        String sStatus = null;
        String groupXMLStr = null;

        if (groups.size() > 0) {

            log.debug("Adding Groups to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = groups.iterator();

            while (iterator.hasNext()) {

                String groupStr = (String) iterator.next();

                // Each group name becomes its own key with the value "GROUP_INCL". A name added
                // twice ends up as a single key, since IDataUtil.put replaces an existing key.
                IDataUtil.put(inputDocumentCursor, groupStr, "GROUP_INCL");
                // Each name is prepended, so the reported list is in reverse order of insertion.
                // For groups a, b, c the text is "c,b,a". This text is used only in report
                // messages.
                groupXMLStr = (groupXMLStr == null) ? groupStr : groupStr + "," + groupXMLStr;
            }


            try {

                IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleGroupList", inputDocument);
                IDataCursor resultCursor = result.getCursor();

                sStatus = IDataUtil.getString(resultCursor, "status");

                // An "Error" status is rethrown so that the generic catch reports the server's
                // message under code -46.
                if (sStatus != null && sStatus.equals("Error")) {
                    String errorMsg = IDataUtil.getString(resultCursor, "message");
                    throw new Exception (errorMsg);
                }

                log.info("Added Groups to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully added groups " + groupXMLStr + " to " +
                        "Deployment Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                        " for project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToInfoList(record);


            } catch (ServiceException se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(-46L);
                record.setMessage("Error adding groups " + groupXMLStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToErrorList(record);

                // When exit-on-error is set, the report is flushed and the process exits with -1.
                // Otherwise the method returns false.
                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(-1);
                }
            } catch (Exception se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(-46L);
                record.setMessage("Error adding groups " + groupXMLStr + " to deployment set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                xmlReport.addRecordToErrorList(record);

                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(-1);
                }
            }
        }

        // Reached on every path, including an empty group list.
        inputDocumentCursor.destroy();
        return addSuccessful;
    }

    /**
     * Same single batched call as addGroupsToDeploymentSet. Only the messages name a deletion set
     * and the error code is -47.
     */
    public boolean addGroupsToDeletionSet() {

        boolean addSuccessful = true;
        IData inputDocument = IDataFactory.create();
        IDataCursor inputDocumentCursor = inputDocument.getCursor();
        String sStatus = null;
        String groupXMLStr = null;

        if (groups.size() > 0) {

            log.debug("Adding Groups to Deployment Set " +
                    this.deploymentSetName + " of type " +
                    this.deploymentSetType + " for project " +
                    this.deployerProject.getProjectName());

            IDataUtil.put(inputDocumentCursor, "projectName", this.deployerProject.getProjectName());
            IDataUtil.put(inputDocumentCursor, "bundleName", this.deploymentSetName);

            Iterator iterator = groups.iterator();

            while (iterator.hasNext()) {

                String groupStr = (String) iterator.next();

                IDataUtil.put(inputDocumentCursor, groupStr, "GROUP_INCL");
                // Prepending reverses the order, so a, b gives "b,a" in the messages.
                groupXMLStr = (groupXMLStr == null) ? groupStr : groupStr + "," + groupXMLStr;
            }


            try {

                IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle", "updateBundleGroupList", inputDocument);
                IDataCursor resultCursor = result.getCursor();

                sStatus = IDataUtil.getString(resultCursor, "status");

                // A non-null "Error" status becomes an exception and is reported under -47 with
                // the server's message.
                if (sStatus != null && sStatus.equals("Error")) {
                    String errorMsg = IDataUtil.getString(resultCursor, "message");
                    throw new Exception (errorMsg);
                }

                log.info("Added Groups to Deployment Set " +
                        this.deploymentSetName + " of type " +
                        this.deploymentSetType + " for project " +
                        this.deployerProject.getProjectName());

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully added groups " + groupXMLStr + " to " +
                        "Deletion Set " + this.deploymentSetName + " of type " + this.deploymentSetType +
                        " for project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToInfoList(record);


            } catch (ServiceException se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(-47L);
                record.setMessage("Error adding groups " + groupXMLStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName());
                xmlReport.addRecordToErrorList(record);

                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(-1);
                }
            } catch (Exception se) {
                log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleGroupList on server " + ServiceUtils.getServer());
                log.error("Error adding Groups to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                addSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectError");
                record.setDeploymentProject(this.deployerProject.getProjectName());
                record.setDeploymentSet(this.deploymentSetName);
                record.setErrorCode(-47L);
                record.setMessage("Error adding groups " + groupXMLStr + " to deletion set " + this.deploymentSetName + " in Project " + this.deployerProject.getProjectName() + " : " + se.getMessage());
                xmlReport.addRecordToErrorList(record);

                // The report is written before exiting so that the -47 record is kept.
                if (DeployerSpec.getExitOnError()) {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(-1);
                }
            }
        }

        inputDocumentCursor.destroy();
        return addSuccessful;
    }

    /**
     * Stores the name as given. Duplicates are kept here, but they collapse to one key when sent.
     */
    public void addGroupToGroupsList(String groupStr) {
        groups.add(groupStr);
    }

}
