/*
 * Checks the product-list screen in its two modes, which the int extra "from" selects: 1 lists the
 * server's hot-service goods and 0 lists hot shops, each with its goods. Each mode test builds the
 * activity through open, waits for the list adapter to fill from the server's collections, taps a
 * row and checks the intent the activity starts next. One more test reaches the screen from the
 * main feed's hot-service entry and checks the extra that entry passes.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ShopProductActivityTest extends AppTest {

    /**
     * Robolectric's setup runs create, start and resume, so the returned activity has already sent
     * its first list request.
     */
    private ShopProductActivity open(int from) {
        // the way ShopProductActivity.start(context, from) opens it from Home's "other" block
        Intent intent = new Intent(app, ShopProductActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(ShopProductActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h8000dp") // tall enough for the whole home feed to be laid out
    public void homesHotServiceEntryOpensIt() {
        com.quaritix.gph.main.MainActivity main = Robolectric.buildActivity(com.quaritix.gph.main.MainActivity.class,
                new Intent().putExtra("NoCheck", true)).setup().get();
        // The entry exists only once the feed has loaded and been laid out, so findViewById
        // returns null before then.
        waitFor(() -> main.findViewById(R.id.ll_hot_service) != null);
        tap(main.findViewById(R.id.ll_hot_service));
        // getNextStartedActivity removes the intent the tap started and returns it; if nothing was
        // started, getComponent below would throw.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopProductActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from 0, which is the hot-shops mode.
        assertEquals(1, next.getIntExtra("from", -1));
    }

    @Test
    public void hotServicesListsTheServersHotServiceGoods() {
        ShopProductActivity a = open(1);
        assertEquals("热门服务", ((TextView) a.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recycle_search_sto);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Each entry of the server's hotServices collection gives exactly one row.
        assertEquals(server.store().list("hotServices").size(), list.getAdapter().getItemCount());

        // a hot service opens its detail
        AddressChoiceActivityTest.textIn(list, ""); // lays the rows out
        // Child 0 is the first laid-out row, so its goodId must match entry 0 of the collection.
        tap(list.getChildAt(0).findViewById(R.id.ll_menu_home_product));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.store().list("hotServices").get(0).get("goodId").getAsString(), detail.getStringExtra("goodId"));
    }

    @Test
    public void hotShopsShowEachStoreWithItsGoods() {
        // A "from" of 0 picks the hot-shops mode, whose title and rows differ from mode 1.
        ShopProductActivity a = open(0);
        assertEquals("热销店铺", ((TextView) a.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recycle_search_sto);
        // a header row per store, and a goods pager row for each store that has goods on sale
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 * server.store().list("admarts").size());

        // a store's row opens its store page
        View row = AddressChoiceActivityTest.textIn(list, "时尚服饰馆");
        while (row.getId() != R.id.rl_store_pro) row = (View) row.getParent();
        // The row is found by walking up the parents of the name's text view to the store
        // container, because that container takes the tap.
        tap(row);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreHomePageActivity.class.getName(), store.getComponent().getClassName());
        // In the seeded data, the store with this name has id 2, and the id is passed as a String
        // extra.
        assertEquals("2", store.getStringExtra("admartId"));
    }
}
