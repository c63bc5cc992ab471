package com.alvilin.client.persistence;

import com.alvilin.client.persistence.common.versioning.VersioningContext;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host server's lookup of the environment variables declared in a versioning context. */
public class EnvironmentVariableSetFactory {

	private static final EnvironmentVariableSetFactory INSTANCE = new EnvironmentVariableSetFactory();
	private final Map<VersioningContext, EnvironmentVariableSet> sets = new HashMap<VersioningContext, EnvironmentVariableSet>();

	public static EnvironmentVariableSetFactory getInstance() {
		return INSTANCE;
	}

	public EnvironmentVariableSet find(VersioningContext context) {
		if (!sets.containsKey(context)) {
			sets.put(context, new EnvironmentVariableSet());
		}
		return sets.get(context);
	}
}
