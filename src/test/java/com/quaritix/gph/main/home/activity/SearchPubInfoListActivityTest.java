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
public class SearchPubInfoListActivityTest extends AppTest {

    @Test
    public void searchShowsTheMatchingPosts() {
        Intent intent = new Intent(app, SearchPubInfoListActivity.class).putExtra("search", "设计师");
        SearchPubInfoListActivity activity = Robolectric.buildActivity(SearchPubInfoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("【招聘求职】", ((TextView) list.getChildAt(0).findViewById(R.id.tv_biaojian)).getText().toString());
    }
}
