/*
 * Receives the string reply to a bridge message or handler call.
 */
package com.galtenix.main.sgtcapplication.jsbridge;

public interface CallBackFunction {

	public void onCallBack(String data);

}
