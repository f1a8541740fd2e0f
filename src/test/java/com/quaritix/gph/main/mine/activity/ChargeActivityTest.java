/*
 * Tests shop 1's funds screen, its records list and a record's detail page against the stub
 * store's martBalances and martBalanceRecords. open() logs in, starts ChargeActivity for martId
 * "1", waits until the total reads 120.00 and both recharge options are present, then lays them
 * out with SpecialFundActivityTest.laidOut so that rows can be read by index. recharge() taps the
 * second option and completes the bottom sheet with a chosen way to pay. The list tests start
 * ChargeListActivity directly through openList or seventeenRecords and cover paging, an offline
 * refresh and a response with no list.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** One shop's funds: its total, recharge options and records; a recharge stays unpaid with the stand-ins. */
public class ChargeActivityTest extends AppTest {

    private ChargeActivity open() {
        logIn();
        // martId is passed as the string "1", while the store is later queried with the number 1.
        Intent i = new Intent(app, ChargeActivity.class).putExtra("martId", "1");
        ChargeActivity a = Robolectric.buildActivity(ChargeActivity.class, i).setup().get();
        TextView total = a.findViewById(R.id.tv_balance_total_value);
        RecyclerView options = a.findViewById(R.id.rv_fix_charge_detail);
        // Both conditions are awaited together, so no later assertion runs against a half-loaded
        // screen.
        waitFor(() -> "120.00".equals(total.getText().toString()) && options.getAdapter().getItemCount() == 2);
        // laidOut makes the two option rows real children of the RecyclerView, so that getChildAt
        // can read their text.
        SpecialFundActivityTest.laidOut(a, R.id.rv_fix_charge_detail, 2);
        return a;
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTotalTheOptionsAndTheRecordsWithTheirDetail() {
        ChargeActivity a = open();
        RecyclerView options = a.findViewById(R.id.rv_fix_charge_detail);
        // The option text is formatted from the stored amounts: 100.0 with a gift of 10.0.
        assertEquals("100.0元", text(options.getChildAt(0), R.id.tv_title));
        assertEquals("赠送10.0元", text(options.getChildAt(0), R.id.tv_content));

        tap(a.findViewById(R.id.tv_balance_detailed));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent listIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeListActivity.class.getName(), listIntent.getComponent().getClassName());
        ChargeListActivity list = Robolectric.buildActivity(ChargeListActivity.class, listIntent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_fix_bill_detail);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        SpecialFundActivityTest.laidOut(list, R.id.rv_fix_bill_detail, 2);
        // newest first: the refund, then the recharge
        assertEquals("退款金额", text(rv.getChildAt(0), R.id.tv_item_detailed_title));
        // The refund shows with a plus sign and two decimals.
        assertEquals("+10.00", text(rv.getChildAt(0), R.id.tv_item_detailed_value));
        assertEquals("充值金额", text(rv.getChildAt(1), R.id.tv_item_detailed_title));

        // The second row is the recharge record, and tapping it opens its detail.
        tap(rv.getChildAt(1));
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        ChargeListDetailActivity detail = Robolectric.buildActivity(ChargeListDetailActivity.class, detailIntent).setup().get();
        // The detail loads asynchronously, so the wait is on the amount text before its exact
        // format is checked: a 110.00 recharge reads + 110.00元.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_charge_detailed_value).contains("110.00"));
        assertEquals("+ 110.00元", text(detail.getWindow().getDecorView(), R.id.tv_charge_detailed_value));
        assertEquals("充值明细", text(detail.getWindow().getDecorView(), R.id.tv_tool_bar_title));
        assertEquals("2024-02-20 15:00:00", text(detail.getWindow().getDecorView(), R.id.tv_charge_detailed_date));
    }

    /** Taps the option, picks the way to pay on the bottom sheet and confirms. */
    private static void recharge(ChargeActivity a, int way) {
        // This relies on open() having laid out both options; the second option is the one used
        // for every recharge here.
        RecyclerView options = a.findViewById(R.id.rv_fix_charge_detail);
        tap(options.getChildAt(1));
        // The sheet is taken from ShadowDialog only once it shows, and the way and confirm ids are
        // looked up in the sheet, not in the activity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(way));
        tap(sheet.findViewById(R.id.tv_sure));
    }

    @Test
    public void aWeChatSignatureRefusedForALapsedLoginIsReportedAndTheLoginForgotten() {
        ChargeActivity a = open();
        // The session ends after open() has already loaded the page, so only the recharge's
        // signature request meets the lapsed login.
        server.store().endSessions(server.store().find("users", "userId", 1)); // the login lapses
        recharge(a, R.id.ll_weixin);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // As on the balance recharge screen, the token is left as an empty string, so getString
        // returns "" and not its null default.
        assertEquals("", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void aRechargeByAlipayOrWeChatStaysUnpaid() {
        ChargeActivity a = open();
        recharge(a, R.id.ll_zhifubao);
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        recharge(a, R.id.ll_weixin);
        waitFor(() -> "未安装微信或微信版本过低".equals(ShadowToast.getTextOfLatestToast()));

        // The stored shop total of 120.0, the three records and the unchanged 120.00 on screen
        // show that both failed payments left everything as seeded.
        assertEquals(120.0, Json.dbl(server.store().where("martBalances", "martId", 1).get(0), "totalAmount"), 0.001);
        assertEquals(3, server.store().list("martBalanceRecords").size());
        assertEquals("120.00", text(a.getWindow().getDecorView(), R.id.tv_balance_total_value));
    }

    /** Opens shop 1's records list as its funds page does. */
    private ChargeListActivity openList() {
        logIn();
        Intent i = new Intent(app, ChargeListActivity.class).putExtra("martId", "1");
        return Robolectric.buildActivity(ChargeListActivity.class, i).setup().visible().get();
    }

    /** Gives shop 1 15 more records of the seed user (17 in all, so a second page of 2) and opens the list on its first page. */
    private ChargeListActivity seventeenRecords() {
        // Record 101 is copied 15 times; each copy drops its id before insert, so every copy is
        // stored under its own key rather than as 101.
        JsonObject first = server.store().find("martBalanceRecords", "id", 101);
        for (int n = 0; n < 15; n++) {
            JsonObject r = first.deepCopy();
            r.remove("id");
            server.store().insert("martBalanceRecords", "id", r);
        }
        ChargeListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rv_fix_bill_detail);
        // 2 seeded plus 15 copies make 17 records; a first page of 15 leaves 2 for the second
        // page.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 15);
        return list;
    }

    @Test
    public void aRecordsPageThatFailedToLoadIsLoadedOnTheNextTry() {
        RecyclerView rv = seventeenRecords().findViewById(R.id.rv_fix_bill_detail);
        // 17 items after this helper means the second page that failed to load was fetched on the
        // next try rather than skipped.
        loadMoreAgainAfterALapsedLogin(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 17);
    }

    @Test
    public void refreshingTheRecordsOfflineAfterASecondPageEndsTheRefresh() {
        ChargeListActivity list = seventeenRecords();
        RecyclerView rv = list.findViewById(R.id.rv_fix_bill_detail);
        // Scrolling far down triggers the second page; scrolling back up returns the list to its
        // top so that a pull-down can refresh it.
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 17);
        rv.scrollBy(0, -100_000);
        // A null active network makes the device look offline before the refresh starts.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartRefreshLayout srl = list.findViewById(R.id.srl_fix_bill_detail);
        pullDown(srl);
        // The offline refresh ends with the empty hint visible instead of the two pages.
        waitFor(() -> list.findViewById(R.id.tv_detailed_empty_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((View) srl.getRefreshHeader()).getVisibility()); // the refresh ended
    }

    @Test
    public void recordsWithoutAListShowTheEmptyHint() throws Exception {
        // The handler returns null for every request, so the records endpoint gives the screen no
        // list.
        answer("/useradmartbalance/getBalanceRecordList", (r, st) -> null);
        ChargeListActivity list = openList();
        waitFor(() -> list.findViewById(R.id.tv_detailed_empty_hint).getVisibility() == View.VISIBLE);
        // In this empty state the refresh layout is gone and only the hint remains.
        assertEquals(View.GONE, list.findViewById(R.id.srl_fix_bill_detail).getVisibility());
    }
}
