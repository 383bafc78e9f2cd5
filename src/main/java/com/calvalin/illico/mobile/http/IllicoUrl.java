package com.calvalin.illico.mobile.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This class represents an URL to Illico's service.
 * 
 * An IllicoUrl is composed of the following three sections: 1- The URL itself (String) on which will be appended 2- The query string parameters (key-value pairs) 3- The pagination parameter
 * 
 */

public final class IllicoUrl {

	/**
	 * Use this class to create IllicoUrl(s) using a Builder. <br />
	 * <br />
	 * Usage example :
	 * 
	 * <pre>
	 * {@code
	 * final IllicoUrl url = new IllicoUrl.IllicoUrlBuilder(baseUrl)
	 *   .setRange("FRN")
	 *   .setLanguage("ORG")
	 *   .build();
	 * }	
	 * </pre>
	 * 
	 * No pagination parameter is added unless one of the following methods is called on the builder:
	 * 
	 * <pre>
	 * {@code setPaginationAllQueryStringParameter()}
	 * {@code setPaginationNextQueryStringParameter()}
	 * </pre>
	 * 
	 * 
	 */
	public static class IllicoUrlBuilder {
		/**
		 * These markers go in the cache-interceptor pagination parameter. removePaginationSuffix
		 * strips them anywhere in the URL, not only in that parameter.
		 */
		private static final String PAGINATION_NEXT = "NEXT";
		private static final String PAGINATION_ALL = "ALL";
		private static final String PARAM_LANG = "lang";
		private static final String PARAM_RANGE = "range";
		private static final String PARAM_SORT = "sort";
		private static final String PARAM_EXCLUDE_UNAVAILABLE_CONTENT = "sortExcludedContent";
		/**
		 * The SOLR_* setters append "&criteria=N" directly to the base url, so they assume the url
		 * already contains a '?'. Calling a setter more than once appends the criterion more than
		 * once.
		 */
		public static final String SOLR_CRITERIA = "criteria";
		/*
		 *  SOLR criteria ids:
		 *- 	60, 61, 62, 249 : sorting
		 *
		 *- 	6 : Audio language : French
		 *- 	7 : Audio language : English
		 *- 	8 : Audio language : Original
		 *
		 *- 	55 : Exclude unavailable content
		 */
		public static final Integer SOLR_SORT_NEW_RELEASE = 60;
		public static final Integer SOLR_SORT_MOST_POPULAR = 61;
		public static final Integer SOLR_SORT_MOST_RECENT = 62;
		public static final Integer SOLR_SORT_A_Z = 249;
		public static final Integer SOLR_FRENCH = 6;
		public static final Integer SOLR_ENGLISH = 7;
		public static final Integer SOLR_ORIGINAL = 8;
		public static final Integer SOLR_EXCLUDE_CONTENT = 55;


		private Map<String, String> values;
		private String paginationQueryStringParameter;
		private String url;

		public IllicoUrlBuilder(String url) {
			this.values = new HashMap<String, String>();
			this.url = url;
		}

		/**
		 * Sets the pagination mode to ALL.
		 */
		public IllicoUrlBuilder setPaginationAllQueryStringParameter() {
			this.paginationQueryStringParameter = String.format("%s=%s", "com.zenbefen.provider.interceptor.cache.pagination", PAGINATION_ALL);
			return this;
		}

		public IllicoUrlBuilder setPaginationNextQueryStringParameter() {
			this.paginationQueryStringParameter = String.format("%s=%s", "com.zenbefen.provider.interceptor.cache.pagination", PAGINATION_NEXT);
			return this;
		}
		
		public IllicoUrlBuilder setRange(String value) {
			this.values.put(PARAM_RANGE, value);
			return this;
		}
		
		/**
		 * Has no effect on the URL.
		 */
		public IllicoUrlBuilder setRangeSOLR(String value) {
			return this;
		}

		public IllicoUrlBuilder setLanguage(String value) {
			this.values.put(PARAM_LANG, value);
			return this;
		}

		/**
		 * Appends the SOLR audio language criteria for "fr", "en" or "original"; other values are ignored.
		 */
		public IllicoUrlBuilder setLanguageSOLR(String value) {

			// A null value throws NullPointerException here, and the same applies to
			// setSortingSOLR. Matching ignores case.
			if(!value.equalsIgnoreCase("")) {
				if (value.equalsIgnoreCase("fr"))
					url = url +"&" +SOLR_CRITERIA+"=" +SOLR_FRENCH.toString();
				else if (value.equalsIgnoreCase("en"))
					url = url +"&" +SOLR_CRITERIA+"=" +SOLR_ENGLISH.toString();
				else if (value.equalsIgnoreCase("original"))
					url = url +"&" +SOLR_CRITERIA+"=" +SOLR_ORIGINAL.toString();
			}
			return this;
		}

		/**
		 * 
		 * Choose the order in which the entries will be displayed for this service
		 */
		public IllicoUrlBuilder setSorting(String value) {
			this.values.put(PARAM_SORT, value);
			return this;
		}

		/**
		 * 
		 * Choose the order in which the entries will be displayed for this service
		 *
		 * A_TO_Z => 249
		 * PRODUCTION_YEAR => 62
		 * MOST_POPULAR => 61
		 * MOST_RECENT => 60
		 */
		public IllicoUrlBuilder setSortingSOLR(String value) {
			// The constant names do not line up with the keys: MOST_RECENT appends 60
			// (SOLR_SORT_NEW_RELEASE) and PRODUCTION_YEAR appends 62 (SOLR_SORT_MOST_RECENT).
			if(value.equalsIgnoreCase("A_TO_Z"))
				url = url +"&" +SOLR_CRITERIA+"=" +SOLR_SORT_A_Z.toString();
			else if(value.equalsIgnoreCase("MOST_RECENT"))
				url = url +"&" +SOLR_CRITERIA+"=" +SOLR_SORT_NEW_RELEASE.toString();
			else if(value.equalsIgnoreCase("MOST_POPULAR"))
				url = url +"&" +SOLR_CRITERIA+"=" +SOLR_SORT_MOST_POPULAR.toString();
			else if(value.equalsIgnoreCase("PRODUCTION_YEAR"))
				url = url +"&" +SOLR_CRITERIA+"=" +SOLR_SORT_MOST_RECENT.toString();

			return this;
		}

		public IllicoUrlBuilder setExcludeUnavailableContent(boolean value) {
			this.values.put(PARAM_EXCLUDE_UNAVAILABLE_CONTENT, String.valueOf(value));
			return this;
		}


		public IllicoUrlBuilder setExcludeUnavailableContentSOLR(boolean value) {
			if(value)
				url = url +"&" +SOLR_CRITERIA+"=" +SOLR_EXCLUDE_CONTENT.toString();

			return this;
		}

		public IllicoUrl build() {
			return new IllicoUrl(this);
		}


		public String removePaginationSuffix(){
			return this.url.replace(PAGINATION_ALL, "").replace(PAGINATION_NEXT, "");
		}

	}

	private static final String PATTERN_QUESTION_MARK = Pattern.quote("?");

	private String url;


	public IllicoUrl(IllicoUrlBuilder builder) {

		this.url = builder.url;

		// Plain parameters are joined with '&'. If the url has no '?', one is added before
		// them. HashMap iteration order is unspecified.
		if (builder.values.size() > 0) {
			if (url.contains("?")) {
				url += "&";
			} else {
				url += "?";
			}

			final ArrayList<String> params = new ArrayList<String>(builder.values.size());
			for (Map.Entry<String, String> entry : builder.values.entrySet()) {
				// Empty values are skipped, and a null value would throw. If every value is empty,
				// the url can be left ending in '&'.
				if (!entry.getValue().equals("")) {
					params.add(entry.getKey() + "=" + entry.getValue());
				}
			}

			url += TextUtils.join("&", params);
		}

		// Pagination: All or Next
		if (builder.paginationQueryStringParameter != null) {

			// This avoids writing "&&" when the parameter block above already left a trailing '&'.
			if (url.contains("?")) {
				if (!url.endsWith("&")) {
					url += "&";
				}

			} else {
				url += "?";
			}

			url += builder.paginationQueryStringParameter;
		}
	}

	public String getUrl() {
		return url;
	}
}
