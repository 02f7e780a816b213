package com.bridafen.ekyc_sajag.Forms;

/**
 * Reply of the getcolorlogo web API call; no field of it is read yet.
 */
public class ColorResponse {
}
