/*
 * Resolves a Composite or Component element from the deployment configuration against a repository
 * source alias and adds each match to a DeploymentSet as a '$'-separated include record.
 * getRepositoryAsset reads the element's attributes and hands off by element name. Both branches
 * look up srcAlias in DeployerUtil.repoAliasList, list the composites for the set's project and
 * set name, and filter them with regular expressions from createPatternString, where '*' is a
 * wildcard. The component branch makes a further listComponents call for each matching composite.
 * When nothing matches, a branch adds an ERROR record to the shared XML report and returns -10; if
 * DeployerSpec.getExitOnError() is set, it first writes the report and ends the JVM.
 */
package com.zallador.webm.deployer.automation.utils;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.dao.DeployerSpec;
import com.zallador.webm.deployer.automation.dao.DeploymentSet;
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

/**
 * Utility Class for handling Repository Assets
 *
 */
public class RepoAssetUtil {
	
	private static Logger log = Logger.getLogger(RepoAssetUtil.class);
	
	/**
	 * This method is used for Repository Asset addition in the regular mode
	 * 
	 * @param asset
	 * @param assetAttributeMap
	 * @param depSet
	 * @param assetType
	 */
	public static int getRepositoryAsset(Node asset, NamedNodeMap assetAttributeMap, 
			DeploymentSet depSet, String assetType) {
		
		// The "name", "type" and, in the branches, "srcAlias" attributes are read without a null
		// check, so an element missing any of them throws a NullPointerException from
		// getNamedItem(...).getNodeValue().
		String assetName = assetAttributeMap.getNamedItem("name").getNodeValue();
		
		// The "type" attribute, not the assetType argument, is what both branches use as the
		// runtime type to select and match against.
		String namespaceType = assetAttributeMap.getNamedItem("type").getNodeValue();
		
		if(asset.getNodeName().equals("Composite")) {
			return getRepositoryComposite(assetAttributeMap, depSet, namespaceType);
		} else if(asset.getNodeName().equals("Component")) {
			String compositeName = assetAttributeMap.getNamedItem("compositeName").getNodeValue();
			return getRepositoryComponent(compositeName, assetName, assetAttributeMap, depSet, namespaceType);
		}
		
		// -1 marks an element that is neither Composite nor Component; nothing is reported or
		// added in that case.
		return -1;
	}
	
	/**
	 * This is invoked for listing the components from the repository
	 * 
	 * @param compositeName
	 * @param assetName
	 * @param assetAttributeMap
	 * @param depSet
	 * @param assetType
	 */
	private static int getRepositoryComponent(String compositeName, String assetName,
			NamedNodeMap assetAttributeMap, DeploymentSet depSet, String assetType) {
		
		// Result codes: 0 when at least one component was added, -10 when none matched.
		int returnValue = 0;
		
		boolean isAssetPresentInSourceServer = false;
		
		String srcAlias = assetAttributeMap.getNamedItem("srcAlias").getNodeValue();
				
		// Get the Component Type
		String componentType = assetAttributeMap.getNamedItem("componentType").getNodeValue();
		//Convert the string to a pattern
		Pattern componentTypePattern = Pattern.compile(createPatternString(componentType));
				
		// An alias that is missing or is not a RepoServerAlias leaves repoObjects null, which
		// takes the error branch below.
		ServerAlias srcAliasObject = (ServerAlias) DeployerUtil.repoAliasList.get(srcAlias);
		
		Pattern assetNamePattern = Pattern.compile(createPatternString(assetName));
		Pattern compositeNamePattern = Pattern.compile(createPatternString(compositeName));
		
		IData[] repoObjects = null;
		// Starts empty so the asset loop below is skipped when the listing failed or no runtime
		// type matched; that also means tmpRepoServerAlias is never dereferenced while null.
		IData[] assetObjects = new IData[0];
		RepoServerAlias tmpRepoServerAlias = null;
		
		if (srcAliasObject instanceof RepoServerAlias) {
			tmpRepoServerAlias = (RepoServerAlias) srcAliasObject;
			repoObjects = tmpRepoServerAlias.listComposites(depSet.getDeployerProject().getProjectName(), 
					depSet.getDeploymentSetName(),tmpRepoServerAlias.getRepoAlias());
		}
		
		// When this branch reports and the run continues, the not-found check further down also
		// fires, so the report gets a second record and -10 is returned.
		if(repoObjects == null || (repoObjects.length == 0)) {
			log.error("No Repository Objects for the type " + assetType + " found on the Source Server Alias " + srcAlias);
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject().getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " +
					depSet.getDeploymentSetName() + ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);
			
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} else {
			// Pick the assets of the requested runtime type
			for (int j=0; j<repoObjects.length; j++) {
				IData repoObject = repoObjects[j];
				IDataCursor repoObjectCursor = repoObject.getCursor();
				String runtimeType = IDataUtil.getString(repoObjectCursor, "runtimeType");
				// The runtime type must equal assetType exactly; no wildcard applies here, and if
				// several entries share the type the last one's assets win.
				if (assetType.equals(runtimeType)) {
					assetObjects = IDataUtil.getIDataArray(repoObjectCursor, "assets");
				}
			}
		}
		
		for (int j=0; j<assetObjects.length; j++) {
			IData assetObject = assetObjects[j];
			IDataCursor assetObjectCursor = assetObject.getCursor();
			String name = IDataUtil.getString(assetObjectCursor, "assetID");
			Matcher compositeNameMatcher = compositeNamePattern.matcher(name);
			// Only composites whose assetID matches the compositeName pattern are expanded into
			// their components.
			if(compositeNameMatcher.matches()) {
				repoObjects = tmpRepoServerAlias.listComponents(name, assetType, tmpRepoServerAlias.getRepoAlias());
				if(repoObjects != null) {
					for(int k=0; k<repoObjects.length; k++) {
						IData componentObject = repoObjects[k];
						IDataCursor componentCursor = componentObject.getCursor();
						String componentName = IDataUtil.getString(componentCursor, "componentName");
						String componentDisplayName = IDataUtil.getString(componentCursor, "componentDisplayName");
						String type = IDataUtil.getString(componentCursor, "componentType");
						Matcher componentTypeMatcher = componentTypePattern.matcher(type);
						// A component is kept only when its type matches first and then either its
						// internal name or its display name matches the asset name pattern.
						if(componentTypeMatcher.matches()) {
							Matcher componentNameMatcher = assetNamePattern.matcher(componentName);
							Matcher componentDisplayNameMatcher = assetNamePattern.matcher(componentDisplayName);
							if(componentNameMatcher.matches() || componentDisplayNameMatcher.matches()) {
								isAssetPresentInSourceServer = true;
								// Record format:
								// srcAlias$assetType$compositeID$componentName$displayName$componentType$COMPONENT_INCL.
								// A '$' inside the composite ID or a component name is stored as %24, as for
								// composites.
								String assetStr = srcAlias + "$" + assetType + "$" + name.replace("$", "%24") + "$" + componentName.replace("$", "%24") + "$"
										+ componentDisplayName.replace("$", "%24") + "$" + type + "$COMPONENT_INCL";
								depSet.addRepoComponentToRepoComponentList(assetStr);
								log.info("Adding Repository component " + assetName + " from srcAlias=" + srcAlias
										+ " to Deployment Set " + depSet.getDeploymentSetName());
								log.debug(assetStr);
							}
						} // end of component type matcher
					}
				}
			} // end of composite name matcher
		} // end of asset loop
		
		// Check if the asset is present in Source Server or not
		if(isAssetPresentInSourceServer == false) {
			// Reached when the composite listing was empty or no composite/component pair passed
			// all three patterns.
			log.error("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " +
					depSet.getDeploymentSetName() + ". The asset is not present on the source");
			
			// -10 tells the caller the asset was absent on the source, as opposed to -1 for an
			// unknown element.
			returnValue = -10;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject().getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " +
					depSet.getDeploymentSetName() + ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);
			
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} 
		
		return returnValue;
	}
	
	/**
	 * This method is used for listing composites
	 * 
	 * @param assetAttributeMap
	 * @param depSet
	 * @param assetType
	 */
	private static int getRepositoryComposite(NamedNodeMap assetAttributeMap, 
			DeploymentSet depSet, String assetType) {

		int returnValue = 0;
		
		boolean isAssetPresentInSourceServer = false;
		
		String runtimeType = null;
		
		String srcAlias = assetAttributeMap.getNamedItem("srcAlias").getNodeValue();
		String assetName = assetAttributeMap.getNamedItem("name").getNodeValue();
		
		// Same alias lookup as the component branch: a non-repository or unknown alias gives a
		// null listing and the error report below.
		ServerAlias srcAliasObject = (ServerAlias) DeployerUtil.repoAliasList.get(srcAlias);
		Pattern assetNamePattern = Pattern.compile(createPatternString(assetName));
		Pattern assetTypePattern = Pattern.compile(createPatternString(assetType));
		
		IData[] repoObjects = null;
		// Stays empty until a runtime entry is selected, so an entry processed before any match
		// adds nothing.
		IData[] assetObjects = new IData[0];
		if (srcAliasObject instanceof RepoServerAlias) {
			RepoServerAlias tmpRepoServerAlias = (RepoServerAlias) srcAliasObject;
			repoObjects = tmpRepoServerAlias.listComposites(depSet.getDeployerProject().getProjectName(), 
					depSet.getDeploymentSetName(),tmpRepoServerAlias.getRepoAlias());
		}
		
		if(repoObjects == null || (repoObjects.length == 0)) {
			log.error("No Repository Objects for the type " + assetType + " found on the Source Server Alias " + srcAlias);
			
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject().getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " +
					depSet.getDeploymentSetName() + ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);
			
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} else {
			for (int j=0; j<repoObjects.length; j++) {
				// With a '*' in the type, every runtime entry's assets are taken and the type
				// pattern below filters them; otherwise only an exact runtime type match replaces
				// assetObjects.
				if(assetType.contains("*")) {
					IData repoObject = repoObjects[j];
					IDataCursor repoObjectCursor = repoObject.getCursor();
					runtimeType = IDataUtil.getString(repoObjectCursor, "runtimeType");
					assetObjects = IDataUtil.getIDataArray(repoObjectCursor, "assets");
				} else {
						IData repoObject = repoObjects[j];
						IDataCursor repoObjectCursor = repoObject.getCursor();
						runtimeType = IDataUtil.getString(repoObjectCursor, "runtimeType");
					// On a mismatch assetObjects keeps the previous entry's array, but the exact
					// type pattern applied below then rejects it against this entry's runtimeType.
					if (assetType.equals(runtimeType)) {
						assetObjects = IDataUtil.getIDataArray(repoObjectCursor, "assets");
					}
				}
				for (int l=0; l<assetObjects.length; l++) {
					IData assetObject = assetObjects[l];
					IDataCursor assetObjectCursor = assetObject.getCursor();
					String name = IDataUtil.getString(assetObjectCursor, "assetCompositeName");
					String assetID = IDataUtil.getString(assetObjectCursor, "assetID");
					// Because '$' is rewritten to %24 before matching, a configured name must
					// spell a literal dollar as %24 to match; for example a name "a$b" in the
					// repository only matches the pattern "a%24b".
					if( name.contains("$") ){
						name = name.replace("$", "%24");
					}
					if ( assetID.contains("$") ) {
						assetID = assetID.replace("$", "%24");
					}
					Matcher assetTypeMatcher = assetTypePattern.matcher(runtimeType);
					boolean assetTypeMatches = assetTypeMatcher.matches();
					if(assetTypeMatches) {
						Matcher assetNameMatcher = assetNamePattern.matcher(name);
						Matcher assetIDMatcher = assetNamePattern.matcher(assetID);
						// Either the composite name or the assetID may match; the record always
						// stores the escaped assetID.
						if(assetNameMatcher.matches() || assetIDMatcher.matches()){
							isAssetPresentInSourceServer = true;
							// Record format: srcAlias$runtimeType$assetID$COMPOSITE_INCL, with '$'
							// inside the assetID already stored as %24 so the separators stay
							// unambiguous.
							String assetStr = srcAlias + "$" + runtimeType + "$" + assetID +"$COMPOSITE_INCL";
							depSet.addRepoCompositeToRepoCompositeList(assetStr);
							log.info("Adding asset " + name + " from srcAlias="
									+ srcAlias + " to Deployment Set " + depSet.getDeploymentSetName());
							log.debug(assetStr);
						}
					}
				}
				
			} // end of repoobjects loop
		} 
		
		// Check if the asset is present in Source Server or not
		if(isAssetPresentInSourceServer == false) {
			// Same reporting as the component branch; with exit-on-error off, processing continues
			// and -10 is returned.
			log.error("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " +
					depSet.getDeploymentSetName() + ". The asset is not present on the source");
			
			returnValue = -10;
			XMLReport xmlReport = DeployerUtil.getXmlReport();
			Record record = new Record();
			record.setType("ERROR");
			record.setCategory("projectError");
			record.setDeploymentProject(depSet.getDeployerProject().getProjectName());
			record.setDeploymentSet(depSet.getDeploymentSetName());
			record.setErrorCode(ErrorCode.ERROR_ADDING_ASSET_TO_DEPLOYMENT_SET);
			record.setMessage("Error adding asset " + assetName + " from " + srcAlias + " to the Deployment Set " +
					depSet.getDeploymentSetName() + ". The asset is not present on the source");
			xmlReport.addRecordToErrorList(record);
			
			if(DeployerSpec.getExitOnError()) {
				ProjectPlanExecutorXMLParser.createXMLReport();
				System.exit(EXITONERRORCODE);
			}
		} 
		
		return returnValue;
	}
	
	/**
	 * Characters that createPatternString prefixes with a backslash; the backslash comes first so
	 * the backslashes added for the later characters are not escaped again, and '*' is left out so
	 * it can become a wildcard.
	 */
	private static final String[] regularExpressionReservedCharacters = {"\\","$",".","[","]","^","?","|","(",")","{","}","+","-"};
	/**
	 * The value of the input in the configuration file may contain some character
	 * If an asterisk is used in the value, then it is considered as a regular expression
	 * Converts the name to regular expression pattern
	 * 
	 * @param name
	 * @return String
	 */
	private static String createPatternString(String name) {
		
		// Example: "my.pkg*" becomes "my\.pkg.*", matching "my.pkgA" but not "myXpkgA".
		String namePattern = name;
		for(String oneChar : regularExpressionReservedCharacters){
			namePattern = namePattern.replace(oneChar, "\\"+oneChar);
		}
		// Runs after escaping, so the '.' introduced here stays a regex wildcard rather than being
		// escaped.
		namePattern = namePattern.replace("*", ".*");
		// Restores a literal asterisk: input "a\*b" becomes "a\\*b" after escaping, "a\\.*b" after
		// the wildcard step, and here "a\*b", which matches only the text "a*b".
		namePattern = namePattern.replace("\\\\.*", "\\*");
		
		return namePattern;
	}

}
