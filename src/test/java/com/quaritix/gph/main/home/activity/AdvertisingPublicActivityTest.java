package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp") // tall enough for every row of the list to be laid out
public class AdvertisingPublicActivityTest extends AppTest {

    @Test
    public void boardListsBothKindsOfAds() {
        Intent intent = new Intent(app, AdvertisingPublicActivity.class).putExtra("title", "广告发布");
        AdvertisingPublicActivity activity = Robolectric.buildActivity(AdvertisingPublicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_adver_public);
        // banner, the two media entries, the title row, two traditional ads and one new-media ad
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals("广告发布", ((TextView) activity.findViewById(R.id.tv_title_ad_pub)).getText().toString());
    }

    @Test
    public void newMediaAdsList() {
        AdvertisingNewActivity activity = Robolectric.buildActivity(AdvertisingNewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_new);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("公众号推文", ((TextView) list.getChildAt(0).findViewById(R.id.tv_qd)).getText().toString());
    }
}
