package com.bridafen.ekyc_sajag.fonts;

/**
 * Font files under the app's assets folder.
 */
public class Fonts {

    public static final String Font_Verdana = "fonts/verdana.ttf";
}
