package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品メニュー (ギャラリー) の act menu_l1〜menu_l4 (data/menus.xml: id, layer, parent, menu_name, image)。
 * menu_lN は第N階層のうち親が n_app_l(N-1)_id の項目を返す。子のある項目の url は次の階層の API
 * (act=menu_l(N+1)&n_app_lN_id=id)、子のない項目の url は空。
 */
final class MenuActs {

    private MenuActs() {
    }

    static void register(StubServer s) {
        for (int layer = 1; layer <= 4; layer++) {
            final int n = layer;
            s.act("menu_l" + n, r -> menus(r, n));
        }
    }

    private static Xml menus(Req r, int layer) {
        String parent = layer == 1 ? "" : r.f("n_app_l" + (layer - 1) + "_id");
        List<Map<String, String>> rows = r.seed.rows("menus.xml");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : rows) {
            if (m.get("layer").equals(String.valueOf(layer)) && m.getOrDefault("parent", "").equals(parent)) {
                Map<String, String> menu = new LinkedHashMap<>();
                menu.put("menu_name", m.get("menu_name"));
                menu.put("image", m.getOrDefault("image", ""));
                boolean hasChild = rows.stream().anyMatch(c -> m.get("id").equals(c.get("parent")));
                menu.put("url", hasChild ? "http://" + r.host + "/platformapi?act=menu_l" + (layer + 1)
                        + "&n_app_l" + layer + "_id=" + m.get("id") : "");
                list.add(menu);
            }
        }
        return r.ok().rows("menu_list", "menu", list);
    }
}
