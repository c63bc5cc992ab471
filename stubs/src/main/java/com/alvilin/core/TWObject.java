package com.alvilin.core;

import com.alvilin.client.persistence.TWClass;
import com.alvilin.client.persistence.TWClassFactory;
import com.alvilin.client.persistence.common.versioning.VersioningContext;
import com.alvilin.data.twclass.TWClassProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host server's business object: its type and the values set on it, or, for a
 * typed array, its elements.
 */
public class TWObject {

	private final TWClass type;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final List<Object> elements;

	private TWObject(TWClass type, List<Object> elements) {
		this.type = type;
		this.elements = elements;
	}

	public static TWObject newObject(TWClass type) {
		return new TWObject(type, null);
	}

	public static TWObject newObject(VersioningContext context, String typeId) {
		return newObject(find(context, typeId));
	}

	public static TWObject newTypedArray(TWClass type) {
		return new TWObject(type, new ArrayList<Object>());
	}

	private static TWClass find(VersioningContext context, String typeId) {
		try {
			return TWClassFactory.getInstance().findByName(context, typeId);
		} catch (TeamWorksException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public TWClass getTWClass() {
		return type;
	}

	public Object getPropertyValue(String name) {
		return values.get(name);
	}

	public Set<String> getPropertyNames() {
		return values.keySet();
	}

	public void setPropertyValue(String name, Object value) {
		values.put(name, value);
	}

	/**
	 * Fills the object from a map as parsed from JSON: a nested map becomes an object of the
	 * property's type, a list a typed array of it. Names the type does not declare are left out.
	 */
	public void setPropertyValue(Map<?, ?> map) {
		for (Map.Entry<?, ?> e : map.entrySet()) {
			TWClassProperty property = type.getProperty(String.valueOf(e.getKey()));
			if (property != null) {
				values.put(property.getName(), convert(find(type.getVersioningContext(), property.getTargetId()), e.getValue()));
			}
		}
	}

	private static Object convert(TWClass type, Object value) {
		if (value instanceof Map) {
			TWObject object = newObject(type);
			object.setPropertyValue((Map<?, ?>) value);
			return object;
		}
		if (value instanceof List) {
			TWObject array = newTypedArray(type);
			for (Object element : (List<?>) value) {
				array.addArrayData(convert(type, element));
			}
			return array;
		}
		return value;
	}

	public TWClassProperty getDeclaredPropertyByName(String name) throws TeamWorksException {
		TWClassProperty property = type.getProperty(name);
		if (property == null) {
			throw new TeamWorksException(type.getName() + " declares no property " + name);
		}
		return property;
	}

	public int getArraySize() {
		return elements.size();
	}

	public Object getArrayData(int index) {
		return elements.get(index);
	}

	public void addArrayData(Object element) {
		elements.add(element);
	}

	public void removeIndex(int index) {
		elements.remove(index);
	}
}
