package standin;

import static standin.Doc.doc;
import static standin.Doc.need;
import static standin.Doc.ok;
import static standin.Doc.str;

import com.wm.data.IData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Stand-in for the Deployer server: what it has been told, kept in memory (projects with their
 * sets, builds, maps and candidates; IS, plugin and repository aliases; target groups), and the
 * services that create, change, delete and list it.
 */
final class State {
	/** The keys of a set update that are not selections. */
	private static final Set<String> FIXED = new HashSet<String>(Arrays.asList("projectName", "bundleName",
			"serverAliasName", "packageName", "pluginType", "topDir", "mapSetName", "mapSetDescription", "autoResolve"));

	static final class Project {
		IData options;
		final Map<String, Bundle> bundles = new LinkedHashMap<String, Bundle>();
		final Map<String, List<String>> builds = new LinkedHashMap<String, List<String>>();
		final Map<String, Map<String, Set<String>>> maps = new LinkedHashMap<String, Map<String, Set<String>>>();
		final Map<String, IData> candidates = new LinkedHashMap<String, IData>();

		Project(IData options) {
			this.options = options;
		}
	}

	static final class Bundle {
		final IData options;
		final Set<String> sources = new LinkedHashSet<String>();
		final Map<String, String> selections = new LinkedHashMap<String, String>();
		/** IS assets the set holds, as "alias|package|node" ("alias|package|" for a whole package). */
		final Set<String> held = new LinkedHashSet<String>();
		/** References marked as existing on the target or ignored, keyed like held. */
		final Set<String> resolved = new HashSet<String>();

		Bundle(IData options) {
			this.options = options;
		}
	}

	static final class Group {
		final String type;
		IData options;
		final List<String> members = new ArrayList<String>();

		Group(String type, IData options) {
			this.type = type;
			this.options = options;
		}
	}

	final Catalogue catalogue;
	final Map<String, Project> projects = new LinkedHashMap<String, Project>();
	final Map<String, IData> isAliases = new LinkedHashMap<String, IData>();
	final Map<String, Map<String, IData>> plugins = new LinkedHashMap<String, Map<String, IData>>();
	final Map<String, IData> repositories = new LinkedHashMap<String, IData>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();

	/** Registers the catalogue's predefined aliases and the project that extraction sets go into. */
	State(Catalogue catalogue) {
		this.catalogue = catalogue;
		projects.put("ExtractorProject", new Project(doc("projectName", "ExtractorProject")));
		for (Map.Entry<String, Element> server : catalogue.servers().entrySet()) {
			if ("true".equals(server.getValue().getAttribute("predefined"))) {
				registry(server.getValue().getAttribute("type")).put(server.getKey(), doc("name", server.getKey()));
			}
		}
	}

	// ---- lookups ----

	/** The aliases of a plugin type: "IS" and "IS&TN" are the IS aliases, "Repository" the repository aliases. */
	Map<String, IData> registry(String type) {
		if ("IS".equals(type) || "IS&TN".equals(type)) {
			return isAliases;
		}
		if ("Repository".equals(type)) {
			return repositories;
		}
		return plugins.computeIfAbsent(type, t -> new LinkedHashMap<String, IData>());
	}

	boolean aliasExists(String name) {
		if (isAliases.containsKey(name) || repositories.containsKey(name)) {
			return true;
		}
		for (Map<String, IData> aliases : plugins.values()) {
			if (aliases.containsKey(name)) {
				return true;
			}
		}
		return false;
	}

	private String alias(String name) {
		if (name == null || !aliasExists(name)) {
			throw new Doc.Refusal("Server alias " + name + " does not exist");
		}
		return name;
	}

	static <T> T present(Map<String, T> map, String name, String what) {
		T value = map.get(name);
		if (value == null) {
			throw new Doc.Refusal(what + " " + name + " does not exist");
		}
		return value;
	}

	static void absent(Map<String, ?> map, String name, String what) {
		if (map.containsKey(name)) {
			throw new Doc.Refusal(what + " " + name + " already exists");
		}
	}

	/** Keeps a new entry under its name; refused when the name is taken. */
	private static IData created(Map<String, IData> map, String name, IData in, String what) {
		absent(map, name, what);
		map.put(name, in);
		return ok(what + " " + name + " created");
	}

	/** Removes an existing entry; refused when there is none. */
	private static IData deleted(Map<String, ?> map, String name, String what) {
		present(map, name, what);
		map.remove(name);
		return ok(what + " " + name + " deleted");
	}

	Project project(IData in) {
		return present(projects, need(in, "projectName"), "Project");
	}

	Bundle bundle(IData in) {
		return present(project(in).bundles, need(in, "bundleName"), "Set");
	}

	/** The entries of a document that are not its fixed keys, with their values as text. */
	private static Map<String, String> dynamic(IData in) {
		Map<String, String> entries = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : Doc.entries(in).entrySet()) {
			if (!FIXED.contains(entry.getKey()) && entry.getValue() instanceof String) {
				entries.put(entry.getKey(), (String) entry.getValue());
			}
		}
		return entries;
	}

	private static IData list(String key, List<IData> rows) {
		return doc("status", "Success", "message", rows.size() + " found", key, Doc.array(rows));
	}

	private static List<IData> names(Iterable<String> names, String field) {
		List<IData> rows = new ArrayList<IData>();
		for (String name : names) {
			rows.add(doc(field, name));
		}
		return rows;
	}

	// ---- projects ----

	IData listProjects(IData in) {
		return list("projects", names(projects.keySet(), "projectName"));
	}

	IData addProject(IData in) {
		String name = need(in, "projectName");
		absent(projects, name, "Project");
		projects.put(name, new Project(in));
		return ok("Project " + name + " created");
	}

	IData updateProject(IData in) {
		project(in).options = in;
		return ok("Project " + str(in, "projectName") + " updated");
	}

	IData deleteProject(IData in) {
		return deleted(projects, need(in, "projectName"), "Project");
	}

	// ---- sets ----

	IData addBundleToProject(IData in) {
		Project project = project(in);
		String name = need(in, "bundleName");
		absent(project.bundles, name, "Set");
		String mode = str(in, "bundleMode");
		if (!"Deploy".equals(mode) && !"Delete".equals(mode)) {
			throw new Doc.Refusal("Unknown set mode " + mode);
		}
		project.bundles.put(name, new Bundle(in));
		return ok("Set " + name + " added to project " + str(in, "projectName"));
	}

	/** Source aliases: alias = "SERVER_INCL", "SERVER_INCL" = alias, or "alias$pluginType" = "SERVER_ALIAS". */
	IData updateBundleSourceServerList(IData in) {
		Bundle bundle = bundle(in);
		for (Map.Entry<String, String> entry : dynamic(in).entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			String name = "SERVER_INCL".equals(key) ? value
					: "SERVER_INCL".equals(value) ? key
					: "SERVER_ALIAS".equals(value) ? key.split("\\$")[0] : null;
			if (name == null) {
				throw new Doc.Refusal("Unknown source server entry " + key + "=" + value);
			}
			bundle.sources.add(alias(name));
		}
		return ok("Source servers of set " + str(in, "bundleName") + ": " + bundle.sources);
	}

	/** An asset comes from one of the set's source servers. */
	private void source(Bundle bundle, String alias) {
		if (!bundle.sources.contains(alias(alias))) {
			throw new Doc.Refusal("Server alias " + alias + " is not a source server of the set");
		}
	}

	/**
	 * Every updateBundle*List service: stores the selection keys of the set. An alias that starts a
	 * key must be one of the set's source servers.
	 */
	IData select(IData in) {
		Bundle bundle = bundle(in);
		String source = str(in, "serverAliasName");
		String pkg = str(in, "packageName");
		if (source != null) {
			source(bundle, source);
		}
		Map<String, String> entries = dynamic(in);
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			String[] parts = key.split("\\$");
			if (parts.length > 1 && aliasExists(parts[0])) {
				source(bundle, parts[0]);
			}
			if ("PACKAGE_INCL".equals(value) && parts.length == 3) {
				source(bundle, parts[0]);
				bundle.held.add(parts[0] + "|" + parts[1] + "|");
			}
			if ("COMPONENT_INCL".equals(value) && source != null && pkg != null && key.contains("$")) {
				bundle.held.add(source + "|" + pkg + "|" + key.substring(0, key.lastIndexOf('$')));
				key = source + "/" + pkg + "/" + key;
			}
			bundle.selections.put(key, value);
		}
		return ok(entries.size() + " entries added to set " + str(in, "bundleName"));
	}

	/** allComponents[] {pluginType, pluginTypeComponents[] {aliasName, components[] {name, componentType, ...}}}. */
	IData addRepositoryComponentsToDeletionSet(IData in) {
		Bundle bundle = bundle(in);
		int count = 0;
		for (IData byType : arrayOf(in, "allComponents")) {
			for (IData byAlias : arrayOf(byType, "pluginTypeComponents")) {
				String source = alias(str(byAlias, "aliasName"));
				for (IData component : arrayOf(byAlias, "components")) {
					bundle.selections.put(source + "$" + str(byType, "pluginType") + "$" + str(component, "name") + "$"
							+ str(component, "componentType"), "COMPONENT_DELETE");
					count++;
				}
			}
		}
		return ok(count + " components added to deletion set " + str(in, "bundleName"));
	}

	private static IData[] arrayOf(IData in, String key) {
		Object value = Doc.get(in, key);
		if (!(value instanceof IData[])) {
			throw new Doc.Refusal("Missing input " + key);
		}
		return (IData[]) value;
	}

	/** autoResolveAssetReferences and autoResolveBundleDependenciesFromComposite: records the choice on the set. */
	IData autoResolve(IData in) {
		String mode = str(in, "autoResolve") == null ? "full" : str(in, "autoResolve");
		Doc.put(bundle(in).options, "autoResolve", mode);
		return ok("References of set " + str(in, "bundleName") + " are resolved: " + mode);
	}

	// ---- dependencies ----

	/** The references (from the catalogue) of the set's IS assets that the set neither holds nor has resolved. */
	IData getUnresolvedBundleDependencies(IData in) {
		Bundle bundle = bundle(in);
		Map<String, List<IData>> byPackage = new LinkedHashMap<String, List<IData>>();
		Set<String> seen = new HashSet<String>();
		for (String held : new ArrayList<String>(bundle.held)) {
			String[] h = held.split("\\|", -1);
			Element pkg = Catalogue.find(catalogue.server(h[0]), "package", "name", h[1]);
			for (Element node : Catalogue.children(pkg, "node")) {
				if (!h[2].isEmpty() && !h[2].equals(node.getAttribute("name"))) {
					continue;
				}
				for (Element ref : Catalogue.children(node, "ref")) {
					String alias = ref.hasAttribute("alias") ? ref.getAttribute("alias") : h[0];
					String refPackage = ref.getAttribute("package");
					String name = ref.getAttribute("name");
					String id = alias + "|" + refPackage + "|";
					if (bundle.held.contains(id) || bundle.held.contains(id + name) || bundle.resolved.contains(id)
							|| bundle.resolved.contains(id + name) || !seen.add(id + name)) {
						continue;
					}
					Element target = Catalogue.find(Catalogue.find(catalogue.server(alias), "package", "name", refPackage),
							"node", "name", name);
					byPackage.computeIfAbsent(h[0] + "|" + id, k -> new ArrayList<IData>()).add(doc(
							"referencedComponentName", name,
							"referencedComponentType", target == null ? "Unknown" : target.getAttribute("type"),
							"referencedComponentId", name, "referencedComponentParentId", refPackage,
							"referencedComponentFullName", name,
							"referencedComponentFolder", name.contains(":") ? name.substring(0, name.indexOf(':')) : ""));
				}
			}
		}
		List<IData> dependencies = new ArrayList<IData>();
		for (Map.Entry<String, List<IData>> entry : byPackage.entrySet()) {
			String[] k = entry.getKey().split("\\|", -1);
			dependencies.add(doc("parentPluginName", "IS", "pluginType", "IS", "type", "Package",
					"parentServerAliasName", k[0], "serverAliasName", k[1], "referencedPackageName", k[2],
					"referencedComponents", Doc.array(entry.getValue())));
		}
		return list("dependencies", dependencies);
	}

	/**
	 * Keys "parentPlugin$parentAlias$plugin$alias$package$name$type$id$folder$parentId$fullName"
	 * (name empty for a whole package) with the action: ADD / PKG_ADD put the asset into the set
	 * (its server must be reachable), EXISTS / IGNORE mark it resolved.
	 */
	IData resolveBundleDependencies(IData in) {
		Bundle bundle = bundle(in);
		Map<String, String> entries = dynamic(in);
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String[] p = entry.getKey().split("\\$", -1);
			if (p.length < 8) {
				throw new Doc.Refusal("Not a dependency: " + entry.getKey());
			}
			String id = p[3] + "|" + p[4] + "|" + p[5].replace("%3A", ":").replace('+', ' ');
			switch (entry.getValue()) {
			case "DEPENDENCY_ADD":
				catalogue.reachable(p[3]);
				bundle.held.add(id);
				break;
			case "DEPENDENCY_PKG_ADD":
				catalogue.reachable(p[3]);
				bundle.held.add(p[3] + "|" + p[4] + "|");
				break;
			case "DEPENDENCY_EXISTS":
			case "DEPENDENCY_IGNORE":
				bundle.resolved.add(id);
				break;
			default:
				throw new Doc.Refusal("Unknown dependency action '" + entry.getValue() + "' for " + entry.getKey());
			}
		}
		return ok(entries.size() + " dependencies of set " + str(in, "bundleName") + " resolved");
	}

	// ---- builds, maps, candidates ----

	IData extractSource(IData in) {
		Project project = project(in);
		String name = need(in, "buildName");
		absent(project.builds, name, "Build");
		if (project.bundles.isEmpty()) {
			throw new Doc.Refusal("Project " + str(in, "projectName") + " has no sets to build");
		}
		List<String> content = new ArrayList<String>();
		for (Map.Entry<String, Bundle> bundle : project.bundles.entrySet()) {
			content.add(bundle.getKey() + " (" + (bundle.getValue().selections.size() + bundle.getValue().held.size()) + ")");
		}
		project.builds.put(name, content);
		return ok("Build " + name + " created from sets " + content);
	}

	IData addMapSetToProject(IData in) {
		Project project = project(in);
		String name = need(in, "mapSetName");
		absent(project.maps, name, "Map");
		project.maps.put(name, new LinkedHashMap<String, Set<String>>());
		return ok("Map " + name + " added to project " + str(in, "projectName"));
	}

	/** addMapsToSet (alias, "alias$type", "alias$logical$type") and addTargetGroupsInSet (groups alike). */
	IData mapTargets(IData in) {
		Project project = project(in);
		Map<String, Set<String>> map = present(project.maps, need(in, "mapSetName"), "Map");
		String set = need(in, "bundleName");
		present(project.bundles, set, "Set");
		Set<String> targets = map.computeIfAbsent(set, s -> new LinkedHashSet<String>());
		for (Map.Entry<String, String> entry : dynamic(in).entrySet()) {
			String name = entry.getKey().split("\\$")[0];
			if (entry.getValue().endsWith("GROUP_ALIAS")) {
				present(groups, name, "Target group");
			} else if (entry.getValue().endsWith("SERVER_ALIAS")) {
				alias(name);
			} else {
				throw new Doc.Refusal("Unknown target " + entry.getKey() + "=" + entry.getValue());
			}
			targets.add(entry.getKey());
		}
		return ok("Set " + set + " maps to " + targets);
	}

	IData addDeploymentToProject(IData in) {
		Project project = project(in);
		present(project.maps, need(in, "mapSetName"), "Map");
		if (str(in, "buildName") != null) {
			present(project.builds, str(in, "buildName"), "Build");
		}
		String name = need(in, "deploymentName");
		absent(project.candidates, name, "Deployment candidate");
		project.candidates.put(name, in);
		return ok("Deployment candidate " + name + " added to project " + str(in, "projectName"));
	}

	// ---- target groups ----

	IData listTargetGroups(IData in) {
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, Group> group : groups.entrySet()) {
			if (str(in, "pluginType") == null || group.getValue().type.equals(str(in, "pluginType"))) {
				names.add(group.getKey());
			}
		}
		return list("targetGroups", names(names, "rtgName"));
	}

	IData addTargetGroup(IData in) {
		String name = need(in, "rtgName");
		absent(groups, name, "Target group");
		groups.put(name, new Group(need(in, "pluginType"), in));
		return ok("Target group " + name + " created");
	}

	IData updateTGDescription(IData in) {
		present(groups, need(in, "rtgName"), "Target group").options = in;
		return ok("Target group " + str(in, "rtgName") + " updated");
	}

	/** availableServers[] {name} and availableClusters[] {clusters: "cluster;m1;m2;"}. */
	IData updateTargetGroup(IData in) {
		Group group = present(groups, need(in, "rtgName"), "Target group");
		List<String> members = new ArrayList<String>();
		for (IData server : arrayOf(in, "availableServers")) {
			members.add(str(server, "name"));
		}
		Object clusters = Doc.get(in, "availableClusters");
		for (IData cluster : clusters instanceof IData[] ? (IData[]) clusters : new IData[0]) {
			String[] parts = str(cluster, "clusters").split(";");
			members.addAll(Arrays.asList(parts).subList(1, parts.length));
		}
		for (String member : members) {
			if (!registry(group.type).containsKey(member)) {
				throw new Doc.Refusal("Server alias " + member + " of type " + group.type + " does not exist");
			}
		}
		group.members.clear();
		group.members.addAll(new LinkedHashSet<String>(members));
		return ok("Target group " + str(in, "rtgName") + " holds " + group.members);
	}

	IData deleteTargetGroup(IData in) {
		return deleted(groups, need(in, "rtgName"), "Target group");
	}

	// ---- aliases ----

	/** serverList {servers {alias: {alias}}}. */
	IData listISServerAliases(IData in) {
		IData servers = doc();
		for (String name : isAliases.keySet()) {
			Doc.put(servers, name, doc("alias", name));
		}
		return doc("serverList", doc("servers", servers));
	}

	IData createISAliases(IData in) {
		return created(isAliases, need(in, "alias"), in, "IS alias");
	}

	IData deleteISServerAlias(IData in) {
		return deleted(isAliases, need(in, "alias"), "IS alias");
	}

	/** Installs the Deployer resource on the aliases given as keys with "TARGET_INCL". */
	IData deployResourceToTargets(IData in) {
		List<String> targets = new ArrayList<String>();
		for (Map.Entry<String, String> entry : dynamic(in).entrySet()) {
			if ("TARGET_INCL".equals(entry.getValue())) {
				IData alias = present(isAliases, entry.getKey(), "IS alias");
				catalogue.reachable(entry.getKey());
				Doc.put(alias, "deployerResource", "installed");
				targets.add(entry.getKey());
			}
		}
		if (targets.isEmpty()) {
			throw new Doc.Refusal("No target given");
		}
		return ok("Deployer resource installed on " + targets);
	}

	IData listPluginServersOptimized(IData in) {
		return list("pluginServers", names(registry(need(in, "pluginType")).keySet(), "name"));
	}

	IData addPluginServer(IData in) {
		return created(registry(need(in, "pluginType")), need(in, "name"), in, str(in, "pluginType") + " alias");
	}

	IData deletePluginServer(IData in) {
		return deleted(registry(need(in, "pluginType")), need(in, "name"), str(in, "pluginType") + " alias");
	}

	IData listRepositoryServers(IData in) {
		return list("repositoryServers", names(repositories.keySet(), "aliasName"));
	}

	IData addCentrasiteServer(IData in) {
		return created(repositories, need(in, "aliasName"), in, "Repository alias");
	}

	IData createIndex(IData in) {
		Doc.put(present(repositories, need(in, "aliasName"), "Repository alias"), "index", "created");
		return ok("Index of repository alias " + str(in, "aliasName") + " created");
	}

	IData updateCentrasiteServer(IData in) {
		IData alias = present(repositories, need(in, "aliasName"), "Repository alias");
		for (Map.Entry<String, Object> entry : Doc.entries(in).entrySet()) {
			Doc.put(alias, entry.getKey(), entry.getValue());
		}
		return ok("Repository alias " + str(in, "aliasName") + " updated");
	}

	IData deleteCentrasiteServer(IData in) {
		return deleted(repositories, need(in, "aliasName"), "Repository alias");
	}
}
