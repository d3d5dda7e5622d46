/*
 * Copies each preview frame and its size from the message Bundle into the authenticator for the
 * checkers to read.
 */
package com.dormenix.Authenticator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PreviewFrameHandler extends Handler {
    final LiveBodyAuthenticator owner;

    PreviewFrameHandler(LiveBodyAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("onPreviewFrame2 ", "handleMessage_imageData2.length=" + owner.frameData.length);
        Bundle data = msg.getData();
        // Each message must carry "imageData2", "imageWidth" and "imageHeight".
        int length = data.getByteArray("imageData2").length;
        if (length != owner.frameData.length) {
            owner.frameData = new byte[length];
        }
        // Cloning keeps later changes to the sender's array out of frameData.
        owner.frameData = data.getByteArray("imageData2").clone();
        owner.frameWidth = data.getInt("imageWidth");
        owner.frameHeight = data.getInt("imageHeight");
    }
}
