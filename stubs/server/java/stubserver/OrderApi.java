// Part of the stand-in backend (stubs/server) that stands in for the app's HTTPS server, which can't be had here.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.parse;
import static stubserver.Store.str;

/**
 * /orderr.php: orders to grab, the rider's orders and their steps.
 * status: "1" waiting to be grabbed, "2" taken (quhuo_status "0" before pickup, "1" after),
 * "3" completed, "4" completed and rated by the customer, "5" cancelled.
 */
class OrderApi extends Api {

    OrderApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/orderr.php?func=choose_order", this::chooseOrder);
        routes.put("/orderr.php?func=choose_order_sub", this::grab);
        routes.put("/orderr.php?func=huikui_runing_order", this::giveBack);
        routes.put("/orderr.php?func=order_detail", this::detail);
        routes.put("/orderr.php?func=orderlist", this::orderlist);
        routes.put("/orderr.php?func=upload_quhuo_photo", this::pickup);
        routes.put("/orderr.php?func=send_order_code", this::sendCode);
        routes.put("/orderr.php?func=check_ordercode", this::checkCode);
        routes.put("/orderr.php?func=order_complete", this::complete);
        routes.put("/orderr.php?func=order_comment", this::comment);
    }

    /** The order as the app reads it (only the public keys). */
    private static JsonObject view(JsonObject o) {
        JsonObject v = new JsonObject();
        for (String k : Store.ORDER_KEYS) v.addProperty(k, str(o, k));
        return v;
    }

    /** An order of this rider in one of the given states. */
    private JsonObject mine(String uid, String ordernum, String status, String quhuo) {
        JsonObject o = store.order(ordernum);
        check(o != null && str(o, "rider").equals(uid), "订单不存在");
        check(str(o, "status").equals(status) && (quhuo == null || str(o, "quhuo_status").equals(quhuo)), "订单状态不正确");
        return o;
    }

    /** Waiting orders, the nearest first when the rider's position is sent, else the newest first. */
    private JsonObject chooseOrder(Req r) {
        user(r.p("uid"));
        final double lat = parse(r.p("lat")), lng = parse(r.p("lng"));
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject o : store.list("orders")) {
            if (str(o, "status").equals("1")) waiting.add(o);
        }
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat == -1 || lng == -1) {
            waiting.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
        } else {
            waiting.sort(Comparator.comparingDouble(o -> Store.km(lat, lng, num(o, "send_lat"), num(o, "send_lng"))));
        }
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject o : waiting) views.add(view(o));
        JsonObject answer = ok("获取成功");
        answer.add("content", Store.page(views, r.p("page")));
        return answer;
    }

    private JsonObject grab(Req r) {
        String uid = str(user(r.p("uid")), "uid");
        JsonObject o = store.order(r.p("ordernum"));
        check(o != null, "订单不存在");
        check(str(o, "status").equals("1"), "该订单已被抢");
        o.addProperty("rider", uid);
        o.addProperty("status", "2");
        o.addProperty("quhuo_status", "0");
        o.addProperty("rtime", Store.now());
        return ok("抢单成功");
    }

    /** A grabbed order not yet picked up goes back to the waiting list. */
    private JsonObject giveBack(Req r) {
        String uid = str(user(r.p("rid")), "uid");
        JsonObject o = store.order(r.p("ordernum"));
        check(o != null, "订单不存在");
        if (str(o, "status").equals("1")) return ok("订单已回退");
        mine(uid, r.p("ordernum"), "2", "0");
        o.addProperty("rider", "");
        o.addProperty("status", "1");
        o.addProperty("rtime", "");
        return ok("订单已回退");
    }

    private JsonObject detail(Req r) {
        String uid = str(user(r.p("uid")), "uid");
        JsonObject o = store.order(r.p("ordernum"));
        check(o != null && (str(o, "status").equals("1") || str(o, "rider").equals(uid)), "订单不存在");
        JsonObject order = view(o);
        order.addProperty("status", Integer.parseInt(str(o, "status")));
        order.addProperty("quhuo_status", Integer.parseInt(str(o, "quhuo_status")));
        JsonObject answer = ok("获取成功");
        answer.add("order", order);
        answer.add("second_order", o.get("second_order"));
        return answer;
    }

    /** Tabs: status "0" all, "1" taken, "2" completed, "3" today's; time "yyyy-MM-dd" filters by order time. */
    private JsonObject orderlist(Req r) {
        String uid = str(user(r.p("uid")), "uid");
        String tab = r.p("status").isEmpty() ? "0" : r.p("status"), day = r.p("time");
        check(tab.matches("[0-3]"), "参数错误");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : store.list("orders")) {
            String status = str(o, "status"), time = str(o, "time");
            boolean inTab = tab.equals("0")
                    || tab.equals("1") && status.equals("2")
                    || tab.equals("2") && (status.equals("3") || status.equals("4"))
                    || tab.equals("3") && time.startsWith(Store.today());
            if (str(o, "rider").equals(uid) && inTab && time.startsWith(day)) found.add(view(o));
        }
        found.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
        JsonObject answer = ok("获取成功");
        answer.add("orders", Store.page(found, r.p("page")));
        return answer;
    }

    private JsonObject pickup(Req r) {
        JsonObject o = mine(str(user(r.p("rid")), "uid"), r.p("ordernum"), "2", "0");
        check(!r.p("photo1").isEmpty() && !r.p("photo2").isEmpty(), "请上传取件图片");
        o.addProperty("photo1_size", r.p("photo1").length());
        o.addProperty("photo2_size", r.p("photo2").length());
        o.addProperty("quhuo_status", "1");
        return ok("取货成功");
    }

    private JsonObject sendCode(Req r) {
        JsonObject o = mine(str(user(r.p("uid")), "uid"), r.p("ordernum"), "2", "1");
        String code = store.newCode("order:" + r.p("ordernum"), 4);
        o.addProperty("codenum", code);
        o.addProperty("code_ok", false);
        return okMsg("收货码已发送给收货人", code);
    }

    private JsonObject checkCode(Req r) {
        JsonObject o = mine(str(user(r.p("uid")), "uid"), r.p("ordernum"), "2", "1");
        check(store.codeOk("order:" + r.p("ordernum"), r.p("code")), "收货码错误");
        o.addProperty("code_ok", true);
        return ok("收货码正确");
    }

    private JsonObject complete(Req r) {
        JsonObject u = user(r.p("uid"));
        JsonObject o = mine(str(u, "uid"), r.p("ordernum"), "2", "1");
        check(o.has("code_ok") && o.get("code_ok").getAsBoolean(), "请先验证收货码");
        o.addProperty("status", "3");
        o.addProperty("ftime", Store.now());
        store.codes.remove("order:" + r.p("ordernum"));
        u.addProperty("money", Store.money(num(u, "money") + num(o, "amount")));
        // money record types: "1" 送货, "2" 取货, "3" 购买, "4" 排队
        String type = String.valueOf(Arrays.asList("送货", "取货", "购买", "排队").indexOf(str(o, "type")) + 1);
        store.record(u, type, "", "1", num(o, "amount"));
        return ok("订单已完成");
    }

    private JsonObject comment(Req r) {
        JsonObject o = store.order(r.p("ordernum"));
        check(o != null && str(o, "rider").equals(str(user(r.p("rid")), "uid")), "订单不存在");
        JsonObject c = o.getAsJsonObject("comment");
        JsonObject answer = c != null ? ok("获取成功") : err("10002", "该订单暂无评价");
        if (c == null) {
            c = new JsonObject();
            c.addProperty("content", "");
            c.addProperty("star", "");
        }
        answer.add("comment", c);
        return answer;
    }
}
