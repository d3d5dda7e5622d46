/*
 * Reports an operation's outcome: a data string on success, otherwise an error message.
 */
package com.example.vkeysdk.Imp;

public interface CallBackListener {
    void OnSuccess(String data);
    void OnFailed(String errorMsg);
}
