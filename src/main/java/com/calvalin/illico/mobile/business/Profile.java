/*
 * Models a viewer profile whose identity is its id, compared without regard to case. equals and
 * hashCode both follow that rule, so profiles behave consistently in sets and as map keys. String
 * getters return an empty string in place of null.
 */
package com.calvalin.illico.mobile.business;

import java.io.Serializable;

public class Profile implements Serializable {
	
	private String id;
	private String avatar;
	private boolean isCurrentProfile;
	private boolean isMainProfile;
	private String name;
	private boolean showAdultContent;
	private boolean showFacebook;
	private boolean showTwitter;
	
	public String getId() {
		// The empty-string fallback applies only here; equals and hashCode read the raw field, so
		// a null id and an empty id behave differently there.
		return this.id != null ? this.id : "";
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getAvatar() {
		return this.avatar != null ? this.avatar : "";
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isCurrentProfile() {
		return isCurrentProfile;
	}
	
	public boolean isMainProfile() {
		return isMainProfile;
	}
	
	public String getName() {
		return this.name != null ? this.name : "";
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isShowAdultContent() {
		return showAdultContent;
	}
	public void setShowAdultContent(boolean showAdultContent) {
		this.showAdultContent = showAdultContent;
	}
	
	public boolean isShowFacebook() {
		return showFacebook;
	}
	
	public boolean isShowTwitter() {
		return showTwitter;
	}

	@Override 
	public boolean equals(Object object) {
	    boolean sameInstance = object == this;
	    if (sameInstance) return true;
	    
	    if (!(object instanceof Profile)) return false;
	    
	    Profile otherProfile = (Profile)object;
	    // Distinct profiles are equal only when both ids are non-null and match ignoring case, so
	    // a profile with a null id equals only itself.
	    return this.id != null 
	    		&& otherProfile.id != null
	    		&& this.id.equalsIgnoreCase(otherProfile.id);
	}
	
	@Override
	public int hashCode() {
	    // Folds each character through upper then lower case so that ids equal under
	    // equalsIgnoreCase hash alike; for example "ab" and "AB" both give 31*97+98 = 3105.
	    if (this.id == null) return 0;
	    int hash = 0;
	    for (int i = 0; i < this.id.length(); i++) {
	        hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(this.id.charAt(i)));
	    }
	    return hash;
	}
	
}
