/*
 * Runs an MQTT-based instant messaging client. login stores the connect options and per-user topic
 * names, builds a Paho client and connects on a background thread. On the first connect the client
 * subscribes to six topics and publishes a connect request; the server's reply on the connected
 * topic is what raises onConnectSuccess. Outgoing chat messages go through publishMessage, which
 * parks a callback under the message id until a send-ack or a 1500 ms timeout settles it on the
 * main-thread handler. Incoming messages are acked back to the server and handed to every
 * registered MsgListener.
 */
package cn.org.bjca.trust.android.lib.im.im.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.enums.CmdType;
import app.enums.MsgType;
import app.info.AppInfo;
import app.message.BaseMessage;
import app.packet.AckPacket;
import app.packet.ConnectPacket;
import app.net.RetrofitClient;
import app.session.SessionStore;

import cn.org.bjca.trust.android.lib.im.common.DeviceHelper;
import cn.org.bjca.trust.android.lib.im.common.json.Json;
import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;
import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXTextMessage;
import cn.org.bjca.trust.android.lib.im.kit.IMInterface;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKCallback;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKListener;
import cn.org.bjca.trust.android.lib.im.kit.MsgListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class ImManager implements IMInterface {
    private final String tag = "ImManager";
    private MqttClient mqttClient;
    private MqttConnectOptions connectOptions;
    private IMSDKListener statusListener;

    /**
     * Copy-on-write because the main-thread handler and the MQTT callback thread iterate it while
     * callers may add or remove listeners.
     */
    private final List<MsgListener> msgListeners = new CopyOnWriteArrayList<>();

    /**
     * Keyed by message id, holds entries only for SEND publishes, and each entry is removed by
     * whichever comes first, the ack or the timeout; a late second event finds nothing and does
     * nothing.
     */
    private final Map<String, IMSDKCallback> pendingCallbacks = new HashMap<>();

    private String sendAckTopic;//订阅消息发送应答
    private String pangTopic;//订阅心跳包
    private String connectedTopic;//订阅连接通知
    private String resultTopic;//订阅 结果通知
    private String sendTopic;//订阅消息发送
    private String systemTopic;//订阅系统消息通知

    /**
     * Set to 1 by connect, 0 by connectComplete and -1 by connectionLost, a failed connect or
     * logout; publishMessage refuses to send while it is 1.
     */
    private int connectState = -1;//连接状态（0：已连接、1：正在连接、-1：未连接）

    /**
     * Every topic is app id, "/", the command type, then user id, with no separator before the
     * user id; it must run before subscribing, and messageArrived routes by exact string match
     * against these fields.
     */
    private void initTopics() {
        sendAckTopic = SessionStore.getAppId() + "/" + CmdType.SEND_ACK + SessionStore.getUserId();
        connectedTopic = SessionStore.getAppId() + "/" + CmdType.CONNECTED + SessionStore.getUserId();
        sendTopic = SessionStore.getAppId() + "/" + CmdType.SEND + SessionStore.getUserId();
        pangTopic = SessionStore.getAppId() + "/" + CmdType.PANG + SessionStore.getUserId();
        resultTopic = SessionStore.getAppId() + "/" + CmdType.RESULT + SessionStore.getUserId();
        systemTopic = SessionStore.getAppId() + "/" + CmdType.SYSTEM + SessionStore.getUserId();
    }

    /**
     * Bound to the main looper, so send results reach callbacks and status listeners on the UI
     * thread; what 10001 carries a message id for a timeout, 10002 carries a parsed AckPacket.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    // A timeout only acts if the entry is still pending, so a message acked within
                    // 1500 ms is left alone and gets no failure.
                    String pendingMessageId = (String) msg.obj;

                    IMSDKCallback pendingCallback = pendingCallbacks.get(pendingMessageId);
                    if (pendingCallback != null) {
                        pendingCallback.failed(207, "发送超时");
                        pendingCallbacks.remove(pendingMessageId);

                        for (MsgListener msgListener : msgListeners) {
                            msgListener.statusChange(pendingMessageId, -1);
                        }
                    }
                    break;
                case 10002:
                    AckPacket ackPacket = (AckPacket) msg.obj;
                    String ackId = ackPacket.getAckId();
                    // Acks for ids this manager never sent, or that already timed out, are
                    // ignored.
                    IMSDKCallback pendingAckCallback = pendingCallbacks.get(ackId);
                    if (pendingAckCallback != null) {
                        for (MsgListener msgListener : msgListeners) {
                            // Server code 0 maps to status 0 and success; any other code maps to
                            // status -1 and failure 208.
                            if (ackPacket.getCode() == 0) {
                                msgListener.statusChange(ackId, 0);
                            } else {
                                msgListener.statusChange(ackId, -1);
                            }
                        }

                        if (ackPacket.getCode() == 0) {
                            pendingAckCallback.success();
                        } else {
                            pendingAckCallback.failed(208, "服务端转发失败");
                        }
                        pendingCallbacks.remove(ackId);
                    }
                    break;
            }

        }

    };

    /**
     * MqttClient.connect blocks, so it runs on a new thread while the caller immediately sees
     * onConnecting; success is reported later through connectComplete, failure here as code 3001.
     */
    private void connect() {
        connectState = 1;
        if (statusListener != null) {
            statusListener.onConnecting();
        }
        new Thread(() -> {
            try {
                if (!mqttClient.isConnected()) {
                    mqttClient.connect(connectOptions);
                }
            } catch (MqttException e) {
                Log.e(tag, "connect: ", e);
                connectState = -1;
                if (statusListener != null) {
                    statusListener.onConnectFailed(3001, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Publishes the device description; the server's answer arrives on connectedTopic.
     */
    private void sendConnectRequest() {
        ConnectPacket connectPacket = new ConnectPacket(DeviceHelper.getDevice());
        publishMessage(CmdType.CONNECT, connectPacket, null);
    }

    /**
     * Confirms receipt of an incoming message to the server; it is not tracked, so a failed ack is
     * silent.
     */
    private void sendAck(String msgId) {
        AckPacket ackPacket = new AckPacket();
        ackPacket.setAckId(msgId);
        publishMessage(CmdType.SEND_ACK, ackPacket, null);
    }

    /**
     * Fails with 204 before any login, 205 when not connected or still connecting, 206 if the
     * publish throws; publishing goes to "server" plus the command type at QoS 2, not retained.
     */
    private void publishMessage(CmdType msgType, BaseMessage msg, IMSDKCallback callback) {
        if (connectOptions == null) {
            if (callback != null) {
                callback.failed(204, "未登录");
            }
            return;
        }

        if (!isConnect() || isConnecting()) {
            if (callback != null) {
                callback.failed(205, "im未连接");
            }
            return;
        }

        String msgJson = Json.get().toJson(msg);

        try {
            mqttClient.publish("server" + msgType, msgJson.getBytes(StandardCharsets.UTF_8), 2, false);

            // Only SEND publishes are tracked; CONNECT and SEND_ACK are fire-and-forget.
            if (CmdType.SEND == msgType) {
                if (callback != null) {
                    pendingCallbacks.put(msg.getMsgId(), callback);
                } else {
                    //没有会话监听，也加一个，
                    pendingCallbacks.put(msg.getMsgId(), new IMSDKCallback() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void failed(int code, String msg) {

                        }
                    });
                }

                // 发送超时
                Message message = new Message();
                message.obj = msg.getMsgId();
                message.what = 10001;
                // Example: a message published at time t that has no ack by t+1500 ms gets
                // failed(207) and status -1.
                handler.sendMessageDelayed(message, 1500);
            }

        } catch (MqttException e) {
            if (callback != null) {
                callback.failed(206, e.getMessage());
            }
        }

    }

    @Override
    public void addMsgListener(MsgListener msgListener) {
        msgListeners.add(msgListener);
    }

    @Override
    public void removeMsgListener(MsgListener msgListener) {
        msgListeners.remove(msgListener);
    }

    @Override
    public void setStatusListener(IMSDKListener listener) {
        statusListener = listener;
    }

    @Override
    public void removeStatusListener(IMSDKListener listener) {
        statusListener = null;
    }

    @Override
    public void login(AppInfo appInfo) {
        // Tears down any live client first so two clients never share the session.
        if (isConnect()) {
            logout();
        }

        if (connectOptions == null) {
            connectOptions = new MqttConnectOptions();
        }
        // Clean session is off so the broker keeps subscriptions and queued QoS 2 messages across
        // automatic reconnects; 30 s connect timeout, 20 s keep-alive.
        connectOptions.setCleanSession(false);
        connectOptions.setUserName(appInfo.getDeviceId());
        connectOptions.setPassword(appInfo.getToken().toCharArray());
        connectOptions.setConnectionTimeout(30);
        connectOptions.setKeepAliveInterval(20);
        connectOptions.setAutomaticReconnect(true);

        initTopics();

        try {
            // The broker is the Retrofit base URL host on port 1883; the client id appends the
            // current time so every login opens a new session, while automatic reconnects reuse
            // it.
            mqttClient = new MqttClient("tcp://" + RetrofitClient.retrofit.baseUrl().host() + ":1883", SessionStore.getAppId() + appInfo.getDeviceId() + System.currentTimeMillis(), new MemoryPersistence());
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    Log.e("======>connectComplete", reconnect + "::" + serverURI);
                    connectState = 0;
                    // Reconnects skip resubscribing and the connect request because the persistent
                    // session keeps the subscriptions.
                    if (reconnect) {
                        return;
                    }

                    try {
                        mqttClient.subscribe(connectedTopic, 2);
                        mqttClient.subscribe(sendTopic, 2);
                        mqttClient.subscribe(sendAckTopic, 2);
                        mqttClient.subscribe(pangTopic, 2);
                        mqttClient.subscribe(resultTopic, 2);
                        mqttClient.subscribe(systemTopic, 2);

                        Log.e("======>connectComplete", sendAckTopic);

                    } catch (MqttException e) {
                        Log.e(tag, "=====>connectComplete", e);
                        if (statusListener != null) {
                            statusListener.onConnectFailed(3001, e.getMessage());
                        }
                        return;
                    }
                    // Sent only after all six subscriptions succeed, so the reply on
                    // connectedTopic cannot be missed.
                    sendConnectRequest();

                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.e("======>connectionLost", "", cause);
                    connectState = -1;
                    if (statusListener != null) {
                        statusListener.onConnectionLost();
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    String msg = new String(message.getPayload(), StandardCharsets.UTF_8);

                    // These branches run on the MQTT callback thread; only send-acks are passed
                    // through the handler, so onConnectSuccess and messageArrive are called off
                    // the main thread.
                    if (topic.equals(connectedTopic)) {
                        //连接结果通知
                        if (statusListener != null) {
                            statusListener.onConnectSuccess();
                        }
                    } else if (topic.equals(sendAckTopic)) {
                        //发送消息结果通知
                        AckPacket packet = Json.get().toObject(msg, AckPacket.class);

                        Message ackMessage = new Message();
                        ackMessage.obj = packet;
                        ackMessage.what = 10002;
                        handler.sendMessage(ackMessage);
                    } else if (topic.equals(sendTopic)) {
                        //新消息送达
                        final SZYXMessage msgObj = Json.get().toObject(msg, SZYXMessage.class);

                        // The ack is published before listeners run, so it goes out even if a
                        // listener throws.
                        sendAck(msgObj.getMsgId());
                        Log.d("======>新消息送达", topic + "::\n" + msg);
                        for (MsgListener msgListener : msgListeners) {

                            // Each listener gets its own new single-element list.
                            msgListener.messageArrive(new ArrayList<SZYXMessage>() {
                                {
                                    add(msgObj);
                                }
                            });
                        }

                    } else {
                        Log.e("======>messageArrived", topic + "::" + msg);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                    try {
                        if (token.getMessage() != null && token.getMessage().getPayload() != null) {
                            Log.e("======>deliveryComplete", new String(token.getMessage().getPayload(), StandardCharsets.UTF_8));
                        }
                    } catch (MqttException e) {

                    }
                }
            });


        } catch (MqttException e) {
            Log.e(tag, "login: ", e);
        }

        connect();
    }

    @Override
    public void logout() {
        // Disconnects only a connected client but always closes an existing one, so the client
        // cannot be reused and the next login builds a new one.
        try {
            if (isConnect()) {
                mqttClient.disconnect();
            }
            if (mqttClient != null) {
                mqttClient.close();
            }
        } catch (MqttException e) {
            Log.e(tag, "logout: ", e);
        }
        connectState = -1;
    }

    @Override
    public boolean isConnect() {
        // Reflects the Paho client's live state, while connectState tracks only this manager's own
        // transitions.
        return mqttClient != null && mqttClient.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return connectState == 1;
    }

    @Override
    public SZYXMessage createMsg(MsgType msgType, String target, boolean isGroup, Object body, String desc) {
        SZYXMessage message = new SZYXMessage(msgType);
        message.setArrive(false);
        message.setDescribe(desc);
        message.setGroup(isGroup);

        message.setStatus(1);
        message.setFromClient(UserSession.getInstance().getUserInfo());
        if (isGroup) {
            message.setGroupID(target);
        } else {
            message.setToClientId(target);
        }
        switch (msgType) {
            case Text:
                message.setTextMessage((SZYXTextMessage) body);
                break;
        }

        return message;
    }

    @Override
    public void sendSZYXMessage(SZYXMessage msg, IMSDKCallback callback) {
        publishMessage(CmdType.SEND, msg, callback);
    }


}
