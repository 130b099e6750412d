/*
 * Models a deployer target group and drives the remote wm.deployer.gui.UITargetGroup services that
 * create, populate, delete, ping and look it up. The group holds a name, a description, a plugin
 * type, a runtime version, a logical-cluster flag, the member server aliases and the named
 * clusters. Callers fill these through setters and add methods, then call the operations. Each
 * operation builds an IData input from the current field values, runs the service through
 * ServiceUtils and writes INFO or ERROR records into the shared XMLReport from DeployerUtil. A
 * failure makes the operation return false, and when DeployerSpec's exit-on-error setting is on,
 * the report is written and the JVM ends with EXITONERRORCODE.
 */
package com.zallador.webm.deployer.automation.infra;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.dao.DeployerSpec;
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
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds no server connection of its own; every remote call goes through the static ServiceUtils
 * helper, so all instances talk to whatever server ServiceUtils currently points at.
 */
public class TargetGroup
{

    /**
     * One logger is shared by all instances; its debug lines name the failing service together
     * with ServiceUtils.getServer().
     */
    private static Logger log = Logger.getLogger(TargetGroup.class);

    /**
     * The string fields start as "" rather than null, so they can be concatenated into messages
     * and put into IData without a set call first.
     */
    private String targetGroupName = "";

    private String targetGroupDescription = "";

    /**
     * Compared with equals("IS") in ping, so setting it to null makes ping throw a
     * NullPointerException before any service call.
     */
    private String pluginType = "";

    private String version = "";

    /**
     * Server aliases in insertion order; duplicates are kept, and each entry becomes one {name}
     * document in addServersToTargetGroup.
     */
    private ArrayList<String> serversInTargetGroup = new ArrayList<String>();

    /**
     * Maps a cluster name to the aliases of its member servers; the values are raw ArrayLists, but
     * addServersToTargetGroup reads them as lists of String.
     */
    private HashMap<String, ArrayList> clustersInTargetGroup = new HashMap<String, ArrayList>();

    /**
     * Sent to addTargetGroup as the isLogicalCluster input, autoboxed to a Boolean.
     */
    private boolean isLogicalCluster = false;

    public String getTargetGroupName()
    {
        return targetGroupName;
    }

    public void setTargetGroupName(String inTargetGroupName)
    {
        targetGroupName = inTargetGroupName;
    }

    public String getTargetGroupDescription()
    {
        return targetGroupDescription;
    }

    public void setTargetGroupDescription(String inTargetGroupDescription)
    {
        targetGroupDescription = inTargetGroupDescription;
    }

    public String getPluginType()
    {
        return pluginType;
    }

    public void setPluginType(String inPluginType)
    {
        pluginType = inPluginType;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in the next
     * addServersToTargetGroup call.
     */
    public ArrayList<String> getServersInTargetGroup()
    {
        return serversInTargetGroup;
    }

    /**
     * Replaces the list reference; passing null makes addServerToTargetGroup and
     * addServersToTargetGroup throw a NullPointerException.
     */
    public void setServersInTargetGroup(ArrayList<String> inServersInTargetGroup)
    {
        serversInTargetGroup = inServersInTargetGroup;
    }

    /**
     * Appends without a duplicate check.
     */
    public void addServerToTargetGroup(String inServerAlias)
    {
        serversInTargetGroup.add(inServerAlias);
    }

    public boolean isLogicalCluster()
    {
        return isLogicalCluster;
    }

    public void setLogicalCluster(boolean inIsLogicalCluster)
    {
        isLogicalCluster = inIsLogicalCluster;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String inVersion)
    {
        version = inVersion;
    }

    /**
     * Returns the live map, so entries the caller adds or removes are sent by
     * addServersToTargetGroup.
     */
    public HashMap<String, ArrayList> getClustersInTargetGroup()
    {
        return clustersInTargetGroup;
    }

    public void setClustersInTargetGroup(HashMap<String, ArrayList> inClustersInTargetGroup)
    {
        clustersInTargetGroup = inClustersInTargetGroup;
    }

    /**
     * The cluster must already be registered through addClusterToClusterMap or
     * setClustersInTargetGroup; otherwise get returns null and the add throws a
     * NullPointerException.
     */
    public void addServerToCluster(String inClusterName, String inServerAlias)
    {
        ArrayList clusterServerList = clustersInTargetGroup.get(inClusterName);
        clusterServerList.add(inServerAlias);
        // Puts back the same list object it just changed, so the map holds the same entry as
        // before.
        clustersInTargetGroup.put(inClusterName,clusterServerList);
    }

    /**
     * A second call with the same cluster name replaces that cluster's earlier server list.
     */
    public void addClusterToClusterMap(String inClusterName, ArrayList<String> inClusterElements)
    {
        clustersInTargetGroup.put(inClusterName, inClusterElements);
    }

    /**
     * Creates the group in two remote steps, addTargetGroup and then updateTGDescription, and
     * returns false if either one fails.
     */
    public boolean create()
    {
        // Starts true and is only ever cleared. When exit-on-error is off, the description step
        // still runs after a failed add, and both failures are reported.
        boolean createSuccessful = true;

        //invoke UITargetGroup:addTargetGroup
        IData inputDocument;
        IDataCursor inputDocumentCursor;
        inputDocument = IDataFactory.create();
        inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "rtgName", targetGroupName);
        IDataUtil.put(inputDocumentCursor, "rtgDescription", targetGroupDescription);
        IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
        IDataUtil.put(inputDocumentCursor, "runtimeVersion", version);
        // These five inputs are reused unchanged for the description update below.
        IDataUtil.put(inputDocumentCursor, "isLogicalCluster", isLogicalCluster);

        try
        {
            // A service-level failure arrives as status "Error" in the output rather than as a
            // thrown exception.
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "addTargetGroup", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            // A null or missing status counts as success here. Only the exact value "Error" is
            // turned into an exception carrying the service's message, and the generic catch below
            // handles it.
            if (status != null && status.equals("Error"))
            {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }

            // The INFO record is added only when addTargetGroup neither threw nor reported
            // "Error".
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully created target group " + targetGroupName + " of type " + pluginType);
            xmlReport.addRecordToInfoList(record);
        }
        catch (ServiceException se)
        {
            // The ServiceException branch leaves se's message out of the log and record text; the
            // generic branch below includes it.
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:addTargetGroup on server " + ServiceUtils.getServer());
            log.error("Error creating Target Group Alias " + targetGroupName);
            createSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_TARGET_GROUP);
            record.setMessage("Error creating target group " + targetGroupName + " of type " + pluginType);
            xmlReport.addRecordToErrorList(record);

            // With exit-on-error set, the XML report is built before System.exit, so the run stops
            // at this first failure and the ERROR record just added is part of that report.
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        catch (Exception se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:addTargetGroup on server " + ServiceUtils.getServer());
            log.error("Error creating Target Group Alias " + targetGroupName + " : " + se.getMessage());
            createSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_TARGET_GROUP);
            record.setMessage("Error creating target group " + targetGroupName + " of type " + pluginType + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }

        //invoke UITargetGroup:updateTGDescription
        try
        {
            // Sends the same input document as addTargetGroup, so the service receives the name,
            // description, plugin type, version and flag a second time.
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "updateTGDescription", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            if (status != null && status.equals("Error"))
            {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }
        } catch (ServiceException se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:updateTGDescription on server " + ServiceUtils.getServer());
            // On success this step adds no INFO record; only failures are reported for the
            // description update.
            log.error("Error updating Target Group Alias Description for target group" + targetGroupName);
            createSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_TARGET_GROUP);
            record.setMessage("Error updating the description of target group " + targetGroupName + " of type " + pluginType);
            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        } catch (Exception se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:updateTGDescription on server " + ServiceUtils.getServer());
            log.error("Error updating Target Group Alias Description for target group" + targetGroupName + " : " + se.getMessage());
            createSuccessful = false;
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_CREATING_TARGET_GROUP);
            record.setMessage("Error updating the description of target group " + targetGroupName + " of type " + pluginType + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        // Only the input cursor is destroyed; the result cursors opened in the try blocks are left
        // to the garbage collector.
        inputDocumentCursor.destroy();
        return createSuccessful;
    }

    /**
     * Sends the full current membership, meaning all listed servers and all clusters, through
     * updateTargetGroup in one call and returns false on failure. It adds no INFO record on
     * success.
     */
    public boolean addServersToTargetGroup()
    {
        boolean addSuccessful = true;

        IData inputDocument;
        IDataCursor inputDocumentCursor;
        inputDocument = IDataFactory.create();
        inputDocumentCursor = inputDocument.getCursor();

        // Sized to the list, so an empty server list sends a zero-length array rather than null.
        IData[] serverList = new IData[serversInTargetGroup.size()];
        IData server;
        IDataCursor serverCursor;

        for (int i = 0; i < serversInTargetGroup.size(); i++)
        {
            server = IDataFactory.create();
            serverCursor = server.getCursor();
            IDataUtil.put(serverCursor, "name", serversInTargetGroup.get(i));
            serverList[i] = server;
            // Destroying the cursor does not clear the document; the name stays in server, which
            // is already stored in serverList.
            serverCursor.destroy();
        }
        // each cluster is sent as "clusterName;server1;server2;..."
        Set<String> keySet = clustersInTargetGroup.keySet();
        // loopIndex fills this array in the map's key iteration order, which a HashMap does not
        // fix, so the order of clusters in the call can vary.
        IData[] clusterList =new IData[keySet.size()];
        int loopIndex=0;
        for(String clusterName:keySet)
        {
            clusterList[loopIndex]=IDataFactory.create();
            // Example: cluster "c1" with servers "s1" and "s2" becomes "c1;s1;s2;". A cluster with
            // an empty list becomes "c1;", and every entry, even the last, is followed by a
            // semicolon.
            StringBuffer clusterString=new StringBuffer();
            clusterString.append(clusterName);
            clusterString.append(';');
            ArrayList<String> clusterServerList=clustersInTargetGroup.get(clusterName);
            // A cluster mapped to a null list throws a NullPointerException here, before any
            // service call is made.
            for(String serverInCluster:clusterServerList)
            {
                clusterString.append(serverInCluster);
                clusterString.append(';');
            }
            // Each cluster document carries its whole encoded string under the single key
            // "clusters".
            IDataUtil.put(clusterList[loopIndex].getCursor(),"clusters",clusterString.toString());
            loopIndex++;
        }

        IDataUtil.put(inputDocumentCursor, "rtgName", targetGroupName);
        IDataUtil.put(inputDocumentCursor, "rtgDescription", targetGroupDescription);
        IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
        // The arrays go in as availableServers and availableClusters; runtimeVersion and
        // isLogicalCluster are not part of this call.
        IDataUtil.put(inputDocumentCursor, "availableServers", serverList);
        IDataUtil.put(inputDocumentCursor, "availableClusters", clusterList);

        try
        {
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "updateTargetGroup", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            // Same rule as in create: a null status passes, and only "Error" is turned into an
            // exception.
            if (status != null && status.equals("Error"))
            {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }
        }
        catch (ServiceException se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:updateTargetGroup on server " + ServiceUtils.getServer());
            log.error("Error adding servers to Target Group " + targetGroupName);
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_UPDATING_TARGET_GROUP_WITH_TARGET_SERVERS);
            // Unlike create, both catch branches here append se.getMessage() to the report text.
            record.setMessage("Error adding servers to Target Group " + targetGroupName + " because of the following reason : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            // Cleared before the exit-on-error check; the flag only matters when the process keeps
            // running.
            addSuccessful = false;
            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        catch (Exception se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:updateTargetGroup on server " + ServiceUtils.getServer());
            log.error("Error adding servers to Target Group " + targetGroupName + " : " + se.getMessage());
            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_UPDATING_TARGET_GROUP_WITH_TARGET_SERVERS);
            record.setMessage("Error adding servers to Target Group " + targetGroupName + " because of the following reason : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);
            addSuccessful = false;

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();
        return addSuccessful;
    }

    /**
     * Removes the group with deleteTargetGroup, adds an INFO record on success, and returns false
     * after recording an ERROR on failure.
     */
    public boolean delete()
    {
        boolean deleteSuccessful = true;

        //invoke UITargetGroup:deleteTargetGroup
        IData inputDocument;
        IDataCursor inputDocumentCursor;
        inputDocument = IDataFactory.create();
        inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "rtgName", targetGroupName);
        // Only the name and plugin type are sent; description, version and members do not take
        // part in the delete.
        IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);

        try
        {
            IData result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "deleteTargetGroup", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            // A null status is treated as a successful delete, as in create.
            if (status != null && status.equals("Error"))
            {
                String message = IDataUtil.getString(resultCursor, "message");
                throw new Exception(message);
            }

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("INFO");
            record.setMessage("Successfully deleted target group " + targetGroupName + " of type " + pluginType);
            xmlReport.addRecordToInfoList(record);
        }
        catch (ServiceException se)
        {
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:deleteTargetGroup on server " + ServiceUtils.getServer());
            log.error("Error deleting Target Group " + targetGroupName);
            deleteSuccessful = false;

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_DELETING_TARGET_GROUP);
            record.setMessage("Error deleting target group " + targetGroupName + " of type " + pluginType);
            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        catch (Exception se)
        {
            // Also handles the "Error" status turned into an exception above, so the record
            // carries the service's message.
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:deleteTargetGroup on server " + ServiceUtils.getServer());
            log.error("Error deleting Target Group " + targetGroupName + " : " + se.getMessage());
            deleteSuccessful = false;

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_DELETING_TARGET_GROUP);
            record.setMessage("Error deleting target group " + targetGroupName + " of type " + pluginType + " : " + se.getMessage());
            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();
        return deleteSuccessful;
    }

    /**
     * Tests the group on the server and returns true only when the service reports "Success". On
     * failure it records an ERROR and may exit.
     */
    public boolean ping()
    {
        // Starts false, the opposite of the other operations, because here success must be
        // confirmed rather than merely not refused.
        boolean pingSuccessful = false;
        log.debug("Pinging  Target Group Alias " + targetGroupName + " ");

        IData inputDocument;
        IDataCursor inputDocumentCursor;
        inputDocument = IDataFactory.create();
        inputDocumentCursor = inputDocument.getCursor();
        IDataUtil.put(inputDocumentCursor, "rtgName", targetGroupName);
        IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);

        try
        {
            IData result = null;

            // The match is exact and case-sensitive: only "IS" uses testISTargetGroup, and any
            // other value, "" included, uses testTargetGroup.
            if (pluginType.equals("IS"))
            {
                result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "testISTargetGroup", inputDocument);
            }
            else
            {
                result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "testTargetGroup", inputDocument);
            }
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            String message = IDataUtil.getString(resultCursor, "message");

            // Unlike create and delete, a null or missing status counts as failure here, because
            // only an exact "Success" passes.
            if (status != null && status.equals("Success"))
            {
                log.debug("Successfully pinged MWS Alias " + targetGroupName + ".");
                pingSuccessful = true;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully pinged Target Group " + targetGroupName + "of type " + pluginType);
                xmlReport.addRecordToInfoList(record);
            }
            else
            {
                // The service's message appears only in this log line; the report record does not
                // include it.
                log.error("Error pinged " + targetGroupName + ". " + message);
                pingSuccessful = false;

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("environment");
                record.setErrorCode(ErrorCode.ERROR_PINGING_TARGET_GROUP);
                record.setMessage("Error pinging Target Group " + targetGroupName + "of type " + pluginType);
                xmlReport.addRecordToErrorList(record);

                if (DeployerSpec.getExitOnError())
                {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            }
        }
        catch (ServiceException se)
        {
            // Only ServiceException is caught in ping; any other exception thrown by the call or
            // by result handling goes to the caller without a report record.
            if (pluginType.equals("IS"))
            {
                log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:testISTargetGroup on server " + ServiceUtils.getServer());
            }
            else
            {
                log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:testTargetGroup on server " + ServiceUtils.getServer());
            }
            // Returns false after this branch unless exit-on-error stops the process first.
            log.error("Error pinging IS Server Alias " + targetGroupName + ". Check if all the  Server Aliasese in " + targetGroupName + " are online.");
            pingSuccessful = false;

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_PINGING_TARGET_GROUP);
            record.setMessage("Error pinging Target Group " + targetGroupName + "of type " + pluginType);
            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        inputDocumentCursor.destroy();
        return pingSuccessful;
    }

    /**
     * Lists every target group of this plugin type with listTargetGroups and returns true only
     * when one has exactly this group's name. It returns false on a listing error or a thrown
     * ServiceException.
     */
    public boolean doesTargetGroupExist()
    {
        boolean targetGroupExists=false;
        //invoke listTargetGroups
        IData inputDocument;
        IDataCursor inputDocumentCursor;
        inputDocument = IDataFactory.create();
        inputDocumentCursor = inputDocument.getCursor();
        // The plugin type is the only filter sent; matching by name happens locally below.
        IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);

        try
        {
            IData result = null;

            result = ServiceUtils.executeService("wm.deployer.gui.UITargetGroup", "listTargetGroups", inputDocument);
            IDataCursor resultCursor = result.getCursor();
            String status = IDataUtil.getString(resultCursor, "status");
            String message = IDataUtil.getString(resultCursor, "message");

            // Only an exact "Success" adds the INFO record; null or any other status adds an ERROR
            // record instead.
            if (status != null && status.equals("Success"))
            {
                log.debug("Successfully listed target groups.");

                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Successfully listed target groups.");
                xmlReport.addRecordToInfoList(record);
            }
            else
            {
                log.error("Error pinged " + targetGroupName + ". " + message);
                XMLReport xmlReport = DeployerUtil.getXmlReport();
                Record record = new Record();
                record.setType("ERROR");
                record.setCategory("environment");
                record.setErrorCode(ErrorCode.ERROR_LISTING_TARGET_GROUPS);
                record.setMessage("Error listing Target Groups of type " + pluginType);
                xmlReport.addRecordToErrorList(record);

                // When exit-on-error is off, execution falls through and still scans whatever
                // targetGroups the failed result holds.
                if (DeployerSpec.getExitOnError())
                {
                    ProjectPlanExecutorXMLParser.createXMLReport();
                    System.exit(EXITONERRORCODE);
                }
            }

            //check if the target exists
            IData targetGroupTemp;
            IDataCursor targetGroupTempCursor;
            // Opens a new cursor on result so the lookup does not depend on where resultCursor was
            // left after the status reads.
            IData[] targetGroupsList = IDataUtil.getIDataArray(result.getCursor(),"targetGroups");
            // A missing targetGroups array leaves the result false without any further record.
            if(targetGroupsList!=null)
            {
            for (int i = 0; i < targetGroupsList.length; i++)
            {
                targetGroupTemp = targetGroupsList[i];
                targetGroupTempCursor = targetGroupTemp.getCursor();
                String rtgName = IDataUtil.getString(targetGroupTempCursor, "rtgName");
                // The comparison is case-sensitive, and entries with no rtgName never match, since
                // equals(null) is false.
                if (targetGroupName.equals(rtgName))
                {
                    targetGroupExists=true;
                    // Stops at the first match, so duplicate names in the list do not change the
                    // result.
                    break;
                }

                targetGroupTempCursor.destroy();
            }
            }

        }
        catch (ServiceException se)
        {
            // Only ServiceException is caught here; other exceptions pass to the caller, and the
            // method then returns no value.
            log.debug("Error invoking Service wm.deployer.gui.UITargetGroup:listTargetGroups on server " + ServiceUtils.getServer());
            log.error("Error listing TargetGroups.");

            XMLReport xmlReport = DeployerUtil.getXmlReport();
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.ERROR_LISTING_TARGET_GROUPS);
            record.setMessage("Error listing Target Groups of type " + pluginType);
            xmlReport.addRecordToErrorList(record);

            if (DeployerSpec.getExitOnError())
            {
                ProjectPlanExecutorXMLParser.createXMLReport();
                System.exit(EXITONERRORCODE);
            }
        }
        // Reached on every handled path; the result is still false unless a matching name was
        // found.
        inputDocumentCursor.destroy();
        return targetGroupExists;
    }
}
