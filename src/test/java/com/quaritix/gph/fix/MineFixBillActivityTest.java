/*
 * Tests the user's order list, MineFixBillActivity, and the order detail screen,
 * FixBillDetailActivity, against the stub store's three seeded install orders. They cover listing
 * orders newest first, the actions each orderStatus unlocks, and the flows those actions start:
 * closing with a reason, deleting, ending hiring early, viewing quotes, asking a hired master to
 * keep working, and sending a master back to rework. Most tests set orderStatus straight in the
 * store through detail() before the screen loads, then drive the screen and poll the store for the
 * change the server made. Rows are read with getChildAt, so a child's index is its list position.
 */
package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Json;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w360dp-h4000dp")
public class MineFixBillActivityTest extends AppTest {

    @Test
    public void myOrdersFromTheRepairMenuListTheUsersOrdersNewestFirst() {
        logIn();
        Intent open = FixIndexActivityTest.openFromMenu("我的订单");
        assertEquals(MineFixBillActivity.class.getName(), open.getComponent().getClassName());
        MineFixBillActivity activity = Robolectric.buildActivity(MineFixBillActivity.class, open).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_fragment_fix_bill_list);
        // The list may have no adapter until its data arrives, so the adapter is awaited together
        // with the three seeded orders.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        // The newest order, IO20240301001, is first; its orderStatus 0 reads 待雇佣, as in detail()'s
        // table.
        assertEquals("IO20240301001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fix_bill_title)).getText().toString());
        assertEquals("待雇佣", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fix_bill_status)).getText().toString());
        assertEquals("门店招牌安装", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fix_bill_detail_name)).getText().toString());
    }

    /** The close-reason sheet among the dialogs shown (the loading layer is one too). */
    private static Dialog reasonDialog() {
        // getShownDialogs can hold dialogs already closed, so only a showing dialog that contains
        // the reason list qualifies.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.rv_bill_close) != null) return d;
        return null;
    }

    @Test
    public void detailShowsTheOrderAndClosingWithAReasonClosesIt() {
        logIn();
        Intent intent = new Intent(app, FixBillDetailActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, "IO20240301001");
        FixBillDetailActivity activity = Robolectric.buildActivity(FixBillDetailActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_fix_bill_detail);
        // At least three detail rows mean the order has loaded before its fields are read.
        waitFor(() -> list.getChildCount() >= 3);
        assertEquals("门店招牌安装", ((TextView) activity.findViewById(R.id.tv_fix_bill_detail_name)).getText().toString());
        assertEquals("2人", ((TextView) activity.findViewById(R.id.tv_fix_bill_detail_count_bot)).getText().toString());
        tap(activity.findViewById(R.id.tv_fix_bill_detail_close));
        waitFor(() -> reasonDialog() != null);
        Dialog dialog = reasonDialog();
        RecyclerView reasons = dialog.findViewById(R.id.rv_bill_close);
        // The close sheet loads its reasons asynchronously; three are expected.
        waitFor(() -> reasons.getChildCount() == 3);
        // The reason at position 1 is chosen; the store then records installOrderCloseId "2".
        tap(reasons.getChildAt(1));
        tap(dialog.findViewById(R.id.tv_bill_close_agree));
        // Closing sets orderStatus 1, which detail()'s table names 订单关闭.
        waitFor(() -> server.store().find("installOrders", "orderNo", "IO20240301001").get("orderStatus").getAsInt() == 1);
        assertEquals("2", server.store().find("installOrders", "orderNo", "IO20240301001").get("installOrderCloseId").getAsString());
        // The server also stamps a close time on the order.
        assertTrue(server.store().find("installOrders", "orderNo", "IO20240301001").has("closeTime"));
    }

    @Test
    public void detailOpensTheQuotesOfTheOrder() {
        logIn();
        Intent intent = new Intent(app, FixBillDetailActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, "IO20240301001");
        FixBillDetailActivity activity = Robolectric.buildActivity(FixBillDetailActivity.class, intent).setup().visible().get();
        // The bottom count text fills in only after the detail loads, which shows the order is
        // present before 查看 is tapped.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_fix_bill_detail_count_bot)).getText().length() > 0);
        tap(activity.findViewById(R.id.tv_fix_bill_detail_look));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptListActivity.class.getName(), next.getComponent().getClassName());
        ReceiptListActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class, next).setup().visible().get();
        RecyclerView list = receipts.findViewById(R.id.rv_master_list);
        waitFor(() -> list.getChildCount() >= 2);
        // The first row is the 大工 group heading and the second row is a master under it.
        assertEquals("大工", ((TextView) list.getChildAt(0).findViewById(R.id.tv_receipt_title)).getText().toString());
        assertEquals("张师傅", ((TextView) list.getChildAt(1).findViewById(R.id.tv_receipt_people_name)).getText().toString());
    }

    /**
     * Writes the status into the store before building the screen, so the screen's first load
     * reads it. It returns only once the status label shows names[status].
     */
    private FixBillDetailActivity detail(String orderNo, int status) {
        server.store().find("installOrders", "orderNo", orderNo).addProperty("orderStatus", status);
        Intent intent = new Intent(app, FixBillDetailActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, orderNo);
        FixBillDetailActivity activity = Robolectric.buildActivity(FixBillDetailActivity.class, intent).setup().visible().get();
        // Indexed by orderStatus 0 to 5; for example, status 3 must display 待验收.
        String[] names = {"待雇佣", "订单关闭", "待进行", "待验收", "已完成", "服务中"};
        // The status view is checked for null because the wait can run before it exists.
        waitFor(() -> activity.findViewById(R.id.tv_fix_bill_detail_status) != null
                && names[status].equals(((TextView) activity.findViewById(R.id.tv_fix_bill_detail_status)).getText().toString()));
        return activity;
    }

    private static String toolbarAction(FixBillDetailActivity a) {
        TextView right = a.findViewById(R.id.tv_tool_bar_right);
        // A hidden toolbar action reads as "", which lets the expectation table use "" for "no
        // action".
        return right.getVisibility() == View.VISIBLE ? right.getText().toString() : "";
    }

    private static int visibility(FixBillDetailActivity a, int id) {
        View v = a.findViewById(id);
        // A view missing from the layout counts as GONE, matching the table entries for states
        // that lack that view.
        return v == null ? View.GONE : v.getVisibility();
    }

    /** Each state offers its own actions: edit, close, finish hiring, quotes, accept, delete, continue work. */
    @Test
    public void eachOrderStateOffersItsActions() {
        logIn();
        // All five tables are indexed by orderStatus. For example, status 3 (待验收) has no toolbar
        // action, a GONE bottom bar and close button, and a visible accept button.
        String[] toolbar = {"修改", "删除订单", "修改", "", "删除订单", "续工"};
        int[] bottomBar = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
        int[] finish = {View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE};
        // Statuses 1 and 5 hide the close button as INVISIBLE, which keeps its space, while 3 and
        // 4 use GONE; the exact flag is asserted.
        int[] close = {View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE};
        int[] accept = {View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE};
        for (int status = 0; status <= 5; status++) {
            // The same order is reused: each pass overwrites its status and builds a new screen.
            FixBillDetailActivity a = detail("IO20240301001", status);
            String at = "status " + status;
            assertEquals(at, toolbar[status], toolbarAction(a));
            assertEquals(at, bottomBar[status], visibility(a, R.id.cl_fix_bill_detail_bot_bar));
            // The finish button is compared only where its bar is shown, since inside a GONE bar
            // it cannot be seen whatever its own flag says.
            if (bottomBar[status] == View.VISIBLE) assertEquals(at, finish[status], visibility(a, R.id.tv_fix_bill_detail_finish));
            assertEquals(at, close[status], visibility(a, R.id.tv_fix_bill_detail_close));
            assertEquals(at, accept[status], visibility(a, R.id.tv_fix_bill_detail_receive_submit));
        }
    }

    @Test
    public void aClosedOrderCanBeDeleted() {
        logIn();
        // Status 1 (订单关闭) puts 删除订单 on the toolbar.
        FixBillDetailActivity a = detail("IO20240301001", 1);
        tap(a.findViewById(R.id.tv_tool_bar_right));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's right button accepts.
        tap(confirm.findViewById(R.id.tv_reslib_hint_right));
        waitFor(a::isFinishing);
        // Deleting marks the record with isDel 1 rather than removing it, and the screen finishes.
        assertEquals(1, Json.num(server.store().find("installOrders", "orderNo", "IO20240301001"), "isDel"));
    }

    @Test
    public void anOrderAwaitingAcceptanceListsTheMastersWork() {
        logIn();
        // IO20240220002 at status 3 (待验收) has a seeded completion report from 李师傅.
        FixBillDetailActivity a = detail("IO20240220002", 3);
        tap(a.findViewById(R.id.tv_fix_bill_detail_receive_comment_list));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MasterCommentActivity.class.getName(), next.getComponent().getClassName());
        MasterCommentActivity comments = Robolectric.buildActivity(MasterCommentActivity.class, next).setup().visible().get();
        RecyclerView list = comments.findViewById(R.id.rv_master_comment_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("李师傅", ((TextView) list.getChildAt(0).findViewById(R.id.tv_master_comment_name)).getText().toString());
        assertEquals("已完工，请验收", ((TextView) list.getChildAt(0).findViewById(R.id.tv_master_comment_content)).getText().toString());
    }

    @Test
    public void aDoneOrderWhoseReviewHasNoPicturesStillListsTheMastersWork() {
        logIn();
        // Removing img leaves the order's review without pictures; the link must still start the
        // master comment screen.
        server.store().find("installOrders", "orderNo", "IO20240110003").remove("img");
        FixBillDetailActivity a = detail("IO20240110003", 4);
        tap(a.findViewById(R.id.tv_fix_bill_detail_receive_comment_list));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("the link opens nothing", next);
        assertEquals(MasterCommentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOrderInServiceAsksAHiredMasterToWorkOn() {
        logIn();
        // Status 5 (服务中) puts 续工 on the toolbar.
        FixBillDetailActivity a = detail("IO20240301001", 5);
        tap(a.findViewById(R.id.tv_tool_bar_right));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReceiptListActivity.class.getName(), next.getComponent().getClassName());
        ReceiptListActivity masters = Robolectric.buildActivity(ReceiptListActivity.class, next).setup().visible().get();
        // The receipt list screen is reused here, titled 师傅列表.
        assertEquals("师傅列表", ((TextView) masters.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        RecyclerView list = masters.findViewById(R.id.rv_master_list);
        // 王师傅's 续工 button opens the dialog that asks for money and days.
        tap(rowWith(list, "王师傅").findViewById(R.id.tv_receipt_people_xugong));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.tv_money)).setText("120");
        ((EditText) ask.findViewById(R.id.tv_day)).setText("2");
        tap(ask.findViewById(R.id.tv_sure));
        // 王师傅's receipt is the one with masterId M3. The same store object is polled, so it is
        // fetched before the request lands.
        JsonObject receipt = server.store().where("installReceipts", r -> Json.str(r, "masterId").equals("M3")).get(0);
        waitFor(() -> receipt.has("postponeStatus"));
        // postponeStatus 0 is the value the list then shows as 状态：审核中.
        assertEquals(0, Json.num(receipt, "postponeStatus"));
        // The days field is stored as the string "2"; the money is not checked here.
        assertEquals("2", Json.str(receipt, "postponeDay"));
        waitFor(() -> shows(list, "状态：审核中"));
    }

    @Test
    public void anOrderWaitingForHiresIsEndedEarlyFromItsDetail() {
        logIn();
        MineFixBillActivity orders = Robolectric.buildActivity(MineFixBillActivity.class).setup().visible().get();
        RecyclerView list = orders.findViewById(R.id.rv_fragment_fix_bill_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        tap(list.getChildAt(0)); // IO20240301001, 待雇佣
        Intent next = shadowOf(orders).getNextStartedActivity();
        FixBillDetailActivity a = Robolectric.buildActivity(FixBillDetailActivity.class, next).setup().visible().get();
        // The detail is awaited until it shows the 待雇佣 status before its finish button is tapped.
        waitFor(() -> a.findViewById(R.id.tv_fix_bill_detail_status) != null
                && "待雇佣".equals(((TextView) a.findViewById(R.id.tv_fix_bill_detail_status)).getText().toString()));
        tap(a.findViewById(R.id.tv_fix_bill_detail_finish));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm warns that the order has not yet reached the number of workers it needs.
        assertTrue(shows(confirm.getWindow().getDecorView(), "还未凑齐订单所需人数，是否需要提前结束雇佣？"));
        tap(confirm.findViewById(R.id.tv_reslib_hint_right));
        // Ending hiring early moves orderStatus from 0 to 2 (待进行), and the screen then reloads to
        // show it.
        waitFor(() -> Json.num(server.store().find("installOrders", "orderNo", "IO20240301001"), "orderStatus") == 2);
        waitFor(() -> a.findViewById(R.id.tv_fix_bill_detail_status) != null
                && "待进行".equals(((TextView) a.findViewById(R.id.tv_fix_bill_detail_status)).getText().toString()));
    }

    /** A master who has sent pictures of his finished work can be asked to rework it. */
    @Test
    public void aMasterWithPicturesOfHisWorkIsSentBackToRework() {
        logIn();
        // 李师傅's receipt has masterId M2. The store's object is edited in place, so the later
        // isRework poll reads the same record the server updates.
        JsonObject receipt = server.store().find("installReceipts", "masterId", "M2");
        JsonArray pictures = new JsonArray();
        pictures.add("seed/done2.png");
        receipt.add("masterCompletedImg", pictures);
        Intent intent = new Intent(app, MasterCommentActivity.class).putExtra(MasterCommentActivity.KEY_BILL_ID, "IO20240220002");
        MasterCommentActivity comments = Robolectric.buildActivity(MasterCommentActivity.class, intent).setup().visible().get();
        RecyclerView list = comments.findViewById(R.id.rv_master_comment_list);
        tap(rowWith(list, "李师傅").findViewById(R.id.tv_master_fangong));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The rework button asks for confirmation first.
        assertTrue(shows(confirm.getWindow().getDecorView(), "是否需要返工"));
        tap(confirm.findViewById(R.id.tv_reslib_hint_right));
        // Confirming sets isRework 1 on the receipt, and the row then shows 已返工.
        waitFor(() -> Json.num(receipt, "isRework") == 1);
        waitFor(() -> withText(list, "已返工") != null);
    }
}
