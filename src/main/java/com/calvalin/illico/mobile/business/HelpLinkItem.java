package com.calvalin.illico.mobile.business;

/**
 * A row of the help list. The server's links carry no text; the local rows (version, build) do.
 * An empty text hides the text block.
 */
public class HelpLinkItem {

	/**
	 * This is empty rather than null, so a row without text hides the text block.
	 */
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
