package stubserver;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Calendar API v3 events.list (GET /calendar/v3/calendars/{id}/events) の代わり。
 * data/calendar.json の規則 (calendar, summary, weekdays = ISO の曜日 1〜7 のカンマ区切り, time = JST の開始時刻
 * で、なければ終日, location, description) から、timeMin の日から timeMax の前日まで (timeMax がなければ1年分) の
 * イベントを日々作る。開始順に並べ、maxResults 件ずつ pageToken (先頭からの位置) でページに分ける。
 * 時刻つきの開始・終了は timeZone の時差 (なければ UTC) で書く。
 */
final class CalendarApi {

    private static final ZoneId JST = ZoneId.of("Asia/Tokyo");

    private CalendarApi() {
    }

    static void register(StubServer s) {
        s.get("/calendar/v3/calendars/", CalendarApi::events);
    }

    private static String events(Req r) {
        String[] path = r.path.split("/");
        // /calendar/v3/calendars/{id}/events
        if (path.length != 6 || !"events".equals(path[5])) {
            return null;
        }
        String calendarId = path[4];
        List<Map<String, String>> rules = new ArrayList<>();
        for (Map<String, String> rule : r.seed.rows("calendar.json")) {
            if (calendarId.equals(rule.get("calendar"))) {
                rules.add(rule);
            }
        }
        if (rules.isEmpty()) {
            return null;
        }
        // 日ごとに開始時刻の順 (終日が先) で作れば、イベントは開始順に並ぶ
        rules.sort(Comparator.comparing(rule -> rule.get("time") == null ? LocalTime.MIN : LocalTime.parse(rule.get("time"))));
        // With no timeZone the start and end times are written in UTC here, whereas the Calendar
        // API falls back to the calendar's own time zone.
        ZoneId zone = r.f("timeZone").isEmpty() ? ZoneOffset.UTC : ZoneId.of(r.f("timeZone"));
        LocalDate from = OffsetDateTime.parse(r.f("timeMin")).atZoneSameInstant(JST).toLocalDate();
        LocalDate to = r.f("timeMax").isEmpty() ? from.plusYears(1)
                : OffsetDateTime.parse(r.f("timeMax")).atZoneSameInstant(JST).toLocalDate();

        List<Map<String, Object>> items = new ArrayList<>();
        for (LocalDate day = from; day.isBefore(to); day = day.plusDays(1)) {
            for (Map<String, String> rule : rules) {
                if (!Arrays.asList(rule.get("weekdays").split(",")).contains(String.valueOf(day.getDayOfWeek().getValue()))) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", calendarId + "-" + rule.get("summary").hashCode() + "-" + day);
                item.put("summary", rule.get("summary"));
                item.put("location", rule.get("location"));
                item.put("description", rule.get("description"));
                if (rule.get("time") == null) {
                    item.put("start", Map.of("date", day.toString()));
                    item.put("end", Map.of("date", day.plusDays(1).toString()));
                } else {
                    OffsetDateTime start = day.atTime(LocalTime.parse(rule.get("time"))).atZone(JST)
                            .withZoneSameInstant(zone).toOffsetDateTime();
                    item.put("start", Map.of("dateTime", start.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
                    item.put("end", Map.of("dateTime", start.plusHours(1).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
                }
                items.add(item);
            }
        }

        // Here pageToken is the decimal index of the first item to return, and nextPageToken is
        // the index just past this page, unlike the Calendar API, whose page tokens are opaque
        // strings.
        int offset = r.f("pageToken").isEmpty() ? 0 : Integer.parseInt(r.f("pageToken"));
        int max = r.n("maxResults", 250);
        int end = Math.min(offset + max, items.size());
        Map<String, Object> events = new LinkedHashMap<>();
        events.put("kind", "calendar#events");
        events.put("summary", calendarId);
        events.put("timeZone", zone.getId());
        events.put("items", items.subList(Math.min(offset, items.size()), end));
        if (end < items.size()) {
            events.put("nextPageToken", String.valueOf(end));
        }
        return new Gson().toJson(events);
    }
}
