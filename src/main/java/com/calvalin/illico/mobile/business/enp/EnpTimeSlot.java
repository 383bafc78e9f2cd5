/*
 * Declares an empty class with no fields or methods.
 */
package com.calvalin.illico.mobile.business.enp;

public class EnpTimeSlot {
}
