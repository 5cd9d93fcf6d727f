package stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 受けたリクエストひとつ: フォーム/クエリの項目、multipart のファイル、状態とシード。 */
public final class Req {

    /** act (MaBaas 以外は null)。 */
    public final String act;
    public final String path;
    /** 要求の Host ヘッダー (このサーバーの host:port)。 */
    public final String host;
    public final State state;
    public final Seed seed;
    private final Map<String, List<String>> fields;
    private final Map<String, byte[]> files;
    /** 端末の install id (送られてこなければ、この回答で発行したもの)。 */
    String installId;

    Req(String act, String path, String host, Map<String, List<String>> fields, Map<String, byte[]> files,
            State state, Seed seed) {
        this.act = act;
        this.path = path;
        this.host = host;
        this.fields = fields;
        this.files = files;
        this.state = state;
        this.seed = seed;
        List<String> id = fields.get("a_install_id");
        this.installId = id == null ? "" : id.get(0);
    }

    /** 項目の値 (なければ "")。 */
    public String f(String name) {
        List<String> v = fields.get(name);
        return v == null ? "" : v.get(0);
    }

    /** 繰り返し送られた項目の値すべて。 */
    public List<String> all(String name) {
        return fields.getOrDefault(name, Collections.emptyList());
    }

    /** 整数の項目 (なければ、または数でなければ def)。 */
    public int n(String name, int def) {
        try {
            return Integer.parseInt(f(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 小数の項目 (なければ、または数でなければ def)。 */
    public double d(String name, double def) {
        try {
            return Double.parseDouble(f(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 項目 n_offset / n_limit (なければ 0 / defLimit) で区切った list の一部。 */
    public <T> List<T> page(List<T> list, int defLimit) {
        int from = Math.min(Math.max(n("n_offset", 0), 0), list.size());
        int to = Math.min(from + Math.max(n("n_limit", defLimit), 0), list.size());
        return list.subList(from, to);
    }

    /** multipart で送られたファイル (部分の name → 中身)。 */
    public Map<String, byte[]> files() {
        return files;
    }

    public String installId() {
        return installId;
    }

    /** stat ok の回答 (install_id 入り)。 */
    public Xml ok() {
        return Xml.ok(installId);
    }

    /** エラーの回答。 */
    public Xml error(String code, String msg) {
        return Xml.error(code, msg);
    }
}
