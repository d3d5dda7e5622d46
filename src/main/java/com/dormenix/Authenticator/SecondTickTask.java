/*
 * Counts 100 ms ticks for a checker's second timer, read by isSecondTargetReached.
 */
package com.dormenix.Authenticator;

import java.util.TimerTask;

class SecondTickTask extends TimerTask {
    final AbstractActionChecker checker;

    SecondTickTask(AbstractActionChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.secondTicks++;
    }
}
