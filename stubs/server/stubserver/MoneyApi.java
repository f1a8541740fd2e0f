package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Balance, shop funds, points and coupons (seed-money.json).
 * balances {userId, totalBalance, availableBalance, balancePassword}: the user's one balance, which
 * withdrawals and every balance payment (OrderApi, SchoolApi, IouApi through spend) read and lower;
 * the withdraw accounts are the user's alipayPayeeAccount / alipayPayeeRealName / openId.
 * balanceRecords {userBalanceOperateRecordsId, userId, businessType (1 recharge, 2 withdraw, 3 spend,
 * 4 refund), payType (1 WeChat, 2 Alipay), applyMoney, surplusMoney, status, operateTime, ...}.
 * martBalances {userId, martId, totalAmount}; martRechargeOptions {id, martId, amount, giveAmount};
 * martBalanceRecords {id, userId, martId, businessType (1 recharge, 2 purchase, 3 refund), payType,
 * amount, surplusMoney, paymentTime}.
 * integrations {userId, integration}; integrationLogs {userId, martId, changeCount, sourceType, log,
 * time}; integrationGoods {goodId, martId, goodName, picImg, introduce, specName (the spec names in
 * order, "颜色,尺码")}; integrationSpecs {goodSpecPriceId, goodId, specStr (the values in that order,
 * "黑色,L"), goodIntegration, stocks, salesVolume}; integrationExchanges {userId, goodName, picImg,
 * changeCount, exchangeTime}.
 * userCoupons {couponId, userId, martId, amount, minPoint, ..., useStatus (0 unused, 1 used, 2 expired)}.
 */
final class MoneyApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MoneyApi() {
    }

    static void register(StubServer s) {
        // ---- balance ----
        // BalanceModel / SettingActivity: data = whether a balance password is set
        s.route("/userbalanceoperaterecords/isBoundBalancePassword",
                (r, st) -> !Json.str(balance(st, r.user()), "balancePassword").isEmpty());

        // BalanceModel reads the figures at the top level
        s.route("/userbalanceoperaterecords/totalBalance", (r, st) -> {
            JsonObject b = balance(st, r.user());
            return new Reply(null).top("totalBalance", Json.money(Json.dbl(b, "totalBalance")))
                    .top("availableBalance", Json.money(Json.dbl(b, "availableBalance")));
        });

        // RecordDetailListModel: the user's records, newest first, a page at a time
        s.route("/userbalanceoperaterecords/integrationGoodList", (r, st) ->
                Json.page(newestFirst(st.where("balanceRecords", "userId", Json.str(r.user(), "userId"))),
                        r.num("page", 1), r.num("limit", 15)));

        // BalanceOptDetailModel: data is an array holding the one record
        s.route("/userbalanceoperaterecords/userBalanceOperateRecords", (r, st) -> {
            JsonObject rec = record(st, r.user(), r.need("userBalanceOperateRecordsId"));
            return Json.array(List.of(rec));
        });

        // RechargeBalanceOptDetailModel (top level): the user's latest record of that kind
        s.route("/userbalanceoperaterecords/getUserBalanceOperateRecord", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            List<JsonObject> recs = st.where("balanceRecords", o -> Json.str(o, "userId").equals(userId)
                    && Json.str(o, "businessType").equals(r.str("businessType"))
                    && (!r.has("payType") || Json.str(o, "payType").equals(r.str("payType"))));
            if (recs.isEmpty()) throw ApiError.fail("没有交易记录");
            JsonObject last = recs.get(recs.size() - 1);
            return new Reply(null).top("userBalanceOperateRecordsId", Json.str(last, "userBalanceOperateRecordsId"))
                    .top("payDate", Json.str(last, "operateTime"));
        });

        // BindWithdrawAccountModel: type 0 WeChat (openId), 1 Alipay (payee account)
        s.route("/userbalanceoperaterecords/isBound0penIdOrAlipayPayeeAccount", (r, st) -> {
            JsonObject user = r.user();
            return !Json.str(user, r.num("type", 0) == 0 ? "openId" : "alipayPayeeAccount").isEmpty();
        });

        s.route("/userbalanceoperaterecords/alipayPayeeAccount", (r, st) -> {
            JsonObject user = r.user();
            user.addProperty("alipayPayeeAccount", r.need("alipayPayeeAccount"));
            user.addProperty("alipayPayeeRealName", r.need("alipayPayeeRealName"));
            return new Reply(null).msg("绑定成功");
        });

        s.route("/userbalanceoperaterecords/saveOpenId", (r, st) -> {
            r.user().addProperty("openId", r.need("openId"));
            return new Reply(null).msg("绑定成功");
        });

        // Withdraw: Alipay payType 2, WeChat payType 1
        s.route("/alipay/appTransfer", (r, st) -> withdraw(st, r, 2, "alipayPayeeAccount"));
        s.route("/weixinPay/transfers", (r, st) -> withdraw(st, r, 1, "openId"));

        // ---- shop funds ----
        // SpecialFundModel: the user's shop balances, with the shop's name and logo
        s.route("/useradmartbalance/getAdmartBalanceList", (r, st) ->
                Json.page(martBalances(st, r.user(), ""), r.num("page", 1), r.num("limit", 15)));

        s.route("/useradmartbalance/getRechargeAdmartSearch", (r, st) ->
                Json.page(martBalances(st, r.user(), r.str("search")), r.num("page", 1), r.num("limit", 15)));

        s.route("/useradmartbalance/getRechargeOption", (r, st) -> {
            r.user();
            return Json.array(st.where("martRechargeOptions", "martId", r.need("martId")));
        });

        // ChargeModel: data is the total as text
        s.route("/useradmartbalance/getTotalBalance", (r, st) -> {
            JsonObject b = martBalance(st, r.user(), r.need("martId"));
            return String.format("%.2f", b == null ? 0.0 : Json.dbl(b, "totalAmount"));
        });

        s.route("/useradmartbalance/getBalanceRecordList", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            String martId = r.need("martId");
            List<JsonObject> recs = st.where("martBalanceRecords", o -> Json.str(o, "userId").equals(userId)
                    && Json.str(o, "martId").equals(martId));
            return Json.page(newestFirst(recs), r.num("page", 1), r.num("limit", 15));
        });

        s.route("/useradmartbalance/getBalanceRecordDetail", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            JsonObject rec = st.find("martBalanceRecords", "id", r.need("balanceRecordsId"));
            if (rec == null || !Json.str(rec, "userId").equals(userId)) throw ApiError.fail("记录不存在");
            return rec;
        });

        // ---- points ----
        // IntegralModel: the account and its change log, newest first
        s.route("/userintegration/listIntegral", (r, st) -> {
            JsonObject user = r.user();
            String userId = Json.str(user, "userId");
            List<JsonObject> logs = newestFirst(st.where("integrationLogs", "userId", userId));
            String today = LocalDate.now().toString();
            int todayCount = 0, sum = 0;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : logs) {
                int c = Json.num(l, "changeCount");
                if (c > 0) sum += c;
                if (c > 0 && Json.str(l, "time").startsWith(today)) todayCount += c;
                JsonObject mart = st.find("admarts", "martId", Json.str(l, "martId"));
                out.add(Json.obj("martId", Json.str(l, "martId"), "changeCount", c, "log", Json.str(l, "log"),
                        "sourceType", Json.num(l, "sourceType"), "martName", Json.str(mart, "martName")));
            }
            return Json.obj("todayIntegration", todayCount, "sumIntegration", sum,
                    "integration", points(st, user),
                    "integrationList", Json.page(out, r.num("page", 1), r.num("limit", 15)));
        });

        // IntegralRecordModel: exchanges, newest first
        s.route("/userintegration/getIntegrationExchangeList", (r, st) ->
                Json.page(newestFirst(st.where("integrationExchanges", "userId", Json.str(r.user(), "userId"))),
                        r.num("page", 1), r.num("limit", 15)));

        // IntegralShopModel: the points goods with their lowest and highest price in points
        s.route("/userintegration/integrationGoodList", (r, st) ->
                Json.page(integrationGoods(st, null), r.num("page", 1), r.num("limit", 15)));
        s.route("/userintegration/integrationAdmartGoodList", (r, st) ->
                Json.page(integrationGoods(st, r.need("martId")), r.num("page", 1), r.num("limit", 15)));

        // IntegralSpecPriceModel: the spec chosen by its values ("黑色,L")
        s.route("/goodspecprice/getGoodIntegrationBySpec", (r, st) -> {
            String goodId = r.need("goodId");
            String specStr = r.str("specStr");
            for (JsonObject sp : st.where("integrationSpecs", "goodId", goodId)) {
                if (Json.str(sp, "specStr").equals(specStr)) return sp;
            }
            throw ApiError.fail("该规格不存在");
        });

        // IntegralShopActivity / IntegralProductDetailActivity (ProductDetailBean): a points good
        // with its specs (one row per name of specName, a value's id is the value itself, as
        // specStr and listHasStocks give them); refused when the user's points don't reach its
        // lowest price, which the app shows as "积分不足".
        s.route("/good/getGoodDetailgetGoodDetail", (r, st) -> {
            JsonObject user = r.user();
            JsonObject g = st.find("integrationGoods", "goodId", r.need("goodId"));
            if (g == null) throw ApiError.fail("商品不存在");
            List<JsonObject> specs = st.where("integrationSpecs", "goodId", Json.str(g, "goodId"));
            int min = specs.stream().mapToInt(sp -> Json.num(sp, "goodIntegration")).min().orElse(0);
            if (points(st, user) < min) throw ApiError.fail("积分不足");
            JsonObject mart = st.find("admarts", "martId", Json.str(g, "martId"));
            JsonObject good = Json.obj("goodId", Json.str(g, "goodId"), "goodName", Json.str(g, "goodName"),
                    "picImg", Json.str(g, "picImg"), "introduce", Json.str(g, "introduce"), "units", "件",
                    "minIntegration", min, "maxIntegration", specs.stream().mapToInt(sp -> Json.num(sp, "goodIntegration")).max().orElse(0),
                    "stocks", specs.stream().mapToInt(sp -> Json.num(sp, "stocks")).sum(),
                    "salesVolume", specs.stream().mapToInt(sp -> Json.num(sp, "salesVolume")).sum(),
                    "admartId", Json.str(g, "martId"), "admartName", Json.str(mart, "martName"), "log", Json.str(mart, "log"),
                    "activate", 1, "showInShelve", 1, "self", 0, "star", 0, "freeShipping", 1);
            String[] names = Json.str(g, "specName").split(",");
            JsonArray tree = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                List<String> values = new ArrayList<>();
                for (JsonObject sp : specs) {
                    String[] v = Json.str(sp, "specStr").split(",");
                    if (i < v.length && !values.contains(v[i])) values.add(v[i]);
                }
                JsonArray map = new JsonArray();
                for (String v : values) map.add(Json.obj("goodSpecValueId", v, "specValue", v));
                tree.add(Json.obj("categorySpecId", i + 1, "specName", names[i], "mapList", map));
            }
            JsonArray image = new JsonArray();
            image.add(Json.obj("goodId", Json.str(g, "goodId"), "picImg", Json.str(g, "picImg")));
            return Json.obj("good", good, "goodSpec", tree, "image", image,
                    "admartGoodCount", st.where("integrationGoods", "martId", Json.str(g, "martId")).size());
        });
        // (/order/buyNow is OrderApi's; it hands points goods to buyWithPoints)

        // ---- coupons ----
        // CouponModel: the user's coupons of one state (0 unused, 1 used, 2 expired)
        s.route("/coupon/list", (r, st) -> {
            String userId = Json.str(r.user(), "userId");
            String useStatus = String.valueOf(r.num("useStatus", 0));
            List<JsonObject> list = st.where("userCoupons", o -> Json.str(o, "userId").equals(userId)
                    && Json.str(o, "useStatus").equals(useStatus));
            return Json.page(list, r.num("page", 1), r.num("limit", 10));
        });
    }

    /**
     * Exchanges a points good (its goodSpecPriceId is in integrationSpecs): checks the address, stock
     * and the user's points, lowers both, records the exchange and makes its order (answers
     * BillModel's orderNo).
     * Null when the spec is not a points good, so an order handler can fall back to money orders.
     */
    static Reply buyWithPoints(Store st, Req r) throws ApiError {
        JsonObject spec = st.find("integrationSpecs", "goodSpecPriceId", r.str("goodSpecPriceId"));
        if (spec == null) return null;
        JsonObject user = r.user();
        JsonObject address = st.find("addresses", "id", r.str("addressId"));
        if (address == null || !Json.str(address, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("请选择收货地址");
        int count = r.num("buyNumber", 1);
        if (count < 1) throw ApiError.fail("购买数量不能小于1");
        if (count > Json.num(spec, "stocks")) throw ApiError.fail("库存不足");
        int cost = Json.num(spec, "goodIntegration") * count;
        JsonObject account = integration(st, user);
        if (Json.num(account, "integration") < cost) throw ApiError.fail("积分不足");
        account.addProperty("integration", Json.num(account, "integration") - cost);
        spec.addProperty("stocks", Json.num(spec, "stocks") - count);
        spec.addProperty("salesVolume", Json.num(spec, "salesVolume") + count);
        JsonObject good = st.find("integrationGoods", "goodId", Json.str(spec, "goodId"));
        String now = LocalDateTime.now().format(TIME);
        // the exchange shows in the exchange records (the points log lists what was earned)
        st.insert("integrationExchanges", "id", Json.obj("userId", Json.num(user, "userId"),
                "goodName", Json.str(good, "goodName"), "picImg", Json.str(good, "picImg"),
                "changeCount", cost, "exchangeTime", now, "goodSpecPriceId", Json.str(spec, "goodSpecPriceId"),
                "buyNumber", count, "addressId", r.str("addressId"), "note", r.str("note")));
        // and is an order of OrderApi's table, paid in points (flag 1), waiting to be shipped
        String[] names = Json.str(good, "specName").split(","), values = Json.str(spec, "specStr").split(",");
        JsonArray goodSpec = new JsonArray();
        for (int i = 0; i < names.length && i < values.length; i++) goodSpec.add(Json.obj("specName", names[i], "specValue", values[i]));
        JsonArray goods = new JsonArray();
        goods.add(Json.obj("goodId", Json.str(good, "goodId"), "goodSpecPriceId", Json.num(spec, "goodSpecPriceId"),
                "goodName", Json.str(good, "goodName"), "goodImg", Json.str(good, "picImg"), "price", 0.0,
                "goodIntegration", Json.num(spec, "goodIntegration"), "goodCount", count, "martId", Json.num(good, "martId"),
                "isNew", 0, "isFree", 0, "goodSpec", goodSpec));
        String orderNo = "JF" + System.currentTimeMillis() + st.list("orders").size();
        st.insert("orders", "orderId", Json.obj("orderNo", orderNo, "userId", Json.num(user, "userId"),
                "martId", Json.num(good, "martId"), "addressId", Json.num(address, "id"), "orderStatus", 2,
                "whiteBarOrderStatus", -1, "createTime", now, "payTime", now, "note", r.str("note"), "freight", 0,
                "couponAmount", 0.0, "orderTotalAmount", 0.0, "realPay", 0.0, "flag", 1, "totalIntegration", cost,
                "remindCount", 0, "deleted", 0, "goods", goods));
        return new Reply(null).msg("兑换成功").top("orderNo", orderNo);
    }

    /**
     * A recharge paid through Alipay or WeChat (/alipay/appPay, /weixinPay/getSignature): of the
     * balance (rechargeAmount) or of the funds at a shop (balanceRechargeId, one of the shop's
     * martRechargeOptions). Answers the trade to sign, {out_trade_no, total_amount}, or null when
     * the payment is not a recharge. The money arrives only when the payment is notified, which the
     * stand-in SDKs never do, so nothing changes here.
     */
    static JsonObject recharge(Store st, Req r) throws ApiError {
        double amount;
        if (r.has("balanceRechargeId")) {
            JsonObject option = st.find("martRechargeOptions", "id", r.str("balanceRechargeId"));
            if (option == null) throw ApiError.fail("充值选项不存在");
            amount = Json.dbl(option, "amount");
        } else if (r.has("rechargeAmount")) {
            try {
                amount = Json.money(Double.parseDouble(r.str("rechargeAmount")));
            } catch (NumberFormatException e) {
                throw ApiError.fail("充值金额错误");
            }
            if (amount <= 0) throw ApiError.fail("充值金额错误");
        } else {
            return null;
        }
        return Json.obj("out_trade_no", "CZ" + System.currentTimeMillis(), "total_amount", amount,
                "passback_params", r.str("attach"));
    }

    /**
     * Pays amount from the user's balance (the one balance: "balances", which withdrawals and the
     * other balance payments use too) after checking the pay password; recorded as spending (3).
     */
    static void spend(Store st, JsonObject user, String password, double amount) throws ApiError {
        JsonObject b = balance(st, user);
        checkPassword(b, password);
        if (amount > Json.dbl(b, "availableBalance")) throw ApiError.fail("余额不足");
        book(st, user, b, -amount, "XF", 3, 3, "");
    }

    /** Gives amount back to the user's balance (a payment undone); recorded as a refund (4). */
    static void refund(Store st, JsonObject user, double amount) {
        book(st, user, balance(st, user), amount, "TK", 4, 3, "");
    }

    /**
     * Changes the balance b by change (below 0: money taken off) and records the amount under
     * businessType (2 withdrawal, 3 spending, 4 refund).
     */
    private static void book(Store st, JsonObject user, JsonObject b, double change, String orderPrefix,
            int businessType, int payType, String account) {
        double amount = Math.abs(change);
        double total = Json.money(Json.dbl(b, "totalBalance") + change);
        b.addProperty("totalBalance", total);
        b.addProperty("availableBalance", Json.money(Json.dbl(b, "availableBalance") + change));
        String now = LocalDateTime.now().format(TIME);
        st.insert("balanceRecords", "userBalanceOperateRecordsId", Json.obj("userId", Json.num(user, "userId"),
                "transactionOrderNo", orderPrefix + System.currentTimeMillis(), "businessType", businessType,
                "payType", payType, "applyMoney", amount, "amount", amount, "surplusMoney", total, "status", 1,
                "receivablesAccount", account, "operateTime", now, "createTime", now, "paymentTime", now));
    }

    /** Refuses a payment when no pay password is set or another one is given. */
    static void checkPassword(JsonObject balance, String password) throws ApiError {
        if (Json.str(balance, "balancePassword").isEmpty()) throw ApiError.fail("请先设置支付密码");
        if (!Json.str(balance, "balancePassword").equals(password)) throw ApiError.fail("支付密码错误");
    }

    /** Pays amount from the user's funds at the shop (martBalances); recorded as a purchase (2). */
    static void spendShopFunds(Store st, JsonObject user, String martId, double amount) throws ApiError {
        JsonObject b = martBalance(st, user, martId);
        if (b == null || Json.dbl(b, "totalAmount") < amount) throw ApiError.fail("店铺余额不足");
        double left = Json.money(Json.dbl(b, "totalAmount") - amount);
        b.addProperty("totalAmount", left);
        st.insert("martBalanceRecords", "id", Json.obj("userId", Json.num(user, "userId"), "martId", Json.num(b, "martId"),
                "businessType", 2, "payType", 3, "amount", amount, "surplusMoney", left,
                "paymentTime", LocalDateTime.now().format(TIME)));
    }

    private static Object withdraw(Store st, Req r, int payType, String accountField) throws ApiError {
        JsonObject user = r.user();
        JsonObject b = balance(st, user);
        if (Json.str(user, accountField).isEmpty()) throw ApiError.fail("未绑定提现账号");
        if (!Json.str(b, "balancePassword").equals(r.need("balancePassword"))) throw ApiError.fail("支付密码错误");
        double amount;
        try {
            amount = Json.money(Double.parseDouble(r.need("amount")));
        } catch (NumberFormatException e) {
            throw ApiError.fail("提现金额错误");
        }
        if (amount <= 0) throw ApiError.fail("提现金额错误");
        if (amount > Json.dbl(b, "availableBalance")) throw ApiError.fail("可用余额不足");
        book(st, user, b, -amount, "TX", 2, payType, Json.str(user, accountField));
        return new Reply(null).msg("提现成功");
    }

    private static JsonObject record(Store st, JsonObject user, String id) throws ApiError {
        JsonObject rec = st.find("balanceRecords", "userBalanceOperateRecordsId", id);
        if (rec == null || !Json.str(rec, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("记录不存在");
        return rec;
    }

    static JsonObject balance(Store st, JsonObject user) {
        JsonObject b = st.find("balances", "userId", Json.str(user, "userId"));
        if (b == null) {
            b = Json.obj("userId", Json.num(user, "userId"), "totalBalance", 0.0, "availableBalance", 0.0,
                    "balancePassword", "");
            st.table("balances").add(b);
        }
        return b;
    }

    private static JsonObject integration(Store st, JsonObject user) {
        JsonObject a = st.find("integrations", "userId", Json.str(user, "userId"));
        if (a == null) {
            a = Json.obj("userId", Json.num(user, "userId"), "integration", 0);
            st.table("integrations").add(a);
        }
        return a;
    }

    private static int points(Store st, JsonObject user) {
        return Json.num(integration(st, user), "integration");
    }

    private static JsonObject martBalance(Store st, JsonObject user, String martId) {
        String userId = Json.str(user, "userId");
        return st.where("martBalances", o -> Json.str(o, "userId").equals(userId)
                && Json.str(o, "martId").equals(martId)).stream().findFirst().orElse(null);
    }

    private static List<JsonObject> martBalances(Store st, JsonObject user, String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : st.where("martBalances", "userId", Json.str(user, "userId"))) {
            JsonObject mart = st.find("admarts", "martId", Json.str(b, "martId"));
            String name = Json.str(mart, "martName");
            if (!search.isEmpty() && !name.contains(search)) continue;
            out.add(Json.obj("martId", Json.str(b, "martId"), "martName", name, "log", Json.str(mart, "log"),
                    "totalAmount", Json.money(Json.dbl(b, "totalAmount"))));
        }
        return out;
    }

    private static List<JsonObject> integrationGoods(Store st, String martId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.list("integrationGoods")) {
            if (martId != null && !Json.str(g, "martId").equals(martId)) continue;
            int min = Integer.MAX_VALUE, max = 0;
            for (JsonObject sp : st.where("integrationSpecs", "goodId", Json.str(g, "goodId"))) {
                min = Math.min(min, Json.num(sp, "goodIntegration"));
                max = Math.max(max, Json.num(sp, "goodIntegration"));
            }
            out.add(Json.obj("goodId", Json.str(g, "goodId"), "goodName", Json.str(g, "goodName"),
                    "picImg", Json.str(g, "picImg"), "minIntegration", min == Integer.MAX_VALUE ? 0 : min,
                    "maxIntegration", max));
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
