package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.wm.data.IData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Deployer server: an HTTP(S) server on 127.0.0.1 that answers the calls of the
 * client's Context (POST /connect, POST /invoke/&lt;interface&gt;/&lt;service&gt; with Basic
 * authentication and a serialized IData body) from the state the calls build (State) and the
 * catalogue of the source servers (Catalogue, Listings). Prints one line per call.
 *
 * <pre>java -cp project-automator.jar standin.DeployerStandIn --port 5555 --user U --password P
 *      --catalogue catalogue.xml [--keystore server.p12 --storepass PW]</pre>
 */
public final class DeployerStandIn {
	private static final ObjectInputFilter FILTER = ObjectInputFilter.Config
			.createFilter("maxdepth=64;com.wm.data.*;java.lang.*;java.util.*;!*");
	private final Map<String, Function<IData, IData>> services = new HashMap<String, Function<IData, IData>>();
	private final String authorization;

	DeployerStandIn(String user, String password, State state) {
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		Listings listings = new Listings(state);
		on("pub.remote:invoke", listings::remote);
		String p = "wm.deployer.gui.UIProject:";
		on(p + "listProjects", state::listProjects);
		on(p + "addProject", state::addProject);
		on(p + "updateProject", state::updateProject);
		on(p + "deleteProject", state::deleteProject);
		on(p + "addBundleToProject", state::addBundleToProject);
		String b = "wm.deployer.gui.UIBundle:";
		on(b + "updateBundleSourceServerList", state::updateBundleSourceServerList);
		for (String list : new String[] { "PortList", "ISComponentList", "UserList", "GroupList", "AclList", "PackageList",
				"FileList", "ScheduledServiceList", "ExtendedSettings", "PackageTriggers" }) {
			on(b + "updateBundle" + list, state::select);
		}
		on("wm.deployer.gui.UIPlugin:updateBundlePluginObjectList", state::select);
		on("wm.deployer.gui.TN:updateBundleTNTypesList", state::select);
		on(b + "addRepositoryComponentsToDeletionSet", state::addRepositoryComponentsToDeletionSet);
		on(b + "autoResolveAssetReferences", state::autoResolve);
		String d = "wm.deployer.gui.UIDependency:";
		on(d + "getUnresolvedBundleDependencies", state::getUnresolvedBundleDependencies);
		on(d + "resolveBundleDependencies", state::resolveBundleDependencies);
		on(d + "autoResolveBundleDependenciesFromComposite", state::autoResolve);
		on("wm.deployer.UIExtractor:extractSource", state::extractSource);
		on("wm.deployer.gui.UITarget:addMapSetToProject", state::addMapSetToProject);
		on("wm.deployer.gui.UITarget:addMapsToSet", state::mapTargets);
		on("wm.deployer.gui.UIDeployment:addDeploymentToProject", state::addDeploymentToProject);
		String t = "wm.deployer.gui.UITargetGroup:";
		on(t + "addTargetGroupsInSet", state::mapTargets);
		on(t + "listTargetGroups", state::listTargetGroups);
		on(t + "addTargetGroup", state::addTargetGroup);
		on(t + "updateTGDescription", state::updateTGDescription);
		on(t + "updateTargetGroup", state::updateTargetGroup);
		on(t + "deleteTargetGroup", state::deleteTargetGroup);
		on(t + "testISTargetGroup", listings::testTargetGroup);
		on(t + "testTargetGroup", listings::testTargetGroup);
		on("wm.deployer.Util:listISServerAliases", state::listISServerAliases);
		on("wm.deployer.Util:createISAliases", state::createISAliases);
		on("wm.deployer.Util:deleteISServerAlias", state::deleteISServerAlias);
		on("wm.deployer.gui.server.IS:ping", listings::pingIS);
		on("wm.deployer.UIDeployer:deployResourceToTargets", state::deployResourceToTargets);
		String g = "wm.deployer.gui.UIPlugin:";
		on(g + "listPluginServersOptimized", state::listPluginServersOptimized);
		on(g + "addPluginServer", state::addPluginServer);
		on(g + "deletePluginServer", state::deletePluginServer);
		on(g + "pingPluginServer", listings::pingPluginServer);
		on(g + "listPluginObjects", listings::listPluginObjects);
		String c = "wm.deployer.gui.UICSServer:";
		on(c + "addCentrasiteServer", state::addCentrasiteServer);
		on(c + "updateCentrasiteServer", state::updateCentrasiteServer);
		on(c + "createIndex", state::createIndex);
		on(c + "deleteCentrasiteServer", state::deleteCentrasiteServer);
		on(c + "pingCentrasiteServer", listings::pingCentrasiteServer);
		on("wm.deployer.gui.UIRepository:listRepositoryServers", state::listRepositoryServers);
		on("wm.deployer.gui.UIRepository:listComposites", listings::listComposites);
		on("wm.deployer.gui.UIRepository:listComponentsInComposite", listings::listComponentsInComposite);
		on("wm.deployer.gui.TN:listTNTypes", listings::listTNTypes);
		for (String flat : new String[] { "getAssetsFromFlatFile", "listTNTypes", "listPorts", "listGroups", "listUsers",
				"getUserTaskList", "getUserTask", "listAcls", "listFiles", "listExtendedSettings" }) {
			on("wm.deployer.gui.UIFlatFile:" + flat, in -> listings.flatFile(flat, in));
		}
	}

	private void on(String service, Function<IData, IData> handler) {
		services.put(service, handler);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		if (!options.containsKey("--user") || !options.containsKey("--password") || !options.containsKey("--catalogue")) {
			System.err.println("Usage: standin.DeployerStandIn --port 5555 --user <u> --password <p> --catalogue <file>"
					+ " [--keystore <file> --storepass <pw>]");
			System.exit(2);
		}
		State state = new State(new Catalogue(new File(options.get("--catalogue"))));
		DeployerStandIn standIn = new DeployerStandIn(options.get("--user"), options.get("--password"), state);
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.parseInt(options.getOrDefault("--port", "5555")));
		HttpServer server;
		if (options.containsKey("--keystore")) {
			char[] storepass = options.getOrDefault("--storepass", "").toCharArray();
			KeyStore keys = KeyStore.getInstance(new File(options.get("--keystore")), storepass);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, storepass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(factory.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server = https;
		} else {
			server = HttpServer.create(address, 0);
		}
		server.createContext("/", standIn::handle);
		server.start();
		System.out.println("Deployer stand-in listening on " + (options.containsKey("--keystore") ? "https" : "http")
				+ "://" + address.getAddress().getHostAddress() + ":" + address.getPort() + " with " + state.isAliases.size()
				+ " predefined IS aliases");
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String service = path.startsWith("/invoke/") ? path.substring(8).replaceFirst("/", ":") : path;
		String call = service;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				reply(exchange, call, 405, "Only POST is served");
			} else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				reply(exchange, call, 401, "Wrong user or password");
			} else if (path.equals("/connect")) {
				reply(exchange, call, 200, null);
			} else if (!services.containsKey(service)) {
				reply(exchange, call, 404, "Unknown service " + call);
			} else {
				IData in;
				try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))) {
					input.setObjectInputFilter(FILTER);
					in = (IData) input.readObject();
				}
				if (service.equals("pub.remote:invoke")) {
					call += " " + Doc.str(in, "$service") + " on " + Doc.str(in, "$alias");
				}
				IData out;
				try {
					out = services.get(service).apply(in);
				} catch (Doc.Refusal refusal) {
					if (service.equals("pub.remote:invoke")) {
						reply(exchange, call, 500, refusal.getMessage());
						return;
					}
					out = Doc.error(refusal.getMessage());
				}
				reply(exchange, call, 200, out);
			}
		} catch (Exception e) {
			reply(exchange, call, 500, e.toString());
		}
	}

	/** Status 200 with the serialized document, or another status with the message as text. */
	private static void reply(HttpExchange exchange, String call, int code, Object body) throws IOException {
		byte[] bytes;
		String status = code == 200 ? "200" : code + " " + body;
		if (code == 200) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(buffer)) {
				out.writeObject(body);
			}
			bytes = buffer.toByteArray();
			String answer = Doc.str((IData) body, "status");
			if (answer != null) {
				status = answer + ("Error".equals(answer) ? ": " + Doc.str((IData) body, "message") : "");
			}
		} else {
			bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(call + " -> " + status);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
