package com.torvenor.in.esign2sdk;

/**
 * How the signer authenticates: Aadhaar OTP, fingerprint or iris (the last two through the
 * RD service app).
 */
public enum TorvenorServiceMode {
    OTP,
    FP,
    IRIS
}
