package com.alvilin.client.delegate;

import com.alvilin.client.persistence.EnvironmentType;
import com.alvilin.core.TeamWorksException;

/** Stand-in for the host server's environment services. */
public class EnvironmentServicesDelegate {

	/** The setting that names the environment type this server runs as. */
	public static final String SERVER_ENVIRONMENT = "server.environment";

	public EnvironmentType getServerEnvironment() throws TeamWorksException {
		String name = System.getProperty(SERVER_ENVIRONMENT);
		EnvironmentType type = EnvironmentType.find(name);
		if (type == null) {
			throw new TeamWorksException("no environment type named by " + SERVER_ENVIRONMENT + ": " + name);
		}
		return type;
	}
}
