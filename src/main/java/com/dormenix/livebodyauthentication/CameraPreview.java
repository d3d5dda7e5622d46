/*
 * Shows the camera preview on a SurfaceView and forwards each preview frame for a quality check
 * and further processing. Surface callbacks call startCamera, which sets the camera up once for
 * NV21 640x480 frames, queues a reused callback buffer and starts the preview. Each frame arrives
 * in onPreviewFrame, is copied, passed to processFrame, and its buffer is handed back to the
 * camera. processFrame gets a score from the shared FaceEngine, sends eventHandler message 100
 * once each time the score falls to 70 or below, and posts the frame with its size to
 * frameHandler.
 */
package com.dormenix.livebodyauthentication;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Allocated on the first successful startCamera and reused afterwards; once it is non-null,
     * later calls skip setting the camera parameters.
     */
    private byte[] previewBuffer = null;
    private Handler eventHandler;

    private byte[] lastFrame = {};
    private int previewWidth;
    private int previewHeight;
    public int displayOrientation = 0;

    /**
     * Must be assigned by the owner before preview frames arrive, because processFrame posts to it
     * without a null check.
     */
    public Handler frameHandler = null;
    private int frameIndex = 0;

    /**
     * Latches after message 100 is sent, so a run of low-score frames produces one message; the
     * next frame scoring above 70 clears it.
     */
    private boolean lightLowSent = false;

    public CameraPreview(Context context, Camera camera, Handler handler) {
        super(context);
        this.camera = camera;
        eventHandler = handler;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    public void startCamera(Camera camera) {
        if (surfaceHolder.getSurface() == null || camera == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Stops the camera held so far, not the argument; any exception here, including one
            // from a null field, is swallowed.
            this.camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        setCamera(camera);

        // set preview size and make any resize, rotate or
        // reformatting changes here
        // start preview with new settings
        try {
            if (this.previewBuffer == null) {
                Camera.Parameters parameters = this.camera.getParameters();

                if (parameters.getSupportedPreviewSizes() != null) {
                    parameters.setPreviewFormat(ImageFormat.NV21);

                    // The buffer below is sized from the preview size read back after
                    // setParameters, not from these requested numbers.
                    parameters.setPreviewSize(640, 480);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        parameters.setRecordingHint(true);
                    }

                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }

                    this.camera.setParameters(parameters);

                    parameters = this.camera.getParameters();

                    previewHeight = parameters.getPreviewSize().height;
                    previewWidth = parameters.getPreviewSize().width;

                    // Size is width*height*bitsPerPixel/8; for NV21 at 640x480 that is
                    // 640*480*12/8 = 460800 bytes.
                    previewBuffer = new byte[previewHeight * previewWidth * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8];

                    camera.addCallbackBuffer(previewBuffer);
                }
            }

            // setPreviewCallbackWithBuffer only delivers frames into queued buffers, so a buffer
            // is queued before the preview starts.
            this.camera.addCallbackBuffer(previewBuffer);
            this.camera.setPreviewCallbackWithBuffer(CameraPreview.this);
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
        } catch (Exception e) {
            // Any failure while configuring or starting is only logged, and the preview is left
            // not running.
            Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Copy of the latest frame; a new array is allocated only when the frame length changes.
     */
    private byte[] currentFrame = {};

    public void processFrame(byte[] frame, int width, int height) {
        if (frame == null) {
            return;
        }

        // Height is passed before width, matching the parameter order of getQuality.
        int quality = FaceEngine.getInstance().getQuality(frame, previewHeight, previewWidth);
        Log.d("sataToAuthenticator2", "quality" + "  :  " + quality);

        Log.d("sataToAuthenticator2", "光照" + "  :  " + lightLowSent);
        // A score of 70 or less counts as low.
        if (quality <= 70) {
            Log.d("sataToAuthenticator2", "光照小于70");
            if (!lightLowSent) {
                Log.d("sataToAuthenticator2", "isSend 置位true");
                eventHandler.sendEmptyMessage(100);
                lightLowSent = true;
            }
        } else {
            lightLowSent = false;
            Log.d("sataToAuthenticator2", "光照大于70");
        }
        Log.d("onPreviewFrame", "光照 >70 :" + quality);

        if (lastFrame.length != frame.length) {
            lastFrame = new byte[frame.length];
            lastFrame = frame.clone();
        }

        Bundle data = new Bundle();
        data.putByteArray("imageData2", frame);
        data.putInt("imageWidth", width);
        data.putInt("imageHeight", height);
        // The frame goes out under the keys imageData2, imageWidth and imageHeight.
        Message msg = frameHandler.obtainMessage();
        msg.setData(data);
        frameHandler.sendMessage(msg);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Log.d("onPreviewFrame", "onPreviewFrame");

        if (camera != null) {
            // A null frame leaves currentFrame as an empty array rather than null, so processFrame
            // still runs on it.
            int len = data == null ? 0 : data.length;
            if (currentFrame.length != len)
                currentFrame = new byte[len];
            // Cloned because the camera buffer is handed back below and will be filled again by
            // the next frame.
            if (data != null)
                currentFrame = data.clone();
            // Width and height are read from the camera's current parameters on every frame.
            processFrame(currentFrame, cam.getParameters().getPreviewSize().width, cam.getParameters().getPreviewSize().height);

            // hand the buffer back to the camera for the next frame
            camera.addCallbackBuffer(data);
        }
    }


    public void setCamera(Camera camera) {
        this.camera = camera;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        startCamera(camera);
    }

    /**
     * Only attaches the surface and starts the preview; full setup happens when surfaceChanged
     * calls startCamera.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {
            Log.d(VIEW_LOG_TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

}
