package stubserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Administrative divisions (the AMap "gaode" address codes). Table "regions": {adcode, name,
 * parent, level}: level 0 is the country (adcode 100000), 1 provinces, 2 cities, 3 districts;
 * parent is the adcode of the level above. Answers are data [{name, adcode}] (AddressLeftBean,
 * AddressRightBean, AddressChoiceBean).
 */
final class RegionApi {
    private RegionApi() {
    }

    static void register(StubServer s) {
        // arealevel=N: the country entry first (the address pickers skip it, the city picker
        // lists it), then every division of level N; adcode=<code>: the children of that code.
        s.route("/gaodeaddresscode/getCityList", (r, st) -> {
            List<JsonObject> out = new ArrayList<>();
            if (r.has("arealevel") && !r.str("arealevel").isEmpty()) {
                String level = r.str("arealevel");
                for (JsonObject g : st.list("regions")) if (Json.num(g, "level") == 0) out.add(item(g));
                for (JsonObject g : st.list("regions")) {
                    if (Json.str(g, "level").equals(level) && Json.num(g, "level") != 0) out.add(item(g));
                }
            } else {
                String parent = r.need("adcode");
                for (JsonObject g : st.where("regions", "parent", parent)) out.add(item(g));
            }
            return Json.array(out);
        });

        // cityName: the cities (level 2) whose name contains the text
        s.route("/gaodeaddresscode/getCitySearch", (r, st) -> {
            String name = r.str("cityName").trim();
            List<JsonObject> out = new ArrayList<>();
            if (!name.isEmpty()) {
                for (JsonObject g : st.list("regions")) {
                    if (Json.num(g, "level") == 2 && Json.str(g, "name").contains(name)) out.add(item(g));
                }
            }
            return Json.array(out);
        });
    }

    /**
     * Whether the regions of two adcodes overlap: one is the other or lies within it (a city and
     * its province or districts). An unknown code overlaps only itself.
     */
    static boolean overlap(Store st, String a, String b) {
        return lineage(st, a).contains(b) || lineage(st, b).contains(a);
    }

    /** The adcode of the city (level 2) whose name starts with name ("杭州": 杭州市), or "". */
    static String cityCode(Store st, String name) {
        for (JsonObject g : st.list("regions"))
            if (Json.num(g, "level") == 2 && !name.isEmpty() && Json.str(g, "name").startsWith(name)) return Json.str(g, "adcode");
        return "";
    }

    /** The adcode and those of the regions above it, nearest first. */
    private static List<String> lineage(Store st, String adcode) {
        List<String> out = new ArrayList<>();
        out.add(adcode);
        for (JsonObject g = st.find("regions", "adcode", adcode); g != null; g = st.find("regions", "adcode", Json.str(g, "parent")))
            if (Json.num(g, "level") > 0) out.add(Json.str(g, "parent"));
        return out;
    }

    private static JsonObject item(JsonObject region) {
        return Json.obj("name", Json.str(region, "name"), "adcode", Json.num(region, "adcode"));
    }
}
