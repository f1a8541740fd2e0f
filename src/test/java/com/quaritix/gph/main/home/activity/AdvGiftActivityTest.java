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
public class AdvGiftActivityTest extends AppTest {

    @Test
    public void giftPageListsTheChannelsGoods() {
        // the Home category grid (ViewPagerGridAdapterHome) opens the screen with the cell's name as "title"
        Intent intent = new Intent(app, AdvGiftActivity.class).putExtra("title", "广告礼品");
        AdvGiftActivity activity = Robolectric.buildActivity(AdvGiftActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_adver_gift);
        logIn(); // signed in: the recommend list comes from /good/recommendLogin
        waitFor(() -> shows(list, "中秋礼盒套装"));
        // banner, categories, select title, 2 selected goods, recommend title, 2 recommended goods
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("广告礼品", ((TextView) activity.findViewById(R.id.tv_title_ad_gift)).getText().toString());
    }

}
