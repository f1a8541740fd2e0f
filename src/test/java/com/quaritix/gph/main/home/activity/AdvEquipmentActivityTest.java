/*
 * Checks the advertising-equipment screen opened with a "title" extra. Its list shows a
 * super-value row and recommended goods, and the row holds exactly the stub server's goods whose
 * superFree is 1. Both tests build the activity and wait on the list's content before asserting.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h4000dp") // tall enough for every section of the list to be laid out
public class AdvEquipmentActivityTest extends AppTest {

    @Test
    public void equipmentPageListsSuperValueAndRecommendedGoods() {
        // the Home category grid (ViewPagerGridAdapterHome) opens the screen with the cell's name as "title"
        Intent intent = new Intent(app, AdvEquipmentActivity.class).putExtra("title", "广告器材");
        AdvEquipmentActivity activity = Robolectric.buildActivity(AdvEquipmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_adv_eqip);
        waitFor(() -> shows(list, "无线蓝牙耳机"));
        assertTrue(shows(list, "超 值 特 惠"));
        assertEquals("广告器材", ((TextView) activity.findViewById(R.id.tv_title_adeq)).getText().toString());
    }

    @Test
    public void theSuperValueRowShowsTheGoodsTheServerMarksSo() {
        // the row asks /good/getGoodSearch for superFree=1
        Intent intent = new Intent(app, AdvEquipmentActivity.class).putExtra("title", "广告器材");
        AdvEquipmentActivity activity = Robolectric.buildActivity(AdvEquipmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_adv_eqip);
        // The row is found by id inside the list, and its adapter may be set after the view
        // appears, so both must be present before counting.
        waitFor(() -> list.findViewById(R.id.listview) != null
                && ((com.quaritix.gph.main.home.view.HorizontalListView) list.findViewById(R.id.listview)).getAdapter() != null);
        View row = list.findViewById(R.id.listview);
        // Counts the store's goods with superFree equal to 1, skipping those without the field;
        // the row's adapter must hold the same number.
        long marked = server.store().list("goods").stream().filter(g -> g.has("superFree") && g.get("superFree").getAsInt() == 1).count();
        assertEquals(marked, ((com.quaritix.gph.main.home.view.HorizontalListView) row).getAdapter().getCount());
        assertTrue(shows(row, "无线蓝牙耳机"));
        // A good outside that set must not appear in the row.
        assertTrue(!shows(row, "轻薄笔记本电脑 14英寸"));
    }

}
