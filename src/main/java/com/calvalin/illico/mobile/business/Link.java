/*
 * Describes a navigation target: a page template, title, URI, web URI, analytics value and
 * optional Parameters for login and grouping. It can travel between Android components as a
 * Parcelable or as a Serializable. The public constructors chain down to one private base
 * constructor, each adding the analytics value or Parameters on top. The Persistable id is held as
 * a string and exposed as a Long by keeping only its digits.
 */
package com.calvalin.illico.mobile.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Link implements Persistable, Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes template, then parameters, then a five-string array of id, uri, title,
	 * analyticPageValue and uriWeb. The Parcel constructor reads in exactly this order, so any
	 * change must be made on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(template);
		dest.writeSerializable(parameters);
		dest.writeStringArray(new String[] { id, uri, title,
				analyticPageValue, uriWeb });
	}

	/**
	 * Android uses this creator to rebuild a Link through the Parcel constructor, or to size an
	 * array of Links.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Link createFromParcel(Parcel in) {
			return new Link(in);
		}

		public Link[] newArray(int size) {
			return new Link[size];
		}
	};

	public Link(Parcel in) {
		template = (Template) in.readSerializable();
		parameters = (Parameters) in.readSerializable();
		// The array size must match the five strings written by writeToParcel, because
		// readStringArray fills a caller-supplied array of that length.
		String[] data = new String[5];

		in.readStringArray(data);
		this.id = data[0];
		this.uri = data[1];
		this.title = data[2];
		this.analyticPageValue = data[3];
		this.uriWeb = data[4];
	}

	public String getUriWeb() {
		return uriWeb;
	}

	public enum Template {
		LANDING, PROVIDER_LANDING, PROVIDER_LIST, CATALOGUE, CONTENT, ALPHA, MY_SELECTIONS, RESUME_VIEWING, PVR, MY_CHANNELS, SETTINGS, ORDER, SEARCH, SETTINGS_HELP, RELATIVE_URL, ABSOLUTE_URL, TAB_EPG_RESULT, WEBVIEW, USER_PROFILE;
	}

	private String id;
	private String uri;
	private String title;
	private Template template;
	private Parameters parameters;
	private String analyticPageValue;
	private String uriWeb;

	/**
	 * Sets the analytics value on top of the base constructor. Parameters stay null, so
	 * isRequiresLogin returns false and getGroupingType returns null.
	 */
	public Link(Template template, String title, String uri, String analyticPageValue, String uriWeb) {
		this(template, title, uri, uriWeb);
		this.analyticPageValue = analyticPageValue;
	}
	
	/**
	 * Adds Parameters with the login flag and grouping type; a null groupingType leaves those
	 * Parameters without a grouping method.
	 */
	public Link(Template template, String title, String uri, boolean requiresLogin, GroupingMethod.GroupingType groupingType, String analyticPageValue, String uriWeb){
		this(template, title, uri, analyticPageValue, uriWeb);		
		this.parameters = new Parameters(requiresLogin, groupingType);
	}
	
	/**
	 * Adds Parameters with the login flag only, so getGroupingType returns null.
	 */
	public Link(Template template, String title, String uri, String analyticPageValue, boolean requiresLogin, String uriWeb){
		this(template, title, uri, analyticPageValue, uriWeb);		
		this.parameters = new Parameters(requiresLogin, null);
	}

	private Link(Template template, String title, String uri, String uriWeb) {
		super();
		this.template = template;
		this.title = title;
		this.uri = uri;
		this.uriWeb = uriWeb;
	}
	
	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public Template getTemplate() {
		return template;
	}
	
	/**
	 * Strips every non-digit and parses the rest: an id of "ch-042x" becomes "042", then 42. An id
	 * with no digits leaves an empty string, which makes parseLong throw NumberFormatException; a
	 * null id throws NullPointerException.
	 */
	@Override
	public Long getId() {
		return Long.parseLong(this.id.replaceAll("[^\\d]*", ""));
	}
	
	/**
	 * Stores the decimal form, so getId reads the same value back. A null argument throws
	 * NullPointerException.
	 */
	@Override
	public void setId(Long id) {
		this.id = id.toString();
	}

	public boolean isRequiresLogin(){
		return parameters==null?false:parameters.isRequiresLogin();
	}
	
	/**
	 * When there are no Parameters yet, this creates them with ALPHA grouping, so setting only the
	 * login flag also sets a grouping type. Otherwise only the flag changes.
	 */
	public void setRequiresLogin(boolean requiresLogin){
		if (this.parameters==null){
			this.parameters = new Parameters(requiresLogin, GroupingMethod.GroupingType.ALPHA);
		}else{
			this.parameters.setRequiresLogin(requiresLogin);
		}
	}
	
	public GroupingMethod.GroupingType getGroupingType(){		
		return parameters==null?null:parameters.getGroupingType();
	}
	
	public String getAnalyticPageValue(){
		return analyticPageValue;
	}

	/**
	 * Hashes the same fields that equals compares, except uriWeb. Equal links still hash alike;
	 * links that differ only in uriWeb share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((analyticPageValue == null) ? 0 : analyticPageValue
						.hashCode());
		result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
		result = prime * result + ((template == null) ? 0 : template.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class check, so a subclass instance can equal a Link.
		if (!(obj instanceof Link))
			return false;
		Link other = (Link) obj;
		if (analyticPageValue == null) {
			if (other.analyticPageValue != null)
				return false;
		} else if (!analyticPageValue.equals(other.analyticPageValue))
			return false;
		if (parameters == null) {
			if (other.parameters != null)
				return false;
		} else if (!parameters.equals(other.parameters))
			return false;
		// Enum constants are singletons, so comparing by identity is enough.
		if (template != other.template)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		if (uriWeb == null) {
			if (other.uriWeb != null)
				return false;
		} else if (!uriWeb.equals(other.uriWeb))
			return false;
		return true;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setAnalyticPageValue(String analyticPageValue) {
		this.analyticPageValue = analyticPageValue;
	}

	@Override
	public String toString() {
		return "Link [uri=" + uri + ", title=" + title + ", template="
				+ template + ", parameters=" + parameters
				+ ", analyticPageValue=" + analyticPageValue + "]";
	}

	@Override
	public Link getLink() {
		return null;
	}
	
	/**
	 * Maps a template name to its constant by exact, case-sensitive comparison, checked one name
	 * at a time. A null or unmatched string returns null rather than throwing.
	 */
	public static Template getTemplateFromString(String template){
		if(Template.LANDING.name().equals(template)){
			return Template.LANDING;
		}else if(Template.PROVIDER_LANDING.name().equals(template)){
			return Template.PROVIDER_LANDING;
		}else if(Template.PROVIDER_LIST.name().equals(template)){
			return Template.PROVIDER_LIST;
		}else if(Template.CATALOGUE.name().equals(template)){
			return Template.CATALOGUE;
		}else if(Template.CONTENT.name().equals(template)){
			return Template.CONTENT;
		}else if(Template.ALPHA.name().equals(template)){
			return Template.ALPHA;
		}else if(Template.MY_SELECTIONS.name().equals(template)){
			return Template.MY_SELECTIONS;
		}else if(Template.RESUME_VIEWING.name().equals(template)){
			return Template.RESUME_VIEWING;
		}else if(Template.PVR.name().equals(template)){
			return Template.PVR;
		}else if(Template.MY_CHANNELS.name().equals(template)){
			return Template.MY_CHANNELS;
		}else if(Template.SETTINGS.name().equals(template)){
			return Template.SETTINGS;
		}else if(Template.ORDER.name().equals(template)){
			return Template.ORDER;
		}else if(Template.SEARCH.name().equals(template)){
			return Template.SEARCH;
		}else if(Template.SETTINGS_HELP.name().equals(template)){
			return Template.SETTINGS_HELP;
		}else if(Template.RELATIVE_URL.name().equals(template)){
			return Template.RELATIVE_URL;
		}else if(Template.ABSOLUTE_URL.name().equals(template)){
			return Template.ABSOLUTE_URL;
		}else if(Template.TAB_EPG_RESULT.name().equals(template)){
			return Template.TAB_EPG_RESULT;
		}else if(Template.WEBVIEW.name().equals(template)){
			return Template.WEBVIEW;
		}else{
			return null;
		}
	}
	
}
