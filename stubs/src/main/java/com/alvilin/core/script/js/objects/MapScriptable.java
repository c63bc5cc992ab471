package com.alvilin.core.script.js.objects;

import java.util.Map;

/** Stand-in for the host server's script wrapper of a Java map: it carries the map it is given. */
public class MapScriptable {

	public Map map;

	public void setHashMap(Map map) {
		this.map = map;
	}
}
