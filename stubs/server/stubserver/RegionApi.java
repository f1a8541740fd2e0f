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

    private static JsonObject item(JsonObject region) {
        return Json.obj("name", Json.str(region, "name"), "adcode", Json.num(region, "adcode"));
    }
}
