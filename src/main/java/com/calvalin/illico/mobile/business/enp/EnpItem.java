package com.calvalin.illico.mobile.business.enp;

/**
 * ENP Item (recordings, etc inherit from this class).  
 */
public class EnpItem {

	
}
