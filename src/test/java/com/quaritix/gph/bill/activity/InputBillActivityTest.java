/*
 * Checks the confirm-order screen from both entry points: settling the cart from the main screen's
 * cart tab, and buying now from a product's spec dialog. After the receiver line loads, each order
 * test taps submit, waits until "orders" holds five rows and takes the last one as the new order.
 * It then compares that order's goods, amounts and status with what was chosen and checks the
 * intent that opens the cashier. Other tests cover the add-address prompt, a coupon chosen in the
 * coupon dialog, and a default address deleted while the screen is in the background.
 * settleTheCart is static and package-visible so the address tests reuse it.
 */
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
import org.robolectric.shadows.ShadowDialog;
import stubserver.Json;

/** The cart's "settle" and a product's "buy now" open the confirm-order screen, whose submit makes the order and opens the cashier. */
public class InputBillActivityTest extends AppTest {
    /** Opens the cart tab of the main screen and taps "settle" once the checked total (2 x 59.00) is in: the confirm-order screen it opens. */
    static ActivityController<InputBillActivity> settleTheCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        tap(main.findViewById(R.id.frag_shopcar_ll));
        // Idling the main looper commits the fragment transaction, so findFragmentByTag finds the
        // cart fragment and requireView does not throw.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_shop_car").requireView();
        // endsWith allows any prefix before the amount in the total view.
        waitFor(() -> ((TextView) tab.findViewById(R.id.tv_shopcart_total)).getText().toString().endsWith("118.00"));
        tap(tab.findViewById(R.id.btn_check_out));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InputBillActivity.class.getName(), intent.getComponent().getClassName());
        // shopCart 1 marks the cart path (buy now passes 0), and moneybill carries the total as
        // text.
        assertEquals(1, intent.getIntExtra("shopCart", 0));
        assertEquals("118.00", intent.getStringExtra("moneybill"));
        // Returns the controller rather than the activity so callers can pause, stop and restart
        // the screen.
        return Robolectric.buildActivity(InputBillActivity.class, intent).setup();
    }

    /**
     * The last list entry is taken as the order just made; an empty list would throw.
     */
    private static JsonObject newOrder(List<JsonObject> orders) {
        return orders.get(orders.size() - 1);
    }

    private static Intent cashier(InputBillActivity screen) {
        // Intents without a component, such as a permission request, are consumed inside the wait,
        // so the first intent with a component is the one checked as the cashier.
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
        assertEquals(0, shownCount(screen.getWindow().getDecorView(), "+ 添加收货地址")); // one address block: the chosen address

        tap(screen.findViewById(R.id.tv_goto_js));
        // Submitting is asynchronous, so the test waits on the store's order count.
        waitFor(() -> server.store().list("orders").size() == 5);

        JsonObject order = newOrder(server.store().list("orders"));
        assertEquals(0, Json.num(order, "orderStatus"));
        assertEquals(1, order.getAsJsonArray("goods").size());
        JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        // One line, spec price 2011 ordered twice: realPay 118.0 = 2 x 59.00 with no coupon.
        assertEquals("2011", Json.str(line, "goodSpecPriceId"));
        assertEquals(2, Json.num(line, "goodCount"));
        assertEquals(118.0, Json.dbl(order, "realPay"), 0.001);
        // the ordered line left the cart; the unchecked ones stay
        List<JsonObject> carts = server.store().list("carts");
        // Cart 1 was the checked line and is gone; the two unchecked carts remain.
        assertNull(server.store().find("carts", "cartId", 1));
        assertEquals(2, carts.size());

        Intent cashier = cashier(screen);
        // The cashier is keyed by the order number and gets the amount as two-decimal text.
        assertEquals(Json.str(order, "orderNo"), cashier.getStringExtra("orderId"));
        assertEquals("118.00", cashier.getStringExtra("money"));
    }

    /** How many TextViews under root that the user sees read text. */
    private static int shownCount(View root, String text) {
        // A view counts only if it is a TextView, is shown (it and its ancestors visible and
        // attached) and its text equals the given text exactly; the counts of all descendants are
        // then added.
        int n = root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()) ? 1 : 0;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) n += shownCount(((ViewGroup) root).getChildAt(i), text);
        return n;
    }

    /** A user with no address sees one "add" prompt in the address block, and it opens the address form. */
    @Test
    public void withoutAnAddressTheOneAddPromptOpensTheForm() {
        logIn();
        // Removing all of user 1's addresses leaves the screen nothing to preselect.
        server.store().remove("addresses", a -> Json.num(a, "userId") == 1);
        InputBillActivity screen = settleTheCart().get();
        View root = screen.getWindow().getDecorView();
        // The null check covers the time before the add block is inflated.
        waitFor(() -> screen.findViewById(R.id.ll_input_bill_add_address) != null
                && screen.findViewById(R.id.ll_input_bill_add_address).isShown());
        assertEquals(1, shownCount(root, "+ 添加收货地址"));
        tap(screen.findViewById(R.id.ll_input_bill_add_address));
        // No wait here, because the form's intent is already queued when the tap returns.
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void buyingNowFromAProductOrdersTheChosenSpec() {
        logIn();
        ProductDetailNewActivity product = Robolectric.buildActivity(ProductDetailNewActivity.class,
                new Intent().putExtra("goodId", "103")).setup().get();
        waitFor(() -> ((TextView) product.findViewById(R.id.tv_product_name)).getText().toString().contains("蓝牙耳机"));
        tap(product.findViewById(R.id.tv_good_detail_buy));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog spec = ShadowDialog.getLatestDialog();
        RecyclerView rows = spec.findViewById(R.id.rv_spec);
        waitFor(() -> rows.getChildCount() == 1);
        // Chooses the first value of the only spec row.
        tap(((ViewGroup) rows.getChildAt(0).findViewById(R.id.flow_layout_hot)).getChildAt(0)); // 白色
        // A deadline wait gives the spec's price and stock 1.5 seconds of wall-clock time to come
        // back before buying; waitFor serves only as a sleep here.
        long priced = System.currentTimeMillis() + 1500; // the spec's price and stock come back
        waitFor(() -> System.currentTimeMillis() > priced);
        tap(spec.findViewById(R.id.tv_spec_bottom_buy));

        waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
        Intent toBill = shadowOf(product).getNextStartedActivity();
        assertEquals(InputBillActivity.class.getName(), toBill.getComponent().getClassName());
        assertEquals(0, toBill.getIntExtra("shopCart", -1));
        InputBillActivity screen = Robolectric.buildActivity(InputBillActivity.class, toBill).setup().get();
        View root = screen.getWindow().getDecorView();
        // Waits for both the receiver and the spec's price of 199.00.
        waitFor(() -> withText(root, "收货人:张三") != null && withText(root, "¥ 199.00") != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_inputbill_isnew).getVisibility()); // a new good's badge
        tap(screen.findViewById(R.id.tv_goto_js));
        waitFor(() -> server.store().list("orders").size() == 5);

        JsonObject order = newOrder(server.store().list("orders"));
        JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        // Spec price 1031, one unit, 199.0 paid, and the store's stock for that spec reads 99
        // after the order.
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
        // The total before any coupon is the plain 118.00.
        assertEquals("¥ 118.00", total.getText().toString());

        tap(screen.findViewById(R.id.rl_coupon_white_bar));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView coupons = picker.findViewById(R.id.coupon_dialog_recycler_view);
        waitFor(() -> coupons.getChildCount() == 2); // "none" and the shop's coupon only
        // Child 1 is the first coupon after the "none" row.
        tap(coupons.getChildAt(1).findViewById(R.id.iv_coupon_bg));
        tap(picker.findViewById(R.id.coupon_dialog_yes));
        // 118.00 - 10.00 = 108.00.
        waitFor(() -> "¥ 108.00".equals(total.getText().toString()));
        waitFor(() -> withText(root, "- ¥ 10.00") != null);

        tap(screen.findViewById(R.id.tv_goto_js));
        waitFor(() -> server.store().list("orders").size() == 5);
        JsonObject order = newOrder(server.store().list("orders"));
        // The order keeps the full 118.0, the 10.0 coupon amount and realPay 108.0 = 118.0 - 10.0.
        assertEquals(118.0, Json.dbl(order, "orderTotalAmount"), 0.001);
        assertEquals(10.0, Json.dbl(order, "couponAmount"), 0.001);
        assertEquals(108.0, Json.dbl(order, "realPay"), 0.001);
        // Only the chosen coupon is marked used (useStatus 1); the other shop's coupon stays 0.
        assertEquals(1, Json.num(server.store().find("userCoupons", "couponId", "502"), "useStatus"));
        assertEquals(0, Json.num(server.store().find("userCoupons", "couponId", "501"), "useStatus"));
        assertEquals("108.00", cashier(screen).getStringExtra("money"));
    }

    /** The default address is deleted while the order waits (as from the address list): on return the first address is shown. */
    @Test
    public void aDeletedDefaultAddressGivesWayToTheFirstOnReturn() {
        logIn();
        // The seed address stops being default and a new default is inserted, so the screen first
        // shows the inserted one.
        server.store().find("addresses", "id", 1).addProperty("isDefault", 0);
        server.store().insert("addresses", "id", Json.obj("userId", 1, "personName", "李四", "personTel", "13900000000",
                "province", "广东省", "city", "深圳市", "area", "福田区", "detailedAddress", "福华路2号", "isDefault", 1));
        ActivityController<InputBillActivity> billScreen = settleTheCart();
        View root = billScreen.get().getWindow().getDecorView();
        waitFor(() -> withText(root, "收货人:李四") != null);

        // Stopping before the removal and restarting after it stands for leaving the screen and
        // coming back; the row is removed directly in the store.
        billScreen.pause().stop();
        server.store().remove("addresses", a -> "李四".equals(Json.str(a, "personName")));
        billScreen.restart().resume();
        // With no default left, the screen falls back to the seed address.
        waitFor(() -> withText(root, "收货人:张三") != null);
    }
}
