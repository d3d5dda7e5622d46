/*
 * Runs the eye-closing liveness action. checkEyeClosing polls frames until the engine finds a
 * usable face and checkSmile returns 0. It then reads checkEyeAction on each new frame, taking 0
 * as closed and 1 as open. A closed reading starts the second timer and an open one stops it, and
 * the test passes once that timer has ticked during a closed run and an open frame follows. A -2
 * reading, eight small-face frames or about half a second without a face ends it with -2, and
 * countdown expiry ends it with 0.
 */
package com.dormenix.Authenticator;

import android.util.Log;

import com.dormenix.FaceEngineLib.DetectionResult;

public class EyeClosingChecker extends AbstractActionChecker {

    private String eyeClosingTag = "CheckingEyeClosing";

    EyeClosingChecker(LiveBodyAuthenticator authenticator) {
        super(authenticator);
    }

    /**
     * Loops to check eye closing face data
     *
     * @param isFirst     to signify is this is the first test
     * @param WaitingTime waiting time, only logged
     * @return whether the eye closing check has passed or failed
     */
    public int checkEyeClosing(boolean isFirst, int WaitingTime) {

        Log.i(eyeClosingTag, "checkEye ~ isTheFirst = " + Boolean.toString(isFirst)
                + " : WaitingTime = " + Integer.toString(WaitingTime));
        int maxNumberOfConsecutiveIgnoredImages = Integer.valueOf(getProperties().getProperty("NoFaceDetectionThreshold", Integer.toString(noFaceThreshold)));
        int minimumNumOfEyeclose = Integer.valueOf(getProperties().getProperty("MinimumNumOfEyeclose", Integer.toString(closeMinCount)));

        int returnVal = beginCountDown();
        if (returnVal == 1) {
            // continue, loop as needed to find eye closing
            boolean testFinished = false;

            // check if the eye open or close is detected or not
            boolean iEyeClosingPass = false;
            // Both flags outlive the inner loop; an open frame never clears iEyeClosingPass, so
            // resetting the second timer cannot undo it.
            boolean iEyeOpeningPass = false;
            int continuousNoFaceNumber = 0;
            do {
                // check if test has completed
                if (testFinished || completed) break;

                // check if test has passed or was cancelled
                if (cancelled || (iEyeClosingPass && iEyeOpeningPass)) break;

                // take a picture
                byte[] buffer = captureFrame();
                int width = getFrameWidth();
                int height = getFrameHeight();
                DetectionResult detectionResult = new DetectionResult();
                int status = getEngine().checkFaceAvailability(buffer, width, height, isFirst, detectionResult);

                // Only status 1 starts the action; any status other than -2 or 1 warns "No face
                // detected" on every such frame, with no cap.
                if (status == -2) {
                    failTest();
                    break;
                } else if (status == 1) {
                    byte[] tempBuffer = captureFrame();
                    width = getFrameWidth();
                    height = getFrameHeight();
                    int facial_score = getEngine().checkSmile(tempBuffer, width, height);
                    // Other scores leave testFinished false, so the outer loop retries with new
                    // frames.
                    if (facial_score == 0) {
                        updateInstruction("Please close your eyes");
                        saveTestImage("eye_close_test.jpg", tempBuffer, width, height);
                        int continuousClosingNumber = 0;
                        int continuousOpeningNumber = 0;
                        int continuousToSmall = 0;
                        while ((!iEyeClosingPass || !iEyeOpeningPass) && !completed && !cancelled) {

                            tempBuffer = captureFrame();
                            int currentEyeStatus = getEngine().checkEyeAction(tempBuffer, getFrameWidth(), getFrameHeight());
                            Log.i("checkEyeClosing", "currentEyeStatus: " + Integer.toString(currentEyeStatus));
                            // A frame with a face ends the no-face run and its timer, so the 500
                            // ms limit covers only unbroken -360 readings.
                            if (currentEyeStatus != -360) {
                                stopElapsedTimer();
                                continuousNoFaceNumber = 0;
                            }
                            if (currentEyeStatus != -3) {
                                continuousToSmall = 0;
                            }
                            if (currentEyeStatus == -360) {
                                //Cannot detect the face
                                continuousNoFaceNumber = continuousNoFaceNumber + 1;
                                // Timing starts at the first -360 of the run, since
                                // startElapsedTimer ignores calls while running; hasElapsed is
                                // true after 5 ticks of 100 ms.
                                startElapsedTimer(500);
                                Log.i("checkEyeClosing", "continuousNoFaceNumber: " + Integer.toString(continuousNoFaceNumber));
                                if (continuousNoFaceNumber > 5) {
                                    updateInstruction("No face detected");
                                }
                                if (hasElapsed()) {
                                    stopElapsedTimer();
                                    // Set without failTest, so completed and cancelled stay false;
                                    // the result == -2 check below ends the outer loop.
                                    result = -2;
                                    break;
                                }
                            } else if (currentEyeStatus == -3) {
                                continuousToSmall = continuousToSmall + 1;
                                // With faceSizeRequired true, a small face only prompts and never
                                // fails here.
                                if (!faceSizeRequired && continuousToSmall >= 8) {
                                    failTest();
                                    iEyeClosingPass = false;
                                    break;
                                } else {
                                    updateInstruction("Face too small");
                                }

                                //Too small face
                            } else if (currentEyeStatus == -2) {
                                failTest();
                                iEyeClosingPass = false;
                                break;
                            } else {
                                if (currentEyeStatus == 0 || currentEyeStatus == 1) {
                                    // An open reading stops the second timer, zeroing its ticks,
                                    // and repeats the prompt on every such frame.
                                    if (currentEyeStatus == 1) {
                                        // update the continuous eye opening information and reset the continuous eye closing information
                                        stopSecondTimer();
                                        continuousOpeningNumber++;
                                        updateInstruction("Please close your eyes");

                                        continuousClosingNumber = 0;
                                    }
                                    if (currentEyeStatus == 0) {
                                        // update the continuous eye closing information and reset the continuous eye opening information
                                        ++continuousClosingNumber;
                                        continuousOpeningNumber = 0;
                                        // Ignored while running, so the 80 ms target counts from
                                        // the first closed frame of the run.
                                        startSecondTimer(80);
                                    }
                                }
                            }
                            Log.i(eyeClosingTag, "Eye continuous closed: " + continuousClosingNumber
                                    + ", Eye continuous opening: " + continuousOpeningNumber);

                            // Ticks start with no delay, so one tick gives 100 > 80; a closed
                            // frame latches the pass only if a tick has run by this check.
                            // Example: readings 0, 0, 1 with a tick before the second check latch
                            // the closed pass there and pass the test on the open frame.
                            if (isSecondTargetReached()) iEyeClosingPass = true;
                            if (iEyeClosingPass && continuousOpeningNumber > 0) {
                                iEyeOpeningPass = true;
                                passTest();
                                Log.i(eyeClosingTag, "Eye closing test passed");
                            }
                            Log.i(eyeClosingTag, "EyeClosingCount = " + Integer.toString(continuousClosingNumber));
                        }
                        // Ends the outer loop after the inner loop exits for any reason, so the
                        // test is not retried in this call.
                        testFinished = true;
                    }
                } else {
                    updateInstruction("No face detected");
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

        return result;
    }

    public void setEyeClosingThreshold(float threshold) {
        getEngine().setEyeblinkOverlapThreshold(threshold);
    }
}
