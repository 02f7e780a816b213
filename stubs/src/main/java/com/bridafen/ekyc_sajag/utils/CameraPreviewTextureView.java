// Stand-in for the instant-video library's camera preview view (a JitPack-only library, not
// served here). Instead of a GL surface it renders on the view's own Canvas: each draw hands the
// draw listener a canvas and two textures the size of the view (camera at 0, root at 1). With no
// camera frames here, the camera texture draws as a black area; bitmaps draw as they are.
package com.bridafen.ekyc_sajag.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

import com.bridafen.ekyc_sajag.utils.camerautil.encoder.video.H264Encoder;
import com.bridafen.ekyc_sajag.utils.canvas.BasicTexture;
import com.bridafen.ekyc_sajag.utils.canvas.GLTexture;
import com.bridafen.ekyc_sajag.utils.canvas.ICanvasGL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraPreviewTextureView extends View {

    private H264Encoder.OnDrawListener onDrawListener;
    private List<GLTexture> producedTextures = textures(0, 0);

    public CameraPreviewTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(H264Encoder.OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    /** The camera and root textures, as the publisher shares them with the encoder. */
    public List<GLTexture> getProducedTextures() {
        return producedTextures;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        producedTextures = textures(w, h);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (onDrawListener == null) {
            return;
        }
        onDrawListener.onGLDraw(new ICanvasGL() {
            private Paint paint = new Paint();

            @Override
            public void drawSurfaceTexture(BasicTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom) {
                paint.setColor(Color.BLACK);
                canvas.drawRect(left, top, right, bottom, paint);
            }

            @Override
            public void invalidateTextureContent(Bitmap bitmap) {
                // a Canvas draws a bitmap's current pixels: nothing to upload
            }

            @Override
            public void drawBitmap(Bitmap bitmap, int left, int top) {
                canvas.drawBitmap(bitmap, left, top, null);
            }
        }, producedTextures, new ArrayList<GLTexture>());
    }

    private static List<GLTexture> textures(int width, int height) {
        return Arrays.asList(new GLTexture(new BasicTexture(width, height), null),
                new GLTexture(new BasicTexture(width, height), null));
    }
}
