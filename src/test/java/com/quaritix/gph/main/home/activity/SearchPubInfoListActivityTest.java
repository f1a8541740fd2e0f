/*
 * Checks the post search list. A keyword search shows one matching post with its tag. After a
 * refused reload on resume, the post that is already loaded still opens its actions dialog from
 * the more icon. The h2000dp qualifier gives the list room to lay out rows, so getChildAt(0)
 * returns a view.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every row of the list to be laid out
public class SearchPubInfoListActivityTest extends AppTest {

    @Test
    public void searchShowsTheMatchingPosts() {
        Intent intent = new Intent(app, SearchPubInfoListActivity.class).putExtra("search", "设计师");
        SearchPubInfoListActivity activity = Robolectric.buildActivity(SearchPubInfoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // The test waits for laid-out children, not just an adapter, because the row's views are
        // read through getChildAt.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("【招聘求职】", ((TextView) list.getChildAt(0).findViewById(R.id.tv_biaojian)).getText().toString());
    }

    @Test
    public void aPostStillOpensItsActionsAfterARefusedReload() throws Exception {
        logIn();
        Intent intent = new Intent(app, SearchPubInfoListActivity.class).putExtra("search", "设计师");
        ActivityController<SearchPubInfoListActivity> screen = Robolectric.buildActivity(SearchPubInfoListActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // back on the screen (from the dialler, say), the reload is refused and the posts stay
        refuse("/information/getInformationSearch");
        screen.pause().resume();
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The row view bound before the failed reload must still answer the tap on its more icon.
        tap(list.getChildAt(0).findViewById(R.id.iv_more));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
