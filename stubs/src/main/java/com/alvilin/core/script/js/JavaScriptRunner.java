package com.alvilin.core.script.js;

import com.alvilin.client.persistence.common.versioning.VersioningContext;

/** Stand-in for the host server's script runner: only its root versioning context. */
public class JavaScriptRunner {

	private static final VersioningContext ROOT = new VersioningContext();

	public static VersioningContext getRootVersioningContext() {
		return ROOT;
	}
}
