package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * スタンプの act: チェックイン (ビーコン・QR コード)、スタンプカード・スタンプラリーの表示、景品交換。
 * シードは data/stamp_cards.xml, stamp_prizes.xml, stamp_codes.xml。スタンプと交換は呼び出し元 ({@link CommonActs#owner}) ごと。
 * カードは交換に使ったスタンプを減らし、ラリーの景品は必要な数のチェックポイントを回ったら1回だけ交換できる。
 */
final class StampActs {

    private static final String[] CARD_FIELDS = {"stamp_card_id", "stamp_card_name", "stamp_max", "start_date", "end_date",
            "prize_exchange_deadline", "notice"};

    private StampActs() {
    }

    static void register(StubServer s) {
        s.act("check_in", StampActs::checkIn);
        s.act("get_stamp_card", r -> card(r, "card", "stamp_card"));
        s.act("get_stamp_rally_card", r -> card(r, "rally", "stamp_rally"));
        s.act("stamp_prize_exchange", StampActs::exchange);
    }

    private static String key(Req r, String id) {
        return CommonActs.owner(r) + "/" + id;
    }

    /** 呼び出し元/カード → 集めたスタンプの数 (ラリーは回ったチェックポイントの数)。 */
    private static Map<String, Integer> collected(Req r) {
        return r.state.map("stamp.collected");
    }

    /** 呼び出し元/カード → 交換に使ったスタンプの数。 */
    private static Map<String, Integer> used(Req r) {
        return r.state.map("stamp.used");
    }

    /** 呼び出し元/景品 → 交換した回数。 */
    private static Map<String, Integer> completed(Req r) {
        return r.state.map("stamp.completed");
    }

    private static int stampCount(Req r, Map<String, String> card) {
        int count = collected(r).getOrDefault(key(r, card.get("stamp_card_id")), 0);
        return "rally".equals(card.get("kind")) ? count : count - used(r).getOrDefault(key(r, card.get("stamp_card_id")), 0);
    }

    /** [いま交換できる回数, 次に交換できるまでのスタンプ数]。 */
    private static int[] exchangeable(Req r, Map<String, String> card, Map<String, String> prize) {
        int need = Integer.parseInt(prize.get("necessary_stamp_count"));
        int count = stampCount(r, card);
        if ("rally".equals(card.get("kind"))) {
            boolean done = completed(r).getOrDefault(key(r, prize.get("prize_id")), 0) > 0;
            return new int[] {!done && count >= need ? 1 : 0, Math.max(0, need - count)};
        }
        return new int[] {count / need, need - count % need};
    }

    private static Xml checkIn(Req r) {
        boolean beacon = !r.f("a_content_id").isEmpty();
        Map<String, String> code = null;
        for (Map<String, String> c : r.seed.rows("stamp_codes.xml")) {
            if (beacon ? r.f("a_content_id").equals(c.get("content_id")) && r.f("a_code1").equals(c.get("code1"))
                    : r.f("a_aid").equals(c.get("qr_code"))) {
                code = c;
                break;
            }
        }
        if (code == null) {
            return failure(r, "登録されていないコードです");
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("action_result", "SUCCESS");
        if (code.get("common_coupon_id") != null) {
            CouponActs.issue(r, code.get("common_coupon_id"));
            result.put("action_type", "1");
            result.put("coupon_status", "1");
        } else {
            Map<String, String> card = r.seed.row("stamp_cards.xml", "stamp_card_id", code.get("stamp_card_id"));
            String now = CommonActs.now();
            if (now.compareTo(card.get("start_date")) < 0 || now.compareTo(card.get("end_date")) > 0) {
                return failure(r, "スタンプを集める期間ではありません");
            }
            int add = 1;
            if (code.get("checkpoint") != null) {
                String visit = key(r, card.get("stamp_card_id") + "/" + code.get("checkpoint"));
                if (r.state.<String, Boolean>map("stamp.visited").put(visit, true) != null) {
                    return failure(r, "このチェックポイントはチェックイン済みです");
                }
            } else {
                add = Integer.parseInt(code.get("add_stamp_count"));
            }
            collected(r).merge(key(r, card.get("stamp_card_id")), add, Integer::sum);
            result.put("add_point_count", String.valueOf(add));
        }
        return r.ok().rows("check_in_result_list", "check_in_result", List.of(result));
    }

    private static Xml failure(Req r, String message) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("action_result", "FAILURE");
        result.put("error_msg", message);
        return r.ok().rows("check_in_result_list", "check_in_result", List.of(result));
    }

    /** 種類 kind の最初のカード (なければ何も入れない: 開催中のものがない)。 */
    private static Xml card(Req r, String kind, String element) {
        for (Map<String, String> card : r.seed.rows("stamp_cards.xml")) {
            if (!kind.equals(card.get("kind"))) {
                continue;
            }
            Xml x = r.ok().open(element);
            for (String f : CARD_FIELDS) {
                x.el(f, card.get(f));
            }
            x.el("stamp_count", stampCount(r, card));
            List<Map<String, String>> prizes = new ArrayList<>();
            for (Map<String, String> p : r.seed.rows("stamp_prizes.xml")) {
                if (card.get("stamp_card_id").equals(p.get("stamp_card_id"))) {
                    int[] e = exchangeable(r, card, p);
                    Map<String, String> prize = new LinkedHashMap<>();
                    prize.put("prize_id", p.get("prize_id"));
                    prize.put("prize_type", p.get("prize_type"));
                    prize.put("prize_name", p.get("prize_name"));
                    prize.put("exchangeable_count", String.valueOf(e[0]));
                    prize.put("next_exchangeable", String.valueOf(e[1]));
                    prize.put("completed_count", String.valueOf(completed(r).getOrDefault(key(r, p.get("prize_id")), 0)));
                    prizes.add(prize);
                }
            }
            return x.rows("prize_data_list", "prize_data", prizes).close();
        }
        return r.ok();
    }

    private static Xml exchange(Req r) {
        Map<String, String> prize = null;
        for (Map<String, String> p : r.seed.rows("stamp_prizes.xml")) {
            if (r.f("a_stamp_card_cd").equals(p.get("stamp_card_id")) && r.f("a_prize_cd").equals(p.get("prize_id"))) {
                prize = p;
            }
        }
        if (prize == null) {
            return r.error("301", "この景品はありません");
        }
        Map<String, String> card = r.seed.row("stamp_cards.xml", "stamp_card_id", prize.get("stamp_card_id"));
        if (CommonActs.now().compareTo(card.get("prize_exchange_deadline")) > 0) {
            return r.error("302", "景品の交換期限を過ぎています");
        }
        if (exchangeable(r, card, prize)[0] <= 0) {
            return r.error("303", "スタンプが足りません");
        }
        used(r).merge(key(r, card.get("stamp_card_id")), Integer.parseInt(prize.get("necessary_stamp_count")), Integer::sum);
        completed(r).merge(key(r, prize.get("prize_id")), 1, Integer::sum);
        Map<String, String> coupon = CouponActs.issue(r, prize.get("common_coupon_id"));
        return r.ok().rows("common_coupon_list", "common_coupon", coupon == null ? List.of() : List.of(coupon));
    }
}
