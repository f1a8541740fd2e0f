/*
 * Drives the product search from the home search bar to SearchProductActivity, then with the typed
 * keyword into SearchListActivity. The goods and stores tabs are checked against counts and names
 * computed from the test server's store. Further tests make the goods search refused, answered
 * with an error page, or held until the screen is gone. They then tap the layout toggle or leave,
 * and check that the list gets no adapter and nothing crashes. The last test reads
 * BaseApplication's private activity list by reflection to check that a finished search screen is
 * dropped from it.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;

public class SearchProductActivityTest extends AppTest {

    @Test
    public void theHomeSearchBarOpensTheSearch() {
        com.quaritix.gph.main.MainActivity main = Robolectric.buildActivity(com.quaritix.gph.main.MainActivity.class,
                new Intent().putExtra("NoCheck", true)).setup().get();
        // The home search bar may not be in the view hierarchy right after setup, so the test
        // waits for it before tapping.
        waitFor(() -> main.findViewById(R.id.rl_home_search) != null);
        tap(main.findViewById(R.id.rl_home_search));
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
        // one search row shows: the goods field, which the search reads
        assertFalse(a.findViewById(R.id.et_search).isShown());
        EditText field = a.findViewById(R.id.edit_search);
        tap(field);
        field.setText("耳机");
        tap(a.findViewById(R.id.tv_search));

        // The started intent is read right after the tap with no wait, so the search must start
        // SearchListActivity within the click itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        // The keyword search hands in searchType 2; the category listing in the store tests uses
        // 1.
        assertEquals(2, next.getIntExtra("searchType", 0));
        assertEquals("耳机", next.getStringExtra("search"));
        // the keyword joins the search history
        assertEquals("耳机", app.getSharedPreferences("input", 0).getString(SearchProductActivity.KEY_SEARCH_HISTORY_KEYWORD, ""));

        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        // The expected count uses the same on-sale rule as the rank test: a missing onSale field
        // counts as on sale.
        long matching = server.store().list("goods").stream()
                .filter(g -> g.get("goodName").getAsString().contains("耳机") && (!g.has("onSale") || g.get("onSale").getAsInt() == 1)).count();
        // This guards against the seed data holding no matching good, in which case the count
        // comparison below would prove nothing.
        assertTrue(matching > 0);
        assertEquals(matching, goods.getAdapter().getItemCount());
        // The expected price goes through the same D2String formatter the app uses, behind "¥ ",
        // so it matches however many decimals the price has.
        String price = "¥ " + com.quaritix.gph.utils.DoubleUtils.D2String(
                server.store().find("goods", "goodName", "无线蓝牙耳机").get("minPrice").getAsDouble());
        waitFor(() -> withText(goods, price) != null);
        View row = withText(goods, price);

        // a found good opens its detail
        while (row.getId() != R.id.rl_cate_hot_pro) row = (View) row.getParent();
        tap(row);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        // The good id travels as a String extra, so getStringExtra is used here rather than an
        // int.
        assertEquals("103", detail.getStringExtra("goodId"));
    }

    @Test
    public void aKeywordNothingMatchesShowsTheEmptyStateOnBothTabs() {
        Intent intent = new Intent(app, SearchListActivity.class).putExtra("searchType", 2).putExtra("search", "不存在的宝贝");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        // The empty state is itself one adapter item, so the wait ends once it shows and the count
        // is exactly 1.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        assertEquals(1, goods.getAdapter().getItemCount());
        assertNotNull(AddressChoiceActivityTest.textIn(goods, "抱歉，没有找到相关的宝贝"));

        // The stores list lives in the second tab's RecyclerView, so the test switches tabs before
        // reading it.
        tap(list.findViewById(R.id.id_tab2));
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
        tap(list.findViewById(R.id.id_tab2));
        RecyclerView stores = list.findViewById(R.id.recycle_search_sto);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        // The expected shop is found through the matching good's admartId in the admarts
        // collection. A shop with no matching good, such as the clothing store checked below, must
        // be absent.
        String shop = server.store().find("admarts", "martId",
                server.store().find("goods", "goodName", "无线蓝牙耳机").get("admartId").getAsString()).get("martName").getAsString();
        assertNotNull(AddressChoiceActivityTest.textIn(stores, shop));
        assertNull(AddressChoiceActivityTest.textIn(stores, "时尚服饰馆"));
    }

    @Test
    public void theLayoutToggleAfterARefusedSearchLeavesTheListEmpty() throws Exception {
        // The goods search is refused with the "系统繁忙" message, which the test waits for as a toast
        // before toggling the layout.
        refuse("/good/getGoodSearch");
        Intent intent = new Intent(app, SearchListActivity.class).putExtra("searchType", 2).putExtra("search", "耳机");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(list.findViewById(R.id.iv_search_check));
        assertNull(((RecyclerView) list.findViewById(R.id.recycle_search)).getAdapter());
    }

    @Test
    public void anErrorPageForTheSearchLeavesTheListEmpty() throws Exception {
        // answerRaw returns a request counter, and the wait on it proves the search was sent
        // before the fixed one-second pause lets the reply be handled.
        AtomicInteger asked = answerRaw("/api/good/getGoodSearch", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        Intent intent = new Intent(app, SearchListActivity.class).putExtra("searchType", 2).putExtra("search", "耳机");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        waitFor(() -> asked.get() >= 1);
        // The error page gives no visible signal, so a timed wait stands in for one before the
        // toggle is tapped.
        long second = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > second); // time for the answer to arrive
        tap(list.findViewById(R.id.iv_search_check));
        assertNull(((RecyclerView) list.findViewById(R.id.recycle_search)).getAdapter());
    }

    @Test
    public void leavingTheSearchBeforeItsStoresAreRefusedDoesNotCrash() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // The store search reply is held until the latch counts down and then fails.
        // leaveAndRelease is expected to end the screen before releasing it, so the failure lands
        // after the activity is gone.
        AtomicInteger asked = hold("/admartdata/getAdmartSearch", left, (r, st) -> { throw ApiError.fail("系统繁忙"); }); // once the search is gone
        ActivityController<SearchListActivity> search = Robolectric.buildActivity(SearchListActivity.class,
                new Intent(app, SearchListActivity.class).putExtra("searchType", 2).putExtra("search", "耳机")).setup();
        // Exactly one request means the store search was asked before the screen is left.
        waitFor(() -> asked.get() == 1);
        leaveAndRelease(search, left);
    }

    @Test
    public void aSearchLeftThroughItsBackArrowIsNoLongerHeldByTheApp() throws Exception {
        // HomeNewFragment's search bar puts "search" = ""
        ActivityController<SearchProductActivity> search = Robolectric.buildActivity(SearchProductActivity.class,
                new Intent(app, SearchProductActivity.class).putExtra("search", "")).setup();
        tap(search.get().findViewById(R.id.id_back));
        // The back arrow only has to call finish; the controller then drives pause, stop and
        // destroy, which Robolectric does not run by itself.
        assertTrue(search.get().isFinishing());
        search.pause().stop().destroy();
        // mActivityList is a private field of BaseApplication, so reflection is the only way the
        // test can read it.
        java.lang.reflect.Field field = com.quaritix.gph.BaseApplication.class.getDeclaredField("mActivityList");
        field.setAccessible(true);
        assertFalse(((java.util.List<?>) field.get(app)).contains(search.get()));
    }
}
