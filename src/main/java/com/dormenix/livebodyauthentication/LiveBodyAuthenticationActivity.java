/*
 * Runs a front-camera liveness check screen. onCreate builds the layout from the starting intent's
 * extras and sizes the preview to the screen. Each onResume loads the native library, opens the
 * front camera and creates a fresh LiveBodyAuthenticator. It then wires the authenticator's
 * handlers to the preview and to this activity, and starts the authenticator on its own thread.
 * Frames go from CameraPreview to frameHandler, and the authenticator posts back to eventHandler.
 * onPause cancels that session and releases the camera, while showCartoon and playSlide animate
 * the prompt for currentAction.
 */
package com.dormenix.livebodyauthentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormenix.Authenticator.LiveBodyAuthenticator;
import com.orange.common.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class LiveBodyAuthenticationActivity extends Activity implements OnClickListener {

        /**
         * Created anew in each onResume, so it is null until the first resume; onBackPressed and
         * onClick both dereference it.
         */
        protected LiveBodyAuthenticator authenticator;
        /**
         * Taken from authenticator.cancelHandler in each onResume; a message whose data holds
         * shouldCancelThread=true is the cancel request for the worker.
         */
        protected Handler controlHandler;
        /**
         * Taken from authenticator.continueHandler in each onResume; this class only clears its
         * queue, in onDestroy.
         */
        protected Handler workerHandler;
        protected Thread workerThread;
        /**
         * Opened in onResume and released and nulled in onPause, so null means the next resume
         * must open it again.
         */
        private Camera camera;
        private FrameLayout previewLayout;
        /**
         * Created once in onCreate and reused across resumes; each resume gives it a new
         * frameHandler and display orientation.
         */
        private CameraPreview cameraPreview;
        /**
         * Set to this activity in onCreate, not to the application context.
         */
        private Context appContext;


        //判断显示动画时,哪一副图图
        LivenessAction currentAction;
        //主授权层和动画层
        private FrameLayout authLayout, animationLayout;

        ImageView cartonView, instructionView, countDownView;
        private AnimationDrawable cartonAnimation;
        //记录返回结果的动作 和 状态
        ArrayList<String> savedImagePaths = new ArrayList<String>();
        //定义最终结果数组
        JSONArray resultActions = new JSONArray();

        int state = 1;
        /**
         * The same handler is given to CameraPreview in onCreate and to each authenticator as its
         * messageHandler, so both report to this activity through it.
         */
        Handler eventHandler;
        private RelativeLayout backButton;
        //当前滑动方向
        SlideDirection currentDirection;

        /**
         * Get Phones Screen Height
         *
         * @return the current height of the phone screen
         */
        private int getScreenHeight() {
                return getWindowManager().getDefaultDisplay().getHeight();
        }

        /**
         * Get Phones Screen Width
         *
         * @return the current width of the phone screen
         */
        private int getScreenWidth() {
                return getWindowManager().getDefaultDisplay().getWidth();
        }

        /*
         * Shows the animated cartoon for the current action on the given view.
         */
        void showCartoon(View cartonView) {
                //创建ImageView并替换动画图片
                ImageView ivCarton = (ImageView)cartonView;

                // currentAction must be non-null here; onDestroy nulls it, and a switch on a null
                // enum throws NullPointerException. NONE leaves the current background unchanged.
                switch (currentAction) {
                        case NONE:
                                break;
                        case SMILE:
                                // Each case sets a frame-animation drawable as background, reads
                                // it back as an AnimationDrawable and starts it; the cast holds
                                // only if the resource is an animation list.
                                try {
                                        ivCarton.setBackgroundResource(R.drawable.smile_carton);
                                        cartonAnimation = (AnimationDrawable) ivCarton.getBackground();
                                        cartonAnimation.start();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                break;
                        case EYEBLINK:
                                try {
                                        ivCarton.setBackgroundResource(R.drawable.blink_carton);
                                        cartonAnimation = (AnimationDrawable) ivCarton.getBackground();
                                        cartonAnimation.start();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                break;
                        case HEADSHAKE:
                                try {
                                        ivCarton.setBackgroundResource(R.drawable.head_carton);
                                        cartonAnimation = (AnimationDrawable) ivCarton.getBackground();
                                        cartonAnimation.start();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                break;
                        case MOUTH:
                                try {
                                        ivCarton.setBackgroundResource(R.drawable.mouth_carton);
                                        cartonAnimation = (AnimationDrawable) ivCarton.getBackground();
                                        cartonAnimation.start();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                break;

                        case HEADLSHAKE:
                                try {
                                        ivCarton.setBackgroundResource(R.drawable.lhead_carton);
                                        cartonAnimation = (AnimationDrawable) ivCarton.getBackground();
                                        cartonAnimation.start();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                break;

                        case HEADRSHAKE:
                                try {
                                        ivCarton.setBackgroundResource(R.drawable.rhead_carton);
                                        cartonAnimation = (AnimationDrawable) ivCarton.getBackground();
                                        cartonAnimation.start();
                                } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                }
                                break;

                        case EYECLOSE:

                                try {
                                        ivCarton.setBackgroundResource(R.drawable.eyeclosing_carton);
                                        cartonAnimation = (AnimationDrawable) ivCarton.getBackground();
                                        cartonAnimation.start();
                                } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                }
                                break;

                }
                // Clears the foreground image so it does not cover the animated background; this
                // runs for every action, NONE included.
                ivCarton.setImageResource(0);
        }

        /**
         * Moves cartonView sideways over 400 ms using absolute pixel offsets. MOVEIN cases go from
         * an off-screen offset to 0, and MOVEOUT cases go from 0 to it. Left uses minus the view's
         * own width and right uses the screen width. For a 300 px view on a 1080 px screen,
         * LEFT_MOVEIN starts at -300 and RIGHT_MOVEOUT ends at 1080.
         */
        private void slideCartoon(SlideDirection direction) {
                // 取得滑动图片view宽度
                int moveWidth = 0;
                //当前屏幕
                int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                TranslateAnimation translateAnimation = null;
                AnimationSet animationSet = new AnimationSet(false);
                switch (direction) {

                        case LEFT_MOVEIN:
                                moveWidth = -cartonView.getWidth();
                                translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, moveWidth,
                                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                break;
                        case RIGHT_MOVEIN:
                                moveWidth = screenWidth;
                                translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, moveWidth,
                                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                break;

                        case LEFT_MOVEOUT:
                                moveWidth = -cartonView.getWidth();
                                translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                                Animation.ABSOLUTE, moveWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                break;
                        case RIGHT_MOVEOUT:
                                moveWidth = screenWidth;
                                translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                                Animation.ABSOLUTE, moveWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                break;
                        // Any other direction still plays a 400 ms animation with no movement, so
                        // the listener fires just as it would for a real slide.
                        default:
                                translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                                break;
                }

                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());//先加速再减速
                translateAnimation.setDuration(400);
                animationSet.addAnimation(translateAnimation);//添加动画

                cartonView.startAnimation(animationSet);//启动动画
                // Attaching the listener after startAnimation still catches the start, because the
                // animation begins only on a later draw pass on this UI thread.
                animationSet.setAnimationListener(new ImageAnimationListener(this));//动画监听

        }

        /**
         * Package-visible entry point so other classes in this package, which cannot reach the
         * private slideCartoon, can start a slide.
         */
        final void playSlide(SlideDirection direction){

                this.slideCartoon(direction);
        }

        /**
         * Helper method to check if camera is available on system.
         *
         * @param context - Initial context for current activity
         * @return true if camera is found, false otherwise
         */
        private boolean hasCamera(Context context) {
                if (getApplicationContext().getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_CAMERA)) {
                        // this device has a camera
                        return true;
                } else {
                        // no camera on this device
                        return false;
                }
        }


        /**
         * Load the FaceEngine library here...
         */
        public static boolean loadNativeLibrary(String packageName) {
                boolean system_load_result = false;
                // Tries the normal library search path first. If that throws, it loads the file by
                // absolute path from the app's data folder, for example
                // /data/data/<package>/lib/libFaceEngineLib.so.
                try {
                        System.loadLibrary("FaceEngineLib");
                        system_load_result = true;
                } catch (Exception | UnsatisfiedLinkError e) {
                }

                if (!system_load_result) {
                        String lib_path = "/data/data/" + packageName + "/lib/libFaceEngineLib.so";
                        File file = new File(lib_path);
                        // A failure here is not caught, so UnsatisfiedLinkError propagates to
                        // onResume; every path that completes returns true.
                        System.load(file.getAbsolutePath());
                        return true;
                } else {
                        return true;
                }
        }

        /**
         * Finds the front facing camera
         *
         * @return the camera number of the front facing camera if found
         * , -1 is returned if no such camera is found.
         */
        private int findFrontCamera() {
                int cameraCount = 0;
                Camera.CameraInfo cameraInfo = null;
                // 取得相机数量
                cameraCount = Camera.getNumberOfCameras();
                // 遍历出前置换相机
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                        // Returns the index of the first front-facing camera; with no cameras, or
                        // none facing front, the loop ends and -1 is returned.
                        cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(camIdx, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                return camIdx;
                        }
                }
                return -1;
        }

        /**
         * Set the correct display orientation for the preview.
         */
        private int applyDisplayOrientation() {
                // Works out the clockwise preview rotation from the screen rotation and camera 0's
                // mounting angle, sets it on the camera when one is open, and returns it either
                // way.
                int degrees = 0;
                int result = 0;
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                int rotation = display.getRotation();
                // A rotation outside these four cases leaves degrees at 0.
                switch (rotation) {
                        case Surface.ROTATION_0: degrees = 0; break;
                        case Surface.ROTATION_90: degrees = 90; break;
                        case Surface.ROTATION_180: degrees = 180; break;
                        case Surface.ROTATION_270: degrees = 270; break;
                }
                // these models get the preview turned by a further 180 degrees
                String phoneModel = Build.MODEL;
                // These models get a further 180 degrees, so degrees can reach 450; the modulo
                // below brings the sum back into 0 to 359.
                if ("Nexus 6".equals(phoneModel) || "Nexus 6P".equals(phoneModel) || "M823".equals(phoneModel)) {
                        degrees += 180;
                }
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(0, info);	// uses the info of the first camera
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // The front preview is mirrored, so the sum is negated mod 360;
                        // orientation 270 at rotation 0 gives 270, then (360 - 270) % 360 = 90.
                        result = (info.orientation + degrees) % 360;
                        result = (360 - result) % 360;
                } else {
                        // Adding 360 keeps the value non-negative before the modulo; orientation
                        // 90 with degrees 270 gives (90 - 270 + 360) % 360 = 180.
                        result = (info.orientation - degrees + 360) % 360;
                }
                if (camera != null)
                        camera.setDisplayOrientation(result);	// actively set the display orientation
                return result;
        }

        /**
         * Get the height of the preview layout.
         *
         */
        private int getLayoutHeight() {

                // Equal to the preview height, so onCreate centres the preview as if it filled the
                // whole layout.
                return getPreviewHeight();
        }

        /**
         * Get the height the preview should be based on the screen width.
         *
         * @return the height of the preview
         */
        private int getPreviewHeight() {

                // About four thirds of the screen width with integer division; a 1080 px wide
                // screen gives 1080 + 360 = 1440 px.
                return getScreenWidth() + getScreenWidth()/3;
        }

        /**
         * Returns resultActions to the caller as a JSON string under facialResult, always with
         * RESULT_OK, and closes the screen.
         */
        protected void finishWithResult(int result) {
                Intent intent = new Intent();
                intent.putExtra("facialResult", resultActions.toString());
                setResult(RESULT_OK, intent);
                finish();
        }

        @Override
        public void onBackPressed() {
                // Clears the authenticator's testsEnabled flag before the default back handling
                // finishes the activity.
                this.authenticator.testsEnabled = false;
                super.onBackPressed();
        }

        @Override
        public void onClick(View v) {
                // onCreate registers this listener only on the back button. finish() only
                // schedules the close, so the two lines after the if still run on every click:
                // authLayout is shown and imageReady is set.
                if (v.getId() == R.id.back) {
                        this.authenticator.testsEnabled = false;
                        finish();
                }
                authLayout.setVisibility(View.VISIBLE);
                this.authenticator.imageReady = true;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
                getWindow()
                                .addFlags(
                                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 应用运行时，保持屏幕高亮，不锁屏
                // Must come before setContentView; requesting a window feature after the content
                // is set throws AndroidRuntimeException.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.live_body_authentication_activity);

                FaceEngine.getInstance(LiveBodyAuthenticationActivity.this);

                Intent startingIntent = getIntent();
                // get the actions that are selected by the user
                String[] actions = startingIntent.getStringArrayExtra("selectedFaceActions");
                this.faceActions = actions;
                // Starts with no cartoon, and the first slide comes in from the left.
                this.currentAction = LivenessAction.NONE;
                this.currentDirection = SlideDirection.LEFT_MOVEIN;

                LiveBodyAuthenticationActivity.this.username = startingIntent
                                .getStringExtra("username");
                LiveBodyAuthenticationActivity.this.password = startingIntent.getStringExtra("password");


                this.authLayout = (FrameLayout) this.findViewById(R.id.layoutLiveAuthentication);

                this.animationLayout = (FrameLayout) this.findViewById(R.id.fl_animation);
                this.authLayout.setVisibility(View.VISIBLE);

                this.cartonView = (ImageView) this.findViewById(R.id.cartonImageView);
                this.countDownView = (ImageView) this.findViewById(R.id.countDownImage);
                this.countDownView.setVisibility(View.INVISIBLE);

                this.instructionView = (ImageView) this.findViewById(R.id.textInstruction);
                titleView = (TextView) this.findViewById(R.id.title);

                instructionView.setImageResource(R.drawable.text_please_start);
                instructionView.setVisibility(ImageView.VISIBLE);

                this.appContext = this;
                this.previewLayout = (FrameLayout) this.findViewById(R.id.camera_preview);
                // camera is still null because it is opened only in onResume; the opened camera
                // reaches the preview later through startCamera.
                this.cameraPreview = new CameraPreview(appContext, camera, eventHandler);

                this.backButton = (RelativeLayout) this.findViewById(R.id.back);
                this.backButton.setOnClickListener(this);

                /* set the width and height of the preview screen */
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.getScreenWidth(),
                                this.getPreviewHeight());
                // The preview view is sized to the full screen width and getPreviewHeight, not to
                // the camera's own preview size.
                this.previewLayout.addView(this.cameraPreview, lp);

                // scroll up or down based on the actual height of the display
                int scroll = (this.getScreenHeight()-this.getLayoutHeight())/2;
                // Centres the preview vertically, then moves it a further 25 dp down; a 1920 px
                // tall, 1080 px wide screen gives a base offset of (1920 - 1440) / 2 = 240 px.
                scroll += Utils.dp2px(this, 25);
                // The animation layer gets the same offset as the preview so the cartoon stays
                // lined up over it.
                this.animationLayout.setTranslationY(scroll);
                this.previewLayout.setTranslationY(scroll);

        }

        @Override
        public void onDestroy() {


                this.cameraPreview = null;

                Bundle data = new Bundle();
                data.putBoolean("shouldCancelThread", true);
                Message msg = controlHandler.obtainMessage();
                msg.setData(data);
                controlHandler.sendMessage(msg);

                workerHandler.removeCallbacksAndMessages(null);

                controlHandler.removeCallbacksAndMessages(null);

                eventHandler.removeCallbacksAndMessages(null);
                // With currentAction nulled, showCartoon must not run after this point.
                currentDirection = null;
                currentAction = null;

                super.onDestroy();

        }

        @Override
        public void onPause() {
                // The session of this resume ends here, as onResume starts a new one; the cancel is
                // handled at once, so onDestroy's clearing of the queue cannot drop it.
                Bundle data = new Bundle();
                data.putBoolean("shouldCancelThread", true);
                Message msg = controlHandler.obtainMessage();
                msg.setData(data);
                controlHandler.dispatchMessage(msg);
                if (camera != null) {
                        // The frame callback is removed before stopPreview so no further frames
                        // reach it. camera is nulled after release so the next onResume opens a
                        // new one.
                        camera.setPreviewCallback(null);
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                }
                super.onPause();
        }

        @Override
        public void onResume() {
                super.onResume();

                // Runs on every resume; once the library is loaded, loading it again in the same
                // class loader does nothing.
                loadNativeLibrary(getPackageName());

                // check if the phone has camera
                if (!this.hasCamera(this.appContext)) {
                        Toast toast = Toast.makeText(this.appContext,
                                        "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG);
                        toast.show();
                        finish();
                }



                String username = LiveBodyAuthenticationActivity.this.username;
                String password = LiveBodyAuthenticationActivity.this.password;

                Log.d("FaceAuthen", "onResume: " + username);

                // A new authenticator for each resume, so the one cancelled in onPause is never
                // reused.
                authenticator = new LiveBodyAuthenticator(getApplicationContext(), this.faceActions, username, password);

                if (this.camera == null) {
                        int frontCameraNumber = findFrontCamera();
                        // Without a front camera only a toast is shown; camera stays null and the
                        // setup below still runs.
                        if (frontCameraNumber < 0) {
                                Toast.makeText(this, "No front facing camera found.", Toast.LENGTH_LONG)
                                                .show();
                        } else {
                                try {
                                        this.camera = Camera.open(frontCameraNumber);
                                        cameraPreview.startCamera(this.camera);
                                }
                                catch(Exception e) {
                                        // Camera.open or startCamera can throw, for example when
                                        // the camera is held elsewhere; the tests are disabled
                                        // before the activity finishes.
                                        this.authenticator.testsEnabled = false;
                                        finish();
                                }
                        }
                }

                // Computed after the camera is opened so applyDisplayOrientation can also set it
                // on the camera.
                this.cameraPreview.displayOrientation = this.applyDisplayOrientation();

                // Everything the worker reads is assigned before workerThread.start(), and
                // Thread.start makes these writes visible to the new thread.
                this.authenticator.imageReady = true;
                this.authenticator.messageHandler = this.eventHandler;

                // The activity keeps the authenticator's handlers so onPause and onDestroy can
                // send it cancels, while preview frames go straight to frameHandler.
                workerHandler = this.authenticator.continueHandler;
                controlHandler = this.authenticator.cancelHandler;
                cameraPreview.frameHandler = this.authenticator.frameHandler;

                // Each resume starts exactly one new thread that runs the authenticator.
                workerThread = new Thread(this.authenticator);
                workerThread.start();
        }

        public LiveBodyAuthenticationActivity() {
                super();

                // Created here rather than in onCreate because onCreate hands it to CameraPreview
                // before any authenticator exists.
                eventHandler = new ActivityMessageHandler(this);
        }

        // 本次选定的活体检测动作
        private String[] faceActions;
        // 记录接口调用的用户名和登录密码
        private String username, password;
        private TextView titleView;


}
