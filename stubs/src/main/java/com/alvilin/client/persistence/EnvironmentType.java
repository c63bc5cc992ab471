package com.alvilin.client.persistence;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host server's environment type; a type is declared by making it. */
public class EnvironmentType {

	private static final Map<String, EnvironmentType> TYPES = new HashMap<String, EnvironmentType>();

	public EnvironmentType(String name) {
		TYPES.put(name, this);
	}

	/** The declared type of that name, or null. */
	public static EnvironmentType find(String name) {
		return TYPES.get(name);
	}
}
