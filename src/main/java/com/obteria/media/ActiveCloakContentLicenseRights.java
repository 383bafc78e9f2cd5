package com.obteria.media;

import java.util.Date;

public class ActiveCloakContentLicenseRights {
	/* Negative or zero values for counts and timespan indicate unrestricted view, and no rights, respectively. */
	public static final int LICENSE_COUNT_UNRESTRICTED = -1;
	public static final int LICENSE_COUNT_NORIGHTS = 0;
	public static final int LICENSE_TIMESPAN_UNRESTRICTED = -1;
	public static final int LICENSE_TIMESPAN_NORIGHTS = 0;

	private static final int UNLIMITED_VALUE = -1;
	private static final int NO_RIGHTS_VALUE = 0;

	/**
	 * Number of 100 ns ticks between 1601-01-01 and the Unix epoch, 1970-01-01.
	 */
	private static final long FILETIME_EPOCH_OFFSET = 116444736000000000L;
	private final boolean permitted;
	private final int countsLeft;
	private final int countsTotal;
	private final long startTicks;
	private final long endTicks;
	private final long interval;
	private final String kId;
	private final boolean oplLicense;
	private final boolean sapLicense;
	private final boolean vagueLicense;
	private final boolean extensibleRestrictions;

	public ActiveCloakContentLicenseRights(boolean permitted, int countsLeft, int countsTotal, long startTicks, long endTicks, long interval, String kId, boolean oplLicense, boolean sapLicense, boolean vagueProperties, boolean hasExtensibleRestrictions) {
		this.permitted = permitted;
		this.countsLeft = countsLeft;
		this.countsTotal = countsTotal;
		this.startTicks = startTicks;
		this.endTicks = endTicks;
		this.interval = interval;
		this.kId = kId;
		this.oplLicense = oplLicense;
		this.sapLicense = sapLicense;
		this.vagueLicense = vagueProperties;
		this.extensibleRestrictions = hasExtensibleRestrictions;
	}
	
	/**
	 * Converts a FILETIME value (100 ns ticks since 1601-01-01) to a Date.
	 * @param ftms
	 * @return The converted date.
	 */
	private static Date ticksToDate(final long ftms) {
	  // Dividing by 10000 turns 100 ns ticks into milliseconds. For example, the offset plus 10000
	  // gives 1 ms after 1970.
	  final long millisTicks = (ftms - FILETIME_EPOCH_OFFSET) / 10000;
	  return new Date(millisTicks);
	}

	/**
	 *   Returns the number of remaining counts for the associated license.
	 * @return   the number of remaining counts
	 */
	public int getCountsLeft() {
		return countsLeft;
	}

	/**
 	 * Returns the total number of counts for the associated license.
	 * @return     the total number of counts
	 */
	public int getCountsTotal() {
		return countsTotal;
	}

	/**
	 * Returns the date and time when the license expires, or null if unrestricted.
	 */
	public Date getEndTime() {
		// Only -1 counts as unrestricted. A 0 (no rights) is still converted, which yields a date
		// in 1601.
		return (endTicks != UNLIMITED_VALUE) ? ticksToDate(endTicks) : null;
	}

	/**
	 * Returns the interval of the license.
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * Returns the key ID.
	 */
	public String getKId() {
		return kId;
	}

	/**
	 * Returns the date and time when the license becomes valid, or null if unrestricted.
	 */
	public Date getStartTime() {
		return (startTicks != UNLIMITED_VALUE) ? ticksToDate(startTicks) : null;
	}

	/**
	 * Returns whether a license has extensible restrictions.
	 */
	public boolean hasExtensibleRestrictions() {
		return extensibleRestrictions;
	}

	public boolean isOPLLicense() {
		return oplLicense;
	}

	/**
	 * 	Returns a boolean value that indicates whether or not a playback session is permitted. 
	 */
	public boolean isPermitted() {
		return permitted;
	}

	public boolean isSAPLicense() {
		return sapLicense;
	}

	public boolean isVagueLicense() {
		return vagueLicense;
	}
	
	/**
	 * A license counts as found if it is permitted or if any count, tick or interval value is
	 * nonzero. Unrestricted -1 values therefore count as found.
	 */
	public boolean wasValidLicenseFound() {
		if (permitted)
			return true;
		if (countsLeft != NO_RIGHTS_VALUE)
			return true;
		if (countsTotal != NO_RIGHTS_VALUE)
			return true;
		if (startTicks != NO_RIGHTS_VALUE)
			return true;
		if (endTicks != NO_RIGHTS_VALUE)
			return true;
		if (interval != NO_RIGHTS_VALUE)
			return true;
		return false;
	}
}
