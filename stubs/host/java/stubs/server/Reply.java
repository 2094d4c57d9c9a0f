package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * One answer of the replacement server that stands in for the app's servers (the guide's sites,
 * its account API and OpenWeather can't be reached here): status, content type and body.
 */
final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply json(int status, JsonElement json) {
        return text(status, "application/json; charset=UTF-8", GSON.toJson(json));
    }

    static Reply json(JsonElement json) {
        return json(200, json);
    }

    static Reply text(int status, String type, String text) {
        return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** WordPress-style error body, so a client that parses every reply still gets JSON. */
    static Reply error(int status, String code, String message) {
        return json(status, obj("code", code, "message", message, "data", obj("status", status)));
    }

    /** A JSON object of key, value pairs; null values are left out of the output. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return o;
    }

    static Reply notFound(String path) {
        return error(404, "rest_no_route", "No route was found matching the URL: " + path);
    }
}
