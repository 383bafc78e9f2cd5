/*
 * Describes one recording action: its type, HTTP method, target URI, option parameters and whether
 * it is allowed.
 */
package com.calvalin.illico.mobile.business.enp;

public class EnpRecordingAction {

	public Boolean allowed;
	public EnpRecordingActionMethod method;
	public EnpRecordOption parameters;
	public EnpRecordingActionType type;
	public String uri;
}
