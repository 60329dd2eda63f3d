// Part of the stand-in backend (stubs/server) that stands in for the app's HTTPS server, which can't be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend: HTTPS on port 443 of -Dstub.host (127.0.0.1 by default) with the
 * key of -Dstub.keystore, state loaded from -Dstub.seed. Form requests are routed by path and the
 * query's func; answers are JSON.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws Exception {
        Store store = Store.load(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
        Map<String, Api.Handler> routes = new HashMap<>();
        for (Api api : new Api[]{new LoginApi(store), new UserApi(store), new OrderApi(store), new IndexApi(store)}) {
            api.register(routes);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(System.getProperty("stub.keystore"))));
        // no executor: one thread handles every request, so the state needs no locking
        server.createContext("/", exchange -> {
            try {
                serve(exchange, store, routes);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "application/json; charset=utf-8", json(Api.err("10005", "服务器错误")));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("READY");
        System.out.flush();
    }

    private static SSLContext tls(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange, Store store, Map<String, Api.Handler> routes) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/download/app.apk")) {
            int size = store.db.getAsJsonObject("version").get("apk_size").getAsInt();
            byte[] apk = new byte[size];
            new Random(size).nextBytes(apk);
            apk[0] = 'P';
            apk[1] = 'K';
            send(exchange, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        if (path.startsWith("/avatar/")) {
            byte[] image = store.avatars.get(path.substring("/avatar/".length()).split("-")[0]);
            if (image == null) send(exchange, 404, "text/plain", new byte[0]);
            else send(exchange, 200, "image/jpeg", image);
            return;
        }
        Map<String, String> params = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Api.Handler handler = routes.get(path + "?func=" + params.get("func"));
        if (handler == null) {
            send(exchange, 404, "application/json; charset=utf-8", json(Api.err("10004", "接口不存在")));
            return;
        }
        JsonObject answer;
        try {
            answer = handler.handle(new Api.Req(params, "https://" + exchange.getRequestHeaders().getFirst("Host")));
        } catch (Api.Fail f) {
            answer = Api.err(f.code, f.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", json(answer));
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] json(JsonObject answer) {
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
