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

import org.apache.log4j.Logger;

public class ServerAlias {
	private static Logger log = Logger.getLogger(ServerAlias.class);
	protected String aliasName = null;
	protected String pluginType = null;
	private String version = "";

	/**
	 * Return a list of all specified plugin Objects
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param objectType
	 * @return - Returns an IData array of plugin Objects
	 */
	public IData[] listPluginObjects(String projectName,
			String deploymentSetName, String objectType) {
		return null;
	}

	/**
	 * Return a list of all specified TN Objects
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of TN Objects
	 */
	public IData[] listTNObjects(String projectName, String deploymentSetName,
			String assetType) {
		return null;
	}

	/**
	 * Return a list of all ISPorts from this Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of ISPorts
	 */
	public IData[] listISPorts(String projectName, String deploymentSetName,
			String assetType) {
		return null;
	}

	/**
	 * Return a list of all ISGroups from this Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of ISGroups
	 */
	public IData[] listISGroups(String projectName, String deploymentSetName,
			String assetType) {
		return null;
	}

	/**
	 * Return an array of all ISUsers from this Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of ISUsers
	 */
	public IData[] listISUsers(String projectName, String deploymentSetName,
			String assetType) {
		return null;
	}

	/**
	 * Return an IData array of all ISTasks from this Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of ISTasks from a Remote IS Server Alias
	 */
	public IData[] listISTasks(String projectName, String deploymentSetName,
			String assetType) {
		return null;
	}

	/**
	 * Return an array of all ISExtendedSettings from this Remote IS Server
	 * Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of ISExtendedSettings
	 */
	public IData[] listISExtendedSettings(String projectName,
			String deploymentSetName, String assetType) {
		return null;
	}

	/**
	 * Return an array of all ISACLs from this Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of ISACLs
	 */
	public IData[] listISACLs(String projectName, String deploymentSetName,
			String assetType) {
		return null;
	}

	/**
	 * Return an array of all ISFiles under the top directory taken in
	 * consideration from this Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @param topDirArray
	 * @return - Returns an IData array of ISFiles
	 */
	public IData[] listISFiles(String projectName, String deploymentSetName,
			String assetType, String[] topDirArray) {
		return null;
	}

	/**
	 * Return an array of all ISPackages from this Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @return - Returns an IData array of ISAPckages
	 */
	public IData[] listISPackages(String projectName,
			String deploymentSetName, String assetType) {
		return null;
	}

	/**
	 * Return a list of all ISServices under a specific packageName from this
	 * Remote IS Server Alias
	 * 
	 * @param projectName
	 * @param deploymentSetName
	 * @param assetType
	 * @param packageName
	 * @return - Returns an ArrayList of ISServices
	 */
	public ArrayList<String> listISServices(String projectName,
			String deploymentSetName, String assetType, String packageName) {
		return null;
	}

	/*
	 * Returns the details for a particular UserTask
	 */
	public IData getUserTaskDetails(String oid) {
		return null;
	}

	/**
	 * Check if a server alias named aliasName of this pluginType exists
	 * 
	 * @return - Returns true if the Alias is found, otherwise false
	 */
	public boolean doesServerAliasExist() {
		// Stays false unless a listed alias matches; a failed service call also leaves it false
		// unless the process exits first.
		boolean serverExists = false;
		log.debug("Checking if the  Server Alias " + aliasName
				+ " of pluginType " + pluginType + " exists.");
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		// pluginType must be set before this call: a null value throws NullPointerException here.
		// The literals "IS&TN" and "Repository" pick which Deployer service is asked; any other
		// value is passed to the plugin service as its pluginType input.
		if (pluginType.equals("IS&TN")) {
			IData result;
			IDataCursor resultCursor;
			try {
				result = ServiceUtils.executeService("wm.deployer.Util",
						"listISServerAliases", inputDocument);
				resultCursor = result.getCursor();
				IData serverList = IDataUtil.getIData(resultCursor, "serverList");
				// Assumes the result always carries "serverList"; if it is absent, getCursor() on
				// null throws NullPointerException, and it is not caught as a ServiceException.
				IData servers = IDataUtil.getIData(serverList.getCursor(),"servers");
				if (servers != null) {
					IDataCursor serversCursor = servers.getCursor();
					// A fresh cursor is used to count entries so that serversCursor stays before
					// the first entry; each next() then walks one entry per pass.
					IDataCursor countCursor = servers.getCursor();
					int size = IDataUtil.size(countCursor);
					countCursor.destroy();
					for (int i = 0; i < size; i++) {
						serversCursor.next();
						IData serverIData = IDataUtil.getIData(serversCursor);
						IDataCursor serverIDataCursor = serverIData.getCursor();
						String alias = IDataUtil.getString(serverIDataCursor,
								"alias");
						serverIDataCursor.destroy();
						// The "alias" value is dereferenced, so an entry without it throws
						// NullPointerException. The match is exact and case-sensitive.
						if (alias.equals(aliasName)) {
							serverExists = true;
							break;
						}
					}
					serversCursor.destroy();
				}
				resultCursor.destroy();
			} catch (ServiceException e) {
				// The category "environment" and code -106 are shared by all three lookup
				// branches, so a report reader cannot tell from the code alone which lookup
				// failed.
				log.debug("Error invoking Service wm.deployer.Util:listISServerAliases on server "
						+ ServiceUtils.getServer());
				log.error("Error retrieveing list of IS Remote Server Aliases.");
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_LISTING_REMOTE_SERVERS);
				record.setMessage("Error retrieveing list of IS Remote Server Aliases.");
				xmlReport.addRecordToErrorList(record);
				// When exit-on-error is set, the XML report is written before System.exit so the
				// recorded error is not lost. Otherwise the method goes on and returns false, so a
				// failed lookup looks the same as a missing alias.
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}

		} else if (pluginType.equals("Repository")) {
			IData result;
			IDataCursor resultCursor;
			try {
				result = ServiceUtils.executeService(
						"wm.deployer.gui.UIRepository", "listRepositoryServers",
						inputDocument);
				resultCursor = result.getCursor();
				// Repository servers come back as an array under "repositoryServers", and each
				// entry names its alias under "aliasName", not "alias".
				IData[] repositoryServers = IDataUtil.getIDataArray(resultCursor, "repositoryServers");
				if (repositoryServers != null) {
					for (int i = 0; i < repositoryServers.length; i++) {
						IData repositoryServer = repositoryServers[i];
						IDataCursor repositoryServerCursor = repositoryServer.getCursor();
						String alias = IDataUtil.getString(repositoryServerCursor,"aliasName");
						// alias.equals is called on the server value, so an entry without
						// "aliasName" throws NullPointerException. The plugin branch below
						// compares the other way round and tolerates a missing name.
						if (alias.equals(aliasName)) {
							serverExists = true;
							break;
						}
						repositoryServerCursor.destroy();
					}
				}
				resultCursor.destroy();
			} catch (ServiceException e) {
				log.debug("Error invoking Service wm.deployer.gui.UIRepository:wm.deployer.gui.UIRepository on server "						+ ServiceUtils.getServer());
							log.error("Error retrieveing list of Repositroy Aliases.");
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_LISTING_REMOTE_SERVERS);
				record.setMessage("Error retrieveing list of Repositroy Aliases.");
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}

		} else {
			IData result;
			IDataCursor resultCursor;
			try {
				// Only the plugin branch sends input. The other two branches send the empty
				// document.
				IDataUtil.put(inputDocumentCursor, "pluginType", pluginType);
				result = ServiceUtils.executeService(
						"wm.deployer.gui.UIPlugin", "listPluginServersOptimized",
						inputDocument);
				resultCursor = result.getCursor();
				IData[] pluginServers = IDataUtil.getIDataArray(resultCursor,
						"pluginServers");
				if (pluginServers != null) {
					for (int i = 0; i < pluginServers.length; i++) {
						IData pluginServer = pluginServers[i];
						IDataCursor pluginServerCursor = pluginServer.getCursor();
						String alias = IDataUtil.getString(pluginServerCursor,"name");
						// Comparing from aliasName lets an entry with no "name" simply not match,
						// but a null aliasName would throw here.
						if (aliasName.equals(alias)) {
							serverExists = true;
							break;
						}
						pluginServerCursor.destroy();
					}
				}
				resultCursor.destroy();
			} catch (ServiceException e) {
				log.debug("Error invoking Service wm.deployer.gui.UIPlugin:wm.deployer.gui.UIPlugin on server "	+ ServiceUtils.getServer());
				log.error("Error retrieveing list of " + pluginType+ " Server Aliases.");
				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("environment");
				record.setErrorCode(ErrorCode.ERROR_LISTING_REMOTE_SERVERS);
				record.setMessage("Error retrieveing list of " + pluginType
						+ " Server Aliases.");
				xmlReport.addRecordToErrorList(record);
				if (DeployerSpec.getExitOnError()) {
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(EXITONERRORCODE);
				}
			}
		}
		// Reached after success and after a handled failure; the branch result cursors are
		// destroyed only on success.
		inputDocumentCursor.destroy();
		return serverExists;
	}

	/**
	 * Defaults to the empty string, never null, unless setVersion is given null.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
