// Part of the stand-in backend (stubs/server) that stands in for the app's HTTPS server, which can't be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.parse;
import static stubserver.Store.str;

/** /userr.php: the rider's account, profile, codes, work status, settings and wallet. */
class UserApi extends Api {
    private int avatarVersion;

    UserApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/userr.php?func=index", this::index);
        routes.put("/userr.php?func=rider_info", this::riderInfo);
        routes.put("/userr.php?func=rider_info_sub", this::riderInfoSub);
        routes.put("/userr.php?func=change_phone", this::phone);
        routes.put("/userr.php?func=change_password", this::phone);
        routes.put("/userr.php?func=getsms", this::getsms);
        routes.put("/userr.php?func=checksms", this::checksms);
        routes.put("/userr.php?func=forget_sub", this::forgetSub);
        routes.put("/userr.php?func=getnewsms", this::getnewsms);
        routes.put("/userr.php?func=checknewsms", this::checknewsms);
        routes.put("/userr.php?func=passwordsub", this::passwordsub);
        routes.put("/userr.php?func=riderOrderType", this::riderOrderType);
        routes.put("/userr.php?func=changeWorkStatus", this::changeWorkStatus);
        routes.put("/userr.php?func=uploadRiderPosition", this::uploadRiderPosition);
        routes.put("/userr.php?func=my_money", this::myMoney);
        routes.put("/userr.php?func=withdrawals", this::withdrawals);
        routes.put("/userr.php?func=getBond", this::getBond);
        routes.put("/userr.php?func=truename_check", this::truenameCheck);
        routes.put("/userr.php?func=get_drivercase_list", this::drivercases);
        routes.put("/userr.php?func=get_version_information", this::version);
    }

    private String avatar(JsonObject u, Req r) {
        String path = str(u, "avatar");
        return path.isEmpty() ? "" : r.base + path;
    }

    private JsonObject index(Req r) {
        JsonObject u = user(r.p("uid"));
        JsonObject user = new JsonObject();
        user.addProperty("nickname", str(u, "nickname"));
        user.addProperty("username", str(u, "phone"));
        user.addProperty("avatar", avatar(u, r));
        // earnings: the rider's completed orders, by the day they were completed
        String today = Store.today(), month = today.substring(0, 7);
        double todayEarn = 0, monthEarn = 0;
        int todayCount = 0, monthCount = 0;
        for (JsonObject o : store.list("orders")) {
            String status = str(o, "status"), done = str(o, "ftime");
            if (!str(o, "rider").equals(str(u, "uid")) || !(status.equals("3") || status.equals("4"))) continue;
            if (done.startsWith(today)) {
                todayEarn += num(o, "amount");
                todayCount++;
            }
            if (done.startsWith(month)) {
                monthEarn += num(o, "amount");
                monthCount++;
            }
        }
        int unread = 0;
        for (JsonObject m : store.list("messages")) {
            if (str(m, "uid").equals(str(u, "uid")) && !m.get("read").getAsBoolean()) unread++;
        }
        JsonObject answer = ok("获取成功");
        answer.add("user", user);
        answer.addProperty("check", str(u, "check"));
        answer.addProperty("today_earn", money(todayEarn));
        answer.addProperty("today_count", String.valueOf(todayCount));
        answer.addProperty("month_earn", money(monthEarn));
        answer.addProperty("month_count", String.valueOf(monthCount));
        answer.addProperty("kftel", str(store.db, "kftel"));
        answer.addProperty("message_r_count", String.valueOf(unread));
        return answer;
    }

    private JsonObject riderInfo(Req r) {
        JsonObject u = user(r.p("uid"));
        JsonObject user = new JsonObject();
        user.addProperty("avatar", avatar(u, r));
        user.addProperty("username", str(u, "phone"));
        for (String k : new String[]{"nickname", "sex", "birth", "wxid", "zhifuid"}) user.addProperty(k, str(u, k));
        JsonObject answer = ok("获取成功");
        answer.add("user", user);
        return answer;
    }

    private JsonObject riderInfoSub(Req r) {
        JsonObject u = user(r.p("uid"));
        check(!r.p("nickname").isEmpty(), "昵称不能为空");
        check(r.p("sex").equals("男") || r.p("sex").equals("女"), "请选择性别");
        check(r.p("birth").isEmpty() || r.p("birth").matches("\\d{4}-\\d{2}-\\d{2}"), "生日格式不正确");
        if (!r.p("avatar").isEmpty()) {
            try {
                store.avatars.put(str(u, "uid"), Base64.getMimeDecoder().decode(r.p("avatar")));
            } catch (IllegalArgumentException e) {
                throw new Fail("头像格式不正确");
            }
            u.addProperty("avatar", "/avatar/" + str(u, "uid") + "-" + (++avatarVersion) + ".jpg");
        }
        for (String k : new String[]{"nickname", "sex", "birth", "wxid", "zhifuid"}) {
            if (r.params.containsKey(k)) u.addProperty(k, r.p(k));
        }
        return okMsg("修改成功", "修改成功");
    }

    /** change_phone and change_password: only the account's current phone is fetched. */
    private JsonObject phone(Req r) {
        JsonObject answer = ok("获取成功");
        answer.addProperty("phone", str(user(r.p("uid")), "phone"));
        return answer;
    }

    private JsonObject getsms(Req r) {
        check(store.riderByPhone(r.p("phone")) != null, "该手机号未注册");
        return sms("sms:" + r.p("phone"), r.p("phone"));
    }

    private JsonObject checksms(Req r) {
        check(store.codeOk("sms:" + r.p("phone"), r.p("msg")), "验证码错误");
        return okMsg("验证成功", "验证成功");
    }

    private JsonObject forgetSub(Req r) {
        JsonObject u = store.riderByPhone(r.p("phone"));
        check(u != null, "该手机号未注册");
        check(store.codeOk("sms:" + r.p("phone"), r.p("msg")), "验证码错误");
        check(!r.p("password").isEmpty(), "请输入新密码");
        store.codes.remove("sms:" + r.p("phone"));
        u.addProperty("password", r.p("password"));
        return okMsg("密码重置成功", "密码重置成功");
    }

    private JsonObject getnewsms(Req r) {
        JsonObject u = user(r.p("uid"));
        check(r.p("phone").matches("1\\d{10}"), "手机号格式不正确");
        check(store.riderByPhone(r.p("phone")) == null, "该手机号已被使用");
        return sms("new:" + str(u, "uid") + ":" + r.p("phone"), r.p("phone"));
    }

    private JsonObject checknewsms(Req r) {
        JsonObject u = user(r.p("uid"));
        String key = "new:" + str(u, "uid") + ":" + r.p("phone");
        check(store.codeOk(key, r.p("msg")), "验证码错误");
        check(store.riderByPhone(r.p("phone")) == null, "该手机号已被使用");
        store.codes.remove(key);
        u.addProperty("phone", r.p("phone"));
        return okMsg("手机号修改成功", "手机号修改成功");
    }

    private JsonObject passwordsub(Req r) {
        JsonObject u = user(r.p("uid"));
        check(!r.p("password").isEmpty(), "请输入新密码");
        u.addProperty("password", r.p("password"));
        return okMsg("密码修改成功", "密码修改成功");
    }

    /** Reads the order-type settings, or writes them when they are sent. */
    private JsonObject riderOrderType(Req r) {
        JsonObject u = user(r.p("rider_id"));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"system_order", "tailwind_order"}) {
            if (r.params.containsKey(k)) {
                check(r.p(k).equals("0") || r.p(k).equals("1"), "参数错误");
                u.addProperty(k, r.p(k));
            }
            data.addProperty(k, str(u, k));
        }
        JsonObject answer = ok(r.params.containsKey("system_order") || r.params.containsKey("tailwind_order") ? "保存成功" : "获取成功");
        answer.add("data", data);
        return answer;
    }

    /** type "1" reads the work status, type "0" switches it; data "1" = on duty. */
    private JsonObject changeWorkStatus(Req r) {
        JsonObject u = user(r.p("rider_id"));
        check(r.p("type").equals("0") || r.p("type").equals("1"), "参数错误");
        if (r.p("type").equals("0")) u.addProperty("work", str(u, "work").equals("1") ? "0" : "1");
        JsonObject answer = ok(str(u, "work").equals("1") ? "上班中" : "已下班");
        answer.addProperty("data", str(u, "work"));
        answer.addProperty("tui_time", str(store.db, "tui_time"));
        return answer;
    }

    private JsonObject uploadRiderPosition(Req r) {
        JsonObject u = user(r.p("rider_id"));
        check(!Double.isNaN(parse(r.p("lat"))) && !Double.isNaN(parse(r.p("lng"))), "位置不正确");
        u.addProperty("lat", r.p("lat"));
        u.addProperty("lng", r.p("lng"));
        return ok("上传成功");
    }

    private JsonObject myMoney(Req r) {
        JsonObject u = user(r.p("uid"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : store.list("records")) {
            if (!str(o, "uid").equals(str(u, "uid"))) continue;
            JsonObject v = new JsonObject();
            for (String k : new String[]{"time", "type", "account_type", "status", "amount", "usermoney"}) v.addProperty(k, str(o, k));
            mine.add(v);
        }
        // newest written first: the seed and Store.record keep them in the order written
        Collections.reverse(mine);
        JsonObject answer = ok("获取成功");
        answer.addProperty("accountrate", str(store.db, "accountrate"));
        answer.addProperty("bond", str(u, "bond"));
        answer.addProperty("money", str(u, "money"));
        answer.add("cztc", Store.page(mine, r.p("page")));
        return answer;
    }

    private JsonObject withdrawals(Req r) {
        JsonObject u = user(r.p("uid"));
        double m = parse(r.p("money"));
        check(m >= 500 && m % 100 == 0, "提现金额必须大于等于500元，整百方可提现。");
        check(r.p("account_type").equals("1") || r.p("account_type").equals("2"), "请选择提现方式");
        check(m <= num(u, "money"), "余额不足");
        u.addProperty("money", money(num(u, "money") - m));
        store.record(u, "5", r.p("account_type"), "0", m);
        return ok("提现申请已提交");
    }

    private JsonObject getBond(Req r) {
        JsonObject answer = ok("获取成功");
        answer.addProperty("data", str(user(r.p("rider_id")), "bond"));
        return answer;
    }

    private JsonObject truenameCheck(Req r) {
        JsonObject u = user(r.p("uid"));
        check(!str(u, "check").equals("已实名认证"), "您已实名认证");
        check(!str(u, "check").equals("正在审核中"), "资料正在审核中，请耐心等待");
        for (String k : new String[]{"truename", "idcard", "photo1", "photo2", "cardphoto1", "cardphoto2"}) {
            check(!r.p(k).isEmpty(), "请填写完整的认证资料");
        }
        check(r.p("idcard").matches("\\d{17}[\\dXx]"), "身份证号格式不正确");
        boolean known = false;
        for (JsonElement c : store.db.getAsJsonArray("cars")) known |= c.getAsString().equals(r.p("drivercase"));
        check(known, "请选择车辆类型");
        for (String k : new String[]{"truename", "idcard", "drivercase"}) u.addProperty(k, r.p(k));
        // the photos are only counted (their sizes), nobody reviews them here
        for (String k : new String[]{"photo1", "photo2", "cardphoto1", "cardphoto2"}) u.addProperty(k + "_size", r.p(k).length());
        u.addProperty("check", "正在审核中");
        return ok("提交成功，请等待审核");
    }

    private JsonObject drivercases(Req r) {
        user(r.p("uid"));
        JsonArray data = new JsonArray();
        for (JsonElement c : store.db.getAsJsonArray("cars")) {
            JsonObject o = new JsonObject();
            o.add("name", c);
            data.add(o);
        }
        JsonObject answer = ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private JsonObject version(Req r) {
        JsonObject v = store.db.getAsJsonObject("version");
        JsonObject answer = ok("获取成功");
        for (String k : new String[]{"version_code", "version_name", "content"}) answer.addProperty(k, str(v, k));
        answer.addProperty("url", r.base + "/download/app.apk");
        return answer;
    }
}
