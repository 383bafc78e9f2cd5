/*
 * Holds a link's login requirement and an optional grouping method. Equality and hashing cover
 * both, so Link can compare and hash its Parameters by value.
 */
package com.calvalin.illico.mobile.business;

import java.io.Serializable;

public class Parameters implements Serializable {
	
	private GroupingMethod groupingMethod;	
	private Boolean requiresLogin;

	/**
	 * A GroupingMethod is built only for a non-null groupingType, so getGroupingType returns null
	 * exactly when null was passed here.
	 */
	public Parameters(Boolean requiresLogin, GroupingMethod.GroupingType groupingType) {
		this.requiresLogin = requiresLogin;
		if (groupingType!=null){
			this.groupingMethod = new GroupingMethod(groupingType);
		}
	}
	
	public GroupingMethod.GroupingType getGroupingType() {
		return groupingMethod==null?null:this.groupingMethod.getType();
	}
	
	/**
	 * Returns the boxed flag, which is null when constructed or set with null.
	 */
	public Boolean isRequiresLogin() {
		return requiresLogin;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groupingMethod == null) ? 0 : groupingMethod.hashCode());
		// A null requiresLogin contributes 0, consistent with equals accepting null.
		result = prime * result + ((requiresLogin == null) ? 0 : (requiresLogin ? 1231 : 1237));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Parameters))
			return false;
		Parameters other = (Parameters) obj;
		// Both fields are compared null-safely; two instances with no grouping and the same flag
		// are equal.
		if (groupingMethod == null) {
			if (other.groupingMethod != null)
				return false;
		} else if (!groupingMethod.equals(other.groupingMethod))
			return false;
		if (requiresLogin == null) {
			if (other.requiresLogin != null)
				return false;
		} else if (!requiresLogin.equals(other.requiresLogin))
			return false;
		return true;
	}

	public void setRequiresLogin(Boolean requiresLogin) {
		this.requiresLogin = requiresLogin;
	}

	
}
