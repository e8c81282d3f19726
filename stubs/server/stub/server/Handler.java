// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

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
