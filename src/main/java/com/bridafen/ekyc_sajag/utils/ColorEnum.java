/*
 * Three colour roles, each carrying a lowercase string key in a public field.
 */
package com.bridafen.ekyc_sajag.utils;

public enum ColorEnum {

    PRIMARY("primary"),
    PRIMARY_DARK("primary_dark"),
    SECONDARY("secondary");
    public String name = "";

    private ColorEnum(String name) {
        this.name = name;
    }
}
