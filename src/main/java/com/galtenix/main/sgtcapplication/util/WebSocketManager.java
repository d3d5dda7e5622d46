/*
 * Keeps a single process-wide manager for up to three socket.io client connections: a main one, a
 * simulation one and a time-limit one. Each init method builds a query URL from WsManagerInfo,
 * passes it through ServerSetting.url, registers the shared Emitter callbacks on its socket and
 * connects. Every callback forwards its event to one shared SocketStateListener field, so
 * whichever listener was passed last receives events from every open socket. disConnect clears
 * that listener, unregisters the callbacks, disconnects each open socket and nulls its field.
 */
package com.galtenix.main.sgtcapplication.util;

import com.orange.common.Log;
import com.galtenix.main.sgtcapplication.model.WsManagerInfo;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class WebSocketManager {

    /**
     * Each method receives the raw arguments of one socket.io event, and the init methods choose
     * the mapping. For example, onConnectMessageListener receives "ALL" from the main socket and
     * "TIMELIMIT" from the time-limit socket.
     */
    public interface SocketStateListener {
        void onConnectListener(Object... args);

        void onConnectMessageListener(Object... args);

        void onConnectErrorListener(Object... args);

        void onDisconnectListener(Object... args);

        void onConnectMyDealListener(Object... args);

        void onConnectActivityLinstener(Object... args);

        void onConnectSimulaMessageListener(Object... args);

        void onConnectMyCollectLinstener(Object... args);

        void onConnectOpenLister(Object... args);
    }

    private static WebSocketManager mInstance;
    /**
     * Each of the three socket fields is null until its own init method runs, and disConnect sets
     * it back to null.
     */
    private Socket mSocket;
    private Socket mSimulation;
    private Socket mTimeLimit;
    /**
     * Shared by all three sockets. Each init call overwrites it, and disConnect sets it to null.
     */
    private SocketStateListener mSocketStateListener;

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static WebSocketManager getInstance() {
        if (mInstance == null) {
            synchronized (WebSocketManager.class) {
                if (mInstance == null) {
                    mInstance = new WebSocketManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Every callback below reads the listener once and checks it for null. Events that arrive
     * after disConnect() cleared it are silently dropped.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Copying the field into a local means a disConnect that nulls it between the check
            // and the call cannot cause a NullPointerException here.
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectListener(args);
            }
        }
    };
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onDisconnectListener(args);
            }
        }
    };
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectErrorListener(args);
            }
        }
    };

    private Emitter.Listener onConnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectMessageListener(args);
            }
        }
    };

    /**
     * Bound only to "ALL" on the simulation socket, so the listener can tell simulation broadcasts
     * apart from main-socket "ALL" events, which go to onConnectMessageListener.
     */
    private Emitter.Listener onConnectSimulaMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectSimulaMessageListener(args);
            }
        }
    };
    private Emitter.Listener onMyDealConnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectMyDealListener(args);
            }
        }
    };
    private Emitter.Listener onActivityConnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectActivityLinstener(args);
            }
        }
    };

    private Emitter.Listener onConnectMyCollectLinstener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectMyCollectLinstener(args);
            }
        }
    };
    private Emitter.Listener onConnectOpenListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketStateListener listener = mSocketStateListener;
            if (listener != null) {
                listener.onConnectOpenLister(args);
            }
        }
    };

    public void initConnect(WsManagerInfo wsManagerInfo, SocketStateListener socketStateListener) {
        // Returns without any change if either argument is null. The previous listener and sockets
        // stay as they were.
        if (socketStateListener == null || wsManagerInfo == null) {
            return;
        }
        // Set before the socket is created so the connect event of the new socket has a listener
        // to reach.
        mSocketStateListener = socketStateListener;
        try {
            IO.Options opts = new IO.Options();
            // Allows up to 5 reconnection attempts. The first retry waits 5000 ms, and later
            // retries back off but never wait more than 30000 ms.
            opts.reconnection = true;
            opts.reconnectionAttempts = 5;
            opts.reconnectionDelay = 5000;
            opts.reconnectionDelayMax = 30000;
            // Getter values are appended as they are, and a null value becomes the text null. For
            // example, activityCode A1 yields "...?activityCode=A1&cusCode=...".
            StringBuilder urlBuilder =  new StringBuilder()
                    .append("https://socket-server.example?activityCode=").append(wsManagerInfo.getActivityCode()).append("&cusCode=")
                    .append(wsManagerInfo.getCusCode()).append("&userCode=").append(wsManagerInfo.getUserCode())
                    .append("&channelCode=").append(wsManagerInfo.getChannelCode());
            // IO.socket throws URISyntaxException if the resulting string is not a valid URI. That
            // exception is caught below.
            mSocket = IO.socket(ServerSetting.url(urlBuilder.toString()), opts);
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            // A connect timeout shares the error callback, so the listener sees both cases through
            // onConnectErrorListener.
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.on("ALL", onConnectMessage);
            mSocket.on("MYDEAL", onMyDealConnectMessage);
            mSocket.on("ACTIVITY", onActivityConnectMessage);
            mSocket.on("MYCOLLECT", onConnectMyCollectLinstener);
            mSocket.on("OPEN", onConnectOpenListener);
            // All handlers are registered before connect so that the first connect event is not
            // missed.
            mSocket.connect();
        } catch (URISyntaxException e) {
            // On failure, only the stack trace is printed. The listener has already been replaced,
            // mSocket keeps its earlier value and no callback fires.
            e.printStackTrace();
        }
    }
    /**
     * Works like initConnect, but adds type=TIMELIMIT and objectCode to the query. It routes the
     * "TIMELIMIT" event to onConnectMessageListener and does not register MYCOLLECT or OPEN.
     */
    public void initTimeLimitConnect(WsManagerInfo wsManagerInfo,String objectCode, SocketStateListener socketStateListener) {
        if (socketStateListener == null || wsManagerInfo == null) {
            return;
        }
        mSocketStateListener = socketStateListener;
        try {
            IO.Options opts = new IO.Options();
            opts.reconnection = true;
            opts.reconnectionAttempts = 5;
            opts.reconnectionDelay = 5000;
            opts.reconnectionDelayMax = 30000;
            StringBuilder urlBuilder =  new StringBuilder()
                    .append("https://socket-server.example?activityCode=").append(wsManagerInfo.getActivityCode()).append("&cusCode=")
                    .append(wsManagerInfo.getCusCode()).append("&userCode=").append(wsManagerInfo.getUserCode())
                    .append("&channelCode=").append(wsManagerInfo.getChannelCode()).append("&type=")
                    .append("TIMELIMIT").append("&objectCode=").append(objectCode);
            mTimeLimit = IO.socket(ServerSetting.url(urlBuilder.toString()), opts);
            mTimeLimit.on(Socket.EVENT_CONNECT, onConnect);
            mTimeLimit.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mTimeLimit.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mTimeLimit.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mTimeLimit.on("TIMELIMIT", onConnectMessage);
            mTimeLimit.on("MYDEAL", onMyDealConnectMessage);
            mTimeLimit.on("ACTIVITY", onActivityConnectMessage);
            mTimeLimit.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like initConnect but connects at a different server path, and its "ALL" event goes to
     * onConnectSimulaMessageListener instead of onConnectMessageListener.
     */
    public void initConnectSimulation(WsManagerInfo wsManagerInfo, SocketStateListener socketStateListener) {
        if (socketStateListener == null || wsManagerInfo == null) {
            return;
        }
        mSocketStateListener = socketStateListener;
        try {
            IO.Options opts = new IO.Options();
            opts.reconnection = true;
            opts.reconnectionAttempts = 5;
            opts.reconnectionDelay = 5000;
            opts.reconnectionDelayMax = 30000;
            // Replaces the default socket.io endpoint path on the server with "/sgtc". The host
            // and query come from the URL below.
            opts.path = "/sgtc";
            StringBuilder urlBuilder =  new StringBuilder()
                    .append("https://socket-server.example?activityCode=").append(wsManagerInfo.getActivityCode()).append("&cusCode=")
                    .append(wsManagerInfo.getCusCode()).append("&userCode=").append(wsManagerInfo.getUserCode())
                    .append("&channelCode=").append(wsManagerInfo.getChannelCode());
            mSimulation = IO.socket(ServerSetting.url(urlBuilder.toString()), opts);
            mSimulation.on(Socket.EVENT_CONNECT, onConnect);
            mSimulation.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSimulation.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSimulation.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSimulation.on("ALL", onConnectSimulaMessage);
            mSimulation.on("MYDEAL", onMyDealConnectMessage);
            mSimulation.on("ACTIVITY", onActivityConnectMessage);
            mSimulation.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called at any time. Sockets that were never created are skipped, and a second call
     * finds all fields null and does nothing besides clearing the listener again.
     */
    public void disConnect() {
        // Cleared first, so any event still delivered while the sockets are torn down finds no
        // listener and is dropped.
        mSocketStateListener = null;
        if (mSocket != null) {
            Log.d("tran", "=============>>>>>>>正式socket断开");
            // Each off call removes the exact callback instance that the init methods registered
            // for that event name.
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off("ALL", onConnectMessage);
            mSocket.off("TIMELIMIT", onConnectMessage);
            mSocket.off("MYDEAL", onMyDealConnectMessage);
            mSocket.off("ACTIVITY", onActivityConnectMessage);
            mSocket.off("MYCOLLECT", onConnectMyCollectLinstener);
            mSocket.off("OPEN", onConnectOpenListener);
            mSocket.disconnect();
            // Nulling the field lets a later initConnect create a fresh socket and lets a repeated
            // disConnect skip this block.
            mSocket = null;
        }
        if (mSimulation != null) {
            mSimulation.off(Socket.EVENT_CONNECT, onConnect);
            mSimulation.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSimulation.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSimulation.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSimulation.off("ALL", onConnectSimulaMessage);
            mSimulation.off("TIMELIMIT", onConnectMessage);
            mSimulation.off("MYDEAL", onMyDealConnectMessage);
            mSimulation.off("ACTIVITY", onActivityConnectMessage);
            mSimulation.disconnect();
            mSimulation = null;
        }
        if (mTimeLimit != null) {
            mTimeLimit.off(Socket.EVENT_CONNECT, onConnect);
            mTimeLimit.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mTimeLimit.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mTimeLimit.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            // The time-limit socket registered "TIMELIMIT" with onConnectMessage, and the next
            // line removes that pairing.
            mTimeLimit.off("ALL", onConnectSimulaMessage);
            mTimeLimit.off("TIMELIMIT", onConnectMessage);
            mTimeLimit.off("MYDEAL", onMyDealConnectMessage);
            mTimeLimit.off("ACTIVITY", onActivityConnectMessage);
            mTimeLimit.disconnect();
            mTimeLimit = null;
        }
    }
}
