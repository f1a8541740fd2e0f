package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.time.Year;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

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

        tap(rv.getChildAt(1).findViewById(R.id.iv_iou_detail_list_bg));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(IOUAllRepayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("martId"));
        String thisYear = String.valueOf(Year.now().getValue()); // the open bill is this month's
        assertEquals(thisYear, next.getStringExtra(IOUAllRepayActivity.IOU_YEAR));

        IOUAllRepayActivity years = Robolectric.buildActivity(IOUAllRepayActivity.class, next).setup().visible().get();
        ViewPager pager = years.findViewById(R.id.vp_iou_all_repay);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount()); // 2024 and 2025
        tap(withText(years.findViewById(R.id.stl_iou_all_repay), "2025年"));
        assertEquals("2025年", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        waitFor(() -> "5497.00".equals(text(years.getWindow().getDecorView(), R.id.tv_iou_all_repay_value)));
    }
}
