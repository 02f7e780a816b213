/*
 * Holds date and time pattern strings in SimpleDateFormat syntax, from day plus short month name
 * forms such as ddMMMyy up to full timestamps with seconds.
 */
package com.bridafen.ekyc_sajag.dateutil;

public class DFConstraint {
	public static final String DDMMM = "ddMMM";
	public static final String DDMMYYHHMMSS = "dd/MM/yyyy HH:mm:ss";
	public static final String HHMMSS = "HH:mm:ss";
	public static final String EEEMMMDDHHMMSSYYYY = "EEE MMM dd HH:mm:ss yyyy";
	public static final String DDMMMYY = "ddMMMyy";
	public static final String DDMMMYYHHMM = "ddMMMyy HH:mm";
	public static final String DDMMMYYHHMMSS = "ddMMMyy HH:mm:ss";
	public static final String DDMMMYYYY = "ddMMMyyyy";
}
