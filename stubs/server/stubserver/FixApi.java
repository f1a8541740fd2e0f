package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Repair (install) orders. Tables: "installOrders" {orderNo, userId, orderStatus (0 waiting for a
 * master, 1 closed, 2 to start, 3 to accept, 4 done, 5 in service), type (1 point work, 2 contract,
 * 3 on the way), isDel, projectName, projectDes, picImg (the photos' upload keys joined with
 * commas), address fields, worker counts, linkman,
 * contact, createdTime, closeTime, content, stars, img[]}; "installMasters" {masterId, masterName,
 * masterType (1 big, 2 small), workingYears, thirtyDaysOrder, headPortrait, phone, type, workType,
 * skill}; "installReceipts" {orderNo, masterId, price, realPrice, status (0 quoted, 1 hired, 2
 * working), postponeDay, postponeTotalAmount, postponeStatus, orderPostponeRecordsId, isRework,
 * masterCompletedImg[], comment, payType (3 paid from the balance), paidAmount};
 * "installCollections" {userId, masterId}; "installBlackList"
 * {userId, masterId, createdTime}; "installCloseReasons" {installOrderCloseId, reason, createdTime};
 * "installReportReasons" {reportReasonId, name, sort}; "installReports" {userId, masterId,
 * reportReasonId, describe}; "amapPois" {name, address, location ("lng,lat"), township}: places for AMap's
 * reverse geocoding, which the address pick of a repair order asks restapi.amap.com (mapped here).
 */
final class FixApi {
    private FixApi() {
    }

    private static final String[] ORDER_FIELDS = {"projectName", "projectDes", "picImg", "type", "province", "city",
            "area", "detailedAddress", "startWorkTime", "endWorkTime", "bigWorkerNum", "smallWorkerNum",
            "bigWorkerTime", "smallWorkerTime", "companyName", "linkman", "contact", "provinceAdcode", "cityAdcode",
            "areaAdcode", "masterIds", "masterTypes", "longitude", "latitude"};

    static void register(StubServer s) {
        s.route("/installorder/installorderPublish", (r, st) -> {
            JsonObject user = r.user();
            r.need("projectName");
            JsonObject order = Json.obj("orderNo", "IO" + System.currentTimeMillis(), "userId", Json.num(user, "userId"),
                    "orderStatus", 0, "isDel", 0, "createdTime", now(), "totalMoney", 0);
            copyFields(r, order);
            st.insert("installOrders", "installOrderId", order);
            return new Reply(null).msg("发布成功");
        });

        s.route("/installorder/updateInstallOrder", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            copyFields(r, order);
            return new Reply(null).msg("修改成功");
        });

        // FixBillListModel.data: the user's orders, newest first; type is an orderStatus or "" for all
        s.route("/installorder/myOrderList", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            String type = r.str("type");
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> orders = st.where("installOrders", o -> Json.str(o, "userId").equals(userId)
                    && Json.num(o, "isDel") == 0 && (type.isEmpty() || Json.str(o, "orderStatus").equals(type)));
            for (int i = orders.size() - 1; i >= 0; i--) list.add(withAmount(st, orders.get(i)));
            list.sort((x, y) -> Json.str(y, "createdTime").compareTo(Json.str(x, "createdTime")));
            return Json.page(list, r.num("page", 1), r.num("limit", 10));
        });

        // FixBillModel: data is the order (beforeConstructionImg: its photos, which the modify form
        // puts back), amount the number of quotes, headPortrait their avatars
        s.route("/installorder/myOrderDetail", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            JsonArray heads = new JsonArray();
            List<JsonObject> receipts = st.where("installReceipts", "orderNo", Json.str(order, "orderNo"));
            for (JsonObject rc : receipts) heads.add(Json.str(master(st, rc), "headPortrait"));
            JsonObject data = withAmount(st, order);
            data.add("beforeConstructionImg", photos(order));
            return new Reply(data).top("amount", receipts.size()).top("headPortrait", heads);
        });

        s.route("/installorder/closeOrderReasonList", (r, st) -> {
            r.user();
            return Json.array(st.list("installCloseReasons"));
        });

        s.route("/installorder/closeOrder", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            if (st.find("installCloseReasons", "installOrderCloseId", r.need("installOrderCloseId")) == null)
                throw ApiError.fail("请选择关闭原因");
            if (Json.num(order, "orderStatus") == 1) throw ApiError.fail("订单已关闭");
            order.addProperty("orderStatus", 1);
            order.addProperty("closeTime", now());
            order.addProperty("installOrderCloseId", r.str("installOrderCloseId"));
            return new Reply(null).msg("订单已关闭");
        });

        s.route("/installorder/delOrder", (r, st) -> {
            ownOrder(r, st).addProperty("isDel", 1);
            return new Reply(null).msg("删除成功");
        });

        s.route("/installorder/republish", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            order.addProperty("orderStatus", 0);
            order.addProperty("createdTime", now());
            return new Reply(null).msg("重新发布成功");
        });

        s.route("/installorder/earlyTerminationEmployMaster", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            if (Json.num(order, "orderStatus") != 0) throw ApiError.fail("订单状态已改变");
            order.addProperty("orderStatus", 2);
            return new Reply(null).msg("已结束雇佣");
        });

        s.route("/installorder/checkAndAcceptProject", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            if (Json.num(order, "orderStatus") != 3) throw ApiError.fail("订单不在待验收状态");
            order.addProperty("orderStatus", 4);
            order.addProperty("content", r.str("content"));
            order.addProperty("projectQualityStar", r.num("projectQualityStar", 0));
            order.addProperty("constructionSpeedStar", r.num("constructionSpeedStar", 0));
            order.addProperty("serviceAttitudeStar", r.num("serviceAttitudeStar", 0));
            JsonArray imgs = new JsonArray();
            for (String img : r.str("img").split(",")) if (!img.isEmpty()) imgs.add(img);
            order.add("img", imgs);
            order.addProperty("evaluateTime", now());
            return new Reply(null).msg("验收成功");
        });

        // CommentModel.data: the user's accepted orders with their evaluation, newest evaluation first
        s.route("/installorder/evaluateList", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> orders = st.where("installOrders", o -> Json.str(o, "userId").equals(userId)
                    && Json.num(o, "orderStatus") == 4);
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                JsonArray img = o.has("img") && o.get("img").isJsonArray() ? o.getAsJsonArray("img") : new JsonArray();
                list.add(Json.obj("orderNo", Json.str(o, "orderNo"), "type", Json.num(o, "type"),
                        "projectName", Json.str(o, "projectName"), "projectDes", Json.str(o, "projectDes"),
                        "linkman", Json.str(o, "linkman"), "contact", Json.str(o, "contact"),
                        "picImg", cover(o), "content", Json.str(o, "content"),
                        "img", img.size() > 0 ? img.get(0).getAsString() : "",
                        "createTime", Json.str(o, "evaluateTime"),
                        "projectQualityStar", Json.num(o, "projectQualityStar"),
                        "constructionSpeedStar", Json.num(o, "constructionSpeedStar"),
                        "serviceAttitudeStar", Json.num(o, "serviceAttitudeStar")));
            }
            list.sort((x, y) -> Json.str(y, "createTime").compareTo(Json.str(x, "createTime")));
            return Json.page(list, r.num("page", 1), r.num("limit", 10));
        });

        // ReceiptModel: the quotes of an order grouped by master type; type 0 = not hired, else hired
        s.route("/installorder/robOrder", (r, st) -> {
            JsonObject user = r.user();
            JsonObject order = ownOrder(r, st);
            boolean hired = r.num("type", 0) != 0;
            JsonArray groups = new JsonArray();
            int amount = 0;
            for (int masterType = 1; masterType <= 2; masterType++) {
                JsonArray orderList = new JsonArray();
                for (JsonObject rc : st.where("installReceipts", "orderNo", Json.str(order, "orderNo"))) {
                    JsonObject m = master(st, rc);
                    if (Json.num(m, "masterType") != masterType || (Json.num(rc, "status") != 0) != hired) continue;
                    orderList.add(receipt(st, user, rc, m));
                    amount++;
                }
                if (orderList.size() > 0) groups.add(Json.obj("masterType", masterType, "orderList", orderList));
            }
            return new Reply(groups).top("amount", amount);
        });

        s.route("/installorder/orderPostponeApply", (r, st) -> {
            JsonObject rc = ownReceipt(r, st);
            if (Json.num(rc, "status") == 0) throw ApiError.fail("师傅未被雇佣");
            rc.addProperty("postponeDay", r.need("day"));
            rc.addProperty("postponeTotalAmount", r.need("totalAmount"));
            rc.addProperty("postponeStatus", 0);
            rc.addProperty("orderPostponeRecordsId", "PP" + System.currentTimeMillis());
            return new Reply(null).msg("续工申请已提交");
        });

        // Black-lists the master for this user and drops his quote from the order
        s.route("/installorder/defriendMaster", (r, st) -> {
            JsonObject user = r.user();
            JsonObject rc = ownReceipt(r, st);
            String masterId = Json.str(rc, "masterId");
            if (st.where("installBlackList", b -> Json.str(b, "userId").equals(Json.str(user, "userId"))
                    && Json.str(b, "masterId").equals(masterId)).isEmpty())
                st.insert("installBlackList", "blackId", Json.obj("userId", Json.num(user, "userId"),
                        "masterId", masterId, "createdTime", now()));
            st.remove("installReceipts", x -> x == rc);
            return new Reply(null).msg("已拉黑");
        });

        // Firing a hired master: his quote goes back to not hired, and what was paid for it goes back
        // the way it was paid (payType 3: to the balance, with its record)
        s.route("/weixinPay/refundMoney", (r, st) -> {
            JsonObject user = r.user();
            JsonObject rc = ownReceipt(r, st);
            if (Json.num(rc, "status") == 0) throw ApiError.fail("师傅未被雇佣");
            if (Json.num(rc, "payType") == 3) MoneyApi.refund(st, user, Json.dbl(rc, "paidAmount"));
            rc.addProperty("status", 0);
            rc.remove("payType");
            rc.remove("paidAmount");
            return new Reply(null).msg("已解雇");
        });

        s.route("/installorder/blackList", (r, st) -> {
            JsonObject user = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : st.where("installBlackList", "userId", Json.str(user, "userId"))) {
                JsonObject m = st.find("installMasters", "masterId", Json.str(b, "masterId"));
                list.add(Json.obj("userId", Json.str(b, "userId"), "masterId", Json.str(b, "masterId"),
                        "isDefriend", 1, "createdTime", Json.str(b, "createdTime"), "defriendTime", Json.str(b, "createdTime"),
                        "isDel", 0, "masterName", Json.str(m, "masterName"), "picImg", Json.str(m, "headPortrait")));
            }
            return Json.page(list, r.num("page", 1), r.num("limit", 10));
        });

        s.route("/installorder/cancelDefriend", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            String masterId = r.need("masterId");
            if (!st.remove("installBlackList", b -> Json.str(b, "userId").equals(userId)
                    && Json.str(b, "masterId").equals(masterId))) throw ApiError.fail("师傅不在黑名单中");
            return new Reply(null).msg("已移出黑名单");
        });

        // PublishFixSelectModel.data: masters of the type (1 big, 2 small) the user may appoint
        s.route("/installorder/getAppointMasterList", (r, st) -> {
            JsonObject user = r.user();
            int type = r.num("type", 1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : st.where("installMasters", x -> Json.num(x, "masterType") == type
                    && !blacked(st, user, Json.str(x, "masterId")))) list.add(masterRow(st, user, m));
            return Json.page(list, r.num("page", 1), r.num("limit", 10));
        });

        s.route("/installmasteruser/getMasterCollectionList", (r, st) -> {
            JsonObject user = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.where("installCollections", "userId", Json.str(user, "userId")))
                list.add(masterRow(st, user, st.find("installMasters", "masterId", Json.str(c, "masterId"))));
            return Json.page(list, r.num("page", 1), r.num("limit", 10));
        });

        s.route("/installmasteruser/save", (r, st) -> {
            JsonObject user = r.user();
            String masterId = r.need("masterId");
            if (st.find("installMasters", "masterId", masterId) == null) throw ApiError.fail("师傅不存在");
            if (!collected(st, user, masterId))
                st.insert("installCollections", "collectionId", Json.obj("userId", Json.num(user, "userId"), "masterId", masterId));
            return new Reply(null).msg("收藏成功");
        });

        s.route("/installmasteruser/cancel", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            String masterId = r.need("masterId");
            if (!st.remove("installCollections", c -> Json.str(c, "userId").equals(userId)
                    && Json.str(c, "masterId").equals(masterId))) throw ApiError.fail("未收藏该师傅");
            return new Reply(null).msg("已取消收藏");
        });

        // MasterCommentModel.data: the hired masters of an order with their completion pictures
        s.route("/installorder/selectImgs", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rc : st.where("installReceipts", "orderNo", Json.str(order, "orderNo"))) {
                if (Json.num(rc, "status") == 0) continue;
                JsonObject m = master(st, rc);
                list.add(Json.obj("masterId", Json.str(rc, "masterId"), "masterName", Json.str(m, "masterName"),
                        "picImg", Json.str(m, "headPortrait"), "content", Json.str(rc, "comment"),
                        "isRework", Json.num(rc, "isRework"), "createTime", Json.str(rc, "completedTime"),
                        "masterCompletedImg", rc.has("masterCompletedImg") ? rc.get("masterCompletedImg") : new JsonArray()));
            }
            return Json.array(list);
        });

        s.route("/installorder/orderRework", (r, st) -> {
            JsonObject order = ownOrder(r, st);
            JsonObject rc = ownReceipt(r, st);
            if (Json.num(rc, "isRework") == 1) throw ApiError.fail("已返工");
            rc.addProperty("isRework", 1);
            order.addProperty("orderStatus", 5);
            return new Reply(null).msg("已通知师傅返工");
        });

        s.route("/installorder/reportReasonList", (r, st) -> {
            r.user();
            return Json.array(st.list("installReportReasons"));
        });

        s.route("/installorder/submitReportDescribe", (r, st) -> {
            JsonObject user = r.user();
            if (st.find("installReportReasons", "reportReasonId", r.need("reportReasonId")) == null)
                throw ApiError.fail("请选择举报原因");
            st.insert("installReports", "reportId", Json.obj("userId", Json.num(user, "userId"),
                    "masterId", r.need("masterId"), "reportReasonId", r.str("reportReasonId"), "describe", r.str("describe")));
            return new Reply(null).msg("举报成功");
        });

        // The cashier's balance payment for hiring a master (attach 5): his quote is paid and he is hired
        s.route("/userbalanceoperaterecords/installBalancePay", (r, st) -> {
            JsonObject user = r.user();
            JsonObject rc = ownReceipt(r, st);
            if (Json.num(rc, "status") != 0) throw ApiError.fail("师傅已雇佣");
            MoneyApi.spend(st, user, r.str("balancePassword"), Json.dbl(rc, "realPrice"));
            rc.addProperty("status", 1);
            rc.addProperty("payType", 3);
            rc.addProperty("paidAmount", Json.dbl(rc, "realPrice"));
            return new Reply(null).msg("支付成功");
        });

        // The cashier's balance payment of an approved postponement (attach 9): the master works on (已续工)
        s.route("/userbalanceoperaterecords/balancePayPostponeApply", (r, st) -> {
            JsonObject user = r.user();
            JsonObject rc = st.find("installReceipts", "orderPostponeRecordsId", r.need("orderPostponeRecordsId"));
            JsonObject order = rc == null ? null : st.find("installOrders", "orderNo", Json.str(rc, "orderNo"));
            if (order == null || !Json.str(order, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("续工申请不存在");
            if (Json.num(rc, "postponeStatus") != 1) throw ApiError.fail("续工申请未通过审核");
            MoneyApi.spend(st, user, r.str("balancePassword"), Json.dbl(rc, "postponeTotalAmount"));
            rc.addProperty("postponeStatus", 4);
            return new Reply(null).msg("支付成功");
        });

        // AMap's reverse geocoding (restapi.amap.com, FixLocationModel): the places of "amapPois" within
        // radius metres of location ("lng,lat"), nearest first, in AMap's own answer shape (status, info, regeocode)
        s.route("/v3/geocode/regeo", (r, st) -> {
            // This stub reads no key parameter and answers any caller, unlike AMap's web service,
            // which refuses a request that lacks a valid key.
            String[] at = r.need("location").split(",");
            double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
            int radius = r.num("radius", 1000);
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject p : st.list("amapPois")) {
                String[] pl = Json.str(p, "location").split(",");
                long d = Math.round(metres(lng, lat, Double.parseDouble(pl[0]), Double.parseDouble(pl[1])));
                if (d <= radius) near.add(Json.obj("name", Json.str(p, "name"), "address", Json.str(p, "address"),
                        "location", Json.str(p, "location"), "distance", String.valueOf(d), "township", Json.str(p, "township")));
            }
            near.sort((x, y) -> Integer.compare(Json.num(x, "distance"), Json.num(y, "distance")));
            // The address component here holds only the nearest place's township, while AMap's
            // answer also fills province, city, district and further fields, and its regeocode
            // carries a formatted_address that this stub never sets.
            JsonObject component = Json.obj("township", near.isEmpty() ? "" : Json.str(near.get(0), "township"));
            for (JsonObject p : near) p.remove("township");
            // The pois list is sent on every call here, whereas AMap returns pois only when the
            // request asks for extensions=all and gives the basic answer without them by default.
            return new Reply(null).top("status", "1").top("info", "OK")
                    .top("regeocode", Json.obj("addressComponent", component, "pois", Json.array(near)));
        });
    }

    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void copyFields(Req r, JsonObject order) {
        for (String f : ORDER_FIELDS) if (r.params.containsKey(f)) order.addProperty(f, r.str(f));
        for (String f : new String[]{"type", "bigWorkerNum", "smallWorkerNum", "bigWorkerTime", "smallWorkerTime"})
            if (order.has(f)) order.addProperty(f, Json.num(order, f));
    }

    private static JsonObject ownOrder(Req r, Store st) throws ApiError {
        String userId = Json.str(r.user(), "userId");
        JsonObject order = st.find("installOrders", "orderNo", r.need("orderNo"));
        if (order == null || !Json.str(order, "userId").equals(userId) || Json.num(order, "isDel") == 1)
            throw ApiError.fail("订单不存在");
        return order;
    }

    private static JsonObject ownReceipt(Req r, Store st) throws ApiError {
        JsonObject order = ownOrder(r, st);
        String masterId = r.need("masterId");
        List<JsonObject> found = st.where("installReceipts", rc -> Json.str(rc, "orderNo").equals(Json.str(order, "orderNo"))
                && Json.str(rc, "masterId").equals(masterId));
        if (found.isEmpty()) throw ApiError.fail("该师傅未接此单");
        return found.get(0);
    }

    /** The order as the app reads it: its first photo (picImg) as an address, and its number of quotes. */
    private static JsonObject withAmount(Store st, JsonObject order) {
        JsonObject o = order.deepCopy();
        o.addProperty("picImg", cover(order));
        o.addProperty("amount", st.where("installReceipts", "orderNo", Json.str(order, "orderNo")).size());
        return o;
    }

    private static String cover(JsonObject order) {
        JsonArray photos = photos(order);
        return photos.size() == 0 ? "" : photos.get(0).getAsString();
    }

    /** The order's photos (picImg, upload keys joined with commas) as addresses. */
    private static JsonArray photos(JsonObject order) {
        JsonArray out = new JsonArray();
        for (String key : Json.str(order, "picImg").split(",")) if (!key.isEmpty()) out.add(VideoApi.address(key));
        return out;
    }

    private static JsonObject master(Store st, JsonObject receipt) {
        return st.find("installMasters", "masterId", Json.str(receipt, "masterId"));
    }

    private static boolean collected(Store st, JsonObject user, String masterId) {
        return !st.where("installCollections", c -> Json.str(c, "userId").equals(Json.str(user, "userId"))
                && Json.str(c, "masterId").equals(masterId)).isEmpty();
    }

    private static boolean blacked(Store st, JsonObject user, String masterId) {
        return !st.where("installBlackList", c -> Json.str(c, "userId").equals(Json.str(user, "userId"))
                && Json.str(c, "masterId").equals(masterId)).isEmpty();
    }

    /** ReceiptModel.OrderData */
    private static JsonObject receipt(Store st, JsonObject user, JsonObject rc, JsonObject m) {
        String masterId = Json.str(rc, "masterId");
        int together = 0;
        for (JsonObject o : st.where("installOrders", "userId", Json.str(user, "userId")))
            if (Json.num(o, "orderStatus") == 4 && !st.where("installReceipts", x -> Json.str(x, "orderNo").equals(Json.str(o, "orderNo"))
                    && Json.str(x, "masterId").equals(masterId)).isEmpty()) together++;
        return Json.obj("orderNo", Json.str(rc, "orderNo"), "masterId", masterId, "masterType", Json.num(m, "masterType"),
                "masterName", Json.str(m, "masterName"), "workingYears", Json.num(m, "workingYears"),
                "price", Json.dbl(rc, "price"), "realPrice", Json.dbl(rc, "realPrice"), "status", Json.num(rc, "status"),
                "thirtyDaysOrder", Json.num(m, "thirtyDaysOrder"), "postponeDay", Json.str(rc, "postponeDay"),
                "postponeTotalAmount", rc.has("postponeTotalAmount") ? Json.str(rc, "postponeTotalAmount") : "0",
                "orderPostponeRecordsId", Json.str(rc, "orderPostponeRecordsId"),
                "postponeStatus", rc.has("postponeStatus") ? Json.num(rc, "postponeStatus") : 3,
                "isCollect", collected(st, user, masterId) ? 1 : 0, "contigoCooperationOrder", together,
                "headPortrait", Json.str(m, "headPortrait"), "phone", Json.str(m, "phone"));
    }

    /** PublishFixSelectModel.DataBean */
    private static JsonObject masterRow(Store st, JsonObject user, JsonObject m) {
        String masterId = Json.str(m, "masterId");
        int together = 0;
        for (JsonObject rc : st.where("installReceipts", "masterId", masterId)) {
            JsonObject o = st.find("installOrders", "orderNo", Json.str(rc, "orderNo"));
            if (o != null && Json.str(o, "userId").equals(Json.str(user, "userId")) && Json.num(o, "orderStatus") == 4) together++;
        }
        return Json.obj("masterId", masterId, "masterName", Json.str(m, "masterName"), "type", Json.str(m, "type"),
                "workType", Json.str(m, "workType"), "skill", Json.str(m, "skill"),
                "workingYears", Json.num(m, "workingYears"), "thirtyDaysOrder", Json.num(m, "thirtyDaysOrder"),
                "contigoCooperationOrder", together, "isSelect", 0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
