/*
 * Checks the points features: the Mine tab's two tool entries in MainActivity, and
 * IntegralMineActivity's list of a header plus the user's points records, newest first. Tests add
 * records with addRecords and pause and resume the screen to reload it, page through with pullUp,
 * make the next page fail with a 502 from a context added directly on the stub server's HTTPS
 * server, and serve an HTML error page to see the waiting layer end. The tall w360dp-h8000dp
 * screen gives room for every row to be laid out at once, so the child count can be compared with
 * the adapter count.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubserver.Json;
import org.robolectric.annotation.Config;

/** The Mine tab's points tools, and the points page with where the points came from. */
@Config(qualifiers = "w360dp-h8000dp")
public class IntegralMineActivityTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMineTabsPointsToolsOpenThePointsAndThePointsShop() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        // Tapping the Mine button shows the fragment tagged "main_tab_mine", whose view holds the
        // tools.
        tap(main.findViewById(R.id.frag_mine_ll));
        // requireView throws if the fragment has no view yet.
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_mine").requireView();
        waitFor(() -> tab.findViewById(R.id.v_mine_tool_integral) != null);
        // Clears activities started earlier, so each peek below sees only the tool's own start.
        shadowOf(main).clearNextStartedActivities();

        tap(tab.findViewById(R.id.v_mine_tool_integral));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(IntegralMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(tab.findViewById(R.id.v_mine_tool_integral_shop));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(IntegralShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsThePointsAndTheirSources() {
        logIn();
        IntegralMineActivity a = Robolectric.buildActivity(IntegralMineActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_integral_mine);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3); // header and two records
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() == 3;
        });
        View header = rv.getChildAt(0);
        // In the seed the total and the all-time points are both 1200.
        assertEquals("1200", text(header, R.id.tv_integral_total_value));
        assertEquals("1200", text(header, R.id.tv_integral_all_value));
        // newest first
        assertEquals("时尚服饰馆", text(rv.getChildAt(1), R.id.tv_integral_detail_title));
        // The newest record gained 200 points from platform shopping.
        assertEquals("+200", text(rv.getChildAt(1), R.id.tv_integral_detail_value));
        assertEquals("平台购物", text(rv.getChildAt(1), R.id.tv_integral_detail_source));
        assertEquals("优选数码旗舰店", text(rv.getChildAt(2), R.id.tv_integral_detail_title));
    }

    /**
     * The list path, used both for answerRaw and as the context path on the HTTPS server.
     */
    private static final String LIST = "/mall-api/userintegration/listIntegral";

    /** Gives the seed user count more points records, newest last. */
    private void addRecords(int count) {
        // Record i gets changeCount 10 + i, so one added record gives +10 and ten give 10 to 19,
        // all with the same time.
        for (int i = 0; i < count; i++) {
            server.store().insert("integrationLogs", "id", Json.obj("userId", 1, "martId", 1, "changeCount", 10 + i,
                    "sourceType", 2, "log", "活动赠送积分", "time", "2024-04-01 10:00:00"));
        }
    }

    /** Waits until rv holds count rows (header included) and has laid them out. */
    private static void waitForRows(RecyclerView rv, int count) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() == count;
        });
    }

    @Test
    public void aReturnToThePageShowsTheRecordsAsTheyAreNow() {
        logIn();
        ActivityController<IntegralMineActivity> c = Robolectric.buildActivity(IntegralMineActivity.class).setup().visible();
        RecyclerView rv = c.get().findViewById(R.id.rv_integral_mine);
        waitForRows(rv, 3);
        addRecords(1);
        // Pausing and resuming makes the screen load its records again.
        c.pause().resume();
        waitForRows(rv, 4);
        assertEquals("+10", text(rv.getChildAt(1), R.id.tv_integral_detail_value));
    }

    @Test
    public void aFullPageAfterAShortOneCanLoadMore() {
        logIn();
        ActivityController<IntegralMineActivity> c = Robolectric.buildActivity(IntegralMineActivity.class).setup().visible();
        RecyclerView rv = c.get().findViewById(R.id.rv_integral_mine);
        waitForRows(rv, 3);
        addRecords(10);
        c.pause().resume();
        // 2 seed records + 10 added = 12 with a page size of 10, so the first page gives 11 rows
        // with the header.
        waitForRows(rv, 11); // header and the first 10 of 12
        pullUp(rv);
        // 13 rows are the header plus all 12 records once the second page has loaded.
        waitForRows(rv, 13);
    }

    @Test
    public void aFailedLoadMoreCanBeTriedAgain() throws Exception {
        logIn();
        // Records are added before opening, so the first page is full and a next page exists.
        addRecords(10);
        IntegralMineActivity a = Robolectric.buildActivity(IntegralMineActivity.class).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_integral_mine);
        waitForRows(rv, 11);
        // The stub's HTTPS server is reached through its private field to add a context.
        Field field = server.getClass().getDeclaredField("https");
        field.setAccessible(true);
        HttpServer https = (HttpServer) field.get(server);
        AtomicInteger asked = new AtomicInteger();
        // HttpServer routes a request to the longest matching context path, so this exact path
        // wins over any broader context.
        https.createContext(LIST, ex -> { // the gateway fails the next page
            asked.incrementAndGet();
            // A 502 with length -1 sends the status with no body.
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        try {
            pullUp(rv);
            // The context is removed even if the wait fails, so later requests reach the normal
            // handler.
            waitFor(() -> asked.get() == 1);
        } finally {
            https.removeContext(LIST);
        }
        // HttpUtil's static running set holds the requests under way and is read reflectively.
        Field running = HttpUtil.class.getDeclaredField("running");
        running.setAccessible(true);
        Set<?> underWay = (Set<?>) running.get(null);
        waitFor(underWay::isEmpty); // the failure has arrived
        // The retry is now served normally, giving the header plus 12 records.
        pullUp(rv);
        waitForRows(rv, 13);
    }

    @Test
    public void anErrorPageForThePointsEndsTheWait() throws Exception {
        logIn();
        // The counter returned by answerRaw tells when the error page has been served.
        AtomicInteger asked = answerRaw(LIST, "<html><body><h1>502 Bad Gateway</h1></body></html>");
        Robolectric.buildActivity(IntegralMineActivity.class).setup();
        // The request must have been made and the waiting layer gone, so an early moment before
        // the request cannot pass.
        waitFor(() -> asked.get() >= 1 && !WaitingLayerUtils.INSTANCE.isShowing());
    }
}
