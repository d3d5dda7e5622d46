/*
 * Runs the right-profile liveness step. Once beginCountDown returns 1, an outer loop captures
 * frames until checkFaceAvailability reports a face and a fresh frame scores 0 on
 * checkRightProfile. An inner loop then scores frames, giving capped shake or no-face hints, until
 * isSecondTargetReached reports true after frames scored 1, or a face-size or no-face limit sets
 * result to -2. Flags, timers and result are inherited from the base checker. The second timer and
 * the countdown are stopped before result is returned.
 */
package com.dormenix.Authenticator;

import android.util.Log;

import com.dormenix.FaceEngineLib.DetectionResult;

public class RightProfileChecker extends AbstractActionChecker {
    private String rightProfileTag = "CheckingRightProfile";
    private boolean testPassed = false;
    /**
     * These hint counters are fields that are never reset here, so their caps apply across
     * repeated calls on the same instance.
     */
    int noFaceHintCount;
    int shakeHintCount;
    int faceMissingHintCount;

    RightProfileChecker(LiveBodyAuthenticator authenticator){
        super(authenticator);
    }

    public int checkRightProfile(boolean isTheFirst, int waitingTime) {
        // Duration passed to startSecondTimer for each frame the engine scores 1.
        final int ACCUMULATED_DURATION = 80;
        Log.i(rightProfileTag, "checkRightProfileOrientation ~ isTheFirst = " + Boolean.toString(isTheFirst) + " : WaitingTime = " + Integer.toString(waitingTime));

        // Set to 1 after the inner loop finishes, which stops the outer loop whether or not the
        // test passed.
        int i = 0;
        int continuousNoFaceNumber = 0;

        // The configured thresholds are read but not applied by this check
        Integer.valueOf(getProperties().getProperty("NoFaceDetectionThreshold", Integer.toString(noFaceThreshold)));

        Integer.valueOf(getProperties().getProperty("TotalNumberOfPassedRightProfileTests", Integer.toString(3)));

        Float.valueOf(getProperties().getProperty("RightProfileThreshold", Float.toString(6)));
        testPassed = false;

        // Only state 1 starts capture; state -2 maps to result -2 and any other state to -100.
        int state = beginCountDown();

        if(state == 1) {
            while (i == 0 && !completed && !cancelled && !testPassed) {
                byte[] imageData = captureFrame();
                DetectionResult detectionResult = new DetectionResult();
                // Gate score -2 fails the step and 1 goes on to the profile baseline. Other
                // scores, including -3, which is only logged, give a capped no-face hint and
                // another try.
                int facialScore = getEngine().checkFaceAvailability(imageData, getFrameWidth(), getFrameHeight(), isTheFirst, detectionResult);
                if (facialScore == -3) {
                    Log.i("Right profile checking", "Head out of frame1");
                }

                if(facialScore == -2){
                    failTest();
                    testPassed = false;
                    break;
                }

                if (facialScore == 1) {
                    byte[] taskImageData = captureFrame();
                    int w = getFrameWidth();
                    int h1 = getFrameHeight();

                    // The baseline uses a new capture. Only 0 saves the test image and enters the
                    // inner loop; otherwise control returns to the gate.
                    float rightStatus = getEngine().checkRightProfile(taskImageData, w, h1);
                    if (rightStatus == 0) {
                        updateInstruction("Please shake your right profile");

                        saveTestImage("right_profile_test.jpg", taskImageData, w, h1);

                        // Initialised to the no-face value so no turn is assumed before the first
                        // engine score.
                        float currentHeadAngle = -360;
                        int numberOfCurrentFail = 0;
                        while (!testPassed && !completed && !cancelled) {
                            imageData = captureFrame();
                            currentHeadAngle = getEngine().checkRightProfile(imageData, getFrameWidth(), getFrameHeight());

                            // -360 means no face was found in the frame
                            if (currentHeadAngle != -360) {
                                stopElapsedTimer();
                                continuousNoFaceNumber = 0;
                            }

                            // numberOfCurrentFail tracks only unbroken runs of -3; any other score
                            // clears it.
                            if (currentHeadAngle != -3)
                                numberOfCurrentFail = 0;

                            if (currentHeadAngle == -3) {
                                // Without faceSizeRequired, the eighth -3 frame in a row ends the
                                // step with result -2. With it only the hint is shown, with no
                                // limit.
                                if (!faceSizeRequired) {
                                    numberOfCurrentFail++;
                                    if (numberOfCurrentFail >= 8) {
                                        result = -2;
                                        break;
                                    }
                                    updateInstruction("Face too small");
                                }
                                else{
                                    numberOfCurrentFail++;
                                    updateInstruction("Face too small");
                                }
                            } else if (currentHeadAngle != 360) {
                                if (currentHeadAngle != -360) {
                                    if (shakeHintCount < maxActionPrompts) {
                                        updateInstruction("Please shake your right profile");
                                        shakeHintCount++;
                                    }
                                }
                                else {
                                    // Non -360 frames stop the elapsed timer and zero this count,
                                    // so hasElapsed can only fire while faces keep going missing.
                                    // The hint starts at the sixth missing frame in a row.
                                    ++continuousNoFaceNumber;
                                    startElapsedTimer(500);
                                    Log.i("checkRightOrientation", "continuousNoFaceNumber: " + Integer.toString(continuousNoFaceNumber));
                                    if(continuousNoFaceNumber > 5 && noFaceHintCount < maxNoFaceWarnings){
                                        updateInstruction("No face detected");
                                        noFaceHintCount++;
                                    }

                                    if(hasElapsed()){
                                        stopElapsedTimer();
                                        result = -2;
                                        break;
                                    }
                                }
                            }

                            // Only truncated scores of 1 and 0 touch the second timer; any other
                            // value leaves it as it is.
                            if ((int) currentHeadAngle == 1) {
                                startSecondTimer(ACCUMULATED_DURATION);
                            } else if ((int) currentHeadAngle == 0) {
                                stopSecondTimer();
                            }

                            // testPassed ends the inner loop through its while condition after
                            // this frame.
                            if(isSecondTargetReached()){
                                testPassed = true;
                                passTest();
                                Log.i(rightProfileTag, "Right profile shaking test passed");
                            }
                        }
                        i = 1;
                    }
                    // A -2 from the limits leaves the outer loop as well.
                    if(result == -2)
                        break;
                }
                else{
                    if(faceMissingHintCount < maxNoFaceWarnings){
                        updateInstruction("No face detected");
                        faceMissingHintCount++;
                    }
                }
            }
        }
        else if(state == -2){
            result = -2;
        }
        else{
            result = -100;
        }

        // Both timers are stopped on every exit path before result is returned.
        stopSecondTimer();
        stopCountDown();
        return result;
    }

    @Override
    public void setActionThreshold(float val) {
        // Maps the action threshold onto the engine's cross-test overlap threshold, shared with
        // LeftProfileChecker.
        getEngine().setOverlapThresholdAcrossTests(val);
    }
}
