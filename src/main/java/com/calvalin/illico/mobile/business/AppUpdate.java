/*
 * Carries the result of an app update check: error title and message, download URL and latest
 * version number. Each getter returns an empty string in place of a null field, so callers need no
 * null checks.
 */
package com.calvalin.illico.mobile.business;

public class AppUpdate {

	private String errorMessage;
	private String downloadURL;
	private String errorTitle;
	private String latestVersionNumber;
	
	public String getErrorMessage() {
		String result = "";
		if (errorMessage != null){
			result = errorMessage;
		}	
		return result;
	}
	public String getDownloadURL() {
		String result = "";
		if (downloadURL != null){
			result = downloadURL;
		}	
		return result;
	}
	public String getErrorTitle() {
		String result = "";
		if (errorTitle != null){
			result = errorTitle;
		}	
		return result;
	}
	public String getLatestVersionNumber() {
		String result = "";
		if (latestVersionNumber != null){
			result = latestVersionNumber;
		}	
		return result;
	}
	
	
}
