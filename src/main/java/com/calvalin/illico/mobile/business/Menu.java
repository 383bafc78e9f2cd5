/*
 * Holds one node of the menu tree, reached from above through submenus and from below through
 * parentMenuId. Its id and link come through the Persistable methods, and the label, image and
 * counter fields describe how the entry is shown.
 */
package com.calvalin.illico.mobile.business;

import java.util.List;

/**
 * An entry of the navigation menu; the root menu's submenus are the drawer's entries. When
 * counterActive is set, the drawer shows the number of elements behind the link.
 */
public class Menu implements Persistable {

	private Long id;
	/**
	 * Points up the tree while submenus points down; nothing in this class keeps the two in step.
	 */
	private Long parentMenuId;
	private String label;
	private Integer sortOrder;
	private String image;
	private Boolean counterActive;
	/**
	 * The number the drawer shows when counterActive is set; null until given.
	 */
	private Integer totalElementCount;
	private Link link;
	private List<Menu> submenus;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentMenuId() {
		return parentMenuId;
	}

	public void setParentMenuId(Long parentMenuId) {
		this.parentMenuId = parentMenuId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns a Boolean that is null until set; the setter takes a primitive, so once set the
	 * value cannot go back to null.
	 */
	public Boolean getCounterActive() {
		return counterActive;
	}

	public void setCounterActive(boolean counterActive) {
		this.counterActive = counterActive;
	}

	public Integer getTotalElementCount() {
		return totalElementCount;
	}

	public void setTotalElementCount(Integer totalElementCount) {
		this.totalElementCount = totalElementCount;
	}

	@Override
	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}

	public List<Menu> getSubmenus() {
		return submenus;
	}

	public void setSubmenus(List<Menu> submenus) {
		this.submenus = submenus;
	}
}
