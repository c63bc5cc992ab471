package com.alvilin.core.script.js;

import org.mozilla.javascript.Scriptable;

/** Stand-in for the host server's script helper. */
public class JSHelper {

	/** Makes an instance of cls; where it is a Rhino Scriptable, its parent scope is scope. */
	public static Object newClass(Class<?> cls, Scriptable scope) {
		try {
			Object instance = cls.newInstance();
			if (instance instanceof Scriptable) {
				((Scriptable) instance).setParentScope(scope);
			}
			return instance;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
