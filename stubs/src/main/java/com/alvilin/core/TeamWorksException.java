package com.alvilin.core;

/** Stand-in for the host server's checked exception. */
public class TeamWorksException extends Exception {

	public TeamWorksException(String message) {
		super(message);
	}
}
