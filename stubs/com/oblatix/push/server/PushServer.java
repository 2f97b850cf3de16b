/*
 * Stand-in for the Oblatix push server that OblatixPushSDK talks to (reached through initSDK's
 * pushUrl). It serves the SDK's register call (POST /push/register, form appKey, token, clientType,
 * mac, version): the app key and secret are checked against the apps added here, each app and
 * device keeps one client id, and the answer names the broker's address. Messages go out through
 * an embedded Moquette MQTT broker on loopback, to a client id's own topic or to a private topic.
 */
package com.oblatix.push.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    private final Map<String, String> apps = new ConcurrentHashMap<>();            // appKey -> secret
    private final Map<String, String> clients = new ConcurrentHashMap<>();         // appKey/mac -> clientId
    private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>(); // topic -> clientIds

    private Server broker;
    private HttpServer http;
    private int mqttPort;

    public PushServer addApp(String appKey, String secret) {
        apps.put(appKey, secret);
        return this;
    }

    public PushServer start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            mqttPort = probe.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", loopback.getHostAddress());
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("netty.epoll", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "push-server";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribers.computeIfAbsent(msg.getTopicFilter(), t -> ConcurrentHashMap.newKeySet())
                        .add(msg.getClientID());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                Set<String> ids = subscribers.get(msg.getTopicFilter());
                if (ids != null) {
                    ids.remove(msg.getClientID());
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }));
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/push/register", this::register);
        http.start();
        return this;
    }

    /** The address to give initSDK as pushUrl. */
    public String getUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** Sends a message to one client (its client id's topic). */
    public void send(String clientId, String message, long timestamp) {
        publish(clientId, message, timestamp);
    }

    /** Sends a message to whoever subscribed to a topic. */
    public void publish(String topic, String message, long timestamp) {
        String payload;
        try {
            payload = new JSONObject().put("timestamp", timestamp).put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(),
                "push-server");
    }

    public boolean isConnected(String clientId) {
        for (ClientDescriptor client : broker.listConnectedClients()) {
            if (client.getClientID().equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSubscribed(String clientId, String topic) {
        Set<String> ids = subscribers.get(topic);
        return ids != null && ids.contains(clientId);
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (broker != null) {
            broker.stopServer();
        }
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : readBody(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            String appKey = form.get("appKey");
            String secret = appKey == null ? null : apps.get(appKey);
            if (!"POST".equals(exchange.getRequestMethod()) || secret == null || !secret.equals(form.get("token"))) {
                answer.put("status", 401).put("msg", "unknown app key or secret");
            } else {
                String clientId = clients.computeIfAbsent(appKey + "/" + form.get("mac"),
                        k -> UUID.randomUUID().toString().replace("-", "").substring(0, 20));
                answer.put("status", 200).put("data", new JSONObject().put("clientId", clientId)
                        .put("mqtts", "tcp://" + http.getAddress().getAddress().getHostAddress() + ":" + mqttPort));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
