/*
 * Contract for items with an optional Link and a Long identifier.
 */
package com.calvalin.illico.mobile.business;

public interface Persistable {

	public Link getLink();
	public Long getId();	
	public void setId(Long id);
	
}
