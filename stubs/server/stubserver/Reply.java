package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A success answer with its own message and/or fields beside "data" at the top level of the
 * envelope (some models read them there, e.g. the login token, EtcNumberModel's counts).
 */
public final class Reply {
    final Object data;
    String msg = "操作成功";
    final Map<String, Object> top = new LinkedHashMap<>();

    public Reply(Object data) {
        this.data = data;
    }

    public Reply msg(String msg) {
        this.msg = msg;
        return this;
    }

    /** Adds a top-level field (a JsonElement or anything Gson serialises). */
    public Reply top(String key, Object value) {
        top.put(key, value);
        return this;
    }
}
