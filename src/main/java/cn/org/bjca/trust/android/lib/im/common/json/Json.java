/*
 * Wraps one shared Gson, reached through get(), that turns packets and messages into JSON and
 * back. Gson returns null for null JSON input.
 */
package cn.org.bjca.trust.android.lib.im.common.json;

import com.google.gson.Gson;

/**
 * One shared Gson for the packets and messages sent over MQTT.
 */
public class Json {
    private static final Json instance = new Json();

    private final Gson gson = new Gson();

    public static Json get() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
