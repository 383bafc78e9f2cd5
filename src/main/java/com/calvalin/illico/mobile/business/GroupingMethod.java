package com.calvalin.illico.mobile.business;

import java.io.Serializable;

/**
 * How the contents behind a link are grouped, e.g. {"type": "ALPHA"} in a link's parameters.
 */
public class GroupingMethod implements Serializable {

	public enum GroupingType {
		ALPHA
	}

	private GroupingType type;

	public GroupingMethod(GroupingType type) {
		this.type = type;
	}

	public GroupingType getType() {
		return type;
	}

	@Override
	public int hashCode() {
		return type == null ? 0 : type.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Enum constants are unique, so == compares the types; two methods with null types are
		// equal.
		return obj instanceof GroupingMethod && ((GroupingMethod) obj).type == type;
	}
}
