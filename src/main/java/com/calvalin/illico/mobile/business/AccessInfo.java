/*
 * Pairs an overall access verdict (Access) with a set of AccessData reasons. Equality and hashing
 * cover both, so two instances with the same verdict and the same reasons compare and hash alike.
 */
package com.calvalin.illico.mobile.business;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessInfo {

	public enum AccessData {
		FOR_CONNECTED_USER_ONLY,
		FOR_CHANNEL_SUBSCRIBER_ONLY,
		FOR_TV_SUBSCRIBER_ONLY,
		FOR_CLUB_MEMBER_ONLY,
		PLATFORM_NOT_SUPPORTED,
		NEED_TO_BE_RENTED,
		PLATFORM_DOES_NOT_SUPPORT_ENCRYPTION
	}
	
	public enum Access {
		LOCKED,
		NOT_AVAILABLE,
		RENTAL,
		PLAY
	}
	
	private Set<AccessData> accessData = new HashSet<AccessData>();
	private Access access;

	public AccessInfo(){		
	}
	
	/**
	 * Keeps the given set itself rather than a copy, so later changes by the caller show through
	 * getAccessData. A null set still works with equals and hashCode, but makes getAccessData
	 * throw NullPointerException.
	 */
	public AccessInfo(Access access, Set<AccessData> accessData){
		this.access = access;
		this.accessData = accessData;
	}
	
	public Access getAccess() {
		return access;
	}

	public Set<AccessData> getAccessData() {
		return Collections.unmodifiableSet(accessData);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((access == null) ? 0 : access.hashCode());
		result = prime * result + ((accessData == null) ? 0 : accessData.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals an AccessInfo.
		if (getClass() != obj.getClass())
			return false;
		AccessInfo other = (AccessInfo) obj;
		if (access == null) {
			if (other.access != null)
				return false;
		} else if (!access.equals(other.access))
			return false;
		if (accessData == null) {
			if (other.accessData != null)
				return false;
		} else if (!accessData.equals(other.accessData))
			return false;
		return true;
	}

	
	
}
