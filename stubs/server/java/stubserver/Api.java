// Part of the stand-in backend (stubs/server) that stands in for the app's HTTPS server, which can't be had here.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** Base of the handlers of one php file: the request, answers and the failure answer. */
abstract class Api {

    /** A form request: its params (missing ones read as "") and the base URL it was sent to. */
    static class Req {
        final Map<String, String> params;
        final String base;

        Req(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** Ends a request with a failure answer. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String message) {
            this("10002", message);
        }

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonObject handle(Req r);
    }

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultcode", "10001");
        answer.addProperty("message", message);
        return answer;
    }

    /** A success answer whose "msg" is read by the app (a text). */
    static JsonObject okMsg(String message, String msg) {
        JsonObject answer = ok(message);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Texts a new six-digit code to the phone: this stand-in's SMS gateway prints "SMS phone code". */
    JsonObject sms(String key, String phone) {
        System.out.println("SMS " + phone + " " + store.newCode(key, 6));
        return ok("发送成功");
    }

    static JsonObject err(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultcode", code);
        answer.addProperty("message", message);
        answer.addProperty("msg", message);
        return answer;
    }

    static void check(boolean condition, String message) {
        if (!condition) throw new Fail(message);
    }

    /** Puts the handlers under "path?func=name". */
    abstract void register(Map<String, Handler> routes);

    JsonObject user(String uid) {
        JsonObject u = store.rider(uid);
        check(u != null, "用户不存在");
        return u;
    }
}
