// Stand-in for the GL canvas library's BasicTexture (a JitPack-only library, not served here): a
// texture's size. The stand-in renderer draws on an android Canvas, so no GL texture is made.
package com.bridafen.ekyc_sajag.utils.canvas;

public class BasicTexture {

    private int width;
    private int height;

    public BasicTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
