package com.ibm.bpm.logging;

import java.util.logging.Logger;

/** Stand-in for the host server's logging helper: a group is a parent logger. */
public class LoggerHelper {

	public static void addLoggerToGroup(Logger logger, String group) {
		logger.setParent(Logger.getLogger(group));
	}
}
