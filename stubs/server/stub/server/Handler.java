// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One endpoint of the hospital server replacement: answers a request from the state. */
abstract class Handler {

    abstract JsonObject handle(Req r) throws Exception;

    /** {"IsSuccess":true,"Message":message}; the handler adds its keys. */
    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", message);
        return o;
    }

    /** ok(message) with the value (a row, a list of rows, a JSON element) under the key. */
    static JsonObject ok(String message, String key, Object value) {
        JsonObject o = ok(message);
        o.add(key, tree(value));
        return o;
    }

    /** A row or list of rows as JSON: fields by their names. */
    static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : HospitalServer.GSON.toJsonTree(value);
    }

    /** {"IsSuccess":false,"Message":message}: the app toasts the message. */
    static JsonObject fail(String message) {
        JsonObject o = ok(message);
        o.addProperty("IsSuccess", false);
        return o;
    }

    /** Refuses the request with the message unless the condition holds. */
    static void require(boolean condition, String message) {
        if (!condition) {
            throw new Refused(message);
        }
    }

    /** A refusal; the server answers it with fail(message). */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }
}
