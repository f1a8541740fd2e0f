/*
 * Checks the balance records list and a single record's detail. listsTheRecordsAndOpensOnesDetail
 * follows the path from the balance page to the list to the detail screen through the started
 * intents. The other tests seed eighteen records to cover the second page, a retried page, an
 * offline refresh and an error body for a record. The records come back newest first and 15 to a
 * page.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.WaitingLayerUtils;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** The balance records list (newest first), opened from the balance page's 明细, and a record's detail. */
public class BalanceAllOptActivityTest extends AppTest {

    /** Runs a frame (layout happens on frames, which a plain idle does not run) and gives the child count. */
    private static int laidOut(RecyclerView rv) {
        // Idling 20 ms on the main looper runs a frame, so any pending layout completes before the
        // child count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return rv.getChildCount();
    }

    @Test
    public void listsTheRecordsAndOpensOnesDetail() throws Exception {
        logIn();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        tap(balance.findViewById(R.id.tv_balance_detailed));
        waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Intent records = shadowOf(balance).getNextStartedActivity();
        assertEquals(BalanceAllOptActivity.class.getName(), records.getComponent().getClassName());

        BalanceAllOptActivity a = Robolectric.buildActivity(BalanceAllOptActivity.class, records).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_fix_bill_detail);
        // The seed user has three records, so one page holds all of them.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        waitFor(() -> laidOut(rv) == 3);
        View first = rv.getChildAt(0);
        // The first row is the newest record, a recharge of 100.00 shown with a plus sign.
        assertEquals("充值金额", ((TextView) first.findViewById(R.id.tv_item_detailed_title)).getText().toString());
        assertEquals("+100.00", ((TextView) first.findViewById(R.id.tv_item_detailed_value)).getText().toString());
        assertEquals("消费金额", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_item_detailed_title)).getText().toString());

        Thread.sleep(1000);
        tap(first);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BalanceOptDetailedActivity.class.getName(), next.getComponent().getClassName());

        BalanceOptDetailedActivity d = Robolectric.buildActivity(BalanceOptDetailedActivity.class, next).setup().get();
        TextView value = d.findViewById(R.id.tv_opt_detailed_value);
        waitFor(() -> value.getText().toString().contains("100.00"));
        // When the record loads, the empty view is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.rl_detail_empty).getVisibility());
    }

    /** Gives the seed user 15 more records (18 in all, so a second page of 3) and opens the list on its first page. */
    private BalanceAllOptActivity eighteenRecords() {
        logIn();
        // Record 1 is the template for the extra records.
        JsonObject first = server.store().find("balanceRecords", "userBalanceOperateRecordsId", 1);
        for (int i = 0; i < 15; i++) {
            JsonObject r = first.deepCopy();
            // The id is removed so that insert assigns each copy a new one instead of repeating id
            // 1.
            r.remove("userBalanceOperateRecordsId");
            server.store().insert("balanceRecords", "userBalanceOperateRecordsId", r);
        }
        BalanceAllOptActivity a = Robolectric.buildActivity(BalanceAllOptActivity.class).setup().visible().get();
        RecyclerView rv = a.findViewById(R.id.rv_fix_bill_detail);
        // Trace: 3 seeded plus 15 copies gives 18, of which the first page shows 15 and the second
        // page 3.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 15);
        return a;
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedOnTheNextTry() {
        RecyclerView rv = eighteenRecords().findViewById(R.id.rv_fix_bill_detail);
        loadMoreAgainAfterALapsedLogin(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 18);
    }

    @Test
    public void refreshingOfflineAfterASecondPageEndsTheRefresh() {
        BalanceAllOptActivity a = eighteenRecords();
        RecyclerView rv = a.findViewById(R.id.rv_fix_bill_detail);
        // Scrolling to the bottom triggers load-more, which brings in the 3 records on page 2.
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 18);
        // Scrolling back to the top lets the pull-down below start a refresh.
        rv.scrollBy(0, -100_000);
        // A null active network makes the refresh run offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartRefreshLayout srl = a.findViewById(R.id.srl_fix_bill_detail);
        pullDown(srl);
        waitFor(() -> a.findViewById(R.id.tv_detailed_empty_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((View) srl.getRefreshHeader()).getVisibility()); // the refresh ended
    }

    @Test
    public void anErrorPageForARecordIsReported() throws Exception {
        logIn();
        // A gateway HTML page replaces the JSON for the record request.
        answerRaw("/mall-api/userbalanceoperaterecords/userBalanceOperateRecords", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        Intent i = new Intent(app, BalanceOptDetailedActivity.class).putExtra("com.quaritix.gph.BalanceOptDetailedActivity.detailedId.key", "1");
        Robolectric.buildActivity(BalanceOptDetailedActivity.class, i).setup();
        // The parse failure is shown as a toast beginning with the data-error prefix.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
        // The waiting layer must be gone after the failure as well.
        assertFalse(WaitingLayerUtils.INSTANCE.isShowing());
    }
}
