package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Json;

/** Job 20: My orders, "to pay" tab (opened from the Mine order row): cancelling an order closes it on the server. */
public class MineBillActivityTest extends AppTest {
    @Test
    public void cancellingAnUnpaidOrderClosesIt() throws Exception {
        logIn();
        MineBillActivity screen = Robolectric.buildActivity(MineBillActivity.class,
                new Intent().putExtra("billPosition", 1)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> withText(root, "取消订单") != null && withText(root, "等待买家付款") != null);

        Thread.sleep(1000);
        withText(root, "取消订单").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView ok = withText(confirm.getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();

        waitFor(() -> Json.num(server.store().find("orders", "orderNo", "G20250601000001"), "orderStatus") == 1);
        // the list reloads from the server: the closed order left the "to pay" tab
        waitFor(() -> withText(root, "还没有相关订单呢") != null);
        assertEquals(1, Json.num(server.store().find("orders", "orderNo", "G20250601000001"), "orderStatus"));
    }
}
