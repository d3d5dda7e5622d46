/*
 * Drives one liveness session on a worker thread. run() checks the API credentials, loads the face
 * models and properties, randomizes the default action list and waits for text-to-speech init;
 * runActionTests then runs one checker per action and stops at the first failure. Preview frames,
 * continue signals and cancel signals arrive through three handlers, which write frameData,
 * shouldContinue and cancelled; the polling loops read these fields. Progress events and results
 * go out through messageHandler as a String array under the key "message", so the caller must
 * assign messageHandler before run() starts.
 */
package com.dormenix.Authenticator;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.dormenix.FaceEngineLib.FaceEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

import javax.crypto.spec.SecretKeySpec;

public class LiveBodyAuthenticator implements Runnable {

    /**
     * Latest preview frame, replaced by PreviewFrameHandler with a fresh clone on each message; it
     * stays empty, at 0x0, until the first frame arrives.
     */
    protected byte[] frameData;

    protected int frameWidth;
    protected int frameHeight;
    protected Properties faceProperties;
    protected FaceEngine faceEngine;
    protected Context context;
    /**
     * Starting values only: run() overwrites all three slots in place. Slots 0 and 1 come from
     * shuffled alternateActions and slot 2 from shuffled profileActions. This list is used only
     * when customActions is null.
     */
    protected String[] defaultActions = {
            "Smiling",
            "Eye-blinking",
            "Head-shaking",
    };
    /**
     * Shuffled in place on each run(), and its first two entries become defaultActions[0] and [1].
     * Its three entries are distinct, so those two slots never repeat an action.
     */
    protected String[] alternateActions = {
            "Smiling",
            "OpenMouth",
            "Eye-blinking",
    };
    /**
     * Shuffled in place on each run(), and its first entry becomes defaultActions[2].
     */
    protected String[] profileActions = {
            "TurnLeft",
            "TurnRight",
            "Head-shaking",
    };
    String logTag = LiveBodyAuthenticator.class.getSimpleName();
    /**
     * Receives every outgoing message. postResult, sendParams and saveAllTestImagePaths call
     * obtainMessage on it without a null check.
     */
    public Handler messageHandler;
    /**
     * runActionTests will not start checking until this flag, shouldContinue or cancelled becomes
     * true.
     */
    public boolean imageReady = false;
    public Handler frameHandler;
    public Handler continueHandler;
    public Handler cancelHandler;
    String[] actions;
    boolean ttsReady;
    TextToSpeech tts;
    private String apiKey;
    /**
     * Absolute paths of the JPEGs written by saveCapturedImage. They stop a path from being saved
     * twice, and all of them are sent in one message before the final result.
     */
    private ArrayList savedImagePaths = new ArrayList();
    /**
     * Passed unchanged to every checker as its overlap thresholds.
     */
    protected float scoreThreshold = -1;
    /**
     * Index into actions of the action under test; it moves forward only after a pass.
     */
    int currentIndex = 0;
    private String apiSecret;
    /**
     * When non-null, a copy of this array replaces the randomized default list.
     */
    String[] customActions = null;
    /**
     * Set by ContinueHandler. It is reset to false before each wait so that only a signal arriving
     * later can end that wait.
     */
    boolean shouldContinue;
    /**
     * Set by CancelHandler, or by run() when the login check fails; every wait loop exits once it
     * is true.
     */
    boolean cancelled;
    /**
     * When false, the action loop stops checking: at the start it breaks at once because status is
     * still 0, and after a pass it skips the remaining actions.
     */
    public boolean testsEnabled = true;

    public LiveBodyAuthenticator(Context context, String[] customActions, String apiKey, String
            apiSecret) {
        // The frame starts empty at 0x0 until PreviewFrameHandler delivers data.
        frameData = new byte[0];
        frameWidth = 0;
        frameHeight = 0;
        shouldContinue = false;
        cancelled = false;
        // The no-argument Handler constructor binds each handler to the Looper of the constructing
        // thread. This object must therefore be created on a thread that has a Looper, and the
        // handlers then run there, not on the run() thread.
        this.frameHandler = new PreviewFrameHandler(this);
        this.continueHandler = new ContinueHandler(this);
        this.cancelHandler = new CancelHandler(this);
        this.context = context;
        this.customActions = customActions;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        // TTS init is asynchronous; TtsInitListener sets ttsReady, and run() waits on that flag.
        this.tts = new TextToSpeech(this.context, new TtsInitListener(this));
    }

    /**
     * 将assets中的数据提取出来
     */
    protected static TempFileRef extractAsset(Context context, String fileName) {
        AssetManager am = context.getAssets();
        TempFileRef tempFileRef = new TempFileRef();

        try {
            InputStream is = am.open(fileName, AssetManager.ACCESS_BUFFER);
            // getDir gives each asset its own app-private directory named after the file, and the
            // copy is written inside it.
            tempFileRef.directory = context.getDir(fileName, Context.MODE_PRIVATE);
            tempFileRef.file = new File(tempFileRef.directory, fileName);

            FileOutputStream fos = new FileOutputStream(tempFileRef.file);
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read() returns -1 at end of stream.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("getTempData", "Failed to load file" + fileName +
                    ". Exception thrown: " + e);
        }
        return tempFileRef;
    }

    /**
     * 读取FaceProperties
     */
    public static Properties loadFaceProperties(Context context) {
        // A missing or unreadable face.properties yields an empty Properties object instead of an
        // exception.
        Properties properties = new Properties();

        InputStream is = null;

        try {
            is = context.getAssets().open("face.properties", AssetManager.ACCESS_BUFFER);
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    private void notifyStartAnimation(String actionName) {
        // Tells the UI which action's prompt animation to show, before that action's checker runs.
        postResult("start_animation", actionName);
    }

    private void saveAllTestImagePaths(ArrayList<String> paths) {
        Log.i(logTag, "saveALLTestImagePath");
        Bundle data = new Bundle();
        int num_of_files = paths.size();
        // Nothing is sent when no image was saved.
        if (num_of_files <= 0) return;
        // The layout is ["saveImages", path1, ..., pathN]; two saved paths, for example, give an
        // array of length 3.
        String[] blob = new String[num_of_files + 1];
        blob[0] = "saveImages";
        for (int i = 1; i <= num_of_files; ++i) {
            blob[i] = paths.get(i - 1);
        }
        data.putStringArray("message", blob);
        Message msg = messageHandler.obtainMessage();
        msg.setData(data);
        messageHandler.sendMessage(msg);
    }

    private static TempFileRef createFileRef(Context context, String fileName) {
        // Builds the same getDir(name)/name path that extractAsset uses but copies nothing, so it
        // can point at a file decrypted earlier.
        TempFileRef tempFileRef = new TempFileRef();
        tempFileRef.directory = context.getDir(fileName, Context.MODE_PRIVATE);
        tempFileRef.file = new File(tempFileRef.directory, fileName);
        return tempFileRef;
    }

    /**
     * Decrypts the three encrypted models only when their target file is absent; a failed
     * decryption leaves no file, so a later call decrypts it again. Returns null on IOException.
     */
    public static FaceEngine loadFaceEngine(Context context) {
        AssetManager am = context.getAssets();

        // Each target path is getDir(name)/name, which matches createFileRef, so the refs built
        // below resolve to the decrypted files.
        String faceDet = context.getDir("face20151109_mi.xml", Context.MODE_PRIVATE) + File
                .separator + "face20151109_mi.xml";
        String headDet = context.getDir("HeadMouthDetector_mi.SVM", Context.MODE_PRIVATE) + File
                .separator + "HeadMouthDetector_mi.SVM";
        String smileDet = context.getDir("RT-smile1207_mi.bin", Context.MODE_PRIVATE) + File
                .separator + "RT-smile1207_mi.bin";
        try {
            FileDecryptor decryptor = new FileDecryptor();
            // One AES key from FileDecryptor is shared by all three decryptions.
            SecretKeySpec secretKeySpec = new SecretKeySpec(decryptor.getCipherKey(), "AES");
            File faceDetFile = new File(faceDet);
            if (!faceDetFile.exists()) {
                decryptor.decryptToFile(am.open("face20151109_mi.xml", AssetManager
                        .ACCESS_UNKNOWN), secretKeySpec, faceDet);
            }

            File headDetFile = new File(headDet);
            if (!headDetFile.exists()) {
                decryptor.decryptToFile(am.open("HeadMouthDetector_mi.SVM",
                        AssetManager.ACCESS_UNKNOWN), secretKeySpec, headDet);
            }

            File smileDetFile = new File(smileDet);
            if (!smileDetFile.exists()) {
                decryptor.decryptToFile(am.open("RT-smile1207_mi.bin", AssetManager
                        .ACCESS_UNKNOWN), secretKeySpec, smileDet);
            }
            TempFileRef model1 = createFileRef(context, "face20151109_mi.xml");
            TempFileRef model2 = createFileRef(context, "HeadMouthDetector_mi.SVM");
            TempFileRef model3 = createFileRef(context, "RT-smile1207_mi.bin");
            // Unlike the three models above, the shape predictor is copied from assets in plain
            // form on every call.
            TempFileRef model4 = extractAsset(context, "shape_predictor.dat");

            // The FaceEngine arguments are, in order: face model, shape predictor, smile model,
            // head/mouth model. This is not the order in which the refs are declared.
            return new FaceEngine(model1.file.getAbsolutePath(), model4.file.getAbsolutePath(),
                    model3.file.getAbsolutePath(), model2.file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void finishAnimation(String actionName) {
        int passed = 0;
        // Reset before posting, so that a continue from an earlier step cannot end this wait.
        shouldContinue = false;
        postResult("finish_animation", actionName);
        // The loop allows 31 sleeps of 100 ms (passed runs 0..30), about 3.1 s, and ends early on
        // a continue signal or a cancel.
        while (!shouldContinue && !cancelled && passed <= 30) {
            passed += 1;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private String[] copyArray(String[] original) {
        // Copying keeps actions separate from the caller's array.
        String[] copy = new String[original.length];
        System.arraycopy(original, 0, copy, 0, original.length);
        return copy;
    }

    private int checkAccessToken() {
        com.dormenix.CloudVerification.LivingVerifyClient verifyClient = new
                com.dormenix.CloudVerification.LivingVerifyClient();
        Log.d(logTag, "checkAccessToken");
        // run() treats 1 as valid; any other value is posted as a login error code.
        return verifyClient.checkValidity(apiKey, apiSecret);
    }

    private void runActionTests() {
        // Only a continue signal arriving after this reset can end the wait below.
        shouldContinue = false;

        // Polls every 10 ms with no timeout until a frame is flagged ready, a continue signal
        // arrives, or the session is cancelled.
        while (!shouldContinue && !cancelled && !imageReady) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (this.customActions != null) {
            this.actions = copyArray(this.customActions);
        } else {
            // Used as is, so the order is the one run() randomized.
            this.actions = defaultActions;
        }

        // Checker result, where 1 means a pass. It starts at 0, so an empty action list ends with
        // "TestHasFailed_timeout".
        int status = 0;
        int num_of_passing_test = 0;
        currentIndex = 0;
        String fileName = "";
        String description = "";
        // Only the first checker created receives faceSizeRequired = true.
        boolean faceSizeRequiredGiven = false;
        while (currentIndex < actions.length) {
            if (testsEnabled == false) {
                if (status == 1) {
                    currentIndex += 1;
                } else {
                    break;
                }
                continue;
            }

            final String actionName = actions[currentIndex];
            notifyStartAnimation(actionName);
            // A name that matches no case leaves status and fileName as they were. If the first
            // action is unknown, for example, it is reported with "" and status 0, so it counts as
            // a failure.
            switch (actionName) {
                case "Smiling": {
                    Log.i(logTag, "Smiling test");
                    SmileChecker smileChecker = new SmileChecker(this);
                    smileChecker.setActionThreshold(scoreThreshold);
                    smileChecker.setActionThreshold(scoreThreshold);

                    if (false == faceSizeRequiredGiven) {
                        faceSizeRequiredGiven = true;
                        smileChecker.faceSizeRequired = true;
                    }
                    // tts is null when init reported that the language is unsupported; speech is
                    // then skipped.
                    if (tts != null) {
                        tts.speak("请露齿微笑", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    // The checker runs synchronously on this thread, and its return value decides
                    // pass or fail.
                    status = smileChecker.checkSmiling(true, 0);
                    // fileName only labels the facialResult message; this method saves no image.
                    fileName = "smile_test.jpg";
                    break;
                }
                case "Eye-blinking":
                    Log.i(logTag, "Eye-blinking test");
                    EyeBlinkChecker eyeBlinkChecker = new EyeBlinkChecker(this);
                    eyeBlinkChecker.setThreshold(scoreThreshold);
                    eyeBlinkChecker.setEyeThreshold(scoreThreshold);

                    if (false == faceSizeRequiredGiven) {
                        faceSizeRequiredGiven = true;
                        eyeBlinkChecker.faceSizeRequired = true;
                    }

                    if (tts != null) {
                        tts.speak("请连续眨眼", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    status = eyeBlinkChecker.checkEyeBlink(true, 0);
                    fileName = "eye_blink_test.jpg";
                    break;
                // This action has no spoken prompt.
                case "CloseEyes": {
                    Log.i(logTag, "CloseEyes test");
                    EyeClosingChecker eyeCloseChecker = new EyeClosingChecker(this);
                    eyeCloseChecker.setActionThreshold(scoreThreshold);
                    eyeCloseChecker.setActionThreshold(scoreThreshold);

                    if (false == faceSizeRequiredGiven) {
                        faceSizeRequiredGiven = true;
                        eyeCloseChecker.faceSizeRequired = true;
                    }

                    status = eyeCloseChecker.checkEyeClosing(true, 0);
                    fileName = "CloseEyes_test.jpg";
                    break;
                }
                case "Head-shaking":
                    Log.i(logTag, "Head-shaking test");
                    HeadShakeChecker headShakeChecker = new HeadShakeChecker(this);
                    headShakeChecker.setThreshold(scoreThreshold);
                    headShakeChecker.setHeadShakeThreshold(scoreThreshold);

                    if (false == faceSizeRequiredGiven) {
                        faceSizeRequiredGiven = true;
                        headShakeChecker.faceSizeRequired = true;
                    }

                    if (tts != null) {
                        tts.speak("请缓慢摇头", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    status = headShakeChecker.checkHeadShake(true, 0);
                    fileName = "head_shake_test.jpg";
                    break;
                case "OpenMouth":
                    Log.i(logTag, "OpenMouth test");
                    MouthOpenChecker mouthOpenChecker = new MouthOpenChecker(this);
                    mouthOpenChecker.setActionThreshold(scoreThreshold);
                    mouthOpenChecker.setActionThreshold(scoreThreshold);

                    if (false == faceSizeRequiredGiven) {
                        faceSizeRequiredGiven = true;
                        mouthOpenChecker.faceSizeRequired = true;
                    }

                    if (tts != null) {
                        tts.speak("请张嘴", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    status = mouthOpenChecker.checkMouthOpening(true, 0);
                    fileName = "mouth_open_test.jpg";
                    break;

                case "TurnLeft":
                    Log.i(logTag, "TurnLeft test");
                    LeftProfileChecker leftProfileChecker = new LeftProfileChecker(this);
                    leftProfileChecker.setActionThreshold(scoreThreshold);
                    leftProfileChecker.setActionThreshold(scoreThreshold);

                    if (false == faceSizeRequiredGiven) {
                        faceSizeRequiredGiven = true;
                        leftProfileChecker.faceSizeRequired = true;
                    }

                    if (tts != null) {
                        tts.speak("缓慢左转头", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    status = leftProfileChecker.checkLeftProfile(true, 0);
                    fileName = "left_profile_test.jpg";
                    break;

                case "TurnRight":
                    Log.i(logTag, "TurnRight test");
                    RightProfileChecker rightProfileChecker = new RightProfileChecker(this);
                    rightProfileChecker.setActionThreshold(scoreThreshold);
                    rightProfileChecker.setActionThreshold(scoreThreshold);

                    if (false == faceSizeRequiredGiven) {
                        faceSizeRequiredGiven = true;
                        rightProfileChecker.faceSizeRequired = true;
                    }

                    if (tts != null) {
                        tts.speak("缓慢右转头", TextToSpeech.QUEUE_FLUSH, null);
                    }
                    status = rightProfileChecker.checkRightProfile(true, 0);
                    fileName = "right_profile_test.jpg";
                    break;
            }
            // The message layout is ["facialResult", action, fileName, "YES" or "NO"].
            sendParams("facialResult", new String[]{actionName, fileName, status == 1 ? "YES" :
                    "NO"});
            // The result is posted first, and then the UI has about 3 s to send a continue signal.
            if (status == 1) {
                postResult("test_passed", actionName);
                finishAnimation("test_passed");
                num_of_passing_test += 1;
            } else {
                postResult("test_failed", actionName);
                finishAnimation("test_failed");
            }

            try {
                // A further 500 ms pause between actions.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (cancelled) {
                Log.i(logTag, "Processing thread is canceled");
                // A cancel returns here, before the image paths and the final result are posted.
                return;
            }

            if (status == 1) {
                currentIndex += 1;
                continue;
            } else {
                break;
            }
        }

        // only part of the actions were passed
        if (num_of_passing_test > 0 && num_of_passing_test != this.actions.length) {
            // For example, with three actions where the first two pass and the third fails, status
            // goes from 0 to -2 and the result is "TestHasFailed_OutOfBoundary". If the first
            // action fails, the count stays 0, status stays 0 and the result is the timeout code.
            status = -2;
        }
        // Saved image paths are sent before the final result message.
        saveAllTestImagePaths(savedImagePaths);

        Log.i(logTag, "num_of_passing_test = " + Integer.toString(num_of_passing_test) + "," +
                "list_of_actions.length = " + Integer.toString(this.actions.length));
        String msgcode = "";
        switch (status) {
            case 0:
                msgcode = "TestHasFailed_timeout";
                description = "";
                break;
            case 1:
                if (num_of_passing_test != this.actions.length) {
                    return;
                }
                msgcode = "AllTestsHavePassed";
                description = "All tests have passed";
                break;
            case -2:
                // description keeps its initial empty value.
                msgcode = "TestHasFailed_OutOfBoundary";
                break;
            default:
                // Any status other than 0, 1 and -2 ends up here.
                msgcode = "TestHasFailed_Unknown";
                description = "";
                break;
        }

        postResult(msgcode, description);
    }

    public void postResult(String msgcode, String description) {
        Log.i(logTag, msgcode + ":" + description);
        Bundle data = new Bundle();
        // Receivers tell events apart by element 0; here the array is [msgcode, description].
        data.putStringArray("message", new String[]{msgcode, description});
        Message msg = messageHandler.obtainMessage();
        msg.setData(data);
        // sendMessage queues the message, and it is handled on messageHandler's Looper thread, not
        // this one.
        messageHandler.sendMessage(msg);
    }

    /**
     * Encodes the NV21 frame to JPEG, rotates it by 270 degrees, and scales it so the shorter side
     * becomes 256 px. For example, 480x640 gives scalar 256/480, about 0.533, producing 256x341. A
     * path already saved is skipped and its file left as it is.
     */
    public void saveCapturedImage(String fileName, byte[] mdata, int mwidth, int mheight) {
        Log.i(logTag, "captureImage: " + fileName);
        Log.d(logTag, "captureImage: w = " + mheight + ",h =" + mwidth);
        final YuvImage image = new YuvImage(mdata, ImageFormat.NV21, mwidth, mheight, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The whole frame is compressed at quality 70 before it is decoded back into a Bitmap.
        image.compressToJpeg(new Rect(0, 0, mwidth, mheight), 70, os);

        byte[] jdata = os.toByteArray();
        Log.d(logTag, "captureImage: jdata = " + jdata.length);
        Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);

        try {
            String file_name = context.getFilesDir().getAbsolutePath() + "/" + fileName;
            if (!savedImagePaths.contains(file_name)) {
                FileOutputStream out = new FileOutputStream(file_name);
                Matrix matrix = new Matrix();
                // The 270-degree turn swaps the dimensions, so a 640x480 frame becomes 480x640.
                matrix.postRotate(270);
                Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                        matrix, true);
                // The unrotated bitmap is no longer needed once the rotated copy exists.
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }

                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                int minLength = 256;

                // Taking the larger ratio makes the shorter side exactly 256 and also enlarges
                // small frames. For example, 160x120 rotates to 120x160, scalar = max(2.133, 1.6)
                // = 2.133, giving 256x341.
                float scalar = Math.max(minLength / (float) bmpWidth, minLength / (float) bmpHeight);
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scalar, scalar);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, scaleMatrix, true);

                String deviceModel = Build.MODEL;
                if ("Nexus 6".equals(deviceModel) || "Nexus 6P".equals(deviceModel)) {
                    // these devices first get a copy turned by 180 degrees written to the same stream
                    scaleMatrix.reset();
                    scaleMatrix.setRotate(180);
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            scaleMatrix, true).compress(Bitmap.CompressFormat.JPEG, 70, out);
                }

                boolean sucess = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                Log.d(logTag, "captureImage: sucess = " + sucess);
                // The path is recorded only on success, so a failed write can be retried by a
                // later call with the same name.
                if (sucess) {
                    savedImagePaths.add(file_name);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    Log.i(logTag, "save image to " + file_name + " successfully");
                }
            }
        } catch (FileNotFoundException e) {
            // The path is not recorded, and nothing is reported to messageHandler.
            e.printStackTrace();
        }
    }

    public void sendParams(String eventName, String[] params) {
        Log.i(logTag, eventName + "params:");
        int length = params.length;
        // Nothing is sent for an empty params array.
        if (length == 0) return;
        Bundle data = new Bundle();
        // The event name goes first, then the params: ["facialResult", a, b, c] has length 4.
        String[] blob = new String[length + 1];
        blob[0] = eventName;
        for (int i = 1; i <= length; ++i) {
            blob[i] = params[i - 1];
        }
        data.putStringArray("message", blob);
        Message msg = messageHandler.obtainMessage();
        msg.setData(data);
        messageHandler.sendMessage(msg);
    }


    void shuffleArray(String[] ar) {
        // Fisher-Yates shuffle in place: each position from the end swaps with a random index in
        // 0..i, and arrays shorter than 2 are left unchanged.
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);

            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    public byte[] getFrameData() {
        // Returns the current array itself. PreviewFrameHandler replaces the field with a new
        // clone rather than writing into it, so an array returned earlier keeps its contents.
        return frameData;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    @Override
    public void run() {
        // The credential check runs before any model is loaded. On failure the code is posted as
        // "loginError" and the thread returns without running tests.
        int loginError = checkAccessToken();
        if (1 != loginError) {
            Log.d(logTag, "run --> loginError: " + loginError);
            postResult("loginError", loginError + "");
            cancelled = true;
            return;
        }
        // ensure the thread running in background with minimized resource consumption.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Null if decryption or asset reading threw an IOException.
        faceEngine = loadFaceEngine(context);
        // For example, alternateActions shuffled to [Eye-blinking, OpenMouth, Smiling] and
        // profileActions to [TurnRight, TurnLeft, Head-shaking] give defaultActions [Eye-blinking,
        // OpenMouth, TurnRight].
        shuffleArray(alternateActions);
        defaultActions[0] = alternateActions[0];
        defaultActions[1] = alternateActions[1];
        shuffleArray(profileActions);
        defaultActions[2] = profileActions[0];

        Log.d(logTag, "run -->  list_of_actions[0] " + defaultActions[0]);
        Log.d(logTag, "run -->  list_of_actions[1] " + defaultActions[1]);
        Log.d(logTag, "run -->  list_of_actions[2] " + defaultActions[2]);

        faceProperties = loadFaceProperties(context);

        postResult("iSelectedImageIndex", Integer.toString(1));

        // Waits until TTS init has reported (a failed init leaves the session without speech) or
        // the session is cancelled.
        while (!ttsReady && !cancelled) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
        runActionTests();

        // A null token removes every pending callback and message, so frames or signals still
        // queued after the session are dropped.
        frameHandler.removeCallbacksAndMessages(null);
        continueHandler.removeCallbacksAndMessages(null);
        cancelHandler.removeCallbacksAndMessages(null);

        // Drops the references to the engine and properties once the session ends.
        faceProperties = null;
        faceEngine = null;

        // tts may already be null if TtsInitListener shut it down.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        Log.i(logTag, "It's all over, Buddy!");
    }
}
