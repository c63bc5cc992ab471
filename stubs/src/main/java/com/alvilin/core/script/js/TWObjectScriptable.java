package com.alvilin.core.script.js;

import com.alvilin.core.TWObject;

/** Stand-in for the host server's script wrapper of a business object. */
public class TWObjectScriptable {

	private final TWObject object;

	public TWObjectScriptable(TWObject object) {
		this.object = object;
	}

	public TWObject getTWObject() {
		return object;
	}

	public Object getValue(String name) {
		return object.getPropertyValue(name);
	}

	public void setValue(String name, Object value) {
		object.setPropertyValue(name, value);
	}
}
