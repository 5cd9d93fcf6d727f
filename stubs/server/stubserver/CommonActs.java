package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 特定のエリアに属さない act: install id とユーザーコード、バージョン、共通リソース、店舗とお気に入り、位置、
 * 広告、トークン、プッシュ開封、キャンペーンポイント; そして時刻API (GET /index.php/timecheck/)。
 */
final class CommonActs {

    static final DateTimeFormatter YMDHMS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final ZoneId JST = ZoneId.of("Asia/Tokyo");
    private static final Random RANDOM = new Random();

    private CommonActs() {
    }

    static void register(StubServer s) {
        s.act("get_shop_account_user_cd", CommonActs::getUserCd);
        s.act("rewrite_install_id", CommonActs::rewriteInstallId);
        s.act("check_shop_account_user_cd", CommonActs::checkUserCd);
        s.act("version", CommonActs::version);
        s.act("get_common_resource", CommonActs::commonResource);
        s.act("member_info", CommonActs::memberInfo);
        s.act("member_info_multi_list", CommonActs::memberInfoMultiList);
        s.act("commercial", CommonActs::commercial);
        s.act("view_click_cm", CommonActs::viewClickCommercial);
        s.act("token_regist", CommonActs::tokenRegist);
        s.act("save_location", CommonActs::saveLocation);
        s.act("location", CommonActs::location);
        s.act("shop_list", CommonActs::shopList);
        s.act("shop_detail", CommonActs::shopDetail);
        s.act("member_info_favorite_shop", CommonActs::favoriteShop);
        s.act("coupon_count", CommonActs::couponCount);
        s.act("open_push_message", CommonActs::openPushMessage);
        s.act("brand_list", CommonActs::brandList);
        s.act("municipality_list", CommonActs::municipalityList);
        s.act("geocoding_list", CommonActs::geocodingList);
        s.act("get_contact_cd", CommonActs::contactCd);
        s.act("get_campaign_point", CommonActs::campaignPoint);
        s.get("/index.php/timecheck", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("date", now());
            return o.toString();
        });
    }

    /** 現在時刻 (JST, yyyyMMddHHmmss)。 */
    static String now() {
        return LocalDateTime.now(JST).format(YMDHMS);
    }

    // ---- install id とユーザーコード (ユーザーコード 10桁、PIN 4桁) ----

    /** 呼び出し元の install id に結び付いたユーザーコード (なければ null)。 */
    static String userCd(Req r) {
        return r.state.<String, String>map("account.user_by_install").get(r.installId());
    }

    /** 新しいユーザーコードと PIN を作り、install id に結び付ける。 */
    private static void newAccount(Req r, String installId) {
        Map<String, String> pins = r.state.map("account.pin_by_user");
        String user;
        do {
            user = String.format("%010d", (long) (RANDOM.nextDouble() * 1e10));
        } while (pins.containsKey(user));
        pins.put(user, String.format("%04d", RANDOM.nextInt(10000)));
        r.state.<String, String>map("account.user_by_install").put(installId, user);
    }

    /** シードのアカウント (accounts.xml) を一度だけ取り込む。 */
    private static Map<String, String> pins(Req r) {
        Map<String, String> pins = r.state.map("account.pin_by_user");
        if (r.state.next("account.seeded") == 1) {
            for (Map<String, String> a : r.seed.rows("accounts.xml")) {
                pins.put(a.get("user_cd"), a.get("pin_cd"));
            }
        }
        return pins;
    }

    private static Xml getUserCd(Req r) {
        Map<String, String> pins = pins(r);
        if (!r.state.knows(r.installId())) {
            return r.error("100", "インストールIDが登録されていません");
        }
        if (userCd(r) == null) {
            newAccount(r, r.installId());
        }
        return r.ok().el("user_cd", userCd(r)).el("pin_cd", pins.get(userCd(r)));
    }

    private static Xml rewriteInstallId(Req r) {
        // テストが seed().rows("refused") に act=rewrite_install_id の行を足すと断る
        if (r.seed.row("refused", "act", "rewrite_install_id") != null) {
            return r.error("999", "インストールIDを再発行できません");
        }
        String id = r.state.issueInstallId();
        return r.ok().el("new_install_id", id);
    }

    private static Xml checkUserCd(Req r) {
        String user = r.f("a_user_cd");
        String pin = pins(r).get(user);
        if (pin == null || !pin.equals(r.f("a_pin_cd"))) {
            return r.error("308", "ユーザーIDまたはPINコードが違います");
        }
        // 引き継ぎ: この端末をそのユーザーに結び付ける
        r.state.<String, String>map("account.user_by_install").put(r.installId(), user);
        return r.ok().el("user_cd", user).el("pin_cd", pin);
    }

    /** 状態を持つ相手: ユーザーコード、なければ install id。 */
    static String owner(Req r) {
        String user = userCd(r);
        return user != null ? user : r.installId();
    }

    // ---- バージョンと共通リソース ----

    /** 最新・必須のアプリバージョン (a_os のもの) と、配る共通リソースのバージョン。比べるのはアプリ。 */
    private static Xml version(Req r) {
        Map<String, String> v = r.seed.row("version.xml", "os", r.f("a_os"));
        if (v == null) {
            return r.error("201", "バージョン情報がありません");
        }
        return r.ok().el("latest_version", v.get("latest_version")).el("required_version", v.get("required_version"))
                .el("module_setting_version", moduleSettingVersion(r));
    }

    /** 配る ModuleSetting.xml の MODULE_SETTING_VERSION。 */
    private static String moduleSettingVersion(Req r) {
        for (String[] f : commonResources(r, "")) {
            if (f[0].equals("ModuleSetting.xml")) {
                Matcher m = Pattern.compile("<MODULE_SETTING_VERSION>\\s*(.*?)\\s*<").matcher(f[1]);
                return m.find() ? m.group(1) : "";
            }
        }
        return "";
    }

    /** 節 section (空ならすべて) の共通リソース {file_name, 中身}; file がフォルダなら中のファイルすべて。 */
    private static List<String[]> commonResources(Req r, String section) {
        List<String[]> files = new ArrayList<>();
        for (Map<String, String> row : r.seed.rows("common_resources.xml")) {
            if (!section.isEmpty() && !section.equals(row.get("rs_section"))) {
                continue;
            }
            Path path = Seed.dir().toPath().resolve(row.get("file"));
            try (Stream<Path> walk = Files.walk(path)) {
                for (Path f : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    String name = f.equals(path) ? row.get("file_name")
                            : row.get("file_name") + "/" + path.relativize(f).toString().replace('\\', '/');
                    files.add(new String[] {name, new String(Files.readAllBytes(f), StandardCharsets.UTF_8)});
                }
            } catch (IOException e) {
                // ないファイルは配らない
            }
        }
        return files;
    }

    /** 節 a_rs_section の共通リソース (a_rs_key があればそのファイルだけ)。 */
    private static Xml commonResource(Req r) {
        Xml x = r.ok().open("resource_list");
        int n = 0;
        for (String[] f : commonResources(r, r.f("a_rs_section"))) {
            if (r.f("a_rs_key").isEmpty() || r.f("a_rs_key").equals(f[0])) {
                x.open("resource").el("file_name", f[0]).el("content", f[1]).close();
                n++;
            }
        }
        return n == 0 ? r.error("202", "共通リソースがありません") : x.close();
    }

    // ---- 会員情報 ----

    private static Xml memberInfo(Req r) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("member_cd", owner(r));
        for (String k : new String[] {"dispname", "birth", "birth_open_flag", "office_zipcode", "office_prefcode",
                "office_municipalitycode", "office_townname", "office_mansionname", "office_companyname",
                "office_departmentname", "office_tel", "office_position", "office_mailaddress1", "office_mailaddress2",
                "home_zipcode", "home_prefcode", "home_municipalitycode", "home_townname", "home_mansionname",
                "home_tel", "home_mailaddress1", "home_mailaddress2"}) {
            String v = r.f((k.equals("birth_open_flag") ? "n_" : "a_") + k);
            if (!v.isEmpty()) {
                info.put(k, v);
            }
        }
        r.state.<String, Map<String, String>>map("member.info").put(owner(r), info);
        return r.ok().row("member_info", info);
    }

    /** 呼び出し元の会員情報 (member_info で送ったもの)。知らない install id はエラー 100。 */
    private static Xml memberInfoMultiList(Req r) {
        if (!r.state.knows(r.installId())) {
            return r.error("100", "インストールIDが登録されていません");
        }
        Map<String, String> info = r.state.<String, Map<String, String>>map("member.info").get(owner(r));
        Xml x = r.ok().open("member_info_list");
        if (info != null) {
            x.row("member_info", info);
        }
        return x.close();
    }

    // ---- 広告 ----

    /** 掲載期間中の最初の広告 (a_cm_cd があればその広告); なければ広告の項目なしの ok。 */
    private static Xml commercial(Req r) {
        String now = now();
        for (Map<String, String> cm : r.seed.rows("commercials.xml")) {
            if ((r.f("a_cm_cd").isEmpty() || r.f("a_cm_cd").equals(cm.get("cm_cd")))
                    && cm.getOrDefault("release_date", "").compareTo(now) <= 0
                    && (cm.getOrDefault("close_date", "").isEmpty() || cm.get("close_date").compareTo(now) > 0)) {
                return r.ok().el("cm_cd", cm.get("cm_cd")).el("shop_cd", cm.get("shop_cd"))
                        .el("image_url", cm.get("image_url")).el("link_url", cm.get("link_url"));
            }
        }
        return r.ok();
    }

    /** 広告の表示 (n_view_type 1) / クリック (2) を数える。 */
    private static Xml viewClickCommercial(Req r) {
        if (r.seed.row("commercials.xml", "cm_cd", r.f("a_cm_cd")) == null) {
            return r.error("203", "広告がありません");
        }
        String key = r.f("a_cm_cd") + "/" + r.n("n_view_type", 1);
        int count = r.state.<String, Integer>map("cm.counts").merge(key, 1, Integer::sum);
        return r.ok().el("count", count);
    }

    // ---- トークン、位置 ----

    private static Xml tokenRegist(Req r) {
        if (r.f("a_registration_id").isEmpty()) {
            return r.error("301", "登録IDがありません");
        }
        r.state.<String, String>map("push.tokens").put(r.installId(), r.f("a_registration_id"));
        return r.ok();
    }

    private static Xml saveLocation(Req r) {
        double lat = r.d("a_latitude", Double.NaN), lon = r.d("a_longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return r.error("301", "位置がありません");
        }
        r.state.<String, double[]>map("location.saved").put(r.installId(), new double[] {lat, lon});
        return r.ok();
    }

    /** 位置 (送られなければ保存した位置) に最も近い市区町村。 */
    private static Xml location(Req r) {
        double[] saved = r.state.<String, double[]>map("location.saved").get(r.installId());
        double lat = r.d("a_latitude", saved == null ? Double.NaN : saved[0]);
        double lon = r.d("a_longitude", saved == null ? Double.NaN : saved[1]);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return r.error("301", "位置がありません");
        }
        List<Map<String, String>> near = nearest(r.seed.rows("municipalities.xml"), lat, lon);
        if (near.isEmpty()) {
            return r.error("204", "該当する地域がありません");
        }
        return r.ok().el("latitude", lat).el("longitude", lon).row("municipality", near.get(0));
    }

    // ---- 店舗 ----

    /** 緯度・経度 (latitude / longitude 項目) の近い順。 */
    static List<Map<String, String>> nearest(List<Map<String, String>> rows, double lat, double lon) {
        List<Map<String, String>> list = new ArrayList<>(rows);
        list.sort(Comparator.comparingDouble(m -> distance(lat, lon,
                Double.parseDouble(m.get("latitude")), Double.parseDouble(m.get("longitude")))));
        return list;
    }

    /** 2点間の距離 (m、球面近似)。 */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** 送った位置から近い順の店舗 (a_keyword で店名を絞り、n_offset / n_limit で区切る)。 */
    private static Xml shopList(Req r) {
        double lat = r.d("a_latitude", Double.NaN), lon = r.d("a_longitude", Double.NaN);
        List<Map<String, String>> shops = new ArrayList<>();
        for (Map<String, String> shop : r.seed.rows("shops.xml")) {
            if (shop.getOrDefault("shop_name", "").contains(r.f("a_keyword"))) {
                shops.add(shop);
            }
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            shops = nearest(shops, lat, lon);
        }
        int offset = Math.min(Math.max(0, r.n("n_offset", 0)), shops.size());
        int limit = r.n("n_limit", 0);
        shops = shops.subList(offset, limit > 0 ? Math.min(shops.size(), offset + limit) : shops.size());
        Xml x = r.ok().el("total_count", shops.size());
        // 該当なしでは shop_list を書かない (空の一覧の先頭を読む呼び出し元がある)
        return shops.isEmpty() ? x : x.rows("shop_list", "shop", shops);
    }

    /** 送った店舗コードの店舗 (送った順、知らないコードは飛ばす)。 */
    private static Xml shopDetail(Req r) {
        List<Map<String, String>> shops = new ArrayList<>();
        for (String cd : r.all("a_shop_cd")) {
            Map<String, String> shop = r.seed.row("shops.xml", "shop_id", cd);
            if (shop != null) {
                shops.add(shop);
            }
        }
        return r.ok().rows("shop_list", "shop", shops);
    }

    /** お気に入り店舗を送られた一覧 (知っている店舗だけ) に置き換える。 */
    private static Xml favoriteShop(Req r) {
        List<String> shops = new ArrayList<>();
        for (String cd : r.all("a_shop_cd")) {
            if (r.seed.row("shops.xml", "shop_id", cd) != null && !shops.contains(cd)) {
                shops.add(cd);
            }
        }
        favorites(r).clear();
        favorites(r).addAll(shops);
        return r.ok().el("favorite_shop_count", shops.size());
    }

    /** 呼び出し元のお気に入り店舗コード。 */
    static List<String> favorites(Req r) {
        return r.state.<String, List<String>>map("shop.favorites").computeIfAbsent(owner(r), k -> new ArrayList<>());
    }

    private static Xml brandList(Req r) {
        Map<String, Map<String, String>> brands = new LinkedHashMap<>();
        for (Map<String, String> shop : r.seed.rows("shops.xml")) {
            Map<String, String> b = new LinkedHashMap<>();
            b.put("brand_cd", shop.get("brand_cd"));
            b.put("brand_name", shop.get("brand_name"));
            brands.putIfAbsent(shop.get("brand_cd"), b);
        }
        return r.ok().rows("brand_list", "brand", brands.values());
    }

    private static Xml municipalityList(Req r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : r.seed.rows("municipalities.xml")) {
            if (r.f("a_pref_cd").isEmpty() || r.f("a_pref_cd").equals(m.get("pref_cd"))) {
                list.add(m);
            }
        }
        return r.ok().rows("municipality_list", "municipality", list);
    }

    /** 住所の文字を含む市区町村と、その位置。 */
    private static Xml geocodingList(Req r) {
        if (r.f("a_address").isEmpty()) {
            return r.error("301", "住所がありません");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : r.seed.rows("municipalities.xml")) {
            String address = m.get("pref_name") + m.get("municipality_name");
            if (address.contains(r.f("a_address")) || r.f("a_address").contains(address)) {
                Map<String, String> g = new LinkedHashMap<>();
                g.put("address", address);
                g.put("latitude", m.get("latitude"));
                g.put("longitude", m.get("longitude"));
                list.add(g);
            }
        }
        return r.ok().rows("geocoding_list", "geocoding", list);
    }

    /** お問い合わせコード: 相手ごとに一度だけ発行する。 */
    private static Xml contactCd(Req r) {
        String cd = r.state.<String, String>map("contact.codes").computeIfAbsent(owner(r),
                k -> String.format("C%07d", r.state.next("contact.code")));
        return r.ok().el("contact_cd", cd);
    }

    // ---- クーポン数、プッシュ開封 ----

    /** 取得して未使用のクーポンの数と、お気に入り店舗 (coupons.xml の shop_cd) のクーポンの数。 */
    private static Xml couponCount(Req r) {
        int held = 0;
        Map<String, String[]> downloads = r.state.<String, Map<String, String[]>>map("coupon.downloads").get(owner(r));
        for (String[] d : downloads == null ? List.<String[]>of() : downloads.values()) {
            held += d[1] == null ? 1 : 0; // [download_id, 使用ID]: CouponActs の記録
        }
        int favorite = 0;
        for (Map<String, String> c : r.seed.rows("coupons.xml")) {
            favorite += favorites(r).contains(c.get("shop_cd")) ? 1 : 0;
        }
        return r.ok().el("coupon_count", held).el("favorite_shop_coupon_count", favorite);
    }

    /** 開封されたプッシュを記録し、そのプッシュの開封数を返す。 */
    private static Xml openPushMessage(Req r) {
        if (r.f("a_encrypted_push_id").isEmpty()) {
            return r.error("301", "プッシュIDがありません");
        }
        Map<String, List<String>> opened = r.state.map("push.opened");
        List<String> who = opened.computeIfAbsent(r.f("a_encrypted_push_id"), k -> new ArrayList<>());
        if (!who.contains(r.installId())) {
            who.add(r.installId());
        }
        return r.ok().el("open_count", who.size());
    }

    // ---- キャンペーン ----

    /** 今のキャンペーン (campaigns.xml) と、その期間に呼び出し元が得たポイント。 */
    private static Xml campaignPoint(Req r) {
        String now = now();
        for (Map<String, String> c : r.seed.rows("campaigns.xml")) {
            if (c.get("release_date").compareTo(now) <= 0 && c.get("close_date").compareTo(now) > 0) {
                int points = 0;
                for (String[] p : pointLog(r)) {
                    if (p[0].compareTo(c.get("release_date")) >= 0 && p[0].compareTo(c.get("close_date")) < 0) {
                        points += Integer.parseInt(p[1]);
                    }
                }
                return r.ok().el("campaign_title", c.get("campaign_title")).el("release_date", c.get("release_date"))
                        .el("close_date", c.get("close_date")).el("campaign_point", points);
            }
        }
        return r.error("205", "開催中のキャンペーンはありません");
    }

    /** 呼び出し元が得たポイントの記録 {日時 yyyyMMddHHmmss, ポイント}; ポイントを足す act はここに足す。 */
    static List<String[]> pointLog(Req r) {
        return r.state.<String, List<String[]>>map("point.log").computeIfAbsent(owner(r), k -> new ArrayList<>());
    }
}
