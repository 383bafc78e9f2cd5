package com.zenbefen.provider.interceptor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The arguments of one content provider call, shared by the router, its interceptors and the
 * delegate. Interceptors may replace any field (the cache interceptor rewrites the uri), and the
 * delegate is then called with the replaced values.
 */
public class ContentProviderContext {
	/**
	 * Group 1 is the name between the braces. "{}" does not match, and a name cannot hold '}'.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

	public Context context;
	public Uri uri;
	public String[] projection;
	public String selection;
	public String[] selectionArgs;
	public String sortOrder;
	public ContentValues values;
	/**
	 * While empty, expand leaves every {name} as it is.
	 */
	public Map<String, String> placeholders = new HashMap<String, String>();

	public ContentProviderContext(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, ContentValues values) {
		this.context = context;
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.sortOrder = sortOrder;
		this.values = values;
	}

	/**
	 * Replaces each {name} of the template with the value of that placeholder, e.g. "page/{pageId}"
	 * gives "page/home" when pageId is "home". A name with no placeholder is left as it is.
	 */
	public String expand(String template) {
		Matcher matcher = PLACEHOLDER.matcher(template);
		// Matcher.appendReplacement takes a StringBuffer, not a StringBuilder.
		StringBuffer expanded = new StringBuffer();
		while (matcher.find()) {
			String value = placeholders.get(matcher.group(1));
			// quoteReplacement inserts a value such as "a$1" literally instead of reading $1 as a
			// group.
			matcher.appendReplacement(expanded, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(expanded);
		return expanded.toString();
	}
}
