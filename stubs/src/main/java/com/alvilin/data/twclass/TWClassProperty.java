package com.alvilin.data.twclass;

import com.alvilin.client.persistence.TWClass;

/**
 * Stand-in for the host server's BO property declaration. It is its own class reference, whose
 * target id is the name of its type, and its own definition data, whose type is the declaring type.
 */
public class TWClassProperty {

	private final TWClass owner;
	private final String name;
	private final String typeName;
	private final boolean array;
	private final String description;
	private final String richDescription;

	public TWClassProperty(TWClass owner, String name, String typeName, boolean array, String description, String richDescription) {
		this.owner = owner;
		this.name = name;
		this.typeName = typeName;
		this.array = array;
		this.description = description;
		this.richDescription = richDescription;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getRichDescription() {
		return richDescription;
	}

	public boolean isArrayProperty() {
		return array;
	}

	public TWClassProperty getClassRef() {
		return this;
	}

	public String getTargetId() {
		return typeName;
	}

	public TWClassProperty getDefinitionData() {
		return this;
	}

	public TWClass getTWClass() {
		return owner;
	}
}
