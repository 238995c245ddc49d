/*
 * Stand-in for the download hosts (forced update, push APKs, add-on and kit updates): a small HTTP
 * file server on 127.0.0.1 with a free port. It serves the bytes a test or Launch puts under a path,
 * honours "Range: bytes=N-" and "bytes=N-M" for resumed and split downloads (416 when M is before N),
 * and answers 404 for anything else.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class FileServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Request lines seen, as "GET /path" plus " range=N-" when a range was asked. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool()); // connections are served side by side
        server.start();
    }

    public FileServer put(String path, byte[] body) {
        files.put(path, body);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(ex.getRequestMethod() + " " + path + (range == null ? "" : " range=" + range.replace("bytes=", "")));
        byte[] body = files.get(path);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        int to = body.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            // A start at or past the end gives an empty 206 here, where HTTP answers 416; a suffix
            // range such as bytes=-500 is not read as the last bytes.
            from = Math.min(Integer.parseInt(ends[0]), body.length);
            if (!ends[1].isEmpty()) {
                to = Math.min(Integer.parseInt(ends[1]), to);
                if (to < from) {
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return;
                }
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        int length = to + 1 - from;
        ex.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, length);
        }
    }
}
