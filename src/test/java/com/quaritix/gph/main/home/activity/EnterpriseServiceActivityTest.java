/*
 * Checks the enterprise-service screen for channel 14: its banner and service tiles, the
 * search-list screen that a tile opens, and a refused category request.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.util.concurrent.atomic.AtomicInteger;
import stubserver.ApiError;

public class EnterpriseServiceActivityTest extends AppTest {

    @Test
    public void servicesOfTheChannelShowAndATileOpensItsGoods() {
        Intent intent = new Intent(app, EnterpriseServiceActivity.class).putExtra("title", "企业服务");
        EnterpriseServiceActivity activity = Robolectric.buildActivity(EnterpriseServiceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerview_home);
        // the banner and the three service categories of channel 14
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        assertEquals("工商注册", ((TextView) list.getChildAt(1).findViewById(R.id.tv_menu_title_pro_ad_gift)).getText().toString());

        tap(list.getChildAt(1).findViewById(R.id.ll_menu_home_product_ad_gift));
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), goods.getComponent().getClassName());
        // A tile opens SearchListActivity with searchType 1 and its category's name as
        // categoryName.
        assertEquals(1, goods.getIntExtra("searchType", 0));
        assertEquals("工商注册", goods.getStringExtra("categoryName"));
    }

    @Test
    public void aRefusedServiceListLeavesTheScreenUp() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The handler counts each category request and fails it with 系统繁忙, so the screen only ever
        // gets an error.
        answer("/category/list", (r, st) -> {
            asked.incrementAndGet();
            throw ApiError.fail("系统繁忙");
        });
        EnterpriseServiceActivity activity = Robolectric.buildActivity(EnterpriseServiceActivity.class,
                new Intent(app, EnterpriseServiceActivity.class).putExtra("title", "企业服务")).setup().get();
        waitFor(() -> asked.get() == 1);
        long end = System.currentTimeMillis() + 1000;
        // After the one request has been seen, the test waits a full second so the failure reply
        // can be handled. The list must still have no adapter.
        waitFor(() -> System.currentTimeMillis() > end); // the answer arrives meanwhile
        assertNull(((RecyclerView) activity.findViewById(R.id.mRecyclerview_home)).getAdapter());
    }
}
