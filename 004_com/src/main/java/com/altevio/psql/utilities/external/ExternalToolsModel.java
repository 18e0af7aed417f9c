/*
 * Holds user-defined external tools in an insertion-ordered map keyed by label and converts it to
 * and from the preference string, with entries joined by ";" and fields by ",". The constructor
 * can load the "listPreference" value. parseString reloads from any string and returns the labels
 * in order. createList reorders the map to a given label sequence and returns the string to store.
 * Because parsing splits on those separators, no label, location or parameter can contain ";" or
 * ",".
 */
package com.altevio.psql.utilities.external;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class ExternalToolsModel {
	private LinkedHashMap<String, ToolInfo> list = new LinkedHashMap<String, ToolInfo>();

	public ExternalToolsModel(boolean loadPreferences) {
		if(loadPreferences) {
			loadFromString(Plugin.getDefault().getPluginPreferences().getString("listPreference"));
		}
	}

	/**
	 * Keeps only the labels passed, in that order, and each must already be a key; for example
	 * {"B","A"} yields "B,b.exe,;A,a.exe,-x".
	 */
	public String createList(String[] list) {
		LinkedHashMap<String, ToolInfo> newList = new LinkedHashMap<String, ToolInfo>();
		StringBuffer buf = new StringBuffer();
		for(int x = 0; x < list.length; x++) {
			ToolInfo info = this.list.get(list[x]);
			buf.append(info.toString());
			newList.put(info.getLabel(), info);

			if(x + 1 < list.length)
				buf.append(";");
		}
		
		this.list = newList;
		return buf.toString();
	}
	
	private void loadFromString(String list) {
		this.list.clear();
		String[] arr = list.split(";");
		// Splitting an empty string yields one empty element, which would otherwise become a tool
		// with an empty label.
		if(arr.length == 1 && arr[0].length() == 0)
			return;
		for(int x = 0; x < arr.length; x++) {
			ToolInfo info = new ToolInfo(arr[x]);
			this.list.put(info.getLabel(), info);
		}
	}

	public String[] parseString(String list) {
		loadFromString(list);
		String[] labels = new String[this.list.size()];
		int count = 0;
		for(Iterator<String> i = this.list.keySet().iterator(); i.hasNext(); count++) {
			labels[count] = i.next();
		}
		return labels;
	}

	/**
	 * A non-static inner class, so instances created outside the model need a model instance.
	 */
	public class ToolInfo {
		private String label;
		private String location;
		private String params;

		public ToolInfo(String label, String location, String params) {
			this.label = label;
			this.location = location;
			this.params = params;
		}
		
		public ToolInfo(String str) {
			// "A,a.exe" leaves params null, which getParams then reports as "".
			String[] parts = str.split(",");
			if(parts.length >= 1)
				label = parts[0];
			if(parts.length >= 2)
				location = parts[1];
			if(parts.length >= 3)
				params = parts[2];
		}

		public String getLabel() {
			return label != null ? label : "";
		}

		public String getLocation() {
			return location != null ? location : "";
		}

		public String getParams() {
			return params != null ? params : "";
		}

		public String toString() {
			return getLabel() + "," + getLocation() + "," + getParams();
		}

	}
	
	public void add(ToolInfo info) {
		// A tool whose label already exists replaces the earlier entry.
		list.put(info.getLabel(), info);
	}
	
	public ToolInfo getToolInfo(String label) {
		return list.get(label);
	}
	
	public Iterator<String> iterator() {
		return list.keySet().iterator();
	}

}
