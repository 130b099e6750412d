/*
 * Resolves one asset entry, read from XML attributes (srcAlias, name, folder, and optionally regEx
 * and excludeRegEx), against the objects that a source server or flat-file repository lists for a
 * deployment set. Each hit is recorded in the DeploymentSet as a delimited string. Four static
 * methods, one per server kind, share the same flow: reuse or build the source alias, fetch its
 * plugin objects, match them by exact name, type and folder or by regular expression, and report a
 * miss to the shared XMLReport from DeployerUtil. When DeployerSpec.getExitOnError() is set, a
 * miss writes the report and exits the JVM. Otherwise the int result is 0,
 * ErrorCode.ERROR_PINGING_SERVER after a failed ping, or -10 when nothing was added.
 */
package com.zallador.webm.deployer.automation.utils;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.dao.DeployerSpec;
import com.zallador.webm.deployer.automation.dao.DeploymentSet;
import com.zallador.webm.deployer.automation.infra.BrokerServerAlias;
import com.zallador.webm.deployer.automation.infra.MWSServerAlias;
import com.zallador.webm.deployer.automation.infra.OptimizeServerAlias;
import com.zallador.webm.deployer.automation.infra.PMServerAlias;
import com.zallador.webm.deployer.automation.infra.RepoServerAlias;
import com.zallador.webm.deployer.automation.infra.ServerAlias;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PluginAssetUtil {

	/**
	 * Shared by the four lookup methods; ping failures, misses and every added object are logged
	 * here.
	 */
	private static Logger log = Logger.getLogger(PluginAssetUtil.class);

	/**
	 * Adds the Broker objects that match the asset entry to depSet and returns the status code. It
	 * differs from the other three methods in two ways: an exact name-and-type match is added even
	 * when its folder differs, and a folder match stores the colon-joined path in the last field.
	 */
	public static int getBrokerAsset(NamedNodeMap assetAttributeMap, DeploymentSet depSet, String assetType) {

		int returnValue = 0;

		// A caller type of BrokerDocumentType is listed, compared and stored as DocumentType.
		// Because equals is called directly on assetType, a null assetType throws here.
		assetType = assetType.equals("BrokerDocumentType") ? "DocumentType"
				: assetType;

		boolean isAssetPresentInSourceServer = false;

		boolean applyRegEx = false;

		String excludeRegEx = null;

		// Built up front, but used only when the alias is not already registered and the source of
		// truth is Runtime or unset.
		BrokerServerAlias tmpSrcAliasObject = new BrokerServerAlias();

		// srcAlias, name and, further down, folder are read without a null check, so the entry
		// must carry all three; regEx and excludeRegEx are optional.
		String srcAlias = assetAttributeMap
				.getNamedItem("srcAlias")
				.getNodeValue();
		String assetName = assetAttributeMap
				.getNamedItem("name")
				.getNodeValue();

		Node regExNode = assetAttributeMap
				.getNamedItem("regEx");
		// Boolean.parseBoolean treats anything other than a case-insensitive "true" as false, so
		// regEx="yes" keeps exact matching.
		if (regExNode != null) {
			applyRegEx = Boolean.parseBoolean(regExNode.getNodeValue());
		}

		Node excludeRegExNode = assetAttributeMap
				.getNamedItem("excludeRegEx");
		if (excludeRegExNode != null) {
			excludeRegEx = excludeRegExNode.getNodeValue();
		}

		// Double quotes become backslash-quote. This escaped form is what the exact comparison and
		// Pattern.compile see, and assetNameStr is built from it.
		if (assetName.contains("\"")) {
			assetName = assetName.replace("\"", "\\\"");
		}

		// A registered alias is reused without a ping. When the lookup finds nothing, the source
		// of truth decides: unset or Runtime builds a Broker alias with only its name set, and
		// FlatFile builds a repository alias. Any other value leaves srcAliasObject null, which
		// ends in the not-found error path.
		ServerAlias srcAliasObject = (ServerAlias) DeployerUtil.brokerAliasList
				.get(srcAlias);
		if (srcAliasObject == null
				&& (depSet.getSourceOfTruth() == null || "Runtime"
						.equalsIgnoreCase(depSet.getSourceOfTruth()))) {
			tmpSrcAliasObject.setBrokerAlias(srcAlias);
			srcAliasObject = tmpSrcAliasObject;

			boolean pingSuccessful = tmpSrcAliasObject.ping();
			// A failed ping only records the code and logs it. Listing still runs, and a later
			// miss replaces the code with -10.
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpSrcAliasObject.getBrokerAlias());
			}
		}
		// This block cannot run after the Runtime block has run: that block sets srcAliasObject,
		// and the two source-of-truth conditions exclude each other ("FlatFile" never equals a
		// null value).
		if (srcAliasObject == null
				&& "FlatFile"
						.equalsIgnoreCase(depSet.getSourceOfTruth())) {
			RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
			tmpRepoAliasObject.setRepoAlias(srcAlias);
			srcAliasObject = tmpRepoAliasObject;

			boolean pingSuccessful = tmpRepoAliasObject.ping();
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpRepoAliasObject.getRepoAlias());
			}
		}

		IData[] pluginObjects = null;

		// Repository aliases take the deployment set type as an extra argument; other aliases list
		// by project, set name and type. With no alias, pluginObjects stays null and the
		// empty-list branch runs.
		if (srcAliasObject instanceof RepoServerAlias) {

			RepoServerAlias tmpRepoServerAlias = (RepoServerAlias) srcAliasObject;

			pluginObjects = tmpRepoServerAlias.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType, depSet
					.getDeploymentSetType());
		}

		else if (srcAliasObject != null) {

			pluginObjects = srcAliasObject.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType);
		}

		String folderName = assetAttributeMap.getNamedItem(
				"folder").getNodeValue();

		// Spaces become '+', so "Order Doc" is stored as "Order+Doc". Each object's id gets the
		// same treatment below.
		String assetNameStr = assetName.replace(' ', '+');

		String assetStr = "";

		// A null or empty list skips matching. Nothing in that branch sets
		// isAssetPresentInSourceServer, so the miss check afterwards adds a second error record
		// with the same message.
		if (pluginObjects != null && pluginObjects.length != 0) {

			for (int j = 0; j < pluginObjects.length; j++) {

				// Reset for every listed object; only the folder loop can clear it.
				boolean folderPathEqual = true;

				IData pluginObject = pluginObjects[j];
				IDataCursor pluginObjectCursor = pluginObject.getCursor();
				String name = IDataUtil.getString(pluginObjectCursor, "name");
				String path = IDataUtil.getString(pluginObjectCursor, "path");
				String type = IDataUtil.getString(pluginObjectCursor, "type");

				String pathWithSlash = null;
				String pathWithColon = null;
				// Listed paths separate folders with the literal .PLUGINFOLDER. marker. For
				// example, "Sales.PLUGINFOLDER.Orders" becomes "Sales/Orders" for folder
				// comparison and "Sales%3A%3AOrders" (percent-encoded "::") for the stored name.
				if (path != null) {
					pathWithSlash = path
							.replace(
									".PLUGINFOLDER.",
									"/");

					pathWithColon = path
							.replace(
									".PLUGINFOLDER.",
									"%3A%3A");
				}

				String assetNameWithSlash = null;
				// Used only in the log messages. It stays null when the object has no path, and it
				// always carries the requested name, even for regex hits.
				if (pathWithSlash != null) {
					assetNameWithSlash = pathWithSlash
							+ "/" + assetNameStr;
				}

				String id = IDataUtil.getString(pluginObjectCursor, "id");
				// id is read without a null check, so each listed object is expected to carry one.
				id = id.replace(' ', '+');

				String[] folderParts = null;
				if (folderName != null) {
					folderParts = folderName
							.split("/");
				}

				String[] pluginObjectFolderParts = null;
				if (pathWithSlash != null) {
					pluginObjectFolderParts = pathWithSlash
							.split("/");
				}

				// Exact mode stops at the first object whose name and type both match, ignoring
				// case. Regex mode walks every object and adds each match.
				if (!applyRegEx) {
					if (assetName.equalsIgnoreCase(name)
							&& assetType.equalsIgnoreCase(type)) {
						// The requested folder parts are compared as a case-insensitive prefix of
						// the object's path. Folder "Sales/Orders" matches path parts [Sales,
						// Orders, Q1], but not [Sales] (index 1 is out of range) or [Sales,
						// Returns].
						for (int k = 0; k < folderParts.length; k++) {
							if (pluginObjectFolderParts == null || k >= pluginObjectFolderParts.length
									|| !folderParts[k].equalsIgnoreCase(pluginObjectFolderParts[k])) {
								folderPathEqual = false;
							}
						}

						// An empty or null path fails this test even when the folders agree, so
						// such an object takes the shorter form below.
						if (folderPathEqual && path != null && !path.equals("")) {
							// If there is a match, add the assetName to the
							// pluginObjectsList
							isAssetPresentInSourceServer = true;

							// Seven fields joined by $PLUGINDEPLOYERDATA$: alias, type, name, id,
							// the path twice, then the colon-joined path plus the name. For name
							// "Order Doc" and path "Sales.PLUGINFOLDER.Orders", the last field is
							// "Sales%3A%3AOrders%3A%3AOrder+Doc".
							assetStr = srcAlias
									+ "$PLUGINDEPLOYERDATA$"
									+ assetType
									+ "$PLUGINDEPLOYERDATA$"
									+ assetNameStr
									+ "$PLUGINDEPLOYERDATA$"
									+ id
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ pathWithColon
									+ "%3A%3A" + assetNameStr;

							depSet.addPluginObjectToPluginObjectsList(assetStr);
							log.info("Added "
									+ assetNameWithSlash
									+ " to the Deployment Set "
									+ depSet.getDeploymentSetName());
							// Ends the scan, so one exact entry adds at most one object.
							break;
						}

						// Name and type match but the folder differs or the
						// path is empty: add it without the folder-qualified name
						isAssetPresentInSourceServer = true;

						// The same fields, but the last one is only the '+' name. In exact mode,
						// therefore, the first name-and-type match is always added, whether or not
						// its folder matched.
						assetStr = srcAlias
								+ "$PLUGINDEPLOYERDATA$"
								+ assetType
								+ "$PLUGINDEPLOYERDATA$"
								+ assetNameStr
								+ "$PLUGINDEPLOYERDATA$"
								+ id
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ assetNameStr;

						depSet.addPluginObjectToPluginObjectsList(assetStr);
						log.info("Added "
								+ assetNameWithSlash
								+ " to the Deployment Set "
								+ depSet.getDeploymentSetName());
						break;
					}
				} else {

					// The escaped requested name is compiled for each object and must match the
					// whole listed name; the type is not compared here. An invalid pattern makes
					// Pattern.compile throw PatternSyntaxException out of the method.
					Pattern p = Pattern.compile(assetName);

					Matcher m = p.matcher(name);

					boolean b = m.matches();

					if (b) {

						// Names that also fully match excludeRegEx are skipped. With include
						// "Order.*" and exclude ".*Test", "OrderTest" is dropped and "OrderMain"
						// is added.
						if (excludeRegEx != null) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(name);
							boolean b1 = m1.matches();
							if (b1) {
								continue;
							}
						}

						// Regex hits store the listed name unchanged, with spaces kept, not the
						// '+' form. Without a path, string concatenation writes "null" into both
						// path fields and the last field is the bare name.
						if (path != null) {
							isAssetPresentInSourceServer = true;

							assetStr = srcAlias
									+ "$PLUGINDEPLOYERDATA$"
									+ assetType
									+ "$PLUGINDEPLOYERDATA$"
									+ name
									+ "$PLUGINDEPLOYERDATA$"
									+ id
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ pathWithColon
									+ "%3A%3A" + name;
						} else {
							isAssetPresentInSourceServer = true;

							assetStr = srcAlias
									+ "$PLUGINDEPLOYERDATA$"
									+ assetType
									+ "$PLUGINDEPLOYERDATA$"
									+ name
									+ "$PLUGINDEPLOYERDATA$"
									+ id
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ name;
						}
						depSet.addPluginObjectToPluginObjectsList(assetStr);
						log.info("Added "
								+ assetNameWithSlash
								+ " to the Deployment Set "
								+ depSet.getDeploymentSetName());

					}
				}
			}
		} else {

			// No objects at all. The error record is added first, so when exit-on-error is set,
			// createXMLReport writes it before System.exit ends the run.
			log.error("No Broker Objects for the type " + assetType
					+ " found on the Source Server Alias " + srcAlias);

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		// Reached after any scan that added nothing, including the empty-list case. -10 replaces
		// any ping error code set earlier.
		if (!isAssetPresentInSourceServer) {
			log.error("Error adding asset " + assetName + " from " + srcAlias
					+ " to the Deployment Set " + depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			returnValue = -10;

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		return returnValue;
	}

	/**
	 * Same flow as getBrokerAsset, for Optimize aliases, with three differences: assetType is used
	 * as given, no colon-joined path is built, and in exact mode an object whose folder differs is
	 * passed over so the scan continues.
	 */
	public static int getOptimizeAsset(NamedNodeMap assetAttributeMap,
			DeploymentSet depSet, String assetType) {

		int returnValue = 0;

		boolean isAssetPresentInSourceServer = false;

		boolean applyRegEx = false;

		String excludeRegEx = null;

		OptimizeServerAlias tmpSrcAliasObject = new OptimizeServerAlias();

		String srcAlias = assetAttributeMap
				.getNamedItem("srcAlias")
				.getNodeValue();
		String assetName = assetAttributeMap
				.getNamedItem("name")
				.getNodeValue();

		Node regExNode = assetAttributeMap
				.getNamedItem("regEx");
		if (regExNode != null) {
			applyRegEx = Boolean.parseBoolean(regExNode.getNodeValue());
		}

		Node excludeRegExNode = assetAttributeMap
				.getNamedItem("excludeRegEx");
		if (excludeRegExNode != null) {
			excludeRegEx = excludeRegExNode.getNodeValue();
		}

		if (assetName.contains("\"")) {
			assetName = assetName.replace("\"", "\\\"");
		}

		// Looked up in DeployerUtil.optimizeAliasList. The fallback construction and ping follow
		// the same source-of-truth rules as the Broker method, through setOptimizeAlias.
		ServerAlias srcAliasObject = (ServerAlias) DeployerUtil.optimizeAliasList
				.get(srcAlias);
		if (srcAliasObject == null
				&& (depSet.getSourceOfTruth() == null || "Runtime"
						.equalsIgnoreCase(depSet.getSourceOfTruth()))) {
			tmpSrcAliasObject.setOptimizeAlias(srcAlias);
			srcAliasObject = tmpSrcAliasObject;

			boolean pingSuccessful = tmpSrcAliasObject.ping();
			// A ping failure is only recorded; listing and matching still run against the alias
			// just built.
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpSrcAliasObject.getOptimizeAlias());
			}
		}
		if (srcAliasObject == null
				&& "FlatFile"
						.equalsIgnoreCase(depSet.getSourceOfTruth())) {
			RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
			tmpRepoAliasObject.setRepoAlias(srcAlias);
			srcAliasObject = tmpRepoAliasObject;

			boolean pingSuccessful = tmpRepoAliasObject.ping();
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpRepoAliasObject.getRepoAlias());
			}
		}

		IData[] pluginObjects = null;

		if (srcAliasObject instanceof RepoServerAlias) {

			RepoServerAlias tmpRepoServerAlias = (RepoServerAlias) srcAliasObject;

			pluginObjects = tmpRepoServerAlias.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType, depSet
					.getDeploymentSetType());
		}

		else if (srcAliasObject != null) {

			pluginObjects = srcAliasObject.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType);
		}

		// The folder attribute is required here too. It is split on "/" once for every listed
		// object.
		String folderName = assetAttributeMap.getNamedItem(
				"folder").getNodeValue();

		String assetNameStr = assetName.replace(' ', '+');

		String assetStr = "";

		if (pluginObjects != null && pluginObjects.length != 0) {

			for (int j = 0; j < pluginObjects.length; j++) {

				boolean folderPathEqual = true;

				IData pluginObject = pluginObjects[j];
				IDataCursor pluginObjectCursor = pluginObject.getCursor();
				String name = IDataUtil.getString(pluginObjectCursor, "name");
				String path = IDataUtil.getString(pluginObjectCursor, "path");
				String type = IDataUtil.getString(pluginObjectCursor, "type");

				String pathWithSlash = null;
				if (path != null) {
					pathWithSlash = path
							.replace(
									".PLUGINFOLDER.",
									"/");
				}

				String assetNameWithSlash = null;
				if (pathWithSlash != null) {
					assetNameWithSlash = pathWithSlash
							+ "/" + assetNameStr;
				}

				String id = IDataUtil.getString(pluginObjectCursor, "id");
				id = id.replace(' ', '+');

				String[] folderParts = null;
				if (folderName != null) {
					folderParts = folderName
							.split("/");
				}

				String[] pluginObjectFolderParts = null;
				if (pathWithSlash != null) {
					pluginObjectFolderParts = pathWithSlash
							.split("/");
				}

				// Objects with matching name and type but a different folder do not stop the loop.
				// With two objects named "KPI1", one under Ops and one under Sales, folder "Sales"
				// adds only the second.
				if (!applyRegEx) {
					if (assetName.equalsIgnoreCase(name)
							&& assetType.equalsIgnoreCase(type)) {
						for (int k = 0; k < folderParts.length; k++) {
							if (pluginObjectFolderParts == null || k >= pluginObjectFolderParts.length
									|| !folderParts[k].equalsIgnoreCase(pluginObjectFolderParts[k])) {
								folderPathEqual = false;
							}
						}

						// No empty-path check here: with folder parts to compare, a null path
						// already fails, because pluginObjectFolderParts stays null.
						if (folderPathEqual) {
							// If there is a match, add the assetName to the
							// pluginObjectsList
							isAssetPresentInSourceServer = true;

							// The last field is just the '+' name. The path is stored raw with its
							// .PLUGINFOLDER. markers.
							assetStr = srcAlias
									+ "$PLUGINDEPLOYERDATA$"
									+ assetType
									+ "$PLUGINDEPLOYERDATA$"
									+ assetNameStr
									+ "$PLUGINDEPLOYERDATA$"
									+ id
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ assetNameStr;

							depSet.addPluginObjectToPluginObjectsList(assetStr);

							log.info("Added "
									+ assetNameWithSlash
									+ " to the Deployment Set "
									+ depSet.getDeploymentSetName());
							break;
						}
					}
				} else {

					// Matching is on name only; the listed name is stored as-is, and every match
					// is added because no break follows.
					Pattern p = Pattern.compile(assetName);

					Matcher m = p.matcher(name);
					boolean b = m.matches();

					if (b) {
						if (excludeRegEx != null) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(name);
							boolean b1 = m1.matches();
							if (b1) {
								continue;
							}
						}

						isAssetPresentInSourceServer = true;

						assetStr = srcAlias
								+ "$PLUGINDEPLOYERDATA$"
								+ assetType
								+ "$PLUGINDEPLOYERDATA$"
								+ name
								+ "$PLUGINDEPLOYERDATA$"
								+ id
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ name;

						depSet.addPluginObjectToPluginObjectsList(assetStr);

						log.info("Added "
								+ assetNameWithSlash
								+ " to the Deployment Set "
								+ depSet.getDeploymentSetName());
					}
				}
			}
		} else {

			// As in the Broker method, this record and the miss record below are both added unless
			// exit-on-error ends the run first.
			log.error("No Optimize Objects for the type " + assetType
					+ " found on the Source Server Alias " + srcAlias);

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		if (!isAssetPresentInSourceServer) {
			log.error("Error adding asset " + assetName + " from " + srcAlias
					+ " to the Deployment Set " + depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			// The result is -10 even if the earlier ping failed.
			returnValue = -10;

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		return returnValue;
	}

	/**
	 * Process model variant. It follows getOptimizeAsset step for step, but uses pmAliasList and
	 * PMServerAlias and maps the type name below.
	 */
	public static int getProcessModelAsset(NamedNodeMap assetAttributeMap,
			DeploymentSet depSet, String assetType) {

		int returnValue = 0;

		// A caller type of "PM" is listed and stored as ProcessModel. Unlike the Broker method, a
		// null assetType passes this line unchanged.
		assetType = assetType != null
				&& assetType.equals("PM") ? "ProcessModel"
				: assetType;

		boolean isAssetPresentInSourceServer = false;

		boolean applyRegEx = false;

		String excludeRegEx = null;

		PMServerAlias tmpSrcAliasObject = new PMServerAlias();

		String srcAlias = assetAttributeMap
				.getNamedItem("srcAlias")
				.getNodeValue();
		String assetName = assetAttributeMap
				.getNamedItem("name")
				.getNodeValue();

		Node regExNode = assetAttributeMap
				.getNamedItem("regEx");
		if (regExNode != null) {
			applyRegEx = Boolean.parseBoolean(regExNode.getNodeValue());
		}

		Node excludeRegExNode = assetAttributeMap
				.getNamedItem("excludeRegEx");
		if (excludeRegExNode != null) {
			excludeRegEx = excludeRegExNode.getNodeValue();
		}

		if (assetName.contains("\"")) {
			assetName = assetName.replace("\"", "\\\"");
		}

		// pmAliasList is consulted first. An unregistered alias gets a PMServerAlias named through
		// setPmAlias, or a repository alias under FlatFile.
		ServerAlias srcAliasObject = (ServerAlias) DeployerUtil.pmAliasList.get(srcAlias);
		if (srcAliasObject == null
				&& (depSet.getSourceOfTruth() == null || "Runtime"
						.equalsIgnoreCase(depSet.getSourceOfTruth()))) {
			tmpSrcAliasObject.setPmAlias(srcAlias);
			srcAliasObject = tmpSrcAliasObject;

			boolean pingSuccessful = tmpSrcAliasObject.ping();
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpSrcAliasObject.getPmAlias());
			}
		}
		if (srcAliasObject == null
				&& "FlatFile"
						.equalsIgnoreCase(depSet.getSourceOfTruth())) {
			RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
			tmpRepoAliasObject.setRepoAlias(srcAlias);
			srcAliasObject = tmpRepoAliasObject;

			boolean pingSuccessful = tmpRepoAliasObject.ping();
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpRepoAliasObject.getRepoAlias());
			}
		}

		IData[] pluginObjects = null;

		if (srcAliasObject instanceof RepoServerAlias) {

			RepoServerAlias tmpRepoServerAlias = (RepoServerAlias) srcAliasObject;

			// The repository call receives the rewritten type, so a flat-file source is asked for
			// ProcessModel rather than PM.
			pluginObjects = tmpRepoServerAlias.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType, depSet
					.getDeploymentSetType());
		}

		else if (srcAliasObject != null) {

			pluginObjects = srcAliasObject.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType);
		}

		String folderName = assetAttributeMap.getNamedItem(
				"folder").getNodeValue();

		String assetNameStr = assetName.replace(' ', '+');

		String assetStr = "";

		if (pluginObjects != null && pluginObjects.length != 0) {

			for (int j = 0; j < pluginObjects.length; j++) {

				boolean folderPathEqual = true;

				IData pluginObject = pluginObjects[j];
				IDataCursor pluginObjectCursor = pluginObject.getCursor();
				String name = IDataUtil.getString(pluginObjectCursor, "name");
				String path = IDataUtil.getString(pluginObjectCursor, "path");
				String type = IDataUtil.getString(pluginObjectCursor, "type");

				String pathWithSlash = null;
				// The path is converted only to the slash form; process model entries never build
				// a colon-joined name.
				if (path != null) {
					pathWithSlash = path
							.replace(
									".PLUGINFOLDER.",
									"/");
				}

				String assetNameWithSlash = null;
				if (pathWithSlash != null) {
					assetNameWithSlash = pathWithSlash
							+ "/" + assetNameStr;
				}

				String id = IDataUtil.getString(pluginObjectCursor, "id");
				id = id.replace(' ', '+');

				String[] folderParts = null;
				if (folderName != null) {
					folderParts = folderName
							.split("/");
				}

				String[] pluginObjectFolderParts = null;
				if (pathWithSlash != null) {
					pluginObjectFolderParts = pathWithSlash
							.split("/");
				}

				// Name and type are compared ignoring case, so after the PM rewrite a listed type
				// of "processmodel" still matches.
				if (!applyRegEx) {
					if (assetName.equalsIgnoreCase(name)
							&& assetType.equalsIgnoreCase(type)) {
						// Folder "Finance" matches path parts [Finance, Invoices], but folder
						// "Finance/Invoices/Old" fails at index 2 because the path has only two
						// parts.
						for (int k = 0; k < folderParts.length; k++) {
							if (pluginObjectFolderParts == null || k >= pluginObjectFolderParts.length
									|| !folderParts[k].equalsIgnoreCase(pluginObjectFolderParts[k])) {
								folderPathEqual = false;
							}
						}

						if (folderPathEqual) {
							// If there is a match, add the assetName to the
							// pluginObjectsList
							isAssetPresentInSourceServer = true;

							assetStr = srcAlias
									+ "$PLUGINDEPLOYERDATA$"
									+ assetType
									+ "$PLUGINDEPLOYERDATA$"
									+ assetNameStr
									+ "$PLUGINDEPLOYERDATA$"
									+ id
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ assetNameStr;

							depSet.addPluginObjectToPluginObjectsList(assetStr);

							log.info("Added "
									+ assetNameWithSlash
									+ " to the Deployment Set "
									+ depSet.getDeploymentSetName());
							break;
						}
					}
				} else {

					// One regex entry can add several process models, one per matching name, each
					// with its own id and path.
					Pattern p = Pattern.compile(assetName);

					Matcher m = p.matcher(name);
					boolean b = m.matches();

					if (b) {
						if (excludeRegEx != null) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(name);
							boolean b1 = m1.matches();
							if (b1) {
								continue;
							}
						}

						isAssetPresentInSourceServer = true;

						assetStr = srcAlias
								+ "$PLUGINDEPLOYERDATA$"
								+ assetType
								+ "$PLUGINDEPLOYERDATA$"
								+ name
								+ "$PLUGINDEPLOYERDATA$"
								+ id
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ name;

						depSet.addPluginObjectToPluginObjectsList(assetStr);

						log.info("Added "
								+ assetNameWithSlash
								+ " to the Deployment Set "
								+ depSet.getDeploymentSetName());
					}
				}
			}
		} else {

			// The log text differs from the other methods, but the record and the exit behaviour
			// are the same.
			log.error("No Plugin Objects for the type " + assetType
					+ " found on the Source Server Alias " + srcAlias);

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		// Only reached with nothing added; with exit-on-error set, the report is written before
		// the JVM exits, and no value is returned.
		if (!isAssetPresentInSourceServer) {
			log.error("Error adding asset " + assetName + " from " + srcAlias
					+ " to the Deployment Set " + depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			returnValue = -10;

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}

		return returnValue;
	}

	/**
	 * MWS variant of the same flow, using mwsAliasList and MWSServerAlias. assetType is neither
	 * rewritten nor null-checked.
	 */
	public static int getMWSAsset(NamedNodeMap assetAttributeMap,
			DeploymentSet depSet, String assetType) {

		int returnValue = 0;

		boolean isAssetPresentInSourceServer = false;

		boolean applyRegEx = false;

		String excludeRegEx = null;

		MWSServerAlias tmpSrcAliasObject = new MWSServerAlias();

		String srcAlias = assetAttributeMap
				.getNamedItem("srcAlias")
				.getNodeValue();
		String assetName = assetAttributeMap
				.getNamedItem("name")
				.getNodeValue();

		Node regExNode = assetAttributeMap
				.getNamedItem("regEx");
		if (regExNode != null) {
			applyRegEx = Boolean.parseBoolean(regExNode.getNodeValue());
		}

		Node excludeRegExNode = assetAttributeMap
				.getNamedItem("excludeRegEx");
		if (excludeRegExNode != null) {
			excludeRegEx = excludeRegExNode.getNodeValue();
		}

		if (assetName.contains("\"")) {
			assetName = assetName.replace("\"", "\\\"");
		}

		// A registered MWS alias is used as-is. Otherwise, unset or Runtime builds an
		// MWSServerAlias through setMwsAlias, and FlatFile builds a repository alias.
		ServerAlias srcAliasObject = (ServerAlias) DeployerUtil.mwsAliasList.get(srcAlias);
		if (srcAliasObject == null
				&& (depSet.getSourceOfTruth() == null || "Runtime"
						.equalsIgnoreCase(depSet.getSourceOfTruth()))) {
			tmpSrcAliasObject.setMwsAlias(srcAlias);
			srcAliasObject = tmpSrcAliasObject;

			boolean pingSuccessful = tmpSrcAliasObject.ping();
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpSrcAliasObject.getMwsAlias());
			}
		}
		if (srcAliasObject == null
				&& "FlatFile"
						.equalsIgnoreCase(depSet.getSourceOfTruth())) {
			RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
			tmpRepoAliasObject.setRepoAlias(srcAlias);
			srcAliasObject = tmpRepoAliasObject;

			boolean pingSuccessful = tmpRepoAliasObject.ping();
			if (!pingSuccessful) {

				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "
						+ tmpRepoAliasObject.getRepoAlias());
			}
		}

		IData[] pluginObjects = null;

		if (srcAliasObject instanceof RepoServerAlias) {

			RepoServerAlias tmpRepoServerAlias = (RepoServerAlias) srcAliasObject;

			// Repository sources are queried with the deployment set type as well; live MWS
			// aliases are not.
			pluginObjects = tmpRepoServerAlias.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType, depSet
					.getDeploymentSetType());
		}

		else if (srcAliasObject != null) {

			pluginObjects = srcAliasObject.listPluginObjects(depSet
					.getDeployerProject().getProjectName(), depSet
					.getDeploymentSetName(), assetType);
		}

		String folderName = assetAttributeMap.getNamedItem(
				"folder").getNodeValue();

		String assetNameStr = assetName.replace(' ', '+');

		String assetStr = "";

		if (pluginObjects != null && pluginObjects.length != 0) {

			for (int j = 0; j < pluginObjects.length; j++) {

				boolean folderPathEqual = true;

				IData pluginObject = pluginObjects[j];
				IDataCursor pluginObjectCursor = pluginObject.getCursor();
				String name = IDataUtil.getString(pluginObjectCursor, "name");
				// path may be null; the lines below then keep pathWithSlash, assetNameWithSlash
				// and the folder parts null.
				String path = IDataUtil.getString(pluginObjectCursor, "path");
				String type = IDataUtil.getString(pluginObjectCursor, "type");

				String pathWithSlash = null;
				if (path != null) {
					pathWithSlash = path
							.replace(
									".PLUGINFOLDER.",
									"/");
				}

				String assetNameWithSlash = null;
				if (pathWithSlash != null) {
					assetNameWithSlash = pathWithSlash
							+ "/" + assetNameStr;
				}

				String id = IDataUtil.getString(pluginObjectCursor, "id");
				id = id.replace(' ', '+');

				String[] folderParts = null;
				if (folderName != null) {
					folderParts = folderName
							.split("/");
				}

				String[] pluginObjectFolderParts = null;
				if (pathWithSlash != null) {
					pluginObjectFolderParts = pathWithSlash
							.split("/");
				}

				if (!applyRegEx) {
					if (assetName.equalsIgnoreCase(name)
							&& assetType.equalsIgnoreCase(type)) {
						// Every part of the requested folder must line up with the path. Folder
						// "Portal/Pages" against path "portal.PLUGINFOLDER.pages" succeeds because
						// the comparison ignores case.
						for (int k = 0; k < folderParts.length; k++) {
							if (pluginObjectFolderParts == null || k >= pluginObjectFolderParts.length
									|| !folderParts[k].equalsIgnoreCase(pluginObjectFolderParts[k])) {
								folderPathEqual = false;
							}
						}

						// Only a full folder match adds the object. A mismatch leaves
						// isAssetPresentInSourceServer false and lets later objects be tried.
						if (folderPathEqual) {
							// If there is a match, add the assetName to the
							// pluginObjectsList
							isAssetPresentInSourceServer = true;

							assetStr = srcAlias
									+ "$PLUGINDEPLOYERDATA$"
									+ assetType
									+ "$PLUGINDEPLOYERDATA$"
									+ assetNameStr
									+ "$PLUGINDEPLOYERDATA$"
									+ id
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ path
									+ "$PLUGINDEPLOYERDATA$"
									+ assetNameStr;

							depSet.addPluginObjectToPluginObjectsList(assetStr);

							log.info("Added "
									+ assetNameWithSlash
									+ " to the Deployment Set "
									+ depSet.getDeploymentSetName());
							break;
						}
					}
				} else {

					// The requested name, with any quotes escaped, serves as the regular
					// expression and must match the whole listed name.
					Pattern p = Pattern.compile(assetName);

					Matcher m = p.matcher(name);
					boolean b = m.matches();

					if (b) {
						// Exclusion is applied only after the include pattern matched. A skipped
						// object is not counted as present.
						if (excludeRegEx != null) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(name);
							boolean b1 = m1.matches();
							if (b1) {
								continue;
							}
						}

						isAssetPresentInSourceServer = true;

						assetStr = srcAlias
								+ "$PLUGINDEPLOYERDATA$"
								+ assetType
								+ "$PLUGINDEPLOYERDATA$"
								+ name
								+ "$PLUGINDEPLOYERDATA$"
								+ id
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ path
								+ "$PLUGINDEPLOYERDATA$"
								+ name;

						depSet.addPluginObjectToPluginObjectsList(assetStr);

						log.info("Added "
								+ assetNameWithSlash
								+ " to the Deployment Set "
								+ depSet.getDeploymentSetName());
					}
				}
			}
		} else {

			// Reached when the alias could not be resolved or listed nothing for this type.
			log.error("No MWS Objects for the type " + assetType
					+ " found on the Source Server Alias " + srcAlias);

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		// Shares the exit-on-error handling with the block above; without it, the caller gets -10
		// and the two error records.
		if (!isAssetPresentInSourceServer) {
			log.error("Error adding asset " + assetName + " from " + srcAlias
					+ " to the Deployment Set " + depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			returnValue = -10;

			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject()
					.getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from "
					+ srcAlias + " to the Deployment Set "
					+ depSet.getDeploymentSetName()
					+ ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);

			if (DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}

		}

		// 0 when something was added and no ping failed; ErrorCode.ERROR_PINGING_SERVER when a
		// ping failed but an object was still added; -10 when nothing was added.
		return returnValue;
	}

}
