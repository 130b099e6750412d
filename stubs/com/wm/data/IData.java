package com.wm.data;

import java.io.Serializable;

/**
 * Stand-in for the integration server's IData document: an ordered list of key/value pairs.
 * It is Serializable because the Context stand-in sends it to the Deployer stand-in.
 */
public interface IData extends Serializable {

	IDataCursor getCursor();
}
