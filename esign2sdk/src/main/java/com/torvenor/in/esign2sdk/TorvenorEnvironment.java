package com.torvenor.in.esign2sdk;

/**
 * Gateway the signing runs against; Torvenor picks the base URL from it.
 */
public enum TorvenorEnvironment {
    STAGE,
    PRODUCTION
}
