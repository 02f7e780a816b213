// Stand-in for the GL canvas library's ICanvasGL (a JitPack-only library, not served here): what
// a draw listener can draw on a frame.
package com.bridafen.ekyc_sajag.utils.canvas;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public interface ICanvasGL {

    void drawSurfaceTexture(BasicTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom);

    void invalidateTextureContent(Bitmap bitmap);

    void drawBitmap(Bitmap bitmap, int left, int top);
}
