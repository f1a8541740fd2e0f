/*
 * Exercises the cashier screen against one unpaid seed order: paying from the balance with a pay
 * password, a wrong password, and the Alipay and WeChat routes, which here end cancelled or
 * unavailable. A further test opens a membership payment that Alipay fails. Each test opens the
 * cashier with an order number and amount text and waits for at least three pay-type rows before
 * picking a type by its label. It then checks the store's order status (0 while unpaid, 2 after a
 * balance payment) and the balance record. The balance test also follows the result screen to the
 * orders list and to the main screen.
 */
package com.quaritix.gph.bill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.gph.main.mine.activity.MineBillActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** The cashier pays an unpaid order from the balance (pay password) or through Alipay. */
public class CashierActivityTest extends AppTest {
    /**
     * The order that every test except the membership one pays; it must exist in "orders" with a
     * realPay value.
     */
    private static final String ORDER = "G20250601000001";

    private CashierActivity open() {
        JsonObject order = server.store().find("orders", "orderNo", ORDER);
        // money is realPay formatted with %.2f, for example 59.5 becomes "59.50".
        Intent intent = new Intent(app, CashierActivity.class).putExtra("orderId", ORDER)
                .putExtra("money", String.format("%.2f", Json.dbl(order, "realPay")));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        RecyclerView types = cashier.findViewById(R.id.rv_cashier_pay_type);
        // Waits for the pay-type rows to be bound so payWith has rows to choose from.
        waitFor(() -> types.getChildCount() >= 3);
        return cashier;
    }

    /** The seed user's balance record (MoneyApi's "balances"). */
    private JsonObject balance() {
        // Returns user 1's balance record, creating one with 5000.0 total and available and an
        // empty password when the store has none, so tests can set fields on it either way.
        JsonObject b = server.store().find("balances", "userId", 1);
        if (b == null) {
            b = Json.obj("userId", 1, "totalBalance", 5000.0, "availableBalance", 5000.0, "balancePassword", "");
            server.store().table("balances").add(b);
        }
        return b;
    }

    @Test
    public void balancePayWithThePasswordDeductsTheBalanceAndPaysTheOrder() {
        logIn();
        JsonObject user = balance();
        // Both fields are set so the expected balance afterwards is exactly 5000.0 minus the
        // order's realPay, whatever state earlier tests left.
        user.addProperty("availableBalance", 5000.0);
        user.addProperty("balancePassword", "123456");
        // due is read before paying, to compute the balance that should remain.
        double due = Json.dbl(server.store().find("orders", "orderNo", ORDER), "realPay");
        CashierActivity cashier = open();
        payWith(cashier, "余额支付");

        typePayPassword("123456");
        // Waiting on the store's orderStatus rather than the UI confirms the backend took the
        // payment.
        waitFor(() -> Json.num(server.store().find("orders", "orderNo", ORDER), "orderStatus") == 2);

        assertEquals(5000.0 - due, Json.dbl(user, "availableBalance"), 0.001);
        // The cashier starts the result screen with payStatus before it finishes.
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent result = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PayCheckActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("支付成功", result.getStringExtra("payStatus"));
        waitFor(cashier::isFinishing);

        // the payment result shows the order and leads to the orders, at "to ship" where it now is
        PayCheckActivity check = Robolectric.buildActivity(PayCheckActivity.class, result).setup().get();
        assertEquals("支付成功", ((TextView) check.findViewById(R.id.tv_paycheck_status)).getText().toString());
        assertEquals(ORDER, ((TextView) check.findViewById(R.id.tv_paycheck_orderno)).getText().toString());
        assertEquals("余额支付", ((TextView) check.findViewById(R.id.tv_paycheck_way)).getText().toString());
        assertEquals("查看订单", ((TextView) check.findViewById(R.id.btn_12)).getText().toString());
        tap(check.findViewById(R.id.btn_12));
        Intent orders = shadowOf(check).getNextStartedActivity();
        assertEquals(MineBillActivity.class.getName(), orders.getComponent().getClassName());
        // The orders screen opens at tab index 2, and the result screen finishes itself.
        assertEquals(2, orders.getIntExtra("billPosition", -1));
        assertTrue(check.isFinishing());
        // or back to the main screen
        PayCheckActivity again = Robolectric.buildActivity(PayCheckActivity.class, result).setup().get();
        tap(again.findViewById(R.id.btn_11));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPayPasswordLeavesTheOrderUnpaid() {
        logIn();
        JsonObject user = balance();
        user.addProperty("availableBalance", 5000.0);
        // The stored password differs from the typed one, so the payment is refused and neither
        // status nor balance moves.
        user.addProperty("balancePassword", "654321");
        CashierActivity cashier = open();
        payWith(cashier, "余额支付");
        typePayPassword("123456");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Json.num(server.store().find("orders", "orderNo", ORDER), "orderStatus"));
        assertEquals(5000.0, Json.dbl(user, "availableBalance"), 0.001);
    }

    @Test
    public void alipayAnswersCancelledAndTheOrderStaysUnpaid() {
        logIn();
        CashierActivity cashier = open();
        payWith(cashier, "支付宝支付");
        // No status is set here, so PayTask answers with whatever resultStatus holds; the
        // membership test restores it in a finally block, so this holds in any test order.
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Json.num(server.store().find("orders", "orderNo", ORDER), "orderStatus"));
        // Nothing is started and the cashier stays open, so the user can choose another way to
        // pay.
        assertNull(shadowOf(cashier).getNextStartedActivity());
        assertTrue(!cashier.isFinishing());
    }

    /** WeChat Pay goes through WXPay over the WeChat SDK, which finds no WeChat app here: the cashier says so and the order stays unpaid. */
    @Test
    public void weChatPayFindsNoWeChatAndTheOrderStaysUnpaid() {
        logIn();
        CashierActivity cashier = open();
        payWith(cashier, "微信支付");
        waitFor(() -> "未安装微信或微信版本过低".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Json.num(server.store().find("orders", "orderNo", ORDER), "orderStatus"));
        assertNull(shadowOf(cashier).getNextStartedActivity());
        assertTrue(!cashier.isFinishing());
    }

    /** A membership (attach 7) that Alipay fails is not reported as opened, and the cashier stays to try again. */
    @Test
    public void aFailedVipPaymentIsNotShownAsOpened() {
        logIn();
        // orderId "3" with attach 7 makes this a membership payment of 198.00 rather than the seed
        // order.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, new Intent(app, CashierActivity.class)
                .putExtra("orderId", "3").putExtra("attach", 7).putExtra("money", "198.00")).setup().get();
        RecyclerView types = cashier.findViewById(R.id.rv_cashier_pay_type);
        waitFor(() -> types.getChildCount() >= 3);
        // resultStatus is a static field shared by all tests, hence the restore in finally even if
        // the wait fails.
        PayTask.resultStatus = "4000"; // Alipay: the payment failed
        try {
            payWith(cashier, "支付宝支付");
            // Waiting for either toast ends the wait on a wrongly shown success as well, so the
            // assertion below reports it instead of a timeout.
            waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) || "会员开通成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.resultStatus = "6001";
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
    }
}
