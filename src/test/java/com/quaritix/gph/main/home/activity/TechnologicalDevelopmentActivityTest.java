/*
 * Checks the channel goods screen opened with a "title" extra: that its list shows the channel's
 * goods and categories, that the title text comes from the extra, that load-more retries after a
 * failure, and that a refused category list still leaves the goods visible. Each test builds the
 * activity with the same title and waits on a goods name in the list.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Every test runs on this tall screen, so every section is laid out and shows can find its text.
 */
@Config(qualifiers = "h4000dp") // tall enough for every section of the list to be laid out
public class TechnologicalDevelopmentActivityTest extends AppTest {

    @Test
    public void technologicalDevelopmentPageListsTheChannelsGoods() {
        // the Home category grid (ViewPagerGridAdapterHome) opens the screen with the cell's name as "title"
        Intent intent = new Intent(app, TechnologicalDevelopmentActivity.class).putExtra("title", "技术开发");
        TechnologicalDevelopmentActivity activity = Robolectric.buildActivity(TechnologicalDevelopmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_technolog_develop);
        // The list fills asynchronously, so the test waits until this goods name shows before
        // checking anything else.
        waitFor(() -> shows(list, "企业官网建设"));
        assertTrue(shows(list, "小程序")); // a category of channel 15 in the grid
        // The screen's title shows the "title" extra exactly as it was passed.
        assertEquals("技术开发", ((TextView) activity.findViewById(R.id.tv_title_te_de)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreLetsTheNextPullLoadAgain() {
        // logIn comes first so that there is a login for the helper below to let lapse between the
        // two pulls.
        logIn();
        TechnologicalDevelopmentActivity activity = Robolectric.buildActivity(TechnologicalDevelopmentActivity.class,
                new Intent(app, TechnologicalDevelopmentActivity.class).putExtra("title", "技术开发")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_technolog_develop);
        waitFor(() -> shows(list, "企业官网建设"));
        pullUpTwiceWithTheLoginLapsed(list);
    }

    @Test
    public void aRefusedCategoryListStillShowsTheGoods() throws Exception {
        // The category request fails, yet the goods still appear, since the test waits on the same
        // goods name as in the normal case.
        refuse("/category/list");
        TechnologicalDevelopmentActivity activity = Robolectric.buildActivity(TechnologicalDevelopmentActivity.class,
                new Intent(app, TechnologicalDevelopmentActivity.class).putExtra("title", "技术开发")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_technolog_develop);
        waitFor(() -> shows(list, "企业官网建设"));
    }
}
