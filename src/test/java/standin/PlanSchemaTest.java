/*
 * Runs the shipped example plans and altered copies through MainClass. It checks that a plan
 * failing the schema stops the run before anything reaches the server, and that the plan file the
 * program writes back keeps its UTF-8 text.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** MainClass checks each plan against the schema of its sourceType before it does anything. */
class PlanSchemaTest extends PlanRunner {

	@ParameterizedTest
	@ValueSource(strings = { "examples/runtime-plan.xml", "examples/repository-plan.xml" })
	void theExamplePlansAreValidAndRunClean(String example) throws Exception {
		Run run = run(Files.readString(Paths.get(example)));
		assertEquals(0, run.exitCode, run.output);
		assertEquals(List.of(), run.errorCodes(), run.output);
		assertTrue(run.says("Successfully created deployment candidate"), run.output);
	}

	/** The plan is written back in the UTF-8 that its declaration names, whatever the platform's charset. */
	@Test
	void thePlanIsWrittenBackInUTF8() throws Exception {
		// A single-byte platform charset, so text written with the default charset instead of
		// UTF-8 would not read back as é.
		jvmOptions.add("-Dfile.encoding=ISO-8859-1");
		Run run = run("Runtime", "<Projects><Project name=\"Orders\" description=\"Qualit\u00e9\"/></Projects>");
		assertEquals(0, run.exitCode, run.output);
		assertEquals("Qualit\u00e9", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("plan.xml").toFile())
				.getElementsByTagName("Project").item(0).getAttributes().getNamedItem("description").getNodeValue());
	}

	@Test
	void aMisplacedOrMisspeltElementIsRefused() throws Exception {
		String example = Files.readString(Paths.get("examples/runtime-plan.xml"));
		String map = "<DeploymentMap name=\"OrdersMap\" description=\"Orders to the QA targets\"/>";
		assertTrue(example.contains(map));
		// Moves the DeploymentMap to just before the DeploymentCandidate, an order the schema
		// refuses.
		Run misplaced = run(example.replace(map, "").replace("<DeploymentCandidate ", map + "<DeploymentCandidate "));
		// The expected -9 is compared as its low byte, 247, the exit status a parent sees.
		assertEquals(-9 & 0xFF, misplaced.exitCode, misplaced.output);
		assertTrue(misplaced.output.contains("Error validating XML with schema"), misplaced.output);

		// Matches both the opening and the closing tag, so the plan stays well-formed XML and only
		// the schema check can refuse it.
		Run misspelt = run(example.replace("Environment>", "Enviroment>"));
		assertEquals(-9 & 0xFF, misspelt.exitCode, misspelt.output);
		assertEquals(Set.of("ExtractorProject"), state.projects.keySet());
	}
}
