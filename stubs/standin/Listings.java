/*
 * Nothing here contacts a real server: every listing and ping is built from the alias's element in
 * the catalogue file, so the results show the catalogue's contents, not what a running server
 * holds.
 */
package standin;

import static standin.Catalogue.children;
import static standin.Catalogue.find;
import static standin.Catalogue.rows;
import static standin.Doc.doc;
import static standin.Doc.need;
import static standin.Doc.str;

import com.wm.data.IData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Stand-in for the Deployer server: the services that answer from the catalogue of the source
 * servers (pub.remote:invoke on an IS alias, the flat-file, TN, plugin and repository listings)
 * and the pings. They answer only for an alias that is defined on the stand-in and whose server
 * is in the catalogue and reachable.
 */
final class Listings {
	private final State state;
	private final Catalogue catalogue;

	Listings(State state) {
		this.state = state;
		this.catalogue = state.catalogue;
	}

	/** The server behind an alias defined in this registry; otherwise a refusal. */
	private Element source(Map<String, IData> registry, String alias) {
		if (alias == null || !registry.containsKey(alias)) {
			throw new Doc.Refusal("Server alias " + alias + " is not defined");
		}
		return catalogue.reachable(alias);
	}

	private static IData found(String key, IData[] rows) {
		return doc("status", "Success", "message", rows.length + " found", key, rows);
	}

	// ---- runtime IS, through pub.remote:invoke ($alias, $service) ----

	IData remote(IData in) {
		String service = need(in, "$service");
		Element server = source(state.isAliases, str(in, "$alias"));
		// Only these $service names are answered, each from the catalogue; any other is refused
		// with Unknown remote service, whereas pub.remote:invoke on an Integration Server runs
		// whatever service the remote server offers.
		switch (service) {
		case "wm.server.ports:listListeners":
			return doc("listeners", rows(server, "port", "key", "key"));
		case "wm.server.access:groupList":
			return doc("groups", rows(server, "group", "name", "name"));
		case "wm.server.access:userList":
			return doc("users", rows(server, "user", "name", "name"));
		case "wm.server.schedule:getUserTaskList":
			return doc("tasks", rows(server, "task", "name", "name", "oid", "oid"), "extTasks", new IData[0]);
		case "wm.server.schedule:getUserTask":
			return task(server, need(in, "oid"));
		case "wm.server.query:getExtendedSettingsVisible":
			return doc("settings", rows(server, "setting", "name", "name"));
		case "wm.server.access.adminui:aclList":
			return doc("aclgroups", rows(server, "acl", "name", "name"));
		case "wm.server.packages:packageList":
			return doc("packages", rows(server, "package", "name", "name"));
		case "wm.deployer.resource.gui.IS:getTypedPackageContents":
			Element pkg = find(server, "package", "name", need(in, "packageName"));
			if (pkg == null) {
				throw new Doc.Refusal("Package " + str(in, "packageName") + " is not on " + str(in, "$alias"));
			}
			return doc("nodes", rows(pkg, "node", "type", "type", "fullName", "name"));
		case "wm.deployer.resource.gui.IS:getFileList":
			String[] top = (String[]) Doc.get(in, "topDirArray");
			List<String> dir = top == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(top));
			if (!dir.isEmpty() && dir.get(0).equals("..")) {
				dir.remove(0);
			}
			List<IData> nodes = new ArrayList<IData>();
			for (String path : files(server, String.join("/", dir), !"false".equals(str(in, "recurse")))) {
				nodes.add(doc("fullName", ("../" + path).split("/")));
			}
			return found("nodes", Doc.array(nodes));
		default:
			throw new Doc.Refusal("Unknown remote service " + service);
		}
	}

	private static IData task(Element server, String oid) {
		Element task = find(server, "task", "oid", oid);
		if (task == null) {
			throw new Doc.Refusal("No scheduled task " + oid);
		}
		return doc("status", "Success", "oid", oid, "name", task.getAttribute("name"),
				"service", task.getAttribute("service"), "runAsUser", task.getAttribute("runAsUser"));
	}

	/** The paths of the server's files under a folder ("" = the server's root). */
	private static List<String> files(Element server, String dir, boolean recurse) {
		List<String> paths = new ArrayList<String>();
		for (Element file : children(server, "file")) {
			String path = file.getAttribute("path");
			String rest = dir.isEmpty() ? path : path.startsWith(dir + "/") ? path.substring(dir.length() + 1) : null;
			if (rest != null && (recurse || !rest.contains("/"))) {
				paths.add(path);
			}
		}
		return paths;
	}

	/** Every TN object kind at once: &lt;kind&gt;[] {&lt;singular&gt;Key, &lt;singular&gt;Name}. */
	private static IData tn(Element server) {
		Map<String, List<Element>> kinds = new LinkedHashMap<String, List<Element>>();
		for (Element object : children(server, "tn")) {
			kinds.computeIfAbsent(object.getAttribute("kind"), k -> new ArrayList<Element>()).add(object);
		}
		IData out = doc("status", "Success", "message", kinds.size() + " kinds found");
		for (Map.Entry<String, List<Element>> kind : kinds.entrySet()) {
			String plural = kind.getKey();
			String one = plural.endsWith("s") && !plural.equals("dls") && !plural.equals("archSvcs")
					? plural.substring(0, plural.length() - 1) : plural;
			Doc.put(out, plural, rows(kind.getValue(), one + "Key", "key", one + "Name", "name"));
		}
		return out;
	}

	IData listTNTypes(IData in) {
		return tn(source(state.isAliases, str(in, "serverAlias")));
	}

	// ---- plugin objects and repository content ----

	private static IData[] objects(Element server, String objectType) {
		List<IData> objects = new ArrayList<IData>();
		for (Element object : children(server, "object")) {
			if (objectType == null || object.getAttribute("type").equalsIgnoreCase(objectType)) {
				objects.add(doc("name", object.getAttribute("name"), "type", object.getAttribute("type"),
						"path", object.getAttribute("folder").replace("/", ".PLUGINFOLDER."), "id", object.getAttribute("id")));
			}
		}
		return Doc.array(objects);
	}

	/** The IS nodes of a type as objects {name, type, path = their package, id}. */
	private static IData[] nodes(Element server, String type) {
		List<IData> nodes = new ArrayList<IData>();
		for (Element pkg : children(server, "package")) {
			for (Element node : children(pkg, "node")) {
				if (node.getAttribute("type").equalsIgnoreCase(type)) {
					nodes.add(doc("name", node.getAttribute("name"), "type", node.getAttribute("type"),
							"path", pkg.getAttribute("name"), "id", pkg.getAttribute("name") + "::" + node.getAttribute("name")));
				}
			}
		}
		return Doc.array(nodes);
	}

	IData listPluginObjects(IData in) {
		Element server = source(state.registry(need(in, "pluginType")), str(in, "serverAliasName"));
		return found("objects", objects(server, str(in, "objectType")));
	}

	/** assetComposites[] {runtimeType, assets[] {assetCompositeName, assetID}}. */
	IData listComposites(IData in) {
		Map<String, List<Element>> byType = new LinkedHashMap<String, List<Element>>();
		for (Element composite : children(source(state.repositories, str(in, "aliasName")), "composite")) {
			byType.computeIfAbsent(composite.getAttribute("runtimeType"), t -> new ArrayList<Element>()).add(composite);
		}
		List<IData> composites = new ArrayList<IData>();
		for (Map.Entry<String, List<Element>> type : byType.entrySet()) {
			composites.add(doc("runtimeType", type.getKey(),
					"assets", rows(type.getValue(), "assetCompositeName", "name", "assetID", "id")));
		}
		return found("assetComposites", Doc.array(composites));
	}

	IData listComponentsInComposite(IData in) {
		Element server = source(state.repositories, str(in, "serverAliasName"));
		String id = need(in, "assetCompositeName");
		Element composite = find(server, "composite", "id", id);
		if (composite == null || (str(in, "runtimeType") != null && !composite.getAttribute("runtimeType").equals(str(in, "runtimeType")))) {
			throw new Doc.Refusal("Composite " + id + " of type " + str(in, "runtimeType") + " is not in " + str(in, "serverAliasName"));
		}
		return found("components", rows(composite, "component", "componentName", "name",
				"componentDisplayName", "displayName", "componentType", "type"));
	}

	// ---- flat-file (repository) listings of IS, TN and plugin assets ----

	IData flatFile(String service, IData in) {
		if (service.equals("getUserTask")) {
			for (String alias : state.repositories.keySet()) {
				Element server = catalogue.server(alias);
				if (find(server, "task", "oid", need(in, "oid")) != null) {
					return task(server, str(in, "oid"));
				}
			}
			throw new Doc.Refusal("No scheduled task " + str(in, "oid"));
		}
		String key = service.equals("listFiles") || service.equals("listTNTypes") ? "serverAliasName"
				: service.equals("getAssetsFromFlatFile") ? "aliasName" : "serverAlias";
		Element server = source(state.repositories, str(in, key));
		switch (service) {
		case "listPorts":
			return found("ports", rows(server, "port", "portKey", "key"));
		case "listGroups":
			return found("groups", rows(server, "group", "groupName", "name"));
		case "listUsers":
			return found("users", rows(server, "user", "userName", "name"));
		case "getUserTaskList":
			return found("extTasks", rows(server, "task", "name", "name", "oid", "oid"));
		case "listAcls":
			return found("acls", rows(server, "acl", "aclName", "name"));
		case "listExtendedSettings":
			return found("extended", rows(server, "setting", "name", "name"));
		case "listTNTypes":
			return tn(server);
		case "getAssetsFromFlatFile":
			if (str(in, "objectType") == null) {
				return found("packagesList", rows(server, "package", "packageName", "name"));
			}
			return found("objects", "IS".equals(str(in, "pluginType")) ? nodes(server, str(in, "objectType"))
					: objects(server, str(in, "objectType")));
		default: // listFiles: fullName = topDir + "/" + the path below it
			String top = str(in, "topDir") == null ? ".." : str(in, "topDir");
			String dir = top.equals("..") ? "" : top.startsWith("../") ? top.substring(3) : top;
			List<IData> nodes = new ArrayList<IData>();
			for (String path : files(server, dir, !"false".equals(str(in, "recurse")))) {
				nodes.add(doc("fullName", top + "/" + (dir.isEmpty() ? path : path.substring(dir.length() + 1))));
			}
			return found("nodes", Doc.array(nodes));
		}
	}

	// ---- pings ----

	private IData ping(Map<String, IData> registry, String alias) {
		// The reported version is the catalogue's version attribute for the alias, and success
		// depends only on the alias being defined and not marked reachable="false"; no connection
		// is attempted, unlike a real ping.
		String version = source(registry, alias).getAttribute("version");
		return doc("status", "Success", "message", version, "version", version);
	}

	IData pingIS(IData in) {
		return ping(state.isAliases, str(in, "serverAlias"));
	}

	IData pingPluginServer(IData in) {
		return ping(state.registry(need(in, "pluginType")), str(in, "name"));
	}

	IData pingCentrasiteServer(IData in) {
		return ping(state.repositories, str(in, "aliasName"));
	}

	/** testISTargetGroup and testTargetGroup: pings every member of the group. */
	IData testTargetGroup(IData in) {
		State.Group group = State.present(state.groups, need(in, "rtgName"), "Target group");
		if (group.members.isEmpty()) {
			throw new Doc.Refusal("Target group " + str(in, "rtgName") + " has no servers");
		}
		List<String> answers = new ArrayList<String>();
		for (String member : group.members) {
			answers.add(member + " " + str(ping(state.registry(group.type), member), "version"));
		}
		return Doc.ok("Target group " + str(in, "rtgName") + " answered: " + answers);
	}
}
