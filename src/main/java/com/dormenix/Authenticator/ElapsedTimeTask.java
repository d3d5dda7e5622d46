/*
 * Counts 100 ms ticks for a checker's elapsed timer; hasElapsed compares ticks times 100 with its
 * target.
 */
package com.dormenix.Authenticator;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
    final AbstractActionChecker checker;

    ElapsedTimeTask(AbstractActionChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.elapsedTicks++;
    }



}
