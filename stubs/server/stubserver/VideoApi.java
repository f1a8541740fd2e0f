package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Short videos and IM contacts. Tables: "shortVideos" {shortVideoId, userId, userName, picImg, title,
 * coverImg, videoUrl, channelId, createTime, publishTime, isDel, commentNum, forwardNum, martId};
 * "videoLikes" {shortVideoId, userId}; "videoAttentions" {userId, attentionUserId} (userId follows
 * attentionUserId); "videoComments" {replyId, shortVideoId, userId, content, pid, createTime};
 * "videoReportReasons" {reportReasonId, reason}; "videoReports" {reportId, shortVideoId, userId,
 * reportReasonId, reportReason, describe}. A video as the app reads it (VideoBean) also carries
 * likeNum, likeStatus, isSelf and videoUserAttentionStatus (0 not followed, 1 followed, 2 oneself),
 * worked out for the asking user.
 */
final class VideoApi {
    /** Prefix that turns an upload key into the address the app shows. */
    static final String IMG_HOST = "http://img.publisher.example/";

    private VideoApi() {
    }

    static void register(StubServer s) {
        // VideoBean.data: the feeds, 10 a page, newest first
        s.route("/shortvideo/getRecommendVideo", (r, st) -> page(r, st, shown(st, v -> true)));
        s.route("/shortvideo/getAttentionUserVideo", (r, st) -> {
            JsonObject user = r.userOrNull();
            if (user == null) return new JsonArray();
            return page(r, st, shown(st, v -> follows(st, Json.str(user, "userId"), Json.str(v, "userId"))));
        });
        s.route("/shortvideo/getVideoSearch", (r, st) -> {
            String search = r.str("search");
            return page(r, st, shown(st, v -> Json.str(v, "title").contains(search)
                    || Json.str(v, "userName").contains(search)));
        });
        s.route("/shortvideo/getUserPublishVideo", (r, st) -> {
            String userId = r.need("userId");
            return page(r, st, shown(st, v -> Json.str(v, "userId").equals(userId)));
        });
        s.route("/shortvideo/getUserLikeVideo", (r, st) -> {
            String userId = r.need("userId");
            return page(r, st, shown(st, v -> liked(st, Json.str(v, "shortVideoId"), userId)));
        });

        // UserBean.data: the author of a user page
        s.route("/shortvideo/getVideoUserMsg", (r, st) -> {
            JsonObject author = st.find("users", "userId", r.need("shortVideoUserId"));
            if (author == null) throw ApiError.fail("用户不存在");
            return Json.obj("userId", Json.str(author, "userId"), "userName", Json.str(author, "userName"),
                    "picImg", Json.str(author, "picImg"),
                    "videoUserAttentionStatus", attention(st, r.userOrNull(), Json.str(author, "userId")));
        });

        s.route("/shortvideouserattention/saveVideoUserAttention", (r, st) -> {
            JsonObject user = r.user();
            String target = r.need("shortVideoUserId");
            if (st.find("users", "userId", target) == null) throw ApiError.fail("用户不存在");
            if (target.equals(Json.str(user, "userId"))) throw ApiError.fail("不能关注自己");
            if (!follows(st, Json.str(user, "userId"), target)) {
                st.insert("videoAttentions", "attentionId", Json.obj("userId", Json.num(user, "userId"),
                        "attentionUserId", Integer.parseInt(target)));
            }
            return new Reply(null).msg("关注成功");
        });
        s.route("/shortvideouserattention/cancelVideoUserAttention", (r, st) -> {
            JsonObject user = r.user();
            String target = r.need("shortVideoUserId");
            st.remove("videoAttentions", a -> Json.str(a, "userId").equals(Json.str(user, "userId"))
                    && Json.str(a, "attentionUserId").equals(target));
            return new Reply(null).msg("已取消关注");
        });

        // UserBean.data {likeNum, likeStatus}: the video's count after the change
        s.route("/shortvideouserlike/saveVideoUserLike", (r, st) -> {
            JsonObject user = r.user();
            JsonObject v = video(st, r.need("shortVideoId"));
            String id = Json.str(v, "shortVideoId");
            if (!liked(st, id, Json.str(user, "userId"))) {
                st.table("videoLikes").add(Json.obj("shortVideoId", Json.num(v, "shortVideoId"),
                        "userId", Json.num(user, "userId")));
            }
            return likes(st, id, user);
        });
        s.route("/shortvideouserlike/cancelVideoUserLike", (r, st) -> {
            JsonObject user = r.user();
            JsonObject v = video(st, r.need("shortVideoId"));
            String id = Json.str(v, "shortVideoId");
            st.remove("videoLikes", l -> Json.str(l, "shortVideoId").equals(id)
                    && Json.str(l, "userId").equals(Json.str(user, "userId")));
            return likes(st, id, user);
        });

        s.route("/shortvideouserreply/saveVideoComment", (r, st) -> {
            JsonObject user = r.user();
            JsonObject v = video(st, r.need("shortVideoId"));
            String content = r.need("content");
            st.insert("videoComments", "replyId", Json.obj("shortVideoId", Json.num(v, "shortVideoId"),
                    "userId", Json.num(user, "userId"), "content", content, "pid", r.str("replyId"),
                    "createTime", now()));
            v.addProperty("commentNum", Json.num(v, "commentNum") + 1);
            return new Reply(null).msg("评论成功");
        });

        s.route("/shortvideo/saveVideoShare", (r, st) -> {
            r.user();
            JsonObject v = video(st, r.need("shortVideoId"));
            v.addProperty("forwardNum", String.valueOf(Json.num(v, "forwardNum") + 1));
            return null;
        });

        s.route("/shortvideo/getVideoReportReason", (r, st) -> Json.array(st.list("videoReportReasons")));
        s.route("/shortvideo/saveVideoReport", (r, st) -> {
            JsonObject user = r.user();
            JsonObject v = video(st, r.need("shortVideoId"));
            if (st.find("videoReportReasons", "reportReasonId", r.need("reportReasonId")) == null) {
                throw ApiError.fail("请选择举报原因");
            }
            st.insert("videoReports", "reportId", Json.obj("shortVideoId", Json.num(v, "shortVideoId"),
                    "userId", Json.num(user, "userId"), "reportReasonId", r.str("reportReasonId"),
                    "reportReason", r.str("reportReason"), "describe", r.str("describe")));
            return new Reply(null).msg("举报成功");
        });

        // Publishing: coverImg and videoUrl are the upload keys the upload service returned
        s.route("/shortvideo/saveVideo", (r, st) -> {
            JsonObject user = r.user();
            String title = r.need("title");
            String channelId = r.need("channelId");
            if (st.find("channels", "channelId", channelId) == null) throw ApiError.fail("请选择发布类型");
            String time = now();
            JsonObject v = st.insert("shortVideos", "shortVideoId", Json.obj("userId", Json.num(user, "userId"),
                    "userName", Json.str(user, "userName"), "picImg", Json.str(user, "picImg"), "title", title,
                    "coverImg", address(r.need("coverImg")), "videoUrl", address(r.need("videoUrl")),
                    "channelId", Integer.parseInt(channelId), "createTime", time, "publishTime", time, "isDel", 0,
                    "commentNum", 0, "forwardNum", "0"));
            return new Reply(view(st, v, user)).msg("发布成功");
        });
        s.route("/shortvideo/deleteVideo", (r, st) -> {
            JsonObject user = r.user();
            JsonObject v = video(st, r.need("shortVideoId"));
            if (!Json.str(v, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("只能删除自己的视频");
            v.addProperty("isDel", 1);
            return new Reply(null).msg("删除成功");
        });

        // Upload tokens (UserBean.data.token / GetQnTokenBean.data.token) for the upload service
        s.route("/qiNiu/getVideoToken", (r, st) -> {
            r.user();
            return Json.obj("token", QiniuApi.token("gph-video"));
        });
        s.route("/qiNiu/getToken", (r, st) -> {
            r.user();
            return Json.obj("token", QiniuApi.token("gph-img"));
        });

        // IM: the peer account of a shop (MartInfoModel.data) or a repair master (MasterInfoModel.data)
        s.route("/tencentIM/contactCustomerServiceByMart", (r, st) -> {
            r.user();
            JsonObject mart = st.find("admarts", "martId", r.need("martId"));
            if (mart == null) throw ApiError.fail("店铺不存在");
            return Json.obj("martUserID", "mart" + Json.str(mart, "martId"), "martUserSig", "",
                    "martName", Json.str(mart, "martName"), "log", Json.str(mart, "log"));
        });
        s.route("/installtencentIM/onlineChatByMaster", (r, st) -> {
            r.user();
            JsonObject master = st.find("installMasters", "masterId", r.need("masterId"));
            if (master == null) throw ApiError.fail("师傅不存在");
            return Json.obj("masterUserID", "master" + Json.str(master, "masterId"), "masterUserSig", "");
        });
    }

    private interface Test {
        boolean test(JsonObject video);
    }

    private static List<JsonObject> shown(Store st, Test test) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = st.list("shortVideos");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject v = all.get(i);
            if (Json.num(v, "isDel") == 0 && test.test(v)) out.add(v);
        }
        return out;
    }

    private static JsonArray page(Req r, Store st, List<JsonObject> videos) {
        JsonObject user = r.userOrNull();
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject v : videos) views.add(view(st, v, user));
        return Json.page(views, r.num("page", 1), r.num("limit", 10));
    }

    private static JsonObject video(Store st, String id) throws ApiError {
        JsonObject v = st.find("shortVideos", "shortVideoId", id);
        if (v == null || Json.num(v, "isDel") != 0) throw ApiError.fail("视频不存在或已删除");
        return v;
    }

    /** The video as the app reads it, for this user (null: a guest). */
    static JsonObject view(Store st, JsonObject v, JsonObject user) {
        JsonObject d = v.deepCopy();
        String userId = user == null ? "" : Json.str(user, "userId");
        String id = Json.str(v, "shortVideoId");
        d.addProperty("likeNum", String.valueOf(st.where("videoLikes", "shortVideoId", id).size()));
        d.addProperty("likeStatus", liked(st, id, userId) ? 1 : 0);
        d.addProperty("isSelf", Json.str(v, "userId").equals(userId) ? 1 : 0);
        d.addProperty("videoUserAttentionStatus", attention(st, user, Json.str(v, "userId")));
        return d;
    }

    private static JsonObject likes(Store st, String id, JsonObject user) {
        return Json.obj("shortVideoId", id,
                "likeNum", String.valueOf(st.where("videoLikes", "shortVideoId", id).size()),
                "likeStatus", liked(st, id, Json.str(user, "userId")) ? 1 : 0);
    }

    private static boolean liked(Store st, String videoId, String userId) {
        return !st.where("videoLikes", l -> Json.str(l, "shortVideoId").equals(videoId)
                && Json.str(l, "userId").equals(userId)).isEmpty();
    }

    private static boolean follows(Store st, String userId, String target) {
        return !st.where("videoAttentions", a -> Json.str(a, "userId").equals(userId)
                && Json.str(a, "attentionUserId").equals(target)).isEmpty();
    }

    private static int attention(Store st, JsonObject user, String target) {
        if (user == null) return 0;
        if (Json.str(user, "userId").equals(target)) return 2;
        return follows(st, Json.str(user, "userId"), target) ? 1 : 0;
    }

    /** An upload key as its picture or video address (addresses stay as they are). */
    static String address(String key) {
        return key.startsWith("http://") || key.startsWith("https://") ? key : IMG_HOST + key;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
