// Stand-in for the GL canvas library's GLTexture (a JitPack-only library, not served here): a
// texture with the SurfaceTexture that fills it (null in the stand-in: no camera frames).
package com.bridafen.ekyc_sajag.utils.canvas;

import android.graphics.SurfaceTexture;

public class GLTexture {

    private BasicTexture rawTexture;
    private SurfaceTexture surfaceTexture;

    public GLTexture(BasicTexture rawTexture, SurfaceTexture surfaceTexture) {
        this.rawTexture = rawTexture;
        this.surfaceTexture = surfaceTexture;
    }

    public BasicTexture getRawTexture() {
        return rawTexture;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
