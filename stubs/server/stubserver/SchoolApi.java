package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The business school: courses, their catalogue, subscriptions, purchases, comments and VIP
 * (seed-school.json; the school's categories are channel 12 of the shared categories table).
 * courses {courseId, courseName, courseLogo, courseType (1 free, 2 paid, 3 paid but free for VIP
 * members), courseOriginal, courseDiscount, isPutaway, status, periodTotal, updatedPeriodNum,
 * subscriptionNum, isHot, categoryId, createTime, introduce, videoUrl};
 * courseChapters {chapterId, courseId, chapterName}; coursePeriods {periodId, chapterId, courseId,
 * periodName, videoUrl, videoLength}; courseSubscriptions {id, userId, courseId};
 * courseOrders {orderNo, userId, courseId, amount, status (0 unpaid, 1 paid), createTime};
 * courseComments {courseCommentId, courseId, userId, content, commentTime};
 * vipPrices {id, vipType, vipPrice}. A course plays when it is free, bought, or free for members
 * and the user is one (users.isVip 1).
 */
final class SchoolApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    private SchoolApi() {
    }

    static void register(StubServer s) {
        // CourseListModel.data: type 1 the paid courses, any other type the free ones; most subscribed first
        s.route("/course/selectChargeFreeCourse", (r, st) -> {
            boolean paid = r.str("type").equals("1");
            List<JsonObject> list = st.where("courses", c -> onSale(c) && (Json.num(c, "courseType") != 1) == paid);
            list.sort(Comparator.comparingInt(c -> -Json.num(c, "subscriptionNum")));
            return Json.page(views(list), r.num("page", 1), r.num("limit", 10));
        });

        // Courses the user has not subscribed to yet, those of the categories they follow first
        s.route("/course/selectInterestRecommendedCourse", (r, st) -> {
            JsonObject user = r.userOrNull();
            List<String> categories = new ArrayList<>();
            for (JsonObject sub : subscriptions(st, user)) {
                categories.add(Json.str(st.find("courses", "courseId", Json.str(sub, "courseId")), "categoryId"));
            }
            List<JsonObject> list = st.where("courses", c -> onSale(c) && !subscribed(st, user, c));
            list.sort(Comparator.comparingInt((JsonObject c) -> categories.contains(Json.str(c, "categoryId")) ? 0 : 1)
                    .thenComparingInt(c -> -Json.num(c, "subscriptionNum")));
            return Json.page(views(list), r.num("page", 1), r.num("limit", 10));
        });

        // The category screen: a category (or its sub-categories), a name search; hot or newest order
        s.route("/course/selectCourseList", (r, st) -> {
            String categoryId = r.str("categoryId");
            String search = r.str("search");
            List<JsonObject> list = st.where("courses", c -> onSale(c)
                    && (categoryId.isEmpty() || inCategory(st, c, categoryId))
                    && (search.isEmpty() || Json.str(c, "courseName").contains(search))
                    && (!r.str("isHot").equals("1") || Json.num(c, "isHot") == 1));
            if (r.str("isHot").equals("1")) list.sort(Comparator.comparingInt(c -> -Json.num(c, "subscriptionNum")));
            if (r.str("isNew").equals("1")) list.sort(Comparator.comparing((JsonObject c) -> Json.str(c, "createTime")).reversed());
            return Json.page(views(list), r.num("page", 1), r.num("limit", 10));
        });

        // CourseModel: data, and at the top subscriptionStatus (0 not subscribed, 1 subscribed),
        // buyStatus (1 no purchase started, 2 started) and vipStatus; the video only when it may play
        s.route("/course/selectCourseDetail", (r, st) -> {
            JsonObject user = r.userOrNull();
            JsonObject course = course(st, r.need("courseId"));
            JsonObject data = view(course);
            data.addProperty("videoUrl", playable(st, user, course) ? Json.str(course, "videoUrl") : "");
            data.addProperty("introduce", Json.str(course, "introduce"));
            boolean ordered = user != null && !st.where("courseOrders", o -> mine(o, user)
                    && Json.str(o, "courseId").equals(Json.str(course, "courseId"))).isEmpty();
            return new Reply(data).top("subscriptionStatus", subscribed(st, user, course) ? 1 : 0)
                    .top("buyStatus", ordered ? 2 : 1).top("vipStatus", user == null ? 0 : Json.num(user, "isVip"));
        });

        // CourseIndexModel.data [{courseChapter, coursePeriod[]}]; a period's video only when it may play
        s.route("/course/selectCourseCatalogue", (r, st) -> {
            JsonObject user = r.userOrNull();
            JsonObject course = course(st, r.need("courseId"));
            boolean playable = playable(st, user, course);
            JsonArray data = new JsonArray();
            for (JsonObject chapter : st.where("courseChapters", "courseId", Json.str(course, "courseId"))) {
                JsonArray periods = new JsonArray();
                for (JsonObject p : st.where("coursePeriods", "chapterId", Json.str(chapter, "chapterId"))) {
                    periods.add(Json.obj("periodId", Json.str(p, "periodId"), "periodName", Json.str(p, "periodName"),
                            "videoUrl", playable ? Json.str(p, "videoUrl") : "", "videoLength", Json.str(p, "videoLength")));
                }
                data.add(Json.obj("courseChapter", Json.obj("chapterId", Json.str(chapter, "chapterId"),
                        "chapterName", Json.str(chapter, "chapterName"), "periodNum", periods.size()),
                        "coursePeriod", periods));
            }
            return data;
        });

        // The play check: data is the period's video when the course may play for this user
        s.route("/course/checkCoursePlay", (r, st) -> {
            JsonObject user = r.user();
            JsonObject course = course(st, r.need("courseId"));
            JsonObject period = st.find("coursePeriods", "periodId", r.need("periodId"));
            if (period == null || !Json.str(period, "courseId").equals(Json.str(course, "courseId")))
                throw ApiError.fail("课时不存在");
            if (!playable(st, user, course)) throw ApiError.fail("请先购买该课程");
            return Json.str(period, "videoUrl");
        });

        s.route("/course/subscribeCourse", (r, st) -> {
            JsonObject user = r.user();
            JsonObject course = course(st, r.need("courseId"));
            if (!playable(st, user, course)) throw ApiError.fail("请先购买该课程");
            if (subscribed(st, user, course)) throw ApiError.fail("您已订阅该课程");
            subscribe(st, user, course);
            return new Reply(null).msg("订阅成功");
        });

        s.route("/course/cancelSubscription", (r, st) -> {
            JsonObject user = r.user();
            JsonObject course = course(st, r.need("courseId"));
            if (!st.remove("courseSubscriptions", c -> mine(c, user)
                    && Json.str(c, "courseId").equals(Json.str(course, "courseId"))))
                throw ApiError.fail("您未订阅该课程");
            course.addProperty("subscriptionNum", Math.max(0, Json.num(course, "subscriptionNum") - 1));
            return new Reply(null).msg("已取消订阅");
        });

        // SchoolCourseBuyModel: orderNo at the top; the unpaid order of the course is reused
        s.route("/course/buyCourse", (r, st) -> {
            JsonObject user = r.user();
            JsonObject course = course(st, r.need("courseId"));
            if (Json.num(course, "courseType") == 1) throw ApiError.fail("免费课程无需购买");
            if (bought(st, user, course)) throw ApiError.fail("您已购买该课程");
            JsonObject order = st.where("courseOrders", o -> mine(o, user) && Json.num(o, "status") == 0
                    && Json.str(o, "courseId").equals(Json.str(course, "courseId"))).stream().findFirst().orElse(null);
            if (order == null) {
                order = Json.obj("orderNo", "KC" + System.nanoTime(), "userId", Json.num(user, "userId"),
                        "courseId", Json.str(course, "courseId"), "amount", Json.dbl(course, "courseDiscount"),
                        "status", 0, "createTime", LocalDateTime.now().format(TIME));
                st.table("courseOrders").add(order);
            }
            return new Reply(null).msg("下单成功").top("orderNo", Json.str(order, "orderNo"));
        });

        // The cashier's balance payment of a course order: the course is bought and subscribed
        s.route("/userbalanceoperaterecords/balanceBuyCourse", (r, st) -> {
            JsonObject user = r.user();
            JsonObject order = st.find("courseOrders", "orderNo", r.need("orderNo"));
            if (order == null || !mine(order, user)) throw ApiError.fail("订单不存在");
            if (Json.num(order, "status") == 1) throw ApiError.fail("订单已支付");
            MoneyApi.spend(st, user, r.str("balancePassword"), Json.dbl(order, "amount"));
            order.addProperty("status", 1);
            JsonObject course = course(st, Json.str(order, "courseId"));
            if (!subscribed(st, user, course)) subscribe(st, user, course);
            return new Reply(null).msg("支付成功");
        });

        // The cashier's balance payment of the VIP plan vipType: the user becomes a member
        s.route("/userbalanceoperaterecords/balanceBuyCourseVip", (r, st) -> {
            JsonObject user = r.user();
            JsonObject plan = st.find("vipPrices", "vipType", r.need("vipType"));
            if (plan == null) throw ApiError.fail("会员套餐不存在");
            MoneyApi.spend(st, user, r.str("balancePassword"), Json.dbl(plan, "vipPrice"));
            user.addProperty("isVip", 1);
            return new Reply(null).msg("开通会员成功");
        });

        // SchoolVipPriceModel.data [{id, vipType, vipPrice}]
        s.route("/course/selectVipPrice", (r, st) -> Json.array(st.list("vipPrices")));

        // My courses: subscribed ones, newest subscription first
        s.route("/course/selectSubscribedCourse", (r, st) -> {
            JsonObject user = r.user();
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> subs = subscriptions(st, user);
            for (int i = subs.size() - 1; i >= 0; i--) list.add(course(st, Json.str(subs.get(i), "courseId")));
            return Json.page(views(list), r.num("page", 1), r.num("limit", 10));
        });

        // My courses: those with an unpaid order
        s.route("/course/selectNoPaymentCourse", (r, st) -> {
            JsonObject user = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : st.where("courseOrders", o -> mine(o, user) && Json.num(o, "status") == 0)) {
                JsonObject c = course(st, Json.str(o, "courseId"));
                if (!bought(st, user, c)) list.add(c);
            }
            return Json.page(views(list), r.num("page", 1), r.num("limit", 10));
        });

        // VideoCommentModel.data, newest first, with the commenter's name and picture
        s.route("/coursecomment/selectCourseComment", (r, st) -> {
            List<JsonObject> comments = st.where("courseComments", "courseId", r.need("courseId"));
            List<JsonObject> out = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i);
                JsonObject u = st.find("users", "userId", Json.str(c, "userId"));
                out.add(Json.obj("courseCommentId", Json.str(c, "courseCommentId"), "courseId", Json.str(c, "courseId"),
                        "userId", Json.str(c, "userId"), "picImg", Json.str(u, "picImg"), "userName", Json.str(u, "userName"),
                        "content", Json.str(c, "content"), "commentTime", Json.str(c, "commentTime"),
                        "commentTimeStr", Json.str(c, "commentTime")));
            }
            return Json.page(out, r.num("page", 1), r.num("limit", 10));
        });

        s.route("/coursecomment/saveCourseComment", (r, st) -> {
            JsonObject user = r.user();
            JsonObject course = course(st, r.need("courseId"));
            String content = r.str("content").trim();
            if (content.isEmpty()) throw ApiError.fail("评价内容不能为空");
            st.insert("courseComments", "courseCommentId", Json.obj("courseId", Json.str(course, "courseId"),
                    "userId", Json.num(user, "userId"), "content", content,
                    "commentTime", LocalDateTime.now().format(TIME)));
            return new Reply(null).msg("评价成功");
        });
    }

    private static JsonObject course(Store st, String courseId) throws ApiError {
        JsonObject c = st.find("courses", "courseId", courseId);
        if (c == null) throw ApiError.fail("课程不存在");
        return c;
    }

    private static boolean onSale(JsonObject c) {
        return Json.num(c, "isPutaway") == 1;
    }

    /** The course's category is categoryId or one of its sub-categories. */
    private static boolean inCategory(Store st, JsonObject course, String categoryId) {
        String own = Json.str(course, "categoryId");
        return own.equals(categoryId) || Json.str(st.find("categories", "categoryId", own), "parentId").equals(categoryId);
    }

    /** CourseModel.Data of a list (no video, no introduction). */
    private static List<JsonObject> views(List<JsonObject> courses) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses) out.add(view(c));
        return out;
    }

    private static JsonObject view(JsonObject c) {
        return Json.obj("courseId", Json.str(c, "courseId"), "courseName", Json.str(c, "courseName"),
                "courseLogo", Json.str(c, "courseLogo"), "courseType", Json.num(c, "courseType"),
                "courseOriginal", Json.dbl(c, "courseOriginal"), "courseDiscount", Json.dbl(c, "courseDiscount"),
                "isPutaway", Json.num(c, "isPutaway"), "status", Json.num(c, "status"),
                "periodTotal", Json.str(c, "periodTotal"), "updatedPeriodNum", Json.str(c, "updatedPeriodNum"),
                "subscriptionNum", Json.num(c, "subscriptionNum"), "isHot", Json.num(c, "isHot"));
    }

    private static boolean mine(JsonObject row, JsonObject user) {
        return Json.str(row, "userId").equals(Json.str(user, "userId"));
    }

    private static List<JsonObject> subscriptions(Store st, JsonObject user) {
        if (user == null) return new ArrayList<>();
        return st.where("courseSubscriptions", c -> mine(c, user));
    }

    private static boolean subscribed(Store st, JsonObject user, JsonObject course) {
        return subscriptions(st, user).stream().anyMatch(c -> Json.str(c, "courseId").equals(Json.str(course, "courseId")));
    }

    private static void subscribe(Store st, JsonObject user, JsonObject course) {
        st.insert("courseSubscriptions", "id", Json.obj("userId", Json.num(user, "userId"),
                "courseId", Json.str(course, "courseId")));
        course.addProperty("subscriptionNum", Json.num(course, "subscriptionNum") + 1);
    }

    private static boolean bought(Store st, JsonObject user, JsonObject course) {
        return user != null && !st.where("courseOrders", o -> mine(o, user) && Json.num(o, "status") == 1
                && Json.str(o, "courseId").equals(Json.str(course, "courseId"))).isEmpty();
    }

    /** Free, bought, or free for members and the user is one. */
    private static boolean playable(Store st, JsonObject user, JsonObject course) {
        int type = Json.num(course, "courseType");
        return type == 1 || bought(st, user, course) || (type == 3 && user != null && Json.num(user, "isVip") == 1);
    }
}
