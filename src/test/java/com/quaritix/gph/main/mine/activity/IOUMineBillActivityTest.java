package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.time.YearMonth;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** This month's IOU bill: its lines, repaying the chosen ones through the cashier (by balance), and the extension. */
public class IOUMineBillActivityTest extends AppTest {

    /** Opened from the IOU bill screen's month entry with the bill period (2025/6 in the seed). */
    private IOUMineBillActivity openBill() {
        // The seed month holds two unpaid lines.
        return openBill(2);
    }

    private IOUMineBillActivity openBill(int lines) {
        return openBill("2025", "6", lines);
    }

    private IOUMineBillActivity openBill(String year, String month, int lines) {
        // Logging in happens here, so a test that opens the bill twice logs in twice.
        logIn();
        Intent intent = new Intent(app, IOUMineBillActivity.class)
                .putExtra(IOUMineBillActivity.IOU_BILL_YEAR, year).putExtra(IOUMineBillActivity.IOU_BILL_MONTH, month);
        IOUMineBillActivity a = Robolectric.buildActivity(IOUMineBillActivity.class, intent).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_iou_mine_bill);
        waitFor(() -> rv.getAdapter().getItemCount() == lines);
        // Rows are tapped by index later, so they must be laid out, not just counted by the
        // adapter.
        waitFor(() -> laidOut(rv) == lines);
        return a;
    }

    /** Runs a frame (layout happens on frames, which a plain idle does not run) and gives the child count. */
    private static int laidOut(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return rv.getChildCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void billListsTheUnpaidLinesOfTheMonth() {
        IOUMineBillActivity a = openBill();
        RecyclerView rv = a.findViewById(R.id.rv_iou_mine_bill);
        assertEquals("2025年6月", text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_date));
        // 3498.00 is the sum of the month's two lines, 199.00 + 3299.00.
        assertEquals("3498.00", text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_value));
        assertEquals("7月5日", text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_last_repay_date));
        assertEquals("无线蓝牙耳机", text(rv.getChildAt(0), R.id.tv_iou_bill_title));
        assertEquals("199.00", text(rv.getChildAt(0), R.id.tv_iou_bill_value));
        assertEquals("轻薄笔记本电脑 14英寸", text(rv.getChildAt(1), R.id.tv_iou_bill_title));
    }

    @Test
    public void repayOpensTheCashierWithTheChosenAmount() {
        IOUMineBillActivity a = openBill();
        RecyclerView rv = a.findViewById(R.id.rv_iou_mine_bill);
        // Row 1 is the 3299.00 line; choosing it alone makes the chosen total 3299.00.
        tap(rv.getChildAt(1));
        waitFor(() -> "3299.00".equals(text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_all)));
        tap(a.findViewById(R.id.tv_iou_mine_bill_repay));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(a).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The order id is the chosen line's expense record id, 5, and money is the chosen total as
        // text.
        assertEquals("5", cashier.getStringExtra("orderId"));
        assertEquals(2, cashier.getIntExtra("attach", -1));
        assertEquals("3299.00", cashier.getStringExtra("money"));
    }

    @Test
    public void selectAllRepaysEveryLine() {
        IOUMineBillActivity a = openBill();
        // Select-all chooses both lines, so the chosen total becomes the whole 3498.00.
        tap(a.findViewById(R.id.iv_iou_mine_bill_select));
        waitFor(() -> "3498.00".equals(text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_all)));
        tap(a.findViewById(R.id.tv_iou_mine_bill_repay));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // With both lines chosen, their record ids are joined with "_" in list order: "4" and "5"
        // give "4_5".
        assertEquals("4_5", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
    }

    /** This month's bill, open, with the seed's 2025/6 lines (which can be postponed) moved into it. */
    private IOUMineBillActivity thisMonthsBillWithPostponableLines() {
        YearMonth now = YearMonth.now();
        // Rewrites the year and month of records 4 and 5 to the current ones, so the open bill is
        // this month's.
        for (int id : new int[] {4, 5}) {
            JsonObject line = server.store().find("whiteBarExpenses", "expenseRecordsId", id);
            line.addProperty("year", String.valueOf(now.getYear()));
            line.addProperty("month", String.valueOf(now.getMonthValue()));
        }
        IOUMineBillActivity a = openBill(String.valueOf(now.getYear()), String.valueOf(now.getMonthValue()), 2);
        return a;
    }

    @Test
    public void extensionIsAppliedForThroughItsDialog() {
        // a line is postponed from the open bill, this month's
        IOUMineBillActivity a = thisMonthsBillWithPostponableLines();
        RecyclerView rv = a.findViewById(R.id.rv_iou_mine_bill);
        View delay = rv.getChildAt(0).findViewById(R.id.tv_iou_bill_delay);
        // Before applying, the first line offers the delay button.
        assertEquals(View.VISIBLE, delay.getVisibility());
        tap(delay);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the line's 199.00 with a currency sign.
        assertEquals("￥199.00", text(dialog.getWindow().getDecorView(), R.id.tv_delay_value));
        // The new due date is day 5 two months ahead in ISO form; in June 2025 it would read
        // 2025-08-05.
        assertEquals(YearMonth.now().plusMonths(2).atDay(5).toString(), text(dialog.getWindow().getDecorView(), R.id.tv_delay_date));
        // The charge shown, 9.95, equals 5% of the 199.00 line.
        assertEquals("￥9.95", text(dialog.getWindow().getDecorView(), R.id.tv_delay_other_value));
        tap(dialog.findViewById(R.id.tv_delay_agree));
        waitFor(() -> !dialog.isShowing());
        // Agreeing records deferredPaymentStatus 0 on record 4 in the store.
        assertEquals(0, Json.num(server.store().find("whiteBarExpenses", "expenseRecordsId", 4), "deferredPaymentStatus"));
        // the page reloads: the line now waits for the review
        waitFor(() -> laidOut(rv) == 2 && text(rv.getChildAt(0), R.id.tv_iou_bill_hint).equals("（延期审核中）"));
        // Once under review the line no longer shows its delay button, whether INVISIBLE or GONE.
        assertTrue(rv.getChildAt(0).findViewById(R.id.tv_iou_bill_delay).getVisibility() != View.VISIBLE);
    }

    /** Repays through the cashier opened by the bill's repay button: balance pay with the seed password 123456. */
    private CashierActivity repayByBalance(IOUMineBillActivity a) {
        tap(a.findViewById(R.id.tv_iou_mine_bill_repay));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The cashier is built from the intent the repay button started, so it carries the order
        // id and amount chosen on the bill.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        payWith(cashier, "余额支付");
        // Typed into the pay-password prompt that follows the balance choice.
        typePayPassword("123456");
        return cashier;
    }

    @Test
    public void balanceRepaymentTakesTheBalanceAndClearsTheLine() {
        IOUMineBillActivity a = openBill();
        RecyclerView rv = a.findViewById(R.id.rv_iou_mine_bill);
        // Row 0 is record 4, the 199.00 line.
        tap(rv.getChildAt(0));
        waitFor(() -> "199.00".equals(text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_all)));
        CashierActivity cashier = repayByBalance(a);
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent result = shadowOf(cashier).getNextStartedActivity();
        assertEquals(IOURepayResultActivity.class.getName(), result.getComponent().getClassName());
        IOURepayResultActivity done = Robolectric.buildActivity(IOURepayResultActivity.class, result).setup().get();
        assertEquals("支付成功，您的还款已提交！", text(done.getWindow().getDecorView(), R.id.tv_iou_repay_result_status));

        // Record 4 is marked status 1 and gets exactly one repayment row.
        assertEquals(1, Json.num(server.store().find("whiteBarExpenses", "expenseRecordsId", 4), "status"));
        assertEquals(1, server.store().where("whiteBarRepayments", "expenseRecordsId", 4).size());
        // the one balance that withdrawals and other balance payments use
        JsonObject b = server.store().find("balances", "userId", 1);
        // 301.0 is the 500.0 available balance less the 199.00 repaid.
        assertEquals(301.0, Json.dbl(b, "availableBalance"), 0.001);
        assertEquals(321.5, Json.dbl(b, "totalBalance"), 0.001);
        List<JsonObject> recs = server.store().list("balanceRecords");
        // The newest balance record is last in the list; it carries the repaid 199.0 with
        // businessType 3.
        assertEquals(3, Json.num(recs.get(recs.size() - 1), "businessType"));
        assertEquals(199.0, Json.dbl(recs.get(recs.size() - 1), "applyMoney"), 0.001);

        // the month's bill now lists only the line still open
        IOUMineBillActivity bill = openBill(1);
        assertEquals("3299.00", text(bill.getWindow().getDecorView(), R.id.tv_iou_mine_bill_value));
        // The repaid 199.00 now shows under the repayment record entry.
        assertEquals("199.00", text(bill.getWindow().getDecorView(), R.id.tv_iou_mine_bill_recode));
        assertEquals("还款记录", text(bill.getWindow().getDecorView(), R.id.tv_iou_mine_bill_recode_hint));
    }

    @Test
    public void aRepaymentAboveTheBalanceIsRefused() {
        IOUMineBillActivity a = openBill();
        // All lines chosen makes 3498.00, above the 500.0 available balance.
        tap(a.findViewById(R.id.iv_iou_mine_bill_select));
        waitFor(() -> "3498.00".equals(text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_all)));
        repayByBalance(a);
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the line is still unpaid and the balance is unchanged.
        assertEquals(0, Json.num(server.store().find("whiteBarExpenses", "expenseRecordsId", 4), "status"));
        assertEquals(500.0, Json.dbl(server.store().find("balances", "userId", 1), "availableBalance"), 0.001);
    }

    @Test
    public void aChoiceMadeBeforeAReloadIsNotRepaid() {
        IOUMineBillActivity a = thisMonthsBillWithPostponableLines();
        RecyclerView rv = a.findViewById(R.id.rv_iou_mine_bill);
        // Choosing row 1 first makes the chosen total 3299.00 before the reload.
        tap(rv.getChildAt(1));
        waitFor(() -> "3299.00".equals(text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_all)));
        tap(rv.getChildAt(0).findViewById(R.id.tv_iou_bill_delay));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_delay_agree));
        // the page reloads with no line chosen; the user then chooses the first line alone
        waitFor(() -> laidOut(rv) == 2 && text(rv.getChildAt(0), R.id.tv_iou_bill_hint).equals("（延期审核中）"));
        // Had the earlier choice survived the reload, this tap would make the total 3498.00 and
        // the order id "4_5" instead of "4".
        tap(rv.getChildAt(0));
        waitFor(() -> "199.00".equals(text(a.getWindow().getDecorView(), R.id.tv_iou_mine_bill_all)));
        tap(a.findViewById(R.id.tv_iou_mine_bill_repay));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
    }
}
