package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zallador.webm.deployer.automation.MainClass;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the Deployer stand-in with the sample catalogue for each test, and runs the program as its
 * users do: MainClass in a child JVM on a plan, with the shipped schemas and a password store.
 */
abstract class PlanRunner {
	static final Path SCHEMAS = Paths.get("src/main/resources/schemas").toAbsolutePath();

	@TempDir
	Path dir;
	State state;
	HttpServer server;
	String deployerPassword = "manage";
	/** Options for the program's JVM, such as a platform charset. */
	List<String> jvmOptions = new ArrayList<String>();

	@BeforeEach
	void startStandIn() throws Exception {
		state = new State(new Catalogue(new File("stubs/standin/catalogue.xml")));
		// Port 0 lets the system pick a free loopback port; run(String) writes it into the plan.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new DeployerStandIn("Administrator", "manage", state)::handle);
		server.start();
	}

	@AfterEach
	void stopStandIn() {
		server.stop(0);
	}

	/** The outcome of one run: the exit code, what it printed and the report's messages. */
	static final class Run {
		int exitCode;
		String output;
		List<Element> messages = new ArrayList<Element>();

		/**
		 * Only messages with an errorCode attribute count, in report order; duplicates are kept.
		 */
		List<Long> errorCodes() {
			List<Long> codes = new ArrayList<Long>();
			for (Element message : messages) {
				if (message.hasAttribute("errorCode")) {
					codes.add(Long.valueOf(message.getAttribute("errorCode")));
				}
			}
			return codes;
		}

		boolean says(String text) {
			for (Element message : messages) {
				// A substring match on the message text, so a prefix of a longer message is
				// enough.
				if (message.getTextContent().contains(text)) {
					return true;
				}
			}
			return false;
		}
	}

	/** Runs a plan whose DeployerServer is the stand-in; the body is what follows DeployerServer. */
	Run run(String sourceType, String body) throws Exception {
		return run("<DeployerSpec sourceType=\"" + sourceType + "\"><DeployerServer><host>localhost:5555</host>"
				+ "<user>Administrator</user><pwdHandle>deployer</pwdHandle></DeployerServer>" + body + "</DeployerSpec>");
	}

	/** Runs a whole plan, its Deployer host localhost:5555 pointed at the stand-in. */
	Run run(String plan) throws Exception {
		Path file = dir.resolve("plan.xml");
		// Only the exact text <host>localhost:5555</host> is rewritten; a plan that spells the
		// host otherwise is left as it is.
		Files.writeString(file, plan.replace("<host>localhost:5555</host>", "<host>127.0.0.1:" + server.getAddress().getPort() + "</host>"));
		Path config = Files.createDirectories(dir.resolve("config"));
		// Entries for the handles deployer and mwsAdmin, the pwdHandle values the plans use, under
		// the WDY.ProjectAutomator prefix.
		Files.writeString(config.resolve("outboundPasswords.properties"), "WDY.ProjectAutomator.deployer=" + deployerPassword
				+ "\nWDY.ProjectAutomator.mwsAdmin=manage\n");
		// Without this, a report left by an earlier run in the same test would be read as this
		// run's.
		Files.deleteIfExists(dir.resolve("projectAutomatorReport.xml"));
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dserver.install.dir=" + dir));
		command.addAll(jvmOptions);
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), MainClass.class.getName(), file.toString(),
				SCHEMAS.resolve("runtime.xsd").toString(), SCHEMAS.resolve("repository.xsd").toString(), "0"));
		Path output = dir.resolve("output.txt");
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(output.toFile()).start();
		// The wait is bounded so a hung child cannot stall the build; it is killed and waited on
		// before its output is read.
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		if (!ended) {
			process.destroyForcibly().waitFor();
		}
		Run run = new Run();
		run.output = new String(Files.readAllBytes(output), StandardCharsets.UTF_8);
		assertTrue(ended, "MainClass did not end");
		run.exitCode = process.exitValue();
		File report = dir.resolve("projectAutomatorReport.xml").toFile();
		// No report gives an empty message list, so errorCodes() is empty and says() is false.
		if (!report.exists()) {
			return run;
		}
		NodeList messages = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(report)
				.getElementsByTagName("message");
		for (int i = 0; i < messages.getLength(); i++) {
			run.messages.add((Element) messages.item(i));
		}
		return run;
	}
}
