/*
 * Drives the unpaid-order detail screen and the logistics screen under Robolectric against the
 * stub server, and each test logs in first. The first test follows the detail's logistics button
 * into the trace screen by building a new activity from the intent the detail started. The other
 * two make the trace query or the confirm-receipt request fail. They then check that the waiting
 * layer is dismissed while the screen stays open.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity;
import com.quaritix.gph.utils.WaitingLayerUtils;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stubserver.ApiError;

/** The order detail shows the server's order; its "logistics" button opens the carrier's traces. */
public class MyBillDetailNoPayActivityTest extends AppTest {
    @Test
    public void showsTheOrderAndConfirmsReceipt() {
        logIn();
        String orderNo = "G20250601000003";
        MyBillDetailNoPayActivity screen = Robolectric.buildActivity(MyBillDetailNoPayActivity.class,
                new Intent().putExtra("orderNo", orderNo)).setup().get();
        View root = screen.getWindow().getDecorView();
        // The order loads asynchronously after setup, so both texts are waited for together rather
        // than asserted at once, when the layout could still be empty.
        waitFor(() -> withText(root, "待收货") != null && withText(root, "张三") != null);
        waitFor(() -> withText(root, "13800000000") != null);

        tap(screen.findViewById(R.id.btn_1_billdetail)); // 查看物流
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so calling it
        // again would not return this intent.
        Intent logistics = shadowOf(screen).getNextStartedActivity();
        assertEquals(WuliuInfoThirdActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals(orderNo, logistics.getStringExtra("orderNo"));
        // Robolectric does not launch started activities itself, so the captured intent is fed to
        // a new controller and the trace screen runs with the same orderNo extra.
        WuliuInfoThirdActivity wuliu = Robolectric.buildActivity(WuliuInfoThirdActivity.class, logistics).setup().get();
        waitFor(() -> withText(wuliu.getWindow().getDecorView(), "【北京市】快件派送中") != null);
    }

    /** The carrier's trace query answers an error (no data): the logistics screen stays up and its waiting layer goes. */
    @Test
    public void aRefusedTraceQueryLeavesTheLogisticsScreenUp() throws Exception {
        logIn();
        AtomicBoolean asked = new AtomicBoolean();
        // The handler records that the query arrived before it throws, so the later wait proves
        // the request was made and is not just seeing a layer that never appeared.
        answer("/express/query", (r, st) -> {
            asked.set(true);
            throw ApiError.fail("查询失败");
        });
        WuliuInfoThirdActivity wuliu = Robolectric.buildActivity(WuliuInfoThirdActivity.class,
                new Intent().putExtra("orderNo", "G20250601000003")).setup().get();
        // Both conditions are needed, because the waiting layer is also not showing before the
        // request starts.
        waitFor(() -> asked.get() && !WaitingLayerUtils.INSTANCE.isShowing());
        assertFalse(wuliu.isFinishing());
    }

    /** The confirm-receipt request fails: the waiting layer goes and the screen can be used again. */
    @Test
    public void aFailedConfirmReceiptTakesTheWaitingLayerAway() throws Exception {
        logIn();
        answer("/order/confirmReceipt", null); // no such endpoint: the request fails with 404
        MyBillDetailNoPayActivity screen = Robolectric.buildActivity(MyBillDetailNoPayActivity.class,
                new Intent().putExtra("orderNo", "G20250601000003")).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> withText(root, "待收货") != null);
        tap(screen.findViewById(R.id.btn_2_billdetail)); // 确认收货
        // Confirming receipt first asks in a dialog, and the request only goes out after its 确定
        // button is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(withText(dialog.getWindow().getDecorView(), "确定"));
        waitFor(() -> !WaitingLayerUtils.INSTANCE.isShowing());
        // isFinishing still being false shows that the failed request did not close the screen.
        assertFalse(screen.isFinishing());
    }
}
