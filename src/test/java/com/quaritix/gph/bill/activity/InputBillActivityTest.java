package com.quaritix.gph.bill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Json;

/** Job 16: the cart's "settle" opens the confirm-order screen, whose submit makes the order and opens the cashier. */
public class InputBillActivityTest extends AppTest {
    private static String get(String route) throws Exception {
        try (InputStream in = new URL("http://localhost" + route).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void settlingTheCartMakesAnOrderOfTheCheckedLines() throws Exception {
        logIn();
        // what the cart tab hands over: its list (ShopCarBean as JSON) and the checked total
        String cart = get("/cart/myCart?token=seed-token-1");
        String total = Json.GSON.fromJson(get("/cart/getCartTotalAmount?token=seed-token-1"), JsonObject.class).get("data").getAsString();
        Intent intent = new Intent(app, InputBillActivity.class).putExtra("shopCart", 1).putExtra("showBean", cart)
                .putExtra("moneybill", String.format("%.2f", Double.parseDouble(total)));
        InputBillActivity screen = Robolectric.buildActivity(InputBillActivity.class, intent).setup().get();
        waitFor(() -> withText(screen.getWindow().getDecorView(), "收货人:张三") != null);

        screen.findViewById(R.id.tv_goto_js).performClick();
        waitFor(() -> server.store().list("orders").size() == 5);

        JsonObject order = server.store().list("orders").get(4);
        assertEquals(0, Json.num(order, "orderStatus"));
        assertEquals(1, order.getAsJsonArray("goods").size());
        JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("2011", Json.str(line, "goodSpecPriceId"));
        assertEquals(2, Json.num(line, "goodCount"));
        assertEquals(Double.parseDouble(total), Json.dbl(order, "realPay"), 0.001);
        // the ordered line left the cart; the unchecked ones stay
        List<JsonObject> carts = server.store().list("carts");
        assertNull(server.store().find("carts", "cartId", 1));
        assertEquals(2, carts.size());

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(screen).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(Json.str(order, "orderNo"), cashier.getStringExtra("orderId"));
    }
}
