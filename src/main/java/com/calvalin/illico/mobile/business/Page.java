package com.calvalin.illico.mobile.business;

import com.calvalin.illico.mobile.business.media.Provider;

import java.util.List;

/**
 * A landing page: its template and background, the provider it presents (if any) and its
 * sections, in the order the server sends them.
 */
public class Page implements Persistable {

	private Long id;
	private String label;
	private Link.Template template;
	private String backgroundURL;
	private String uri;
	/**
	 * Null when the page presents no provider.
	 */
	private Provider provider;
	private List<Section> sections;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Link getLink() {
		// Always null: a page carries no link of its own.
		return null;
	}

	public String getLabel() {
		return label;
	}

	public Link.Template getTemplate() {
		return template;
	}

	public String getBackgroundURL() {
		return backgroundURL;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * The uri and the id are the only fields settable here; the rest have getters only.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	public Provider getProvider() {
		return provider;
	}

	public List<Section> getSections() {
		return sections;
	}
}
