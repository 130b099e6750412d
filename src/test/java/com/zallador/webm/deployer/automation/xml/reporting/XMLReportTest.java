/*
 * Fills one INFO and one ERROR Record and lets XMLReport write its report, then parses the file
 * back with DOM. It checks that each record becomes a message element under a Messages group of
 * its own type, with its fields as attributes and its text as the element's content.
 */
package com.zallador.webm.deployer.automation.xml.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class XMLReportTest {

	@Test
	void writesInfoAndErrorRecordsToTheReportFile() throws Exception {
		XMLReport report = new XMLReport();
		Record info = new Record();
		info.setType("INFO");
		info.setDeploymentProject("QA_Orders");
		info.setMessage("Created Project QA_Orders");
		report.addRecordToInfoList(info);
		Record error = new Record();
		error.setType("ERROR");
		error.setCategory("projectError");
		error.setDeploymentProject("QA_Orders");
		error.setDeploymentSet("isSet");
		error.setErrorCode(-31L);
		error.setMessage("Error creating set isSet");
		report.addRecordToErrorList(error);

		// The report is written to projectAutomatorReport.xml in the working directory, which is
		// where the next lines read it.
		report.generateReport();

		File file = new File("projectAutomatorReport.xml");
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		// Deleted as soon as it is parsed and before any assertion, so a failing check does not
		// leave the file behind for the next run.
		file.delete();
		NodeList groups = dom.getDocumentElement().getElementsByTagName("Messages");
		Element infos = (Element) groups.item(0);
		Element errors = (Element) groups.item(1);
		assertEquals("INFO", infos.getAttribute("type"));
		Element infoMessage = (Element) infos.getElementsByTagName("message").item(0);
		assertEquals("QA_Orders", infoMessage.getAttribute("deploymentProject"));
		assertEquals("Created Project QA_Orders", infoMessage.getTextContent());
		assertEquals("ERROR", errors.getAttribute("type"));
		Element errorMessage = (Element) errors.getElementsByTagName("message").item(0);
		// The long -31 set above comes back as the attribute text "-31".
		assertEquals("-31", errorMessage.getAttribute("errorCode"));
		assertEquals("projectError", errorMessage.getAttribute("category"));
		assertEquals("isSet", errorMessage.getAttribute("deploymentSet"));
		assertEquals("Error creating set isSet", errorMessage.getTextContent());
	}
}
