/*
 * Formats the current time in a 24-hour pattern and converts strings in that pattern to a 12-hour
 * form with an English AM/PM marker.
 */
package com.calnenix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	public static String getCurrentDateString() {
	
		Date currentDate = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:mm:ss",
				Locale.ENGLISH);
		String currentDateStr = formatter.format(currentDate);
		return currentDateStr;
		
	}
	
	public static String scoreHistoryDateString(String givenDate) {
		
		String returnDateTime="";
		try {

			SimpleDateFormat formatterOne = new SimpleDateFormat(
					"yyyy-MM-dd H:mm:ss", Locale.ENGLISH);
			// Example: "2014-10-21 13:05:00" becomes "2014-10-21 1:05:00 PM". If parsing fails,
			// the stack trace is printed and an empty string is returned.
			Date formattedOne = formatterOne.parse(givenDate);

			SimpleDateFormat formatterTwo = new SimpleDateFormat(
					"yyyy-MM-dd h:mm:ss a", Locale.ENGLISH);
			returnDateTime = formatterTwo.format(formattedOne);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnDateTime;
	}
}
