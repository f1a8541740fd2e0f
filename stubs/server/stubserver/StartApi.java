package stubserver;

import com.google.gson.JsonObject;
import java.util.Comparator;

/** What the app calls as it starts: version check, start-up and home adverts, IM account. */
final class StartApi {
    private StartApi() {
    }

    static void register(StubServer s) {
        // UpdateCheckerBean.data: vesionCode, state, downloadUrl, forceUpdate
        s.route("/version/search", (r, st) -> st.list("versions").stream()
                .max(Comparator.comparingInt(v -> Json.num(v, "vesionCode")))
                .map(JsonObject::deepCopy).orElse(null));

        // data.home.home_N (AdvertsInfoBean, home tab: type=1) and data.other (StartUpPicBean,
        // start-up picture: advertsId=7)
        s.route("/adverts/info", (r, st) -> st.object("adverts").deepCopy());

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
