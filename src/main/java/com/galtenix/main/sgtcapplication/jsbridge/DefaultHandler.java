/*
 * Handler that ignores its data and answers any non-null callback with a fixed response string.
 */
package com.galtenix.main.sgtcapplication.jsbridge;

public class DefaultHandler implements BridgeHandler {

	String TAG = "DefaultHandler";

	@Override
	public void handler(String data, CallBackFunction function) {
		if(function != null){
			function.onCallBack("DefaultHandler response data");
		}
	}

}
