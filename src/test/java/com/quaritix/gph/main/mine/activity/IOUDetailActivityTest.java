/*
 * Checks the IOU account screen, IOUDetailActivity, and the per-shop yearly bills screen,
 * IOUAllRepayActivity, against the stub server. One test follows the seed data from the shop list
 * into a shop's year tabs. The others replace server handlers through answer and answerRaw to
 * refuse one page request, return an HTML error page, or hold the year pages' requests until the
 * screen is gone. laidOut is polled because RecyclerView children appear only after a frame, not
 * as soon as the adapter count changes.
 */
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
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Handler;
import stubserver.Json;

/** The IOU account lists the shops spent at; a shop opens its bills by year and month. */
public class IOUDetailActivityTest extends AppTest {

    /** Runs a frame (layout happens on frames, which a plain idle does not run) and gives the child count. */
    private static int laidOut(RecyclerView rv) {
        // Advancing the main looper by 20 ms lets a frame run, so pending layout is done before
        // the children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return rv.getChildCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void accountListsShopsAndOpensAShopsBills() {
        logIn();
        // visible() attaches the window, which the list needs in order to be measured and lay out
        // its rows.
        IOUDetailActivity detail = Robolectric.buildActivity(IOUDetailActivity.class).setup().visible().get();
        RecyclerView rv = detail.findViewById(R.id.rv_iou_detail);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3); // header + two shops
        // The adapter count and the laid-out children are awaited separately; getChildAt gives
        // null until layout has run.
        waitFor(() -> laidOut(rv) == 3);
        // Child 0 is the header, so the shops start at child 1.
        assertEquals("优选数码旗舰店", text(rv.getChildAt(1), R.id.tv_iou_detail_list_title));
        assertEquals("成功消费 5696.00 元", text(rv.getChildAt(1), R.id.tv_iou_detail_list_desc));
        assertEquals("时尚服饰馆", text(rv.getChildAt(2), R.id.tv_iou_detail_list_title));

        // Tapping the first shop's background starts the bills screen for that shop.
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
        // Tapping the "2025年" title in the tab strip switches the pager, and the page title check
        // confirms which page is current.
        tap(withText(years.findViewById(R.id.stl_iou_all_repay), "2025年"));
        assertEquals("2025年", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        // The amount is awaited because the year page's bill loads only after the switch.
        waitFor(() -> "5497.00".equals(text(years.getWindow().getDecorView(), R.id.tv_iou_all_repay_value)));
    }

    @Test
    public void aRefusedNextPageIsAskedForAgain() throws Exception {
        logIn();
        AtomicInteger refused = new AtomicInteger();
        answer("/whitebarbill/getUserBill", (r, st) -> { // 13 shops; the first ask for page 2 is refused
            // getAndIncrement returns 0 only for the first page-2 request, so only that one is
            // refused and the next is answered. With 13 shops and limit 12, page 1 holds 12 shops
            // and page 2 holds 1.
            if (r.num("page", 1) == 2 && refused.getAndIncrement() == 0) throw ApiError.fail("系统繁忙");
            List<JsonObject> shops = new ArrayList<>();
            for (int i = 1; i <= 13; i++) shops.add(Json.obj("martId", String.valueOf(i), "martName", "店铺" + i, "log", "", "expenseMoney", 10.0));
            return Json.page(shops, r.num("page", 1), r.num("limit", 12));
        });
        IOUDetailActivity detail = Robolectric.buildActivity(IOUDetailActivity.class).setup().visible().get();
        RecyclerView rv = detail.findViewById(R.id.rv_iou_detail);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 13); // header + the first 12
        waitFor(() -> laidOut(rv) > 0);
        // A scroll far past the end reaches the bottom of the list, where the next page is asked
        // for.
        rv.scrollBy(0, 100_000);
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Moving away from the end and back reaches the bottom a second time after the refusal.
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 100_000);
        // 14 rows are the header plus all 13 shops, reached only if page 2 was asked for again and
        // answered.
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
    }

    @Test
    public void anErrorPageForTheYearsIsReported() throws Exception {
        logIn();
        // The year query answers with an HTML body instead of JSON; the test expects a toast
        // starting with the data-error prefix.
        answerRaw("/api/whitebarbill/query", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        // The shop and year are passed straight in the intent, skipping the account screen.
        Robolectric.buildActivity(IOUAllRepayActivity.class, new Intent(app, IOUAllRepayActivity.class)
                .putExtra("martId", "1").putExtra(IOUAllRepayActivity.IOU_YEAR, "2025")).setup();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
    }

    /** IOUAllRepayFragment: the screen is left before the year pages' bills are answered. */
    @Test
    public void leavingTheYearsBeforeTheirBillsArriveDoesNotCrash() throws Exception {
        logIn();
        // Keeps the current handler for the path so the replacement can hand each request on to it
        // after any wait.
        Handler served = served("/whitebarbill/query");
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch left = new CountDownLatch(1);
        answer("/whitebarbill/query", (r, st) -> {
            if (asked.incrementAndGet() > 1) { // the screen's own ask is answered; its year pages' wait
                try {
                    left.await(10, TimeUnit.SECONDS); // answers once the screen is gone
                } catch (InterruptedException e) {
                    // An interruption is rethrown unchecked, so the handler fails instead of
                    // answering before the screen is gone.
                    throw new IllegalStateException(e);
                }
            }
            // After the wait the normal answer is returned, so the year page gets a regular reply
            // after its screen is destroyed.
            return served.handle(r, st);
        });
        ActivityController<IOUAllRepayActivity> years = Robolectric.buildActivity(IOUAllRepayActivity.class,
                new Intent(app, IOUAllRepayActivity.class).putExtra("martId", "1").putExtra(IOUAllRepayActivity.IOU_YEAR, "2025")).setup().visible();
        waitFor(() -> asked.get() == 2); // a year page has asked
        leaveAndRelease(years, left);
    }
}
