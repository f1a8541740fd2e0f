package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart. Table "carts": {cartId, userId, goodSpecPriceId, goodCount, checkStatus}; each line
 * points at a spec (goodSpecPrices: {goodSpecPriceId, goodId, price, stock, goodSpec[]}) of a good
 * (goods: {goodId, admartId, onSale, ...}). Lines whose good is off sale or out of stock are lapsed.
 */
final class CartApi {
    private CartApi() {
    }

    static void register(StubServer s) {
        // ShopCarBean: data [{admartId, admartName, cartModelList[]}] grouped by shop, newest first,
        // and lose {cartModelList[]} for lapsed lines
        s.route("/cart/myCart", (r, st) -> {
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            JsonArray lapsed = new JsonArray();
            List<JsonObject> lines = lines(st, r.user());
            for (int i = lines.size() - 1; i >= 0; i--) {
                JsonObject line = line(st, lines.get(i));
                if (!valid(st, lines.get(i))) {
                    lapsed.add(line);
                    continue;
                }
                String martId = Json.str(line, "merchantsId");
                shops.computeIfAbsent(martId, id -> Json.obj("admartId", id,
                        "admartName", Json.str(st.find("admarts", "martId", id), "martName"),
                        "cartModelList", new JsonArray()))
                        .getAsJsonArray("cartModelList").add(line);
            }
            return new Reply(Json.array(List.copyOf(shops.values())))
                    .top("lose", Json.obj("admartName", "", "cartModelList", lapsed));
        });

        // TotalAmountBean.data: the sum of the checked, valid lines
        s.route("/cart/getCartTotalAmount", (r, st) -> {
            double total = 0;
            for (JsonObject c : lines(st, r.user())) {
                if (Json.num(c, "checkStatus") == 1 && valid(st, c)) total += Json.dbl(line(st, c), "totalAmount");
            }
            return Json.money(total);
        });

        s.route("/cart/add", (r, st) -> {
            JsonObject user = r.user();
            JsonObject spec = st.find("goodSpecPrices", "goodSpecPriceId", r.str("goodSpecPriceId"));
            if (spec == null) throw ApiError.fail("请选择商品规格");
            if (!HomeApi.onSale(good(st, spec))) throw ApiError.fail("商品已下架");
            int count = r.num("buyNumber", 1);
            if (count < 1) throw ApiError.fail("购买数量不能小于1");
            JsonObject line = st.where("carts", c -> Json.str(c, "userId").equals(Json.str(user, "userId"))
                    && Json.str(c, "goodSpecPriceId").equals(Json.str(spec, "goodSpecPriceId")))
                    .stream().findFirst().orElse(null);
            int total = count + (line == null ? 0 : Json.num(line, "goodCount"));
            if (total > Json.num(spec, "stock")) throw ApiError.fail("库存不足");
            if (line == null) {
                st.insert("carts", "cartId", Json.obj("userId", Json.num(user, "userId"),
                        "goodSpecPriceId", Json.num(spec, "goodSpecPriceId"), "goodCount", total, "checkStatus", 1));
            } else {
                line.addProperty("goodCount", total);
            }
            return new Reply(null).msg("加入购物车成功");
        });

        // The app sends cartId and buyNumber ("2.0") without a token.
        s.route("/cart/modify", (r, st) -> {
            JsonObject line = st.find("carts", "cartId", r.need("cartId"));
            if (line == null) throw ApiError.fail("购物车商品不存在");
            int count = r.num("buyNumber", 0);
            if (count < 1) throw ApiError.fail("购买数量不能小于1");
            if (count > Json.num(spec(st, line), "stock")) throw ApiError.fail("库存不足");
            line.addProperty("goodCount", count);
            return null;
        });

        // ids: "3, 7, 12"
        s.route("/cart/deleteById", (r, st) -> {
            List<String> ids = Arrays.asList(r.need("ids").split("[,\\s]+"));
            String userId = Json.str(r.user(), "userId");
            st.remove("carts", c -> Json.str(c, "userId").equals(userId) && ids.contains(Json.str(c, "cartId")));
            return new Reply(null).msg("删除成功");
        });

        // Toggles one line's check mark.
        s.route("/cart/setCheckStatus", (r, st) -> {
            String cartId = r.need("cartId");
            JsonObject line = lines(st, r.user()).stream().filter(c -> Json.str(c, "cartId").equals(cartId))
                    .findFirst().orElseThrow(() -> ApiError.fail("购物车商品不存在"));
            line.addProperty("checkStatus", 1 - Json.num(line, "checkStatus"));
            return null;
        });

        s.route("/cart/setAllCheckStatus", (r, st) -> checkAll(st, r.user(), 1));
        s.route("/cart/cancelAllCheckStatus", (r, st) -> checkAll(st, r.user(), 0));
    }

    private static Object checkAll(Store st, JsonObject user, int status) {
        lines(st, user).forEach(c -> c.addProperty("checkStatus", status));
        return null;
    }

    private static List<JsonObject> lines(Store st, JsonObject user) {
        return st.where("carts", "userId", Json.str(user, "userId"));
    }

    private static JsonObject spec(Store st, JsonObject line) {
        return st.find("goodSpecPrices", "goodSpecPriceId", Json.str(line, "goodSpecPriceId"));
    }

    private static JsonObject good(Store st, JsonObject spec) {
        return st.find("goods", "goodId", Json.str(spec, "goodId"));
    }

    private static boolean valid(Store st, JsonObject line) {
        JsonObject spec = spec(st, line);
        JsonObject good = spec == null ? null : good(st, spec);
        return HomeApi.onSale(good) && Json.num(spec, "stock") > 0;
    }

    /** A cart line as ShopCarBean.Data.CartModelList. */
    private static JsonObject line(Store st, JsonObject c) {
        JsonObject spec = spec(st, c);
        JsonObject good = spec == null ? null : good(st, spec);
        double price = Json.dbl(spec, "price");
        int count = Json.num(c, "goodCount");
        return Json.obj("cartId", Json.num(c, "cartId"), "goodId", Json.str(good, "goodId"),
                "merchantsId", Json.num(good, "admartId"), "goodImg", Json.str(good, "picImg"),
                "goodName", Json.str(good, "goodName"),
                "goodSpec", spec == null || !spec.has("goodSpec") ? new JsonArray() : spec.get("goodSpec").deepCopy(),
                "checkStatus", Json.num(c, "checkStatus"), "goodCount", count, "goodUnitPrice", price,
                "totalAmount", Json.money(price * count), "goodStock", Json.num(spec, "stock"),
                "goodFreePrice", Json.dbl(good, "freeMinPrice"), "isNew", Json.num(good, "isNew"),
                "isFree", Json.num(good, "isFree"), "publishNewId", Json.num(good, "publishNewId"),
                "publishId", Json.num(good, "publishId"));
    }
}
