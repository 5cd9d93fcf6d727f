package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ポイントカードの act: 保有ポイント、ポイント履歴、ポイント景品一覧、景品交換。
 * 履歴 = 最初からあるポイント (data/point_history.xml) + 獲得したポイント ({@link CommonActs#pointLog})
 * + 景品交換で使ったポイント。保有ポイントはその合計。
 */
final class PointActs {

    private PointActs() {
    }

    static void register(StubServer s) {
        s.act("get_point_history_total", r -> r.ok().el("total_point", total(r)));
        s.act("get_point_history_list", PointActs::historyList);
        s.act("get_point_prize_list", PointActs::prizeList);
        s.act("point_prize_exchange", PointActs::exchange);
    }

    private static Map<String, String> entry(String date, String point, String title) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("history_date", date);
        e.put("point", point);
        e.put("title", title);
        return e;
    }

    /** 景品交換で使ったポイント (呼び出し元ごと)。 */
    private static List<Map<String, String>> used(Req r) {
        return r.state.<String, List<Map<String, String>>>map("point.used").computeIfAbsent(CommonActs.owner(r), k -> new ArrayList<>());
    }

    /** 呼び出し元のポイント履歴 (新しい順)。 */
    private static List<Map<String, String>> history(Req r) {
        List<Map<String, String>> history = new ArrayList<>();
        for (Map<String, String> row : r.seed.rows("point_history.xml")) {
            history.add(new LinkedHashMap<>(row));
        }
        for (String[] p : CommonActs.pointLog(r)) {
            history.add(entry(p[0], p[1], "ポイント獲得"));
        }
        history.addAll(used(r));
        history.sort(Comparator.comparing((Map<String, String> e) -> e.get("history_date")).reversed());
        return history;
    }

    private static int total(Req r) {
        int total = 0;
        for (Map<String, String> e : history(r)) {
            total += Integer.parseInt(e.get("point"));
        }
        return total;
    }

    private static Xml historyList(Req r) {
        return r.ok().rows("point_history_list", "point_history", r.page(history(r), 20));
    }

    /** 景品 (data/point_prizes.xml)。発行するクーポンの id はアプリに送らない。 */
    private static Xml prizeList(Req r) {
        List<Map<String, String>> prizes = new ArrayList<>();
        for (Map<String, String> p : r.seed.rows("point_prizes.xml")) {
            Map<String, String> prize = new LinkedHashMap<>(p);
            prize.remove("common_coupon_id");
            prizes.add(prize);
        }
        return r.ok().rows("prize_data_list", "prize_data", prizes);
    }

    /** 保有ポイントで足りればポイントを使い、景品のクーポンを発行する。 */
    private static Xml exchange(Req r) {
        Map<String, String> prize = r.seed.row("point_prizes.xml", "prize_id", r.f("a_prize_cd"));
        if (prize == null) {
            return r.error("404", "景品が見つかりません");
        }
        int point = Integer.parseInt(prize.get("prize_point"));
        if (total(r) < point) {
            return r.error("401", "ポイントが足りません");
        }
        Map<String, String> coupon = CouponActs.issue(r, prize.get("common_coupon_id"));
        if (coupon == null) {
            return r.error("500", "景品のクーポンがありません");
        }
        coupon.put("use_point", String.valueOf(point));
        used(r).add(entry(CommonActs.now(), String.valueOf(-point), "景品交換 " + prize.get("prize_name")));
        return r.ok().open("common_coupon_list").row("common_coupon", coupon).close();
    }
}
