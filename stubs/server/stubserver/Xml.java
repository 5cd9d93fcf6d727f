package stubserver;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Map;

/** MaBaas の XML 回答を組み立てる: &lt;response&gt;&lt;stat&gt;ok&lt;/stat&gt;...&lt;/response&gt;。 */
public final class Xml {

    public static final String ROOT = "response";
    public static final String STAT = "stat";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String INSTALL_ID = "install_id";

    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + ROOT + ">");
    private final Deque<String> open = new ArrayDeque<>();

    private Xml() {
    }

    static Xml ok(String installId) {
        return new Xml().el(STAT, "ok").el(INSTALL_ID, installId);
    }

    static Xml error(String code, String msg) {
        return new Xml().el(STAT, "ng").el(ERROR_CODE, code).el(ERROR_MSG, msg);
    }

    /** 要素ひとつ (値が null なら書かない)。 */
    public Xml el(String name, Object value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name)
                    .append('>');
        }
        return this;
    }

    /** 子要素を持つ要素を開く (close() で閉じる)。 */
    public Xml open(String name) {
        sb.append('<').append(name).append('>');
        open.push(name);
        return this;
    }

    public Xml close() {
        sb.append("</").append(open.pop()).append('>');
        return this;
    }

    /** 要素 name の中に、map の各項目を子要素として書く。 */
    public Xml row(String name, Map<String, ?> fields) {
        open(name);
        fields.forEach(this::el);
        return close();
    }

    /** &lt;listName&gt;&lt;entry&gt;…&lt;/entry&gt;…&lt;/listName&gt;。 */
    public Xml rows(String listName, String entry, Collection<? extends Map<String, ?>> rows) {
        open(listName);
        rows.forEach(r -> row(entry, r));
        return close();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(sb);
        for (String name : open) {
            out.append("</").append(name).append('>');
        }
        return out.append("</").append(ROOT).append('>').toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
