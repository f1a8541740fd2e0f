package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;

/** What the app calls as it starts: version check, start-up and home adverts, IM account. */
final class StartApi {
    private StartApi() {
    }

    static void register(StubServer s) {
        // UpdateCheckerBean.data: vesionCode, state, downloadUrl, forceUpdate
        s.route("/version/search", (r, st) -> st.list("versions").stream()
                .max(Comparator.comparingInt(v -> Json.num(v, "vesionCode")))
                .map(JsonObject::deepCopy).orElse(null));

        // Table "adverts": an ad's advertsId is its place (7 the start-up picture, N the home tab's
        // home_N), type the page it belongs to (1 the home tab), adcode the region it is shown in
        // ("" everywhere). type=1 answers data.home.home_N (AdvertsInfoBean), advertsId=7
        // data.other (StartUpPicBean); both with the ads shown in the region of adcode.
        s.route("/adverts/info", (r, st) -> {
            List<JsonObject> shown = st.where("adverts", a -> Json.str(a, "adcode").isEmpty()
                    || (r.has("adcode") && RegionApi.overlap(st, r.str("adcode"), Json.str(a, "adcode"))));
            JsonObject data = new JsonObject();
            if (r.has("type")) {
                JsonObject home = new JsonObject();
                for (JsonObject a : shown) {
                    if (!Json.str(a, "type").equals(r.str("type"))) continue;
                    String place = "home_" + Json.str(a, "advertsId");
                    if (!home.has(place)) home.add(place, new JsonArray());
                    home.getAsJsonArray(place).add(a.deepCopy());
                }
                data.add("home", home);
            }
            if (r.has("advertsId")) {
                JsonArray other = new JsonArray();
                for (JsonObject a : shown) if (Json.str(a, "advertsId").equals(r.str("advertsId"))) other.add(a.deepCopy());
                data.add("other", other);
            }
            return data;
        });

        // BaseActivity.onResume: the user's Tencent IM account (IMUserModel.data)
        s.route("/tencentIM/contactCustomerServiceByUser", (r, st) -> {
            JsonObject u = r.user();
            if (!u.has("imSig")) u.addProperty("imSig", "sig-" + java.util.UUID.randomUUID());
            return Json.obj("myselfUserID", "user" + Json.str(u, "userId"),
                    "myselfUserSig", Json.str(u, "imSig"),
                    "nickName", Json.str(u, "userName"),
                    "picImg", Json.str(u, "picImg"));
        });
    }
}
