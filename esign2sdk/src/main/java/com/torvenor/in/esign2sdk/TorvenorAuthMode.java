package com.torvenor.in.esign2sdk;

/**
 * STANDARD logs in on the gateway page; IMEI lets the page log in with the device IMEI.
 */
public enum TorvenorAuthMode {
    STANDARD,
    IMEI
}
