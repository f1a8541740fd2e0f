package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The server's data: one JSON object of named tables (arrays of records, e.g. "goods", "carts") and
 * named objects (e.g. "adverts", "sessions"), loaded from the seed file seed.json on the class path.
 * The endpoints read and change it; tests may seed or change it directly (put, list, reset).
 * Ids are compared as text, so 7 and "7" are the same id.
 */
public final class Store {
    public static final String SEED = "/seed.json";

    private final String seedResource;
    private JsonObject root;

    public Store() {
        this(SEED);
    }

    public Store(String seedResource) {
        this.seedResource = seedResource;
        reset();
    }

    /** Back to the seed data: the seed file, plus the area files its "parts" name (seed-<part>.json). */
    public synchronized void reset() {
        root = read(seedResource);
        if (root.has("parts"))
            for (JsonElement part : root.getAsJsonArray("parts"))
                for (Map.Entry<String, JsonElement> e : read("/seed-" + part.getAsString() + ".json").entrySet())
                    if (root.has(e.getKey()) && root.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray())
                        root.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray()); // a part adds rows to a shared table
                    else
                        root.add(e.getKey(), e.getValue());
    }

    private static JsonObject read(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) throw new IllegalStateException(resource + " is not on the class path");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Replaces all data with the JSON object read from `json`. */
    public synchronized void load(Reader json) {
        root = JsonParser.parseReader(json).getAsJsonObject();
    }

    public synchronized JsonObject root() {
        return root;
    }

    /** Sets a table or object, e.g. put("versions", Json.obj(...)) or a JSON text. */
    public synchronized void put(String name, JsonElement value) {
        root.add(name, value);
    }

    public synchronized void put(String name, String json) {
        root.add(name, JsonParser.parseString(json));
    }

    /** The named table (created empty when missing). */
    public synchronized JsonArray table(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The named object (created empty when missing). */
    public synchronized JsonObject object(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    /** The records of a table, in order. */
    public synchronized List<JsonObject> list(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(table)) if (test.test(o)) out.add(o);
        return out;
    }

    public synchronized List<JsonObject> where(String table, String key, Object value) {
        return where(table, o -> Json.str(o, key).equals(String.valueOf(value)));
    }

    /** The first record whose `key` equals `value`, or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        List<JsonObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends a record, giving it the next number in `idKey` when it has none; returns it. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject record) {
        if (!record.has(idKey)) {
            int max = 0;
            for (JsonObject o : list(table)) max = Math.max(max, Json.num(o, idKey));
            record.addProperty(idKey, max + 1);
        }
        table(table).add(record);
        return record;
    }

    public synchronized boolean remove(String table, Predicate<JsonObject> test) {
        JsonArray a = table(table);
        boolean removed = false;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (test.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    // ---- users and sessions: "sessions" maps token -> userId ----

    public synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        JsonObject sessions = object("sessions");
        if (!sessions.has(token)) return null;
        return find("users", "userId", sessions.get(token).getAsString());
    }

    /** Starts a session for the user and returns its token. */
    public synchronized String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        object("sessions").addProperty(token, Json.str(user, "userId"));
        return token;
    }

    public synchronized void endSessions(JsonObject user) {
        JsonObject sessions = object("sessions");
        String id = Json.str(user, "userId");
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(sessions.entrySet())) {
            if (e.getValue().getAsString().equals(id)) sessions.remove(e.getKey());
        }
    }

    /** The last SMS code sent to the phone ("smsCodes" maps phone -> code), or null. */
    public synchronized String smsCode(String phone) {
        JsonObject codes = object("smsCodes");
        return codes.has(phone) ? codes.get(phone).getAsString() : null;
    }
}
