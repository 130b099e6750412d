/*
 * Runs plans that take assets from FLATFILE repository aliases and reads the server's project
 * state back. It checks the selection keys each asset kind produces, the options a set or deletion
 * set gets and the map's targets. For a refused step it checks the single error code and the exit
 * status.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Assets taken from a flat-file repository: a Repository project, and IS sets whose source of truth is FlatFile. */
class RepositoryProjectTest extends PlanRunner {

	@Test
	void buildsARepositoryProjectWithCompositesComponentsAndADeletionSet() throws Exception {
		Run run = run("Repository", "<Environment><Repository><repalias name=\"repoSource\"><type>FLATFILE</type>"
				+ "<urlOrDirectory>/opt/repository</urlOrDirectory></repalias></Repository>"
				+ "<TargetGroup name=\"isTargets\" type=\"IS\" description=\"IS targets\" isLogicalCluster=\"false\">"
				+ "<alias>isTarget</alias></TargetGroup></Environment>"
				+ "<Projects><Project name=\"OrdersRepo\" type=\"Repository\" description=\"from the repository\" overwrite=\"true\">"
				+ "<DeploymentSet name=\"RepoSet\" srcAlias=\"repoSource\" type=\"Repository\" autoResolve=\"partial\">"
				+ "<Composite srcAlias=\"repoSource\" name=\"OrderPkg\" type=\"IS\"/>"
				+ "<Component srcAlias=\"repoSource\" name=\"utils.common:*\" type=\"IS\" compositeName=\"UtilPkg\" componentType=\"flow\"/>"
				+ "</DeploymentSet>"
				+ "<DeletionSet name=\"Cleanup\" description=\"old services\" autoResolve=\"full\">"
				+ "<Component srcAlias=\"repoSource\" name=\"orders.flow:old\" type=\"IS\" componentType=\"flow\" displayName=\"old\""
				+ " compositeName=\"OrderPkg\"/></DeletionSet>"
				+ "<DeploymentMap name=\"RepoMap\" description=\"QA\"/>"
				+ "<MapSetMapping mapName=\"RepoMap\" setName=\"RepoSet\"><alias type=\"IS\">isTarget</alias>"
				+ "<group type=\"IS\">isTargets</group></MapSetMapping>"
				+ "<DeploymentCandidate name=\"RepoCandidate\" description=\"QA\" mapName=\"RepoMap\"/>"
				+ "</Project></Projects>");

		assertEquals(List.of(), run.errorCodes(), run.output);
		assertEquals(0, run.exitCode, run.output);
		State.Project project = state.projects.get("OrdersRepo");
		// Keys join alias, type, composite and an inclusion kind with $; the wildcard component
		// utils.common:* expands to its one match utils.common:log, whose key also carries the
		// short name log and the component type flow.
		assertEquals(Map.of("repoSource$IS$OrderPkg$COMPOSITE_INCL", "COMPOSITE_INCL",
				"repoSource$IS$UtilPkg$utils.common:log$log$flow$COMPONENT_INCL", "COMPONENT_INCL"),
				project.bundles.get("RepoSet").selections);
		assertEquals("partial", Doc.str(project.bundles.get("RepoSet").options, "autoResolve"));
		State.Bundle cleanup = project.bundles.get("Cleanup");
		// A DeletionSet becomes a bundle whose bundleMode option is Delete, and its selection key
		// ends at the component type with no inclusion kind.
		assertEquals("Delete", Doc.str(cleanup.options, "bundleMode"));
		assertEquals(Set.of("repoSource$IS$orders.flow:old$flow"), cleanup.selections.keySet());
		assertEquals("full", Doc.str(cleanup.options, "autoResolve"));
		// Each target carries, after a $, the IS type given on its alias or group element.
		assertEquals(Set.of("isTarget$IS", "isTargets$IS"), project.maps.get("RepoMap").get("RepoSet"));
		assertTrue(project.candidates.containsKey("RepoCandidate"));
	}

	/** A component of a repository that is not a source of the set: the stand-in answers status Error. */
	@Test
	void aRefusedComponentStepIsReported() throws Exception {
		// The set's source is repoOther, while its component names repoSource.
		Run run = run("Repository", "<Environment><Repository><repalias name=\"repoSource\"><type>FLATFILE</type>"
				+ "<urlOrDirectory>/opt/repository</urlOrDirectory></repalias><repalias name=\"repoOther\"><type>FLATFILE</type>"
				+ "<urlOrDirectory>/opt/other</urlOrDirectory></repalias></Repository></Environment>"
				+ "<Projects><Project name=\"OrdersRepo\" type=\"Repository\" overwrite=\"true\">"
				+ "<DeploymentSet name=\"RepoSet\" srcAlias=\"repoOther\" type=\"Repository\">"
				+ "<Component srcAlias=\"repoSource\" name=\"utils.common:*\" type=\"IS\" compositeName=\"UtilPkg\" componentType=\"flow\"/>"
				+ "</DeploymentSet></Project></Projects>");
		// Only the component step fails, with -54; no later step adds another code.
		assertEquals(List.of(-54L), run.errorCodes(), run.output);
		// -999 is compared as its low byte: 1024 - 999 = 25.
		assertEquals(-999 & 0xFF, run.exitCode);
	}

	@Test
	void takesISServicesFromAFlatFileSource() throws Exception {
		// A FlatFile IS set keys a flow with / between alias, package and service, unlike the $
		// separators of Repository sets.
		run("Runtime", flatFileSet("<flow srcAlias=\"repoSource\" package=\"OrderPkg\" name=\"orders.flow:main\"/>"));
		assertEquals(Set.of("repoSource/OrderPkg/orders.flow:main$flow"),
				state.projects.get("QA_Orders").bundles.get("FF_Set").selections.keySet());
	}

	@Test
	void takesPackagesByRegExFromAFlatFileSource() throws Exception {
		// The regular expression Order.* matches only OrderPkg among the source's packages, giving
		// a single key.
		run("Runtime", flatFileSet("<package srcAlias=\"repoSource\" name=\"Order.*\" regEx=\"true\"/>"));
		assertEquals(Set.of("repoSource$OrderPkg$PACKAGE_INCL"),
				state.projects.get("QA_Orders").bundles.get("FF_Set").selections.keySet());
	}

	/**
	 * Wraps one asset in set FF_Set of project Orders; projectPrefix QA_ makes the server's
	 * project QA_Orders, which the tests read back.
	 */
	private static String flatFileSet(String asset) {
		return "<Projects projectPrefix=\"QA_\"><Project name=\"Orders\">"
				+ "<DeploymentSet name=\"FF_Set\" srcAlias=\"repoSource\" type=\"IS\" sourceOfTruth=\"FlatFile\">" + asset
				+ "</DeploymentSet></Project></Projects>";
	}
}
