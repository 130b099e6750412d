/*
 * Reads a deployment-plan XML DOM and drives a remote deployer server from it. Each element child
 * of the root is dispatched by name to a handler that either connects to the deployer server,
 * registers server aliases, or builds deployment projects. All handlers log to one static
 * XMLReport, which parseXmlFile obtains at its start, and they share a static failure flag that
 * parseXmlFile turns into its return code. Children are handled strictly in document order, so a
 * DeployerServer element sets up the connection for later siblings only if it comes first. Some
 * failures write the report and end the JVM through System.exit instead of returning.
 */
package com.zallador.webm.deployer.automation.xml;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;

import com.zallador.webm.deployer.automation.constants.ErrorCode;
import com.zallador.webm.deployer.automation.dao.DeployerProject;
import com.zallador.webm.deployer.automation.dao.DeployerSpec;
import com.zallador.webm.deployer.automation.infra.PasswordHandler;
import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ServiceUtils;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.app.b2b.client.ServiceException;
import com.wm.deployer.common.CipherUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that processes the XML file and executes the Deployer Project
 *
 */
public class ProjectPlanExecutorXMLParser {
    
    /**
     * One class-wide log4j logger, shared by all the static methods.
     */
    private static Logger log = Logger.getLogger(ProjectPlanExecutorXMLParser.class);
    /**
     * Shared report that every handler adds records to. It stays null until parseXmlFile assigns
     * it, so createXMLReport throws NullPointerException if it is called before any parse.
     */
    static XMLReport xmlReport = null;
    /**
     * Sticky failure flag set by the handlers whenever a step fails. Nothing in this class resets
     * it, and because it is static it carries over to any later parseXmlFile call in the same JVM.
     */
    static boolean exitWithErrorCondition = false;
    /**
     * Parses teh XML file and Invoked services for Project creation, Deployment
     *
     * @param dom - DOM Document
     * @throws ServiceException 
     */
    public static int parseXmlFile(Document dom) throws ServiceException {
    	// Each failing child overwrites this value, so the code of the last failing child is what
    	// the method returns; it stays 0 when no branch below matches.
    	int returnCode = 0;
        //Initialize the XML Reporting class
		xmlReport = DeployerUtil.getXmlReport();
        //get the root elememt
        Element docEle = dom.getDocumentElement();
        
        //Set the Global Attribute for the processing of the XML
        if (docEle.getAttribute("exitOnError") != null &&
        		docEle.getAttribute("exitOnError").equalsIgnoreCase("true"))  {
        	
        	// The condition already requires the value to be "true" ignoring case, so this always
        	// sets true. An absent or different value leaves whatever setting DeployerSpec already
        	// holds.
        	DeployerSpec.setExitOnError(Boolean.parseBoolean(docEle.getAttribute("exitOnError")));
        }
        
        
        //get a nodelist of Child Elements
        NodeList childNodes = docEle.getChildNodes();

        // The DOM child list also contains whitespace text and comment nodes, whose names begin
        // with "#". Those are skipped so that only element children reach the dispatcher.
        for (int i = 0; i < childNodes.getLength(); i++) {

            Node childNode = childNodes.item(i);

            //get the name of node
            if (!childNode.getNodeName().startsWith("#")) { //to avoid getting the #text element.
                // Unknown element names come back as 0, so they are ignored rather than treated as
                // errors.
                int returnValue = processXmlTag(childNode);
                
                // The three input-XML codes each log the problem, add an error record in the
                // "environment" category, and set the matching return code.
                if (returnValue == ErrorCode.INPUT_XML_DOESNT_EXIST) {
                	log.error("The XML file provied as argument was not found. Please make sure that the file exists.");
                	Record record = new Record();
            		record.setType("ERROR");
                    record.setCategory("environment");
                    record.setErrorCode(ErrorCode.INPUT_XML_DOESNT_EXIST);
                	record.setMessage("The XML file provied as argument was not found. Please make sure that the file exists.");
            		xmlReport.addRecordToErrorList(record);
                	returnCode = ErrorCode.INPUT_XML_DOESNT_EXIST; 
                }
                else if (returnValue == ErrorCode.INPUT_XML_IMPROPERLY_STRUCTURED1) {
                	log.error("The XML file provied as argument is not properly structured. Please make sure that file is proper.");
                	Record record = new Record();
            		record.setType("ERROR");
                    record.setCategory("environment");
                    record.setErrorCode(ErrorCode.INPUT_XML_IMPROPERLY_STRUCTURED1);
                	record.setMessage("The XML file provied as argument is not properly structured. Please make sure that file is proper.");
            		xmlReport.addRecordToErrorList(record);
                	returnCode = ErrorCode.INPUT_XML_IMPROPERLY_STRUCTURED1; //Exit with Error 
                }
                else if (returnValue == ErrorCode.INPUT_XML_IMPROPERLY_STRUCTURED2) {
                	log.error("The XML file provied as argument is not properly structured. Please make sure that file is proper.");
                	Record record = new Record();
            		record.setType("ERROR");
                    record.setCategory("environment");
                    record.setErrorCode(ErrorCode.INPUT_XML_IMPROPERLY_STRUCTURED2);
                	record.setMessage("The XML file provied as argument is not properly structured. Please make sure that file is proper.");
            		xmlReport.addRecordToErrorList(record);
                	returnCode = ErrorCode.INPUT_XML_IMPROPERLY_STRUCTURED1; 
                }
                else if (exitWithErrorCondition) {
                	
                	// This branch is reached only when the child returned none of the three
                	// input-XML codes and the shared flag is set. Because the flag is never
                	// cleared, once any handler fails every later element child also yields -999.
                	// For example, a project that fails followed by one that succeeds still
                	// returns -999.
                	log.error("Deployment Test Suite exited with Errors. Please check the logs for further details");
                	returnCode = -999; //Exit with Error
                	
                	
                }
                
            }

        }
        // Callers see either 0 or the code chosen for the last child that hit one of the branches
        // above.
        return returnCode;
    }

    /**
     * Dispatches a root child by exact, case-sensitive element name. Any other name returns 0
     * without doing anything.
     */
    private static int processXmlTag(Node node) throws ServiceException {
    	int returnValue = 0;
        if (node.getNodeName().equals("DeployerServer")) {
            //get the tags in DeployerServer
			returnValue = getDeployerServerDetails(node);
        } else if (node.getNodeName().equals("Environment")) {
            //get the tags in Environment
			returnValue = getEnvironmentDetails(node);
        } else if (node.getNodeName().equals("Projects")) {
            // An Element node always has an attribute map, so the map is read here without a null
            // check. Only the optional projectPrefix attribute is looked up.
            NamedNodeMap map = node.getAttributes();
            String projectPrefix = null;
            Node projectPrefixNode = map.getNamedItem("projectPrefix");
            if (projectPrefixNode != null) {
                projectPrefix = projectPrefixNode.getNodeValue();
            }
            // The prefix is stored even when it is null, so a Projects element without the
            // attribute clears any prefix left from an earlier Projects element.
            DeployerSpec.setProjectPrefix(projectPrefix);
            NodeList projectsList = node.getChildNodes();
            // Each Project child is built in document order. The loop overwrites returnValue, so
            // only the last project's result is returned; an earlier project's failure survives
            // only through exitWithErrorCondition.
            for (int i = 0; i < projectsList.getLength(); i++) {
                Node project = projectsList.item(i);

                if (project.getNodeName().equals("Project")) {
                   returnValue = getProjectDetails(project);
                }
            }
        }
		return returnValue;

    }

    /**
     * Always returns 0. Alias problems are not reported through the return value, and any
     * ServiceException from the alias creators propagates to the caller. Each recognised container
     * element loops over its children and passes every child with the matching lower-case alias
     * name to its creator. Unknown containers and non-matching children are ignored.
     */
    private static int getEnvironmentDetails(Node node) throws ServiceException {
    	int returnCode = 0;
		NodeList environmentChildren = node.getChildNodes();
        for (int i = 0; i < environmentChildren.getLength(); i++) {
            Node environmentChild = environmentChildren.item(i);

            if (environmentChild.getNodeName().equals("IS")) {
                NodeList isAliases = environmentChild.getChildNodes();

                for (int j = 0; j < isAliases.getLength(); j++) {
                    Node isAlias = isAliases.item(j);
                    if (isAlias.getNodeName().equals("isalias")) {

                        DeployerUtil.createISServerAliases(isAlias);
                    }
                }

            } else if (environmentChild.getNodeName().equals("MWS")) {
                NodeList mwsAliases = environmentChild.getChildNodes();

                for (int j = 0; j < mwsAliases.getLength(); j++) {
                    Node mwsAlias = mwsAliases.item(j);
                    if (mwsAlias.getNodeName().equals("mwsalias")) {
                        DeployerUtil.createMWSServerAliases(mwsAlias);
                    }
                }

            } else if (environmentChild.getNodeName().equals("Broker")) {
                NodeList brokerAliases = environmentChild.getChildNodes();

                for (int j = 0; j < brokerAliases.getLength(); j++) {
                    Node brokerAlias = brokerAliases.item(j);
                    if (brokerAlias.getNodeName().equals("brokeralias")) {
                        DeployerUtil.createBrokerServerAliases(brokerAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("Optimize")) {
                NodeList optimizeAliases = environmentChild.getChildNodes();

                for (int j = 0; j < optimizeAliases.getLength(); j++) {
                    Node optimizeAlias = optimizeAliases.item(j);
                    if (optimizeAlias.getNodeName().equals("optimizealias")) {
                        DeployerUtil.createOptimizeServerAliases(optimizeAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("ProcessModel")) {
                NodeList pmAliases = environmentChild.getChildNodes();

                for (int j = 0; j < pmAliases.getLength(); j++) {
                    Node pmAlias = pmAliases.item(j);
                    if (pmAlias.getNodeName().equals("pmalias")) {
                        DeployerUtil.createProcessModelServerAliases(pmAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("DummyProduct") ||
                    environmentChild.getNodeName().equals("SPI1Product")) {
                // Both container names accept both alias element names. The boolean passed to the
                // creator is true only for spi1productalias, so the container name itself has no
                // effect on the call.
                NodeList dummyProductAliases = environmentChild.getChildNodes();

                for (int j = 0; j < dummyProductAliases.getLength(); j++) {
                    Node dummyProductAlias = dummyProductAliases.item(j);
                    if (dummyProductAlias.getNodeName().equals("dummyproductalias")) {
                        DeployerUtil.createDummyProductServerAliases(dummyProductAlias, false);
                    }
                    if (dummyProductAlias.getNodeName().equals("spi1productalias")) {
                        DeployerUtil.createDummyProductServerAliases(dummyProductAlias, true);
                    }
                }
            } else if (environmentChild.getNodeName().equals("Repository")) {
                NodeList repositoryAliases = environmentChild.getChildNodes();

                for (int j = 0; j < repositoryAliases.getLength(); j++) {
                    Node repositoryAlias = repositoryAliases.item(j);
                    if (repositoryAlias.getNodeName().equals("repalias")) {
                        DeployerUtil.createRepositoryServerAliases(repositoryAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("EventServer")) {
                NodeList eventServerAliases = environmentChild.getChildNodes();

                for (int j = 0; j < eventServerAliases.getLength(); j++) {
                    Node eventServerAlias = eventServerAliases.item(j);
                    if (eventServerAlias.getNodeName().equals("eventserveralias")) {
                        DeployerUtil.createEventServerAliases(eventServerAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("EDA")) {
                NodeList edaAliases = environmentChild.getChildNodes();

                for (int j = 0; j < edaAliases.getLength(); j++) {
                    Node edaAlias = edaAliases.item(j);
                    if (edaAlias.getNodeName().equals("edaserveralias")) {
                        DeployerUtil.createEDAServerAliases(edaAlias);
                    }
                }
            }
            else if (environmentChild.getNodeName().equals("RulesServer")) {
                NodeList rulesServerAliases = environmentChild.getChildNodes();

                for (int j = 0; j < rulesServerAliases.getLength(); j++) {
                    Node rulesServerAlias = rulesServerAliases.item(j);
                    if (rulesServerAlias.getNodeName().equals("rulesserveralias")) {
                        DeployerUtil.createRulesServerAliases(rulesServerAlias);
                    }
                }
            } 
            else if (environmentChild.getNodeName().equals("RulesServerMWS")) {
                NodeList rulesMWSServerAliases = environmentChild.getChildNodes();

                for (int j = 0; j < rulesMWSServerAliases.getLength(); j++) {
                    Node rulesMWSServerAlias = rulesMWSServerAliases.item(j);
                    if (rulesMWSServerAlias.getNodeName().equals("rulesmwsserveralias")) {
                        DeployerUtil.createRulesMWSServerAliases(rulesMWSServerAlias);
                    }
                }
            }
            else if (environmentChild.getNodeName().equals("UniversalMessaging")) {
                NodeList universalMessagingAliases = environmentChild.getChildNodes();

                for (int j = 0; j < universalMessagingAliases.getLength(); j++) {
                    Node universalMessagingAlias = universalMessagingAliases.item(j);
                    if (universalMessagingAlias.getNodeName().equals("universalmessagingalias")) {
                        DeployerUtil.createUniversalMessagingAliases(universalMessagingAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("ApplicationPlatform")) {
                NodeList applicationPlatformAliases = environmentChild.getChildNodes();

                for (int j = 0; j < applicationPlatformAliases.getLength(); j++) {
                    Node applicationPlatformAlias = applicationPlatformAliases.item(j);
                    if (applicationPlatformAlias.getNodeName().equals("applicationplatformalias")) {
                        DeployerUtil.createApplicationPlatformServerAliases(applicationPlatformAlias);
                    }
                }
            }else if (environmentChild.getNodeName().equals("AgileApps")) {
                NodeList agileAppsAliases = environmentChild.getChildNodes();

                for (int j = 0; j < agileAppsAliases.getLength(); j++) {
                    Node agilAppsAlias = agileAppsAliases.item(j);
                    if (agilAppsAlias.getNodeName().equals("agileappsalias")) {
                        DeployerUtil.createAgileAppsServerAliases(agilAppsAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("MFT")) {
                NodeList activeTransferAliases = environmentChild.getChildNodes();

                for (int j = 0; j < activeTransferAliases.getLength(); j++) {
                    Node activeTransferAlias = activeTransferAliases.item(j);
                    if (activeTransferAlias.getNodeName().equals("mftalias")) {
                        DeployerUtil.createActiveTransferServerAliases(activeTransferAlias);
                    }
                }
            } else if (environmentChild.getNodeName().equals("APIGateway")) {
                NodeList apiGatewayAliases = environmentChild.getChildNodes();

                for (int j = 0; j < apiGatewayAliases.getLength(); j++) {
                    Node apiGatewayAlias = apiGatewayAliases.item(j);
                    if (apiGatewayAlias.getNodeName().equals("apigatewayalias")) {
                        DeployerUtil.createAPIGatewayServerAliases(apiGatewayAlias);
                    }
                }
            }else if (environmentChild.getNodeName().equals("DES")) {
                NodeList DESAliases = environmentChild.getChildNodes();

                for (int j = 0; j < DESAliases.getLength(); j++) {
                    Node DESAlias = DESAliases.item(j);
                    if (DESAlias.getNodeName().equals("desalias")) {
                        DeployerUtil.createDESServerAliases(DESAlias);
                    }
                }
            } 
            else if (environmentChild.getNodeName().equals("TargetGroup")) {
                // Unlike the other containers, TargetGroup is passed whole rather than one alias
                // child at a time.
                DeployerUtil.createTargetGroupAliases(environmentChild);
            } 
            
            
            
            }
        return returnCode;
    }

	/**
	 * Reads host, user and password (or a password handle) into ServiceUtils. It then reports any
	 * item that is missing, builds the connection context and connects. The return value is 0 or
	 * the code of the last missing item.
	 */
	private static int getDeployerServerDetails(Node item) {
		int returnValue = 0;
        boolean isDeployerHostSpecified = false;
        boolean isDeployerUserSpecified = false;
        boolean isDeployerPwdSpecified = false;
        
		NodeList serverSpecList = item.getChildNodes();

        for (int i = 0; i < serverSpecList.getLength(); i++) {
            Node n = serverSpecList.item(i);

            if (n.getNodeName().equals("host")) {
                // The element text is used as given, and the info record repeats it in a
                // "host:port" message.
                ServiceUtils.setServer(n.getTextContent());
                isDeployerHostSpecified = true;
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Deployer Server running on host:port " + n.getTextContent());
				xmlReport.addRecordToInfoList(record ); 
            }
            if (n.getNodeName().equals("user")) {
                ServiceUtils.setUser(n.getTextContent());
                isDeployerUserSpecified = true;
                Record record = new Record();
                record.setType("INFO");
                record.setMessage("Deployer Server authenticated using user " + n.getTextContent());
				xmlReport.addRecordToInfoList(record);
            }
            if (n.getNodeName().equals("pwd")) {
                // An encrypted value is decrypted for use. A plain value is used as is, and the
                // node text in the in-memory DOM is then replaced with its encrypted form. A
                // failed decrypt or encrypt only prints the stack trace, and the password still
                // counts as specified below.
                if (CipherUtil.isEncrypted(n.getTextContent())) {
                    try {
                        ServiceUtils.setPwd(CipherUtil.decrypt(n.getTextContent()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                	ServiceUtils.setPwd(n.getTextContent());
                    try {
                        n.setTextContent(CipherUtil.encrypt(n.getTextContent()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isDeployerPwdSpecified = true;

            }
            
            else if(n.getNodeName().equals("pwdHandle"))
            {
            	try
            	{
            	// The handle names an entry in the PasswordHandler store. If the lookup fails, the
            	// JVM exits at once without writing the report.
            	ServiceUtils.setPwd(PasswordHandler.getInstance().retrievePassword(n.getTextContent()));
            	}
            	catch(Exception e)
            	{
            		log.error("Error retrieving password from store.", e);
            		System.exit(EXITONERRORCODE);
            	}
            	isDeployerPwdSpecified=true;
            }
        }
        
        // The three checks run in order host, user, password, and each overwrites returnValue. For
        // example, with host and pwd both missing, the method returns
        // DEPLOYER_PWD_NOT_SPECIFIED_IN_INPUT_XML. These ERROR-type records go to the info list,
        // and a missing item does not stop the connection attempt below.
        if (!isDeployerHostSpecified) {
			log.error("Deployer Host Details not Specified");
            returnValue = ErrorCode.DEPLOYER_HOST_NOT_SPECIFIED_IN_INPUT_XML; //Deployer Server Host Details not specified
            exitWithErrorCondition = true;
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.DEPLOYER_HOST_NOT_SPECIFIED_IN_INPUT_XML);
            record.setMessage("Deployer Server Details not specified in input XML file");
            xmlReport.addRecordToInfoList(record);
        }
		
		 if (!isDeployerUserSpecified) {
			log.error("Deployer User Details not Specified");
            returnValue = ErrorCode.DEPLOYER_USER_NOT_SPECIFIED_IN_INPUT_XML; //Deployer Server User Details not specified
            exitWithErrorCondition = true;
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.DEPLOYER_USER_NOT_SPECIFIED_IN_INPUT_XML);
            record.setMessage("Deployer User Details not specified in input XML file");
            xmlReport.addRecordToInfoList(record);
       }
		
		 if (!isDeployerPwdSpecified) {
			log.error("Either Deployer Password or Password handle details not specified.");
            returnValue = ErrorCode.DEPLOYER_PWD_NOT_SPECIFIED_IN_INPUT_XML; //Deployer Server Password Details not specified
            exitWithErrorCondition = true;
            Record record = new Record();
            record.setType("ERROR");
            record.setCategory("environment");
            record.setErrorCode(ErrorCode.DEPLOYER_PWD_NOT_SPECIFIED_IN_INPUT_XML);
            record.setMessage("Either Deployer Password or Password handle details not specified in input XML file");
            xmlReport.addRecordToInfoList(record);
        }
		 
		 //initalization of the context
		 		String protocol = "http";
	            // Https is chosen only when the SSL setting string equals "true" ignoring case;
	            // any other value gives plain http.
	            if (ServiceUtils.getUseSSLStr().equalsIgnoreCase("true")) {
	                protocol = protocol + "s";
	            }
 
	            try {
	                // The URL object is built only to check that the host value forms a URL, and
	                // it is then discarded. A value that can't be parsed lands in the
	                // MalformedURLException branch.
	                new URL(protocol + "://" + ServiceUtils.getServer());
	                // The context instance is initialised before connect is called, in this order.
	                ServiceUtils.initializeContextInstance();
	                ServiceUtils.connect();
				}catch (ServiceException ce) {
					log.error("Unable to connect to Deployer Server " + ServiceUtils.getServer() + ".");
					returnValue = ErrorCode.CONNECTION_ERROR_DEPLOYER_SERVER; //Not able to connect to Deployer Server
		            exitWithErrorCondition = true;
					Record record = new Record();
		            record.setType("ERROR");
		            record.setCategory("environment");
		            record.setErrorCode(ErrorCode.CONNECTION_ERROR_DEPLOYER_SERVER);
		            record.setMessage("Unable to connect to Deployer Server " + ServiceUtils.getServer() + ".");
		            xmlReport.addRecordToInfoList(record);
		            createXMLReport();
		            System.exit(EXITONERRORCODE);
	            }catch (MalformedURLException e) {
	            	log.error("Unable to connect to Deployer Server " + ServiceUtils.getServer() + ". The <host></host> tag should be specified as follows <host>hostname.domain:port</host>" );
	            	returnValue = ErrorCode.CONNECTION_ERROR_INCORRECT_URL; //Not able to connect to Deployer Server
		            exitWithErrorCondition = true;
	            	Record record = new Record();
		            record.setType("ERROR");
		            record.setCategory("environment");
		            record.setErrorCode(ErrorCode.CONNECTION_ERROR_INCORRECT_URL);
		            record.setMessage("Unable to connect to Deployer Server " + ServiceUtils.getServer() + ".");
		            xmlReport.addRecordToInfoList(record);
		            createXMLReport();
		            System.exit(EXITONERRORCODE);
		            }
		 // Reached only when the connection succeeded, even if an item was reported missing above.
		 log.info("Using WmDeployer package on the Server " + ServiceUtils.getServer()
                 + " configured with the user " + ServiceUtils.getUser());
		 return returnValue;
    }

    /**
     * Builds one deployer project from a Project element, together with a separate extractor
     * project that collects its ExtractionSet children. It creates the deployer project on the
     * server and runs the configuration steps on both, then folds their results into 0 or -12.
     */
    private static int getProjectDetails(Node project) throws ServiceException {
    	
    	int returnValue = 0;
    	// normalProjectOp stays false unless the server-side block for a named project runs.
    	// extractorProjectOp starts true so that a Project with no ExtractionSet does not count as
    	// a failure.
    	boolean normalProjectOp = false;
		boolean extractorProjectOp = true;
    	//project that collects the extraction sets
        DeployerProject extractorProject = new DeployerProject();
        // The extractor project always gets this fixed name and description, whatever the Project
        // element says.
        extractorProject.setProjectName("ExtractorProject");
        extractorProject.setProjectDescription("Project For Extraction");

        DeployerProject depProject = new DeployerProject();
        NamedNodeMap map = project.getAttributes();
       
        if (map != null) {
            // The name attribute is required; without it getNamedItem returns null and this line
            // throws NullPointerException.
            String projectName = map.getNamedItem("name").getNodeValue();
            String tempProjectName = null;
			
			
			Node overwriteNode = map.getNamedItem("overwrite");
            boolean overwriteProject = false; 
            if (overwriteNode != null) {
                // Boolean.parseBoolean accepts only "true" ignoring case, so any other value keeps
                // overwrite off.
                overwriteProject = Boolean.parseBoolean(overwriteNode.getNodeValue());
            }
            
			
            // The stored prefix is prepended to the name. For example, prefix "QA_" with name
            // "Orders" gives "QA_Orders", while a null or empty prefix leaves "Orders" unchanged.
            if (DeployerSpec.getProjectPrefix() != null &&
                    !DeployerSpec.getProjectPrefix().equals("")) {
                tempProjectName =
                        DeployerSpec.getProjectPrefix() + projectName; //projectPrefix
            } else {
                tempProjectName = projectName;
            }
            if (map.getNamedItem("description") != null) {
                String projectDescription =
                    map.getNamedItem("description").getNodeValue();
                depProject.setProjectDescription(projectDescription);
            } else {
            	 // Without a description attribute the description falls back to the prefixed
            	 // project name.
            	 depProject.setProjectDescription(tempProjectName);
            }
            if (map.getNamedItem("type") != null) {
                String projectType = map.getNamedItem("type").getNodeValue();
                depProject.setProjectType(projectType);
                
            } else {
            	 	// The type defaults to "Runtime". Later checks compare the type exactly to
            	 	// "Repository", so a value such as "repository" is not treated as a repository
            	 	// project.
            	 	depProject.setProjectType("Runtime");  
            }
			
			// Only "true" ignoring case enables this setting. Any other value leaves the project's
			// default untouched.
			if( map.getNamedItem("ignoreMissingDependencies") != null && 
				"true".equalsIgnoreCase( map.getNamedItem("ignoreMissingDependencies").getNodeValue() ) )
			{
				depProject.setIgnoreMissingDependencies(true);
			}
			
			// The existing project names on the server are compared with the prefixed name, not
			// the raw name attribute.
			ArrayList<String> listOfProjects =  DeployerUtil.listProjectsOnDeployer();
			
			// When the project exists and overwrite is off, an error record is added. With
			// exitOnError set, the report is written and the process exits. Otherwise the method
			// returns early, so none of this Project's child elements, ExtractionSet included, are
			// processed. This early return does not set the shared flag.
			if(listOfProjects.contains(tempProjectName) && !overwriteProject)
			{
				Record record = new Record();
                record.setType("ERROR");
                record.setCategory("projectCreation");
                record.setDeploymentProject(tempProjectName);   
                record.setErrorCode(ErrorCode.ERROR_PROJECT_ALREADY_EXISTS); 
                record.setMessage("Error creating Project " + projectName + " as the project already exits");
                xmlReport.addRecordToErrorList(record);
                
				if (DeployerSpec.getExitOnError())
				{
					log.error("Error creating Project " + projectName + " as the project already exits.");
					createXMLReport();
            		System.exit(EXITONERRORCODE);
				} 
				else
				{
					//Let's just log an error.
					log.error("Error creating Project " + projectName + " as the project already exits.");
					return ErrorCode.ERROR_PROJECT_ALREADY_EXISTS; //Project Already Exists
				}
				
			}
			// The name is set only after the existence check passes. With overwrite on, the
			// existing project is deleted and recreated further down.
			depProject.setProjectName(tempProjectName);
        }
        
        // Child elements fill the in-memory project models in document order. Each handler result
        // overwrites returnValue, but only a negative one sets the flag, and returnValue is
        // recomputed at the end.
        NodeList projectElements = project.getChildNodes();
        
        for (int j = 0; j < projectElements.getLength(); j++) {
            Node projectElement = projectElements.item(j);

            if (projectElement.getNodeName().equals("ProjectProperties")) {
                DeployerUtil.setProjectPropertiesDetails(projectElement, depProject);

            }
            if (projectElement.getNodeName().equals("DeploymentSet")) {
                returnValue = DeployerUtil.getDeploymentSetDetails(projectElement, depProject);
                if(returnValue<0)
                {
                	log.debug("Setting variable exitWithErrorCondition to true");
                	exitWithErrorCondition= true;
                }
            }
            // A DeletionSet is read only for Repository projects; for other types the element is
            // ignored here.
            if (projectElement.getNodeName().equals("DeletionSet") && 
            		depProject.getProjectType().equals("Repository")) {
            	returnValue = DeployerUtil.getDeletionSetDetails(projectElement, depProject);
                if(returnValue<0)
                {
                	log.debug("Setting variable exitWithErrorCondition to true");
                	exitWithErrorCondition=true;
                }
            }
            // Extraction sets are parsed by the same routine as deployment sets but go into the
            // separate extractor project.
            if (projectElement.getNodeName().equals("ExtractionSet")) {
                returnValue = DeployerUtil.getDeploymentSetDetails(projectElement, extractorProject);
                if(returnValue<0)
                {
                	log.debug("Setting variable exitWithErrorCondition to true");
                	exitWithErrorCondition=true;
                }
            }
            if (projectElement.getNodeName().equals("DeploymentBuild")) {
                returnValue = DeployerUtil.getDeploymentBuildDetails(projectElement, depProject);
                if(returnValue<0)
                {
                	log.debug("Setting variable exitWithErrorCondition to true");
                	exitWithErrorCondition=true;
                }
            }
            if (projectElement.getNodeName().equals("DeploymentMap")) {
                returnValue = DeployerUtil.getDeploymentMapDetails(projectElement, depProject);
                if(returnValue<0)
                {
                	log.debug("Setting variable exitWithErrorCondition to true");
                	exitWithErrorCondition=true;
                }
            }
            if (projectElement.getNodeName().equals("MapSetMapping")) {
                returnValue = DeployerUtil.getMapSetMappingDetails(projectElement, depProject);
                if(returnValue<0)
                {
                	log.debug("Setting variable exitWithErrorCondition to true");
                	exitWithErrorCondition=true;
                }
            }
            if (projectElement.getNodeName().equals("DeploymentCandidate")) {
                returnValue = DeployerUtil.getDeploymentCandidateDetails(projectElement, depProject);
                if(returnValue<0)
                {
                	log.debug("Setting variable exitWithErrorCondition to true");
                	exitWithErrorCondition=true;
                }
            }

        }
        
        // Server-side steps run only for a non-empty project name. Every step runs even after an
        // earlier one returns false, and the booleans are combined at the end.
        if (!depProject.getProjectName().equals("")) {

            log.debug("Deleting Project " + depProject.getProjectName());
            // An existing project is deleted before create. This happens when overwrite allowed it
            // past the existence check.
            if (depProject.doesProjectExist()) {
                depProject.delete();
                log.info("Deleted Project " + depProject.getProjectName());
            } 
			log.info("Creating Project " + depProject.getProjectName());
            depProject.create();
            log.info("Created Project " + depProject.getProjectName());
            boolean opaddSetsToProject = depProject.createDeploymentSetsToProject();
		
			
			/**
			 * If the project type is of repository , then we need to add a Deletion set a well.
			 */
            boolean opcreateDelSets = false;
            // Repository projects use the repository-specific deletion-set and dependency calls.
            // They also skip the alias update on deletion sets and the build step, whose flags
            // start true so the skipped steps don't fail the combined result.
            if(depProject.getProjectType().equals("Repository"))
            {
            	opcreateDelSets = depProject.createRepositoryDeletionSetsToProject();	
            }  
            else
            {
				opcreateDelSets	= depProject.createDeletionSetsToProject();
            }
			
            boolean opupdateSourceServerAliasesOnDepSets =
                depProject.updateSourceServerAliasesOnDeploymentSets();
			/**
			* Not performed for Project Type Repository.
			**/
			boolean opupdateSourceServerAliasesOnDelSets = true;
			if(!depProject.getProjectType().equals("Repository"))
            {
				opupdateSourceServerAliasesOnDelSets = depProject.updateSourceServerAliasesOnDeletionSets();
			}
            boolean opaddAssetsToDepSets = depProject.addAllAssetsToDeploymentSets();
            boolean opaddAssetsToDelSets = depProject.addAllAssetsToDeletionSets();
            boolean opresolveDependencies = false;
				if(depProject.getProjectType().equals("Repository"))
				{
					opresolveDependencies = depProject.autoResolveDependenciesForRepository();	
				}
				else
				{
					opresolveDependencies = depProject.resolveDependencies();
				}
				
           
           
            boolean opcreateBuild = true;
			if(!depProject.getProjectType().equals("Repository"))
            {
			 opcreateBuild = depProject.createDeploymentBuildsInProject();
             }
            boolean opcreateMap = depProject.createDeploymentMapsInProject();
            boolean opeditMap = depProject.addMapSetMappings();
            boolean opaddDepCandidate = depProject.createDeploymentCandidatesInProject();
            
            // The project counts as successful only if every step above returned true.
            normalProjectOp = opaddSetsToProject && opcreateDelSets && opupdateSourceServerAliasesOnDepSets && opupdateSourceServerAliasesOnDelSets
					&& opaddAssetsToDepSets && opaddAssetsToDelSets && opresolveDependencies && opcreateBuild && opcreateMap && opeditMap && opaddDepCandidate;
        }
        
        // The extractor project is processed only when at least one ExtractionSet added a set. Its
        // steps stop after dependency resolution, with no build, map or candidate.
        if (extractorProject.getDeploymentSets().size() > 0) {
            boolean opaddSetsToExtProject =
                extractorProject.createDeploymentSetsToProject();
            boolean opupdateSourceServerAliasesOnExtDepSets =
                extractorProject.updateSourceServerAliasesOnDeploymentSets();
            boolean opaddAssetsToExtDepSets =
                extractorProject.addAllAssetsToDeploymentSets();
            boolean opresolveDependenciesExt = extractorProject.resolveDependencies();
          

            extractorProjectOp = opaddSetsToExtProject && opaddAssetsToExtDepSets && opresolveDependenciesExt && opupdateSourceServerAliasesOnExtDepSets;
        }
       

		// Both the deployer project and the extractor project must succeed for a 0 result. A -12
		// also sets the shared flag, so parseXmlFile returns -999 for this Projects element and
		// for every element child after it.
		if (normalProjectOp && extractorProjectOp){
        		returnValue =0;
        	
		}
		else{
        		returnValue = -12; //Update Operation on existing project/assets fail/plus any errors in creation
        	log.debug("Setting variable exitWithErrorCondition to true");
        	exitWithErrorCondition = true;
		}
		
		
		return returnValue;
    }
	
	//Create the XML Report
	public static void createXMLReport() {

		// Writes the collected records through the shared report. This is called before each
		// System.exit in this class so that the report still exists when the run aborts.
		xmlReport.generateReport();

	}
}
