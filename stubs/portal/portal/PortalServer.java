// Stand-in for the school's PHP web portal (not part of the app): test and demo support only.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the school's PHP web portal (not part of the app). Serves on 127.0.0.1:80 for any host name the
 * app uses (stubs/hosts maps them here). Data lives in memory as tables of string rows, seeded at start from
 * stubs/portal.json; every request reads or changes it. Routes on the path's last segment; per-school URLs
 * (http://www.school-portal.example/&lt;scode&gt;/&lt;endpoint&gt;.php) take the school from the segment before,
 * fixed ones (/apptest/..., /json_app/...) from the school_code param. Uploaded files are served under /uploads/.
 */
public class PortalServer {
    static final String HOST = "http://www.school-portal.example/";
    /** Key under which the one live data set is kept for the whole JVM (Robolectric may load this class twice). */
    private static final String DB_KEY = "portal.stand-in.db";
    private static boolean started;

    public static synchronized void startOnce() {
        if (started) {
            return;
        }
        db();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            server.createContext("/", PortalServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // already served by an earlier start (another classloader of this JVM)
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("Portal stand-in serving on http://127.0.0.1:80/");
        new CountDownLatch(1).await();
    }

    /** The live rows of one table (created empty if unknown); a test may change them. */
    public static List<Map<String, String>> table(String name) {
        Map<String, List<Map<String, String>>> db = db();
        synchronized (db) {
            return db.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, String>>> db() {
        synchronized (System.getProperties()) {
            Object db = System.getProperties().get(DB_KEY);
            if (db == null) {
                db = seed();
                System.getProperties().put(DB_KEY, db);
            }
            return (Map<String, List<Map<String, String>>>) db;
        }
    }

    private static Map<String, List<Map<String, String>>> seed() {
        try {
            File f = new File("stubs/portal.json");
            for (File dir = new File("").getAbsoluteFile(); !f.exists() && dir != null; dir = dir.getParentFile()) {
                f = new File(dir, "stubs/portal.json");
            }
            JSONObject root = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray rows = root.optJSONArray(name);
                if (rows == null) {
                    continue;
                }
                List<Map<String, String>> list = new CopyOnWriteArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject o = rows.getJSONObject(i);
                    Map<String, String> row = new LinkedHashMap<>();
                    for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                        String key = k.next();
                        row.put(key, o.getString(key));
                    }
                    list.add(row);
                }
                db.put(name, list);
            }
            List<Map<String, String>> files = new CopyOnWriteArrayList<>();
            for (List<Map<String, String>> rows : db.values()) {
                for (Map<String, String> row : rows) {
                    for (String v : row.values()) {
                        if (v.startsWith(HOST + "uploads/")) {
                            String name = v.substring(HOST.length());
                            byte[] data = name.matches(".*\\.(png|jpg|jpeg|gif)") ? Data.png(name.hashCode())
                                    : ("Notes " + name + "\n").getBytes(StandardCharsets.UTF_8);
                            files.add(Data.row("path", name, "data", Base64.getEncoder().encodeToString(data)));
                        }
                    }
                }
            }
            db.put("files", files);
            return db;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubs/portal.json", e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] seg = path.replaceAll("^/+|/+$", "").split("/+");
            Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            if (seg[0].equals("uploads")) {
                Map<String, String> file = Data.one(table("files"), "path", path.substring(1));
                out = file == null ? new byte[0] : Base64.getDecoder().decode(file.get("data"));
                type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.(jpg|jpeg)") ? "image/jpeg"
                        : path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
                reply(ex, file == null ? 404 : 200, type, out);
                return;
            }
            String name = seg[seg.length - 1].replaceAll("\\.php$", "");
            String school = seg.length >= 2 && !seg[seg.length - 2].matches("apptest|json_app")
                    ? seg[seg.length - 2] : p.get("school_code");
            Object answer;
            synchronized (db()) {
                answer = Endpoints.answer(name, school, p);
            }
            String text = String.valueOf(answer);
            if (text.startsWith("<")) {
                type = "text/html; charset=UTF-8";
            } else if (!(answer instanceof JSONObject || answer instanceof JSONArray)) {
                type = "text/plain; charset=UTF-8";
            }
            out = text.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            out = "[]".getBytes(StandardCharsets.UTF_8);
        }
        reply(ex, 200, type, out);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Adds the form-encoded pairs of a query string or body; strips the quotes around a school code (schoolCode='x'). */
    static Map<String, String> params(String s, Map<String, String> p) {
        if (s == null || s.isEmpty() || !s.contains("=")) {
            return p;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                String k = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
                p.put(k, k.matches("schoolCode|school_code") ? v.replaceAll("^[\"']+|[\"']+$", "") : v);
            } catch (Exception e) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
