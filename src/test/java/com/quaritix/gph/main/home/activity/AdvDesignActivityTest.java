package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class AdvDesignActivityTest extends AppTest {

    @Test
    public void designPageListsTheChannelsCategoriesAndRecommendedGoods() {
        // the Home category grid (ViewPagerGridAdapterHome) opens the screen with the cell's name as "title"
        Intent intent = new Intent(app, AdvDesignActivity.class).putExtra("title", "广告设计");
        AdvDesignActivity activity = Robolectric.buildActivity(AdvDesignActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_design);
        waitFor(() -> shows(list, "企业标志设计"));
        assertTrue(shows(list, "品牌设计")); // a category of channel 13 in the grid
        assertEquals(7, list.getAdapter().getItemCount()); // 5 fixed sections + 2 goods
        // the category section's layout also holds the school index's pager, which stays out of sight here
        assertEquals(View.GONE, list.findViewById(R.id.vp_grid_school).getVisibility());
        assertEquals("广告设计", ((TextView) activity.findViewById(R.id.tv_title_ad_de)).getText().toString());
    }

    @Test
    public void aCategoryTileOpensItsGoods() {
        Intent intent = new Intent(app, AdvDesignActivity.class).putExtra("title", "广告设计");
        AdvDesignActivity activity = Robolectric.buildActivity(AdvDesignActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_design);
        waitFor(() -> withText(list, "品牌设计") != null);
        tap(withText(list, "品牌设计")); // the tile around the word takes the touch
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1, goods.getIntExtra("searchType", 0));
        assertEquals("品牌设计", goods.getStringExtra("categoryName"));
    }

}
