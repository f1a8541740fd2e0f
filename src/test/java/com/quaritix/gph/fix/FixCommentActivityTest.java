/*
 * Tests the 我的评价 review list, FixCommentActivity, against the stub server's store. Each test logs
 * in, reaches the screen through the repair home's menu, and finds rows by their text. The seed
 * store holds one reviewed order, 展架搭建. Tests add orders or change a stored order before the
 * screen loads or before a refresh, so store edits must come before the screen action that reads
 * them. The paging tests need more reviews than the ten rows a first page holds.
 */
package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Json;

public class FixCommentActivityTest extends AppTest {

    @Test
    public void theMenusMyReviewsShowsTheAcceptedOrdersReview() {
        logIn();
        Intent next = FixIndexActivityTest.openFromMenu("我的评价");
        // The menu helper returns the started intent without launching it, so its target is
        // checked before the screen is built from it.
        assertEquals(FixCommentActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window so the list lays out its rows and rowWith can find them.
        FixCommentActivity activity = Robolectric.buildActivity(FixCommentActivity.class, next).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_fix_comment);
        // The row is found first, so the list has loaded its data before the count is read.
        View row = rowWith(list, "展架搭建");
        // Only the single seeded review belongs to this user, so the count is exactly one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("师傅很专业，按时完工", ((TextView) row.findViewById(R.id.tv_fix_comment_content)).getText().toString());
        assertEquals("陈先生  13800000000", ((TextView) row.findViewById(R.id.tv_fix_comment_emp)).getText().toString());
        assertEquals("2024-01-13 18:00:00", ((TextView) row.findViewById(R.id.tv_fix_comment_date)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_fix_comment_type_dian).getVisibility());
        // Because a row is listed, the empty hint stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_fix_comment_empty).getVisibility());
        tap(activity.findViewById(R.id.iv_tool_bar_back));
        // The toolbar back arrow finishes the screen rather than starting another one.
        assertTrue(activity.isFinishing());
    }

    /** Ten more reviews than the seed's one, so that the list has a second page; opens 我的评价 from the menu. */
    private RecyclerView tenMoreReviews() {
        logIn();
        // Each inserted order has orderStatus 4, userId 1 and an evaluate time later than the seed
        // review's, so all ten come before 展架搭建 in newest-first order and fill the first page.
        for (int i = 0; i < 10; i++)
            server.store().insert("installOrders", "installOrderId", Json.obj("orderNo", "IO-R" + i, "userId", 1,
                    "orderStatus", 4, "type", 2, "projectName", "门头安装" + i, "evaluateTime", "2024-02-1" + i));
        FixCommentActivity activity = Robolectric.buildActivity(FixCommentActivity.class,
                FixIndexActivityTest.openFromMenu("我的评价")).setup().visible().get();
        return activity.findViewById(R.id.rv_fix_comment);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        RecyclerView list = tenMoreReviews();
        // 门头安装9, the newest, shows on the first page; with eleven reviews and ten per page, the
        // seeded review falls to page two.
        rowWith(list, "门头安装9");
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling far past the end triggers loading the next page, which appends the seed review
        // and raises the count from 10 to 11.
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // A second long scroll brings the appended row into view so it can be found.
        list.scrollBy(0, 100_000);
        rowWith(list, "展架搭建");
    }

    @Test
    public void pullingDownShowsANewReviewOnTop() {
        logIn();
        FixCommentActivity activity = Robolectric.buildActivity(FixCommentActivity.class,
                FixIndexActivityTest.openFromMenu("我的评价")).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_fix_comment);
        rowWith(list, "展架搭建");
        // The second seeded order is made accepted, with a later evaluate time, after the first
        // load, so only a reload can show it.
        JsonObject order = server.store().find("installOrders", "orderNo", "IO20240220002");
        order.addProperty("orderStatus", 4);
        order.addProperty("evaluateTime", "2024-02-24 10:00:00");
        // Pull-to-refresh reloads from the first page.
        pullDown(activity.findViewById(R.id.srl_fix_comment));
        rowWith(list, "灯箱更换");
        // Two rows, not three, shows that the refresh replaced the list instead of appending to
        // it.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("灯箱更换", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fix_comment_title)).getText().toString()); // the newest review on top
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedOnTheNextTry() {
        RecyclerView list = tenMoreReviews();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The next-page request is first made to fail and then tried again; the count must still
        // reach 11, so the failed page is not skipped.
        loadMoreAgainAfterALapsedLogin(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100_000);
        rowWith(list, "展架搭建");
    }
}
