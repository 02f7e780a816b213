/*
 * Declares a public class in this package with no members.
 */
package com.bridafen.ekyc_sajag.notification_fcm;

public class MyFirebaseInstanceIDService {
}
