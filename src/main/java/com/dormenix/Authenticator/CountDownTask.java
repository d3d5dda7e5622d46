/*
 * Drives a checker's countdown: each tick posts the count and decrements it; once the count leaves
 * its range or the run has ended, it stops the timer, posts "off" and calls onMainTimerFired.
 */
package com.dormenix.Authenticator;

import android.util.Log;

import java.util.TimerTask;

class CountDownTask extends TimerTask {
    final AbstractActionChecker checker;

    CountDownTask(AbstractActionChecker actionChecker) {
        this.checker = actionChecker;
    }

    @Override
    public void run() {
        // With countDownStart 10, ticks post 10 down to 0; the twelfth tick, about 12 s in, sees
        // -1 and times the run out.
        if (checker.countDown >= 0 && checker.countDown <= checker.countDownStart && !checker.completed && !checker.cancelled) {
            Log.d(checker.logTag, "run: currentCounter = " + checker.countDown);
            checker.authenticator.postResult("CountDown", Integer.toString(checker.countDown));
            checker.countDown--;
        } else {
            checker.countDownTimer.cancel();
            checker.countDownTimer.purge();
            checker.countDown = checker.countDownStart;
            checker.authenticator.postResult("CountDown", "off");
            checker.onMainTimerFired();
        }
    }
}
