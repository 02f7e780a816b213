// Stand-in for the instant-video library's CameraStreamPublisher (a JitPack-only library, not
// served here): joins camera, preview and encoder. The stand-in camera gives no frames and nothing
// is encoded or written: it keeps the publishing state, tells the listener once when the preview's
// textures are ready (on the first resume) and redraws the preview on resume.
package com.bridafen.ekyc_sajag.utils.camerautil.publisher;

import com.bridafen.ekyc_sajag.utils.CameraPreviewTextureView;
import com.bridafen.ekyc_sajag.utils.camerautil.camera.InstantVideoCamera;
import com.bridafen.ekyc_sajag.utils.camerautil.encoder.video.H264Encoder;
import com.bridafen.ekyc_sajag.utils.camerautil.muxer.MP4Muxer;
import com.bridafen.ekyc_sajag.utils.canvas.GLTexture;

import java.io.IOException;
import java.util.List;

public class CameraStreamPublisher {

    private MP4Muxer muxer;
    private CameraPreviewTextureView cameraPreviewTextureView;
    private InstantVideoCamera instantVideoCamera;
    private StreamPublisher streamPublisher = new StreamPublisher();
    private OnSurfacesCreatedListener onSurfacesCreatedListener;
    private boolean surfacesCreated = false;
    private volatile boolean started = false;

    public interface OnSurfacesCreatedListener {
        void onCreated(List<GLTexture> producedTextures, StreamPublisher streamPublisher);
    }

    public CameraStreamPublisher(MP4Muxer muxer, CameraPreviewTextureView cameraPreviewTextureView, InstantVideoCamera instantVideoCamera) {
        this.muxer = muxer;
        this.cameraPreviewTextureView = cameraPreviewTextureView;
        this.instantVideoCamera = instantVideoCamera;
    }

    public void setOnSurfacesCreatedListener(OnSurfacesCreatedListener onSurfacesCreatedListener) {
        this.onSurfacesCreatedListener = onSurfacesCreatedListener;
    }

    /** No encoder here: the settings and the encoder's draw listener go unused. */
    public void prepareEncoder(StreamPublisher.StreamPublisherParam param, H264Encoder.OnDrawListener onDrawListener) {
    }

    public void startPublish() throws IOException {
        started = true;
    }

    public boolean isStart() {
        return started;
    }

    public void closeAll() {
        started = false;
    }

    public void resumeCamera() {
        if (!surfacesCreated && onSurfacesCreatedListener != null) {
            surfacesCreated = true;
            onSurfacesCreatedListener.onCreated(cameraPreviewTextureView.getProducedTextures(), streamPublisher);
        }
        cameraPreviewTextureView.invalidate();
    }

    /** The stand-in camera holds nothing to release. */
    public void pauseCamera() {
    }
}
