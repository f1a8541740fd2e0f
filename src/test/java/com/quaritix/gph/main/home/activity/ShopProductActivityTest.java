package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopProductActivityTest extends AppTest {

    private ShopProductActivity open(int from) {
        // the way ShopProductActivity.start(context, from) opens it from Home's "other" block
        Intent intent = new Intent(app, ShopProductActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(ShopProductActivity.class, intent).setup().get();
    }

    @Test
    public void hotServicesListsTheServersHotServiceGoods() {
        ShopProductActivity a = open(1);
        assertEquals("热门服务", ((TextView) a.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recycle_search_sto);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(server.store().list("hotServices").size(), list.getAdapter().getItemCount());
    }

    @Test
    public void hotShopsShowEachStoreWithItsGoods() {
        ShopProductActivity a = open(0);
        assertEquals("热销店铺", ((TextView) a.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recycle_search_sto);
        // a header row per store, and a goods pager row for each store that has goods on sale
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 * server.store().list("admarts").size());
    }
}
