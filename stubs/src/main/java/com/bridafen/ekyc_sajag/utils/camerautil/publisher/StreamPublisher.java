// Stand-in for the instant-video library's StreamPublisher (a JitPack-only library, not served
// here): the encoder side, which collects the textures shared with it and the recording settings.
// The stand-in encodes nothing.
package com.bridafen.ekyc_sajag.utils.camerautil.publisher;

import com.bridafen.ekyc_sajag.utils.canvas.GLTexture;

import java.util.ArrayList;
import java.util.List;

public class StreamPublisher {

    private List<GLTexture> sharedTextures = new ArrayList<>();

    StreamPublisher() {
    }

    public void addSharedTexture(GLTexture texture) {
        sharedTextures.add(texture);
    }

    public static class StreamPublisherParam {
        public String outputFilePath;
        private int width;
        private int height;
        private int videoBitRate;
        private int frameRate;
        private int iFrameInterval;
        private int audioSampleRate;
        private int audioBitRate;
        private int initialTextureCount = 1;

        public StreamPublisherParam(int width, int height, int videoBitRate, int frameRate, int iFrameInterval, int audioSampleRate, int audioBitRate) {
            this.width = width;
            this.height = height;
            this.videoBitRate = videoBitRate;
            this.frameRate = frameRate;
            this.iFrameInterval = iFrameInterval;
            this.audioSampleRate = audioSampleRate;
            this.audioBitRate = audioBitRate;
        }

        public void setInitialTextureCount(int initialTextureCount) {
            this.initialTextureCount = initialTextureCount;
        }
    }
}
