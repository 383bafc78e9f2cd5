/*
 * Gives spinner entries a main and an alternative string resource id.
 */
package com.calvalin.illico.mobile.business.enp;

public interface EnpSpinnerDataInterface {

	int getTextResourceId();
	
	int getAlternativeTextResourceId();
}
