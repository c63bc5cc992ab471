package com.alvilin.client.persistence;

import com.alvilin.client.persistence.common.versioning.VersioningContext;
import com.alvilin.core.script.js.JavaScriptRunner;
import com.alvilin.data.twclass.TWClassProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host server's BO type: a name, the root versioning context and the declared
 * properties. A type is declared by making it, which registers it with TWClassFactory, and adding
 * its properties; it is its own definition.
 */
public class TWClass {

	private final String name;
	private final List<TWClassProperty> properties = new ArrayList<TWClassProperty>();

	public TWClass(String name) {
		this.name = name;
		TWClassFactory.getInstance().register(this);
	}

	/** Declares a property whose type is the type named typeName, a list of it where array is set. */
	public TWClass addProperty(String name, String typeName, boolean array, String description, String richDescription) {
		properties.add(new TWClassProperty(this, name, typeName, array, description, richDescription));
		return this;
	}

	public TWClassProperty getProperty(String name) {
		for (TWClassProperty property : properties) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public VersioningContext getVersioningContext() {
		return JavaScriptRunner.getRootVersioningContext();
	}

	public TWClass getDefinition() {
		return this;
	}

	public List<TWClassProperty> getProperties() {
		return properties;
	}
}
