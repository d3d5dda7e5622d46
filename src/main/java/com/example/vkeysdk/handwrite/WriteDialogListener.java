/*
 * Receives the pad dialog's result: drawn data on confirm, or a cancellation.
 */
package com.example.vkeysdk.handwrite;

public interface WriteDialogListener {
    void onPaintDone(Object data);
    void onCancle();
}
