package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopPayActivityTest extends AppTest {

    /** Opened the way the store page's pay button opens it: extra "martId". */
    private ShopPayActivity open(String martId) {
        Intent intent = new Intent(app, ShopPayActivity.class).putExtra("martId", martId);
        return Robolectric.buildActivity(ShopPayActivity.class, intent).setup().get();
    }

    @Test
    public void payingAShopCreatesAnOrderForTheDefaultAddress() {
        logIn();
        ShopPayActivity a = open("1");
        waitFor(() -> ((TextView) a.findViewById(R.id.add_name)).getText().toString().equals("收货人:张三"));
        ((EditText) a.findViewById(R.id.et_money)).setText("100");
        a.findViewById(R.id.bt_pay).performClick();
        waitFor(() -> !server.store().where("orders", "type", "mart").isEmpty());
        JsonObject order = server.store().where("orders", "type", "mart").get(0);
        assertEquals("1", order.get("martId").getAsString());
        assertEquals("1", order.get("userId").getAsString());
        assertEquals(100.0, order.get("orderTotalAmount").getAsDouble(), 0.001);
        assertEquals(0, order.get("orderStatus").getAsInt());
        waitFor(() -> a.orderNo != null);
        assertEquals(order.get("orderNo").getAsString(), a.orderNo);
    }

    @Test
    public void noOrderWithoutAnAddressOrAnAmount() {
        logIn();
        server.store().remove("addresses", o -> true);
        ShopPayActivity a = open("1");
        waitFor(() -> a.findViewById(R.id.rl_check_location).hasOnClickListeners()); // addresses loaded
        ((EditText) a.findViewById(R.id.et_money)).setText("100");
        a.findViewById(R.id.bt_pay).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        server.store().reset();
        ShopPayActivity b = open("1");
        waitFor(() -> b.findViewById(R.id.rl_check_location).hasOnClickListeners());
        b.findViewById(R.id.bt_pay).performClick();
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().where("orders", "type", "mart").isEmpty());
    }
}
