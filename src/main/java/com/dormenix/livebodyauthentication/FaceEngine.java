/*
 * Process-wide holder of the native gray-mean engine used to score preview frames. The native
 * libraries load when the class is first used. getInstance(Context) creates the single instance,
 * whose constructor copies the model asset to external storage and then builds the engine from the
 * copied file. getInstance() without an argument only returns an existing instance and throws
 * until the context variant has run.
 */
package com.dormenix.livebodyauthentication;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.dormenix.FaceUtilityLib.GrayMeanEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FaceEngine {
    private Context context;

    private static FaceEngine instance;

    private static final String TAG = FaceEngine.class.getSimpleName();

    private GrayMeanEngine faceUtility;

    // Load the native libraries when the class is first used.
    static {
        // A load failure is only printed, so the class still initialises.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("face_utility");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private FaceEngine(Context context) {
        this.context = context;
        initModel();
    }

    public static FaceEngine getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("FaceEngine is not init");
    }

    public static FaceEngine getInstance(Context context) {
        // Double-checked creation; the context from the first call is the one kept, and contexts
        // passed later are ignored.
        if (instance == null) {
            synchronized (FaceEngine.class) {
                if (instance == null) {
                    instance = new FaceEngine(context);
                }
            }
        }
        return instance;
    }

    private void initModel() {
        AssetManager am = context.getAssets();
        InputStream inputStream;

        // A facemodel directory under external storage is created if it is absent, and the copied
        // model is placed there.
        File modelFile = new File(Environment.getExternalStorageDirectory(), "facemodel");
        if (!modelFile.exists()) {
            boolean result = modelFile.mkdir();
            Log.d(TAG, "create dir." + modelFile.getAbsolutePath() + "; result --> " + result);
        }

        String modelPath = modelFile.getAbsolutePath() + File.separator + "model_light.bin";

        try {
            inputStream = am.open("model_light.bin", Context.MODE_PRIVATE);
            // write input stream to file
            FileUtils.copyStreamToFile(inputStream, modelPath);
        } catch (IOException e) {
            // A failed copy is only printed; the engine is still constructed with modelPath.
            e.printStackTrace();
        }

        faceUtility = new GrayMeanEngine(modelPath, 100, 400);
    }

    public int getQuality(byte[] frame, int previewHeight, int previewWidth) {
        // Returns the native engine's score for the frame; CameraPreview treats 70 or less as low.
        return faceUtility.computeGrayMeans(frame, previewHeight, previewWidth);
    }

}
