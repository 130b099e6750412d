/*
 * Runs Runtime plans through PlanRunner against the local Deployer server and checks the server's
 * state afterwards. One test breaks the login to see the run stop at the first error. The other
 * defines an alias of each kind, a repository and a target group in one Environment section, then
 * checks that each lands in its registry.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Connecting to the Deployer server, and the aliases and target groups of the Environment section. */
class EnvironmentTest extends PlanRunner {

	@Test
	void refusedConnectIsReportedAndEndsTheRun() throws Exception {
		// Written to the password store under the deployer handle, so the program logs in with a
		// password other than manage, the one the server accepts for Administrator.
		deployerPassword = "wrong";
		Run run = run("Runtime", "<Projects><Project name=\"Orders\"/></Projects>");
		// A parent sees only the low byte of the exit status, so 255 matches a program exit code
		// of -1 as well as 255.
		assertEquals(255, run.exitCode, run.output);
		assertEquals(List.of(-23L), run.errorCodes());
		// The plan's Orders project was never created, so ExtractorProject is still the only
		// project.
		assertEquals(Set.of("ExtractorProject"), state.projects.keySet());
	}

	@Test
	void definesEveryAliasKindAndTheTargetGroup() throws Exception {
		// Elements shared by most alias kinds; its pwdHandle mwsAdmin names the second entry of
		// the password store that PlanRunner writes.
		String basic = "<host>h</host><port>5555</port><user>u</user><pwdHandle>mwsAdmin</pwdHandle><version>10.15</version>"
				+ "<useSSL>false</useSSL><Test>true</Test>";
		Run run = run("Runtime", "<Environment>"
				+ "<MWS><mwsalias name=\"mwsTarget\">" + basic + "<rootContext>/</rootContext><maxFolderDepth>10</maxFolderDepth></mwsalias></MWS>"
				+ "<Broker><brokeralias name=\"brokerTarget\"><host>h</host><port>6849</port><version>10.5</version>"
				+ "<clientGroup>admin</clientGroup><brokerName>Broker1</brokerName><useBasicAuth>false</useBasicAuth><Test>true</Test></brokeralias></Broker>"
				+ "<Optimize><optimizealias name=\"optimizeTarget\">" + basic + "</optimizealias></Optimize>"
				+ "<ProcessModel><pmalias name=\"pmTarget\">" + basic + "</pmalias></ProcessModel>"
				+ "<DummyProduct><dummyproductalias name=\"dummyTarget\">" + basic + "</dummyproductalias></DummyProduct>"
				+ "<EventServer><eventserveralias name=\"eventTarget\">" + basic + "</eventserveralias></EventServer>"
				+ "<EDA><edaserveralias name=\"edaTarget\"><host>h</host><port>5555</port><user>u</user><version>10.15</version>"
				+ "<Test>true</Test></edaserveralias></EDA>"
				+ "<RulesServer><rulesserveralias name=\"rulesTarget\">" + basic + "</rulesserveralias></RulesServer>"
				+ "<RulesServerMWS><rulesmwsserveralias name=\"rulesMwsTarget\">" + basic + "<rootContext>/</rootContext>"
				+ "</rulesmwsserveralias></RulesServerMWS>"
				+ "<UniversalMessaging><universalmessagingalias name=\"umTarget\"><realmURL>nsp://um:9000</realmURL><version>10.15</version>"
				+ "<useBasicAuth>true</useBasicAuth><user>u</user><pwdHandle>mwsAdmin</pwdHandle><Test>true</Test></universalmessagingalias></UniversalMessaging>"
				+ "<ApplicationPlatform><applicationplatformalias name=\"appPlatformTarget\">" + basic + "</applicationplatformalias></ApplicationPlatform>"
				+ "<AgileApps><agileappsalias name=\"agileAppsTarget\"><agileAppsServerURL>http://aa:8080</agileAppsServerURL>"
				+ "<user>u</user><pwdHandle>mwsAdmin</pwdHandle><version>10.15</version><Test>true</Test></agileappsalias></AgileApps>"
				+ "<MFT><mftalias name=\"mftTarget\">" + basic + "</mftalias></MFT>"
				+ "<APIGateway><apigatewayalias name=\"apiGatewayTarget\">" + basic + "</apigatewayalias></APIGateway>"
				+ "<DES><desalias name=\"desTarget\">" + basic + "</desalias></DES>"
				+ "<Repository><repalias name=\"repoSource\"><type>FLATFILE</type><urlOrDirectory>/opt/repository</urlOrDirectory></repalias></Repository>"
				+ "<TargetGroup name=\"isTargets\" type=\"IS\" description=\"IS targets\" isLogicalCluster=\"false\">"
				+ "<alias>isTarget</alias></TargetGroup>"
				+ "</Environment>");

		assertEquals(0, run.exitCode, run.output);
		assertEquals(List.of(), run.errorCodes(), run.output);
		// Pairs of registry name and alias name; several registry names differ from the plan's
		// element, such as RULES for RulesServer, RULESMWS for RulesServerMWS and AppPlatform for
		// ApplicationPlatform.
		for (String[] alias : Arrays.asList(new String[][] { { "MWS", "mwsTarget" }, { "Broker", "brokerTarget" },
				{ "Optimize", "optimizeTarget" }, { "ProcessModel", "pmTarget" }, { "DummyProduct", "dummyTarget" },
				{ "EventServer", "eventTarget" }, { "EDA", "edaTarget" }, { "RULES", "rulesTarget" },
				{ "RULESMWS", "rulesMwsTarget" }, { "UniversalMessaging", "umTarget" }, { "AppPlatform", "appPlatformTarget" },
				{ "AgileApps", "agileAppsTarget" }, { "MFT", "mftTarget" }, { "APIGateway", "apiGatewayTarget" },
				{ "DES", "desTarget" } })) {
			assertTrue(state.registry(alias[0]).containsKey(alias[1]), alias[1]);
		}
		assertTrue(state.repositories.containsKey("repoSource"));
		// The group's members hold isTarget by name, an alias that this plan does not define.
		assertEquals(List.of("isTarget"), state.groups.get("isTargets").members);
		assertTrue(run.says("Successfully pinged Target Group isTargets"), run.output);
		// The version in the ping message is the 10.15 given in the basic block.
		assertTrue(run.says("Successfully pinged MWS Alias mwsTarget. Version reported was 10.15"), run.output);
	}
}
