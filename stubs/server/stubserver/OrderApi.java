/*
 * Routes answer from Store tables rather than from a payment service: the Alipay and WeChat routes
 * only build strings that no payment provider has signed and change no order, so only the balance
 * and shop-fund routes ever set an order to paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders and payment. Table "orders": {orderId, orderNo, userId, martId, addressId, orderStatus
 * (0 unpaid, 1 closed, 2 to ship, 3 to receive, 4 completed), whiteBarOrderStatus (-1 none,
 * 0 IOU applied for), createTime, payTime, note, freight, couponAmount, orderTotalAmount, realPay,
 * remindCount, deleted, goods[{goodId, goodSpecPriceId, goodName, goodImg, price, goodCount,
 * goodSpec[]}], express{expressType, expressCompanyName, expressCompanyNo, expressNumber,
 * deliveryPersonTel, plateNumber, traces[{AcceptStation, AcceptTime}]}}. Orders are made from cart
 * lines or one spec (stock is taken, and given back on cancel). The balance and pay password are
 * MoneyApi's "balances" {userId, totalBalance, availableBalance, balancePassword}; shop balances
 * are MoneyApi's "martBalances" {userId, martId, totalAmount}. Points orders (flag 1, totalIntegration) are made by MoneyApi.buyWithPoints. Alipay and WeChat signatures are order strings for the stand-in SDKs.
 * Delivery addresses ("addresses", listed by GoodsApi's /address/getAll) are added, changed, deleted
 * and made the default here.
 */
final class OrderApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private OrderApi() {
    }

    static void register(StubServer s) {
        // BillModel: orderNo and whiteBarOrderTotalAmount at the top level
        s.route("/order/buyCart", (r, st) -> {
            JsonObject user = r.user();
            JsonObject address = address(st, user, r.need("addressId"));
            List<String> ids = Arrays.asList(r.need("cartIds").split("[,\\s]+"));
            List<JsonObject> lines = st.where("carts", c -> Json.str(c, "userId").equals(Json.str(user, "userId"))
                    && ids.contains(Json.str(c, "cartId")));
            if (lines.isEmpty()) throw ApiError.fail("请选择商品");
            JsonArray goods = new JsonArray();
            for (JsonObject line : lines) goods.add(take(st, Json.str(line, "goodSpecPriceId"), Json.num(line, "goodCount")));
            st.remove("carts", c -> lines.contains(c));
            double discount = useCoupons(st, user, r.str("couponIds"));
            JsonObject order = create(st, user, address, goods, discount, r.str("note"));
            return new Reply(null).msg("下单成功").top("orderNo", Json.str(order, "orderNo"))
                    .top("whiteBarOrderTotalAmount", Json.dbl(order, "realPay"));
        });

        // a points good is MoneyApi's (buyWithPoints answers null for other specs)
        s.route("/order/buyNow", (r, st) -> {
            Reply points = MoneyApi.buyWithPoints(st, r);
            if (points != null) return points;
            JsonObject user = r.user();
            JsonObject address = address(st, user, r.need("addressId"));
            int count = r.num("buyNumber", 0);
            if (count < 1) throw ApiError.fail("购买数量不能小于1");
            JsonArray goods = new JsonArray();
            goods.add(take(st, r.need("goodSpecPriceId"), count));
            double discount = useCoupons(st, user, r.str("couponId"));
            JsonObject order = create(st, user, address, goods, discount, r.str("note"));
            return new Reply(null).msg("下单成功").top("orderNo", Json.str(order, "orderNo"))
                    .top("whiteBarOrderTotalAmount", Json.dbl(order, "realPay"));
        });

        // CouponModel.orderTotalAmount: the total with the newly chosen coupon instead of the last one
        s.route("/coupon/getOrderTotalAmount", (r, st) -> {
            r.user();
            double total = Double.parseDouble(r.need("orderTotalAmount"));
            if (r.has("lastCouponId")) total += couponAmount(st, r.str("lastCouponId"));
            if (r.has("currentCouponId")) total -= couponAmount(st, r.str("currentCouponId"));
            return new Reply(null).top("orderTotalAmount", Json.money(Math.max(total, 0)));
        });

        // MineBillModel.data, newest first; orderStatus filters (4 also lists 8)
        s.route("/order/myOrder", (r, st) -> {
            JsonObject user = r.user();
            String status = r.str("orderStatus");
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> orders = mine(st, user);
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (!status.isEmpty() && !Json.str(o, "orderStatus").equals(status)) continue;
                out.add(listItem(st, o));
            }
            return Json.page(out, r.num("page", 1), r.num("limit", 10));
        });

        // MyBillDetailBean.data
        s.route("/order/detail", (r, st) -> detail(st, order(st, r.user(), r.need("orderNo"))));

        s.route("/order/cancel", (r, st) -> {
            JsonObject o = order(st, r.user(), r.need("orderNo"));
            if (Json.num(o, "orderStatus") != 0) throw ApiError.fail("订单不能取消");
            for (JsonElement g : goods(o)) {
                JsonObject spec = st.find("goodSpecPrices", "goodSpecPriceId", Json.str(g.getAsJsonObject(), "goodSpecPriceId"));
                if (spec != null) spec.addProperty("stock", Json.num(spec, "stock") + Json.num(g.getAsJsonObject(), "goodCount"));
            }
            o.addProperty("orderStatus", 1);
            return new Reply(null).msg("订单已取消");
        });

        s.route("/order/delete", (r, st) -> {
            JsonObject o = order(st, r.user(), r.need("orderNo"));
            int status = Json.num(o, "orderStatus");
            if (status != 1 && status != 4 && status != 8) throw ApiError.fail("订单不能删除");
            o.addProperty("deleted", 1);
            return new Reply(null).msg("删除成功");
        });

        s.route("/order/confirmReceipt", (r, st) -> {
            JsonObject o = order(st, r.user(), r.need("orderNo"));
            if (Json.num(o, "orderStatus") != 3) throw ApiError.fail("订单不是待收货状态");
            o.addProperty("orderStatus", 4);
            return new Reply(null).msg("已确认收货");
        });

        s.route("/order/remindOrderNo", (r, st) -> {
            JsonObject o = order(st, r.user(), r.need("orderNo"));
            if (Json.num(o, "orderStatus") != 2) throw ApiError.fail("订单不是待发货状态");
            o.addProperty("remindCount", Json.num(o, "remindCount") + 1);
            return new Reply(null).msg("已提醒卖家发货");
        });

        // WuliuInfoBean.data
        s.route("/order/queryLogisticsInfo", (r, st) -> {
            JsonObject o = order(st, r.user(), r.need("orderNo"));
            JsonObject e = o.has("express") ? o.getAsJsonObject("express") : null;
            if (e == null) throw ApiError.fail("暂无物流信息");
            JsonObject out = e.deepCopy();
            out.remove("traces");
            return out;
        });

        // WuLiuBean.data: the trace record as JSON text (WuliuBean2)
        s.route("/express/query", (r, st) -> {
            JsonObject o = order(st, r.user(), r.need("orderNo"));
            JsonObject e = o.has("express") ? o.getAsJsonObject("express") : new JsonObject();
            JsonArray traces = e.has("traces") ? e.getAsJsonArray("traces") : new JsonArray();
            JsonObject trace = Json.obj("EBusinessID", "", "OrderCode", Json.str(o, "orderNo"), "ShipperCode", r.str("expCode"),
                    "LogisticCode", r.str("expNo"), "Success", true, "State", traces.size() == 0 ? 0 : 2, "Traces", traces);
            return Json.GSON.toJson(trace);
        });

        // SignatureModel.data: the order string for the Alipay SDK
        s.route("/alipay/appPay", (r, st) -> {
            r.user();
            JsonObject recharge = MoneyApi.recharge(st, r); // a balance or shop-fund recharge (MoneyApi)
            // app_id and sign are the fixed text stub, unlike a real Alipay order string, where
            // sign is an RSA signature over the other parameters and app_id is a registered
            // application's id.
            if (recharge != null) return "app_id=stub&method=alipay.trade.app.pay&biz_content=" + Json.GSON.toJson(recharge) + "&sign=stub";
            String orderNo = r.has("orderPostponeRecordsId") ? r.str("orderPostponeRecordsId") : r.need("orderNo");
            return "app_id=stub&method=alipay.trade.app.pay&biz_content=" + Json.GSON.toJson(Json.obj("out_trade_no", orderNo,
                    "total_amount", amountOf(st, orderNo), "passback_params", r.str("attach"))) + "&sign=stub";
        });

        // SignatureModel.data: WeChat's pay parameters as JSON text
        s.route("/weixinPay/getSignature", (r, st) -> {
            r.user();
            JsonObject recharge = MoneyApi.recharge(st, r); // a balance or shop-fund recharge (MoneyApi)
            String orderNo = recharge != null ? Json.str(recharge, "out_trade_no") : r.has("orderPostponeRecordsId") ? r.str("orderPostponeRecordsId") : r.need("orderNo");
            long now = System.currentTimeMillis() / 1000;
            // appid, partnerid and sign are the fixed text stub, and prepayid is made from the
            // order number, whereas WeChat Pay's real parameters carry a prepay id returned by its
            // unified-order call and a signature computed with the merchant key.
            return Json.GSON.toJson(Json.obj("appid", "stub", "partnerid", "stub", "prepayid", "wx" + orderNo,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(now), "timestamp", String.valueOf(now), "sign", "stub"));
        });

        // balance pay of a shopping order (attach 3): the password, then the balance pays realPay
        s.route("/userbalanceoperaterecords/balancePay", (r, st) -> {
            JsonObject user = r.user();
            JsonObject o = unpaid(st, user, r.need("orderNo"));
            MoneyApi.spend(st, user, r.str("balancePassword"), Json.dbl(o, "realPay"));
            paid(o);
            return new Reply(null).msg("支付成功").top("orderNo", Json.str(o, "orderNo")).top("payStatus", 1);
        });

        // pay from the user's balance at the order's shop (BalancePayModel.payStatus 1)
        s.route("/useradmartbalance/balancePay", (r, st) -> {
            JsonObject user = r.user();
            JsonObject o = unpaid(st, user, r.need("orderNo"));
            MoneyApi.checkPassword(MoneyApi.balance(st, user), r.str("balancePassword"));
            MoneyApi.spendShopFunds(st, user, Json.str(o, "martId"), Json.dbl(o, "realPay"));
            paid(o);
            return new Reply(null).msg("支付成功").top("orderNo", Json.str(o, "orderNo")).top("payStatus", 1)
                    .top("surplusPayAmount", 0);
        });

        s.route("/userbalanceoperaterecords/setBalancePassword", (r, st) -> {
            JsonObject user = r.user();
            String pwd = r.need("balancePassword");
            if (!pwd.matches("\\d{6}")) throw ApiError.fail("支付密码为6位数字");
            MoneyApi.balance(st, user).addProperty("balancePassword", pwd);
            return new Reply(null).msg("设置成功");
        });

        // ---- delivery addresses: table "addresses" {id, userId, personName, personTel, province, city,
        // area, detailedAddress, isDefault (1 the one orders go to)} ----

        // EditAddressModel.data
        s.route("/address/info", (r, st) -> ownAddress(st, r.user(), r.need("id")));

        // isDefault "1" makes it the user's only default
        s.route("/address/save", (r, st) -> {
            JsonObject user = r.user();
            JsonObject a = Json.obj("userId", Json.num(user, "userId"));
            fillAddress(st, user, a, r);
            st.insert("addresses", "id", a);
            return new Reply(null).msg("保存成功");
        });

        s.route("/address/update", (r, st) -> {
            JsonObject user = r.user();
            fillAddress(st, user, ownAddress(st, user, r.need("id")), r);
            return new Reply(null).msg("修改成功");
        });

        s.route("/address/delete", (r, st) -> {
            JsonObject user = r.user();
            JsonObject a = ownAddress(st, user, r.need("id"));
            st.remove("addresses", x -> x == a);
            return new Reply(null).msg("删除成功");
        });

        s.route("/address/setDefault", (r, st) -> {
            JsonObject user = r.user();
            makeDefault(st, user, ownAddress(st, user, r.need("addressId")));
            return new Reply(null).msg("设置成功");
        });

        // an approved IOU user asks to pay an unpaid order by IOU: the order waits for review (0)
        s.route("/whitebaruser/whiteBarApplyFor", (r, st) -> {
            JsonObject user = r.user();
            JsonObject o = unpaid(st, user, r.need("orderNo"));
            JsonObject wb = st.find("whiteBarUsers", "userId", Json.str(user, "userId"));
            if (wb == null || Json.num(wb, "status") != 1) throw ApiError.fail("您还不是白条用户");
            o.addProperty("whiteBarOrderStatus", 0);
            return new Reply(null).msg("白条支付申请已提交");
        });
    }

    // ---- helpers ----

    private static JsonObject address(Store st, JsonObject user, String id) throws ApiError {
        JsonObject a = st.find("addresses", "id", id);
        if (a == null || !Json.str(a, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("请选择收货地址");
        return a;
    }

    private static JsonObject ownAddress(Store st, JsonObject user, String id) throws ApiError {
        JsonObject a = st.find("addresses", "id", id);
        if (a == null || !Json.str(a, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("地址不存在");
        return a;
    }

    /** Sets the address from the form (every field required); isDefault "1" makes it the default. */
    private static void fillAddress(Store st, JsonObject user, JsonObject a, Req r) throws ApiError {
        String[] keys = {"personName", "personTel", "province", "city", "area", "detailedAddress"};
        for (String key : keys) r.need(key);
        for (String key : keys) a.addProperty(key, r.str(key));
        a.addProperty("isDefault", 0);
        if (r.num("isDefault", 0) == 1) makeDefault(st, user, a);
    }

    private static void makeDefault(Store st, JsonObject user, JsonObject a) {
        for (JsonObject x : st.where("addresses", "userId", Json.str(user, "userId"))) x.addProperty("isDefault", 0);
        a.addProperty("isDefault", 1);
    }

    /** Takes count of the spec from stock and returns the order's goods line. */
    private static JsonObject take(Store st, String specId, int count) throws ApiError {
        JsonObject spec = st.find("goodSpecPrices", "goodSpecPriceId", specId);
        JsonObject good = spec == null ? null : st.find("goods", "goodId", Json.str(spec, "goodId"));
        if (good == null || !HomeApi.onSale(good)) throw ApiError.fail("商品已下架");
        if (Json.num(spec, "stock") < count) throw ApiError.fail("库存不足");
        spec.addProperty("stock", Json.num(spec, "stock") - count);
        return Json.obj("goodId", Json.str(good, "goodId"), "goodSpecPriceId", Json.num(spec, "goodSpecPriceId"),
                "goodName", Json.str(good, "goodName"), "goodImg", Json.str(good, "picImg"), "price", Json.dbl(spec, "price"),
                "goodCount", count, "martId", Json.num(good, "admartId"), "isNew", Json.num(good, "isNew"),
                "isFree", Json.num(good, "isFree"),
                "goodSpec", spec.has("goodSpec") ? spec.get("goodSpec").deepCopy() : new JsonArray());
    }

    /** Marks the user's coupons (ids "41,57"; "0" or "" for none) used; returns their total. */
    private static double useCoupons(Store st, JsonObject user, String ids) throws ApiError {
        double total = 0;
        for (String id : ids.split("[,\\s]+")) {
            if (id.isEmpty() || id.equals("0")) continue;
            JsonObject uc = st.where("userCoupons", c -> Json.str(c, "userId").equals(Json.str(user, "userId"))
                    && Json.str(c, "couponId").equals(id) && Json.num(c, "useStatus") == 0).stream().findFirst().orElse(null);
            if (uc == null) throw ApiError.fail("优惠券不可用");
            uc.addProperty("useStatus", 1);
            total += couponAmount(st, id);
        }
        return total;
    }

    private static double couponAmount(Store st, String couponId) {
        return Json.dbl(st.find("goodCoupons", "couponId", couponId), "amount");
    }

    private static JsonObject create(Store st, JsonObject user, JsonObject address, JsonArray goods, double discount, String note) {
        double total = 0;
        for (JsonElement g : goods) total += Json.dbl(g.getAsJsonObject(), "price") * Json.num(g.getAsJsonObject(), "goodCount");
        String orderNo = "G" + System.currentTimeMillis() + st.list("orders").size();
        return st.insert("orders", "orderId", Json.obj("orderNo", orderNo, "userId", Json.num(user, "userId"),
                "martId", Json.num(goods.get(0).getAsJsonObject(), "martId"), "addressId", Json.num(address, "id"),
                "orderStatus", 0, "whiteBarOrderStatus", -1, "createTime", LocalDateTime.now().format(TIME), "payTime", null,
                "note", note, "freight", 0, "couponAmount", Json.money(discount), "orderTotalAmount", Json.money(total),
                "realPay", Json.money(Math.max(total - discount, 0)), "remindCount", 0, "deleted", 0, "goods", goods));
    }

    private static List<JsonObject> mine(Store st, JsonObject user) {
        return st.where("orders", o -> Json.str(o, "userId").equals(Json.str(user, "userId")) && Json.num(o, "deleted") == 0);
    }

    private static JsonObject order(Store st, JsonObject user, String orderNo) throws ApiError {
        for (JsonObject o : mine(st, user)) if (Json.str(o, "orderNo").equals(orderNo)) return o;
        throw ApiError.fail("订单不存在");
    }

    private static JsonObject unpaid(Store st, JsonObject user, String orderNo) throws ApiError {
        JsonObject o = order(st, user, orderNo);
        if (Json.num(o, "orderStatus") != 0) throw ApiError.fail("订单不是待支付状态");
        return o;
    }

    private static void paid(JsonObject o) {
        o.addProperty("orderStatus", 2);
        o.addProperty("payTime", LocalDateTime.now().format(TIME));
    }

    private static Object amountOf(Store st, String orderNo) {
        JsonObject o = st.find("orders", "orderNo", orderNo);
        return o == null ? 0 : Json.dbl(o, "realPay");
    }

    private static JsonArray goods(JsonObject o) {
        return o.has("goods") ? o.getAsJsonArray("goods") : new JsonArray();
    }

    private static String martName(Store st, JsonObject o) {
        return Json.str(st.find("admarts", "martId", Json.str(o, "martId")), "martName");
    }

    /** MineBillModel.Data */
    private static JsonObject listItem(Store st, JsonObject o) {
        JsonArray lines = new JsonArray();
        int count = 0;
        for (JsonElement e : goods(o)) {
            JsonObject g = e.getAsJsonObject();
            count += Json.num(g, "goodCount");
            lines.add(Json.obj("admartName", martName(st, o), "goodImg", Json.str(g, "goodImg"), "goodName", Json.str(g, "goodName"),
                    "goodCount", Json.num(g, "goodCount"), "goodSpec", g.get("goodSpec").deepCopy()));
        }
        return Json.obj("orderNo", Json.str(o, "orderNo"), "orderStatus", Json.num(o, "orderStatus"),
                "whiteBarOrderStatus", Json.num(o, "whiteBarOrderStatus"), "whiteBarOrderRealPay", Json.dbl(o, "realPay"),
                "admartId", Json.str(o, "martId"), "shopId", Json.str(o, "martId"), "goodCount", count, "flag", Json.num(o, "flag"),
                "realPay", Json.dbl(o, "realPay"), "totalIntegration", Json.num(o, "totalIntegration"), "orderGoodModelList", lines);
    }

    /** MyBillDetailBean.Data */
    private static JsonObject detail(Store st, JsonObject o) {
        JsonObject a = st.find("addresses", "id", Json.str(o, "addressId"));
        JsonObject e = o.has("express") ? o.getAsJsonObject("express") : new JsonObject();
        JsonArray lines = new JsonArray();
        for (JsonElement x : goods(o)) {
            JsonObject g = x.getAsJsonObject();
            JsonObject good = st.find(Json.num(o, "flag") == 1 ? "integrationGoods" : "goods", "goodId", Json.str(g, "goodId"));
            JsonObject line = Json.obj("goodId", Json.str(g, "goodId"), "goodName", Json.str(g, "goodName"),
                    "goodImg", Json.str(g, "goodImg"), "price", Json.dbl(g, "price"), "goodPrice", Json.dbl(g, "price"),
                    "goodCount", Json.num(g, "goodCount"), "goodIntegration", Json.num(g, "goodIntegration"), "goodSpec", g.get("goodSpec").deepCopy(),
                    "publishId", Json.num(good, "publishId"), "publishNewId", Json.num(good, "publishNewId"),
                    "isNew", Json.num(g, "isNew"), "isFree", Json.num(g, "isFree"));
            GoodsApi.shelf(line, good);
            lines.add(line);
        }
        return Json.obj("orderTotalAmount", Json.dbl(o, "orderTotalAmount"), "orderNo", Json.str(o, "orderNo"),
                "createTime", Json.str(o, "createTime"), "realPay", Json.dbl(o, "realPay"), "admartId", Json.str(o, "martId"),
                "admartName", martName(st, o), "orderStatus", Json.num(o, "orderStatus"), "freight", Json.num(o, "freight"),
                "expressNumber", Json.str(e, "expressNumber"), "payTime", o.has("payTime") && !o.get("payTime").isJsonNull() ? Json.str(o, "payTime") : null,
                "expressType", Json.num(e, "expressType"), "consignee", Json.str(a, "personName"), "tel", Json.str(a, "personTel"),
                "address", Json.str(a, "province") + Json.str(a, "city") + Json.str(a, "area") + Json.str(a, "detailedAddress"),
                "couponAmount", Json.dbl(o, "couponAmount"), "whiteBarOrderRealPay", Json.dbl(o, "realPay"),
                "whiteBarOrderStatus", Json.num(o, "whiteBarOrderStatus"), "totalMoney", Json.dbl(o, "orderTotalAmount"),
                "note", Json.str(o, "note").isEmpty() ? null : Json.str(o, "note"), "contact", Json.str(a, "personTel"),
                "expressCompanyName", Json.str(e, "expressCompanyName"), "expressCompanyNo", Json.str(e, "expressCompanyNo"),
                "totalIntegration", Json.num(o, "totalIntegration"), "realPayTotalIntegration", Json.num(o, "totalIntegration"),
                "flag", Json.num(o, "flag"), "orderGoodModelList", lines);
    }
}
