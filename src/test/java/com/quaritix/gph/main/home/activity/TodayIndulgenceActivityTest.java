/*
 * Checks that the today's-picks screen shows one row for each entry of the server's todayPicks
 * collection, once its adapter has been set.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TodayIndulgenceActivityTest extends AppTest {

    @Test
    public void listsTodaysPicks() {
        TodayIndulgenceActivity a = Robolectric.buildActivity(TodayIndulgenceActivity.class,
                new Intent(app, TodayIndulgenceActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.ry_home_today);
        // The adapter is set only after the data arrives, so reading the count earlier would
        // throw.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(server.store().list("todayPicks").size(), list.getAdapter().getItemCount());
    }
}
