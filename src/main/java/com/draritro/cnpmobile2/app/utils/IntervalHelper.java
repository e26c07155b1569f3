/*
 * Computes the end of a validity period from a start time in Unix seconds and an interval code.
 * Codes starting with "+" add a fixed number of days to the start. The other known codes move a
 * Calendar day by day to the next boundary (a Sunday, or the first day of a month, quarter, half
 * year or year), move month-style boundaries off weekends, and then add a set number of days. An
 * unknown code gives ten 365-day years.
 */
package com.draritro.cnpmobile2.app.utils;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.Calendar;
import java.util.Date;

public class IntervalHelper
{
	private static final String LOG_TAG = "IntervalHelper";

	// ---------------------------------------------------
	public static long calculateNext(long startDateU, String testInterval)
	// ---------------------------------------------------

	{
		long auditValidUntilU;
		Calendar validUntilDate = Calendar.getInstance();
		// The start is in seconds, so it is multiplied by 1000 to get the milliseconds Date
		// expects.
		validUntilDate.setTime(new Date(startDateU*1000));
		validUntilDate.set(Calendar.MILLISECOND, 0);
		validUntilDate.set(Calendar.SECOND, 0);
		validUntilDate.set(Calendar.MINUTE, 0);
		// Calendar.HOUR is the 12-hour field, so the time becomes 6:00 AM or 6 PM depending on the
		// start's AM/PM half.
		validUntilDate.set(Calendar.HOUR, 6);

		switch (testInterval) {
			case "w":
				// next week, same day sunday!
				while (validUntilDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				validUntilDate.add(Calendar.DATE, 2);
				auditValidUntilU = validUntilDate.getTime().getTime() / 1000;
				break;
			case "+w":
				// next week, add 7 days
				auditValidUntilU = startDateU + (60 * 60 * 24 * 7);
				break;
			case "m":
				// next month, same day first of month
				while (validUntilDate.get(Calendar.DAY_OF_MONTH) != 1) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				while (validUntilDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ||
						validUntilDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				validUntilDate.add(Calendar.DATE, 2);
				auditValidUntilU = validUntilDate.getTime().getTime() / 1000;
				break;
			case "+m":
				// next month, add 30 days
				auditValidUntilU = startDateU + (60 * 60 * 24 * 30);
				break;
			case "q":
			case "a/4":
				// next quarter
				while (validUntilDate.get(Calendar.DAY_OF_MONTH) != 1 ||
						validUntilDate.get(Calendar.MONTH) % 3 != 0) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				while (validUntilDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ||
						validUntilDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				validUntilDate.add(Calendar.DATE, 2);
				auditValidUntilU = validUntilDate.getTime().getTime() / 1000;
				break;
			case "a/2":
				// next half year
				while (validUntilDate.get(Calendar.DAY_OF_MONTH) != 1 ||
						validUntilDate.get(Calendar.MONTH) % 6 != 0) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				while (validUntilDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ||
						validUntilDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				validUntilDate.add(Calendar.DATE, 2);
				auditValidUntilU = validUntilDate.getTime().getTime() / 1000;
				break;
			case "+a/4":
				// next quarter, add 91 days
				auditValidUntilU = startDateU + (60 * 60 * 24 * 91);
				break;
			case "+a/2":
				// next half year, add 182 days
				auditValidUntilU = startDateU + (60 * 60 * 24 * 182);
				break;
			case "a":
				// next year, add year
				while (validUntilDate.get(Calendar.DAY_OF_YEAR) != 1) {
					validUntilDate.add(Calendar.DATE, 1);
				}
				validUntilDate.add(Calendar.DATE, 21);
				auditValidUntilU = validUntilDate.getTime().getTime() / 1000;
				break;
			case "+a":
				// next year, add 365 days
				auditValidUntilU = startDateU + (60 * 60 * 24 * 365);
				break;
			default:
				// 60*60*24*365*10 is 315,360,000, small enough for int arithmetic before it is
				// added to the long start.
				auditValidUntilU = startDateU + (60 * 60 * 24 * 365 * 10);
				break;
		}
		CnpLogger.i(LOG_TAG, "start: " + startDateU + " testInterval=" + testInterval + " auditValidUntilU=" + auditValidUntilU);

		return  auditValidUntilU;
	}
}
