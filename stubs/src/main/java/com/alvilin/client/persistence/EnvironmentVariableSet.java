package com.alvilin.client.persistence;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host server's set of environment variables; variables are declared by adding them. */
public class EnvironmentVariableSet {

	private final List<EnvironmentVariable> variables = new ArrayList<EnvironmentVariable>();

	public List<EnvironmentVariable> getEnvironmentVariables() {
		return variables;
	}
}
