/*
 * Central error reporter that prints an exception's stack trace to standard error.
 */
package com.bridafen.ekyc_sajag.utils;

public class AppException {
    public static void print(Exception ex) {
        ex.printStackTrace();
    }
}
