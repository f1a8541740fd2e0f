package stubserver;

import com.google.gson.JsonObject;
import java.util.Map;

/** One request: its route (the path after the host and the optional *-api prefix) and parameters. */
public final class Req {
    public final String method;
    public final String route;
    public final Map<String, String> params;
    private final Store store;

    public Req(String method, String route, Map<String, String> params, Store store) {
        this.method = method;
        this.route = route;
        this.params = params;
        this.store = store;
    }

    /** The parameter, or "" when it is missing. */
    public String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    public boolean has(String key) {
        return !str(key).isEmpty();
    }

    /** A required parameter; missing ones are refused the way the backend does. */
    public String need(String key) throws ApiError {
        if (!has(key)) throw ApiError.fail("参数" + key + "不能为空");
        return str(key);
    }

    /** A number parameter, given as "3" or "3.0"; def when missing or not a number. */
    public int num(String key, int def) {
        try {
            return (int) Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String token() {
        return str("token");
    }

    /** The user the token belongs to; a missing or unknown token answers 401. */
    public JsonObject user() throws ApiError {
        JsonObject u = store.userByToken(token());
        if (u == null) throw ApiError.tokenLost();
        return u;
    }

    /** The user the token belongs to, or null for a guest. */
    public JsonObject userOrNull() {
        return store.userByToken(token());
    }
}
