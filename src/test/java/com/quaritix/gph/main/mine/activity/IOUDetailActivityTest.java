package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.api.RequestAPIKt;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Json;

/** Job 38: the IOU account lists the shops spent at; a shop opens its bills by year and month. */
public class IOUDetailActivityTest extends AppTest {

    /** Runs a frame (layout happens on frames, which a plain idle does not run) and gives the child count. */
    private static int laidOut(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return rv.getChildCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void accountListsShopsAndOpensAShopsBills() {
        logIn();
        IOUDetailActivity detail = Robolectric.buildActivity(IOUDetailActivity.class).setup().visible().get();
        RecyclerView rv = detail.findViewById(R.id.rv_iou_detail);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3); // header + two shops
        waitFor(() -> laidOut(rv) == 3);
        assertEquals("优选数码旗舰店", text(rv.getChildAt(1), R.id.tv_iou_detail_list_title));
        assertEquals("成功消费 5696.00 元", text(rv.getChildAt(1), R.id.tv_iou_detail_list_desc));
        assertEquals("时尚服饰馆", text(rv.getChildAt(2), R.id.tv_iou_detail_list_title));

        rv.getChildAt(1).findViewById(R.id.iv_iou_detail_list_bg).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(IOUAllRepayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("martId"));
        assertEquals("2025", next.getStringExtra(IOUAllRepayActivity.IOU_YEAR));

        IOUAllRepayActivity years = Robolectric.buildActivity(IOUAllRepayActivity.class, next).setup().visible().get();
        ViewPager pager = years.findViewById(R.id.vp_iou_all_repay);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount()); // 2024 and 2025
        assertEquals("2025年", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        assertEquals("5497.00", text(years.getWindow().getDecorView(), R.id.tv_iou_all_repay_value));
    }

    @Test
    public void balanceRepaymentClearsTheLinesAndRecordsIt() {
        logIn();
        server.store().find("users", "userId", 1).addProperty("balance", 500.0);
        server.store().find("users", "userId", 1).addProperty("balancePassword", "123456");
        RequestParams params = new RequestParams();
        params.put("token", "seed-token-1");
        params.put("expenseRecordsIds", "4");
        params.put("balancePassword", "123456");
        String[] body = new String[1];
        HttpUtil.post(RequestAPIKt.REQUEST_HOST + "/userbalanceoperaterecords/balanceRepaymentWhiteBarOrder", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        body[0] = content;
                    }
                });
        waitFor(() -> body[0] != null);
        assertEquals(1, Json.num(server.store().find("whiteBarExpenses", "expenseRecordsId", 4), "status"));
        assertEquals(301.0, Json.dbl(server.store().find("users", "userId", 1), "balance"), 0.001);
        assertEquals(1, server.store().where("whiteBarRepayments", "expenseRecordsId", 4).size());

        // the month's bill now lists only the line still open
        Intent intent = new Intent(app, IOUMineBillActivity.class)
                .putExtra(IOUMineBillActivity.IOU_BILL_YEAR, "2025").putExtra(IOUMineBillActivity.IOU_BILL_MONTH, "6");
        IOUMineBillActivity bill = Robolectric.buildActivity(IOUMineBillActivity.class, intent).setup().visible().get();
        RecyclerView rv = bill.findViewById(R.id.rv_iou_mine_bill);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        waitFor(() -> laidOut(rv) == 1);
        assertEquals("3299.00", text(bill.getWindow().getDecorView(), R.id.tv_iou_mine_bill_value));
        assertEquals("199.00", text(bill.getWindow().getDecorView(), R.id.tv_iou_mine_bill_recode));
        assertEquals("还款记录", text(bill.getWindow().getDecorView(), R.id.tv_iou_mine_bill_recode_hint));
    }
}
