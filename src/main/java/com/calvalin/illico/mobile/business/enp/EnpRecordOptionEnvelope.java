/*
 * Wraps one EnpRecordOption under a single field named options.
 */
package com.calvalin.illico.mobile.business.enp;

public class EnpRecordOptionEnvelope {
	public EnpRecordOption options;
}
