/*
 * Receives cancel requests and copies the shouldCancelThread flag into the authenticator; a
 * missing key reads as false.
 */
package com.dormenix.Authenticator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CancelHandler extends Handler {
    final LiveBodyAuthenticator owner;

    CancelHandler(LiveBodyAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        owner.cancelled = data.getBoolean("shouldCancelThread");
    }
}
