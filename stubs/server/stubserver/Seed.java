package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * シードデータ (stubs/server/data、またはシステムプロパティ stub.data のフォルダ)。reset() で読み直す。
 * 行の形: XML ならルートの子要素ひとつが1行、その子要素 (と属性) が項目; JSON なら平らなオブジェクトの配列。
 */
public final class Seed {

    private final Map<String, Object> cache = new HashMap<>();

    static File dir() {
        return new File(System.getProperty("stub.data", "stubs/server/data"));
    }

    /** ファイルの行 (ファイルがなければ空)。 */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, String>> rows(String file) {
        return (List<Map<String, String>>) cache.computeIfAbsent("rows:" + file, k -> readRows(file));
    }

    /** 項目 key が value の最初の行 (なければ null)。 */
    public Map<String, String> row(String file, String key, String value) {
        for (Map<String, String> r : rows(file)) {
            if (value != null && value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** ファイルのテキスト (なければ null)。 */
    public String text(String file) {
        File f = new File(dir(), file);
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void clear() {
        cache.clear();
    }

    private static final Pattern ELEMENT = Pattern.compile(
            "<([\\w.:-]+)((?:\\s+[\\w.:-]+\\s*=\\s*\"[^\"]*\")*)\\s*(?:/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w.:-]+)\\s*=\\s*\"([^\"]*)\"");

    private List<Map<String, String>> readRows(String file) {
        List<Map<String, String>> rows = new ArrayList<>();
        String t = text(file);
        if (t == null) {
            return rows;
        }
        if (file.endsWith(".json")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> p : ((JsonObject) e).entrySet()) {
                    JsonElement v = p.getValue();
                    row.put(p.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                rows.add(row);
            }
            return rows;
        }
        // 平らな XML だけを読む小さな読み手 (ルート > 行 > 項目)
        t = t.replaceAll("(?s)<\\?.*?\\?>|<!--.*?-->", "");
        Matcher root = ELEMENT.matcher(t);
        if (!root.find() || root.group(3) == null) {
            return rows;
        }
        Matcher r = ELEMENT.matcher(root.group(3));
        while (r.find()) {
            Map<String, String> row = new LinkedHashMap<>();
            Matcher a = ATTRIBUTE.matcher(r.group(2));
            while (a.find()) {
                row.put(a.group(1), decode(a.group(2)));
            }
            if (r.group(3) != null) {
                Matcher c = ELEMENT.matcher(r.group(3));
                while (c.find()) {
                    row.put(c.group(1), c.group(3) == null ? "" : decode(c.group(3).trim()));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static String decode(String v) {
        if (v.startsWith("<![CDATA[") && v.endsWith("]]>")) {
            return v.substring(9, v.length() - 3);
        }
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
