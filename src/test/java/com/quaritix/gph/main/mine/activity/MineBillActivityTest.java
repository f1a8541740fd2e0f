package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.quaritix.gph.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** My orders (opened from the Mine order row): its tabs by order state and the actions on an order. */
@Config(qualifiers = "w360dp-h8000dp") // tall enough for every order of a tab to be laid out
public class MineBillActivityTest extends AppTest {
    private static MineBillActivity open(int billPosition) {
        return Robolectric.buildActivity(MineBillActivity.class, new Intent().putExtra("billPosition", billPosition)).setup().get();
    }

    /** The list page of tab i (FragmentPagerAdapter's tag). */
    private static View page(MineBillActivity screen, int i) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + i).requireView();
    }

    /** The state shown in each order's header, top to bottom. */
    private static List<String> states(View page) {
        List<String> out = new ArrayList<>();
        collect(page, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getId() == R.id.productbill_more && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Confirms the list's hint dialog. */
    private static void confirm() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = withText(dialog.getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        tap(ok);
    }

    /** Gives the seed user 11 more completed orders, so that "all" has a second page of 5 (the 4 seed orders and one more). */
    private void fifteenOrders() {
        JsonObject done = server.store().find("orders", "orderNo", "G20250601000004");
        for (int i = 10; i < 21; i++) {
            JsonObject o = done.deepCopy();
            o.remove("orderId");
            o.addProperty("orderNo", "G202506020000" + i);
            server.store().insert("orders", "orderId", o);
        }
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        logIn();
        fifteenOrders();
        MineBillActivity screen = open(0);
        View page = page(screen, 0);
        waitFor(() -> states(page).size() == 10);
        // the server fails on page 2 (its oldest order is unreadable there), then is mended
        JsonObject oldest = server.store().find("orders", "orderNo", "G20250601000001");
        JsonArray goods = oldest.getAsJsonArray("goods");
        oldest.add("goods", new JsonPrimitive("?"));
        pullUp(page);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("服务器错误"));
        oldest.add("goods", goods);
        pullUp(page);
        waitFor(() -> states(page).size() == 15);
        assertEquals("等待买家付款", states(page).get(14)); // page 2 below page 1: the oldest order ends the list
    }

    /** An ordered good without specs is listed (with no spec text) instead of crashing the list. */
    @Test
    public void anOrderedGoodWithoutSpecsIsListed() throws Exception {
        logIn();
        JsonObject good = server.store().find("orders", "orderNo", "G20250601000001").getAsJsonArray("goods").get(0).getAsJsonObject();
        good.add("goodSpec", new JsonArray());
        MineBillActivity screen = open(1);
        View root = page(screen, 1);
        waitFor(() -> withText(root, "旗舰智能手机 8G+128G") != null && withText(root, "等待买家付款") != null);
    }

    @Test
    public void cancellingAnUnpaidOrderClosesIt() throws Exception {
        logIn();
        MineBillActivity screen = open(1);
        View root = page(screen, 1);
        waitFor(() -> withText(root, "取消订单") != null && withText(root, "等待买家付款") != null);

        Thread.sleep(1000);
        tap(withText(root, "取消订单"));
        confirm();

        waitFor(() -> Json.num(server.store().find("orders", "orderNo", "G20250601000001"), "orderStatus") == 1);
        // the list reloads from the server: the closed order left the "to pay" tab
        waitFor(() -> withText(root, "还没有相关订单呢") != null);
        assertEquals(1, Json.num(server.store().find("orders", "orderNo", "G20250601000001"), "orderStatus"));
    }

    @Test
    public void eachTabListsTheOrdersOfItsStateAndToPayOpensTheCashier() throws Exception {
        logIn();
        MineBillActivity screen = open(0);
        waitFor(() -> states(page(screen, 0)).size() == 4);
        assertEquals(List.of("已完成", "待收货", "等待卖家发货", "等待买家付款"), states(page(screen, 0))); // newest first
        String[] tabState = {null, "等待买家付款", "等待卖家发货", "待收货"};
        int[] tabs = {R.id.id_tab01, R.id.id_tab02, R.id.id_tab03, R.id.id_tab04};
        for (int i = 1; i < 4; i++) {
            tap(screen.findViewById(tabs[i]));
            assertEquals(i, ((ViewPager) screen.findViewById(R.id.id_viewpager)).getCurrentItem());
            View page = page(screen, i);
            String state = tabState[i];
            waitFor(() -> states(page).equals(List.of(state)));
        }

        // "pay now" of the unpaid order opens the cashier with its number and amount (the to-pay tab as the Mine
        // tab's 待付款 opens it: a pager scrolled by a tab tap only moves when drawn, which Robolectric does not do)
        MineBillActivity toPay = open(1);
        waitFor(() -> withText(page(toPay, 1), "立即付款") != null);
        Thread.sleep(1000);
        tap(withText(page(toPay, 1), "立即付款"));
        waitFor(() -> shadowOf(toPay).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(toPay).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("G20250601000001", cashier.getStringExtra("orderId"));
        assertEquals("2999.00", cashier.getStringExtra("money"));
    }

    @Test
    public void confirmingReceiptCompletesTheOrder() throws Exception {
        logIn();
        MineBillActivity screen = open(3);
        View root = page(screen, 3);
        waitFor(() -> withText(root, "确认收货") != null);
        Thread.sleep(1000);
        tap(withText(root, "确认收货"));
        confirm();
        waitFor(() -> Json.num(server.store().find("orders", "orderNo", "G20250601000003"), "orderStatus") == 4);
        waitFor(() -> withText(root, "还没有相关订单呢") != null);
        // "all" reloads when shown: the delivered order is completed there
        tap(screen.findViewById(R.id.id_tab01));
        waitFor(() -> states(page(screen, 0)).equals(List.of("已完成", "已完成", "等待卖家发货", "等待买家付款")));
    }

    /** The Mine tab's order row: "all" and the three states open My orders at their tab; the other two are not there yet. */
    @Test
    public void theMineTabsOrderRowOpensEachTab() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        tap(main.findViewById(R.id.frag_mine_ll));
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_mine").requireView();
        waitFor(() -> tab.findViewById(R.id.v_mine_bill_wait_pay) != null);
        int[] positions = {R.id.tv_mine_bill_more, R.id.v_mine_bill_wait_pay, R.id.v_mine_bill_wait_mail, R.id.v_mine_bill_wait_receive};
        for (int i = 0; i < positions.length; i++) {
            tap(tab.findViewById(positions[i]));
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MineBillActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i, next.getIntExtra("billPosition", -1));
        }
        tap(tab.findViewById(R.id.v_mine_bill_wait_comment));
        waitFor(() -> "敬请期待".equals(ShadowToast.getTextOfLatestToast()));
    }
}
