package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 特典一覧の act (data/benefits.xml)。get_user_individual_benefit は店舗のない特典を種別 (n_benefit_type) で、
 * get_shop_benefit は店舗の特典を (a_benefit_shop_cd の店舗、なければ呼び出し元のお気に入り店舗の分) 返す。
 * どちらも n_offset / n_limit でページに分ける。
 */
final class BenefitActs {

    private BenefitActs() {
    }

    static void register(StubServer s) {
        s.act("get_user_individual_benefit", r -> page(r, benefits(r, null)));
        s.act("get_shop_benefit", r -> page(r, benefits(r,
                r.f("a_benefit_shop_cd").isEmpty() ? CommonActs.favorites(r) : List.of(r.f("a_benefit_shop_cd")))));
    }

    /** 種別の合う特典。shops が null なら店舗のない特典、そうでなければその店舗の特典 (店舗名つき)。 */
    private static List<Map<String, String>> benefits(Req r, List<String> shops) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : r.seed.rows("benefits.xml")) {
            String shopId = b.getOrDefault("shop_id", "");
            if (!b.get("benefit_type").equals(r.f("n_benefit_type"))
                    || (shops == null ? !shopId.isEmpty() : !shops.contains(shopId))) {
                continue;
            }
            Map<String, String> benefit = new LinkedHashMap<>(b);
            Map<String, String> shop = r.seed.row("shops.xml", "shop_id", shopId);
            if (shop != null) {
                benefit.put("shop_name", shop.get("shop_name"));
            }
            list.add(benefit);
        }
        return list;
    }

    private static Xml page(Req r, List<Map<String, String>> list) {
        return r.ok().rows("benefit_data_list", "benefit_data", r.page(list, 20));
    }
}
