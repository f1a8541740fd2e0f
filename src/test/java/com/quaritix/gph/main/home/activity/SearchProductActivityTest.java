package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchProductActivityTest extends AppTest {

    @Test
    public void theHomeSearchBarOpensTheSearch() {
        com.quaritix.gph.main.MainActivity main = Robolectric.buildActivity(com.quaritix.gph.main.MainActivity.class,
                new Intent().putExtra("NoCheck", true)).setup().get();
        waitFor(() -> main.findViewById(R.id.rl_home_search) != null);
        main.findViewById(R.id.rl_home_search).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("search"));
    }

    @Test
    public void aSearchOpensTheListWhichShowsTheMatchingGoods() {
        // HomeNewFragment's search bar puts "search" = ""
        SearchProductActivity a = Robolectric.buildActivity(SearchProductActivity.class,
                new Intent(app, SearchProductActivity.class).putExtra("search", "")).setup().get();
        ((EditText) a.findViewById(R.id.edit_search)).setText("耳机");
        a.findViewById(R.id.tv_search).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("searchType", 0));
        assertEquals("耳机", next.getStringExtra("search"));
        // the keyword joins the search history
        assertEquals("耳机", app.getSharedPreferences("input", 0).getString(SearchProductActivity.KEY_SEARCH_HISTORY_KEYWORD, ""));

        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        long matching = server.store().list("goods").stream()
                .filter(g -> g.get("goodName").getAsString().contains("耳机") && (!g.has("onSale") || g.get("onSale").getAsInt() == 1)).count();
        assertTrue(matching > 0);
        assertEquals(matching, goods.getAdapter().getItemCount());
        View row = AddressChoiceActivityTest.textIn(goods, "¥ " + com.quaritix.gph.utils.DoubleUtils.D2String(
                server.store().find("goods", "goodName", "无线蓝牙耳机").get("minPrice").getAsDouble()));
        assertNotNull(row);

        // a found good opens its detail
        while (row.getId() != R.id.rl_cate_hot_pro) row = (View) row.getParent();
        row.performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("goodId"));
    }

    @Test
    public void aKeywordNothingMatchesShowsTheEmptyStateOnBothTabs() {
        Intent intent = new Intent(app, SearchListActivity.class).putExtra("searchType", 2).putExtra("search", "不存在的宝贝");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        assertEquals(1, goods.getAdapter().getItemCount());
        assertNotNull(AddressChoiceActivityTest.textIn(goods, "抱歉，没有找到相关的宝贝"));

        list.findViewById(R.id.id_tab2).performClick();
        RecyclerView stores = list.findViewById(R.id.recycle_search_sto);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        assertEquals(1, stores.getAdapter().getItemCount());
        assertNotNull(AddressChoiceActivityTest.textIn(stores, "抱歉，没有找到相关的店铺"));
    }

    @Test
    public void theStoreTabShowsTheShopsWhoseGoodsMatch() {
        // SearchProductActivity puts searchType 2 and the keyword
        Intent intent = new Intent(app, SearchListActivity.class).putExtra("searchType", 2).putExtra("search", "耳机");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        list.findViewById(R.id.id_tab2).performClick();
        RecyclerView stores = list.findViewById(R.id.recycle_search_sto);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        String shop = server.store().find("admarts", "martId",
                server.store().find("goods", "goodName", "无线蓝牙耳机").get("admartId").getAsString()).get("martName").getAsString();
        assertNotNull(AddressChoiceActivityTest.textIn(stores, shop));
        assertNull(AddressChoiceActivityTest.textIn(stores, "时尚服饰馆"));
    }
}
