package com.alvilin.client.persistence;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host server's environment variable: a generic default value and values per environment type. */
public class EnvironmentVariable {

	private final String name;
	private final String defaultValue;
	private final Map<EnvironmentType, String> environmentValues = new HashMap<EnvironmentType, String>();

	public EnvironmentVariable(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public Object getPropertyValue(String property) {
		return "defaultValue".equals(property) ? defaultValue : null;
	}

	public void setDefaultForEnvironment(EnvironmentType type, String value) {
		environmentValues.put(type, value);
	}

	public String getDefaultForEnvironment(EnvironmentType type) {
		return environmentValues.get(type);
	}
}
