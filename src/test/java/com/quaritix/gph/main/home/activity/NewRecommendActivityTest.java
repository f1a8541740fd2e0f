/*
 * Opens the new-goods screen with a plain intent and checks that its list holds exactly as many
 * items as the server store has goods with both isNew and onSale equal to 1.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NewRecommendActivityTest extends AppTest {

    @Test
    public void listsTheNewGoodsOnSale() {
        // HomeFlashSaleAdapter opens it with a plain intent
        NewRecommendActivity a = Robolectric.buildActivity(NewRecommendActivity.class,
                new Intent(app, NewRecommendActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.ry_home_new);
        // Only the adapter's presence is awaited, not its count, so the count must already be
        // final when the adapter appears.
        waitFor(() -> list.getAdapter() != null);
        // The expected number is computed from the same store the test server answers from, so it
        // follows any change to the seed. A good lacking either field would throw here.
        long expected = server.store().list("goods").stream()
                .filter(g -> g.get("isNew").getAsInt() == 1 && g.get("onSale").getAsInt() == 1).count();
        assertEquals(expected, list.getAdapter().getItemCount());
    }
}
