package com.zallador.webm.deployer.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs MainClass in a child JVM (it ends with System.exit) on the example plans, with the Deployer
 * host pointed at a loopback port where nothing listens: a valid plan gets past the schema check
 * and stops at connect (-1, 255); an invalid plan stops at the schema check (-9, 247).
 */
class PlanSchemaTest {

	private static final Path SCHEMAS = Paths.get("src/main/resources/schemas").toAbsolutePath();

	@TempDir
	Path dir;

	@Test
	void runtimeExampleIsValid() throws Exception {
		Path plan = planFrom("examples/runtime-plan.xml", "", "");
		assertRun(plan, 255, "Unable to connect");
	}

	@Test
	void repositoryExampleIsValid() throws Exception {
		Path plan = planFrom("examples/repository-plan.xml", "", "");
		assertRun(plan, 255, "Unable to connect");
	}

	@Test
	void misplacedOrMisspeltElementIsRefused() throws Exception {
		String map = "<DeploymentMap name=\"OrdersMap\" description=\"Orders to the QA targets\"/>";
		Path misplaced = planFrom("examples/runtime-plan.xml", map, "");
		String text = Files.readString(misplaced);
		Files.writeString(misplaced, text.replace("<DeploymentCandidate ", map + "<DeploymentCandidate "));
		assertRun(misplaced, 247, "Error validating XML with schema");

		Path misspelt = planFrom("examples/runtime-plan.xml", "<Environment>", "<Enviroment>");
		Files.writeString(misspelt, Files.readString(misspelt).replace("</Environment>", "</Enviroment>"));
		assertRun(misspelt, 247, "Error validating XML with schema");
	}

	/** Copies an example plan into the temp folder, Deployer host 127.0.0.1:1, with one replacement. */
	private Path planFrom(String example, String from, String to) throws IOException {
		String text = Files.readString(Paths.get(example))
				.replace("<host>localhost:5555</host>", "<host>127.0.0.1:1</host>");
		if (!from.isEmpty()) {
			assertTrue(text.contains(from), from);
			text = text.replace(from, to);
		}
		Path plan = Files.createTempFile(dir, "plan", ".xml");
		Files.writeString(plan, text);
		return plan;
	}

	private void assertRun(Path plan, int exitCode, String expectedOutput) throws Exception {
		Path config = Files.createDirectories(dir.resolve("config"));
		Files.writeString(config.resolve("outboundPasswords.properties"), "WDY.ProjectAutomator.deployer=manage\n");
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process process = new ProcessBuilder(java, "-Dserver.install.dir=" + dir,
				"-cp", System.getProperty("java.class.path"), MainClass.class.getName(), plan.toString(),
				SCHEMAS.resolve("runtime.xsd").toString(), SCHEMAS.resolve("repository.xsd").toString(), "0")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		byte[] output = process.getInputStream().readAllBytes();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), "MainClass did not end");
		String text = new String(output, StandardCharsets.UTF_8);
		assertEquals(exitCode, process.exitValue(), text);
		assertTrue(text.contains(expectedOutput), text);
	}
}
