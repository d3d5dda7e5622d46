/*
 * Runs the eye-blink liveness action on the countdown and flags of AbstractActionChecker.
 * checkEyeBlink polls frames until the engine reports a usable face and checkEyeAction returns 1.
 * It then reads checkEyeAction on each new frame and turns 0 and 1 readings into counters until
 * enough frames count as blinks. A -2 reading, eight small-face frames, about half a second
 * without a face or countdown expiry ends it instead, and the inner loop runs at most once per
 * call.
 */
package com.dormenix.Authenticator;

import android.util.Log;

import com.dormenix.FaceEngineLib.DetectionResult;

public class EyeBlinkChecker extends AbstractActionChecker {

    private String eyeBlinkTag = "CheckingEyeBlink";
    /**
     * These counters are never reset here, so their caps of 3 apply across all calls on one
     * instance.
     */
    int noFaceWarnings;
    int blinkPromptCount;
    int initialNoFaceWarnings;
    protected boolean blinkTestPassed = false;

    EyeBlinkChecker(LiveBodyAuthenticator authenticator) {
        super(authenticator);
    }

    /**
     * Loops to check eye blink face data
     *
     * @param isFirst     to signify is this is the first test
     * @param WaitingTime waiting time, only logged
     * @return whether the eye blink check has passed or failed
     */
    public int checkEyeBlink(boolean isFirst, int WaitingTime) {

        Log.i(eyeBlinkTag, "checkEye ~ isTheFirst = " + Boolean.toString(isFirst)
                + " : WaitingTime = " + Integer.toString(WaitingTime));
        int maxNumberOfConsecutiveIgnoredImages = Integer.valueOf(getProperties().getProperty("NoFaceDetectionThreshold", Integer.toString(noFaceThreshold)));
        int minimumNumOfEyeblinks = Integer.valueOf(getProperties().getProperty("MinimumNumOfEyeblinks", Integer.toString(blinkMinCount)));

        // reset the eye blink result
        blinkTestPassed = false;

        // The countdown this starts lasts about 12 s at the default start of 10; on expiry it sets
        // completed and cancelled, ending both loops with result 0.
        int returnVal = beginCountDown();
        if (returnVal == 1) {
            // continue, loop as needed to find eye blink
            boolean testFinished = false;
            int continuousNoFaceNumber = 0;
            do {
                // check if test has completed
                if (testFinished || completed) break;

                // check if test has passed or was cancelled
                if (cancelled || blinkTestPassed) break;

                // take a picture
                byte[] buffer = captureFrame();
                int width = getFrameWidth();
                int height = getFrameHeight();
                DetectionResult detectionResult = new DetectionResult();
                int status = getEngine().checkFaceAvailability(buffer, width, height, isFirst, detectionResult);

                // Only status 1 starts the action and -2 fails at once; any other status retries,
                // warning "No face detected" at most three times.
                if (status == -2) {
                    failTest();
                    blinkTestPassed = false;
                    break;
                } else if (status == 1) {
                    // check if the eyes are blinking
                    byte[] tempBuffer = captureFrame();
                    width = getFrameWidth();
                    height = getFrameHeight();
                    int facial_score = getEngine().checkEyeAction(tempBuffer, width, height);
                    Log.d(eyeBlinkTag, "eyeblink --> facial_score : " + facial_score);
                    // Any score other than 1 leaves testFinished false, so the outer loop retries
                    // with new frames.
                    if (facial_score == 1) {
                        updateInstruction("Please blink your eyes");
                        saveTestImage("eye_blink_test.jpg", tempBuffer, width, height);
                        int iTimes = 0;
                        int continuousOpeningNumber = 0;
                        int continuousClosingNumber = 0;
                        int iNumOfPass = 0;
                        while (!blinkTestPassed && !completed && !cancelled) {
                            tempBuffer = captureFrame();
                            int currentEyeBlinkingStatus = getEngine().checkEyeAction(tempBuffer, getFrameWidth(), getFrameHeight());
                            Log.d(eyeBlinkTag, "currentEyeBlinkingStatus -->  " + currentEyeBlinkingStatus);
                            // A frame with a face ends the no-face run and its timer, so the 500
                            // ms limit covers only unbroken -360 readings.
                            if (currentEyeBlinkingStatus != -360) {
                                stopElapsedTimer();
                                continuousNoFaceNumber = 0;
                            }
                            if (currentEyeBlinkingStatus != -3)
                                iTimes = 0;

                            if (currentEyeBlinkingStatus == -3) {
                                iTimes += 1;
                                // With faceSizeRequired true, a small face only prompts and never
                                // fails here.
                                if (!faceSizeRequired && iTimes >= 8) {
                                    failTest();
                                    blinkTestPassed = false;
                                    break;
                                } else {
                                    updateInstruction("Face too small");
                                }
                            } else if (currentEyeBlinkingStatus == -2) {
                                failTest();
                                blinkTestPassed = false;
                                break;
                            } else if (currentEyeBlinkingStatus == -360) {
                                //Cannot detect the face
                                continuousNoFaceNumber++;
                                // startElapsedTimer ignores calls while running, so timing starts
                                // at the first -360 of the run; with ticks every 100 ms from zero
                                // delay, hasElapsed turns true after 5 ticks.
                                startElapsedTimer(500);
                                Log.i("checkEye", "continuousNoFaceNumber: " + Integer.toString(continuousNoFaceNumber));
                                if (continuousNoFaceNumber > 5) {
                                    if (noFaceWarnings < maxNoFaceWarnings) {
                                        updateInstruction("No face detected");
                                        noFaceWarnings++;
                                    }
                                }
                                if (hasElapsed()) {
                                    stopElapsedTimer();
                                    // Set without failTest, so completed and cancelled stay false;
                                    // the result == -2 check below ends the outer loop.
                                    result = -2;
                                    break;
                                }
                            } else if (currentEyeBlinkingStatus == 0 || currentEyeBlinkingStatus == 1) {
                                if (blinkPromptCount < maxActionPrompts) {
                                    updateInstruction("Please blink your eyes");
                                    blinkPromptCount++;
                                }
                                if (currentEyeBlinkingStatus == 0) {
                                    continuousOpeningNumber++;
                                    if (continuousClosingNumber > 0) {
                                        continuousClosingNumber--;
                                    }
                                }
                                if (currentEyeBlinkingStatus == 1) {
                                    continuousClosingNumber++;
                                    if (continuousOpeningNumber > 0) {
                                        continuousOpeningNumber = -1;
                                    }
                                }
                            }

                            // Example: readings 1,1,1,0,0 leave closing 3, then opening 1 and
                            // closing 2 (first pass), then opening 2 and closing 1 (second pass),
                            // and iNumOfPass 2 passes. Counters are not reset here, so any later
                            // frame that keeps both positive, whatever its status, adds a pass.
                            if (continuousOpeningNumber > 0 && continuousClosingNumber > 0) {
                                iNumOfPass++;
                            }
                            if (iNumOfPass > 1) {
                                blinkTestPassed = true;
                                passTest();
                                Log.i(eyeBlinkTag, "Eye blinking test passed");
                            }
                            Log.i(eyeBlinkTag, "EyeBlinkingCount = " + Integer.toString(iNumOfPass));
                        }
                        // Ends the outer loop after the inner loop exits for any reason, so a
                        // failed blink test is not retried in this call.
                        testFinished = true;
                    }

                } else if (initialNoFaceWarnings < maxNoFaceWarnings) {
                    updateInstruction("No face detected");
                    initialNoFaceWarnings++;
                }
                if (result == -2) break;
            }
            while (true);

        }
        else if (returnVal == -2) result = -2;
        else result = -100;
        // Runs on every exit; cancelling the countdown here also stops it after the no-face exit,
        // which does not cancel it.
        stopSecondTimer();

        // stop the count down timer
        stopCountDown();

        // 1 after passTest, -2 after failTest or the no-face timeout, 0 when the countdown expired
        // first.
        return result;
    }

    public void setEyeThreshold(float threshold) {
        getEngine().setEyeblinkOverlapThreshold(threshold);
    }

}
