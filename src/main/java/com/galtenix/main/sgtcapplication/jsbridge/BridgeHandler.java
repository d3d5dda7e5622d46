/*
 * Handles incoming data and answers through the given callback function.
 */
package com.galtenix.main.sgtcapplication.jsbridge;

public interface BridgeHandler {

	public void handler(String data, CallBackFunction function);

}
