/*
 * Builds Runtime projects on the local Deployer server through PlanRunner and checks what each
 * plan left in the server's state. One plan walks every step: project properties, sets of each
 * kind, an extraction set, a build, a map and a candidate. The other tests change one step to see
 * its error code. They also check that a failing step leaves exit status -999 & 0xFF even when
 * later steps succeed. Shared plan fragments come from TARGET_GROUP, project and pluginSet.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** A Runtime project built on the Deployer stand-in: its sets, assets, dependencies, build, map and candidate. */
class RuntimeProjectTest extends PlanRunner {

	/**
	 * Target group isTargets over the alias isTarget, for plans whose maps name the group.
	 */
	static final String TARGET_GROUP = "<Environment><TargetGroup name=\"isTargets\" type=\"IS\" description=\"IS targets\""
			+ " isLogicalCluster=\"false\"><alias>isTarget</alias></TargetGroup></Environment>";

	/**
	 * Wraps the children in project Orders; with projectPrefix QA_ the server holds it as
	 * QA_Orders.
	 */
	static String project(String attributes, String children) {
		return "<Projects projectPrefix=\"QA_\"><Project name=\"Orders\" " + attributes + ">" + children + "</Project></Projects>";
	}

	@Test
	void buildsTheProjectWithItsSetsAssetsDependenciesBuildMapAndCandidate() throws Exception {
		Run run = run("Runtime", TARGET_GROUP + project("overwrite=\"true\"",
				"<ProjectProperties><Property name=\"projectLocking\">false</Property></ProjectProperties>"
				+ "<DeploymentSet name=\"IS_Set\" srcAlias=\"isSource\" type=\"IS\">"
				+ "<flow srcAlias=\"isSource\" package=\"OrderPkg\" name=\"orders.flow:main\"/>"
				+ "<JavaService srcAlias=\"isSource\" package=\"OrderPkg\" name=\"orders\\.java:.*\" regEx=\"true\"/>"
				+ "<port srcAlias=\"isSource\" name=\"HTTPListener@5556\" protocol=\"HTTP\"/>"
				+ "<group srcAlias=\"isSource\" name=\"OrderGroup\"/><user srcAlias=\"isSource\" name=\"orderuser\"/>"
				+ "<acl srcAlias=\"isSource\" name=\"OrderACL\"/>"
				+ "<scheduledservice srcAlias=\"isSource\" name=\"nightlyOrders\" filterBy=\"name\" service=\"orders.flow:main\" runAsUser=\"Administrator\"/>"
				+ "<extendedsetting srcAlias=\"isSource\" name=\"watt.server.orders.batchSize\"/>"
				+ "<file srcAlias=\"isSource\" name=\"config/orders.cnf\"/>"
				+ "<TNDocumentType srcAlias=\"isSource\" name=\"Order XML\"/></DeploymentSet>"
				+ "<DeploymentSet name=\"IS_Delete\" srcAlias=\"isSource\" type=\"IS\" mode=\"Delete\">"
				+ "<package srcAlias=\"isSource\" name=\"UtilPkg\"/></DeploymentSet>"
				+ "<DeploymentSet name=\"MWS_Set\" srcAlias=\"mwsSource\" type=\"MWS\">"
				+ "<Portlet srcAlias=\"mwsSource\" name=\"OrderPortlet\" folder=\"folder.public/orders\"/></DeploymentSet>"
				+ "<DeploymentSet name=\"Broker_Set\" srcAlias=\"brokerSource\" type=\"Broker\">"
				+ "<BrokerDocumentType srcAlias=\"brokerSource\" name=\"OrderDoc\" folder=\"orders\"/></DeploymentSet>"
				+ "<DeploymentSet name=\"PM_Set\" srcAlias=\"pmSource\" type=\"ProcessModel\">"
				+ "<PM srcAlias=\"pmSource\" name=\"OrderProcess\" folder=\"processes\"/></DeploymentSet>"
				+ "<DeploymentSet name=\"Opt_Set\" srcAlias=\"optimizeSource\" type=\"Optimize\">"
				+ "<KPI srcAlias=\"optimizeSource\" name=\"OrderKPI\" folder=\"kpis\"/></DeploymentSet>"
				+ "<ExtractionSet name=\"Extract_IS\" srcAlias=\"isSource\" type=\"IS\" defaultDependencyAction=\"exists\">"
				+ "<package srcAlias=\"isSource\" name=\"OrderPkg\"/></ExtractionSet>"
				+ "<DeploymentBuild name=\"Build1\" description=\"first build\"/>"
				+ "<DeploymentMap name=\"Map1\" description=\"QA map\"/>"
				+ "<MapSetMapping mapName=\"Map1\" setName=\"IS_Set\"><alias>isTarget</alias><group>isTargets</group></MapSetMapping>"
				+ "<DeploymentCandidate name=\"Cand1\" description=\"QA candidate\" mapName=\"Map1\" buildName=\"Build1\"/>"));

		assertEquals(List.of(), run.errorCodes(), run.output);
		assertEquals(0, run.exitCode, run.output);
		State.Project project = state.projects.get("QA_Orders");
		// The plan gives no MWS$pageDepth, yet the project holds "1" beside the plan's
		// projectLocking.
		assertEquals("1", Doc.str(project.options, "MWS$pageDepth"));
		assertEquals("false", Doc.str(project.options, "projectLocking"));
		State.Bundle isSet = project.bundles.get("IS_Set");
		// One key per asset, each kind with its own format. The regex orders\.java:.* expands to
		// orders.java:calc. The file path becomes ..%2Fconfig%2Forders.cnf with its slashes
		// percent-encoded, and the space in Order XML becomes +. The scheduled service is keyed by
		// an id, its service and its runAsUser.
		assertEquals(Set.of("isSource$OrderACL$ACL_INCL", "isSource$watt.server.orders.batchSize$EXTEND_INCL",
				"isSource$DEPLOYERDATA$..%2Fconfig%2Forders.cnf$DEPLOYERDATA$FILE_INCL", "isSource$OrderGroup$GROUP_INCL",
				"isSource$PORT$HTTPListener@5556$PORT$HTTP", "isSource$2e1f0a1c-0000-4d1b-9f00-5a1e5a1e0001$orders.flow:main$Administrator",
				"isSource/OrderPkg/orders.flow:main$flow", "isSource/OrderPkg/orders.java:calc$JavaService",
				"isSource$orderuser$USER_INCL", "isSource$TNDEPLOYERDATA$type1$TNDEPLOYERDATA$Order+XML"), isSet.selections.keySet());
		// Two UtilPkg services are in the set's held list although the plan names neither.
		assertTrue(isSet.held.containsAll(List.of("isSource|UtilPkg|utils.common:log", "isSource|UtilPkg|utils.common:format")));
		// A DeploymentSet with mode Delete becomes a bundle whose bundleMode is Delete.
		assertEquals("Delete", Doc.str(project.bundles.get("IS_Delete").options, "bundleMode"));
		assertEquals(Set.of("isSource$UtilPkg$PACKAGE_INCL"), project.bundles.get("IS_Delete").selections.keySet());
		// Set name, object name and expected selection value for each plugin kind; each set must
		// hold exactly one selection.
		for (String[] plugin : new String[][] { { "MWS_Set", "OrderPortlet", "INCL_MWS" }, { "Broker_Set", "OrderDoc", "INCL_Broker" },
				{ "PM_Set", "OrderProcess", "INCL_ProcessModel" }, { "Opt_Set", "OrderKPI", "INCL_Optimize" } }) {
			Set<String> keys = project.bundles.get(plugin[0]).selections.keySet();
			assertEquals(1, keys.size(), plugin[0]);
			assertTrue(keys.iterator().next().contains("$PLUGINDEPLOYERDATA$" + plugin[1] + "$"), keys.toString());
			assertEquals(plugin[2], project.bundles.get(plugin[0]).selections.values().iterator().next());
		}
		// The ExtractionSet is built in ExtractorProject, not in QA_Orders, and its resolved list
		// holds a UtilPkg service.
		State.Bundle extracted = state.projects.get("ExtractorProject").bundles.get("Extract_IS");
		assertEquals(Set.of("isSource$OrderPkg$PACKAGE_INCL"), extracted.selections.keySet());
		assertTrue(extracted.resolved.contains("isSource|UtilPkg|utils.common:log"));
		assertTrue(project.builds.containsKey("Build1"));
		// With no type attribute on alias and group, the targets are held by bare name, with no
		// $IS suffix.
		assertEquals(Set.of("isTarget", "isTargets"), project.maps.get("Map1").get("IS_Set"));
		assertEquals("Build1", Doc.str(project.candidates.get("Cand1"), "buildName"));
	}

	@Test
	void anExistingProjectIsNotOverwrittenWithoutOverwrite() throws Exception {
		// No overwrite attribute, so the second run of the same plan meets a project that already
		// exists.
		String plan = project("", "<DeploymentSet name=\"IS_Set\" srcAlias=\"isSource\" type=\"IS\">"
				+ "<package srcAlias=\"isSource\" name=\"OrderPkg\"/></DeploymentSet>");
		assertEquals(0, run("Runtime", plan).exitCode);
		State.Project first = state.projects.get("QA_Orders");

		Run second = run("Runtime", plan);
		// The second run reports -101 once.
		assertEquals(List.of(-101L), second.errorCodes());
		// Identity, not equality: the server still holds the very object the first run created.
		assertTrue(first == state.projects.get("QA_Orders"));
	}

	@Test
	void anAssetThatIsNotOnTheSourceIsReported() throws Exception {
		Run run = run("Runtime", project("", "<DeploymentSet name=\"IS_Set\" srcAlias=\"isSource\" type=\"IS\">"
				+ "<flow srcAlias=\"isSource\" package=\"NoSuchPkg\" name=\"orders.flow:main\"/>"
				+ "<user srcAlias=\"isSource\" name=\"nobody\"/></DeploymentSet>"));
		// The missing package gives -93, named in the message checked below, followed by two -102
		// codes; nothing is selected.
		assertEquals(List.of(-93L, -102L, -102L), run.errorCodes(), run.output);
		assertTrue(run.says("Package NoSuchPkg not present on Source Alias isSource"));
		assertEquals(-999 & 0xFF, run.exitCode);
		assertTrue(state.projects.get("QA_Orders").bundles.get("IS_Set").selections.isEmpty());
	}

	/** An IS asset of another server than the set's sources: the stand-in refuses the step with status Error. */
	@ParameterizedTest
	@CsvSource({ "<package srcAlias='isSource' name='OrderPkg'/>, -42",
			"<port srcAlias='isSource' name='HTTPListener@5556' protocol='HTTP'/>, -34" })
	void aFailingAssetStepOfAnISSetFailsTheProject(String asset, long code) throws Exception {
		// The set's source is isTarget, while the asset names isSource.
		Run run = run("Runtime", project("", "<DeploymentSet name=\"IS_Set\" srcAlias=\"isTarget\" type=\"IS\">"
				+ asset + "</DeploymentSet>"));
		// One code per case: -42 for the package step and -34 for the port step.
		assertEquals(List.of(code), run.errorCodes(), run.output);
		assertEquals(-999 & 0xFF, run.exitCode);
	}

	/** A dependency on a server that cannot be reached is never resolved: the run ends and reports it. */
	@Test
	void aDependencyThatCannotBeResolvedFailsTheProject() throws Exception {
		Run run = run("Runtime", project("", "<DeploymentSet name=\"IS_Set\" srcAlias=\"isSource\" type=\"IS\">"
				+ "<flow srcAlias=\"isSource\" package=\"ReportPkg\" name=\"reports.flow:daily\"/></DeploymentSet>"));
		// The dependency key is percent-encoded, so the colon of archive.flow:store appears as
		// %3A.
		assertTrue(run.says("Error resolving dependency IS$isSource$IS$isDown$ArchivePkg$archive.flow%3Astore"), run.output);
		// Compared as a set because -58 may be reported more than once.
		assertEquals(Set.of(-58L), Set.copyOf(run.errorCodes()), run.output);
		assertEquals(-999 & 0xFF, run.exitCode);
	}

	/**
	 * Plugin sets, one per kind: an object listed in a shallower folder than the plan's is no
	 * match for MWS, ProcessModel and Optimize, and is added without its folder for Broker.
	 */
	@ParameterizedTest
	@CsvSource({ "MWS, mwsSource, Portlet, OrderPortlet, folder.public/orders/archive, -102",
			"Broker, brokerSource, BrokerDocumentType, OrderDoc, orders/archive, 0",
			"ProcessModel, pmSource, PM, OrderProcess, processes/archive, -102",
			"Optimize, optimizeSource, KPI, OrderKPI, kpis/archive, -102" })
	void aPluginObjectInAShallowerFolderIsComparedWithoutFailing(String type, String alias, String element, String name,
			String folder, long code) throws Exception {
		Run run = run("Runtime", project("", pluginSet(type, alias, element, name, folder)));
		// A code of 0 expects no errors and exit status 0, which is the Broker case; the others
		// expect one -102 and exit status 25.
		assertEquals(code == 0 ? List.of() : List.of(code), run.errorCodes(), run.output);
		assertEquals(code == 0 ? 0 : -999 & 0xFF, run.exitCode, run.output);
	}

	/** A plugin listing that the server answers with status Error is reported as a failed listing. */
	@ParameterizedTest
	@CsvSource({ "MWS, Portlet, OrderPortlet, MWS", "Broker, BrokerDocumentType, OrderDoc, broker",
			"ProcessModel, PM, OrderProcess, process model", "Optimize, KPI, OrderKPI, optimize" })
	void aRefusedPluginListingIsReported(String type, String element, String name, String kind) throws Exception {
		// An alias that names no source, so the listing fails.
		Run run = run("Runtime", project("", pluginSet(type, "noSuchSource", element, name, "orders")));
		assertTrue(run.errorCodes().contains(-90L), run.output);
		// The kind column gives each type's wording of the success message, which must be absent.
		assertTrue(!run.says("Successfully retrieved " + kind + " plugin objects"), run.output);
		assertEquals(-999 & 0xFF, run.exitCode);
	}

	/**
	 * Builds set Plugin_Set of the given type with one object; the set and the object share one
	 * alias.
	 */
	static String pluginSet(String type, String alias, String element, String name, String folder) {
		return "<DeploymentSet name=\"Plugin_Set\" srcAlias=\"" + alias + "\" type=\"" + type + "\"><" + element
				+ " srcAlias=\"" + alias + "\" name=\"" + name + "\" folder=\"" + folder + "\"/></DeploymentSet>";
	}

	/** A failing build, map or candidate that is followed by one that succeeds still fails the project. */
	@ParameterizedTest
	@ValueSource(strings = { "<DeploymentBuild name=\"B\" description=\"d\"/>", "<DeploymentMap name=\"M\" description=\"d\"/>",
			"<DeploymentCandidate name=\"C\" description=\"d\" mapName=\"M\"/>" })
	void aFailingBuildMapOrCandidateFailsTheProject(String twice) throws Exception {
		// A candidate needs map M to refer to, so that case adds the map first.
		String map = twice.contains("Candidate") ? "<DeploymentMap name=\"M\" description=\"d\"/>" : "";
		// Each step appears twice under the same name, so one copy can fail, then once renamed to
		// B2, M2 or C2 so that a success follows. The M2 rename matches only name="M" description,
		// so a candidate keeps mapName M.
		Run run = run("Runtime", project("", "<DeploymentSet name=\"IS_Set\" srcAlias=\"isSource\" type=\"IS\">"
				+ "<package srcAlias=\"isSource\" name=\"OrderPkg\"/></DeploymentSet>"
				+ map + twice + twice + twice.replace("\"B\"", "\"B2\"").replace("\"M\" d", "\"M2\" d").replace("\"C\"", "\"C2\"")));
		// Only one error code is reported, yet the exit status is still 25.
		assertEquals(1, run.errorCodes().size(), run.output);
		assertEquals(-999 & 0xFF, run.exitCode, run.output);
	}
}
