package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 共通クーポンの act (一覧・取得・使用・閲覧数) と店舗クーポンの取得数。
 * 共通クーポン (coupon_type 1) は data/coupons.xml から皆に配り、それ以外は景品交換で {@link #issue} した人にだけ見せる。
 * 取得・使用は呼び出し元 ({@link CommonActs#owner}) ごとに覚え、取得数は皆の分を数える。
 */
final class CouponActs {

    private CouponActs() {
    }

    static void register(StubServer s) {
        s.act("get_user_individual_coupon", CouponActs::list);
        s.act("download_common_coupon", CouponActs::download);
        s.act("exchange_common_coupon", CouponActs::exchange);
        s.act("common_coupon_view_inc", CouponActs::viewInc);
        s.act("coupon_view_dl_inc", CouponActs::shopCouponDownloadInc);
    }

    /** 呼び出し元が持つクーポン (共通クーポンと発行されたクーポン)。取得・使用の状態は download_id / common_coupon_exchange_id。 */
    private static List<Map<String, String>> coupons(Req r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : r.seed.rows("coupons.xml")) {
            if ("1".equals(c.get("coupon_type"))) {
                list.add(withState(r, new LinkedHashMap<>(c)));
            }
        }
        for (Map<String, String> c : issued(r)) {
            list.add(withState(r, new LinkedHashMap<>(c)));
        }
        return list;
    }

    private static List<Map<String, String>> issued(Req r) {
        return r.state.<String, List<Map<String, String>>>map("coupon.issued").computeIfAbsent(CommonActs.owner(r), k -> new ArrayList<>());
    }

    /** 呼び出し元の取得記録 (キー → [download_id, 使用ID または null])。 */
    private static Map<String, String[]> downloads(Req r) {
        return r.state.<String, Map<String, String[]>>map("coupon.downloads").computeIfAbsent(CommonActs.owner(r), k -> new LinkedHashMap<>());
    }

    private static String key(String id, String type, String exchangeId) {
        return id + "/" + type + "/" + (exchangeId == null ? "" : exchangeId);
    }

    private static String key(Map<String, String> c) {
        return key(c.get("common_coupon_id"), c.get("coupon_type"), c.get("exchange_id"));
    }

    /** 取得枚数 (シードの枚数 + ここで取得された枚数) と呼び出し元の状態を入れる。 */
    private static Map<String, String> withState(Req r, Map<String, String> c) {
        int count = Integer.parseInt(c.getOrDefault("download_count", "0"))
                + r.state.<String, Integer>map("coupon.download_count").getOrDefault(key(c), 0);
        c.put("download_count", String.valueOf(count));
        c.remove("exchange_code");
        String[] d = downloads(r).get(key(c));
        c.put("download_id", d == null ? null : d[0]);
        c.put("common_coupon_exchange_id", d == null ? null : d[1]);
        return c;
    }

    private static Map<String, String> find(Req r, String id, String type, String exchangeId) {
        for (Map<String, String> c : coupons(r)) {
            if (key(c).equals(key(id, type, exchangeId))) {
                return c;
            }
        }
        return null;
    }

    private static Xml list(Req r) {
        return r.ok().rows("common_coupon_list", "common_coupon", coupons(r));
    }

    private static Xml download(Req r) {
        String exchangeId = r.f("a_exchange_id").isEmpty() ? null : r.f("a_exchange_id");
        Map<String, String> c = find(r, r.f("a_common_coupon_id"), r.f("a_coupon_type"), exchangeId);
        if (c == null) {
            return r.ok().el("result", "DCC999");
        }
        if (c.get("download_id") != null) {
            return r.ok().el("result", "DCC100").el("common_coupon_download_id", c.get("download_id"));
        }
        if (c.get("close_date") != null && !c.get("close_date").isEmpty() && c.get("close_date").compareTo(CommonActs.now()) < 0) {
            return r.ok().el("result", "DCC102");
        }
        if (!"1".equals(c.get("active"))) {
            return r.ok().el("result", "DCC101");
        }
        int max = Integer.parseInt(c.getOrDefault("max_sheet", "0"));
        if (max > 0 && Integer.parseInt(c.get("download_count")) >= max) {
            return r.ok().el("result", "DCC999");
        }
        String downloadId = String.valueOf(r.state.next("coupon.download_id"));
        downloads(r).put(key(c), new String[] {downloadId, null});
        r.state.<String, Integer>map("coupon.download_count").merge(key(c), 1, Integer::sum);
        return r.ok().el("result", "DCC000").el("common_coupon_download_id", downloadId);
    }

    private static Xml exchange(Req r) {
        for (Map.Entry<String, String[]> d : downloads(r).entrySet()) {
            if (!d.getValue()[0].equals(r.f("a_download_id"))) {
                continue;
            }
            if (d.getValue()[1] != null) {
                return r.ok().el("result", "ECC101");
            }
            String[] k = d.getKey().split("/", -1);
            Map<String, String> seed = r.seed.row("coupons.xml", "common_coupon_id", k[0]);
            String code = seed == null ? null : seed.get("exchange_code");
            if (code != null && !code.isEmpty() && !code.equals(r.f("a_exchange_code"))) {
                return r.ok().el("result", "ECC102");
            }
            d.getValue()[1] = String.valueOf(r.state.next("coupon.exchange_id"));
            return r.ok().el("result", "ECC000");
        }
        return r.ok().el("result", "ECC100");
    }

    /** 共通クーポン一覧の閲覧数を数える。 */
    private static Xml viewInc(Req r) {
        r.state.<String, Integer>map("coupon.views").merge(r.f("n_display_type"), 1, Integer::sum);
        return r.ok();
    }

    /** 店舗クーポンの取得数を数える。 */
    private static Xml shopCouponDownloadInc(Req r) {
        r.state.<String, Integer>map("coupon.shop_coupon_downloads").merge(r.f("a_shop_cd") + "/" + r.f("a_coupon_cd"), 1, Integer::sum);
        return r.ok();
    }

    /**
     * 景品交換などで呼び出し元にクーポン (coupons.xml の common_coupon_id) を1枚発行し、取得済みにして返す
     * (common_coupon として答えに入れる)。知らない id なら null。
     */
    static Map<String, String> issue(Req r, String commonCouponId) {
        Map<String, String> seed = r.seed.row("coupons.xml", "common_coupon_id", commonCouponId);
        if (seed == null) {
            return null;
        }
        Map<String, String> c = new LinkedHashMap<>(seed);
        c.put("exchange_id", "E" + r.state.next("coupon.issue_id"));
        issued(r).add(c);
        downloads(r).put(key(c), new String[] {String.valueOf(r.state.next("coupon.download_id")), null});
        return withState(r, new LinkedHashMap<>(c));
    }
}
