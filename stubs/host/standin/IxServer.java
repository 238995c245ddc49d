/*
 * Stand-in for the IX pay server (sign-in and billing): POST /pm/checktoken and /pm/reqorder on
 * 127.0.0.1 with a free port. It reads the posted `content` with the IX cipher (ClientInfo, blank
 * key) and answers {"ret":"ok","data":<ClientInfo.encrypt(request key, json)>} as UserBean and
 * OrderBean read it. A token passes only when a test or Launch has signed its user in here (user());
 * other tokens are refused ({"ret":"fail","data":{"verify":false,"reason":..}}). Orders are taken
 * only for users it signed in, and stay unpaid: it holds them in `orders`.
 * The app reaches it through the stored host list: pointAt(context).
 */
package standin;

import android.content.Context;

import com.ixbevan.pay.util.ClientInfo;
import com.ixbevan.pay.util.LocalPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class IxServer {
    private final HttpServer server;
    private final Map<String, String[]> users = new ConcurrentHashMap<>(); // token -> {id, name}
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    /** Orders taken, by order id: the request's fields. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Paths of the requests seen. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public IxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pm/", this::serve);
        server.start();
    }

    /** Signs a user in: `token` then passes the check as IX user `id`. */
    public IxServer user(String token, String id, String name) {
        users.put(token, new String[] {id, name});
        return this;
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Writes the stored host list the way ServerApi does after a login. */
    public void pointAt(Context context) {
        LocalPrefs.saveValue(context, "", ClientInfo.encrypt("", host()));
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        String reply = "{\"ret\":\"fail\"}";
        try {
            Map<String, String> req = parse(ClientInfo.decrypt("", parse(read(ex.getRequestBody())).get("content")));
            String key = req.get("key");
            if (path.equals("/pm/checktoken")) {
                reply = checkToken(req, key);
            } else if (path.equals("/pm/reqorder")) {
                reply = reqOrder(req, key);
            }
        } catch (Exception e) {
            // a body it can't read gets the bare refusal
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String checkToken(Map<String, String> req, String key) throws Exception {
        String[] user = users.get(String.valueOf(req.get("token")));
        if (user == null) {
            return fail("token invalid");
        }
        JSONObject data = new JSONObject().put("xip", host()).put("id", user[0]).put("ixt", "ixt" + user[0])
                .put("name", user[1]).put("sex", "0").put("age", "0").put("verify", true);
        return ok(key, data);
    }

    private String reqOrder(Map<String, String> req, String key) throws Exception {
        boolean known = false;
        for (String[] user : users.values()) {
            known |= user[0].equals(req.get("channId"));
        }
        if (!known) {
            return fail("user not signed in");
        }
        String orderId = "IX" + nextOrder.getAndIncrement();
        orders.put(orderId, req);
        JSONObject data = new JSONObject().put("orderId", orderId).put("time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("mpCallback", "").put("ext", String.valueOf(req.get("extraInfo")));
        return ok(key, data);
    }

    private static String ok(String key, JSONObject data) throws Exception {
        return new JSONObject().put("ret", "ok").put("data", ClientInfo.encrypt(key, data.toString())).toString();
    }

    private static String fail(String reason) throws Exception {
        return new JSONObject().put("ret", "fail")
                .put("data", new JSONObject().put("verify", false).put("reason", reason).toString()).toString();
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
