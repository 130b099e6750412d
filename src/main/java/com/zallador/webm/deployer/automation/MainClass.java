package com.zallador.webm.deployer.automation;

import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.EXITONERRORCODE;
import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.OPS_UNIX;
import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.OPS_WINDOWS;
import static com.zallador.webm.deployer.automation.constants.ProjectPlanExecutorConstants.SOURCE_TYPE;

import com.zallador.webm.deployer.automation.dao.DeployerSpec;
import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ISTNAssetUtil;
import com.zallador.webm.deployer.automation.utils.ServiceUtils;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.app.b2b.client.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This 
 * is the main class for running the ProjectAutomator. 
 */
public class MainClass {

	private static Logger log = Logger.getLogger(MainClass.class);

	//XSD to use for validating XMLs - Runtime
	final static String schemaSource = "C:/temp/Work/ProjectDefinerSchemaTemplate.xsd";
	
	/**
	 * Constructor to process an input XML.
	 * @param inputXmlFile
	 */
	public MainClass(String inputXmlFile, String schemaFileForRuntime, String schemaFileForRepository) {


		// The report holder is set before anything else so later parsing and report creation write
		// into this fresh XMLReport.
		DeployerUtil.setXmlReport(new XMLReport());
		
		
		log.info("Started Operation of Deployer Test Suite");


		//read input XML to DOM
		Document dom = readXMLToDOM(inputXmlFile);

		//validate input XML
		boolean validationSuccessful = validateXMLWithSchema(dom, schemaFileForRuntime, schemaFileForRepository);

		if(validationSuccessful) {

			int returnCode = 0;

			//parse document and connect to SAG servers to work with them
			try {

				// The return code from parsing becomes the process exit code below, so a failing
				// plan ends the JVM with that code even after the file is rewritten.
				returnCode = ProjectPlanExecutorXMLParser.parseXmlFile(dom);
				
				//Write modified DOM XML to File
				writeModifiedXMLToFile(inputXmlFile,dom);
				
				// The report is created after the DOM is written back, so a failure while writing
				// the file is only printed and does not stop the report or the disconnect.
				ProjectPlanExecutorXMLParser.createXMLReport();

				//Disconnect from Integration Server
				ServiceUtils.disconnect();

				//Return with code of the job
				System.exit(returnCode);

			} catch (ServiceException se) {
				// A ServiceException exits with -1, the same code used for an invalid XML, so
				// callers cannot tell these two cases apart by exit code alone.
				se.printStackTrace();
				System.exit(EXITONERRORCODE);

			} catch (Throwable e) {
				// Any other Throwable, including errors thrown while parsing the plan, ends the
				// process with -2 and skips the disconnect.
				e.printStackTrace();
				System.exit(-2);
			}
		} else {
			// validateXMLWithSchema exits the JVM itself on every failure, so this branch only
			// runs if it returns false without throwing.
			log.error("Invalid XML file or XML file could not be validated against the XSD");
			System.exit(EXITONERRORCODE);
		}
	}

	/**
	 * Parse XML document to DOM and return DOM
	 * @param inputXmlFile
	 * @return
	 */
	private Document readXMLToDOM(String inputXmlFile) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so the DOM can later be validated against a W3C XML
        // Schema.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = null;
        Document dom = null;
        
        try {
			//do not resolve external entities or DTDs of the input XML
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// These features are set before newDocumentBuilder so the builder inherits them; a
			// factory that does not support one throws ParserConfigurationException, which exits
			// with -9.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
			dom = builder.parse(inputXmlFile);
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			log.error("Error validating XML with schema. Exception thrown " + pce.getMessage());
			System.exit(-9);
		} catch (SAXException sae) {
			sae.printStackTrace();
			log.error("Error validating XML with schema. Exception thrown " + sae.getMessage());
			System.exit(-9);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			log.error("Error validating XML with schema. Exception thrown " + ioe.getMessage());
			System.exit(-9);
		}
	
		// The method never returns null to the caller, because every failure path ends the JVM
		// first.
		return dom;
	}

	/**
	 * Validate the XML document with the corresponding schema
	 * @param dom
	 * @param schemaFilePathForRuntime
	 * @param schemaFilePathForRepository
	 * @return
	 */
	private boolean validateXMLWithSchema(Document dom, String schemaFilePathForRuntime, String schemaFilePathForRepository) {

		boolean xmlIsRepositoryType = false;
		boolean validationStatus = false;
		Validator validator = null;

		Source schemaFile = null;

		try{
			Element element = dom.getDocumentElement();

			// getAttribute returns an empty string, not null, for a missing attribute, so only the
			// exact values Runtime or Repository change the source type.
			if(element.getAttribute(SOURCE_TYPE) != null && (element.getAttribute(SOURCE_TYPE).equals("Runtime") || element.getAttribute(SOURCE_TYPE).equals("Repository"))) {
				DeployerSpec.setSourceType(element.getAttribute(SOURCE_TYPE));

			}
			
			// When the attribute is absent or has another value, DeployerSpec keeps whatever
			// source type it already held, so that value must not be null here.
			if(DeployerSpec.getSourceType().equals("Repository")) {
				xmlIsRepositoryType = true;
			}

			if(xmlIsRepositoryType) {
				// The schema is chosen by source type: Repository plans use the third command line
				// path, every other type uses the second.
				schemaFile = new StreamSource(new File(schemaFilePathForRepository));
			} else {
				schemaFile = new StreamSource(new File(schemaFilePathForRuntime));
			}


			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = schemaFactory.newSchema(schemaFile);

			validator = schema.newValidator();
			validator.validate(new DOMSource(dom));

			// The status only becomes true if validate returns without throwing; every caught
			// failure exits with -9 instead of returning false.
			validationStatus = true;

		} catch(IllegalArgumentException ieae) {
			ieae.printStackTrace();
			validationStatus = false;
			log.error("Error validating XML with schema. Exception thrown " + ieae.getMessage());
			System.exit(-9);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			validationStatus = false;
			log.error("Error validating XML with schema. Exception thrown " + ioe.getMessage());
			System.exit(-9);
		} catch (SAXException sae) {
			sae.printStackTrace();
			validationStatus = false;
			log.error("Error validating XML with schema. Exception thrown " + sae.getMessage());
			System.exit(-9);
		}
		
		return validationStatus;
	}

	/**
	 * The main method for ProjectAutomator.
	 * It will launch the validation of the project XML and the 
	 * further processing of tasks in the XML
	 * @param args
	 */
	public static void main(String[] args) {
	
		log.info("No of command line arguments = " + args.length);
		for(int i=0; i < args.length; i++) {
			log.info("Argument " + i + " = " + args[i]);
		}
	
		if(args.length < 3) {
			// Fewer than three arguments means there is no input XML with two schema paths, so the
			// run stops with -1.
			log.info("Insufficient number of argument passed. Please pass at least 3 arguments <input xml> , <xsd path>, <xsd path>");
			System.exit(EXITONERRORCODE);
			
		} else if(args.length == 3) {
			// With exactly three arguments there is no operating system flag, so Windows is
			// assumed.
			ISTNAssetUtil.operatingSystem = OPS_WINDOWS;
			log.info("Operating System on which ProjectAutomator is running is a WINDOWS or a WINDOWS Variant");
			//This is the case in which 4th argument for Operating System isn't passed
			
			//Call the constructor to start processing the input XML
			new MainClass(args[0], args[1], args[2]);
		} else {
		
			try {
				if(args[args.length-1] != null) {
					int ops = OPS_WINDOWS;
					try {
						// The last argument is read as the operating system flag; a non-numeric
						// value keeps the default of 1, which is OPS_WINDOWS.
						ops = Integer.parseInt(args[args.length-1]);
					} catch(NumberFormatException nfe) {
						log.error("Invalid value for operating system argument. Please pass 0 for unix or 1 for windows");
						log.info("Continuing execution of ProjectAutomator with Operating system value as Windows");
					}
	
					// Only 0 selects Unix; any other number, including invalid input, falls to
					// Windows.
					switch(ops) {
					case OPS_UNIX:
						ISTNAssetUtil.operatingSystem = OPS_UNIX;
						log.info("Operating System on which ProjectAutomator is running is a UNIX or a UNIX Variant");
						break;
					default:
						ISTNAssetUtil.operatingSystem = OPS_WINDOWS;
						log.info("Operating System on which ProjectAutomator is running is a WINDOWS or a WINDOWS Variant");
						break;
					}
				}else {
					ISTNAssetUtil.operatingSystem = OPS_WINDOWS;
					log.info("Operating System on which ProjectAutomator is running is a WINDOWS or a WINDOWS Variant");
				}
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				log.error("ArrayIndexOutOfBoundsException thrown : Argument for Operating System not found.");
				log.info("Continuing execution of ProjectAutomator with Operating system value as Windows");
				ISTNAssetUtil.operatingSystem = OPS_WINDOWS;
				log.info("Operating System on which ProjectAutomator is running is a WINDOWS or a WINDOWS Variant");
			}
			// With four or more arguments the schema paths are taken as the third and second from
			// last, so option flags must sit between the input XML and those two paths.
			log.info("Path to XML project definition file : "+ args[0]);
			
			//if -useSSL flag is enabled then do this
			//if -useJSSE flag is enabled then do this
			//if -senderCert flag is enabled then do this
			//if -privKey flag is enabled then do this
			//if -cacert flag is enabled then do this
			
			for(int i=0;i<args.length;i++){
				if( args[i].equals("-useSSL")) {
					log.info("The -useSSL option is enabled.");
					ServiceUtils.setUseSSLStr("true");
				}
				if( args[i].equals("-useJSSE")) {
					log.info("The -useJSSE option is enabled.");
					ServiceUtils.setUseJSSEStr("true");
				}
				// The value options read args[i+1]; given as the very last argument, -senderCert,
				// -privKey or -caCert has no value and is skipped.
				if( args[i].equals("-senderCert") && i+1 < args.length) {
					log.info("The -senderCert option is provided. The value set for it is : "+args[i+1]);
					ServiceUtils.setSenderCert(args[i+1]);
				}
				if( args[i].equals("-privKey") && i+1 < args.length) {
					log.info("The -privKey option is provided. The value set for it is : "+args[i+1]);
					ServiceUtils.setPrivKey(args[i+1]);
				}
				if( args[i].equals("-caCert") && i+1 < args.length) {
					log.info("The -caCert option is provided. The value set for it is : "+args[i+1]);
					ServiceUtils.setCaCert(args[i+1]);
				}
			}
			//Call the constructor to start processing the input XML
			new MainClass(args[0], args[args.length-3], args[args.length-2]);
		
		}
		// Normally unreachable, because the constructor always ends the process through
		// System.exit.
		System.exit(0);
	}
	
	
	/**
	 * Overwrites the input file in place with the DOM as changed by plan parsing.
	 */
	public static void writeModifiedXMLToFile(String fileName, Document dom) {

		try {
			TransformerFactory transfac = TransformerFactory.newInstance();
			Transformer trans = transfac.newTransformer();
		
	
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(dom);
			trans.transform(source, result);
			String xmlString = sw.toString();
	
			OutputStream outputStream = null;
			try {

				// get the content in bytes, in the UTF-8 that the transformer declares
				byte[] buf = xmlString.getBytes(StandardCharsets.UTF_8);
				outputStream = new FileOutputStream(fileName);
				outputStream.write(buf);
				
			} finally {
				if (outputStream != null) {
					outputStream.close();
				}				
			}
		} catch (TransformerException te) {
			// Transform and IO failures are only printed; the caller keeps running and still exits
			// with the parse return code.
			te.printStackTrace();
        } catch (IOException ioe) {
        	ioe.printStackTrace();
        }
	}

}
