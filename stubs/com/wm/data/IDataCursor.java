package com.wm.data;

/**
 * Stand-in for the integration server's IDataCursor: a position in an IData document that
 * starts before the first entry.
 */
public interface IDataCursor {

	/**
	 * This stub has only these four methods; the server's IDataCursor also has first, last,
	 * previous, insertAfter and delete.
	 */
	boolean next();

	String getKey();

	Object getValue();

	void destroy();
}
