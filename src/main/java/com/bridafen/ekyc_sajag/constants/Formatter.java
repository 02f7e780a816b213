/*
 * Static number and text formatting helpers: fixed-pattern DecimalFormat instances, locale-default
 * NumberFormat builders, and abbreviators that shrink large numbers to K, L and C suffixes by
 * counting integer digits. Each abbreviator builds its formatter through getDecimalFormat, strips
 * commas from the output, counts the digits and divides by 1,000, 100,000 or 10,000,000. The tick
 * checks getModValue and isDivisible scale prices to hundredths before taking a remainder, and
 * convertDoubleToInt rounds through a formatter and parses the text back.
 */
package com.bridafen.ekyc_sajag.constants;

import com.bridafen.ekyc_sajag.GlobalClass;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Formatter {

	/**
	 * Not final, so any caller can replace it; the pattern keeps two fraction digits without
	 * grouping or a leading zero, so 5.5 gives 5.50 and 0.5 gives .50.
	 */
	public static NumberFormat indices_value_formatter = new DecimalFormat("###.00");
	public static final String LAST_RATE_FORMAT = "###.00";
	/**
	 * Grouped with two fixed decimals, so 1234567.5 becomes 1,234,567.50 in a locale using comma
	 * and dot.
	 */
	public static final NumberFormat formatter = new DecimalFormat(
			"###,###,###,##0.00");
	/**
	 * 1234.6 gives 1,235; DecimalFormat rounds half-even by default, so 2.5 gives 2.
	 */
	public static final NumberFormat roundFormatter = new DecimalFormat(
			"###,###,###,##0");
	public static final NumberFormat fourDigitFormatter = new DecimalFormat(
			"###,###,###,##0.0000");

	private final static String className = "Formatter";

	/**
	 * Locale-default formatter with exactly decimalCount fraction digits and grouping on. Callers
	 * strip commas from its output before counting digits. Returns null only if configuring the
	 * instance throws.
	 */
	public static NumberFormat getDecimalFormat(int decimalCount) {
		NumberFormat formatter = null;
		try {
			formatter = NumberFormat.getInstance();
			formatter.setMaximumFractionDigits(decimalCount);
			formatter.setMinimumFractionDigits(decimalCount);
			formatter.setGroupingUsed(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatter;
	}

	public static String convertIntToValue(int value) {
		String formattedValue = "";
		try {
			NumberFormat natural_formatter = getDecimalFormat(0);
			NumberFormat decimal_formatter = getDecimalFormat(1);
			int number = 0;
			try {
				// The digit count picks the suffix: 123456 formats as 123,456, is length 6 without
				// commas, takes the K branch, and 123.456 prints as 123.5K. 25000000 has 8 digits,
				// so it becomes 250.0L.
				String val = natural_formatter.format(value);
				String val1 = (("" + val).replaceAll(",", "")).trim();
				val = (val1.replaceAll(",", "")).trim();
				number = val.length();
				if (number > 8) {
					double rem = (double) value / 10000000.0;
					formattedValue = decimal_formatter.format(rem) + "C";
				} else if (number > 6) {
					double rem = (double) value / 100000.0;
					formattedValue = decimal_formatter.format(rem) + "L";
				} else if (number > 4) {
					double rem = (double) value / 1000.0;
					formattedValue = decimal_formatter.format(rem) + "K";
				} else
					formattedValue = "" + value;

			} catch (Exception ex) {
				GlobalClass.onError("Error in convertIntToValue method of "
						+ className, ex);
			}
		} catch (Exception ex) {
			GlobalClass.onError("Error in convertIntToValue method of "
					+ className, ex);
		}
		return formattedValue;
	}

	public static String convertDoubleToValue(double value) {
		String formattedValue = "";
		try {
			NumberFormat decimal_formatter = getDecimalFormat(1);
			int number = 0;
			try {
				String val = decimal_formatter.format(value);
				String val1 = (("" + val).replaceAll(",", "")).trim();
				val = (val1.replaceAll(",", "")).trim();
				// Only the integer part is counted, so the text must contain a dot; without one
				// substring throws and the empty string is returned. 2500000.0 reads as 2500000,
				// seven digits, and prints as 25.0L.
				val = val.substring(0, val.indexOf("."));
				number = val.length();
				if (number > 8) {
					double rem = (double) value / 10000000.0;
					formattedValue = decimal_formatter.format(rem) + "C";
				} else if (number > 6) {
					double rem = (double) value / 100000.0;
					formattedValue = decimal_formatter.format(rem) + "L";
				} else if (number > 4) {
					double rem = (double) value / 1000.0;
					formattedValue = decimal_formatter.format(rem) + "K";
				} else
					formattedValue = "" + decimal_formatter.format(value);

			} catch (Exception ex) {
				GlobalClass.onError("Error in convertDoubleToValue method of "
						+ className, ex);
			}
		} catch (Exception ex) {
			GlobalClass.onError("Error in convertDoubleToValue method of "
					+ className, ex);
		}
		return formattedValue;
	}

	public static String convertIntToValueForChart(double value) {
		String formattedValue = "";
		try {
			// Same branches as convertDoubleToValue but with two fraction digits, and failures are
			// only printed: 45678.9 reads as 45678, five digits, and prints as 45.68K.
			NumberFormat decimal_formatter = getDecimalFormat(2);
			int number = 0;
			try {
				String val = decimal_formatter.format(value);
				String val1 = (("" + val).replaceAll(",", "")).trim();
				val = (val1.replaceAll(",", "")).trim();
				val = val.substring(0, val.indexOf("."));
				number = val.length();
				if (number > 8) {
					double rem = (double) value / 10000000.0;
					formattedValue = decimal_formatter.format(rem) + "C";
				} else if (number > 6) {
					double rem = (double) value / 100000.0;
					formattedValue = decimal_formatter.format(rem) + "L";
				} else if (number > 4) {
					double rem = (double) value / 1000.0;
					formattedValue = decimal_formatter.format(rem) + "K";
				} else
					formattedValue = "" + decimal_formatter.format(value);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return formattedValue;
	}

	/**
	 * Works in hundredths, so rate 10.25 with step 0.05 gives 1025 % 5 = 0. Both the rate and the
	 * step are rounded to int, and a zero step yields -1.
	 */
	public static int getModValue(double rate, double step)
	{
		rate *= 100.0;
		step *= 100.0;
		int modVal;
		try
		{
			modVal = convertDoubleToInt(rate)%convertDoubleToInt(step);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		return modVal;
	}
	
	/**
	 * True when the rounded hundredths of priceV leave no remainder against those of priceReq. For
	 * 10.25 and 0.05 that is 1025 % 5 = 0. A zero priceReq makes the
	 * integer division throw, so false is returned.
	 */
	public static boolean isDivisible(double priceV, double priceReq)
	{
		try
		{
			if(((int)Math.round(priceV*100.0))%(int)Math.round(priceReq*100.0) == 0)
			{
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Rounds through a locale formatter without grouping, so 2.5 becomes 2 and 3.5 becomes 4 under
	 * half-even rounding. Text that does not parse as an int, such as a value beyond the int
	 * range, gives -1.
	 */
	public static int convertDoubleToInt(double original)
	{
		int convertedInt;
		try
		{
			NumberFormat formatter = NumberFormat.getInstance();
			formatter.setMaximumFractionDigits(0);
			formatter.setMinimumFractionDigits(0);
			formatter.setGroupingUsed(false);
			convertedInt = Integer.parseInt(formatter.format(original));
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
			return -1;
		}
		
		return convertedInt;
	}
	
	/**
	 * Splits on single spaces, upper-cases each word's first character and lower-cases the rest. A
	 * space follows a word only while the built text is shorter than the input, so hELLO wORLD
	 * becomes Hello World without a trailing space. Null stays null.
	 */
	public static String toCamelCase(String original)
	{
		if (original == null) return null; 
		StringBuilder sb = new StringBuilder(original.length());

		String[] arr = original.split(" ");

		for(String example : arr) {
			if ( !example.isEmpty() ) {
				sb.append(example.substring(0, 1).toUpperCase());
				sb.append(example.substring(1).toLowerCase());
			}
			if(sb.length()!=original.length())
			{
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	public static String getFourDigitFormatter(double dbl)
	{
		return fourDigitFormatter.format(dbl);
	}

	public static String getTwoDigitFormatter(double dbl)
	{
		return formatter.format(dbl);
	}

}
