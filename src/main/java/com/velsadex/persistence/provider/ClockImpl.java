/*
 * Clock reading system time in epoch milliseconds from a default Calendar instance.
 */
package com.velsadex.persistence.provider;

import java.util.Calendar;

public class ClockImpl implements Clock{

	@Override
	public long now() {
		return Calendar.getInstance().getTimeInMillis();
	}

}
