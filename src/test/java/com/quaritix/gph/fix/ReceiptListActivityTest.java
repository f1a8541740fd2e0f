/*
 * Robolectric tests that drive the quotes screen of one fixed repair order against the stub
 * server, then check both the widgets and the records in the server's store. Each test logs in,
 * opens the screen with the order extras and taps a button in one master's row, which it finds
 * through quote(). When a tap starts an activity, the test builds that activity from the captured
 * intent. Payments go through payFromBalance, so the balance checks start from the seeded 500.00.
 * Confirmations are dialogs that shown() finds and whose right-hand button is tapped.
 */
package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.quaritix.gph.fix.fragment.MasterListFragment;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** The quotes of a repair order (opened from its detail): black-list, hire and pay through the cashier, report. */
public class ReceiptListActivityTest extends AppTest {
    /**
     * The order every test opens, and the order whose receipts are looked up in the store.
     */
    private static final String ORDER = "IO20240301001";

    /** The quotes screen as the order detail opens it; its first tab lists the masters not hired yet. */
    private ReceiptListActivity open() {
        // These are the id, address and contact extras the order detail puts; the address comes
        // back on the pay result page in the hiring test.
        Intent intent = new Intent(app, ReceiptListActivity.class)
                .putExtra(FixBillDetailActivity.FIX_BILL_ID, ORDER)
                .putExtra(FixBillDetailActivity.FIX_BILL_ADDRESS, "科技园一路1号")
                .putExtra(FixBillDetailActivity.FIX_BILL_CONTACT, "陈先生 13800000000");
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so the rows are laid out and can be tapped.
        return Robolectric.buildActivity(ReceiptListActivity.class, intent).setup().visible().get();
    }

    /** The row of the master's quote in the shown list (row 0 is the 大工/小工 title). */
    private static View quote(ReceiptListActivity a, String master) {
        // a.findViewById returns the first rv_master_list in the hierarchy, which is the first
        // tab's list; the firing test has to search the fragments for the hired tab's list
        // instead.
        return rowWith(a.findViewById(R.id.rv_master_list), master);
    }

    /**
     * Every dialog shown so far stays in ShadowDialog's list, so the isShowing check skips
     * dismissed ones; the first showing dialog that holds the view wins, and null means none yet,
     * which callers poll with waitFor.
     */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) return d;
        return null;
    }

    /** Opens the cashier the screen started and pays from the balance with the seed user's pay password 123456. */
    private static CashierActivity payFromBalance(Intent pay) {
        // The quotes screen only records the start, so the cashier is built here from the intent
        // it started.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, pay).setup().get();
        payWith(cashier, "余额支付");
        typePayPassword("123456");
        return cashier;
    }

    @Test
    public void blackListingAMasterDropsHisQuoteAndListsHim() {
        logIn();
        ReceiptListActivity a = open();
        // Black-listing asks for confirmation first; the test then waits until the store holds
        // M1's black-list entry.
        tap(quote(a, "张师傅").findViewById(R.id.tv_receipt_people_blacklist));
        waitFor(() -> shown(R.id.tv_reslib_hint_right) != null);
        tap(shown(R.id.tv_reslib_hint_right).findViewById(R.id.tv_reslib_hint_right));
        waitFor(() -> server.store().find("installBlackList", "masterId", "M1") != null);
        // The quote must be gone from the store too, and the shown list must then lose 张师傅's row.
        assertTrue(server.store().where("installReceipts", r -> Json.str(r, "orderNo").equals(ORDER)
                && Json.str(r, "masterId").equals("M1")).isEmpty());
        RecyclerView list = a.findViewById(R.id.rv_master_list);
        waitFor(() -> withText(list, "张师傅") == null);

        BlackListActivity black = BlackListActivityTest.open();
        RecyclerView blacked = black.findViewById(R.id.rv_black_list);
        // The black list is checked once two children are laid out, and one of them must be 张师傅.
        waitFor(() -> blacked.getChildCount() == 2);
        assertNotNull(withText(blacked, "张师傅"));
    }

    @Test
    public void hiringAMasterPaysHisQuoteFromTheBalanceAndShowsThePayResult() {
        logIn();
        // This is the live store record, so reading it after paying shows the server's deduction.
        JsonObject balance = server.store().find("balances", "userId", 1); // 500.00, pay password 123456
        ReceiptListActivity a = open();
        tap(quote(a, "张师傅").findViewById(R.id.tv_receipt_people_hire));
        // Hiring starts the cashier rather than paying at once, and the intent carries attach 5
        // and the quote's 300.00.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(5, pay.getIntExtra("attach", 0));
        assertEquals("300.00", pay.getStringExtra("money"));

        CashierActivity cashier = payFromBalance(pay);
        // A started activity on the cashier means the pay call came back, so by then the receipt
        // is at status 1 and the balance is 500.00 - 300.00 = 200.00.
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        JsonObject receipt = server.store().where("installReceipts", r -> Json.str(r, "orderNo").equals(ORDER)
                && Json.str(r, "masterId").equals("M1")).get(0);
        assertEquals(1, Json.num(receipt, "status"));
        assertEquals(200.0, Json.dbl(balance, "availableBalance"), 0.001);

        Intent result = shadowOf(cashier).getNextStartedActivity();
        assertEquals(FixBillPayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result page is built from the cashier's intent and shows the order number, the
        // amount with 元 and the address given when the screen was opened.
        FixBillPayResultActivity done = Robolectric.buildActivity(FixBillPayResultActivity.class, result).setup().get();
        assertEquals("订单支付成功！", ((TextView) done.findViewById(R.id.tv_fix_bill_pay_result_title)).getText().toString());
        assertEquals(ORDER, ((TextView) done.findViewById(R.id.tv_fix_bill_pay_result_number)).getText().toString());
        assertEquals("300.00元", ((TextView) done.findViewById(R.id.tv_fix_bill_pay_result_value)).getText().toString());
        assertEquals("科技园一路1号", ((TextView) done.findViewById(R.id.tv_fix_bill_pay_result_address)).getText().toString());
    }

    @Test
    public void firingAMasterPaidFromTheBalancePutsTheMoneyBack() {
        logIn();
        JsonObject balance = server.store().find("balances", "userId", 1); // 500.00 after 王师傅's 150.00 was paid from it
        ReceiptListActivity a = open();
        // Tapping the 已雇佣 title selects the second tab.
        tap(withText(a.findViewById(R.id.stl_receipt_list), "已雇佣"));
        View pager = a.findViewById(R.id.vp_receipt_list);
        // The second tab sits one page width in, so the pager is there when scrollX equals its
        // width; each round advances the main looper 50 ms and calls computeScroll, because
        // nothing draws here.
        waitFor(() -> { // the pager slides to the tab over a few frames (their drawing, which scrolls it, is done here)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            pager.computeScroll();
            return pager.getScrollX() == pager.getWidth();
        });
        // The hired list is the rv_master_list of the MasterListFragment whose status argument is
        // 1.
        RecyclerView hired = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof MasterListFragment && f.requireArguments().getInt("MasterListFragment_MasterStatus") == 1)
                hired = f.requireView().findViewById(R.id.rv_master_list);
        // Firing is confirmed in a dialog as well.
        tap(rowWith(hired, "王师傅").findViewById(R.id.tv_receipt_people_not_hire));
        waitFor(() -> shown(R.id.tv_reslib_hint_right) != null);
        tap(shown(R.id.tv_reslib_hint_right).findViewById(R.id.tv_reslib_hint_right));
        // The receipt goes back to status 0 and the 150.00 returns, 500.00 + 150.00 = 650.00, with
        // exactly one balance record of business type 4 for 150.00.
        JsonObject receipt = server.store().where("installReceipts", r -> Json.str(r, "masterId").equals("M3")).get(0);
        waitFor(() -> Json.num(receipt, "status") == 0);
        assertEquals(650.0, Json.dbl(balance, "availableBalance"), 0.001);
        List<JsonObject> records = server.store().where("balanceRecords", r -> Json.num(r, "userId") == 1 && Json.num(r, "businessType") == 4);
        assertEquals(1, records.size());
        assertEquals(150.0, Json.dbl(records.get(0), "applyMoney"), 0.001);
    }

    @Test
    public void reportingAMasterNeedsADescriptionAndAReason() {
        logIn();
        ReceiptListActivity a = open();
        tap(quote(a, "张师傅").findViewById(R.id.tv_receipt_people_report));
        // Reporting opens ReportActivity with the master's details in the intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().visible().get();
        // The reasons must be loaded before the picker is opened later.
        waitFor(() -> report.getMReportReasonModel() != null);

        // With an empty description the submit warns about the description, then with a
        // description but no reason it warns about the reason, and no report is stored until both
        // are given.
        tap(report.findViewById(R.id.tv_report_submit));
        assertEquals("描述不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report_desc)).setText("报价后临时加价");
        tap(report.findViewById(R.id.tv_report_submit));
        assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("installReports", "masterId", "M1"));

        // The reason picker is a dialog holding rv_report_reason, and its first of two rows is
        // 虚假报价, filed as reason id "1".
        tap(report.findViewById(R.id.cl_report_reason));
        RecyclerView reasons = shown(R.id.rv_report_reason).findViewById(R.id.rv_report_reason);
        waitFor(() -> reasons.getChildCount() == 2);
        tap(reasons.getChildAt(0));
        assertEquals("虚假报价", ((TextView) report.findViewById(R.id.tv_report_reason)).getText().toString());
        tap(report.findViewById(R.id.tv_report_submit));
        // Filing finishes the report screen but leaves the quotes screen open.
        waitFor(report::isFinishing);
        JsonObject filed = server.store().find("installReports", "masterId", "M1");
        assertEquals("1", Json.str(filed, "reportReasonId"));
        assertEquals("报价后临时加价", Json.str(filed, "describe"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void anApprovedPostponementIsPaidThroughTheCashier() {
        logIn();
        // M3's receipt gets an approved postponement of 2 days for 120 before the screen opens, so
        // its row offers 支付.
        JsonObject receipt = server.store().where("installReceipts", r -> Json.str(r, "masterId").equals("M3")).get(0);
        receipt.addProperty("postponeDay", "2");
        receipt.addProperty("postponeTotalAmount", "120");
        receipt.addProperty("orderPostponeRecordsId", "PP1");
        receipt.addProperty("postponeStatus", 1); // the master's request was approved
        // Opened with FIX_BILL_XUGONG set to 1 and without the address and contact extras.
        Intent intent = new Intent(app, ReceiptListActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, ORDER)
                .putExtra(FixBillDetailActivity.FIX_BILL_XUGONG, 1);
        ReceiptListActivity a = Robolectric.buildActivity(ReceiptListActivity.class, intent).setup().visible().get();
        TextView payButton = quote(a, "王师傅").findViewById(R.id.tv_receipt_people_xugong);
        assertEquals("支付", payButton.getText().toString());
        tap(payButton);
        Intent pay = shadowOf(a).getNextStartedActivity();
        // The postponement goes to the cashier with attach 9.
        assertEquals(9, pay.getIntExtra("attach", 0));
        CashierActivity cashier = payFromBalance(pay);
        // After paying, the cashier finishes itself and toasts 支付成功, the postponement status
        // becomes 4, and the balance is 500.00 - 120.00 = 380.00.
        waitFor(cashier::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, Json.num(receipt, "postponeStatus"));
        assertEquals(380.0, Json.dbl(server.store().find("balances", "userId", 1), "availableBalance"), 0.001);
    }
}
