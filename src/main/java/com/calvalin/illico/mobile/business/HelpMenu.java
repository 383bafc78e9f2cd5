/*
 * Wraps a list of Help sections but exposes only the first one.
 */
package com.calvalin.illico.mobile.business;

import java.util.ArrayList;
import java.util.List;

public class HelpMenu implements Persistable {

	protected List<Help> submenus = new ArrayList<Help>();	
	
	
	@Override
	public Long getId() {
		return null;
	}
	
	@Override
	public Link getLink() {
		return null;
	}
	
	/**
	 * Returns the first Help, or null when the list is empty.
	 */
	public Help getHelp(){
		return submenus.size()>0?submenus.get(0):null;
	}


	@Override
	public void setId(Long id) {
	}

	
}
