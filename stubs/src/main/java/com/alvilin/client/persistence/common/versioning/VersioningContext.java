package com.alvilin.client.persistence.common.versioning;

/** Stand-in for the host server's versioning context: a plain identity that scopes declarations. */
public class VersioningContext {
}
