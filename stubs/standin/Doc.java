package standin;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Deployer server: helpers that read the IData documents the client sends and
 * build the replies (status "Success"/"Error" with a message, arrays of rows).
 */
final class Doc {

	/** A refused call: answered as status "Error" (direct services) or as a failed call (remote). */
	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refusal(String message) {
			super(message);
		}
	}

	private Doc() {
	}

	/** The document's entries in order. */
	static Map<String, Object> entries(IData in) {
		Map<String, Object> entries = new LinkedHashMap<String, Object>();
		if (in != null) {
			IDataCursor cursor = in.getCursor();
			while (cursor.next()) {
				entries.put(cursor.getKey(), cursor.getValue());
			}
		}
		return entries;
	}

	static Object get(IData in, String key) {
		return in == null ? null : IDataUtil.get(in.getCursor(), key);
	}

	/** The value as text (Boolean and Long inputs too); null when absent. */
	static String str(IData in, String key) {
		Object value = get(in, key);
		return value == null ? null : value.toString();
	}

	/** The text value, or a refusal naming the missing key. */
	static String need(IData in, String key) {
		String value = str(in, key);
		if (value == null || value.isEmpty()) {
			throw new Refusal("Missing input " + key);
		}
		return value;
	}

	/** A document from key, value pairs. */
	static IData doc(Object... keyValues) {
		IData doc = IDataFactory.create();
		IDataCursor cursor = doc.getCursor();
		for (int i = 0; i < keyValues.length; i += 2) {
			IDataUtil.put(cursor, (String) keyValues[i], keyValues[i + 1]);
		}
		return doc;
	}

	static IData put(IData doc, String key, Object value) {
		IDataUtil.put(doc.getCursor(), key, value);
		return doc;
	}

	static IData ok(String message) {
		return doc("status", "Success", "message", message);
	}

	static IData error(String message) {
		return doc("status", "Error", "message", message);
	}

	static IData[] array(List<IData> rows) {
		return rows.toArray(new IData[0]);
	}
}
