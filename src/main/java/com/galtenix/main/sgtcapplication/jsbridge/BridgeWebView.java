package com.galtenix.main.sgtcapplication.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView that exchanges handler calls with the page's WebViewJavascriptBridge.js over the yy:// message queue.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * Prefix of URLs the page loads to signal native code; BridgeWebViewClient intercepts any URL
     * that starts with it.
     */
    static final String SCHEME = "yy://";
    /**
     * Prefix of the signal that carries the page's queued messages; the rest of the URL is a
     * URL-encoded JSON array read by handlerReturnData.
     */
    static final String RETURN_DATA = SCHEME + "return/_fetchQueue/";
    static final String JS_FILE = "WebViewJavascriptBridge.js";

    /**
     * Handlers by name; registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Pending replies keyed by the callbackId sent out; an entry is removed when its response
     * arrives, so each callback runs at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler;
    /**
     * Non-null until the first flush, and while it is non-null every outgoing message waits here.
     * It is set to null once and never restored, so later messages are dispatched immediately.
     */
    private List<JSONObject> startupMessages = new ArrayList<JSONObject>();
    /**
     * Pre-incremented, so the first id is JAVA_CB_1.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * responseCallback may be null when no reply is wanted.
     */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        doSend(handlerName, data, responseCallback);
    }

    @Override
    public void send(String data) {
        // Sent with a null handlerName and no callback, so no reply is tracked.
        doSend(null, data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /**
     * Builds handlerName, data and an optional callbackId; a null handlerName or data leaves that
     * key out, since JSONObject.put with null removes the key. Synchronized so the id counter and
     * the callback map entry stay paired with the queued message.
     */
    private synchronized void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName).put("data", data);
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number, and neither occurs here, so the
            // checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    private synchronized void queueMessage(JSONObject message) {
        // Buffers the message before the bridge script is ready and sends it straight away
        // afterwards.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * Called by the client after each page load; only the first call sends anything, in queue
     * order. The list is nulled before dispatching, so messages queued during the loop go out
     * directly.
     */
    synchronized void flushStartupMessages() {
        if (startupMessages != null) {
            List<JSONObject> messages = startupMessages;
            startupMessages = null;
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    private void dispatchMessage(JSONObject message) {
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025");
        runJs("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');");
    }

    /**
     * The page's answer is expected as a RETURN_DATA navigation, which reaches handlerReturnData.
     */
    void flushMessageQueue() {
        runJs("javascript:WebViewJavascriptBridge._fetchQueue();");
    }

    void handlerReturnData(String url) {
        try {
            // Strips the prefix and URL-decodes the rest as UTF-8 into a JSON array, then handles
            // each element in order.
            JSONArray messages = new JSONArray(URLDecoder.decode(url.substring(RETURN_DATA.length()), "UTF-8"));
            for (int i = 0; i < messages.length(); i++) {
                handleMessageFromJs(messages.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch cannot occur in practice.
            throw new IllegalStateException(e);
        }
    }

    private void handleMessageFromJs(JSONObject message) {
        // A message with a responseId is the page's reply to an earlier Java call.
        String responseId = text(message, "responseId");
        if (responseId != null) {
            // remove makes a duplicate or unknown responseId a no-op.
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(text(message, "responseData"));
            }
            return;
        }
        // Otherwise the message is a call from the page, and its reply goes back through
        // responseFunction.
        final String callbackId = text(message, "callbackId");
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Without a callbackId the page wants no reply, and the data is discarded.
                if (callbackId != null) {
                    try {
                        // Replies use the same queue, so before the startup flush they wait like
                        // any other message.
                        queueMessage(new JSONObject().put("responseId", callbackId).put("responseData", data));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
        String handlerName = text(message, "handlerName");
        // A missing or empty handlerName goes to defaultHandler; an unknown name finds nothing,
        // and the call is dropped without any reply.
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
        if (handler != null) {
            handler.handler(text(message, "data"), responseFunction);
        }
    }

    private static String text(JSONObject message, String key) {
        // An absent key or a JSON null yields Java null; other values come back in string form,
        // e.g. the number 5 becomes "5".
        return message.isNull(key) ? null : message.optString(key);
    }

    private void runJs(final String js) {
        // loadUrl has to run on the UI thread; from any other thread the call is posted to the
        // view's queue and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }
}
