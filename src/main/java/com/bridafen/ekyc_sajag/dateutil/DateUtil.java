package com.bridafen.ekyc_sajag.dateutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting, and times counted in seconds from 1 Jan 1980 (local time) as the server's date
 * fields hold them.
 */
public class DateUtil {

	private static final Date DATE_1980 = new Date(80, 0, 1);

	public static String getDateTime1970(long millis, String pattern) {
		return dateFormatter(new Date(millis), pattern);
	}

	public static String dateFormatter(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static long getcurrentLongTimeFrom1980() {
		return (new Date().getTime() - DATE_1980.getTime()) / 1000;
	}

	/**
	 * Parses the text (English day and month names) with the pattern; e.g.
	 * "Tue Jan 01 00:00:10 1980" gives 10. Text that does not parse gives 0.
	 */
	public static int strDateToNumber(String date, String pattern) {
		try {
			Date dt = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date.trim());
			return (int) ((dt.getTime() - DATE_1980.getTime()) / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
