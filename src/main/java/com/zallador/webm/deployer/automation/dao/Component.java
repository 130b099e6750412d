/*
 * Reads one asset element's attributes from a DOM node into a value object and can turn them into
 * an IData document for Deployer services. The constructor needs the srcAlias, name, type,
 * componentType and displayName attributes. The compositeName, compositeType and path attributes
 * are optional and stay null when absent. getIdata packs every field, null ones and the split path
 * included, under keys that match the attribute names.
 */
package com.zallador.webm.deployer.automation.dao;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.util.StringTokenizer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Component {
	private	String	srcAlias;
	private	String	name;
	private	String	type;
	private	String	componentType;
	private String	displayName;
	private String	compositeName;
	private String	compositeType;
	private String[] path;
	
	/**
	 * If a required attribute is missing, getNamedItem returns null and the chained getNodeValue
	 * call throws a NullPointerException.
	 */
	public Component(Node asset) {		
		NamedNodeMap assetAttributeMap = asset.getAttributes();
		
		srcAlias = assetAttributeMap.getNamedItem("srcAlias").getNodeValue();
		name = assetAttributeMap.getNamedItem("name").getNodeValue();
		type = assetAttributeMap.getNamedItem("type").getNodeValue();
		componentType = assetAttributeMap.getNamedItem("componentType").getNodeValue();
		
		if (null != assetAttributeMap.getNamedItem("compositeName"))
			compositeName = assetAttributeMap.getNamedItem("compositeName").getNodeValue();
		
		if (null != assetAttributeMap.getNamedItem("compositeType"))
			compositeType = assetAttributeMap.getNamedItem("compositeType").getNodeValue();

		if (null != assetAttributeMap.getNamedItem("path"))
			path = stringToStringArray(assetAttributeMap.getNamedItem("path").getNodeValue().replace("\\", "/"), "/");
		
		displayName = assetAttributeMap.getNamedItem("displayName").getNodeValue();
	}
	
	/**
	 * countTokens sizes the array before the loop fills it, so the sizes always match. Empty
	 * input, or input made only of delimiters, gives a zero-length array.
	 */
	private	String[]	stringToStringArray(String input, String delim) {
		StringTokenizer strTok = new StringTokenizer(input, delim);		
		String[] stringList = new String[strTok.countTokens()];
		
		int i = 0;		
		while(strTok.hasMoreTokens()) {
			stringList[i++] = strTok.nextToken();
		}
		
		return stringList;
	}

	public String getSrcAlias() {
		return srcAlias;
	}
	
	public	String	getName() {
		return name;
	}
	
	public	String	getType() {
		return type;
	}
	
	public	String	getComponentType() {
		return componentType;
	}
	
	public String	getDisplayName() {
		return displayName;
	}
	
	/**
	 * Each call builds a new document. Optional fields that were absent are still put under their
	 * keys with null values.
	 */
	public	IData getIdata() {
		return IDataFactory.create(new Object[][] {
			{"srcAlias", srcAlias},
			{"name", name},
			{"type", type},
			{"componentType", componentType},
			{"compositeName", compositeName},
			{"compositeType", compositeType},
			{"displayName", displayName},
			{"path", path}
		});
	}
}
