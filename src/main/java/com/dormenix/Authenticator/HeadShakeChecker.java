/*
 * Runs the head-shake liveness action. checkHeadShake polls frames until the engine finds a usable
 * face and checkHeadOrientation reads a frontal 0. It then reads the orientation of each new
 * frame. Readings of exactly 15 and -15 count as turns, each pair of opposite turns adds a pass,
 * and the test passes when passes reach TotalNumberOfPassedHeadShakingTests. A -2 status, about
 * half a second without a face or eight small-face frames ends it with -2, and countdown expiry
 * ends it with 0.
 */
package com.dormenix.Authenticator;

import android.util.Log;

import com.dormenix.FaceEngineLib.DetectionResult;

public class HeadShakeChecker extends AbstractActionChecker {

    private String headShakeTag = "CheckingHeadShake";
    /**
     * These counters are never reset here, so their caps of 3 apply across all calls on one
     * instance.
     */
    int noFaceWarnings;
    int headShakePrompts;
    int noFaceRetries;
    private boolean headShakePassed = false;

    HeadShakeChecker(LiveBodyAuthenticator authenticator) {
        super(authenticator);
    }

    /**
     * Loops to check head orientation data
     *
     * @return whether the head check has passed or failed
     */
    public int checkHeadShake(boolean isFirst, int WaitingTime) {

        Log.i(headShakeTag, "checkHeadOrientation ~ isTheFirst = " + Boolean.toString(isFirst)
                + " : WaitingTime = " + Integer.toString(WaitingTime));
        int maxNumberOfConsecutiveIgnoredImages = Integer.valueOf(getProperties().getProperty("NoFaceDetectionThreshold", Integer.toString(noFaceThreshold)));
        // Overrides headShakeMinPasses (4); Integer.valueOf throws NumberFormatException for a
        // non-integer value.
        int totalNumberOfPassedHeadShakingTests = Integer.valueOf(getProperties().getProperty("TotalNumberOfPassedHeadShakingTests", Integer.toString(headShakeMinPasses)));
        float minOverlapChangeAcrossTests = Float.valueOf(getProperties().getProperty("HeadShakingThreshold", Float.toString(headShakeThreshold)));

        // reset the head shake result
        headShakePassed = false;
        int returnVal = beginCountDown();

        if (returnVal == 1) {
            //continue, loop as needed
            boolean testFinished = false;
            int continuousNoFaceNumber = 0;
            do {
                // check if test has completed
                if (testFinished || completed) break;

                // check if test has passed or was cancelled
                if (cancelled || headShakePassed) break;

                // take a picture
                byte[] buffer = captureFrame();
                int width = getFrameWidth();
                int height = getFrameHeight();
                DetectionResult detectionResult = new DetectionResult();
                int status = getEngine().checkFaceAvailability(buffer, width, height, isFirst, detectionResult);

                // -3 is only logged; like any status other than -2 or 1, it leads to another
                // frame.
                if (status == -3)
                    Log.i("Head checking", "Head out of frame1");
                if (status == -2) {
                    failTest();
                    headShakePassed = false;
                    break;
                } else if (status == 1) {
                    // check the head shake angle
                    byte[] tempBuffer = captureFrame();
                    width = getFrameWidth();
                    height = getFrameHeight();
                    // The cast truncates, so any reading strictly between -1 and 1 counts as
                    // frontal.
                    int currentTurningHeadDegree = (int) getEngine().checkHeadOrientation(tempBuffer, width, height);
                    if (currentTurningHeadDegree == 0) {
                        // found the head frontal pose photo
                        updateInstruction("Please shake your head");
                        saveTestImage("head_shake_test.jpg", tempBuffer, width, height);
                        int continuousToSmall = 0;
                        int positiveTurnCount = 0;
                        int negativeTurnCount = 0;
                        int iNumOfPass = 0;

                        while (!headShakePassed && !completed && !cancelled) {
                            tempBuffer = captureFrame();
                            float currentHeadAngle = getEngine().checkHeadOrientation(tempBuffer, getFrameWidth(), getFrameHeight());

                            Log.i(headShakeTag, "currentHeadAngle: " + currentHeadAngle);

                            // A frame with a face ends the no-face run and its timer, so the 500
                            // ms limit covers only unbroken -360 readings.
                            if (currentHeadAngle != -360.0F) {
                                stopElapsedTimer();
                                continuousNoFaceNumber = 0;
                            }
                            if (currentHeadAngle != -3.0F) {
                                continuousToSmall = 0;
                            }

                            if (currentHeadAngle == -360.0F) {
                                //Cannot detect the face
                                continuousNoFaceNumber = continuousNoFaceNumber + 1;
                                // Timing starts at the first -360 of the run, since
                                // startElapsedTimer ignores calls while running; hasElapsed is
                                // true after 5 ticks of 100 ms.
                                startElapsedTimer(500);
                                Log.i(headShakeTag, "continuousNoFaceNumber: " + Integer.toString(continuousNoFaceNumber));
                                if (continuousNoFaceNumber > 5) {
                                    if (noFaceWarnings < maxNoFaceWarnings) {
                                        updateInstruction("No face detected");
                                        noFaceWarnings++;
                                    }
                                }
                                if (hasElapsed()) {
                                    stopElapsedTimer();
                                    result = -2;
                                    break;
                                }
                            } else if (currentHeadAngle == -3.0F) {
                                continuousToSmall = continuousToSmall + 1;
                                if (!faceSizeRequired && continuousToSmall >= 8) {
                                    // This exit and the no-face exit both set result without
                                    // failTest, so completed and cancelled stay false and the
                                    // result check after the inner loop ends the outer loop. With
                                    // faceSizeRequired true, a small face never fails here.
                                    result = -2;
                                    break;
                                } else {
                                    updateInstruction("Face too small");
                                }

                            } else {
                                // Any reading but ±360 and -3 prompts, at most three times per
                                // instance.
                                if (currentHeadAngle != 360.0F) {
                                    if (currentHeadAngle != -360.0F) {
                                        if (headShakePrompts < maxActionPrompts) {
                                            updateInstruction("Please shake your head");
                                            headShakePrompts++;
                                        }
                                    }
                                }
                            }

                            // Exact float equality: only readings of exactly 15.0 or -15.0 count
                            // as turns.
                            if (currentHeadAngle == 15.0F) {
                                positiveTurnCount++;
                            } else if (currentHeadAngle == -15.0F) {
                                negativeTurnCount++;
                            }

                            // one pass needs a turn to each side
                            if (positiveTurnCount > 0 && negativeTurnCount > 0) {
                                // Zeroing both counts after each pass drops extra turns to one
                                // side. Example: 15, 15, -15 gives one pass, and with the default
                                // of 4, four such opposite-side pairs are needed.
                                iNumOfPass++;
                                positiveTurnCount = 0;
                                negativeTurnCount = 0;
                            }

                            Log.i(headShakeTag, "iNumOfPass=" + iNumOfPass);
                            Log.i(headShakeTag, "totalNumberOfPassedHeadShakingTests = "
                                    + totalNumberOfPassedHeadShakingTests);
                            if (iNumOfPass >= totalNumberOfPassedHeadShakingTests) {
                                headShakePassed = true;
                                passTest();
                                Log.i(headShakeTag, "Head shaking test passed");
                            }
                        }
                        // A -2 from the inner loop ends the call; otherwise testFinished ends the
                        // outer loop, so the inner loop runs at most once per call.
                        if (result == -2) break;
                        testFinished = true;
                    } else if (noFaceRetries < maxNoFaceWarnings) {
                        updateInstruction("No face detected");
                        noFaceRetries++;
                    }
                }
            }
            while (true);
        }
        else if (returnVal == -2) result = -2;
        else result = -100;


        // Runs on every exit; cancelling the countdown here also stops it after the no-face and
        // small-face exits, which do not cancel it.
        stopSecondTimer();

        // stop the count down timer
        stopCountDown();

        // 1 after passTest, -2 after failTest or either inner-loop exit, 0 when the countdown
        // expired first.
        return result;
    }

    public void setHeadShakeThreshold(float threshold) {
        getEngine().setHeadshakeOverlapThreshold(threshold);
    }

}
