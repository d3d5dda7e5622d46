/*
 * Runs the mouth-opening liveness step. Once beginCountDown returns 1, an outer loop captures
 * frames until checkFaceAvailability reports a face and a fresh frame shows a closed mouth
 * (checkMouth returns 0). An inner loop then scores frames until enough open-mouth time has built
 * up for isSecondTargetReached, or a -2 score, a face-size limit or a no-face timeout ends it.
 * Flags, timers and result are inherited from the base checker. The second timer and the countdown
 * are stopped before result is returned.
 */
package com.dormenix.Authenticator;

import android.util.Log;

import com.dormenix.FaceEngineLib.DetectionResult;

public class MouthOpenChecker extends AbstractActionChecker {

    private String mouthTag = "CheckingMouth";
    /**
     * testPassed is reset at the start of each call. The hint counters below are never reset, so
     * their caps hold across calls on one instance.
     */
    boolean testPassed = false;
    int mouthHintCount;
    int faceMissingHintCount;
    int noFaceHintCount;

    MouthOpenChecker(LiveBodyAuthenticator authenticator){
        super(authenticator);
    }

    public int checkMouthOpening(boolean isTheFirst, int waitingTime) {
        Log.i(mouthTag, "checkMouthOpening ~ isTheFirst =" + Boolean.toString(isTheFirst) + " : WaitingTime = " + Integer.toString(waitingTime));

        int i = 0;
        int iNumOfPass = 0;
        testPassed = false;

        int continuousNoFaceNumber = 0;
        // Limits the "do not open mouth" prompt to once per call, unlike the field counters, which
        // persist between calls.
        boolean hasPrompted = false;

        // The configured thresholds are read but not applied by this check
        Integer.valueOf(getProperties().getProperty("NoFaceDetectionThreshold", Integer.toString(noFaceThreshold)));

        Integer.valueOf(getProperties().getProperty("TotalNumberOfPassedMouthopeningTests", Integer.toString(5)));

        // State 1 starts capture; state -2 maps to result -2 and any other state to -100.
        int state  = beginCountDown();

        if(state == 1) {
            while (i == 0 && !completed && !cancelled && !testPassed) {
                byte[] imageData = captureFrame();
                DetectionResult detectionResult = new DetectionResult();
                int facialScore = getEngine().checkFaceAvailability(imageData, getFrameWidth(), getFrameHeight(), isTheFirst, detectionResult);
                // The detected face box is handed to the engine on every gate frame, before the
                // score is checked, including frames that go on to fail.
                getEngine().setSmilingFirstDetectedFaceBbox(detectionResult);

                // Gate score -2 fails the step at once. Any score other than 1 or -2 repeats the
                // no-face hint on every frame, with no cap.
                if(facialScore == -2){
                    failTest();
                    testPassed = false;
                    break;
                }

                if (facialScore == 1) {
                    byte[] taskImageData = captureFrame();
                    int w = getFrameWidth();
                    int h1 = getFrameHeight();

                    // The baseline comes from a second capture. A score of 0 starts the inner
                    // loop, 1 gives the one-time "do not open mouth" prompt, and any other value
                    // shows a capped no-face hint; the last two send control back to the gate.
                    int mouthStatus = getEngine().checkMouth(taskImageData, w, h1);

                    if (mouthStatus == 0) {
                        updateInstruction("Please open mouth");

                        saveTestImage("mouth_open_test.jpg", taskImageData, w, h1);

                        int numberOfCurrentFail = 0;
                        while (!testPassed && !completed && !cancelled) {
                            imageData = captureFrame();
                            mouthStatus = getEngine().checkMouth(imageData, getFrameWidth(), getFrameHeight());
                            Log.i(mouthTag, "mouthStatus = " + Integer.toString(mouthStatus));

                            // -360 means no face was found in the frame
                            if (mouthStatus != -360) {
                                stopElapsedTimer();
                                continuousNoFaceNumber = 0;
                            }

                            // Only consecutive -3 frames build numberOfCurrentFail; any other
                            // score resets it.
                            if (mouthStatus != -3)
                                numberOfCurrentFail = 0;

                            if (mouthStatus == -3) {
                                // Without faceSizeRequired, eight -3 frames in a row end the step
                                // with result -2. With it the hint repeats with no limit.
                                if (!faceSizeRequired) {
                                    numberOfCurrentFail++;
                                    if (numberOfCurrentFail >= 8) {
                                        result = -2;
                                        break;
                                    }
                                    updateInstruction("Face too small");
                                } else {
                                    numberOfCurrentFail++;
                                    updateInstruction("Face too small");
                                }
                            } else {
                                // A -2 score inside the inner loop fails the step, just as it does
                                // at the gate.
                                if (mouthStatus == -2) {
                                    failTest();
                                    testPassed = false;
                                    break;
                                } else {
                                    if (mouthStatus != -360){
                                        if (mouthHintCount < maxActionPrompts) {
                                            updateInstruction("Please open mouth");
                                            ++mouthHintCount;
                                        }
                                    }
                                    else{
                                        // The elapsed timer is stopped by any frame not scored
                                        // -360, so hasElapsed can only fire during a no-face run.
                                        // The hint first appears at the sixth consecutive no-face
                                        // frame.
                                        continuousNoFaceNumber++;
                                        startElapsedTimer(500);
                                        Log.i("checkMouthOpening", "continuousNoFaceNumber: " + Integer.toString(continuousNoFaceNumber));

                                        if (continuousNoFaceNumber > 5 && noFaceHintCount < maxNoFaceWarnings) {
                                            updateInstruction("No face detected");
                                            ++noFaceHintCount;
                                        }

                                        if (hasElapsed()) {
                                            stopElapsedTimer();
                                            result = -2;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Every frame not scored 1 stops the second timer, whereas the profile
                            // checks stop it only on a score of 0.
                            if (mouthStatus == 1) {
                                ++iNumOfPass;
                                startSecondTimer(500);
                            } else {
                                stopSecondTimer();
                                iNumOfPass = 0;
                            }

                            Log.i(mouthTag, "iNumOfPass=" + iNumOfPass);
                            // The step passes the moment the accumulated-time target is reached,
                            // and the break leaves the inner loop at once.
                            if(isSecondTargetReached()){
                                passTest();
                                testPassed = true;
                                Log.i(mouthTag, "mouth open test passed");
                                break;
                            }
                        }
                        // Set after every inner-loop exit, so a -2 from the limits also ends the
                        // outer loop without a separate result check.
                        i = 1;
                    }
                    else if(mouthStatus == 1){
                        if(!hasPrompted){
                            updateInstruction("Please do not open mouth");
                            hasPrompted = true;
                        }
                    }
                    else{
                        if(faceMissingHintCount < maxNoFaceWarnings){
                            updateInstruction("No face detected");
                            faceMissingHintCount++;
                        }
                    }
                }
                else{
                    updateInstruction("No face detected");
                }
            }
        }
        else if(state == -2){
            result = -2;
        }
        else{
            result = -100;
        }

        // Both timers are stopped on every path out, including failures and cancellations.
        stopSecondTimer();
        stopCountDown();
        return result;
    }

    @Override
    public void setActionThreshold(float val) {
        // Uses the engine's smile overlap threshold setter, the same one SmileChecker calls.
        getEngine().setSmileOverlapThreshold(val);
    }
}
