/*
 * Shows a back-camera preview and records it to an MP4 file in the app's external files directory,
 * drawing a text overlay on every frame of both the preview and the recording. onCreate wires
 * together the preview view, the CameraStreamPublisher and a background HandlerThread.
 * clickStartTest toggles the recording. To start, it resumes the camera and messages the handler,
 * which prepares the encoder and starts publishing. To stop, it closes the publisher and opens the
 * file in a viewer through a FileProvider URI. One Bitmap and Canvas pair is shared for the
 * overlay and redrawn by drawVideoFrame.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.utils.CameraPreviewTextureView;
import com.bridafen.ekyc_sajag.utils.camerautil.camera.InstantVideoCamera;
import com.bridafen.ekyc_sajag.utils.camerautil.encoder.video.H264Encoder;
import com.bridafen.ekyc_sajag.utils.camerautil.muxer.MP4Muxer;
import com.bridafen.ekyc_sajag.utils.camerautil.publisher.CameraStreamPublisher;
import com.bridafen.ekyc_sajag.utils.camerautil.publisher.StreamPublisher;
import com.bridafen.ekyc_sajag.utils.canvas.BasicTexture;
import com.bridafen.ekyc_sajag.utils.canvas.GLTexture;
import com.bridafen.ekyc_sajag.utils.canvas.ICanvasGL;
import com.bridafen.ekyc_sajag.utils.canvas.Loggers;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 录制时叠加文字的示例
 */
public class TestVideoRecordMP4Activity extends Activity {
    /**
     * Background thread whose looper runs encoder preparation and startPublish off the UI thread.
     * It is quit in onDestroy.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    private CameraStreamPublisher streamPublisher;
    private Canvas canvas;
    /**
     * Overlay surface, cleared and redrawn by drawVideoFrame, which both the preview and the
     * encoder draw callbacks call.
     */
    private Bitmap bitmap;
    private Paint textPaint;
    private Paint textPaintStroke;

    /**
     * When getExternalFilesDir returns null, the path is just the bare file name. The same path
     * serves as the encoder output and the file shared on stop.
     */
    public static String getVideoFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        String dirPath = dir == null ? "" : dir.getAbsolutePath() + "/";
        return dirPath + "test_mp4_encode.mp4";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_camera_view);
        CameraPreviewTextureView cameraPreviewView = (CameraPreviewTextureView)this.findViewById(R.id.camera_produce_view);
        // The preview receives the camera texture at frameTextures index 0 and the root texture at
        // 1. The encoder callback below reads the same pair from extraTextures in reverse order.
        cameraPreviewView.setOnDrawListener(new H264Encoder.OnDrawListener() {
            @Override
            public void onGLDraw(ICanvasGL canvasGL, List<GLTexture> frameTextures, List<GLTexture> extraTextures) {
                GLTexture cameraGLTexture = frameTextures.get(0);
                GLTexture rootGLTexture = frameTextures.get(1);
                drawVideoFrame(canvasGL, cameraGLTexture.getSurfaceTexture(), cameraGLTexture.getRawTexture(), rootGLTexture);
            }
        });

        ((TextView) findViewById(R.id.output_dir_txt)).setText(getVideoFilePath(this));

        // 720x256 ARGB bitmap, cleared to transparent so only the drawn text covers the camera
        // image.
        this.bitmap = Bitmap.createBitmap(720, 256, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(24f);
        this.textPaint.setColor(Color.rgb(255, 231, 147));

        this.textPaintStroke = new Paint();
        this.textPaintStroke.setAntiAlias(true);
        this.textPaintStroke.setTextSize(30f);
        this.textPaintStroke.setColor(Color.BLACK);
        this.textPaintStroke.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.textPaintStroke.setStyle(Paint.Style.STROKE);

        // Back camera requested at 1920x1080, the same size the encoder uses below.
        InstantVideoCamera instantVideoCamera = new InstantVideoCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 1920, 1080);

        // Prepares the encoder and starts publishing on a background thread
        this.handlerThread = new HandlerThread("StreamPublisherOpen");
        this.handlerThread.start();
        // The message content is not checked, so any message prepares and starts a new recording.
        this.handler = new Handler(this.handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 8 * 1000 * 1000 evaluates to 8,000,000 and 192 * 100 to 19,200. The frame size
                // matches the camera's 1920x1080.
                StreamPublisher.StreamPublisherParam param = new StreamPublisher.StreamPublisherParam(1920, 1080, 8 * 1000 * 1000, 30, 5, 44100, 192 * 100);
                param.outputFilePath = getVideoFilePath(TestVideoRecordMP4Activity.this);
                // Two initial textures, matching the extraTextures indexes 0 and 1 read in the
                // callback.
                param.setInitialTextureCount(2);
                 TestVideoRecordMP4Activity.this.streamPublisher.prepareEncoder(param, new H264Encoder.OnDrawListener() {
                    @Override
                    public void onGLDraw(ICanvasGL canvasGL, List<GLTexture> frameTextures, List<GLTexture> extraTextures) {
                        GLTexture cameraGLTexture = extraTextures.get(1);
                        GLTexture rootGLTexture = extraTextures.get(0);
                        TestVideoRecordMP4Activity.this.drawVideoFrame(canvasGL, cameraGLTexture.getSurfaceTexture(), cameraGLTexture.getRawTexture(), rootGLTexture);
                        Loggers.i("DEBUG", "gl draw");
                    }
                 });
                try {
                    TestVideoRecordMP4Activity.this.streamPublisher.startPublish();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The label reset is posted to the UI thread because this code runs on the
                    // background looper.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView)TestVideoRecordMP4Activity.this.findViewById(R.id.test_camera_button)).setText("START");
                        }
                    });
                }
            }
        };

        this.streamPublisher = new CameraStreamPublisher(new MP4Muxer(), cameraPreviewView, instantVideoCamera);
        // Once the surfaces exist, the raw texture and SurfaceTexture of shareTextures element 1
        // are wrapped in a new GLTexture and added as a shared texture.
        this.streamPublisher.setOnSurfacesCreatedListener(new CameraStreamPublisher.OnSurfacesCreatedListener() {
            @Override
            public void onCreated(List<GLTexture> shareTextures, StreamPublisher streamPublisher) {
                //添加一个根纹理。
                GLTexture cameraGLTexture = shareTextures.get(1);
                streamPublisher.addSharedTexture(new GLTexture(cameraGLTexture.getRawTexture(), cameraGLTexture.getSurfaceTexture()));
            }
        });
    }

    /**
     * Draws the camera frame at its raw texture size, then clears the overlay and redraws its
     * text. The date-time starts at x 360 (half of 720) with baseline y 40, and "Location" sits at
     * x 10 with baseline 226 (256 - 30). invalidateTextureContent precedes drawBitmap because the
     * same Bitmap is reused with new pixels every frame.
     */
    private void drawVideoFrame(ICanvasGL canvasGL, SurfaceTexture surfaceTexture, BasicTexture rawTexture, GLTexture rootGLTexture){
        //绘制Camera预览。
        canvasGL.drawSurfaceTexture(rawTexture, surfaceTexture, 0, 0, rawTexture.getWidth(), rawTexture.getHeight());
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawText(Camera2VideoFragment.getCurrentDateTime(), (float) (bitmap.getWidth() / 2), 40.0f, textPaint);
        canvas.drawText("Location", 10.0f, (float) (bitmap.getHeight() - 30), textPaint);
        canvasGL.invalidateTextureContent(bitmap);
        canvasGL.drawBitmap(this.bitmap, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.streamPublisher.resumeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while recording closes the publisher, which ends the file.
        this.streamPublisher.pauseCamera();
        if (this.streamPublisher.isStart()) {
            this.streamPublisher.closeAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages already queued finish before the thread stops.
        this.handlerThread.quitSafely();
    }

    /**
     * While recording, stops, resets the label and opens the MP4 with ACTION_VIEW, granting read
     * access through the "<package>.provider" authority. Otherwise it resumes the camera and
     * queues preparation, so the button reads STOP before startPublish has finished.
     */
    public void clickStartTest(View view) {
        TextView button = (TextView) view;
        if(this.streamPublisher.isStart()){
            this.streamPublisher.closeAll();
            button.setText("START");
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(getVideoFilePath(this)));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            return;
        }

        this.streamPublisher.resumeCamera();
        this.handler.sendEmptyMessage(1);
        button.setText("STOP");
    }
}
