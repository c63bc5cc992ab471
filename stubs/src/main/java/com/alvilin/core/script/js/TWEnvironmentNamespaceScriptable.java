package com.alvilin.core.script.js;

/** Stand-in for the host server's script namespace of environment variables; callers only pass it on. */
public class TWEnvironmentNamespaceScriptable {
}
