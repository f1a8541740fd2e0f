/*
 * Opens the self-help video screen with a "title" extra and checks that its sections list the
 * channel's goods and a category, and that the title text matches. It also checks that a refused
 * category list does not hide the goods, and that a failed load-more lets the next pull load
 * again. The h4000dp qualifier lets every section be laid out, so shows can find text in any of
 * them.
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
public class SelfHelpVideoNatiActivityTest extends AppTest {

    @Test
    public void selfHelpVideoPageListsTheChannelsGoods() {
        // the Home category grid (ViewPagerGridAdapterHome) opens the screen with the cell's name as "title"
        Intent intent = new Intent(app, SelfHelpVideoNatiActivity.class).putExtra("title", "自助视频");
        SelfHelpVideoNatiActivity activity = Robolectric.buildActivity(SelfHelpVideoNatiActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_self_video);
        waitFor(() -> shows(list, "产品短视频剪辑"));
        assertTrue(shows(list, "宣传片")); // a category of channel 16 in the grid
        assertEquals("自助视频", ((TextView) activity.findViewById(R.id.tv_title_self_video)).getText().toString());
    }

    /**
     * Shared by the tests that need only the default setup, which uses the same title as the first
     * test.
     */
    private SelfHelpVideoNatiActivity open() {
        Intent intent = new Intent(app, SelfHelpVideoNatiActivity.class).putExtra("title", "自助视频");
        return Robolectric.buildActivity(SelfHelpVideoNatiActivity.class, intent).setup().get();
    }

    @Test
    public void aRefusedCategoryListStillShowsTheGoods() throws Exception {
        // The category request is refused before the screen opens; the goods come from another
        // request and must still appear.
        refuse("/category/list");
        SelfHelpVideoNatiActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_self_video);
        waitFor(() -> shows(list, "产品短视频剪辑"));
    }

    @Test
    public void aFailedLoadMoreLetsTheNextPullLoadAgain() {
        // logIn runs before the screen opens so that the first load is made with a session, which
        // pullUpTwiceWithTheLoginLapsed then lets lapse.
        logIn();
        SelfHelpVideoNatiActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_self_video);
        waitFor(() -> shows(list, "产品短视频剪辑"));
        pullUpTwiceWithTheLoginLapsed(list);
    }
}
