package com.bridafen.ekyc_sajag.enums;

/**
 * Ownership of the residence, sent as resownershiptype.
 */
public enum ResStatus {

    OWNER(1),
    RENTAL(2);

    public final int value;

    ResStatus(int value) {
        this.value = value;
    }
}
