/*
 * Finds the assets named in a deployment plan entry on a source server and records each one found
 * in a DeploymentSet, either as an encoded string or, for services, as a ServiceElements object.
 * getISAsset and getTNAsset share one flow. Each reads the srcAlias, name, regEx and excludeRegEx
 * attributes and resolves the alias: first from DeployerUtil.isAliasList, then as a new
 * ISServerAlias when the source of truth is null or "Runtime", then as a RepoServerAlias when it
 * is "FlatFile". Each then lists that kind of asset from the source and keeps every entry whose
 * name equals the asset name, or fully matches it as a pattern without matching the exclude
 * pattern. When nothing is kept, both add an error record to the shared XML report and return -10;
 * if the spec says to exit on error, they also write the report and stop the JVM. The static
 * operatingSystem field is read by the file branch to choose how path separators are encoded.
 */
package com.zallador.webm.deployer.automation.utils;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;
import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.OPS_UNIX;
import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.OPS_WINDOWS;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.dao.DeployerSpec;
import com.zallador.webm.deployer.automation.dao.DeploymentSet;
import com.zallador.webm.deployer.automation.infra.ISServerAlias;
import com.zallador.webm.deployer.automation.infra.RepoServerAlias;
import com.zallador.webm.deployer.automation.infra.ServerAlias;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * ISTNAssetUtil is a utility class to retrieve and load IS or TN Assets from source server
 * onto a deployment set depSet
 *
 */
public class ISTNAssetUtil {

	private static Logger log = Logger.getLogger(ISTNAssetUtil.class);
	
	// 0 -> Linux based system, 1 -> Windows based system
	public static int operatingSystem = OPS_UNIX;
	
	/**
	 * Get an IS Asset from a source server alias to include in a Deployment Set.
	 * 
	 * @param assetAttributeMap  NamedNodeMap of the asset
	 * @param depSet             DeploymentSet being processed
	 * @param assetType          String specifying asset type
	 */
	public static int getISAsset( NamedNodeMap assetAttributeMap, DeploymentSet depSet, String assetType ) {

		// The result stays 0 unless the alias ping fails (ERROR_PINGING_SERVER) or no entry
		// matches (-10). The not-found check runs last, so -10 replaces an earlier ping code.
		int returnValue = 0;
		// This object is used only when the alias is not in DeployerUtil.isAliasList and the
		// source of truth is null or "Runtime". The branch that runs gives it the srcAlias name
		// and pings it.
		ISServerAlias tmpSrcAliasObject = new ISServerAlias();

		// Flag to check if asset is present in source or not
		boolean isAssetPresentInSourceServer = false;
		// The optional regEx attribute sets this. When true, the name attribute is compiled as a
		// pattern and matched against every listed entry instead of being compared literally.
		boolean applyRegEx = false;
		// This stays null when the excludeRegEx attribute is absent, which turns off the exclusion
		// test in every branch below.
		String excludeRegEx = null;
		
		// Retrieving source server alias
		String srcAlias = assetAttributeMap.getNamedItem("srcAlias").getNodeValue();
		
		// Retrieving Asset Name
		String assetName = assetAttributeMap.getNamedItem("name").getNodeValue();

		// Regular Expression
		Node regExNode = assetAttributeMap.getNamedItem("regEx");
		if(regExNode != null) {
			// Boolean.parseBoolean is true only for "true" in any letter case. Any other text,
			// including an empty value, leaves exact matching on.
			applyRegEx = Boolean.parseBoolean(regExNode.getNodeValue());
		}
		
		// Exclude Regular Expression
		Node excludeRegExNode = assetAttributeMap.getNamedItem("excludeRegEx");
		if(excludeRegExNode != null) {
			excludeRegEx = excludeRegExNode.getNodeValue();
		}
		
		// The srcAlias and name attributes are required, since getNodeValue is called on them
		// directly. Each double quote in the name becomes a backslash and a quote, e.g. a"b
		// becomes a\"b. A regular expression still reads that pair as a plain quote, so pattern
		// matching sees the same character.
		if ( assetName.contains("\"") ) {
		    assetName = assetName.replace("\"", "\\\"");
		} 

		// Every type branch repeats the same three-step alias resolution. The branches differ in
		// the list call they make, the field they read from each entry and the encoded string they
		// add to depSet.
		if (assetType.equalsIgnoreCase("port")) {
	
			//1. Checking if the srcAlias already exists in the isAliasList. If it does, it is taken from there.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			//2. Else, it checks if the Actual source is Runtime server.
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				// This step is reached only when the alias is unknown and the source of truth is
				// null or "Runtime". The temporary ISServerAlias is named after srcAlias and
				// becomes the source object.
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				// A failed ping is logged and kept in returnValue, but the listing below still
				// runs against the same alias object.
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			//3. Else, it checks if the Actual source is a FlatFile.
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				// With a "FlatFile" source of truth, an unknown alias is served by a repository
				// alias instead. The Runtime test only fills srcAliasObject when the source of
				// truth is not "FlatFile", so at most one of these two blocks runs.
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
	
			// Get the list of IS Ports from the source
			IData[] portsFromSource = null;
			// The cast makes the compiler bind listISPorts to the method as declared on
			// RepoServerAlias. Both calls pass the project name, the deployment set name and the
			// asset type.
			if(srcAliasObject instanceof RepoServerAlias) {
				RepoServerAlias tmpRepoServerAlias = (RepoServerAlias) srcAliasObject;
				portsFromSource = tmpRepoServerAlias.listISPorts( depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType );	
			}
			else {
				portsFromSource = srcAliasObject.listISPorts( depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType );
			}
			
	
			// Look through the list of IS Ports to find the specified Port
			for ( int j = 0; j < portsFromSource.length; j++ ) {

				String portStr = null;
				// A repository source keeps the port identifier under "portKey" and a runtime
				// source under "key". That identifier is what gets matched and stored.
				if(srcAliasObject instanceof RepoServerAlias) {
					portStr = IDataUtil.getString( portsFromSource[j].getCursor(),"portKey" );
				}
				else {
					portStr = IDataUtil.getString( portsFromSource[j].getCursor(),"key" );
				}

			    // In regex mode the pattern is compiled again for each entry. An invalid pattern
			    // throws PatternSyntaxException out of this method.
			    if (applyRegEx) {

			    	// Matcher.matches needs the whole key to match. For example, a name of HTTP.*
			    	// picks both HTTP and HTTPS, while a name of HTTP alone does not pick HTTPS.
			    	Pattern p = Pattern.compile(assetName);
					Matcher m = p.matcher(portStr);
					boolean b = m.matches();
					if(b)
					{
						// The exclude pattern is tested only on entries the include pattern
						// already matched. A hit skips the entry through continue without marking
						// the asset as found.
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(portStr);
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						isAssetPresentInSourceServer = true;
						// The protocol attribute is read only after an entry matches, so a plan
						// entry must supply it whenever a port can match.
						String protocol = assetAttributeMap.getNamedItem("protocol").getNodeValue();
						// Alias, port key and protocol are joined with $PORT$. For example, alias
						// dev, key p1 and protocol http give dev$PORT$p1$PORT$http.
						String assetStr = srcAlias + "$PORT$" + portStr + "$PORT$" + protocol ;
						depSet.addPortToPortsList( assetStr );
						log.info( "Adding IS Port " + portStr + " Protocol=" + protocol + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
						log.debug( assetStr );
					}
				}
			    else {

						// Exact mode compares with case-sensitive String.equals. Every listed
						// entry is still visited, so each equal entry leads to its own add call.
						if ( assetName.equals(portStr) ) {	// Look for a Port with the same name
							isAssetPresentInSourceServer = true;
							String protocol = assetAttributeMap.getNamedItem("protocol").getNodeValue();
							String assetStr = srcAlias + "$PORT$" + assetName + "$PORT$" + protocol ;
							depSet.addPortToPortsList( assetStr );
							log.info( "Adding IS Port " + assetName + " Protocol=" + protocol + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
							log.debug( assetStr );
						}
					}
			}
		}
		else  if (assetType.equalsIgnoreCase("group")) {
			
			// Groups repeat the port branch's alias steps: list lookup first, then a Runtime
			// ISServerAlias, then a FlatFile RepoServerAlias, each pinged when created.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
			
			//Fetch the list of groups for the given project
			IData[] groupsFromSource = srcAliasObject.listISGroups(depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType);
		
			//Find for the group using the groupName
			
			for(int j=0;j<groupsFromSource.length;j++){
					
				String groupStr = null;
				// A repository source keeps the group name under "groupName" and a runtime source
				// under "name".
				if(srcAliasObject instanceof RepoServerAlias) {
					groupStr = IDataUtil.getString(groupsFromSource[j].getCursor(), "groupName");
				}
				else {
					groupStr = IDataUtil.getString(groupsFromSource[j].getCursor(), "name");
				}

				if (applyRegEx) {
					
					Pattern p = Pattern.compile(assetName);
					Matcher m = p.matcher(groupStr);
					boolean b = m.matches();
					if(b)
					{
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(groupStr);
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						isAssetPresentInSourceServer = true;
						// Groups are encoded as alias$group$GROUP_INCL, e.g.
						// dev$Admins$GROUP_INCL.
						String assetStr = srcAlias + "$" + groupStr + "$GROUP_INCL" ;
						depSet.addGroupToGroupsList( assetStr );
						log.info("Adding IS Group " + groupStr + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
						log.debug( assetStr );
					}
					
				}
				else {
					// Here assetName equals groupStr, so the stored string is the same one regex
					// mode would build for this entry.
					if ( assetName.equals(groupStr) ) {
						isAssetPresentInSourceServer = true;
						String assetStr = srcAlias + "$" + assetName + "$GROUP_INCL" ;
						depSet.addGroupToGroupsList( assetStr );
						log.info( "Adding IS Group " + assetName + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
						log.debug( assetStr );
					}
				}
			}
		}
		else if (assetType.equalsIgnoreCase("user")) {
			
			// Users follow the same alias resolution as groups and ports.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
			
			//Fetch the list of Users for the given project
			IData[] usersFromSource = srcAliasObject.listISUsers(depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType);
		
			//Find for the User using the User
			for(int j=0;j<usersFromSource.length;j++){
				
				String userStr = null;
				// User names are read from "userName" for a repository source and from "name"
				// otherwise.
				if(srcAliasObject instanceof RepoServerAlias) {
					userStr = IDataUtil.getString(usersFromSource[j].getCursor(), "userName");
				}
				else {
					userStr = IDataUtil.getString(usersFromSource[j].getCursor(), "name");
				}
			    
				if (applyRegEx) {
							    	
					Pattern p = Pattern.compile(assetName);
					Matcher m = p.matcher(userStr);
					boolean b = m.matches();
					if(b)
					{
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(userStr);
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						isAssetPresentInSourceServer = true;
						// Users are encoded as alias$user$USER_INCL, e.g. dev$deployer$USER_INCL.
						String assetStr = srcAlias + "$" + userStr + "$USER_INCL" ;
						depSet.addUserToUsersList( assetStr );
						log.info("Adding IS User " + userStr + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
						log.debug( assetStr );
					}
				}
				else {
					if ( assetName.equals(userStr) ) {
						isAssetPresentInSourceServer = true;
						String assetStr = srcAlias + "$" + assetName + "$USER_INCL" ;
						depSet.addUserToUsersList( assetStr );
						log.info( "Adding IS User " + assetName + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
						log.debug( assetStr );
					}
				}
				
			}
		}
		else if (assetType.equalsIgnoreCase("scheduledservice")) {
			
			// Scheduled services resolve the alias the same way, but each entry then offers two
			// fields to match on, its name and its OID.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
			
			//Fetch the list of Scheduled Services for the given project
			IData[] scheduledServicesFromSource = srcAliasObject.listISTasks(depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType);
			
			// filterBy chooses the compared field. "name" selects the task name. In regex mode any
			// other value, including a missing attribute, falls back to the OID.
			String filterBy = null;
			if ( assetAttributeMap.getNamedItem("filterBy") != null ) {
				filterBy = assetAttributeMap.getNamedItem("filterBy").getNodeValue();
			}
		
			//Find the Scheduled Service by name or OID, depending on filterBy
			for(int j=0;j<scheduledServicesFromSource.length;j++){
				// Both the name and the OID are read for every task, because the OID goes into the
				// stored string whichever field was matched.
				String schsvcStr = IDataUtil.getString(scheduledServicesFromSource[j].getCursor(), "name");
				String schsvcOID = IDataUtil.getString(scheduledServicesFromSource[j].getCursor(), "oid");
				
				if (applyRegEx) {
					
					Pattern p = Pattern.compile(assetName);
					Matcher m =  null;
					// The same filterBy test is used again for the exclude pattern below, so both
					// patterns are checked against the same field.
					if ( filterBy != null && filterBy.equalsIgnoreCase("name") ) {
						m = p.matcher(schsvcStr);
					}
					else {
						m = p.matcher(schsvcOID);
					}
						
					boolean b = m.matches();
					if(b)
					{
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = null;
							if ( filterBy != null && filterBy.equalsIgnoreCase("name") ) {
								m1 = p1.matcher(schsvcStr);
							}
							else {
								m1 = p1.matcher(schsvcOID);
							}
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						// In regex mode the invoked service and the run-as user come from the
						// source's task details, looked up by OID. Each matched task therefore
						// carries its own values.
						IData scheduledServiceDetail = srcAliasObject.getUserTaskDetails(schsvcOID);	// Get The user task details from source
						IDataCursor scheduledServiceDetailCursor = scheduledServiceDetail.getCursor();
						isAssetPresentInSourceServer = true;
						String service = IDataUtil.getString( scheduledServiceDetailCursor, "service" );
						String runAsUser = IDataUtil.getString( scheduledServiceDetailCursor, "runAsUser" );
						// Tasks are encoded as alias$oid$service$runAsUser, e.g.
						// dev$oid1$pkg:svc$Administrator.
						String assetStr = srcAlias + "$" + schsvcOID + "$" + service + "$" + runAsUser ;
						depSet.addScheduledServiceToScheduledServicesList( assetStr );
						log.info("Adding IS Scheduled Service " + schsvcOID + " from srcAlias="+srcAlias+" serviceInvoked=" + service + " runAsUser=" + runAsUser +" to Deployment Set "+depSet.getDeploymentSetName());
						log.debug( assetStr );
					}
				}
				else {
					// Exact mode takes service and runAsUser from the asset's own attributes, and
					// it needs filterBy to be "name" or "oid". With filterBy missing, no task
					// matches here and the asset is reported as absent.
					if ( filterBy != null && filterBy.equalsIgnoreCase("name") && assetName.equals(schsvcStr) ) {
						isAssetPresentInSourceServer = true;
						String service = assetAttributeMap.getNamedItem("service").getNodeValue();
						String runAsUser = assetAttributeMap.getNamedItem("runAsUser").getNodeValue();
						String assetStr = srcAlias + "$" + schsvcOID + "$" + service + "$" + runAsUser  ;
						depSet.addScheduledServiceToScheduledServicesList( assetStr );
						log.info( "Adding IS Scheduled Service " + assetName + " from srcAlias="+srcAlias+" serviceInvoked=" + service + " runAsUser=" + runAsUser +" to Deployment Set "+depSet.getDeploymentSetName() );
						log.debug( assetStr );
					}
					// At most one of these two tests can pass for a task, since filterBy cannot
					// equal both "name" and "oid". The OID form stores assetName, which equals the
					// task OID here.
					if ( filterBy != null && filterBy.equalsIgnoreCase("oid") && assetName.equals(schsvcOID) ) {
						isAssetPresentInSourceServer = true;
						String service = assetAttributeMap.getNamedItem("service").getNodeValue();
						String runAsUser = assetAttributeMap.getNamedItem("runAsUser").getNodeValue();
						String assetStr = srcAlias + "$" + assetName + "$" + service + "$" + runAsUser  ;
						depSet.addScheduledServiceToScheduledServicesList( assetStr );
						log.info( "Adding IS Scheduled Service " + assetName + " from srcAlias="+srcAlias+" serviceInvoked=" + service + " runAsUser=" + runAsUser +" to Deployment Set "+depSet.getDeploymentSetName() );
						log.debug( assetStr );
					}
				}
			}
		}
		else if (assetType.equalsIgnoreCase("extendedsetting")) {

			// Extended settings resolve the alias in the same three steps as the other IS types.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
			
			//Fetch the list of extendedsettings for the given project
			IData[] extendedSettingsFromSource = srcAliasObject.listISExtendedSettings(depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType);

			//Find for the extended setting using the extendedsettingName
			for(int j=0;j<extendedSettingsFromSource.length;j++){	
					// Extended settings are read from "name" for both repository and runtime
					// sources, so no instanceof check is made here.
					String extSettingStr = IDataUtil.getString(extendedSettingsFromSource[j].getCursor(), "name");
					
					if (applyRegEx) {
						Pattern p = Pattern.compile(assetName);
						Matcher m = p.matcher(extSettingStr);
						boolean b = m.matches();
						if(b)
						{
							if ( excludeRegEx != null ) {
								Pattern p1 = Pattern.compile(excludeRegEx);
								Matcher m1 = p1.matcher(extSettingStr);
								boolean b1 = m1.matches();
								if(b1) {
									continue;
								}
							}
							isAssetPresentInSourceServer = true;
							// Extended settings are encoded as alias$setting$EXTEND_INCL.
							String assetStr = srcAlias + "$" + extSettingStr + "$EXTEND_INCL" ;
							depSet.addExtendedSettingToExtendedSettingsList( assetStr );
							log.info( "Adding IS Extended Settings " + extSettingStr + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
							log.debug( assetStr );
						}
					}
					else {
						if ( assetName.equals(extSettingStr) ) {
							isAssetPresentInSourceServer = true;
							String assetStr = srcAlias + "$" + assetName + "$EXTEND_INCL" ;
							depSet.addExtendedSettingToExtendedSettingsList( assetStr );
							log.info( "Adding IS Extended Settings " + assetName + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
							log.debug( assetStr );
						}
					}
				}
		}
		else if (assetType.equalsIgnoreCase("acl")) {

			// ACLs repeat the same alias lookup, Runtime fallback and FlatFile fallback.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
			
			//Fetch the list of acls for the given project
			IData[] aclsFromSource = srcAliasObject.listISACLs( depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType );
			
			
			//Find for the ACL using the aclName
			for(int j=0;j<aclsFromSource.length;j++){

				String aclStr = null;
				// ACL names are stored under "aclName" in a repository source and under "name"
				// otherwise.
				if(srcAliasObject instanceof RepoServerAlias) {
					aclStr = IDataUtil.getString(aclsFromSource[j].getCursor(), "aclName");
				}
				else {
					aclStr = IDataUtil.getString(aclsFromSource[j].getCursor(), "name");
				}

				if (applyRegEx) {
					Pattern p = Pattern.compile(assetName);
					Matcher m = p.matcher(aclStr);
					boolean b = m.matches();
					if(b)
					{		
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(aclStr);
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						isAssetPresentInSourceServer = true;
						// ACLs are encoded as alias$acl$ACL_INCL, e.g. dev$Developers$ACL_INCL.
						String assetStr = srcAlias + "$" + aclStr + "$ACL_INCL" ;
						depSet.addACLToACLSList( assetStr );
						log.info( "Adding IS ACL " + aclStr + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
						log.debug( assetStr );
					}
				}
				else {
					if(aclStr.equals(assetName))
					{
						isAssetPresentInSourceServer = true;
						String assetStr = srcAlias + "$" + assetName + "$ACL_INCL" ;
						depSet.addACLToACLSList( assetStr );
						log.info("Adding IS ACL " + assetName + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
						log.debug(assetStr);
					}
				}
					
			}
		}
		else if (assetType.equalsIgnoreCase("file")) {

			// %2F and %5C are the URL-encoded forms of / and \. The form is picked from the static
			// operatingSystem field and applied to the stored paths below.
			String separatorStr = null;
			if ( operatingSystem == OPS_UNIX ) {
				separatorStr = "%2F";
			}
			if ( operatingSystem == OPS_WINDOWS ) {
				separatorStr = "%5C";
			}
			
			String topDir = null;
			// topDir stays null when the attribute is absent. The topDirArray step below then
			// replaces a null or empty topDir with "..".
			if ( assetAttributeMap.getNamedItem("topDir") != null && assetAttributeMap.getNamedItem("topDir").getNodeValue() != null ) {
				topDir = assetAttributeMap.getNamedItem("topDir").getNodeValue();
			}
			
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}

			// The directory is passed as path segments with ".." first. For example, topDir
			// config/extra gives {"..", "config", "extra"}.
			String[] topDirArray = null;
			// A missing or empty topDir gives {".."} and sets topDir to "..", so an empty
			// attribute behaves like a missing one.
			if ( assetAttributeMap.getNamedItem("topDir") != null && !assetAttributeMap.getNamedItem("topDir").getNodeValue().equals("") ) {
				String[] tempArray = assetAttributeMap.getNamedItem("topDir").getNodeValue().split("/");
				topDirArray = new String[tempArray.length+1];
				topDirArray[0]="..";
				int topDirArrayIndex = 1;
				for ( int i = 0; i < tempArray.length; i++) {
					topDirArray[topDirArrayIndex] = tempArray[i];
					topDirArrayIndex++;
				}
			}
			else {
				topDirArray = new String[1];
				topDirArray[0]="..";
				topDir = "..";
			}
			
			//Fetch the list of files for the given project
			IData[] filesFromSource = null;
			// A repository source receives topDir as one string, while a runtime source receives
			// the segment array built above.
			if(srcAliasObject instanceof RepoServerAlias) {
				RepoServerAlias tmpRepoAliasObject = (RepoServerAlias)srcAliasObject;
				filesFromSource = tmpRepoAliasObject.listISFiles( depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType,topDir );
			}
			else {
				filesFromSource = srcAliasObject.listISFiles(depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType,topDirArray);
			}
			
			// A null file list skips matching entirely, which leaves the asset reported as not
			// found.
			if ( filesFromSource != null ) {
				
				// This is the exact-match target. For example, topDir config and name a.cnf give
				// config/a.cnf, and any backslashes are turned into / so it compares against
				// /-joined paths.
				String completeAssetName = topDir + "/" + assetName;
				completeAssetName = completeAssetName.replace("\\", "/");
				
				for ( int j = 0 ; j < filesFromSource.length ; j++ ) {
			
					String fileStr = "";
					String folderStr = "";
					
					if(srcAliasObject instanceof RepoServerAlias) {
						System.out.println();
						// The repository returns one path string. Once backslashes become /,
						// folderStr is everything before the last /, e.g. config/sub/a.cnf gives
						// config/sub.
						fileStr = IDataUtil.getString(filesFromSource[j].getCursor(), "fullName");
						fileStr = fileStr.replace('\\', '/');
						folderStr = fileStr.substring(0, fileStr.lastIndexOf('/'));
					}
					else {
						// The runtime returns the path as segments. All but the last are joined
						// with / into both strings, then the last segment is added to fileStr. For
						// example, {"..", "config", "a.cnf"} gives folderStr ../config and fileStr
						// ../config/a.cnf.
						String[] fileStrArray = IDataUtil.getStringArray(filesFromSource[j].getCursor(), "fullName");
						for (int i = 0; i < fileStrArray.length-1; i++) {
							if(i < (fileStrArray.length-2) ) {
								folderStr = folderStr + fileStrArray[i] + "/";
								fileStr = fileStr + fileStrArray[i] + "/";
							}
							else {
								folderStr = folderStr + fileStrArray[i];
								fileStr = fileStr + fileStrArray[i];
							}
						}
						fileStr = fileStr + "/" + fileStrArray[fileStrArray.length-1];
					}
					
					// In regex mode the pattern must match the full joined path, directories
					// included, not only the file name.
					if (applyRegEx) {
						
						Pattern p = Pattern.compile(assetName);
						Matcher m = p.matcher(fileStr);
						boolean b = m.matches();
						if(b)
						{
							if ( excludeRegEx != null ) {
								Pattern p1 = Pattern.compile(excludeRegEx);
								Matcher m1 = p1.matcher(fileStr);
								boolean b1 = m1.matches();
								if(b1) {
									continue;
								}
							}
							// Matching is done on /-separated text, so patterns and
							// completeAssetName are written with /. The separators are only
							// encoded after a match.
							isAssetPresentInSourceServer = true;
							
							// Changing the '/' to the basis of the OS
							folderStr = folderStr.replace("/", separatorStr);
							// After this step the path holds the encoded separator. For example,
							// on Unix ../config/a.cnf becomes ..%2Fconfig%2Fa.cnf.
							fileStr = fileStr.replace("/", separatorStr);
									
							// Files are stored as
							// folder@@alias$DEPLOYERDATA$file$DEPLOYERDATA$FILE_INCL, e.g.
							// ..%2Fconfig@@dev$DEPLOYERDATA$..%2Fconfig%2Fa.cnf$DEPLOYERDATA$FILE_INCL.
							String assetStr = folderStr + "@@" + srcAlias + "$DEPLOYERDATA$" + fileStr + "$DEPLOYERDATA$" + "FILE_INCL" ;
							depSet.addFileToFilesList( assetStr );	
							log.info("Adding IS File " + fileStr + "from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
							log.debug( assetStr );
						}
						
					}
					else {
						// Exact mode compares the joined path with completeAssetName using
						// String.equals, so the case and every directory segment must agree.
						if ( fileStr.equals(completeAssetName) ) {
							isAssetPresentInSourceServer = true;
							
							// Changing the '/' to the basis of the OS
							folderStr = folderStr.replace("/", separatorStr);
							fileStr = fileStr.replace("/", separatorStr);
							
							String assetStr = folderStr + "@@" + srcAlias + "$DEPLOYERDATA$" + fileStr + "$DEPLOYERDATA$" + "FILE_INCL" ;
							depSet.addFileToFilesList( assetStr );
							log.info("Adding IS File " + fileStr + "from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
							log.debug( assetStr );
						}
					}
				}
			}
		}
		else if (assetType.equalsIgnoreCase("package")) {
			
			// Packages resolve the alias in the same three steps as the other types.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){

				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
			
			//Fetch the list of packages for the given project
			IData[] packagesFromSource = srcAliasObject.listISPackages( depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType );
		
			
			//Find for the package using the packageName
			for(int j=0;j<packagesFromSource.length;j++){

				// A repository source names its packages in "packageName", a runtime source in "name".
				if (applyRegEx) {
					
					// Regex mode reads the package name inline, choosing the same field that the
					// exact branch chooses below.
					String packageStr = IDataUtil.getString(packagesFromSource[j].getCursor(), srcAliasObject instanceof RepoServerAlias ? "packageName" : "name");
					
					Pattern p = Pattern.compile(assetName);
					Matcher m = p.matcher(packageStr);
					boolean b = m.matches();
					if(b)
					{
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(packageStr);
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						isAssetPresentInSourceServer = true;
						// Packages are encoded as alias$package$PACKAGE_INCL, e.g.
						// dev$PkgA$PACKAGE_INCL.
						String assetStr = srcAlias + "$" + packageStr + "$PACKAGE_INCL" ;
						depSet.addPackageToPackagesList( assetStr );
						log.info("Adding IS Package " + packageStr + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
						log.debug( assetStr );
					}
				}
				else {
				    String packageStr = null;
				    if(srcAliasObject instanceof RepoServerAlias) {
						packageStr = IDataUtil.getString(packagesFromSource[j].getCursor(), "packageName");
				    }
				    else {
						packageStr = IDataUtil.getString(packagesFromSource[j].getCursor(), "name");
				    }
				    
					if ( packageStr.equals(assetName) ) {
						isAssetPresentInSourceServer = true;
						String assetStr = srcAlias + "$" + assetName + "$PACKAGE_INCL" ;
						depSet.addPackageToPackagesList( assetStr );
						log.info( "Adding IS Package " + assetName + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName() );
						log.debug( assetStr );
					}
				}
				
			}
		}	
		else {

			// Any asset type not matched above is listed with listISServices inside one package.
			// The asset type is handed on unchanged as the element type.
			ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
			
			if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
				tmpSrcAliasObject.setIsAlias(srcAlias);
				srcAliasObject=tmpSrcAliasObject;
				boolean pingSuccessful = tmpSrcAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
				}
			}
			
			if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
				RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
				tmpRepoAliasObject.setRepoAlias(srcAlias);
				srcAliasObject=tmpRepoAliasObject;
				boolean pingSuccessful = tmpRepoAliasObject.ping();
				if (!pingSuccessful) {
					//Flag for error occurrence
					returnValue = ErrorCode.ERROR_PINGING_SERVER;
					log.error("Error pinging server alias "+srcAlias);
				}
			}
			
			// The package attribute is required here. It is passed to listISServices, and in exact
			// mode it must also equal each entry's package.
			String packageNameInput = assetAttributeMap.getNamedItem("package").getNodeValue();
			
			boolean selectedAllInput = false;
			Node selectAllFilesAttribute = assetAttributeMap.getNamedItem("selectAllFiles");
			
			if (selectAllFilesAttribute != null) { 
				 // Boolean.valueOf, like parseBoolean, is true only for "true" in any letter case.
				 // A missing attribute leaves the flag false.
				 selectedAllInput = Boolean.valueOf(selectAllFilesAttribute.getNodeValue());
			}
			
			ArrayList<String> servicesFromSource = srcAliasObject.listISServices(depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),assetType,packageNameInput);
			
			// Each entry has the form "<package>::<service>"
			for(String serviceTempStr : servicesFromSource) {
				
				// The entry is split at the first ::. For example, pkgA::folder:svc gives package
				// pkgA and service folder:svc.
				String packageName = serviceTempStr.substring(0, serviceTempStr.indexOf("::"));
				
				String serviceStr = serviceTempStr.substring(serviceTempStr.indexOf("::")+2, serviceTempStr.length());
				
				// Regex mode tests only the service part. The package part of the entry is not
				// compared with the package attribute here.
				if (applyRegEx) {
					
					Pattern p = Pattern.compile(assetName);
					Matcher m = p.matcher(serviceStr);
					boolean b = m.matches();
					if(b)
					{
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(serviceStr);
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						isAssetPresentInSourceServer = true;
						// This string is used only for logging and the JavaService test, while
						// depSet receives a ServiceElements object built from the same parts.
						String assetStr = srcAlias + "-" + packageName + "-" + serviceStr +"$"+assetType ;
						ServiceElements service = new ServiceElements(srcAlias,packageName,serviceStr,assetType,selectedAllInput);
						depSet.addServicesToServicesList( service );
						
						// With selectAllFiles true, a service is also added to the select-all list
						// when the encoded string contains JavaService. For example, assetType
						// JavaService gives dev-pkgA-svc$JavaService. The test covers the whole
						// string, so a package or service name containing that text also
						// qualifies.
						if(selectedAllInput) {
							if(assetStr.contains("JavaService")) {
								depSet.addSelectedAllServicesToServicesList( service );
							}
						}
						
						log.info("Adding IS Component " + packageName + ":" + serviceStr + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
						log.debug( assetStr );
					}
				}
				else {
					// Exact mode requires both the service name and its package to equal the
					// requested values.
					if(assetName.equals(serviceStr) && packageNameInput.equals(packageName))
					{
						isAssetPresentInSourceServer = true;
						String assetStr = srcAlias + "-" + packageName + "-" + assetName + "$" + assetType;
						ServiceElements service = new ServiceElements(srcAlias,packageName,assetName,assetType,selectedAllInput);
						depSet.addServicesToServicesList( service );
						
						if(selectedAllInput) {
							if(assetStr.contains("JavaService")) {
								depSet.addSelectedAllServicesToServicesList( service );
							}
						}
						
						log.info("Adding IS Component " + packageName + ":" + assetName + " from srcAlias="+srcAlias+" to Deployment Set "+depSet.getDeploymentSetName());
						log.debug( assetStr );
					}
				}
				
			}
		}
		
		// This check runs after whichever branch ran. The flag is false when the listing was
		// empty, or when every entry failed the name test or was excluded.
		if ( !isAssetPresentInSourceServer ) {
			log.error("Error adding asset "+assetName+" from "+srcAlias+" to the Deployment Set "+depSet.getDeploymentSetName()+". The asset is not present on the source");
			// -10 replaces any ping error code set earlier, so callers see the not-found code
			// first.
			returnValue = -10;
			// The record goes into the report returned by DeployerUtil.getXmlReport, so the
			// failure shows up in the report even when exit on error is off.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject().getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset "+assetName+" from "+srcAlias+" to the Deployment Set "+depSet.getDeploymentSetName()+". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);
			// createXMLReport is called before System.exit because nothing after exit runs. With
			// exit on error off, the method simply returns -10.
			if ( DeployerSpec.getExitOnError() ) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		
		// Returns 0 on success, ERROR_PINGING_SERVER when the ping failed but the asset was found,
		// or -10 when it was not found.
		return returnValue;
	}

	
	/**
	 * Get a TN Asset from a source server alias to include in a Deployment Set.
	 * 
	 * @param assetAttributeMap  NamedNodeMap of the Asset
	 * @param depSet             DeploymentSet in processing
	 * @param assetType          String mentioning Asset Type
	 */
	public static int getTNAsset( NamedNodeMap assetAttributeMap, DeploymentSet depSet, String assetType ) {

		// Uses the same codes as getISAsset: 0, ERROR_PINGING_SERVER after a failed ping, or -10
		// when no TN object matches.
		int returnValue = 0;
		
		// Flag to check if Asset is present in source or not
		boolean isAssetPresentInSourceServer = false;
		boolean applyRegEx = false;
		String excludeRegEx = null;
		// This object serves as the source only when the alias is not listed and the source of
		// truth is null or "Runtime".
		ISServerAlias tmpSrcAliasObject = new ISServerAlias();
		
		// Reading the source alias and the Asset Name
		String srcAlias = assetAttributeMap.getNamedItem("srcAlias").getNodeValue();
		String assetName = assetAttributeMap.getNamedItem("name").getNodeValue();

		// Regular Expression
		Node regExNode = assetAttributeMap.getNamedItem("regEx");
		if (regExNode != null) {
			applyRegEx = Boolean.parseBoolean(regExNode.getNodeValue());
		}

		// Exclude Regular Expression
		Node excludeRegExNode = assetAttributeMap.getNamedItem("excludeRegEx");
		if (excludeRegExNode != null) {
			excludeRegEx = excludeRegExNode.getNodeValue();
		}
		
		// A double quote becomes a backslash and a quote, as in getISAsset. A pattern still reads
		// that pair as a plain quote.
		if ( assetName.contains("\"") ) {
		    assetName = assetName.replace("\"", "\\\"");
		} 
		
		// Each TN type sets a plural name, passed to listTNObjects, and a singular prefix for the
		// entry field names. For example, tnprofile gives profiles, with fields profileKey and
		// profileName.
		String tnAssetType = null;
		String assetStr = null;
		String tnAssetTypeSingular = null;
		
		// These are separate ifs rather than else-ifs. The type strings all differ, so at most one
		// matches, and a type not listed here leaves both names null.
		if (assetType.equalsIgnoreCase("tndocumenttype")) {
			tnAssetType = "types";
			tnAssetTypeSingular = "type";
		} 
		if (assetType.equalsIgnoreCase("tndocumentattribute")) {
			tnAssetType = "attribs";
			tnAssetTypeSingular = "attrib";
		} 
		if (assetType.equalsIgnoreCase("tnprocessingrule")) {
			tnAssetType = "rules";
			tnAssetTypeSingular = "rule";
		} 
		if ( assetType.equalsIgnoreCase( "tnfielddefinition" ) ) {
			tnAssetType = "flddefs";
			tnAssetTypeSingular = "flddef";
		} 
		if(assetType.equalsIgnoreCase("tnfieldgroup")) {
			tnAssetType = "fldgrps";
			tnAssetTypeSingular = "fldgrp";
		} 
		if(assetType.equalsIgnoreCase("tnprofile")) {
			tnAssetType = "profiles";
			tnAssetTypeSingular = "profile";
		} 
		if(assetType.equalsIgnoreCase("tnidtype")) {
			tnAssetType = "idTypes";
			tnAssetTypeSingular = "idType";
		} 
		if(assetType.equalsIgnoreCase("tncontacttype")) {
			tnAssetType = "contactTypes";
			tnAssetTypeSingular = "contactType";
		} 
		if(assetType.equalsIgnoreCase("tnbinarytype")) {
			tnAssetType = "binaryTypes";
			tnAssetTypeSingular = "binaryType";
		} 
		if ( assetType.equalsIgnoreCase( "tntpa" ) ) {
			tnAssetType = "tpas";
			tnAssetTypeSingular = "tpa";
		}
		if ( assetType.equalsIgnoreCase( "tnextendedfield" ) ) {
			tnAssetType = "extflds";
			tnAssetTypeSingular = "extfld";
		}
		// Some types use the same word in both forms, so their fields are named, for example,
		// securityDataKey and securityDataName.
		if ( assetType.equalsIgnoreCase( "tnsecuritydata" ) ) {
			tnAssetType = "securityData";
			tnAssetTypeSingular = "securityData";
		}
		if ( assetType.equalsIgnoreCase( "tnprofilegroup" ) ) {
			tnAssetType = "profileGroups";
			tnAssetTypeSingular = "profileGroup";
		}
		if ( assetType.equalsIgnoreCase( "tnqueue" ) ) {
			tnAssetType = "queues";
			tnAssetTypeSingular = "queue";
		}
		if ( assetType.equalsIgnoreCase( "tndls" ) ) {
			tnAssetType = "dls";
			tnAssetTypeSingular = "dls";
		}
		if ( assetType.equalsIgnoreCase( "tnfp" ) ) {
			tnAssetType = "fp";
			tnAssetTypeSingular = "fp";
		}
		if ( assetType.equalsIgnoreCase( "tnarchivalsvcs" ) ) {
			tnAssetType = "archSvcs";
			tnAssetTypeSingular = "archSvcs";
		}

		//1. Checking if the srcAlias already exists in the isAliasList. If it does, it is taken from there.
		ServerAlias srcAliasObject = DeployerUtil.isAliasList.get(srcAlias);
		
		//2. Else, it checks if the Actual source is Runtime server.
		if(srcAliasObject == null && (depSet.getSourceOfTruth() == null || "Runtime".equalsIgnoreCase(depSet.getSourceOfTruth()))){
			// Resolution follows the same order as getISAsset. A listed alias wins; otherwise a
			// Runtime or null source of truth uses the ISServerAlias named after srcAlias.
			tmpSrcAliasObject.setIsAlias(srcAlias);
			srcAliasObject=tmpSrcAliasObject;
			boolean pingSuccessful = tmpSrcAliasObject.ping();
			if (!pingSuccessful) {
				//Flag for error occurrence
				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "+tmpSrcAliasObject.getIsAlias());
			}
		}
		
		//3. Else, it checks if the Actual source is a FlatFile.
		if(srcAliasObject == null && "FlatFile".equalsIgnoreCase(depSet.getSourceOfTruth())){
			// A "FlatFile" source of truth uses a RepoServerAlias named after srcAlias, pinged the
			// same way. At most one of the two fallbacks runs.
			RepoServerAlias tmpRepoAliasObject = new RepoServerAlias();
			tmpRepoAliasObject.setRepoAlias(srcAlias);
			srcAliasObject=tmpRepoAliasObject;
			boolean pingSuccessful = tmpRepoAliasObject.ping();
			if (!pingSuccessful) {
				//Flag for error occurrence
				returnValue = ErrorCode.ERROR_PINGING_SERVER;
				log.error("Error pinging server alias "+srcAlias);
			}
		}
		
		// Getting TN Objects from the source Server Alias
		IData[] tnObjectsList = null;
		
		// Call listTNObjects method in server alias object
		if ( srcAliasObject != null ) {
			// The listing runs only when some alias object was resolved. Otherwise tnObjectsList
			// stays null and the empty-list path below is taken.
			tnObjectsList = srcAliasObject.listTNObjects( depSet.getDeployerProject().getProjectName(),depSet.getDeploymentSetName(),tnAssetType ); 
		}

		// Looking through the list of TN objects to find the specified asset
		if ( tnObjectsList != null && tnObjectsList.length != 0 ) {
			for ( int j = 0; j < tnObjectsList.length; j++) {
				IData tnObject = tnObjectsList[j];
				IDataCursor tnObjectCursor = tnObject.getCursor();
				// The key and name fields are built from the singular prefix. For example, for
				// tnqueue they are queueKey and queueName.
				String key = IDataUtil.getString( tnObjectCursor, tnAssetTypeSingular+"Key" );
				String name = IDataUtil.getString( tnObjectCursor, tnAssetTypeSingular+"Name" );
				// Exact mode compares the listed name with assetName using case-sensitive
				// String.equals.
				if ( ! applyRegEx ) {
					if ( name.equals(assetName) ) {
						isAssetPresentInSourceServer = true;
						// Spaces become + in both the name and the key before encoding, e.g. Acme
						// Corp becomes Acme+Corp. In this branch assetName itself is rewritten.
						if ( assetName.indexOf(' ') != -1) {
							assetName = assetName.replace(' ', '+');
							key = key.replace(' ', '+');
						}
						// Objects are encoded as alias$TNDEPLOYERDATA$key$TNDEPLOYERDATA$name, and
						// the asset type and @ are put in front, e.g.
						// tnprofile@dev$TNDEPLOYERDATA$k1$TNDEPLOYERDATA$Acme+Corp.
						assetStr = srcAlias + "$TNDEPLOYERDATA$" + key + "$TNDEPLOYERDATA$" + assetName ;
						depSet.addTNObjectToTNObjectsList( assetType + "@" + assetStr );
					}
				}
				else {
					// Regex mode needs the whole name to match. The exclude pattern is checked
					// only on names that pass, and a hit skips the object.
					Pattern p = Pattern.compile(assetName);
					Matcher m = p.matcher(name);
					boolean b = m.matches();
					if(b)
					{
						if ( excludeRegEx != null ) {
							Pattern p1 = Pattern.compile(excludeRegEx);
							Matcher m1 = p1.matcher(name);
							boolean b1 = m1.matches();
							if(b1) {
								continue;
							}
						}
						isAssetPresentInSourceServer = true;
						// Only the local name and key copies get the + replacement here, so the
						// pattern in assetName is left unchanged for later objects.
						if (name.indexOf(' ') != -1) {
							name = name.replace(' ', '+');
							key = key.replace(' ', '+');
						}
						assetStr = srcAlias + "$TNDEPLOYERDATA$" + key + "$TNDEPLOYERDATA$" + name ;
						depSet.addTNObjectToTNObjectsList( assetType + "@" + assetStr );
					}
				}
			}
		}
		else  {	// No TN Objects for the given type or no such type exists
			// An empty or missing list is only logged here. The not-found block below then records
			// the error and sets -10.
			log.error("No TN Objects for the type " + assetType + " found on the Source Server Alias " + srcAlias);
		}
	
		// If Asset specified not present in source
		if ( !isAssetPresentInSourceServer ) {
			log.error("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " + depSet.getDeploymentSetName() + ". The asset is not present on the source");
			// -10 replaces a ping error code set earlier, matching getISAsset.
			returnValue = -10;
			// The record carries the project, the deployment set and
			// ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET, and it is added to the shared report's error
			// list.
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject().getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " + depSet.getDeploymentSetName() + ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);
			if ( DeployerSpec.getExitOnError() ) {
				// The report is written before System.exit, because no code after exit runs.
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		}
		
		// Returns 0 only when at least one object matched and no ping failed.
		return returnValue;
	}

}
