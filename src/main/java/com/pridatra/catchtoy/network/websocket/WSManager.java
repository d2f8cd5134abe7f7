/*
 * Holds one process-wide WebSocket to the game server. connect opens it asynchronously to the
 * first server URL, and a fresh SocketListener tracks its status. On connect the listener replays
 * a pending room-entry message, and it hands text messages with code 0 to weakly held listeners on
 * the main thread. Errors and unplanned disconnects schedule reconnects that rotate through server
 * URLs. Every ping sent arms a pong-timeout check that can force a reconnect. send filters
 * repeated game controls by token, while sendUnchecked writes directly. getInstance must run
 * before any listener method, because it creates the listener list and the main handler.
 */
package com.pridatra.catchtoy.network.websocket;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketOpcode;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.ServerUrls;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.session.UserSession;
import com.pridatra.catchtoy.util.DeviceUtil;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WSManager {

    /**
     * Every send attempt sets this, even one dropped while closed, so onConnected can replay a
     * room message that never went out.
     */
    public static String lastSentMessage;
    public static final int CODE_OK = 0;
    public static final int CODE_ERROR = -1;
    private static final int FRAME_QUEUE_SIZE = 5;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int PONG_TIMEOUT = 10000;
    /**
     * Starts at 0 and is updated only by onPongFrame; the pong-timeout checker compares the
     * current time against it.
     */
    private static long lastPongTime;
    private static String CONNECT_SUCCESS_EVENT = "WbConnectSuc";
    private static String CONNECT_FAIL_EVENT = "WbConnectFail";
    private static String CONNECT_FAIL_SERIOUS_EVENT = "WbConnectFailSerious";
    private static Handler mainHandler;
    private static ArrayList<WeakReference<MessageListener>> listeners;
    private static WSManager instance;
    /**
     * Comma-joined tokens of go controls already sent, with no separator after the initial
     * "start". It only grows, and lookups are substring matches. Example: after tokens a1 and b2
     * it reads "starta1,b2,".
     */
    private static String sentTokens = "start";
    private WsStatus status;
    private SocketListener listener;
    private WebSocket socket;
    private String url;
    private final String logTag = getClass().getSimpleName();
    @SuppressWarnings("FieldCanBeLocal")
    private boolean manualClose = false;

    /**
     * These flags are never cleared, so each analytics event is reported at most once per process.
     */
    private boolean connectSuccessReported;
    private boolean connectFailReported;
    private boolean seriousFailReported;

    private WSManager() {
    }

    public enum WsStatus {
        CONNECT_SUCCESS, CONNECT_FAIL, CONNECTING
    }

    public interface MessageListener {
        void onResult(int code, String json);
    }

    /**
     * listeners and mainHandler are created together with the instance, and the handler is bound
     * to the application's main looper.
     */
    public static WSManager getInstance() {
        if (instance == null) {
            synchronized (WSManager.class) {
                if (instance == null) {
                    instance = new WSManager();
                    listeners = new ArrayList<>();
                    mainHandler = new Handler(AppContext.getContext().getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * Only a weak reference is stored, so a listener with no other strong reference may be dropped
     * silently. Adding the same listener twice keeps both entries.
     */
    public void addListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Cleared references are pruned as the walk passes them. The walk stops at the first entry
     * identical to mListener, so entries after it are left unpruned.
     */
    public void removeListener(MessageListener mListener) {
        synchronized (listeners) {
            Iterator<WeakReference<MessageListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<MessageListener> weakReference = iterator.next();
                if (weakReference == null) {
                    break;
                }
                if (weakReference.get() == null) {
                    iterator.remove();
                }
                if(weakReference.get() == mListener){
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Static so SocketListener can call it. Each live listener gets its own posted Runnable, so
     * onResult runs on the main thread in list order, after the lock is released.
     */
    public static void dispatchResult(final int code, final String json) {
        synchronized (listeners) {
            Iterator<WeakReference<MessageListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<MessageListener> weakReference = iterator.next();
                if (weakReference == null) {
                    break;
                }
                final MessageListener listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(code, json);
                            Logger.d("WSManager", json);
                        }
                    }
                });
            }
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    /**
     * When socket is null or isOpen() returns false, the order is dropped and an error event is logged
     * to Answers and MobclickAgent. Nothing is queued.
     */
    public void send(String order) {
        lastSentMessage = order;
        if (socket == null || !socket.isOpen()) {
            Logger.d(logTag, "SentError---->" + order);
            Answers.getInstance().logCustom(new CustomEvent("WebSocketError")
                            .putCustomAttribute("country", DeviceUtil.getCountry())
                            .putCustomAttribute("network", NetworkUtil.getNetworkType())
                            .putCustomAttribute("uid", UserSession.getInstance().getUserInfo().id)
            );
            Map<String, String> map = new HashMap<>();
            map.put("country", DeviceUtil.getCountry());
            map.put("network", NetworkUtil.getNetworkType());
            map.put("uid", UserSession.getInstance().getUserInfo().id);
            MobclickAgent.onEvent(AppContext.getContext(), "websocketError", map);
            return;
        }
        //过滤重复发送的游戏操作
        if (isDuplicateGo(order)) {
            Logger.d("Bug", "Ignored go---->" + order);
            return;
        }
        socket.sendText(order);
        lastSentMessage = order;
        Logger.d(logTag, "Sent---->" + order);
    }

    //不做重复操作过滤，直接发送
    public void sendUnchecked(String order) {
        lastSentMessage = order;
        if (socket == null || !socket.isOpen()) {
            Logger.d(logTag, "SentError---->" + order);
            Answers.getInstance().logCustom(new CustomEvent("WebSocketError")
                            .putCustomAttribute("country", DeviceUtil.getCountry())
                            .putCustomAttribute("network", NetworkUtil.getNetworkType())
                            .putCustomAttribute("uid", UserSession.getInstance().getUserInfo().id)
            );
            Map<String, String> map = new HashMap<>();
            map.put("country", DeviceUtil.getCountry());
            map.put("network", NetworkUtil.getNetworkType());
            map.put("uid", UserSession.getInstance().getUserInfo().id);
            MobclickAgent.onEvent(AppContext.getContext(), "websocketError", map);
            return;
        }
        socket.sendText(order);
        lastSentMessage = order;
        Logger.d(logTag, "Sent---->" + order);
    }

    /**
     * Assumes every order containing "control" parses as a ControlPack with data and a token. For
     * go and go2, an unseen token is recorded and false is returned; a seen token returns true.
     * Any other control is blocked only when its token was already recorded by a go. Example: go
     * with token t7 passes and stores t7, and a later control with t7 is dropped.
     */
    private boolean isDuplicateGo(String order) {
        boolean isDuplicateGo = false;
        // The match is on literal text, and the closing quote after go keeps the first test from
        // matching go2, so both tests are needed.
        if (order.contains("{\"control\":\"go\"") || order.contains("{\"control\":\"go2\"")) {
            if ((sentTokens.contains(new Gson().fromJson(order, ControlPack.class).getData().getToken()))) {
                Logger.d("Bug", "This go had sent----->" + order);
                return true;
            } else {
                sentTokens = sentTokens + new Gson().fromJson(order, ControlPack.class).getData().getToken() + ",";
                Logger.d("Bug", sentTokens);
            }
        } else if (order.contains("control")) {
            if (sentTokens.contains(new Gson().fromJson(order, ControlPack.class).getData().getToken())) {
                isDuplicateGo = true;
                Logger.d("Bug", "Game go sent----->" + order);
            }
        }
        return isDuplicateGo;
    }

    /**
     * Always starts from urls[0]. connectAsynchronously returns at once, and the outcome arrives
     * through the new SocketListener. The 3000 ms ping interval drives the pong-timeout checks.
     */
    public void connect() {
        manualClose = false;
        try {
            url = ServerUrls.urls[0];
            socket = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT).setFrameQueueSize(FRAME_QUEUE_SIZE).setMissingCloseFrameAllowed(true).addListener(listener = new SocketListener()).connectAsynchronously();
            setStatus(WsStatus.CONNECTING);
            socket.setPingInterval(3000L);
            Logger.i(logTag, "第一次连接");
        } catch (IOException e) {
            Logger.d(logTag, e.getMessage());
        }
    }

    private void setStatus(WsStatus wsStatus) {
        status = wsStatus;
    }

    private WsStatus getStatus() {
        return status;
    }

    /**
     * manualClose stops onDisconnected from scheduling a reconnect. connect and scheduleReconnect
     * clear it again.
     */
    public void disconnect() {
        manualClose = true;
        if (socket != null) {
            socket.disconnect();
        }
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance, and that thread must have one.
     */
    private Handler reconnectHandler = new Handler();
    private int reconnectCount = 0;
    private long reconnectInterval = 1000L;
    private long maxReconnectInterval = 60000L;

    /**
     * Acts only when a socket exists and isOpen() returns false. It is skipped while CONNECTING, so an
     * error followed by a disconnect queues only one attempt. The delay is always
     * reconnectInterval, 1000 ms.
     */
    public void scheduleReconnect() {
        manualClose = false;
        if (socket != null && !socket.isOpen()) {
            if (getStatus() == WsStatus.CONNECTING) {
                return;
            }
            reconnectCount += 1;
            setStatus(WsStatus.CONNECTING);
            long delay = reconnectInterval;
            // 每个地址连续尝试两次后换下一个
            url = ServerUrls.urls[reconnectCount % 8 / 2];
            Logger.i(logTag, "准备开始第" + reconnectCount + "次重连,重连间隔" + delay + " -- url" + url);
            // reconnectTask reads url when it runs, so it uses the address chosen here.
            reconnectHandler.postDelayed(reconnectTask, delay);
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    private Runnable pongTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            // Runs PONG_TIMEOUT ms after each ping. With no pong in the last 10000 ms, disconnect
            // sets manualClose, and scheduleReconnect then clears it and queues an attempt if the
            // socket already reports closed.
            if ((System.currentTimeMillis() - lastPongTime) > PONG_TIMEOUT) {
                Logger.d(logTag, "服务端超过" + PONG_TIMEOUT + "S未回复Pong,触发重连");
                disconnect();
                scheduleReconnect();
            }
        }
    };

    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.d(logTag, "重连地址" + url);
                // Status stays CONNECTING, set by scheduleReconnect, until the new listener
                // reports success or failure.
                socket = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT).setFrameQueueSize(FRAME_QUEUE_SIZE).setMissingCloseFrameAllowed(true).addListener(listener = new SocketListener()).connectAsynchronously();
                socket.setPingInterval(3000L);
            } catch (IOException e) {
                Logger.d(logTag, e.getMessage());
            }
        }
    };

    /**
     * Zeroing the count restarts the URL rotation at urls[0] and drops any reconnect that is still
     * queued.
     */
    private void resetReconnect() {
        reconnectCount = 0;
        reconnectHandler.removeCallbacks(reconnectTask);
    }

    @SuppressWarnings("unused")
    class SocketListener extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Logger.i(logTag, "连接成功");
            setStatus(WsStatus.CONNECT_SUCCESS);
            // Only a message containing the appClientRoom action is replayed. It goes through
            // send, so the duplicate-token filter still applies.
            if (!TextUtils.isEmpty(lastSentMessage) && lastSentMessage.contains("\"action\":\"appClientRoom\"")) {
                send(lastSentMessage);
            } else {
                Logger.d(logTag, "回到前台后不重发控制数据:" + (TextUtils.isEmpty(lastSentMessage) ? "null" : lastSentMessage));
            }
            // reconnectCount is read before resetReconnect zeroes it. Example: 0 reports "0", 3
            // reports "<10", 12 reports ">=10".
            if (!connectSuccessReported) {
                String reconnectTimes = "0";
                if (reconnectCount == 0) {
                    // ignore
                } else if (reconnectCount < 10) {
                    reconnectTimes = "<10";
                } else {
                    reconnectTimes = ">=10";
                }

                reportEvent(CONNECT_SUCCESS_EVENT, reconnectTimes, "");
                connectSuccessReported = true;
            }

            resetReconnect();
        }


        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            Logger.i(logTag, "连接错误" + exception.getError() + "_" + exception.getMessage());
            setStatus(WsStatus.CONNECT_FAIL);

            if (!connectFailReported) {
                reportEvent(CONNECT_FAIL_EVENT, "", exception.getError() + "_" + exception.getMessage());
                connectFailReported = true;
            }

            // Needs more than ten attempts, so it can fire from the eleventh failed attempt
            // onward.
            if (!seriousFailReported && reconnectCount > 10) {
                reportEvent(CONNECT_FAIL_SERIOUS_EVENT, "", exception.getError() + "_" + exception.getMessage());
                seriousFailReported = true;
            }

            // The CONNECTING check in scheduleReconnect keeps a later onDisconnected from queuing
            // a second attempt.
            scheduleReconnect();
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(text);
            JsonObject object = element.getAsJsonObject();
            // Expects every text frame to be a JSON object with a numeric code, otherwise parsing
            // throws inside the callback. Non-zero codes reach no listener and only show a toast.
            int code = object.get("code").getAsInt();
            if (code == 0) {
                dispatchResult(CODE_OK, text);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getContext(), R.string.network_exception_data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Logger.d(logTag, "onPingFrame");
            super.onPingFrame(websocket, frame);
        }

        @Override
        public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onFrameSent(websocket, frame);
            // 发出ping帧后开始检查pong超时
            if (frame.getOpcode() == WebSocketOpcode.PING) {
                // The checker is not cancelled when onPongFrame runs. It always fires and compares against
                // lastPongTime.
                reconnectHandler.postDelayed(pongTimeoutChecker, PONG_TIMEOUT);
            }
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
            lastPongTime = System.currentTimeMillis();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Logger.i(logTag, "断开连接");
            setStatus(WsStatus.CONNECT_FAIL);
            // manualClose is true after disconnect(), so a deliberate close does not reconnect.
            if (!manualClose) {
                scheduleReconnect();
            }
        }
    }

    /**
     * Sends the same attributes to both Answers and MobclickAgent. The failure reports pass an
     * empty reconnectTimes, so only the success event carries that attribute.
     */
    private void reportEvent(String eventName, String reconnectTimes, String msg) {
        CustomEvent builder = new CustomEvent(eventName);

        builder.putCustomAttribute("uid", UserSession.getInstance().getUserInfo().id);
        builder.putCustomAttribute("country", DeviceUtil.getCountry());
        builder.putCustomAttribute("network", NetworkUtil.getNetworkType());
        builder.putCustomAttribute("ws", url);
        builder.putCustomAttribute("msg", msg);

        if (!TextUtils.isEmpty(reconnectTimes)) {
            builder.putCustomAttribute("reconnectTimes", reconnectTimes);
        }

        Answers.getInstance().logCustom(builder);

        // 同时上报友盟
        Map<String, String> values = new HashMap<>();

        values.put("uid", UserSession.getInstance().getUserInfo().id);
        values.put("country", DeviceUtil.getCountry());
        values.put("network", NetworkUtil.getNetworkType());
        values.put("ws", url);
        values.put("msg", msg);

        if (!TextUtils.isEmpty(reconnectTimes)) {
            values.put("reconnectTimes", reconnectTimes);
        }

        MobclickAgent.onEvent(AppContext.getContext(), eventName, values);

    }
}
