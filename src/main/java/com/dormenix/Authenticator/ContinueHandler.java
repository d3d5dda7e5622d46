/*
 * Receives continue signals and copies the shouldContinue flag into the authenticator; a missing
 * key reads as false.
 */
package com.dormenix.Authenticator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ContinueHandler extends Handler {
    final LiveBodyAuthenticator owner;

    ContinueHandler(LiveBodyAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        owner.shouldContinue = data.getBoolean("shouldContinue");
    }
}
