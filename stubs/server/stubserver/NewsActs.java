package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * お知らせ (app_info, data/news.xml; created は表示用の yyyy/MM/dd HH:mm で返す) と PUSH 履歴 (push_history, data/push_history.xml) の act。
 * app_info は a_last_update_date (yyyyMMddHHmmss) があればそれより後に作られたお知らせだけを、
 * push_history は送信日時の新しい順に n_offset / n_limit のページを返す。どちらも新しい順。
 */
final class NewsActs {

    /** お知らせ一覧はこの形のまま表示する */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    private NewsActs() {
    }

    static void register(StubServer s) {
        s.act("app_info", NewsActs::appInfo);
        s.act("push_history", NewsActs::pushHistory);
    }

    private static Xml appInfo(Req r) {
        String since = r.f("a_last_update_date");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> info : r.seed.rows("news.xml")) {
            if (since.isEmpty() || info.get("created").compareTo(since) > 0) {
                list.add(info);
            }
        }
        list.sort(Comparator.comparing((Map<String, String> info) -> info.get("created")).reversed());
        List<Map<String, String>> answer = new ArrayList<>();
        for (Map<String, String> info : list) {
            Map<String, String> shown = new LinkedHashMap<>(info);
            shown.put("created", LocalDateTime.parse(info.get("created"), CommonActs.YMDHMS).format(SHOWN));
            answer.add(shown);
        }
        return r.ok().rows("info_data_list", "info_data", answer);
    }

    private static Xml pushHistory(Req r) {
        List<Map<String, String>> list = new ArrayList<>(r.seed.rows("push_history.xml"));
        list.sort(Comparator.comparing((Map<String, String> p) -> p.get("send_date")).reversed());
        return r.ok().rows("push_history_list", "push_history", r.page(list, 10));
    }
}
