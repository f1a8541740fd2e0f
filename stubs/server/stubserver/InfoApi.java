package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Published information and the advertising board.
 * Tables: "informations" {informationId, userId, categoryId, address, addressCode, content, contacts,
 * contactNumber, imgs[], publishTime, browseNum}; "informationLikes" {informationId, userId};
 * "informationReplies" {informationReplyId, informationId, userId, pid, content, replyTime};
 * "informationReports" {informationId, userId}; "sysDicts" {id, type, value};
 * "publishTraditionAds" {publishTraditionAd, mediaType, mediaForm, mediaTitle, image, province, city,
 * area, address, ...}; "publishNews" {publishNewId, img, promotionChannel, chargingMode, newAdType[]};
 * "channelBanners" {channelId, picImgArray[]}; "adPhoneCalls" {type 0 traditional / 1 new media, adId, userId, time}.
 */
final class InfoApi {
    private InfoApi() {
    }

    static void register(StubServer s) {
        // MyPubInfoBean.data for the three tabs of the information board
        s.route("/information/pageRecommend", (r, st) -> board(r, st,
                Comparator.comparingInt((JsonObject i) -> -likes(st, i)).thenComparingInt(i -> -Json.num(i, "informationId"))));
        s.route("/information/pageRecent", (r, st) -> board(r, st,
                Comparator.comparing((JsonObject i) -> Json.str(i, "publishTime")).reversed()));
        s.route("/information/page", (r, st) -> board(r, st, Comparator.comparingInt(i -> Json.num(i, "informationId"))));

        s.route("/information/getInformationSearch", (r, st) -> {
            String search = r.str("search");
            List<JsonObject> found = st.where("informations", i -> Json.str(i, "content").contains(search)
                    || categoryName(st, i).contains(search));
            found.sort(Comparator.comparingInt(i -> -Json.num(i, "informationId")));
            return Json.page(views(st, found, r.userOrNull()), r.num("page", 1), r.num("limit", 10));
        });

        s.route("/information/myPublishInformation", (r, st) -> {
            JsonObject user = r.user();
            List<JsonObject> mine = st.where("informations", "userId", Json.str(user, "userId"));
            mine.sort(Comparator.comparingInt(i -> -Json.num(i, "informationId")));
            return views(st, mine, user);
        });

        // MyPubInfoBean with the one post in data; each look counts as a browse
        s.route("/information/getInformationDetail", (r, st) -> {
            JsonObject info = info(st, r);
            info.addProperty("browseNum", Json.num(info, "browseNum") + 1);
            return views(st, List.of(info), r.userOrNull());
        });

        s.route("/information/save", (r, st) -> {
            JsonObject user = r.user();
            JsonObject category = st.find("categories", "categoryId", r.need("categoryId"));
            if (category == null) throw ApiError.fail("请选择发布类型");
            String content = r.str("content");
            if (content.isEmpty()) throw ApiError.fail("请输入发布内容");
            JsonArray imgs = new JsonArray();
            for (String key : r.str("imgsList").split(",")) if (!key.isEmpty()) imgs.add(key);
            st.insert("informations", "informationId", Json.obj("userId", Json.num(user, "userId"),
                    "categoryId", Json.num(category, "categoryId"), "address", r.str("address"),
                    "addressCode", r.str("addressCode"), "content", content, "contacts", r.str("contacts"),
                    "contactNumber", r.str("contactNumber"), "imgs", imgs, "publishTime", now(), "browseNum", 0));
            return new Reply(null).msg("发布成功");
        });

        s.route("/information/report", (r, st) -> {
            JsonObject user = r.user();
            JsonObject info = info(st, r);
            if (Json.num(info, "userId") == Json.num(user, "userId")) throw ApiError.fail("不能举报自己的信息");
            st.insert("informationReports", "informationReportId", Json.obj("informationId", Json.num(info, "informationId"),
                    "userId", Json.num(user, "userId")));
            return new Reply(null).msg("举报成功");
        });

        s.route("/information/delete", (r, st) -> {
            JsonObject user = r.user();
            JsonObject info = info(st, r);
            if (Json.num(info, "userId") != Json.num(user, "userId")) throw ApiError.fail("只能删除自己发布的信息");
            String id = Json.str(info, "informationId");
            st.remove("informations", i -> Json.str(i, "informationId").equals(id));
            st.remove("informationLikes", l -> Json.str(l, "informationId").equals(id));
            st.remove("informationReplies", l -> Json.str(l, "informationId").equals(id));
            return new Reply(null).msg("删除成功");
        });

        s.route("/informationuserlike/save", (r, st) -> {
            JsonObject user = r.user();
            JsonObject info = info(st, r);
            if (!liked(st, info, user)) {
                st.insert("informationLikes", "informationLikeId", Json.obj("informationId", Json.num(info, "informationId"),
                        "userId", Json.num(user, "userId")));
            }
            return new Reply(null).msg("点赞成功");
        });

        s.route("/informationuserlike/cancel", (r, st) -> {
            JsonObject user = r.user();
            JsonObject info = info(st, r);
            st.remove("informationLikes", l -> Json.str(l, "informationId").equals(Json.str(info, "informationId"))
                    && Json.str(l, "userId").equals(Json.str(user, "userId")));
            return new Reply(null).msg("取消点赞成功");
        });

        // PubInfoReplyBean.data: oldest first; replyToUserName is "" for a comment on the post itself
        s.route("/information/informationreply/getInformationReply", (r, st) -> {
            JsonObject info = info(st, r);
            JsonObject me = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject reply : st.where("informationReplies", "informationId", Json.str(info, "informationId"))) {
                JsonObject author = st.find("users", "userId", Json.str(reply, "userId"));
                JsonObject parent = Json.num(reply, "pid") == 0 ? null
                        : st.find("informationReplies", "informationReplyId", Json.str(reply, "pid"));
                JsonObject parentAuthor = parent == null ? null : st.find("users", "userId", Json.str(parent, "userId"));
                out.add(Json.obj("informationReplyId", Json.num(reply, "informationReplyId"),
                        "informationId", Json.num(reply, "informationId"), "userId", Json.num(reply, "userId"),
                        "isSelf", me != null && Json.num(me, "userId") == Json.num(reply, "userId") ? 1 : 0,
                        "picImg", Json.str(author, "picImg"), "userName", Json.str(author, "userName"),
                        "replyToUserName", Json.str(parentAuthor, "userName"),
                        "content", Json.str(reply, "content"), "replyTime", Json.str(reply, "replyTime")));
            }
            return Json.page(out, r.num("page", 1), r.num("limit", 10));
        });

        s.route("/information/informationreply/save", (r, st) -> {
            JsonObject user = r.user();
            JsonObject info = info(st, r);
            String content = r.str("content");
            if (content.isEmpty()) throw ApiError.fail("请输入内容");
            int pid = r.num("pid", 0);
            if (pid != 0 && st.find("informationReplies", "informationReplyId", pid) == null) throw ApiError.fail("评论不存在");
            st.insert("informationReplies", "informationReplyId", Json.obj("informationId", Json.num(info, "informationId"),
                    "userId", Json.num(user, "userId"), "pid", pid, "content", content, "replyTime", now()));
            return new Reply(null).msg("评论成功");
        });

        s.route("/information/informationreply/delete", (r, st) -> {
            JsonObject user = r.user();
            List<String> ids = Arrays.asList(r.need("informationReplyIds").split(","));
            for (String id : ids) {
                JsonObject reply = st.find("informationReplies", "informationReplyId", id.trim());
                if (reply == null) throw ApiError.fail("评论不存在");
                if (Json.num(reply, "userId") != Json.num(user, "userId")) throw ApiError.fail("只能删除自己的评论");
            }
            st.remove("informationReplies", c -> ids.contains(Json.str(c, "informationReplyId")));
            return new Reply(null).msg("删除成功");
        });

        // ---- advertising board ----

        // AdvertisingBannerBean.data: [{picImgArray}]
        s.route("/adverts/infoBannerByChannel", (r, st) ->
                Json.array(st.where("channelBanners", "channelId", r.need("channelId"))));

        // AdvertisOldFormBean.data: [{id, value}] of one dictionary type
        s.route("/sys/dict/list", (r, st) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : st.where("sysDicts", "type", r.need("type"))) {
                out.add(Json.obj("id", Json.num(d, "id"), "value", Json.str(d, "value")));
            }
            return Json.array(out);
        });

        // AdvertisOldBean.data: traditional media of one media type
        s.route("/publishtraditionad/list", (r, st) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ad : st.where("publishTraditionAds", a -> Json.num(a, "status") == 1
                    && (!r.has("mediaType") || Json.str(a, "mediaType").equals(r.str("mediaType"))))) {
                out.add(traditional(st, ad));
            }
            return Json.page(out, r.num("page", 1), r.num("limit", 10));
        });

        // AdvertisingNewBean.data: new-media entries
        s.route("/publishnew/getAll", (r, st) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ad : st.where("publishNews", a -> Json.num(a, "status") == 1)) out.add(newMedia(st, ad));
            return Json.page(out, r.num("page", 1), r.num("limit", 10));
        });

        // AdvertisingPubBean.data: both kinds, type 0 traditional (adId = publishTraditionAd), 1 new media
        s.route("/publish/list", (r, st) -> Json.page(board(st, ""), r.num("page", 1), r.num("limit", 10)));
        s.route("/publish/getInformationSearch", (r, st) ->
                Json.page(board(st, r.str("title")), r.num("page", 1), r.num("limit", 10)));

        // AdvOldDetailBean: data the ad, and beside it goodV0 (the ad's good, as /good/getGoodDetail
        // answers it), goodSpec and collect_status (2 for a guest)
        s.route("/publishtraditionad/info", (r, st) -> {
            JsonObject ad = listed(st, "publishTraditionAds", "publishTraditionAd", r.need("publishTraditionAd"));
            JsonObject o = traditional(st, ad);
            o.add("imgList", images(ad, "image"));
            return detail(st, r, o, ad);
        });
        // AdvNewDetailBean: as above; newAdType is the ids joined with commas
        s.route("/publishnew/infos", (r, st) -> {
            JsonObject ad = listed(st, "publishNews", "publishNewId", r.need("publishNewId"));
            JsonObject o = newMedia(st, ad);
            List<String> ids = new ArrayList<>();
            if (ad.has("newAdType")) ad.getAsJsonArray("newAdType").forEach(id -> ids.add(id.getAsString()));
            o.addProperty("newAdType", String.join(",", ids));
            o.add("imgList", images(ad, "img"));
            return detail(st, r, o, ad);
        });
        // a signed-in user asks to call about the ad: the request is counted (table "adPhoneCalls")
        // and the ad's contact number answered
        s.route("/publishtraditionad/phone", (r, st) -> phone(st, r, "publishTraditionAds", "publishTraditionAd", 0));
        s.route("/publishnew/phone", (r, st) -> phone(st, r, "publishNews", "publishNewId", 1));
    }

    private static JsonObject listed(Store st, String table, String idKey, String id) throws ApiError {
        JsonObject ad = st.find(table, idKey, id);
        if (ad == null || Json.num(ad, "status") != 1) throw ApiError.fail("广告不存在或已下架");
        return ad;
    }

    private static JsonArray images(JsonObject ad, String imageKey) {
        JsonArray imgs = new JsonArray();
        imgs.add(Json.str(ad, imageKey));
        return imgs;
    }

    /** The ad's answer: data, and beside it its good (goodV0), goodSpec and collect_status as the product detail gives them. */
    private static Reply detail(Store st, Req r, JsonObject data, JsonObject ad) throws ApiError {
        JsonObject good = st.find("goods", "goodId", Json.str(ad, "goodId"));
        if (good == null) throw ApiError.fail("商品不存在");
        JsonObject d = GoodsApi.productDetail(st, good, r.userOrNull());
        return new Reply(data).top("goodV0", d.get("good")).top("goodSpec", d.get("goodSpec"))
                .top("collect_status", d.get("collect_status"));
    }

    private static String phone(Store st, Req r, String table, String idKey, int type) throws ApiError {
        JsonObject user = r.user();
        JsonObject ad = listed(st, table, idKey, r.need(idKey));
        st.insert("adPhoneCalls", "adPhoneCallId", Json.obj("type", type, "adId", Json.num(ad, idKey),
                "userId", Json.num(user, "userId"), "time", now()));
        return Json.str(ad, "contactNumber");
    }

    private static JsonArray board(Req r, Store st, Comparator<JsonObject> order) {
        String categoryId = r.str("categoryId");
        List<JsonObject> list = st.where("informations", i -> categoryId.isEmpty() || Json.str(i, "categoryId").equals(categoryId));
        list.sort(order);
        return Json.page(views(st, list, r.userOrNull()), r.num("page", 1), r.num("limit", 10));
    }

    private static JsonObject info(Store st, Req r) throws ApiError {
        JsonObject info = st.find("informations", "informationId", r.need("informationId"));
        if (info == null) throw ApiError.fail("信息不存在或已删除");
        return info;
    }

    private static int likes(Store st, JsonObject info) {
        return st.where("informationLikes", "informationId", Json.str(info, "informationId")).size();
    }

    private static boolean liked(Store st, JsonObject info, JsonObject user) {
        return user != null && !st.where("informationLikes", l -> Json.str(l, "informationId").equals(Json.str(info, "informationId"))
                && Json.str(l, "userId").equals(Json.str(user, "userId"))).isEmpty();
    }

    private static String categoryName(Store st, JsonObject info) {
        return Json.str(st.find("categories", "categoryId", Json.str(info, "categoryId")), "categoryName");
    }

    /** MyPubData as the app reads it. */
    private static List<JsonObject> views(Store st, List<JsonObject> infos, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : infos) {
            JsonObject author = st.find("users", "userId", Json.str(i, "userId"));
            out.add(Json.obj("informationId", Json.num(i, "informationId"), "userId", Json.num(i, "userId"),
                    "isSelf", me != null && Json.num(me, "userId") == Json.num(i, "userId") ? 1 : 0,
                    "contactNumber", Json.str(i, "contactNumber"), "contacts", Json.str(i, "contacts"),
                    "imageList", addresses(i),
                    "picImg", Json.str(author, "picImg"), "userName", Json.str(author, "userName"),
                    "publishTime", Json.str(i, "publishTime"), "categoryName", categoryName(st, i),
                    "content", Json.str(i, "content"), "address", Json.str(i, "address"),
                    "likeNum", likes(st, i),
                    "commentNum", st.where("informationReplies", "informationId", Json.str(i, "informationId")).size(),
                    "browseNum", Json.num(i, "browseNum"), "likeStatus", liked(st, i, me) ? 1 : 0));
        }
        return out;
    }

    /** The post's pictures (upload keys, or addresses in the seed) as addresses. */
    private static JsonArray addresses(JsonObject info) {
        JsonArray out = new JsonArray();
        if (info.has("imgs")) info.getAsJsonArray("imgs").forEach(k -> out.add(VideoApi.address(k.getAsString())));
        return out;
    }

    private static String dict(Store st, JsonObject o, String key) {
        return Json.str(st.find("sysDicts", "id", Json.str(o, key)), "value");
    }

    private static JsonObject traditional(Store st, JsonObject ad) {
        JsonObject o = ad.deepCopy();
        o.addProperty("mediaTypeVal", dict(st, ad, "mediaType"));
        o.addProperty("mediaFormVal", dict(st, ad, "mediaForm"));
        return o;
    }

    private static JsonObject newMedia(Store st, JsonObject ad) {
        JsonObject o = ad.deepCopy();
        JsonArray values = new JsonArray();
        if (ad.has("newAdType")) ad.getAsJsonArray("newAdType").forEach(id ->
                values.add(Json.str(st.find("sysDicts", "id", id.getAsString()), "value")));
        o.add("newAdTypeValue", values);
        return o;
    }

    private static List<JsonObject> board(Store st, String title) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : st.where("publishTraditionAds", a -> Json.num(a, "status") == 1
                && Json.str(a, "mediaTitle").contains(title))) {
            JsonObject t = traditional(st, ad);
            out.add(Json.obj("type", 0, "adId", Json.num(ad, "publishTraditionAd"), "img", Json.str(ad, "image"),
                    "title", Json.str(ad, "mediaTitle"), "province", Json.str(ad, "province"), "city", Json.str(ad, "city"),
                    "area", Json.str(ad, "area"), "address", Json.str(ad, "address"),
                    "mediaTypeVal", Json.str(t, "mediaTypeVal"), "mediaFormVal", Json.str(t, "mediaFormVal")));
        }
        for (JsonObject ad : st.where("publishNews", a -> Json.num(a, "status") == 1
                && Json.str(a, "promotionChannel").contains(title))) {
            JsonObject n = newMedia(st, ad);
            out.add(Json.obj("type", 1, "adId", Json.num(ad, "publishNewId"), "img", Json.str(ad, "img"),
                    "title", Json.str(ad, "promotionChannel"), "promotionChannel", Json.str(ad, "promotionChannel"),
                    "chargingMode", Json.str(ad, "chargingMode"), "newAdTypeValue", n.get("newAdTypeValue")));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
