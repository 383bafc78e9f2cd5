/*
 * Holds one help entry (string id, label, sort order, color and target Link) and returns that Link
 * through Persistable.getLink.
 */
package com.calvalin.illico.mobile.business;

public class HelpLink extends HelpLinkItem implements Persistable {

	protected String id;
	protected String label;
	protected int sortOrder;
	protected String color;
	private Link link;
	
	/**
	 * The numeric Persistable id is unused here: getId returns null and setId ignores its
	 * argument. The string id is reached through getHelpId and setHelpId.
	 */
	@Override
	public Long getId() {
		return null;
	}
	
	public String getHelpId() {
		return id;
	}


	public String getLabel() {
		return label;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}


	public String getColor() {
		return color;
	}


	@Override
	public void setId(Long id) {
	}

	public void setHelpId(String helpId) {
		this.id = helpId;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}


	public void setColor(String color) {
		this.color = color;
	}


	@Override
	public Link getLink() {
		return link;
	}


	public void setLink(Link link) {
		this.link = link;
	}	

}
