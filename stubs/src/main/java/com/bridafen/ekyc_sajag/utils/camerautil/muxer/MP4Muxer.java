// Stand-in for the instant-video library's MP4Muxer (a JitPack-only library, not served here).
// The stand-in records nothing, so no MP4 file is written.
package com.bridafen.ekyc_sajag.utils.camerautil.muxer;

public class MP4Muxer {

    public MP4Muxer() {
    }
}
