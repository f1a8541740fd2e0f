package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The account area: nickname and avatar, password reset by SMS code, the code check before a
 * pay-password or withdraw-account change, favourites, followed shops, browsing history, the
 * message details and the merchant settle-in application.
 * Tables (seed.json): users, collections {userId, goodId}, attentions {userId, martId},
 * browseHistory {userId, goodId, browseTime}, messages {messageId, messageTypeId, userId, ...};
 * (seed-account.json): admartApplies {applyId, userId, admartStatus, note, ...the form}.
 * SMS codes go to "smsCodes" (phone -> code) like the login codes.
 */
final class AccountApi {
    private static final Random RANDOM = new Random();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private AccountApi() {
    }

    static void register(StubServer s) {
        // ---- personal data ----
        s.route("/user/setNickName", (r, st) -> {
            String name = r.need("nickName");
            if (name.length() > 20) throw ApiError.fail("昵称不能超过20个字");
            r.user().addProperty("userName", name);
            return new Reply(null).msg("修改成功");
        });

        // headPortraitUrl is the upload key; personalMsg shows it as a picture address
        s.route("/user/setHeadPortrait", (r, st) -> {
            String key = r.need("headPortraitUrl");
            r.user().addProperty("picImg", VideoApi.address(key));
            return new Reply(null).msg("头像修改成功");
        });

        // ---- SMS code to the account's own phone (password reset, pay-password / account change) ----
        s.route("/user/sendCodeResetPass", (r, st) -> {
            JsonObject u = r.user();
            String phone = r.need("phone");
            if (!phone.equals(Json.str(u, "phone"))) throw ApiError.fail("手机号与当前账号不一致");
            st.object("smsCodes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
            return new Reply(null).msg("验证码已发送");
        });

        s.route("/user/resetPass", (r, st) -> {
            JsonObject u = r.user();
            String phone = r.need("phone");
            checkCode(st, u, phone, r.need("code"));
            String password = r.need("password");
            if (!password.equals(r.str("confirmPassword"))) throw ApiError.fail("两次输入的密码不一致");
            if (password.length() < 6) throw ApiError.fail("密码不能少于6位");
            u.addProperty("password", password);
            st.object("smsCodes").remove(phone);
            return new Reply(null).msg("密码修改成功");
        });

        // The code is used up; the client then opens the change it was asked for.
        s.route("/user/checkCode", (r, st) -> {
            JsonObject u = r.user();
            String phone = r.need("phone");
            checkCode(st, u, phone, r.need("code"));
            st.object("smsCodes").remove(phone);
            return new Reply(null).msg("验证成功");
        });

        // type 1: Alipay payee account, 0: WeChat openId
        s.route("/userbalanceoperaterecords/unbindAccount", (r, st) -> {
            JsonObject u = r.user();
            if (r.num("type", 0) == 1) {
                u.addProperty("alipayPayeeAccount", "");
                u.addProperty("alipayPayeeRealName", "");
            } else {
                u.addProperty("openId", "");
            }
            return new Reply(null).msg("解绑成功");
        });

        // ---- favourites: CollectionGoodBean.data.good ----
        s.route("/gooduser/query", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            JsonArray goods = new JsonArray();
            List<JsonObject> mine = st.where("collections", "userId", userId);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject g = st.find("goods", "goodId", Json.str(mine.get(i), "goodId"));
                if (g != null) goods.add(good(g));
            }
            return Json.obj("good", goods);
        });

        // ---- followed shops: PayAttentionStoreBean.data ----
        s.route("/user/query", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            List<JsonObject> marts = new ArrayList<>();
            List<JsonObject> mine = st.where("attentions", "userId", userId);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject m = st.find("admarts", "martId", Json.str(mine.get(i), "martId"));
                if (m == null) continue;
                marts.add(Json.obj("martId", Json.str(m, "martId"), "martName", Json.str(m, "martName"),
                        "self", Json.num(m, "self"), "log", Json.str(m, "log"),
                        "attentionNum", st.where("attentions", "martId", Json.str(m, "martId")).size()));
            }
            return Json.page(marts, r.num("page", 1), r.num("limit", 10));
        });

        s.route("/user/cancel", (r, st) -> {
            JsonObject u = r.user();
            String martId = r.need("martId");
            if (!st.remove("attentions", a -> Json.str(a, "userId").equals(Json.str(u, "userId"))
                    && Json.str(a, "martId").equals(martId))) throw ApiError.fail("未关注该店铺");
            return new Reply(null).msg("已取消关注");
        });

        // ---- browsing history: BrowsingRecordsBean.data = [{day, goodList}], newest first ----
        s.route("/goodbrowsehistory/query", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            List<JsonObject> mine = st.where("browseHistory", "userId", userId);
            List<JsonObject> newest = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) newest.add(mine.get(i));
            newest.sort((a, b) -> Json.str(b, "browseTime").compareTo(Json.str(a, "browseTime")));
            int from = Math.max(0, (r.num("page", 1) - 1) * r.num("limit", 100));
            int to = Math.min(newest.size(), from + r.num("limit", 100));
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject h : newest.subList(Math.min(from, to), to)) {
                JsonObject g = st.find("goods", "goodId", Json.str(h, "goodId"));
                if (g == null) continue;
                String time = Json.str(h, "browseTime");
                String day = time.length() >= 10 ? time.substring(0, 10) : LocalDateTime.now().format(TIME).substring(0, 10);
                days.computeIfAbsent(day, d -> new JsonArray()).add(good(g));
            }
            JsonArray data = new JsonArray();
            days.forEach((day, list) -> data.add(Json.obj("day", day, "goodList", list)));
            return data;
        });

        // goodIds: one id or several joined by commas
        s.route("/goodbrowsehistory/deleteByGoodId", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            Set<String> ids = new HashSet<>(Arrays.asList(r.need("goodIds").split("\\s*,\\s*")));
            st.remove("browseHistory", h -> Json.str(h, "userId").equals(userId) && ids.contains(Json.str(h, "goodId")));
            return new Reply(null).msg("删除成功");
        });

        s.route("/goodbrowsehistory/deleteAll", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            st.remove("browseHistory", h -> Json.str(h, "userId").equals(userId));
            return new Reply(null).msg("已清空浏览记录");
        });

        // ---- message details of one type; listing them marks them read ----
        // type 2 (trade/logistics): TransactionLogisticsBean; 4, 5 (comments, likes): MessageDiscussBean;
        // others (system, promotion): SystemMessageBean
        s.route("/message/getMessageDetailList", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            String typeId = r.need("messageTypeId");
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> mine = st.where("messages", m -> Json.str(m, "userId").equals(userId)
                    && Json.str(m, "messageTypeId").equals(typeId));
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject m = mine.get(i);
                items.add(detail(typeId, m));
                m.addProperty("isRead", 1);
            }
            return Json.page(items, r.num("page", 1), r.num("limit", 10));
        });

        s.route("/message/deleteMessage", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            Set<String> ids = new HashSet<>();
            for (String key : new String[]{"messageDetailIds", "orderMessgeIds", "installOrderMessgeIds"}) {
                if (r.has(key)) ids.addAll(Arrays.asList(r.str(key).split("\\s*,\\s*")));
            }
            if (ids.isEmpty()) throw ApiError.fail("请选择要删除的消息");
            st.remove("messages", m -> Json.str(m, "userId").equals(userId) && ids.contains(Json.str(m, "messageId")));
            return new Reply(null).msg("删除成功");
        });

        // ---- merchant settle-in ----
        // type 1: personal (individual), 2: company. A new application waits for review (status 0).
        s.route("/admart/apply", (r, st) -> {
            JsonObject u = r.user();
            String userId = Json.str(u, "userId");
            JsonObject old = st.find("admartApplies", "userId", userId);
            if (old != null && Json.num(old, "admartStatus") != 2) throw ApiError.fail("您已提交过入驻申请，请勿重复提交");
            for (String key : new String[]{"martName", "realName", "idCard", "contact", "province", "city", "area"}) r.need(key);
            if (r.str("idCard").length() != 18) throw ApiError.fail("请输入正确的身份证号");
            if ("2".equals(r.str("type"))) {
                r.need("company");
                r.need("licenseNo");
            }
            st.remove("admartApplies", a -> Json.str(a, "userId").equals(userId));
            JsonObject apply = Json.obj("userId", Json.num(u, "userId"), "admartStatus", 0, "note", "",
                    "createTime", LocalDateTime.now().format(TIME));
            for (String key : new String[]{"type", "martName", "martType", "realName", "idCard", "idCardImg", "idCardImgBack",
                    "idCardTime", "contact", "businessScope", "detailedAddress", "province", "city", "area", "company",
                    "licenseNo", "licenseImg", "licenseTime"}) {
                apply.addProperty(key, r.str(key));
            }
            st.insert("admartApplies", "applyId", apply);
            return new Reply(null).msg("提交成功，请等待审核");
        });

        // CommitStatusBean.data; no application yet answers 500 (the Mine tab then opens the settle-in page)
        s.route("/admart/auditMsg", (r, st) -> {
            JsonObject apply = st.find("admartApplies", "userId", Json.str(r.user(), "userId"));
            if (apply == null) throw new ApiError(500, "您还未申请入驻");
            return Json.obj("admartStatus", Json.num(apply, "admartStatus"), "note", Json.str(apply, "note"));
        });
    }

    private static void checkCode(Store st, JsonObject user, String phone, String code) throws ApiError {
        if (!phone.equals(Json.str(user, "phone"))) throw ApiError.fail("手机号与当前账号不一致");
        String sent = st.smsCode(phone);
        if (sent == null || !sent.equals(code)) throw ApiError.fail("验证码错误");
    }

    /** A good as the favourites and history lists show it. */
    private static JsonObject good(JsonObject g) {
        JsonObject o = Json.obj("goodId", Json.str(g, "goodId"), "goodName", Json.str(g, "goodName"),
                "picImg", Json.str(g, "picImg"), "minPrice", Json.dbl(g, "minPrice"),
                "publishId", Json.num(g, "publishId"), "publishNewId", Json.num(g, "publishNewId"));
        GoodsApi.shelf(o, g);
        return o;
    }

    private static JsonObject detail(String typeId, JsonObject m) {
        switch (typeId) {
            case "2":
                return Json.obj("orderMessgeId", Json.num(m, "messageId"), "orderNo", Json.str(m, "orderNo"),
                        "orderStatus", Json.num(m, "orderStatus"), "goodName", Json.str(m, "title"),
                        "picImg", Json.str(m, "picImg"), "createTime", Json.str(m, "createTime"),
                        "isRead", Json.num(m, "isRead"));
            case "4":
            case "5":
                return Json.obj("informationId", Json.num(m, "informationId"), "userName", Json.str(m, "userName"),
                        "picImg", Json.str(m, "picImg"), "reply", Json.str(m, "content"),
                        "replyTime", Json.str(m, "createTime"), "likeTime", Json.str(m, "createTime"),
                        "content", Json.str(m, "title"), "categoryName", Json.str(m, "categoryName"),
                        "imgsList", Json.str(m, "imgsList"));
            default:
                return Json.obj("messageDetailId", Json.num(m, "messageId"), "title", Json.str(m, "title"),
                        "content", Json.str(m, "content"), "createTime", Json.str(m, "createTime"),
                        "isRead", Json.num(m, "isRead"), "picImg", Json.str(m, "picImg"),
                        "clickUrl", Json.str(m, "clickUrl"), "outDate", Json.num(m, "outDate"));
        }
    }
}
