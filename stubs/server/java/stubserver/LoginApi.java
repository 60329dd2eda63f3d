// Part of the stand-in backend (stubs/server) that stands in for the app's HTTPS server, which can't be had here.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.str;

/** /loginr.php: password and SMS login, registration; /login.php: agreement texts. */
class LoginApi extends Api {

    LoginApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/loginr.php?func=login", this::login);
        routes.put("/loginr.php?func=loginsms", this::loginsms);
        routes.put("/loginr.php?func=smslogin", this::smslogin);
        routes.put("/loginr.php?func=regsms", this::regsms);
        routes.put("/loginr.php?func=regsub", this::regsub);
        routes.put("/login.php?func=agreement", this::agreement);
    }

    private JsonObject loggedIn(JsonObject u, Req r) {
        u.addProperty("registerId", r.p("registerId"));
        JsonObject answer = ok("登录成功");
        answer.addProperty("uid", str(u, "uid"));
        return answer;
    }

    private JsonObject login(Req r) {
        check(!r.p("username").isEmpty() && !r.p("password").isEmpty(), "请输入账号和密码");
        JsonObject u = store.riderByPhone(r.p("username"));
        check(u != null && str(u, "password").equals(r.p("password")), "账号或密码错误");
        return loggedIn(u, r);
    }

    private JsonObject loginsms(Req r) {
        check(store.riderByPhone(r.p("phone")) != null, "该手机号未注册");
        return sms("login:" + r.p("phone"), r.p("phone"));
    }

    private JsonObject smslogin(Req r) {
        JsonObject u = store.riderByPhone(r.p("phone"));
        if (u == null) throw new Fail("10003", "该手机号未注册");
        check(store.codeOk("login:" + r.p("phone"), r.p("msg")), "验证码错误");
        store.codes.remove("login:" + r.p("phone"));
        return loggedIn(u, r);
    }

    private JsonObject regsms(Req r) {
        check(r.p("phone").matches("1\\d{10}"), "手机号格式不正确");
        check(store.riderByPhone(r.p("phone")) == null, "该手机号已注册");
        return sms("reg:" + r.p("phone"), r.p("phone"));
    }

    private JsonObject regsub(Req r) {
        String phone = r.p("phone");
        check(store.riderByPhone(phone) == null, "该手机号已注册");
        check(store.codeOk("reg:" + phone, r.p("msg")), "验证码错误");
        check(!r.p("password").isEmpty(), "请输入密码");
        store.codes.remove("reg:" + phone);
        int max = 0;
        for (JsonObject o : store.list("riders")) max = Math.max(max, Integer.parseInt(str(o, "uid")));
        JsonObject u = store.db.getAsJsonObject("new_rider").deepCopy();
        u.addProperty("uid", String.valueOf(max + 1));
        u.addProperty("phone", phone);
        u.addProperty("password", r.p("password"));
        u.addProperty("nickname", "骑手" + phone.substring(7));
        store.db.getAsJsonArray("riders").add(u);
        JsonObject answer = loggedIn(u, r);
        answer.addProperty("message", "注册成功");
        return answer;
    }

    private JsonObject agreement(Req r) {
        JsonObject t = store.db.getAsJsonObject("agreements").getAsJsonObject(r.p("type"));
        check(t != null, "协议不存在");
        JsonObject answer = ok("获取成功");
        answer.addProperty("title", str(t, "title"));
        answer.addProperty("content", str(t, "content"));
        return answer;
    }
}
