/*
 * Stand-in for the IM server, which can't be had here; for the tests and the example, not a
 * product. It serves the SDK's login call over HTTP and routes its MQTT packets through an
 * embedded Moquette broker, listening on 127.0.0.1 only.
 * Usage: ImServerStub [httpPort]   (HTTP on 8080 unless given, MQTT on 1883)
 */

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ImServerStub {
    private static final Gson gson = new Gson();
    private static final Server broker = new Server();
    // app id -> account -> password
    private static final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    // token, and MQTT client id -> {app id, account}
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String[]> clients = new ConcurrentHashMap<>();
    private static final Set<String> connected = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/user/v1/register", ImServerStub::register);
        http.start();

        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "1883");
        config.setProperty("allow_anonymous", "false");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new Router()), null,
                ImServerStub::checkToken, null);
        System.out.println("IM server stand-in ready: HTTP 127.0.0.1:" + httpPort + ", MQTT 127.0.0.1:1883");
    }

    /** POST /user/v1/register {account, password} with the AppID header: answers {token}. */
    private static void register(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestHeaders().getFirst("AppID");
        Map<?, ?> body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), UTF_8), Map.class);
        String account = body == null ? null : (String) body.get("account");
        String password = body == null ? "" : String.valueOf(body.get("password"));
        int status = 200;
        String answer = "";
        if (appId == null || appId.isEmpty() || account == null || account.isEmpty()) {
            status = 400;
        } else {
            String known = accounts.computeIfAbsent(appId, k -> new ConcurrentHashMap<>()).putIfAbsent(account, password);
            if (known != null && !known.equals(password)) {
                status = 401;
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, new String[]{appId, account});
                answer = gson.toJson(Collections.singletonMap("token", token));
            }
        }
        byte[] bytes = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** MQTT password: a token handed out by register; the user name is the device id. */
    private static boolean checkToken(String clientId, String deviceId, byte[] password) {
        String[] owner = password == null ? null : tokens.get(new String(password, UTF_8));
        if (owner != null) {
            clients.put(clientId, owner);
        }
        return owner != null;
    }

    private static void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.EXACTLY_ONCE)
                .payload(Unpooled.copiedBuffer(payload, UTF_8)).build(), "im-server");
    }

    /** A message to a user or a group; the sender gets {ackId, code}, code 1 for an unknown user. */
    private static void send(String[] sender, String payload) {
        Map<?, ?> message = gson.fromJson(payload, Map.class);
        int code = 0;
        if (Boolean.TRUE.equals(message.get("isGroup"))) {
            // no member lists: every other connected account of the app is a member
            Set<String> members = new HashSet<>();
            for (String clientId : connected) {
                String[] member = clients.get(clientId);
                if (member != null && member[0].equals(sender[0]) && !member[1].equals(sender[1])) {
                    members.add(member[1]);
                }
            }
            for (String member : members) {
                publish(sender[0] + "/SEND" + member, payload);
            }
        } else {
            Object to = message.get("toClientId");
            if (to != null && accounts.get(sender[0]).containsKey(to)) {
                publish(sender[0] + "/SEND" + to, payload);
            } else {
                code = 1;
            }
        }
        Map<String, Object> ack = new HashMap<>();
        ack.put("ackId", message.get("msgId"));
        ack.put("code", code);
        publish(sender[0] + "/SEND_ACK" + sender[1], gson.toJson(ack));
    }

    private static class Router extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "im-server-router";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }

        @Override
        public void onConnect(InterceptConnectMessage msg) {
            connected.add(msg.getClientID());
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            connected.remove(msg.getClientID());
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            connected.remove(msg.getClientID());
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String[] sender = clients.get(msg.getClientID());
            String payload = msg.getPayload().toString(UTF_8);
            if (sender != null) {
                switch (msg.getTopicName()) {
                    case "serverCONNECT":
                        publish(sender[0] + "/CONNECTED" + sender[1], "{\"code\":0}");
                        break;
                    case "serverSEND":
                        send(sender, payload);
                        break;
                    case "serverSEND_ACK":
                        System.out.println("receipt from " + sender[1] + ": " + payload);
                        break;
                }
            }
            super.onPublish(msg);
        }
    }
}
