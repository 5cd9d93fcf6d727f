package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** サーバーの状態 (メモリのみ)。各エリアは自分の名前 ("coupon.downloads" など) で map を持つ。 */
public final class State {

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Set<String> installIds = new HashSet<>();

    /** 名前 key の map (なければ空で作る)。 */
    @SuppressWarnings("unchecked")
    public synchronized <K, V> Map<K, V> map(String key) {
        return (Map<K, V>) values.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    /** 名前 key の連番 (1, 2, 3, ...)。 */
    public synchronized int next(String key) {
        return counters.merge(key, 1, Integer::sum);
    }

    /** 新しい install id を発行する。 */
    public synchronized String issueInstallId() {
        String id = UUID.randomUUID().toString().replace("-", "");
        installIds.add(id);
        return id;
    }

    /** このサーバーが発行した install id か。 */
    public synchronized boolean knows(String installId) {
        return installIds.contains(installId);
    }

    synchronized void clear() {
        values.clear();
        counters.clear();
        installIds.clear();
    }
}
