package standin;

import com.wm.data.IData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the Deployer server: the catalogue of the servers behind the aliases, read from an
 * XML file. Each &lt;server alias=".." type=".." version=".." reachable=".." predefined=".."&gt;
 * holds what that server has (packages with their nodes and references, ports, users, groups,
 * ACLs, files, scheduled tasks, extended settings, TN objects, plugin objects, repository
 * composites and components); see README.md.
 */
final class Catalogue {
	private final Map<String, Element> servers = new LinkedHashMap<String, Element>();

	Catalogue(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		for (Element server : children(root, "server")) {
			servers.put(server.getAttribute("alias"), server);
		}
	}

	/** Every server of the catalogue, by alias. */
	Map<String, Element> servers() {
		return servers;
	}

	/** The server of an alias, or null when the catalogue does not know it. */
	Element server(String alias) {
		return alias == null ? null : servers.get(alias);
	}

	/** The server of an alias when it is in the catalogue and reachable; otherwise a refusal. */
	Element reachable(String alias) {
		Element server = server(alias);
		if (server == null || "false".equals(server.getAttribute("reachable"))) {
			throw new Doc.Refusal("The server of alias " + alias + " cannot be reached");
		}
		return server;
	}

	/** The child elements with this tag. */
	static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(tag)) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/** The first child with this tag whose attribute has this value, or null. */
	static Element find(Element parent, String tag, String attribute, String value) {
		for (Element child : children(parent, tag)) {
			if (child.getAttribute(attribute).equals(value)) {
				return child;
			}
		}
		return null;
	}

	/** One row per element: pairs of (reply key, attribute name). */
	static IData[] rows(List<Element> elements, String... fields) {
		List<IData> rows = new ArrayList<IData>();
		for (Element element : elements) {
			IData row = Doc.doc();
			for (int i = 0; i < fields.length; i += 2) {
				Doc.put(row, fields[i], element.getAttribute(fields[i + 1]));
			}
			rows.add(row);
		}
		return Doc.array(rows);
	}

	static IData[] rows(Element parent, String tag, String... fields) {
		return rows(children(parent, tag), fields);
	}
}
