/*
 * VideoView that reads the video's pixel size from its metadata when a URI is set, then measures
 * itself to the largest box within its layout bounds that keeps that aspect ratio.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    private int mVideoWidth;
    private int mVideoHeight;

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    @Override
    public void setVideoURI(final Uri uri) {
        final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // If width or height metadata is absent, parseInt fails with NumberFormatException, so
            // the exception propagates and super.setVideoURI is never reached; the retriever is
            // still released in finally.
            metaRetriever.setDataSource(getContext(), uri);
            mVideoWidth = Integer.parseInt(metaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(metaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception ignored) {
            }
        }
        super.setVideoURI(uri);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the sizes are known both are 0, and the view takes its spec size, or 0 when
        // unconstrained.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // keep the video's aspect ratio within the measured bounds
        if (mVideoWidth > 0 && mVideoHeight > 0) {

            // E.g. a 1920x1080 video in a 1000x1000 box: 1920*1000 > 1000*1080, so height becomes
            // 1000*1080/1920 = 562 by integer division; a taller video narrows the width instead.
            if ( mVideoWidth * height  > width * mVideoHeight ) {
                height = width * mVideoHeight / mVideoWidth;
            } else if ( mVideoWidth * height  < width * mVideoHeight ) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
