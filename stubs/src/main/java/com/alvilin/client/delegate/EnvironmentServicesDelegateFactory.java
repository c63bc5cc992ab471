package com.alvilin.client.delegate;

/** Stand-in for the host server's factory of environment services. */
public class EnvironmentServicesDelegateFactory {

	private static final EnvironmentServicesDelegateFactory INSTANCE = new EnvironmentServicesDelegateFactory();

	public static EnvironmentServicesDelegateFactory getInstance() {
		return INSTANCE;
	}

	public EnvironmentServicesDelegate newInstance() {
		return new EnvironmentServicesDelegate();
	}
}
