package com.alvilin.logger;

/** Stand-in for the host server's logger names. */
public class WLELoggerConstants {

	public static final String WLE_LOGGER = "com.alvilin.wle";
}
