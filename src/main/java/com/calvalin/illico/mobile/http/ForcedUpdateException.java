/*
 * Unchecked exception for HTTP 406 responses; IllicoParserResponseHandler throws it with the
 * server's error message. Only the two-string constructor sets a download URL, so getDownloadUrl
 * otherwise returns null.
 */
package com.calvalin.illico.mobile.http;

public class ForcedUpdateException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public final static int HTTP_ERROR_CODE = 406;

	private String downloadUrl;
	
	public ForcedUpdateException(String detailMessage) {
		super(detailMessage);
	}

	public ForcedUpdateException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
	
	public ForcedUpdateException(String detailMessage, String pDownloadUrl) {
		super(detailMessage);
		
		this.downloadUrl = pDownloadUrl;
	}
	
	public String getDownloadUrl(){
		return this.downloadUrl;
	}
}
