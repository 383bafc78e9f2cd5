package com.calvalin.illico.mobile.business.enp;

/**
 * An enum of all recording action methods for use in {@link EnpRecordingAction}. 
 */
public enum EnpRecordingActionMethod {
	/**
	 * One constant for each HTTP verb an action can use.
	 */
	GET,
  POST,
  PUT,
  DELETE;
}
