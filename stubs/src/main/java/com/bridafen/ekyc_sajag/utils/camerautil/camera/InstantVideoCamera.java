// Stand-in for the instant-video library's InstantVideoCamera (a JitPack-only library, not served
// here): the camera the publisher would open, by facing and preview size. The stand-in opens no
// camera and delivers no frames.
package com.bridafen.ekyc_sajag.utils.camerautil.camera;

public class InstantVideoCamera {

    private int cameraFacing;
    private int width;
    private int height;

    public InstantVideoCamera(int cameraFacing, int width, int height) {
        this.cameraFacing = cameraFacing;
        this.width = width;
        this.height = height;
    }
}
