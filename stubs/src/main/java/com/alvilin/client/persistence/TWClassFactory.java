package com.alvilin.client.persistence;

import com.alvilin.client.persistence.common.versioning.VersioningContext;
import com.alvilin.core.TeamWorksException;
import com.alvilin.data.twclass.TWClassProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host server's BO type lookup. A type's primary key is its name; the system types
 * exist from the start.
 */
public class TWClassFactory {

	private static final TWClassFactory INSTANCE = new TWClassFactory();
	private final Map<String, TWClass> types = new HashMap<String, TWClass>();

	static {
		for (String name : new String[] { "String", "Integer", "Decimal", "Boolean", "Date" }) {
			new TWClass(name);
		}
	}

	public static TWClassFactory getInstance() {
		return INSTANCE;
	}

	void register(TWClass type) {
		types.put(type.getName(), type);
	}

	public TWClass findByName(VersioningContext context, String name) throws TeamWorksException {
		TWClass type = types.get(name);
		if (type == null) {
			throw new TeamWorksException("no BO type " + name);
		}
		return type;
	}

	public TWClass findByPrimaryKey(VersioningContext context, TWClassProperty classRef) throws TeamWorksException {
		return findByName(context, classRef.getTargetId());
	}
}
