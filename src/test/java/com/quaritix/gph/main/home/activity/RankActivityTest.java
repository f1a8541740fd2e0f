/*
 * Checks the rank screen against the test server's goods store. The first test builds the expected
 * ranking itself and compares it with the list, row by row, for name and position text. The second
 * test answers the hot-goods endpoint with an HTML error page and checks that the empty view shows
 * with no rows. Both tests wait on the adapter's state because the ranks load asynchronously.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RankActivityTest extends AppTest {

    @Test
    public void ranksTheGoodsOnSaleBySales() {
        // nothing in the app opens it; a plain intent (no "title" extra) shows the default title
        RankActivity a = Robolectric.buildActivity(RankActivity.class, new Intent(app, RankActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_rank);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A good with no onSale field counts as on sale; otherwise only onSale == 1 passes. Sales
        // of 50, 80 and 30 sort to 80, 50, 30, and limit(10) caps the expected rows at ten.
        List<String> expected = server.store().list("goods").stream()
                .filter(g -> !g.has("onSale") || g.get("onSale").getAsInt() == 1)
                .sorted(Comparator.comparingInt((JsonObject g) -> g.get("salesVolume").getAsInt()).reversed())
                .limit(10)
                .map(g -> g.get("goodName").getAsString())
                .collect(Collectors.toList());
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        assertEquals("排行榜", ((TextView) a.findViewById(R.id.tv_rank_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.v_rank_empty).getVisibility());

        // Measuring and laying out at 20000px tall makes the RecyclerView bind every row, so
        // findViewByPosition is non-null for each expected position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < expected.size(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(expected.get(i), ((TextView) row.findViewById(R.id.tv_rank_data_name)).getText().toString());
            // The first three rows leave the position text empty; from the fourth on it is the
            // 1-based rank, so index 3 must show "4".
            assertEquals(i < 3 ? "" : String.valueOf(i + 1),
                    ((TextView) row.findViewById(R.id.tv_rank_data_pos)).getText().toString());
        }
    }

    @Test
    public void anErrorPageInsteadOfTheRanksShowsTheEmptyView() throws Exception {
        // A reply that is not JSON must still end with the empty view visible and an adapter
        // holding zero items.
        answerRaw("/shop-api/good/getHotGoods", "<html><body>502 Bad Gateway</body></html>");
        RankActivity a = Robolectric.buildActivity(RankActivity.class, new Intent(app, RankActivity.class)).setup().get();
        waitFor(() -> a.findViewById(R.id.v_rank_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_rank)).getAdapter().getItemCount());
    }
}
