/*
 * Pays a store an amount through ShopPayActivity. Each test logs in and waits for the default
 * address before entering the amount. Orders are read back from the server store's "orders"
 * collection filtered by type "mart", and martOrder takes the first one. Outcomes are checked by
 * order status, toasts and whether the screen finishes. WeChat pay with no app installed leaves
 * status 0, balance pay sets 2 and cuts the balance, and an Alipay cancel or failure leaves 0. In
 * the coupon tests, row 0 of CouponDialog is the no-coupon row and row 1 is the seeded coupon.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.widget.CouponDialog;
import com.alipay.sdk.app.PayTask;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Json;

public class ShopPayActivityTest extends AppTest {

    /** Opened the way the store page's pay button opens it: extra "martId". */
    private ShopPayActivity open(String martId) {
        // The martId extra is the only input the screen needs to load; the address and pay ways
        // are fetched after setup.
        Intent intent = new Intent(app, ShopPayActivity.class).putExtra("martId", martId);
        return Robolectric.buildActivity(ShopPayActivity.class, intent).setup().get();
    }

    @Test
    public void payingAShopCreatesAnOrderForTheDefaultAddress() {
        logIn();
        ShopPayActivity a = open("1");
        // The consignee text appearing shows that the default address has loaded, which a pay tap
        // needs (see noOrderWithoutAnAddressOrAnAmount).
        waitFor(() -> ((TextView) a.findViewById(R.id.add_name)).getText().toString().equals("收货人:张三"));
        ((EditText) a.findViewById(R.id.et_money)).setText("100");
        tap(a.findViewById(R.id.bt_pay));
        // The order row exists before any pay way runs, which is why it stays at status 0 when
        // WeChat is missing.
        waitFor(() -> !server.store().where("orders", "type", "mart").isEmpty());
        JsonObject order = server.store().where("orders", "type", "mart").get(0);
        assertEquals("1", order.get("martId").getAsString());
        assertEquals("1", order.get("userId").getAsString());
        assertEquals(100.0, order.get("orderTotalAmount").getAsDouble(), 0.001);
        assertEquals(0, order.get("orderStatus").getAsInt());
        // orderNo is set on the activity after the order is created, so the test waits for it
        // separately from the order row.
        waitFor(() -> a.orderNo != null);
        assertEquals(order.get("orderNo").getAsString(), a.orderNo);
        // WeChat Pay, the first pay way, finds no WeChat app: the order stays unpaid
        waitFor(() -> "未安装微信或微信版本过低".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, martOrder().get("orderStatus").getAsInt());
    }

    /** Picks the pay way whose row shows name. */
    private static void choose(ShopPayActivity a, String name) {
        // rowWith finds the row of the pay-type list that holds the given text, and the tap lands
        // on that row.
        tap(rowWith(a.findViewById(R.id.rv_shop_pay_type), name));
    }

    private JsonObject martOrder() {
        return server.store().where("orders", "type", "mart").get(0);
    }

    @Test
    public void payingByAlipayFromTheStorePageEndsUnpaid() {
        logIn();
        StoreHomePageActivity store = Robolectric.buildActivity(StoreHomePageActivity.class,
                new Intent(app, StoreHomePageActivity.class).putExtra("admartId", "1")).setup().get();
        waitFor(() -> ((TextView) store.findViewById(R.id.tv_store_name)).getText().toString().equals("优选数码旗舰店"));
        tap(store.findViewById(R.id.fab1_home_pay));
        // The pay intent is the one the store page itself builds, so this checks that its extras
        // are enough for the pay screen.
        Intent payIntent = shadowOf(store).getNextStartedActivity();
        assertEquals(ShopPayActivity.class.getName(), payIntent.getComponent().getClassName());

        ShopPayActivity a = Robolectric.buildActivity(ShopPayActivity.class, payIntent).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.add_name)).getText().toString().equals("收货人:张三"));
        ((EditText) a.findViewById(R.id.et_money)).setText("100");
        choose(a, "支付宝支付");
        tap(a.findViewById(R.id.bt_pay));
        // the Alipay stand-in answers "cancelled"
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", martOrder().get("martId").getAsString());
        assertEquals(0, martOrder().get("orderStatus").getAsInt());
        assertFalse(a.isFinishing());
    }

    @Test
    public void payingFromTheBalanceTakesTheAmountAndPaysTheOrder() {
        logIn();
        ShopPayActivity a = open("1");
        waitFor(() -> ((TextView) a.findViewById(R.id.add_name)).getText().toString().equals("收货人:张三"));
        ((EditText) a.findViewById(R.id.et_money)).setText("100");
        choose(a, "余额支付");
        tap(a.findViewById(R.id.bt_pay));
        typePayPassword("123456"); // the seed user's pay password
        waitFor(() -> martOrder().get("orderStatus").getAsInt() == 2);
        // The balance drops by the 100 paid, so 400 remains from a seed balance of 500.
        assertEquals(400.0, server.store().find("balances", "userId", 1).get("availableBalance").getAsDouble(), 0.001);
        // The screen finishes only once the balance payment has succeeded.
        waitFor(a::isFinishing);
    }

    @Test
    public void aTakenCouponWhoseThresholdTheAmountReachesComesOffIt() {
        logIn();
        // The coupon is seeded as unused (useStatus 0) for user 1, so it can be offered in the
        // dialog.
        server.store().insert("userCoupons", "userCouponId", Json.obj("userId", 1, "couponId", "501", "useStatus", 0)); // 20 off from 100
        ShopPayActivity a = open("1");
        waitFor(() -> ((TextView) a.findViewById(R.id.add_name)).getText().toString().equals("收货人:张三"));
        EditText money = a.findViewById(R.id.et_money);

        // below the threshold only the "no coupon" row is offered
        money.setText("50");
        tap(a.findViewById(R.id.rl_coupon));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView rows = coupons.findViewById(R.id.coupon_dialog_recycler_view);
        // An amount of 50 is under the 100 threshold, so only the no-coupon row is listed.
        waitFor(() -> rows.getChildCount() == 1);
        coupons.dismiss();

        money.setText("100");
        tap(a.findViewById(R.id.rl_coupon));
        // The same dialog and list objects are checked again, so the screen reuses one
        // CouponDialog and refills it for the new amount.
        waitFor(() -> coupons.isShowing() && rows.getChildCount() == 2);
        tap(rows.getChildAt(1).findViewById(R.id.iv_coupon_bg));
        tap(coupons.findViewById(R.id.coupon_dialog_yes));
        waitFor(() -> !coupons.isShowing());
        tap(a.findViewById(R.id.bt_pay));
        waitFor(() -> !server.store().where("orders", "type", "mart").isEmpty());
        // A total of 100 less the 20 coupon gives 80. The coupon is marked used (1) when the order
        // is made, even though the WeChat step that follows fails.
        assertEquals(80.0, martOrder().get("orderTotalAmount").getAsDouble(), 0.001);
        assertEquals("501", martOrder().get("couponId").getAsString());
        assertEquals(1, server.store().find("userCoupons", "couponId", "501").get("useStatus").getAsInt());
        waitFor(() -> "未安装微信或微信版本过低".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noOrderWithoutAnAddressOrAnAmount() {
        logIn();
        // The predicate matches every address, so the user has none left.
        server.store().remove("addresses", o -> true);
        ShopPayActivity a = open("1");
        // With no address there is no name to wait for, so the location row's click listener
        // serves as the sign that loading finished.
        waitFor(() -> a.findViewById(R.id.rl_check_location).hasOnClickListeners()); // addresses loaded
        ((EditText) a.findViewById(R.id.et_money)).setText("100");
        tap(a.findViewById(R.id.bt_pay));
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // reset restores the seed data, including the addresses, so the second screen fails only
        // on the empty amount.
        server.store().reset();
        ShopPayActivity b = open("1");
        waitFor(() -> b.findViewById(R.id.rl_check_location).hasOnClickListeners());
        tap(b.findViewById(R.id.bt_pay));
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the order endpoint, so no mart order exists.
        assertTrue(server.store().where("orders", "type", "mart").isEmpty());
    }

    @Test
    public void anAmountWithCentsLessACouponIsSentAsItsExactTotal() throws Exception {
        logIn();
        server.store().insert("userCoupons", "userCouponId", Json.obj("userId", 1, "couponId", "501", "useStatus", 0)); // 20 off from 100
        AtomicReference<String> sent = new AtomicReference<>();
        // The handler records the total that was sent and then fails the request, so the test
        // inspects only the request and no order is stored.
        answer("/order/addOrderOnMart", (r, st) -> {
            sent.set(r.need("orderTotalAmount"));
            throw ApiError.fail("系统繁忙");
        });
        ShopPayActivity a = open("1");
        waitFor(() -> ((TextView) a.findViewById(R.id.add_name)).getText().toString().equals("收货人:张三"));
        ((EditText) a.findViewById(R.id.et_money)).setText("128.2");
        tap(a.findViewById(R.id.rl_coupon));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView rows = coupons.findViewById(R.id.coupon_dialog_recycler_view);
        waitFor(() -> rows.getChildCount() == 2);
        tap(rows.getChildAt(1).findViewById(R.id.iv_coupon_bg));
        tap(coupons.findViewById(R.id.coupon_dialog_yes));
        waitFor(() -> !coupons.isShowing());
        tap(a.findViewById(R.id.bt_pay));
        waitFor(() -> sent.get() != null);
        // 128.2 less the 20 coupon is 108.2, and it must be sent as exactly that text, not as a
        // binary rounding such as 108.19999999999999.
        assertEquals("108.2", sent.get());
    }

    @Test
    public void aFailedAlipayPaymentIsToldAsFailed() {
        logIn();
        ShopPayActivity a = open("1");
        waitFor(() -> ((TextView) a.findViewById(R.id.add_name)).getText().toString().equals("收货人:张三"));
        ((EditText) a.findViewById(R.id.et_money)).setText("100");
        choose(a, "支付宝支付");
        // resultStatus is static, so the finally block sets it back to "6001", the value the
        // cancel test expects.
        PayTask.resultStatus = "4000"; // Alipay: the payment failed
        try {
            tap(a.findViewById(R.id.bt_pay));
            // A failed payment finishes the screen, whereas a cancel leaves it open.
            waitFor(a::isFinishing);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertEquals(0, martOrder().get("orderStatus").getAsInt());
        } finally {
            PayTask.resultStatus = "6001";
        }
    }
}
