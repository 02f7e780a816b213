// Stand-in for the instant-video library's H264Encoder (a JitPack-only library, not served here).
// Only its draw callback is used: the stand-in encodes nothing.
package com.bridafen.ekyc_sajag.utils.camerautil.encoder.video;

import com.bridafen.ekyc_sajag.utils.canvas.GLTexture;
import com.bridafen.ekyc_sajag.utils.canvas.ICanvasGL;

import java.util.List;

public class H264Encoder {

    public interface OnDrawListener {
        void onGLDraw(ICanvasGL canvasGL, List<GLTexture> producedTextures, List<GLTexture> consumedTextures);
    }
}
