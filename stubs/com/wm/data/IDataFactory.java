package com.wm.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the integration server's IDataFactory. The documents it makes keep their entries
 * in insertion order.
 */
public class IDataFactory {

	public static IData create() {
		return new Document();
	}

	/** Makes a document from rows of {key, value}. */
	public static IData create(Object[][] rows) {
		Document document = new Document();
		for (Object[] row : rows) {
			document.keys.add((String) row[0]);
			document.values.add(row[1]);
		}
		return document;
	}

	static class Document implements IData {
		private static final long serialVersionUID = 1L;
		final List<String> keys = new ArrayList<String>();
		final List<Object> values = new ArrayList<Object>();

		public IDataCursor getCursor() {
			return new Cursor(this);
		}
	}

	static class Cursor implements IDataCursor {
		final Document document;
		int position = -1;

		Cursor(Document document) {
			this.document = document;
		}

		public boolean next() {
			if (position + 1 >= document.keys.size()) {
				return false;
			}
			position++;
			return true;
		}

		public String getKey() {
			return position < 0 ? null : document.keys.get(position);
		}

		public Object getValue() {
			return position < 0 ? null : document.values.get(position);
		}

		public void destroy() {
			position = -1;
		}
	}
}
