package stubserver;

import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;

/**
 * Sign-in and the user's own data. Users live in table "users"; "sessions" maps a token to a userId;
 * "smsCodes" holds the last code sent to each phone (tests read it with store.smsCode(phone)).
 */
final class UserApi {
    private static final Random RANDOM = new Random();

    private UserApi() {
    }

    static void register(StubServer s) {
        // LoginYZMBean: code/msg only
        s.route("/login/sendCode", (r, st) -> {
            String phone = r.str("phone");
            if (!phone.matches("1[3-9]\\d{9}")) throw ApiError.fail("请输入正确的手机号");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            st.object("smsCodes").addProperty(phone, code);
            return new Reply(null).msg("验证码已发送");
        });

        // LoginYZMLoginBean: token and phone at the top level. A new phone is registered.
        s.route("/login/speedLogin", (r, st) -> {
            String phone = r.need("phone");
            String code = st.smsCode(phone);
            if (code == null || !code.equals(r.str("code"))) throw ApiError.fail("验证码错误");
            st.object("smsCodes").remove(phone);
            JsonObject u = st.find("users", "phone", phone);
            if (u == null) u = register(st, phone);
            return login(st, u);
        });

        s.route("/login/sign", (r, st) -> {
            JsonObject u = st.find("users", "phone", r.need("phone"));
            if (u == null || Json.str(u, "password").isEmpty() || !Json.str(u, "password").equals(r.str("password"))) {
                throw ApiError.fail("账号或密码错误");
            }
            return login(st, u);
        });

        s.route("/user/pushIdUser", (r, st) -> {
            r.user().addProperty("registrationID", r.str("registrationID"));
            return null;
        });

        // PersonalMsgBean.data
        s.route("/user/personalMsg", (r, st) -> {
            JsonObject u = r.user();
            return Json.obj("userId", Json.str(u, "userId"), "userName", Json.str(u, "userName"),
                    "phone", Json.str(u, "phone"), "picImg", Json.str(u, "picImg"),
                    "regeistTime", Json.str(u, "regeistTime"), "isVip", Json.num(u, "isVip"),
                    "openId", Json.str(u, "openId"), "alipayPayeeAccount", Json.str(u, "alipayPayeeAccount"));
        });

        // Account cancellation: the account is closed and its sessions end.
        s.route("/user/logoutAccount", (r, st) -> {
            JsonObject u = r.user();
            u.addProperty("cancelled", 1);
            st.endSessions(u);
            return new Reply(null).msg("注销申请已提交");
        });

        // EtcNumberModel: the counts at the top level
        s.route("/gooduser/getAmount", (r, st) -> {
            String id = Json.str(r.user(), "userId");
            return new Reply(null)
                    .top("collectGoodAmount", st.where("collections", "userId", id).size())
                    .top("attentionAdmartAmount", st.where("attentions", "userId", id).size())
                    .top("goodBrowerAmount", st.where("browseHistory", "userId", id).size());
        });
    }

    private static JsonObject register(Store st, String phone) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return st.insert("users", "userId", Json.obj("phone", phone, "password", "", "userName", "",
                "picImg", "", "regeistTime", now, "isVip", 0, "openId", "", "alipayPayeeAccount", ""));
    }

    private static Reply login(Store st, JsonObject u) throws ApiError {
        if (Json.num(u, "cancelled") == 1) throw ApiError.fail("该账号已注销");
        return new Reply(null).msg("登录成功")
                .top("token", st.newSession(u))
                .top("phone", Json.str(u, "phone"));
    }
}
