package com.quaritix.gph.bill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.widget.CouponDialog;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Json;

/** Job 16: the cart's "settle" and a product's "buy now" open the confirm-order screen, whose submit makes the order and opens the cashier. */
@Config(qualifiers = "w360dp-h8000dp") // tall enough for every row of the order to be laid out
public class InputBillActivityTest extends AppTest {
    /** Opens the cart tab of the main screen and taps "settle" once the checked total (2 x 59.00) is in: the confirm-order screen it opens. */
    static ActivityController<InputBillActivity> settleTheCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        main.findViewById(R.id.frag_shopcar_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_shop_car").requireView();
        waitFor(() -> ((TextView) tab.findViewById(R.id.tv_shopcart_total)).getText().toString().endsWith("118.00"));
        tab.findViewById(R.id.btn_check_out).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InputBillActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("shopCart", 0));
        assertEquals("118.00", intent.getStringExtra("moneybill"));
        return Robolectric.buildActivity(InputBillActivity.class, intent).setup();
    }

    private static JsonObject newOrder(List<JsonObject> orders) {
        return orders.get(orders.size() - 1);
    }

    private static Intent cashier(InputBillActivity screen) {
        waitFor(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(screen).getNextStartedActivity(); // a permission request
            return next != null && next.getComponent() != null;
        });
        Intent cashier = shadowOf(screen).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        return cashier;
    }

    @Test
    public void settlingTheCartMakesAnOrderOfTheCheckedLines() {
        logIn();
        InputBillActivity screen = settleTheCart().get();
        waitFor(() -> withText(screen.getWindow().getDecorView(), "收货人:张三") != null);

        screen.findViewById(R.id.tv_goto_js).performClick();
        waitFor(() -> server.store().list("orders").size() == 5);

        JsonObject order = newOrder(server.store().list("orders"));
        assertEquals(0, Json.num(order, "orderStatus"));
        assertEquals(1, order.getAsJsonArray("goods").size());
        JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("2011", Json.str(line, "goodSpecPriceId"));
        assertEquals(2, Json.num(line, "goodCount"));
        assertEquals(118.0, Json.dbl(order, "realPay"), 0.001);
        // the ordered line left the cart; the unchecked ones stay
        List<JsonObject> carts = server.store().list("carts");
        assertNull(server.store().find("carts", "cartId", 1));
        assertEquals(2, carts.size());

        Intent cashier = cashier(screen);
        assertEquals(Json.str(order, "orderNo"), cashier.getStringExtra("orderId"));
        assertEquals("118.00", cashier.getStringExtra("money"));
    }

    @Test
    public void buyingNowFromAProductOrdersTheChosenSpec() {
        logIn();
        ProductDetailNewActivity product = Robolectric.buildActivity(ProductDetailNewActivity.class,
                new Intent().putExtra("goodId", "103")).setup().get();
        waitFor(() -> ((TextView) product.findViewById(R.id.tv_product_name)).getText().toString().contains("蓝牙耳机"));
        product.findViewById(R.id.tv_good_detail_buy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog spec = ShadowDialog.getLatestDialog();
        RecyclerView rows = spec.findViewById(R.id.rv_spec);
        waitFor(() -> rows.getChildCount() == 1);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.flow_layout_hot)).getChildAt(0).performClick(); // 白色
        long priced = System.currentTimeMillis() + 1500; // the spec's price and stock come back
        waitFor(() -> System.currentTimeMillis() > priced);
        spec.findViewById(R.id.tv_spec_bottom_buy).performClick();

        waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
        Intent toBill = shadowOf(product).getNextStartedActivity();
        assertEquals(InputBillActivity.class.getName(), toBill.getComponent().getClassName());
        assertEquals(0, toBill.getIntExtra("shopCart", -1));
        InputBillActivity screen = Robolectric.buildActivity(InputBillActivity.class, toBill).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> withText(root, "收货人:张三") != null && withText(root, "¥ 199.00") != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_inputbill_isnew).getVisibility()); // a new good's badge
        screen.findViewById(R.id.tv_goto_js).performClick();
        waitFor(() -> server.store().list("orders").size() == 5);

        JsonObject order = newOrder(server.store().list("orders"));
        JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("1031", Json.str(line, "goodSpecPriceId"));
        assertEquals(1, Json.num(line, "goodCount"));
        assertEquals(199.0, Json.dbl(order, "realPay"), 0.001);
        assertEquals(99, Json.num(server.store().find("goodSpecPrices", "goodSpecPriceId", 1031), "stock"));
        assertEquals(Json.str(order, "orderNo"), cashier(screen).getStringExtra("orderId"));
    }

    /** The coupon picker offers the held coupons that fit the shop's goods; the chosen one lowers the total and is used up by the order. */
    @Test
    public void aChosenCouponLowersTheTotalAndIsUsedByTheOrder() {
        logIn();
        // the user holds a coupon of the T-shirt's shop (10 off from 50) and one of another shop (20 off from 100)
        server.store().insert("userCoupons", "userCouponId", Json.obj("userId", 1, "couponId", "502", "useStatus", 0));
        server.store().insert("userCoupons", "userCouponId", Json.obj("userId", 1, "couponId", "501", "useStatus", 0));
        InputBillActivity screen = settleTheCart().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> withText(root, "收货人:张三") != null);
        TextView total = screen.findViewById(R.id.tv_bill_all_money);
        assertEquals("¥ 118.00", total.getText().toString());

        screen.findViewById(R.id.rl_coupon_white_bar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView coupons = picker.findViewById(R.id.coupon_dialog_recycler_view);
        waitFor(() -> coupons.getChildCount() == 2); // "none" and the shop's coupon only
        coupons.getChildAt(1).findViewById(R.id.iv_coupon_bg).performClick();
        picker.findViewById(R.id.coupon_dialog_yes).performClick();
        waitFor(() -> "¥ 108.00".equals(total.getText().toString()));
        waitFor(() -> withText(root, "- ¥ 10.00") != null);

        screen.findViewById(R.id.tv_goto_js).performClick();
        waitFor(() -> server.store().list("orders").size() == 5);
        JsonObject order = newOrder(server.store().list("orders"));
        assertEquals(118.0, Json.dbl(order, "orderTotalAmount"), 0.001);
        assertEquals(10.0, Json.dbl(order, "couponAmount"), 0.001);
        assertEquals(108.0, Json.dbl(order, "realPay"), 0.001);
        assertEquals(1, Json.num(server.store().find("userCoupons", "couponId", "502"), "useStatus"));
        assertEquals(0, Json.num(server.store().find("userCoupons", "couponId", "501"), "useStatus"));
        assertEquals("108.00", cashier(screen).getStringExtra("money"));
    }
}
