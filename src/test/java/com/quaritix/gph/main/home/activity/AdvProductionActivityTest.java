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
public class AdvProductionActivityTest extends AppTest {

    @Test
    public void productionPageListsShopsAndRecommendedGoods() {
        // the Home category grid (ViewPagerGridAdapterHome) opens the screen with the cell's name as "title"
        Intent intent = new Intent(app, AdvProductionActivity.class).putExtra("title", "广告制作");
        AdvProductionActivity activity = Robolectric.buildActivity(AdvProductionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_ad_product);
        waitFor(() -> shows(list, "旗舰智能手机 8G+128G"));
        assertTrue(shows(list, "喷绘写真")); // a category of channel 8 in the grid (the recommend request names no channel)
        assertEquals("广告制作", ((TextView) activity.findViewById(R.id.tv_title_ad_pro)).getText().toString());
    }

}
