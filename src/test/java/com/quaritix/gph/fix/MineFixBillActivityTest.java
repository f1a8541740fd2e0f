package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w360dp-h4000dp")
public class MineFixBillActivityTest extends AppTest {

    /** A tap; the Anko click handlers run as a coroutine posted to the main looper. */
    private static void click(android.view.View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void myOrdersListsTheUsersOrdersNewestFirst() {
        logIn();
        MineFixBillActivity activity = Robolectric.buildActivity(MineFixBillActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_fragment_fix_bill_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("IO20240301001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fix_bill_title)).getText().toString());
        assertEquals("待雇佣", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fix_bill_status)).getText().toString());
        assertEquals("门店招牌安装", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fix_bill_detail_name)).getText().toString());
    }

    /** The close-reason sheet among the dialogs shown (the loading layer is one too). */
    private static Dialog reasonDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.rv_bill_close) != null) return d;
        return null;
    }

    @Test
    public void detailShowsTheOrderAndClosingWithAReasonClosesIt() {
        logIn();
        Intent intent = new Intent(app, FixBillDetailActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, "IO20240301001");
        FixBillDetailActivity activity = Robolectric.buildActivity(FixBillDetailActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_fix_bill_detail);
        waitFor(() -> list.getChildCount() >= 3);
        assertEquals("门店招牌安装", ((TextView) activity.findViewById(R.id.tv_fix_bill_detail_name)).getText().toString());
        assertEquals("2人", ((TextView) activity.findViewById(R.id.tv_fix_bill_detail_count_bot)).getText().toString());
        click(activity.findViewById(R.id.tv_fix_bill_detail_close));
        waitFor(() -> reasonDialog() != null);
        Dialog dialog = reasonDialog();
        RecyclerView reasons = dialog.findViewById(R.id.rv_bill_close);
        waitFor(() -> reasons.getChildCount() == 3);
        click(reasons.getChildAt(1));
        click(dialog.findViewById(R.id.tv_bill_close_agree));
        waitFor(() -> server.store().find("installOrders", "orderNo", "IO20240301001").get("orderStatus").getAsInt() == 1);
        assertEquals("2", server.store().find("installOrders", "orderNo", "IO20240301001").get("installOrderCloseId").getAsString());
        assertTrue(server.store().find("installOrders", "orderNo", "IO20240301001").has("closeTime"));
    }

    @Test
    public void detailOpensTheQuotesOfTheOrder() {
        logIn();
        Intent intent = new Intent(app, FixBillDetailActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, "IO20240301001");
        FixBillDetailActivity activity = Robolectric.buildActivity(FixBillDetailActivity.class, intent).setup().visible().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_fix_bill_detail_count_bot)).getText().length() > 0);
        click(activity.findViewById(R.id.tv_fix_bill_detail_look));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptListActivity.class.getName(), next.getComponent().getClassName());
        ReceiptListActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class, next).setup().visible().get();
        RecyclerView list = receipts.findViewById(R.id.rv_master_list);
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals("大工", ((TextView) list.getChildAt(0).findViewById(R.id.tv_receipt_title)).getText().toString());
        assertEquals("张师傅", ((TextView) list.getChildAt(1).findViewById(R.id.tv_receipt_people_name)).getText().toString());
    }
}
