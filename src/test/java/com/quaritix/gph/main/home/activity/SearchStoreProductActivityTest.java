/*
 * Covers searching within one store. The flow goes from the store home page to
 * SearchStoreProductActivity and on to SearchStoreProductListActivity, with the admartId extra
 * carried along so that other stores' goods are left out. Other tests check that the keyword is
 * saved and shown as history on the next open, and that a refused sort request still leaves the
 * goods after the layout toggle. Another checks that a category listing with searchType 1 shows
 * the category name and its goods. textIn is called with "" only to force the rows to lay out
 * before shows reads them.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchStoreProductActivityTest extends AppTest {

    @Test
    public void searchingInAStoreListsThatStoresMatchingGoodsOnly() {
        StoreHomePageActivity store = Robolectric.buildActivity(StoreHomePageActivity.class,
                new Intent(app, StoreHomePageActivity.class).putExtra("admartId", "1")).setup().get();
        // The store's name appearing shows that the store data has loaded before its search button
        // is tapped.
        waitFor(() -> ((TextView) store.findViewById(R.id.tv_store_name)).getText().toString().equals("优选数码旗舰店"));
        tap(store.findViewById(R.id.store_home_search));
        // The intent is read without a wait, so the search screen must be started within the
        // click.
        Intent searchIntent = shadowOf(store).getNextStartedActivity();
        assertEquals(SearchStoreProductActivity.class.getName(), searchIntent.getComponent().getClassName());

        SearchStoreProductActivity search = Robolectric.buildActivity(SearchStoreProductActivity.class, searchIntent).setup().get();
        // one search row shows: the store field, which the search reads
        assertFalse(search.findViewById(R.id.edit_search).isShown());
        EditText field = search.findViewById(R.id.et_search);
        tap(field);
        field.setText("短");
        tap(search.findViewById(R.id.tv_search));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchStoreProductListActivity.class.getName(), next.getComponent().getClassName());
        // The store id passes through unchanged as the String "1".
        assertEquals("1", next.getStringExtra("admartId"));

        SearchStoreProductListActivity list = Robolectric.buildActivity(SearchStoreProductListActivity.class, next).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        // "短" also names a good of 时尚服饰馆, which a search in this store leaves out
        assertEquals(1, goods.getAdapter().getItemCount());
        AddressChoiceActivityTest.textIn(goods, ""); // lays the rows out
        assertTrue(shows(goods, "产品短视频剪辑"));
        assertFalse(shows(goods, "纯棉短袖T恤"));
    }

    @Test
    public void aStoreSearchJoinsTheHistoryShownNextTime() {
        Intent intent = new Intent(app, SearchStoreProductActivity.class).putExtra("admartId", "1");
        SearchStoreProductActivity search = Robolectric.buildActivity(SearchStoreProductActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        tap(field);
        field.setText("短");
        tap(search.findViewById(R.id.tv_search));

        // The second screen is built from the same intent and reads the history that the first
        // search saved.
        SearchStoreProductActivity again = Robolectric.buildActivity(SearchStoreProductActivity.class, intent).setup().get();
        // A hidden no-history text means the history list has entries.
        assertFalse(again.findViewById(R.id.tv_nohistroy).isShown());
        assertNotNull(withText(again.findViewById(R.id.search_history_rv), "短"));
    }

    @Test
    public void theLayoutToggleAfterARefusedSortKeepsTheGoods() throws Exception {
        Intent intent = new Intent(app, SearchStoreProductListActivity.class)
                .putExtra("searchType", 2).putExtra("search", "短").putExtra("admartId", "1");
        SearchStoreProductListActivity list = Robolectric.buildActivity(SearchStoreProductListActivity.class, intent).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        // The refusal comes after the first load, so only the request made by the sort tap fails.
        refuse("/good/getGoodSearch");
        tap(list.findViewById(R.id.tv_sold));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(list.findViewById(R.id.iv_search_check));
        AddressChoiceActivityTest.textIn(goods, ""); // lays the rows out
        // After the toggle, the good loaded before the failed sort must still be shown.
        assertTrue(shows(goods, "产品短视频剪辑"));
    }

    @Test
    public void aCategoryListingAsksForThatCategoryAndShowsItsName() {
        // searchType 1 with the extras the category screens hand in: categoryId and categoryName
        Intent intent = new Intent(app, SearchStoreProductListActivity.class).putExtra("searchType", 1)
                .putExtra("categoryId", 121).putExtra("categoryName", "笔记本").putExtra("admartId", "1");
        SearchStoreProductListActivity list = Robolectric.buildActivity(SearchStoreProductListActivity.class, intent).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        // The test waits only for an adapter, not a count, and textIn then lays the rows out
        // before they are checked.
        waitFor(() -> goods.getAdapter() != null);
        AddressChoiceActivityTest.textIn(goods, ""); // lays the rows out
        assertTrue(shows(goods, "轻薄笔记本电脑 14英寸"));
        assertEquals("笔记本", ((TextView) list.findViewById(R.id.edit_search_ready)).getText().toString());
    }
}
