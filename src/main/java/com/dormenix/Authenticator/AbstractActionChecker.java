package com.dormenix.Authenticator;

import android.util.Log;

import com.dormenix.FaceEngineLib.FaceEngine;

import java.util.Properties;
import java.util.Timer;

//check single liveness action
public class AbstractActionChecker {

    String logTag = "AbstractActionChecker";
    int result = 0;

    public boolean faceSizeRequired=false;

    /**
     * minimum number of blinks expected to pass the test
     */
    protected final int blinkMinCount = 4;

    /**
     * minimum number of eye closes expected to pass the test
     */
    protected final int closeMinCount = 5;
    /**
     * Default head shaking threshold
     */
    protected final float headShakeThreshold = 12;
    /**
     * Number of passes the person need to shake their head in order for it to pass
     */
    protected final int headShakeMinPasses = 4;
    protected final float headShakeStep = 6;
    /**
     * Number of warnings for no face detected
     */
    protected final int maxNoFaceWarnings = 3;
    protected final float closeThreshold = 6.00f;
    /**
     * Maximum number of prompts shown for an action
     */
    protected final int maxActionPrompts = 3;
    protected final int minFaceCount = 5;
    /**
     * Default threshold for images without a detected face
     */
    protected final int noFaceThreshold = 20;


    /**
     * Upper bound on the no-face wait; the checkers pass their own 500 ms to startElapsedTimer
     * instead.
     */
    protected final int timeoutMs = 5000;
    private int noFaceCount = 0;
    private int faceSmallCount = 0;
    /**
     * flag to check if the test is canceld
     */
    protected boolean cancelled = false;
    /**
     * flag to check if the test is completed
     */
    protected boolean completed = false;

    /**
     * Main controller. All data and functions are accessed through it
     */
    protected LiveBodyAuthenticator authenticator;
    private boolean suspended = false;

    /**
     * show count down before testing
     */
    int countDownStart = 10;
    int countDown = countDownStart;
    /**
     * Replaced on every startCountDown, because a cancelled Timer cannot schedule again.
     */
    Timer countDownTimer = new Timer();
    private Timer elapsedTimer;
    private int elapsedTargetMs = 0;
    int elapsedTicks = 0;
    private boolean elapsedRunning = false;
    private Timer secondTimer;
    private int secondTargetMs = 0;
    int secondTicks = 0;
    private boolean secondRunning = false;

    Timer idleTimer = new Timer();
    boolean idleFlag = false;


    /**
     * Runs on the count-down timer thread. Marking both cancelled and completed ends the checker
     * loops at their next check, and result 0 tells a timeout apart from a pass (1) or a fail
     * (-2).
     */
    void onMainTimerFired() {
        cancelled = true;
        completed = true;
        result = 0;
        Log.i(logTag, "Main timer has Fired");
    }

    public void setThreshold(float threshold) {
        getEngine().setOverlapThresholdAcrossTests(threshold);
    }

    public void setActionThreshold(float threshold) {
        setThreshold(threshold);
    }

    /**
     * Does nothing while a timer already runs, so calling it on every no-face frame keeps the
     * first start time instead of restarting the window.
     */
    void startElapsedTimer(int target) {
        if (!elapsedRunning) {
            elapsedTargetMs = target;
            elapsedTimer = new Timer();
            elapsedRunning = true;
            // Ticks every 100 ms from now, so elapsed time is elapsedTicks * 100; for example 5
            // ticks reach a 500 ms target.
            elapsedTimer.schedule(new ElapsedTimeTask(this), 0, 100);
        }
    }

    /**
     * Always makes a fresh Timer; a caller that starts twice without stopping leaves the older
     * timer running.
     */
    void startCountDown(long delay) {
        countDown = countDownStart;
        Log.d(logTag, "startTimerCountingdown: currentCounter = " + countDown);
        countDownTimer = new Timer();
        // The first tick posts countDownStart after delay ms, then one lower every second, so 10
        // steps down to 0 take about 11 ticks.
        countDownTimer.schedule(new CountDownTask(this), delay, 1000);
        Log.i(logTag, "Reset main timer to " + Long.toString(delay) + " ms");
    }


    /**
     * Enable updating the user instruction on screen
     *
     * @param msg message to post
     */
    protected void updateInstruction(String msg) {
        authenticator.postResult("updateInstruction", msg);
    }

    /**
     * Saves test image through the main controller
     *
     * @param fileName file name to save
     * @param buffer   byte array buffer
     * @param width    width of picture
     * @param height   height of picture
     */
    public void saveTestImage(String fileName, byte[] buffer, int width, int height) {
        authenticator.saveCapturedImage(fileName, buffer, width, height);
    }


    /**
     * Guarded like startElapsedTimer: repeated calls while it runs neither restart the count nor
     * change the target.
     */
    void startSecondTimer(int target) {
        if (!secondRunning) {
            secondTargetMs = target;
            secondTimer = new Timer();
            secondRunning = true;
            secondTimer.schedule(new SecondTickTask(this), 0, 100);
        }
    }

    /**
     * Uses >=, so the target itself counts as reached; isSecondTargetReached uses a strict >
     * instead.
     */
    boolean hasElapsed() {
        Log.i(logTag, "current time:" + elapsedTicks);
        return (elapsedTicks * 100) >= elapsedTargetMs;
    }

    /**
     * Resets the counters before cancelling, so a tick that has already started may leave
     * elapsedTicks at 1 after the stop.
     */
    void stopElapsedTimer() {
        elapsedTicks = 0;
        elapsedTargetMs = 0;
        elapsedRunning = false;
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer.purge();
        }
    }


    boolean isSecondTargetReached() {
        Log.i(logTag, "current time2:" + secondTicks + ", timerSeconds2:" + secondTargetMs);
        // Strictly greater: with an 80 ms target one tick (100 ms) is enough, and with 0 ms one
        // tick is also needed.
        return (secondTicks * 100) > secondTargetMs;
    }

    /**
     * Safe to call when the timer never started, because the null check covers a checker that
     * never used it.
     */
    void stopSecondTimer() {
        secondTicks = 0;
        secondTargetMs = 0;
        secondRunning = false;
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer.purge();
        }
    }

    /**
     * Restores countDown so a later beginCountDown starts from the full value.
     */
    void stopCountDown() {
        countDownTimer.cancel();
        countDownTimer.purge();
        countDown = countDownStart;
    }

    /**
     * Starts a run: clears the flags and result an earlier run on this checker left. Always
     * returns 1, so the callers' returnVal == -2 and -100 branches are never taken with this code.
     */
    public int beginCountDown() {
        cancelled = false;
        completed = false;
        result = 0;
        startCountDown(1000);
        return 1;
    }

    public int abort() {
        stopCountDown();
        return 1;
    }


    /**
     * Access to image data through the main controller
     */
    protected byte[] captureFrame() {
        return authenticator.getFrameData();
    }

    /**
     * Access to the the width of current
     */
    protected int getFrameWidth() {
        return authenticator.getFrameWidth();
    }

    /**
     * Access to the Height of the current
     */
    protected int getFrameHeight() {
        return authenticator.getFrameHeight();
    }

    /**
     * Access to the engine functionality through the main controller
     */
    protected FaceEngine getEngine() {
        return authenticator.faceEngine;
    }

    /**
     * Access to the custom properties through the main controller
     */
    protected Properties getProperties() {
        return authenticator.faceProperties;
    }

    /**
     * Helper method to fail the current test
     */
    protected void failTest() {
        // stop other tests from taking place
        if (!cancelled) {
            cancelled = true;
            countDownTimer.cancel();
            countDownTimer.purge();
        }

        // mark this component as completed
        completed = true;

        // mark failure
        result = -2;
    }

    /**
     * Helper method to pass the current test
     */
    protected void passTest() {
        // stop other tests from taking place
        if (!cancelled) {
            cancelled = true;
            countDownTimer.cancel();
            countDownTimer.purge();
        }

        // mark this component as completed
        completed = true;

        // mark pass
        result = 1;
    }


    /**
     * Only classes in this package can create a checker
     */
    AbstractActionChecker(LiveBodyAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

}
