package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Home and category tabs: channels, categories, popular shops, the recommended goods (and short
 * videos) feed, message types with unread counts, short-video detail.
 * Tables: channels, categories (parentId 0 = first level), admarts, goods, goodSpecPrices,
 * shortVideos, videoLikes, messageTypes, messages.
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer s) {
        // CategoryLeftBean.data: channelId, name, icon
        s.route("/channel/list", (r, st) -> Json.array(st.list("channels")));

        // CategoryRightBean: type (the channel's layout) and data [{firstCategory, secondCategory[]}]
        s.route("/category/list", (r, st) -> {
            String channelId = r.str("channelId");
            JsonArray data = new JsonArray();
            for (JsonObject first : st.where("categories", c -> Json.num(c, "parentId") == 0
                    && (channelId.isEmpty() || Json.str(c, "channelId").equals(channelId)) && shown(r, c))) {
                JsonArray second = new JsonArray();
                st.where("categories", "parentId", Json.str(first, "categoryId")).forEach(c -> second.add(category(c)));
                data.add(Json.obj("firstCategory", category(first), "secondCategory", second));
            }
            JsonObject channel = st.find("channels", "channelId", channelId);
            return new Reply(data).top("type", Json.num(channel, "type"));
        });

        // SimpleShopModel.data: martId, log, martName; the most visited first
        s.route("/admart/getPopularShops", (r, st) -> {
            List<JsonObject> shops = st.list("admarts");
            shops.sort(Comparator.comparingInt(m -> -Json.num(m, "popularity")));
            List<JsonObject> out = new ArrayList<>();
            shops.forEach(m -> out.add(Json.obj("martId", Json.str(m, "martId"), "log", Json.str(m, "log"),
                    "martName", Json.str(m, "martName"))));
            return Json.page(out, r.num("page", 1), r.num("limit", 10));
        });

        // GoodRecommendBean.data: goods (showType 1) then short videos (showType 2); with adcode
        // (a chosen city) only the goods of that place
        s.route("/good/recommend", (r, st) -> recommend(r, st, null));
        s.route("/good/recommendLogin", (r, st) -> recommend(r, st, r.user()));

        // MessageBean: unReadNumTotal at the top level, data [{messageTypeId, name, icon, defaultMsg, unReadNum}]
        s.route("/message/getMessageTypeList", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            JsonArray data = new JsonArray();
            int total = 0;
            for (JsonObject type : st.list("messageTypes")) {
                List<JsonObject> mine = st.where("messages", m -> Json.str(m, "userId").equals(userId)
                        && Json.str(m, "messageTypeId").equals(Json.str(type, "messageTypeId")));
                int unread = (int) mine.stream().filter(m -> Json.num(m, "isRead") == 0).count();
                total += unread;
                JsonObject t = type.deepCopy();
                if (!mine.isEmpty()) t.addProperty("defaultMsg", Json.str(mine.get(mine.size() - 1), "title"));
                t.addProperty("unReadNum", unread);
                data.add(t);
            }
            return new Reply(data).top("unReadNumTotal", total);
        });

        // VideoDetails.data
        s.route("/shortvideo/getVideoDetail", (r, st) -> {
            JsonObject v = st.find("shortVideos", "shortVideoId", r.need("shortVideoId"));
            if (v == null) throw ApiError.fail("视频不存在或已删除");
            return video(st, v, r.userOrNull());
        });
    }

    private static boolean shown(Req r, JsonObject category) {
        for (String flag : new String[]{"showInHot", "showInNav", "showInTop"}) {
            if (r.has(flag) && !r.str(flag).equals(Json.str(category, flag))) return false;
        }
        return true;
    }

    private static JsonObject category(JsonObject c) {
        return Json.obj("categoryId", Json.num(c, "categoryId"), "categoryName", Json.str(c, "categoryName"),
                "icon", Json.str(c, "icon"));
    }

    private static JsonArray recommend(Req r, Store st, JsonObject user) {
        String channelId = r.str("channelId");
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject g : st.list("goods")) {
            if (!onSale(g)) continue;
            if (!channelId.isEmpty() && !Json.str(g, "channelId").equals(channelId)) continue;
            if (r.has("adcode") && !RegionApi.overlap(st, r.str("adcode"), RegionApi.cityCode(st, Json.str(g, "city")))) continue;
            feed.add(Json.obj("showType", 1, "goodId", Json.str(g, "goodId"), "goodName", Json.str(g, "goodName"),
                    "picImg", Json.str(g, "picImg"), "minPrice", minPrice(st, g),
                    "freeMinPrice", Json.dbl(g, "freeMinPrice"), "self", Json.num(g, "self"),
                    "salesVolume", Json.str(g, "salesVolume"), "city", Json.str(g, "city"), "star", Json.num(g, "star"),
                    "isFree", Json.num(g, "isFree"), "isNew", Json.num(g, "isNew"), "admartId", Json.str(g, "admartId")));
        }
        if (channelId.isEmpty()) {
            for (JsonObject v : st.list("shortVideos")) {
                JsonObject d = video(st, v, user);
                feed.add(Json.obj("showType", 2, "shortVideoId", Json.str(d, "shortVideoId"), "title", Json.str(d, "title"),
                        "coverImg", Json.str(d, "coverImg"), "videoUrl", Json.str(d, "videoUrl"),
                        "userId", Json.str(d, "userId"), "userName", Json.str(d, "userName"),
                        "userHeadImg", Json.str(d, "picImg"), "likeNum", Json.str(d, "likeNum"),
                        "commentNum", Json.num(d, "commentNum"), "forwardNum", Json.str(d, "forwardNum"),
                        "likeStatus", Json.num(d, "likeStatus")));
            }
        }
        return Json.page(feed, r.num("page", 1), r.num("limit", 10));
    }

    /** A good is on sale unless it says "onSale": 0. */
    static boolean onSale(JsonObject good) {
        return good != null && (!good.has("onSale") || Json.num(good, "onSale") == 1);
    }

    /** The lowest price among the good's specs (its own minPrice when it has none). */
    static double minPrice(Store st, JsonObject good) {
        return st.where("goodSpecPrices", "goodId", Json.str(good, "goodId")).stream()
                .mapToDouble(p -> Json.dbl(p, "price")).min().orElse(Json.dbl(good, "minPrice"));
    }

    private static JsonObject video(Store st, JsonObject v, JsonObject user) {
        JsonObject d = v.deepCopy();
        String userId = user == null ? "" : Json.str(user, "userId");
        String videoId = Json.str(v, "shortVideoId");
        d.addProperty("likeNum", String.valueOf(st.where("videoLikes", "shortVideoId", videoId).size()));
        d.addProperty("likeStatus", st.where("videoLikes", l -> Json.str(l, "shortVideoId").equals(videoId)
                && Json.str(l, "userId").equals(userId)).isEmpty() ? 0 : 1);
        d.addProperty("isSelf", Json.str(v, "userId").equals(userId) ? 1 : 0);
        d.addProperty("videoUserAttentionStatus", 0);
        if (!d.has("isDel")) d.addProperty("isDel", 0);
        return d;
    }
}
