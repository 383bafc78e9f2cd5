/*
 * Describes one page section: its title, widget type, content count and link, plus the URL and
 * page URI its contents come from and its sort position. It is a Persistable keyed by a nullable
 * Long id. Equality and hashing are value-based over a fixed subset of fields, so two separately
 * loaded sections compare equal when those fields match.
 */
package com.calvalin.illico.mobile.business;

import java.io.Serializable;

public class Section implements Serializable, Persistable {

	/**
	 * Display style of a section; equals compares it with != because each enum constant is a
	 * single instance.
	 */
	public enum WidgetType {
		BASIC, CARROUSEL, IMAGE_BUTTON, CATALOGUE, PLAYER
	}

	private String contentDownloadURL;
	private Long id;
	private Link link;
	private Integer numberOfContents;
	private String pageUri;
	private Integer sortOrder;
	private String timestamp;
	private String title;
	private boolean useContentForPlayerDisplay;
	private WidgetType widgetType;

	@Override
	public Long getId() {
		return this.id;
	}

	public int getNumberOfContents() {
		return this.numberOfContents;
	}

	public String getTitle() {
		return this.title;
	}

	public WidgetType getWidgetType() {
		return this.widgetType;
	}

	public String getContentDownloadURL() {
		return this.contentDownloadURL;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNumberOfContents(Integer numberOfContents) {
		this.numberOfContents = numberOfContents;
	}

	public void setWidgetType(WidgetType widgetType) {
		this.widgetType = widgetType;
	}

	public void setContentDownloadURL(String contentDownloadURL) {
		this.contentDownloadURL = contentDownloadURL;
	}

	public void setTimestamp(String timesstamp) {
		this.timestamp = timesstamp;
	}

	@Override
	public Link getLink() {
		return link;
	}

	public boolean isUseContentForPlayerDisplay() {
		return this.useContentForPlayerDisplay;
	}

	public String getPageUri() {
		return pageUri;
	}

	public void setPageUri(String pageUri) {
		this.pageUri = pageUri;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentDownloadURL == null) ? 0 : contentDownloadURL.hashCode());
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		result = prime * result + ((this.link == null) ? 0 : this.link.hashCode());
		result = prime * result + ((this.numberOfContents == null) ? 0 : this.numberOfContents.hashCode());
		result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
		// Uses the same 1231 and 1237 constants that Boolean.hashCode uses for true and false.
		result = prime * result + (this.useContentForPlayerDisplay ? 1231 : 1237);
		result = prime * result + ((widgetType != null) ? widgetType.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the same seven fields as hashCode and treats two nulls as equal. For example,
		// two sections with the same id and title but a different sortOrder or timestamp are
		// equal.
		if (this == obj) return true;
		if (obj == null) return false;

		if (!(obj instanceof Section)) return false;

		Section other = (Section) obj;
		if (contentDownloadURL == null) {
			if (other.contentDownloadURL != null) return false;
		} else if (!contentDownloadURL.equals(other.contentDownloadURL)) return false;
		if (this.id == null) {
			if (other.id != null) return false;
		} else if (!this.id.equals(other.id)) return false;
		if (this.link == null) {
			if (other.link != null) return false;
		} else if (!this.link.equals(other.link)) return false;
		if (this.numberOfContents == null) {
			if (other.numberOfContents != null) return false;
		} else if (!this.numberOfContents.equals(other.numberOfContents)) return false;
		if (this.title == null) {
			if (other.title != null) return false;
		} else if (!this.title.equals(other.title)) return false;
		if (this.useContentForPlayerDisplay != other.useContentForPlayerDisplay) return false;
		else if (this.widgetType != other.widgetType) return false;
		return true;
	}

	public void setUseContentForPlayerDisplay(boolean useContentForPlayerDisplay) {
		this.useContentForPlayerDisplay = useContentForPlayerDisplay;
	}

	public void setLink(Link link) {
		this.link = link;
	}
}
