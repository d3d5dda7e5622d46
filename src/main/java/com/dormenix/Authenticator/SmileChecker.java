/*
 * Runs the smile liveness step. Once beginCountDown returns 1, an outer loop captures frames until
 * checkFaceAvailability reports a face and a fresh frame's checkSmile score is 0 or 3. An inner
 * loop then scores frames until isSecondTargetReached reports true on a frame scored 1, or a -2
 * score, a face-size limit or a no-face timeout ends it. Unlike the other checks, the no-face hint
 * threshold comes from configuration. The method ends by stopping the second timer and calling
 * abort before returning the inherited result.
 */
package com.dormenix.Authenticator;

import android.util.Log;

import com.dormenix.FaceEngineLib.DetectionResult;

public class SmileChecker extends AbstractActionChecker {
    private String smileTag = "CheckingSmile";
    /**
     * Reset at the start of each call. The hint counters below are fields that are never reset, so
     * their caps span calls on one instance.
     */
    boolean testPassed = false;
    int noFaceHintCount;
    int smileHintCount;
    int faceMissingHintCount;

    SmileChecker(LiveBodyAuthenticator authenticator){
        super(authenticator);
    }

    public int checkSmiling(boolean isTheFirst, int waitingTime) {
        final int ACCUMULATED_DURATION = 80;
        Log.i(smileTag, "checkSmiling ~ isTheFirst =" + Boolean.toString(isTheFirst) + " : WaitingTime = " + Integer.toString(waitingTime));

        int i = 0;
        // Keeps the "do not smile" prompt to once per call.
        boolean hasPrompted = false;
        int continuousNoFaceNumber = 0;

        int state = 0;

        // Consecutive no-face frames needed before the hint, taken from NoFaceDetectionThreshold
        // with noFaceThreshold as the default. A non-integer property value makes Integer.valueOf
        // throw NumberFormatException.
        int noFaceDetectionThreshold = Integer.valueOf(getProperties().getProperty("NoFaceDetectionThreshold", Integer.toString(noFaceThreshold)));

        testPassed = false;

        // State 1 starts capture; state -2 maps to result -2 and any other state to -100.
        state = beginCountDown();
        if(state == 1) {
            while (i == 0 && !completed && !cancelled && !testPassed) {
                byte[] imageData = captureFrame();
                DetectionResult detectionResult = new DetectionResult();

                Log.i("Smiling...", " begin checkFaceAvalability");
                int facialScore = getEngine().checkFaceAvailability(imageData, getFrameWidth(), getFrameHeight(), isTheFirst, detectionResult);
                Log.i("Smiling...", " finish checkFaceAvalability facial_score=" + facialScore);

                // Gate score -2 fails the step at once; scores other than 1 and -2 give a capped
                // no-face hint and the gate runs again.
                if(facialScore == -2){
                    failTest();
                    testPassed = false;
                    break;
                }

                if (facialScore == 1) {
                    byte[] taskImageData = captureFrame();
                    int w = getFrameWidth();
                    int h1 = getFrameHeight();

                    // The baseline comes from a new capture. A score of 0 or 3 starts the inner
                    // loop, -3 is logged and answered with an uncapped no-face hint, and any other
                    // value gives the one-time "do not smile" prompt.
                    int smilingScore = getEngine().checkSmile(taskImageData, w, h1);
                    Log.i(smileTag, "Facial score 1: = " + Integer.toString(smilingScore));

                    if (smilingScore == -3) {
                        Log.i("Head checking", "Head out of frame1");
                    }

                    if (smilingScore == 0 || smilingScore == 3) {
                        updateInstruction("Please smile");

                        saveTestImage("smile_test.jpg", taskImageData, w, h1);

                        Log.i(smileTag, "Facial score 2: = " + smilingScore);

                        int numberOfCurrentFail = 0;
                        while (!testPassed && !completed && !cancelled) {
                            imageData = captureFrame();

                            smilingScore = getEngine().checkSmile(imageData, getFrameWidth(), getFrameHeight());
                            Log.i(smileTag, "smilingStatus = " + smilingScore);

                            // -360 means no face was found in the frame
                            if (smilingScore != -360) {
                                stopElapsedTimer();
                                continuousNoFaceNumber = 0;
                            }
                            Log.i("Headchecking", "smilingStatus="+Integer.toString(smilingScore));

                            // numberOfCurrentFail counts only unbroken runs of -3 scores.
                            if (smilingScore != -3)
                                numberOfCurrentFail = 0;

                            if (smilingScore == -3) {
                                // Without faceSizeRequired, eight -3 frames in a row end the step
                                // with result -2. With it the hint repeats with no limit.
                                if (!faceSizeRequired) {

                                    ++numberOfCurrentFail;
                                    if (numberOfCurrentFail >= 8) {
                                        result = -2;
                                        break;
                                    }
                                    updateInstruction("Face too small");

                                }else{
                                    ++numberOfCurrentFail;
                                    updateInstruction("Face too small");
                                }
                            } else {
                                // A -2 inside the inner loop fails the step just as it does at the
                                // gate.
                                if (smilingScore == -2) {
                                    failTest();
                                    testPassed = false;
                                    break;
                                }
                                else {
                                    if(smilingScore != -360){
                                        if (smileHintCount < maxActionPrompts) {
                                            updateInstruction("Please smile");
                                            ++smileHintCount;
                                        }
                                    }
                                    else{
                                        // Any frame not scored -360 stops the elapsed timer and
                                        // clears this count. With the threshold at, for example,
                                        // 5, the hint appears on the sixth missing frame in a row.
                                        ++continuousNoFaceNumber;
                                        startElapsedTimer(500);
                                        Log.i("checkSmiling", "continuousNoFaceNumber: " + Integer.toString(continuousNoFaceNumber));

                                        if(continuousNoFaceNumber > noFaceDetectionThreshold && noFaceHintCount < maxNoFaceWarnings){
                                            updateInstruction("No face detected");
                                            ++noFaceHintCount;
                                        }

                                        if(hasElapsed()){
                                            stopElapsedTimer();
                                            result = -2;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Any score other than 1 stops the timer and skips the target check
                            // through continue, so a pass can only be recognised on a frame scored
                            // 1.
                            if (smilingScore == 1) {
                                startSecondTimer(ACCUMULATED_DURATION);
                            } else {
                                stopSecondTimer();
                                continue;
                            }

                            if(isSecondTargetReached()){
                                passTest();
                                testPassed = true;
                                Log.i(smileTag, "Smiling test passed");
                                break;
                            }
                        }
                        // Checked before i is set, so a limit failure leaves the outer loop
                        // instead of falling through.
                        if(result == -2)
                            break;
                        i = 1;
                    }
                    else if(smilingScore != -3){
                        if(!hasPrompted){
                            updateInstruction("Please do not smile");
                            hasPrompted = true;
                        }
                    }
                    else{
                        updateInstruction("No face detected");
                    }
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
        // Stops the second timer and then calls abort, where the other checks call stopCountDown;
        // this runs on every exit path.
        stopSecondTimer();
        abort();
        return result;
    }

    @Override
    public void setActionThreshold(float val) {
        // Uses the engine's smile overlap threshold setter, the same one MouthOpenChecker calls.
        getEngine().setSmileOverlapThreshold(val);
    }
}
