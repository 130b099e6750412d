/*
 * Groups Component objects on two levels, first by plugin type (the component's type) and then by
 * source server alias. DeletionSet sends the resulting nested IData arrays and alias sets to
 * Deployer services. addComponent creates each level lazily, so a key exists only once at least
 * one component sits under it. The order of plugin types and of aliases follows HashMap iteration
 * and is not fixed, while the components under one alias keep the order in which they were added.
 */
package com.zallador.webm.deployer.automation.dao;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Components {	
	/**
	 * Package-private map from plugin type to that type's per-alias grouping.
	 */
	Map<String, SourceServerComponents> map = new HashMap<String, SourceServerComponents>();

	public boolean isEmpty() {
		return map.isEmpty();
	}
	
	/**
	 * No duplicate check is made: adding the same component twice lists it twice under its alias.
	 */
	void addComponent(Component component) {
		String pluginType = component.getType();
		SourceServerComponents sourceServerComponents = map.get(pluginType);
		
		if (sourceServerComponents == null) {
			sourceServerComponents = new SourceServerComponents();
			map.put(pluginType, sourceServerComponents);
		}
		
		sourceServerComponents.addComponent (component);
	}
	
	/**
	 * Example: components with types A, A, B and aliases x, y, x give two entries. A has the alias
	 * groups x and y, and B has only x. Each entry holds the keys pluginType and
	 * pluginTypeComponents.
	 */
	IData[]	getAllComponents() {
		IData	allComponents[] = new IData[map.size()];
		
		int i = 0;
		for (Map.Entry<String, SourceServerComponents> entry : map.entrySet()) {
			IData iData = IDataFactory.create();
			IDataCursor cursor = iData.getCursor();
			IDataUtil.put(cursor, "pluginType", entry.getKey());
			IDataUtil.put(cursor, "pluginTypeComponents", entry.getValue().getSourceServersAndComponents());
			cursor.destroy();
			
			allComponents[i++] = iData;
		}
		
		return allComponents;
	}
	
	/**
	 * The sets are the inner maps' live keySet views, not copies, so removing an alias from one
	 * also removes that alias's component list.
	 */
	public Map<String, Set<String>> getAliases() {
		Map<String, Set<String>>	retMap = new HashMap<String, Set<String>>();
		
	    Set<Map.Entry<String, SourceServerComponents>> entrySet = map.entrySet();
	    for (Map.Entry<String, SourceServerComponents> entry : entrySet) {
			retMap.put(entry.getKey(), entry.getValue().getAliases());
		}
		
	    return retMap;
	}
	
	/**
	 * Per-plugin-type grouping that maps each source alias to its list of components.
	 */
	private class SourceServerComponents {
		Map<String, List<Component>>	map = new HashMap<String, List<Component>>();
				
		void addComponent (Component component) {
			List<Component> componentList = map.get(component.getSrcAlias());
			
			if (componentList == null) {
				componentList = new ArrayList<Component>();
				map.put(component.getSrcAlias(), componentList);
			}
			
			componentList.add(component);
		}
		
		/**
		 * Returns one document per alias, each holding aliasName and a components array built from
		 * Component.getIdata.
		 */
		IData[]	getSourceServersAndComponents() {
			IData[]	sourceComponents = new IData[map.size()];
			
			int i = 0;
			for (Map.Entry<String, List<Component>> entry : map.entrySet()) {
			    IData iData = IDataFactory.create();
			    IDataCursor cursor = iData.getCursor();
			    IDataUtil.put(cursor, "aliasName", entry.getKey());
			    IDataUtil.put(cursor, "components", getComponents(entry.getValue()));
			    cursor.destroy();
			    
			    sourceComponents[i++] = iData;				
			}
			
			return sourceComponents;
		}
		
		private	IData[]	getComponents(List<Component> componentList) {
			IData[]	cmpnts = new IData[componentList.size()];
			
			int i = 0;
			for (Component component : componentList) {
				cmpnts[i++] = component.getIdata();
			}
			
			return cmpnts;
		}
		
		private Set<String>	getAliases () {
			return map.keySet();
		}
	}
}
