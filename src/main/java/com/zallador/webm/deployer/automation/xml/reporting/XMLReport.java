package com.zallador.webm.deployer.automation.xml.reporting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Collects info and error records, then writes them as projectAutomatorReport.xml in the working
 * directory.
 */
public class XMLReport {
	private static Logger log = Logger.getLogger(XMLReport.class);
	List<Record> errorData = new ArrayList<Record>();
	List<Record> infoData = new ArrayList<Record>();
	Document dom;

	public XMLReport() {
		// The document is built once per instance. A DOM document takes only one root element, so
		// calling generateReport twice throws DOMException.
		createDocument();
	}

	/**
	 * Builds the report document from the collected records and writes it to file
	 */
	public void generateReport() {
		log.info("Started Generating Report ... ");
		createDOMTree();
		if (printToFile()) {
			log.info("Generated Automation Test Suite Report file successfully.");
		}
	}

	/**
	 * Add report record for error message
	 */
	public void addRecordToErrorList(Record record) {
		errorData.add(record);
	}

	/**
	 * Add report record for information message
	 */
	public void addRecordToInfoList(Record record) {
		infoData.add(record);

	}

	/**
	 * Using basic DOM Api We will create XML Document Tree in memory
	 */
	private void createDocument() {
		// get a factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// get a new instance of parser
			DocumentBuilder db = dbf.newDocumentBuilder();
			// create a new DOM document to potentially hold the data
			dom = db.newDocument();

		} catch (ParserConfigurationException pce) {
			// dump it
			log.error("Error while trying to instantiate DocumentBuilder " + pce);
			// A parser setup failure ends the whole JVM, not just this report.
			System.exit(1);
		}
	}

	/**
	 * Method to create the DOM Document Tree from the collected report records
	 */
	private void createDOMTree() {

		// create the root element
		Element rootEle = dom.createElement("Report");

		// append root element to document
		dom.appendChild(rootEle);

		log.info("Info Messages Size = " + infoData.size());
		log.info("Error Messages Size = " + errorData.size());

		// The INFO group is placed before the ERROR group, and the fill order below does not
		// change that.
		Element infoMessagesEle = dom.createElement("Messages");
		infoMessagesEle.setAttribute("type", "INFO");
		rootEle.appendChild(infoMessagesEle);
		
		Element errorMessagesEle = dom.createElement("Messages");
		errorMessagesEle.setAttribute("type", "ERROR");
		rootEle.appendChild(errorMessagesEle);
		
		Iterator it = errorData.iterator();
		while (it.hasNext()) {
			Record record = (Record) it.next();
			Element recordEle = createRecordElement(record);
			errorMessagesEle.appendChild(recordEle);
		}

		Iterator it1 = infoData.iterator();
		while (it1.hasNext()) {
			Record record = (Record) it1.next();
			Element recordEle = createRecordElement(record);
			infoMessagesEle.appendChild(recordEle);
		}
	}

	/**
	 * Method for create message element
	 * 
	 * @param record Message record which have message description and related
	 *          information to the message
	 * @return report message element
	 */
	private Element createRecordElement(Record record) {
		// Record types are matched ignoring case. Any other type gets only the message text and no
		// attributes.
		Element recordEle = dom.createElement("message");
		
		// Add attributes
		if (record.getType().equalsIgnoreCase("info")){
			recordEle.setAttribute("deploymentProject", record.getDeploymentProject());
		}
		
		if (record.getType().equalsIgnoreCase("error")){
			// Concatenating with "" renders the error code as text whatever its type.
			recordEle.setAttribute("errorCode", "" + record.getErrorCode());
			recordEle.setAttribute("category", record.getCategory());
			
			if (null != record.getDeploymentSet())
				recordEle.setAttribute("deploymentSet", record.getDeploymentSet());
			if (null != record.getDeploymentProject())
				recordEle.setAttribute("deploymentProject", record.getDeploymentProject());
			if (null != record.getDeploymentBuild())
				recordEle.setAttribute("deploymentBuild", record.getDeploymentBuild());
			if (null != record.getDeploymentMap())
				recordEle.setAttribute("deploymentMap", record.getDeploymentMap());
			if (null != record.getDeploymentCandidate())
				recordEle.setAttribute("deploymentCandidate", record.getDeploymentCandidate());
		}
		
		// Add message text
		Text messageText = dom.createTextNode(record.getMessage());
		recordEle.appendChild(messageText);

		return recordEle;
	}

	/**
	 * This method uses Xerces specific classes prints the XML document to file, and tells whether
	 * the file was written.
	 */
	private boolean printToFile() {
		// Any previous report file is overwritten. try-with-resources closes the stream even when
		// serialization fails.
		try (FileOutputStream out = new FileOutputStream(new File("projectAutomatorReport.xml"))) {
			OutputFormat format = new OutputFormat(dom);
			format.setIndenting(true);
			XMLSerializer serializer = new XMLSerializer(out, format);

			serializer.serialize(dom);
			return true;
		} catch (IOException ie) {
			// Failure shows only as the stack trace and the false result, which skips the success
			// log.
			ie.printStackTrace();
			return false;
		}
	}

	/**
	 * Main Method
	 * 
	 * @param args array of command-line input
	 */
	public static void main(String[] args) {
		XMLReport report = new XMLReport();
		// Without added records this writes a report with two empty Messages elements.
		report.generateReport();
	}
}
