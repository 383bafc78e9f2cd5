/*
 * Holds one help section: a string id, a sort order, a label and its ordered HelpLink entries.
 */
package com.calvalin.illico.mobile.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Help implements Persistable {

	protected String id;
	protected int sortOrder;
	protected String label;

	protected List<HelpLink> submenus = new ArrayList<HelpLink>();
	
	
	/**
	 * The numeric Persistable id is not used here: getId always returns null and setId discards
	 * its argument. The string id goes through getHelpId and setHelpId.
	 */
	@Override
	public Long getId() {
		return null;
	}
	
	public String getHelpId() {
		return id;
	}

	public int getSortOrder() {
		return sortOrder;
	}
	
	public String getLabel() {
		return label;
	}
	
	
	@Override
	public Link getLink() {
		return null;
	}
	
	/**
	 * Read-only view over the stored list; changes to the list passed to setHelpLinks still show
	 * through it.
	 */
	public List<HelpLink> getHelpLinks(){
		return Collections.unmodifiableList(submenus);
	}

	@Override
	public void setId(Long id) {
	}

	public void setHelpId(String id) {
		this.id = id;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setHelpLinks(List<HelpLink> helpLinks) {
		this.submenus = helpLinks;
	}	
	
	
}
