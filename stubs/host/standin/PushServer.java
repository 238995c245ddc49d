/*
 * Stand-in for the push server: on 127.0.0.1 with free ports, a long-connection side speaking the push
 * frames (2-byte version, 2-byte op, big-endian; the client's register, ping, ack and unregister, the
 * server's register and unregister answers, pong and messages) and an HTTP side taking "send" posts
 * (form "appId=..&payload=..", delivered as a message) and device reports. It keeps the registrations,
 * and delivers what a test or Launch hands it to the app registered under that appId.
 */
package standin;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {
    public static class Registration {
        public final String appId, userKey, channel;
        final DataOutputStream out;

        Registration(Map<String, String> f, DataOutputStream out) {
            appId = f.get("id");
            userKey = f.get("u");
            channel = f.get("c");
            this.out = out;
        }
    }

    /** Registered apps by appId. */
    public final Map<String, Registration> registrations = new ConcurrentHashMap<>();
    /** msgIds the clients acked. */
    public final List<String> acks = new CopyOnWriteArrayList<>();
    /** Bodies posted to the send url and to the report url. */
    public final List<String> sends = new CopyOnWriteArrayList<>(), reports = new CopyOnWriteArrayList<>();
    public final AtomicInteger pings = new AtomicInteger(), registers = new AtomicInteger();
    private final ServerSocket socket;
    private final HttpServer http;
    private final AtomicInteger nextId = new AtomicInteger();

    private PushServer() throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        socket = new ServerSocket(0, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/send", ex -> answer(ex, sends));
        http.createContext("/report", ex -> answer(ex, reports));
    }

    public static PushServer start() throws IOException {
        PushServer s = new PushServer();
        s.http.start();
        Thread t = new Thread(s::accept, "push-server");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String sendUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/send";
    }

    public String reportUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/report";
    }

    /** Writes the app's push settings so that ServerConfig finds this server. */
    public void pointApp(Context context) {
        context.getSharedPreferences("ixbevan_push_settings", 0).edit().putString("host", "127.0.0.1").putInt("port", port())
                .putString("sendUrl", sendUrl()).putString("reportUrl", reportUrl()).commit();
    }

    /** Sends a message (op 3) to the app registered under appId; false when there is none. msgId: up to 8 ASCII chars. */
    public boolean deliver(String appId, String msgId, String payload) {
        Registration r = registrations.get(appId);
        if (r == null) {
            return false;
        }
        byte[] id = String.format("%8s", msgId).getBytes(StandardCharsets.US_ASCII);
        byte[] body = payload.getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (r.out) {
                r.out.writeShort(1);
                r.out.writeShort(3);
                r.out.write(id, 0, 8);
                r.out.writeInt(Integer.parseInt(appId));
                r.out.writeInt(body.length);
                r.out.write(body);
                r.out.flush();
            }
            return true;
        } catch (IOException e) {
            registrations.remove(appId);
            return false;
        }
    }

    public void stop() {
        http.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "push-conn");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            DataOutputStream out = new DataOutputStream(c.getOutputStream());
            while (true) {
                in.readShort();
                int op = in.readShort();
                if (op == 0) {
                    pings.incrementAndGet();
                    reply(out, 1, null);
                } else if (op == 2 || op == 5) {
                    byte[] b = new byte[in.readUnsignedShort()];
                    in.readFully(b);
                    Map<String, String> f = new HashMap<>();
                    for (String line : new String(b, StandardCharsets.UTF_8).split("\n")) {
                        int i = line.indexOf(':');
                        f.put(line.substring(0, i), line.substring(i + 1));
                    }
                    if (op == 2) {
                        registers.incrementAndGet();
                        registrations.put(f.get("id"), new Registration(f, out));
                    } else {
                        registrations.remove(f.get("id"));
                    }
                    reply(out, op == 2 ? 6 : 7, "id:" + f.get("id") + "\nr:0");
                } else if (op == 4) {
                    byte[] id = new byte[8];
                    in.readFully(id);
                    acks.add(new String(id, StandardCharsets.US_ASCII).trim());
                } else {
                    return;
                }
            }
        } catch (IOException closed) {
        }
    }

    private static void reply(DataOutputStream out, int op, String text) throws IOException {
        synchronized (out) {
            out.writeShort(1);
            out.writeShort(op);
            if (text != null) {
                byte[] b = text.getBytes(StandardCharsets.UTF_8);
                out.writeShort(b.length);
                out.write(b);
            }
            out.flush();
        }
    }

    private void answer(HttpExchange ex, List<String> into) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        into.add(body);
        boolean ok = true;
        if (into == sends) {
            Map<String, String> f = new HashMap<>();
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    f.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            ok = f.containsKey("appId") && deliver(f.get("appId"), "s" + nextId.incrementAndGet(), f.getOrDefault("payload", ""));
        }
        byte[] res = ("{\"res\":\"" + (ok ? 0 : 1) + "\"}").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, res.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(res);
        }
    }
}
