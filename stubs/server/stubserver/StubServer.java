package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * 開発・テスト用のスタンドインサーバー。
 * MaBaas API (POST /platformapi, act=...; XML)、時刻API (GET /index.php/timecheck/; JSON)、
 * Google Calendar API v3 (GET /calendar/v3/...; JSON) の代わりをする。
 * 状態はメモリに持ち、シードデータは stubs/server/data (またはシステムプロパティ stub.data のフォルダ) から読む。
 */
public final class StubServer {

    /** MaBaas の act ひとつ: リクエストと状態から回答を計算する。 */
    public interface Act {
        Xml answer(Req r) throws Exception;
    }

    /** GET のルートひとつ: JSON テキストを返す (null は 404)。 */
    public interface Get {
        String answer(Req r) throws Exception;
    }

    private final Map<String, Act> acts = new LinkedHashMap<>();
    private final TreeMap<String, Get> gets = new TreeMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final State state = new State();
    private final Seed seed = new Seed();
    private HttpServer http;

    private StubServer() {
        // Each area registers its acts with ONE line here: <Area>Acts.register(this);
        CommonActs.register(this);
        CouponActs.register(this);
        StampActs.register(this);
        PointActs.register(this);
        BenefitActs.register(this);
        ReceiptActs.register(this);
        NewsActs.register(this);
        MenuActs.register(this);
        CalendarApi.register(this);
        // area acts: add new register lines above this line
    }

    /** 127.0.0.1:port で起動する。 */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        // Robolectric may load this class again in another sandbox: the JVM-wide server of the old one gives way
        Object old = System.getProperties().get("stubserver.http");
        if (old instanceof HttpServer) {
            ((HttpServer) old).stop(0);
        }
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: port " + port, e);
        }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        System.getProperties().put("stubserver.http", s.http);
        return s;
    }

    /** 単体で起動する (ポート 18080、または引数かシステムプロパティ stub.port のポート)。 */
    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "18080"));
        start(port);
        System.out.println("stub server: http://127.0.0.1:" + port + " (data: " + Seed.dir() + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** シードを読み直し、状態とリクエスト記録を消す。 */
    public synchronized void reset() {
        state.clear();
        seed.clear();
        requests.clear();
    }

    public void stop() {
        http.stop(0);
    }

    /** 受けたリクエストすべて: "act" または "path" と、フォーム/クエリの項目。 */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public Seed seed() {
        return seed;
    }

    /** MaBaas の act を登録する。 */
    public void act(String name, Act act) {
        acts.put(name, act);
    }

    /** GET のルートをパスの接頭辞で登録する (いちばん長い接頭辞が選ばれる)。 */
    public void get(String pathPrefix, Get get) {
        gets.put(pathPrefix, get);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/xml; charset=UTF-8";
        String body;
        try {
            Req r = parse(ex);
            synchronized (this) {
                if (r.path.startsWith("/platformapi")) {
                    body = dispatch(r);
                } else {
                    Get g = null;
                    for (Map.Entry<String, Get> e : gets.descendingMap().entrySet()) {
                        if (r.path.startsWith(e.getKey())) {
                            g = e.getValue();
                            break;
                        }
                    }
                    body = g == null ? null : g.answer(r);
                    type = "application/json; charset=UTF-8";
                    if (body == null) {
                        status = 404;
                        // The 404 body puts a bare string under "error", unlike Google Calendar
                        // API v3, whose error responses hold an object with at least a numeric
                        // code and a message.
                        body = "{\"error\":\"not found\"}";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=UTF-8";
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String dispatch(Req r) throws Exception {
        if (r.f("a_install_id").isEmpty()) {
            // 端末の最初のリクエスト: install id を発行し、ok の回答で返す
            r.installId = state.issueInstallId();
        }
        Act act = acts.get(r.act);
        if (act == null) {
            return r.error("999", "unknown act: " + r.act).toString();
        }
        return act.answer(r).toString();
    }

    private Req parse(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, List<String>> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] in;
        try (InputStream is = ex.getRequestBody()) {
            in = is.readAllBytes();
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            parseMultipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), fields, files);
        } else if (in.length > 0) {
            parseForm(new String(in, StandardCharsets.UTF_8), fields);
        }
        Map<String, String> log = new LinkedHashMap<>();
        String act = fields.containsKey("act") ? fields.get("act").get(0) : null;
        if (act != null && path.startsWith("/platformapi")) {
            log.put("act", act);
        } else {
            log.put("path", path);
        }
        fields.forEach((k, v) -> log.put(k, String.join(",", v)));
        files.forEach((k, v) -> log.put(k, "(" + v.length + " bytes)"));
        requests.add(log);
        return new Req(act, path, ex.getRequestHeaders().getFirst("Host"), fields, files, state, seed);
    }

    private static void parseForm(String raw, Map<String, List<String>> fields) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** multipart/form-data: ファイル名のある部分はファイル、ほかは項目。 */
    private static void parseMultipart(byte[] in, String boundary, Map<String, List<String>> fields,
            Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < in.length && in[start] == '-' && in[start + 1] == '-') {
                break;
            }
            int next = indexOf(in, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            int bodyStart = headEnd + 4;
            int bodyEnd = next - 2; // the CRLF before the delimiter
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(in, bodyStart, Math.max(0, bodyEnd - bodyStart));
            if (filename != null) {
                files.put(name, part.toByteArray());
            } else if (name != null) {
                fields.computeIfAbsent(name, x -> new ArrayList<>()).add(part.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String param) {
        String key = " " + param + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + param + "=\"";
            i = head.indexOf(key);
        }
        return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
