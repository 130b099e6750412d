package com.wm.data;

/**
 * Stand-in for the integration server's IDataUtil: reads and writes the entries of the document
 * that a cursor belongs to, by key.
 */
public class IDataUtil {

	/** Replaces the value of the first entry with this key, or adds the entry at the end. */
	public static void put(IDataCursor cursor, String key, Object value) {
		// Any cursor not made by this stub's IDataFactory fails this cast; the server's IDataUtil
		// takes any cursor.
		IDataFactory.Document document = ((IDataFactory.Cursor) cursor).document;
		int index = document.keys.indexOf(key);
		if (index < 0) {
			document.keys.add(key);
			document.values.add(value);
		} else {
			document.values.set(index, value);
		}
	}

	public static Object get(IDataCursor cursor, String key) {
		IDataFactory.Document document = ((IDataFactory.Cursor) cursor).document;
		int index = document.keys.indexOf(key);
		return index < 0 ? null : document.values.get(index);
	}

	public static String getString(IDataCursor cursor, String key) {
		return (String) get(cursor, key);
	}

	public static String[] getStringArray(IDataCursor cursor, String key) {
		return (String[]) get(cursor, key);
	}

	public static IData getIData(IDataCursor cursor, String key) {
		return (IData) get(cursor, key);
	}

	/** The document at the cursor's place. */
	public static IData getIData(IDataCursor cursor) {
		return (IData) cursor.getValue();
	}

	public static IData[] getIDataArray(IDataCursor cursor, String key) {
		return (IData[]) get(cursor, key);
	}

	public static void remove(IDataCursor cursor, String key) {
		IDataFactory.Document document = ((IDataFactory.Cursor) cursor).document;
		int index = document.keys.indexOf(key);
		if (index >= 0) {
			document.keys.remove(index);
			document.values.remove(index);
		}
	}

	public static int size(IDataCursor cursor) {
		return ((IDataFactory.Cursor) cursor).document.keys.size();
	}
}
