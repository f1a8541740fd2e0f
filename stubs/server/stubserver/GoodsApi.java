package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods and stores: product search and detail, specs, favourites, coupons, new goods and today's
 * picks, hot services, store pages (detail, follow, groups, goods) and paying a store directly.
 * Tables (besides goods, goodSpecPrices, admarts, attentions and collections of seed.json):
 * admartDetails {martId, background, contact, self, star, images[]}, storeGroups {id, admartId,
 * groupName, goodIds[]}, hotServices {goodId}, todayPicks {goodId, realPrice, stocks, totalStocks},
 * goodCoupons {couponId, martId, goodId, amount, minPoint, note, startTime, endTime},
 * userCoupons {userId, couponId, useStatus}, addresses {id, userId, personName, ..., isDefault},
 * orders {orderNo, userId, martId, addressId, couponId, orderTotalAmount, realPay, orderStatus, type};
 * goods flags superFree and showInLike pick the goods of the superFree / showInLike searches.
 */
final class GoodsApi {
    private GoodsApi() {
    }

    static void register(StubServer s) {
        // ---- product search and lists ----

        // SearchProductBean: data {good: [...]}; filters martId, search, categoryId, channelId,
        // admartGroupId, superFree=1 and showInLike=1 (the goods flagged so); orderBy sale|price
        // with ascOrDesc
        s.route("/good/getGoodSearch", (r, st) -> Json.obj("good", Json.page(search(r, st), r.num("page", 1), r.num("limit", 10))));
        s.route("/good/getAdmartGood", (r, st) -> Json.obj("good", Json.page(search(r, st), r.num("page", 1), r.num("limit", 10))));

        // NewRecommendBean reads "goods" at the top level: the new goods on sale
        s.route("/newDiscovery/activityimage/getNewGoods", (r, st) -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : st.list("goods")) {
                if (HomeApi.onSale(g) && Json.num(g, "isNew") == 1) goods.add(good(st, g));
            }
            return new Reply(null).top("goods", Json.page(goods, r.num("page", 1), r.num("limit", 10)));
        });

        // TodayIndulListBean: today's picks with activity price, stock left and share left
        s.route("/activity/getCategorys", (r, st) -> {
            List<JsonObject> picks = new ArrayList<>();
            for (JsonObject p : st.list("todayPicks")) {
                JsonObject g = st.find("goods", "goodId", Json.str(p, "goodId"));
                if (!HomeApi.onSale(g)) continue;
                JsonObject d = good(st, g);
                int total = Math.max(1, Json.num(p, "totalStocks"));
                d.addProperty("realPrice", Json.dbl(p, "realPrice"));
                d.addProperty("stocks", Json.num(p, "stocks"));
                d.addProperty("surplusGood", Json.num(p, "stocks") * 1.0 / total);
                picks.add(d);
            }
            return Json.page(picks, r.num("page", 1), r.num("limit", 10));
        });

        // ProductBean: data [...] of the hot-service goods
        s.route("/good/getHotServiceGoodList", (r, st) -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject h : st.list("hotServices")) {
                JsonObject g = st.find("goods", "goodId", Json.str(h, "goodId"));
                if (HomeApi.onSale(g)) goods.add(good(st, g));
            }
            return Json.page(goods, r.num("page", 1), r.num("limit", 10));
        });

        // RankModel: data [...] of the goods on sale, best-selling first (RankActivity)
        s.route("/good/getHotGoods", (r, st) -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : st.list("goods")) {
                if (HomeApi.onSale(g)) goods.add(good(st, g));
            }
            goods.sort(Comparator.comparingInt((JsonObject o) -> Json.num(o, "salesVolume")).reversed());
            return Json.page(goods, r.num("page", 1), r.num("limit", 10));
        });

        // SearchStoreBean: stores (showInHot=1: by total sales) with a few of their goods
        s.route("/store/getStoreSearch", (r, st) -> {
            String search = r.str("search");
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject m : st.list("admarts")) {
                if (!search.isEmpty() && !Json.str(m, "martName").contains(search)) continue;
                stores.add(storeSummary(st, m));
            }
            if (r.str("showInHot").equals("1")) stores.sort(Comparator.comparingInt((JsonObject o) -> -Json.num(o, "totalSales")));
            return Json.page(stores, r.num("page", 1), r.num("limit", 10));
        });

        // SearchStoreBean (SearchStoreFragment): stores whose name or on-sale goods match search,
        // each with all its on-sale goods; orderBy sale sorts by total sales with ascOrDesc
        s.route("/admartdata/getAdmartSearch", (r, st) -> {
            String search = r.str("search");
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject m : st.list("admarts")) {
                boolean match = search.isEmpty() || Json.str(m, "martName").contains(search);
                for (JsonObject g : st.where("goods", "admartId", Json.str(m, "martId"))) {
                    if (HomeApi.onSale(g) && Json.str(g, "goodName").contains(search)) match = true;
                }
                if (match) stores.add(storeSummary(st, m, Integer.MAX_VALUE));
            }
            if (r.str("orderBy").equals("sale")) {
                Comparator<JsonObject> order = Comparator.comparingInt(o -> Json.num(o, "totalSales"));
                stores.sort(r.str("ascOrDesc").equals("desc") ? order.reversed() : order);
            }
            return Json.page(stores, r.num("page", 1), r.num("limit", 10));
        });

        // ---- product detail ----

        // ProductDetailBean: data {good, goodSpec[{specName, mapList[{goodSpecValueId, specValue}]}],
        // image[], admartGoodCount, couponGetStatus, collect_status (0/1, 2 for a guest)}
        s.route("/good/getGoodDetail", (r, st) -> {
            JsonObject g = st.find("goods", "goodId", r.need("goodId"));
            if (g == null) throw ApiError.fail("商品不存在");
            return productDetail(st, g, r.userOrNull());
        });

        // ImageArrayModel: goodDetail at the top level
        s.route("/good/gooddetail/goodDetail", (r, st) -> {
            JsonObject g = st.find("goods", "goodId", r.need("goodId"));
            if (g == null) throw ApiError.fail("商品不存在");
            return new Reply(null).top("goodDetail", Json.obj("goodDetailId", Json.str(g, "goodId"),
                    "goodId", Json.str(g, "goodId"), "description", "<p>" + Json.str(g, "goodName") + "</p>"));
        });

        // GoodSkuModel: data ["<valueId>,<valueId>", ...], the spec combinations in stock
        s.route("/goodspecprice/listHasStocks", (r, st) -> {
            JsonArray sku = new JsonArray();
            for (JsonObject p : st.where("goodSpecPrices", "goodId", r.need("goodId"))) {
                if (Json.num(p, "stock") > 0) sku.add(String.join(",", valueIds(p)));
            }
            // a points good's specs are MoneyApi's integrationSpecs (a value's id is the value)
            for (JsonObject p : st.where("integrationSpecs", "goodId", r.str("goodId")))
                if (Json.num(p, "stocks") > 0) sku.add(Json.str(p, "specStr"));
            return sku;
        });

        // GetGoodByPriceBean: the spec whose value ids are specStr ("<valueId>,<valueId>")
        s.route("/goodspecprice/getPriceBySpec", (r, st) -> {
            String specStr = r.need("specStr");
            JsonObject g = st.find("goods", "goodId", r.need("goodId"));
            for (JsonObject p : st.where("goodSpecPrices", "goodId", r.str("goodId"))) {
                if (String.join(",", valueIds(p)).equals(specStr)) {
                    return Json.obj("goodSpecPriceId", Json.str(p, "goodSpecPriceId"), "price", Json.dbl(p, "price"),
                            "goodFreePrice", Json.dbl(g, "freeMinPrice"), "stocks", Json.num(p, "stock"),
                            "isFree", Json.num(g, "isFree"), "isNew", Json.num(g, "isNew"));
                }
            }
            throw ApiError.fail("该规格暂无库存");
        });

        // favourites: table collections {userId, goodId}
        s.route("/gooduser/save", (r, st) -> {
            JsonObject user = r.user();
            String goodId = r.need("goodId");
            if (st.find("goods", "goodId", goodId) == null) throw ApiError.fail("商品不存在");
            if (!collected(st, user, goodId)) st.insert("collections", "collectionId", Json.obj("userId", Json.num(user, "userId"), "goodId", Json.num(st.find("goods", "goodId", goodId), "goodId")));
            return new Reply(null).msg("收藏成功");
        });
        s.route("/gooduser/cancel", (r, st) -> {
            JsonObject user = r.user();
            String goodId = r.need("goodId");
            st.remove("collections", c -> Json.str(c, "userId").equals(Json.str(user, "userId")) && Json.str(c, "goodId").equals(goodId));
            return new Reply(null).msg("取消收藏成功");
        });

        // ---- coupons: goodCoupons, and userCoupons {userId, couponId, useStatus 0 unused / 1 used} ----

        // CouponModel: the good's store coupons, getStatus 1 when this user has taken it
        s.route("/coupon/getGoodCoupon", (r, st) -> {
            JsonObject g = st.find("goods", "goodId", r.need("goodId"));
            JsonObject user = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : coupons(st, g)) out.add(coupon(c, user != null && taken(st, user, Json.str(c, "couponId")) != null));
            return Json.array(out);
        });
        s.route("/coupon/getCoupon", (r, st) -> {
            JsonObject user = r.user();
            JsonObject c = st.find("goodCoupons", "couponId", r.need("couponId"));
            if (c == null) throw ApiError.fail("优惠券不存在");
            if (taken(st, user, Json.str(c, "couponId")) != null) throw ApiError.fail("您已领取过该优惠券");
            st.insert("userCoupons", "userCouponId", Json.obj("userId", Json.num(user, "userId"), "couponId", Json.str(c, "couponId"), "useStatus", 0));
            return new Reply(null).msg("领取成功");
        });
        // CouponModel: this user's unused coupons of the store whose threshold the amount reaches.
        // The confirm-order screen sends goodIds with their line totals (goodTotalAmounts, by
        // position): a store's coupon counts the lines of its store, a good's coupon that good's line.
        s.route("/coupon/getCanUseCoupon", (r, st) -> {
            JsonObject user = r.user();
            String[] goodIds = r.str("goodIds").split(",");
            String[] amounts = r.str("goodTotalAmounts").split(",");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject uc : st.where("userCoupons", "userId", Json.str(user, "userId"))) {
                if (Json.num(uc, "useStatus") != 0) continue;
                JsonObject c = st.find("goodCoupons", "couponId", Json.str(uc, "couponId"));
                if (c == null || (r.has("martId") && !Json.str(c, "martId").equals(r.str("martId")))) continue;
                double amount = 0;
                boolean fits = false;
                for (int i = 0; i < amounts.length; i++) {
                    String goodId = i < goodIds.length ? goodIds[i].trim() : "";
                    if (!goodId.isEmpty() && !(Json.str(c, "goodId").isEmpty()
                            ? Json.str(st.find("goods", "goodId", goodId), "admartId").equals(Json.str(c, "martId"))
                            : Json.str(c, "goodId").equals(goodId))) continue;
                    fits = true;
                    amount += parse(amounts[i].trim());
                }
                if (fits && amount >= Json.dbl(c, "minPoint")) out.add(coupon(c, true));
            }
            return Json.array(out);
        });

        // ---- store page ----

        // StoreHomePageBean: data {admart {...}, attention_status (0/1, 2 for a guest)}
        s.route("/admartdata/getAdmartDetail", (r, st) -> {
            JsonObject m = st.find("admarts", "martId", r.need("martId"));
            if (m == null) throw ApiError.fail("店铺不存在");
            JsonObject user = r.userOrNull();
            int status = user == null ? 2 : follows(st, user, Json.str(m, "martId")) ? 1 : 0;
            return Json.obj("admart", admart(st, m), "attention_status", status);
        });
        // attentions {userId, martId}
        s.route("/admartuser/save", (r, st) -> {
            JsonObject user = r.user();
            JsonObject m = st.find("admarts", "martId", r.need("martId"));
            if (m == null) throw ApiError.fail("店铺不存在");
            if (!follows(st, user, Json.str(m, "martId")))
                st.insert("attentions", "attentionId", Json.obj("userId", Json.num(user, "userId"), "martId", Json.num(m, "martId")));
            return new Reply(null).msg("关注成功");
        });
        s.route("/admartuser/cancel", (r, st) -> {
            JsonObject user = r.user();
            String martId = r.need("martId");
            st.remove("attentions", a -> Json.str(a, "userId").equals(Json.str(user, "userId")) && Json.str(a, "martId").equals(martId));
            return new Reply(null).msg("取消关注成功");
        });
        // StoreHomePageBean: data {good: page of the store's goods, image: its banner pictures}
        s.route("/storedata/getStoreDetail", (r, st) -> {
            String martId = r.need("martId");
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : st.where("goods", "admartId", martId)) if (HomeApi.onSale(g)) goods.add(good(st, g));
            JsonArray image = new JsonArray();
            JsonObject detail = detail(st, martId);
            if (detail != null && detail.has("images"))
                detail.getAsJsonArray("images").forEach(i -> image.add(Json.obj("martId", Json.num(detail, "martId"), "picImg", i.getAsString())));
            return Json.obj("good", Json.page(goods, r.num("page", 1), r.num("limit", 10)), "image", image);
        });
        // StoreAllGroupBean: the store's groups
        s.route("/storegroup/query", (r, st) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject gr : st.where("storeGroups", "admartId", r.need("admartId")))
                out.add(Json.obj("id", Json.num(gr, "id"), "admartId", Json.str(gr, "admartId"), "groupName", Json.str(gr, "groupName")));
            return Json.array(out);
        });

        // ---- paying a store ----

        // BillLocationAddBean: the user's addresses
        s.route("/address/getAll", (r, st) -> Json.array(st.where("addresses", "userId", Json.str(r.user(), "userId"))));

        // BalancePayModel: orderNo at the top level; a new unpaid order of the store, less the coupon
        s.route("/order/addOrderOnMart", (r, st) -> {
            JsonObject user = r.user();
            JsonObject m = st.find("admarts", "martId", r.need("martId"));
            if (m == null) throw ApiError.fail("店铺不存在");
            JsonObject address = st.find("addresses", "id", r.need("addressId"));
            if (address == null || !Json.str(address, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("请选择地址");
            double amount = parse(r.need("orderTotalAmount"));
            if (amount <= 0) throw ApiError.fail("请输入支付金额");
            String couponId = r.str("couponId");
            if (!couponId.isEmpty()) {
                JsonObject uc = taken(st, user, couponId);
                if (uc == null || Json.num(uc, "useStatus") != 0) throw ApiError.fail("优惠券不可用");
                uc.addProperty("useStatus", 1);
            }
            String orderNo = "M" + System.currentTimeMillis() + st.list("orders").size();
            st.insert("orders", "orderId", Json.obj("orderNo", orderNo, "userId", Json.num(user, "userId"),
                    "martId", Json.num(m, "martId"), "addressId", Json.num(address, "id"), "couponId", couponId,
                    "orderTotalAmount", Json.money(amount), "realPay", Json.money(amount), "orderStatus", 0, "type", "mart"));
            return new Reply(null).msg("下单成功").top("orderNo", orderNo);
        });
    }

    // ---- helpers ----

    /** ProductDetailBean.data of the good for this user (null: a guest); the ad pages answer their good with it too. */
    static JsonObject productDetail(Store st, JsonObject g, JsonObject user) {
        JsonObject d = good(st, g);
        List<JsonObject> specs = st.where("goodSpecPrices", "goodId", Json.str(g, "goodId"));
        int stocks = specs.stream().mapToInt(p -> Json.num(p, "stock")).sum();
        double max = specs.stream().mapToDouble(p -> Json.dbl(p, "price")).max().orElse(Json.dbl(g, "minPrice"));
        JsonObject mart = st.find("admarts", "martId", Json.str(g, "admartId"));
        d.addProperty("maxPrice", max);
        d.addProperty("stocks", stocks);
        shelf(d, g);
        d.addProperty("admartName", Json.str(mart, "martName"));
        d.addProperty("log", Json.str(mart, "log"));
        d.addProperty("contact", Json.str(detail(st, Json.str(g, "admartId")), "contact"));
        d.addProperty("units", Json.str(g, "units"));
        d.addProperty("introduce", Json.str(g, "introduce"));
        JsonArray image = new JsonArray();
        if (g.has("images")) g.getAsJsonArray("images").forEach(i -> image.add(Json.obj("goodId", Json.str(g, "goodId"), "picImg", i.getAsString())));
        if (image.size() == 0) image.add(Json.obj("goodId", Json.str(g, "goodId"), "picImg", Json.str(g, "picImg")));
        List<JsonObject> coupons = coupons(st, g);
        String couponText = coupons.isEmpty() ? "" : "满" + Json.str(coupons.get(0), "minPoint") + "减" + Json.str(coupons.get(0), "amount");
        int collect = user == null ? 2 : collected(st, user, Json.str(g, "goodId")) ? 1 : 0;
        return Json.obj("good", d, "goodSpec", specTree(specs), "image", image,
                "admartGoodCount", st.where("goods", "admartId", Json.str(g, "admartId")).size(),
                "couponGetStatus", couponText, "collect_status", collect);
    }

    /**
     * Sets the flags by which the app tells a lapsed good: activate (the good's own, 1 unless it
     * says 0) and showInShelve (1 while it is on sale); both 0 for a good that is gone.
     */
    static void shelf(JsonObject out, JsonObject g) {
        out.addProperty("activate", g != null && (!g.has("activate") || Json.num(g, "activate") == 1) ? 1 : 0);
        out.addProperty("showInShelve", HomeApi.onSale(g) ? 1 : 0);
    }

    /** A good as the list models read it (SearchProductBean.Good, ProductBean.Data, GoodData). */
    static JsonObject good(Store st, JsonObject g) {
        return Json.obj("goodId", Json.str(g, "goodId"), "goodName", Json.str(g, "goodName"), "picImg", Json.str(g, "picImg"),
                "minPrice", HomeApi.minPrice(st, g), "freeMinPrice", Json.dbl(g, "freeMinPrice"), "city", Json.str(g, "city"),
                "salesVolume", Json.num(g, "salesVolume"), "self", Json.num(g, "self"), "star", Json.num(g, "star"),
                "isFree", Json.num(g, "isFree"), "isNew", Json.num(g, "isNew"), "admartId", Json.str(g, "admartId"),
                "showType", 1);
    }

    private static List<JsonObject> search(Req r, Store st) {
        String martId = r.str("martId"), search = r.str("search"), categoryId = r.str("categoryId"), channelId = r.str("channelId");
        List<String> groupGoods = null;
        if (r.has("admartGroupId")) {
            JsonObject group = st.find("storeGroups", "id", r.str("admartGroupId"));
            groupGoods = new ArrayList<>();
            if (group != null && group.has("goodIds")) for (var e : group.getAsJsonArray("goodIds")) groupGoods.add(e.getAsString());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.list("goods")) {
            if (!HomeApi.onSale(g)) continue;
            if (!martId.isEmpty() && !martId.equals("null") && !Json.str(g, "admartId").equals(martId)) continue;
            if (!search.isEmpty() && !Json.str(g, "goodName").contains(search)) continue;
            if (!categoryId.isEmpty() && !Json.str(g, "categoryId").equals(categoryId)) continue;
            if (!channelId.isEmpty() && !Json.str(g, "channelId").equals(channelId)) continue;
            if (groupGoods != null && !groupGoods.contains(Json.str(g, "goodId"))) continue;
            if (r.str("superFree").equals("1") && Json.num(g, "superFree") != 1) continue;
            if (r.str("showInLike").equals("1") && Json.num(g, "showInLike") != 1) continue;
            out.add(good(st, g));
        }
        Comparator<JsonObject> order = null;
        if (r.str("orderBy").equals("sale")) order = Comparator.comparingInt(o -> Json.num(o, "salesVolume"));
        if (r.str("orderBy").equals("price")) order = Comparator.comparingDouble(o -> Json.dbl(o, "minPrice"));
        if (order != null) out.sort(r.str("ascOrDesc").equals("desc") ? order.reversed() : order);
        return out;
    }

    /** The spec values of a spec price as ids "<specName>=<specValue>", in spec order. */
    private static List<String> valueIds(JsonObject p) {
        List<String> ids = new ArrayList<>();
        if (p.has("goodSpec"))
            for (var e : p.getAsJsonArray("goodSpec")) {
                JsonObject v = e.getAsJsonObject();
                ids.add(Json.str(v, "specName") + "=" + Json.str(v, "specValue"));
            }
        return ids;
    }

    /** goodSpec of ProductDetailBean: each spec name with its values, gathered from the spec prices. */
    private static JsonArray specTree(List<JsonObject> specs) {
        Map<String, List<String>> names = new LinkedHashMap<>();
        for (JsonObject p : specs)
            if (p.has("goodSpec"))
                for (var e : p.getAsJsonArray("goodSpec")) {
                    JsonObject v = e.getAsJsonObject();
                    List<String> values = names.computeIfAbsent(Json.str(v, "specName"), k -> new ArrayList<>());
                    if (!values.contains(Json.str(v, "specValue"))) values.add(Json.str(v, "specValue"));
                }
        JsonArray out = new JsonArray();
        int id = 1;
        for (Map.Entry<String, List<String>> n : names.entrySet()) {
            JsonArray map = new JsonArray();
            for (String v : n.getValue()) map.add(Json.obj("goodSpecValueId", n.getKey() + "=" + v, "specValue", v));
            out.add(Json.obj("categorySpecId", id++, "specName", n.getKey(), "mapList", map));
        }
        return out;
    }

    private static boolean collected(Store st, JsonObject user, String goodId) {
        return !st.where("collections", c -> Json.str(c, "userId").equals(Json.str(user, "userId")) && Json.str(c, "goodId").equals(goodId)).isEmpty();
    }

    private static boolean follows(Store st, JsonObject user, String martId) {
        return !st.where("attentions", a -> Json.str(a, "userId").equals(Json.str(user, "userId")) && Json.str(a, "martId").equals(martId)).isEmpty();
    }

    /** The coupons of the good's store (those naming no good, or this good). */
    private static List<JsonObject> coupons(Store st, JsonObject g) {
        if (g == null) return new ArrayList<>();
        return st.where("goodCoupons", c -> Json.str(c, "martId").equals(Json.str(g, "admartId"))
                && (Json.str(c, "goodId").isEmpty() || Json.str(c, "goodId").equals(Json.str(g, "goodId"))));
    }

    private static JsonObject taken(Store st, JsonObject user, String couponId) {
        return st.where("userCoupons", uc -> Json.str(uc, "userId").equals(Json.str(user, "userId"))
                && Json.str(uc, "couponId").equals(couponId)).stream().findFirst().orElse(null);
    }

    private static JsonObject coupon(JsonObject c, boolean taken) {
        return Json.obj("couponId", Json.str(c, "couponId"), "martId", Json.num(c, "martId"), "amount", Json.dbl(c, "amount"),
                "minPoint", Json.str(c, "minPoint"), "note", Json.str(c, "note"), "describe", Json.str(c, "note"),
                "startTime", Json.str(c, "startTime"), "endTime", Json.str(c, "endTime"), "useRange", 1,
                "eachUseTimes", 1, "surplusUseTimes", taken ? 0 : 1, "getStatus", taken ? 1 : 0, "status", 1, "useStatus", 0);
    }

    private static JsonObject detail(Store st, String martId) {
        return st.find("admartDetails", "martId", martId);
    }

    /** StoreHomePageBean.StoreAdmart. */
    private static JsonObject admart(Store st, JsonObject m) {
        String martId = Json.str(m, "martId");
        JsonObject d = detail(st, martId);
        return Json.obj("martId", Json.num(m, "martId"), "martName", Json.str(m, "martName"), "log", Json.str(m, "log"),
                "background", Json.str(d, "background"), "contact", Json.str(d, "contact"),
                "businessScope", Json.str(d, "businessScope"), "self", Json.num(d, "self"), "star", Json.num(d, "star"),
                "attentionNum", st.where("attentions", "martId", martId).size(),
                "admartGoodCount", String.valueOf(st.where("goods", "admartId", martId).size()), "status", 1, "type", 1);
    }

    /** SearchStoreBean.SearchStoreData: the store with its sales and first goods. */
    private static JsonObject storeSummary(Store st, JsonObject m) {
        return storeSummary(st, m, 6);
    }

    private static JsonObject storeSummary(Store st, JsonObject m, int maxGoods) {
        String martId = Json.str(m, "martId");
        JsonObject d = detail(st, martId);
        int sales = 0;
        JsonArray goodList = new JsonArray();
        for (JsonObject g : st.where("goods", "admartId", martId)) {
            if (!HomeApi.onSale(g)) continue;
            sales += Json.num(g, "salesVolume");
            if (goodList.size() < maxGoods) {
                JsonObject x = good(st, g);
                x.addProperty("minPrice", String.valueOf(HomeApi.minPrice(st, g)));
                goodList.add(x);
            }
        }
        return Json.obj("martId", martId, "martName", Json.str(m, "martName"), "log", Json.str(m, "log"),
                "background", Json.str(d, "background"), "totalSales", sales,
                "attentionNum", st.where("attentions", "martId", martId).size(), "self", Json.num(d, "self"),
                "type", 1, "status", 1, "city", Json.str(d, "city"), "admartGoodCount", st.where("goods", "admartId", martId).size(),
                "goodList", goodList);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
