/*
 * An empty class with no fields or methods.
 */
package com.bridafen.ekyc_sajag.www;

public class InitializationReqRes {
}
