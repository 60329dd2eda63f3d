// Part of the stand-in backend (stubs/server) that stands in for the app's HTTPS server, which can't be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Store.str;

/** /indexr.php: the rider's messages, the notice (type=1) and platform news. */
class IndexApi extends Api {

    IndexApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/indexr.php?func=mymessage", this::mymessage);
        routes.put("/indexr.php?func=platnews", this::platnews);
    }

    /** Newest first: by time, later entries of the same time first. */
    private static List<JsonObject> newest(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        Collections.reverse(out);
        out.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
        return out;
    }

    private static JsonObject item(JsonObject o) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"title", "content", "time"}) v.addProperty(k, str(o, k));
        return v;
    }

    private JsonObject mymessage(Req r) {
        String uid = str(user(r.p("uid")), "uid");
        if (r.p("type").equals("1")) {
            List<JsonObject> notices = newest(store.list("notices"));
            check(!notices.isEmpty(), "暂无公告");
            JsonObject answer = ok("获取成功");
            answer.add("content", item(notices.get(0)));
            return answer;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : store.list("messages")) {
            if (str(m, "uid").equals(uid)) mine.add(m);
        }
        // the page shown is read now
        JsonArray content = new JsonArray();
        for (JsonElement e : Store.page(newest(mine), r.p("page"))) {
            e.getAsJsonObject().addProperty("read", true);
            content.add(item(e.getAsJsonObject()));
        }
        JsonObject answer = ok("获取成功");
        answer.add("content", content);
        return answer;
    }

    private JsonObject platnews(Req r) {
        JsonObject u = user(r.p("uid"));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject n : newest(store.list("news"))) shown.add(item(n));
        JsonObject answer = ok("获取成功");
        answer.addProperty("positionself", str(u, "lat").isEmpty() ? "" : str(u, "lat") + "," + str(u, "lng"));
        answer.add("content", Store.page(shown, r.p("page")));
        return answer;
    }
}
