/*
 * Sends string data, optionally with a callback for the reply.
 */
package com.galtenix.main.sgtcapplication.jsbridge;

public interface WebViewJavascriptBridge {
    public void send(String data);

    public void send(String data, CallBackFunction responseCallback);

}
