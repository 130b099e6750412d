package com.wm.data;

/**
 * Stand-in for the integration server's BasicIDataCodable: a value that can show itself as an
 * IData document.
 */
public interface BasicIDataCodable {

	IData getIData();
}
