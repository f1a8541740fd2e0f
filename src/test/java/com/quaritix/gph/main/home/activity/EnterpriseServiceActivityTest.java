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
public class EnterpriseServiceActivityTest extends AppTest {

    @Test
    public void servicesOfTheChannelShow() {
        Intent intent = new Intent(app, EnterpriseServiceActivity.class).putExtra("title", "企业服务");
        EnterpriseServiceActivity activity = Robolectric.buildActivity(EnterpriseServiceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerview_home);
        // the banner and the three service categories of channel 14
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        assertEquals("工商注册", ((TextView) list.getChildAt(1).findViewById(R.id.tv_menu_title_pro_ad_gift)).getText().toString());
    }
}
