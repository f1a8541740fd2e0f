/*
 * Opens the black list from the home menu's entry through the shared openFromMenu helper. The
 * first test checks that a black-listed master is listed and that removing him empties the table
 * and shows the empty notice. The second fills more rows than the first page holds and checks that
 * the page which failed after a lapsed login is loaded on a further attempt.
 */
package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Json;

/** The repair home menu's 黑名单: the masters the user black-listed, and taking one off the list. */
public class BlackListActivityTest extends AppTest {

    static BlackListActivity open() {
        Intent intent = FixIndexActivityTest.openFromMenu("黑名单");
        assertEquals(BlackListActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so isShown on the empty notice can become true.
        return Robolectric.buildActivity(BlackListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void listsTheBlackListedMasterAndTakesHimOff() {
        logIn();
        BlackListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_black_list);
        View row = rowWith(list, "赵师傅");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_black_list_empty).getVisibility());
        tap(row.findViewById(R.id.tv_fix_black_list_cancel));
        // The row leaves the store first, then the empty notice is shown.
        waitFor(() -> server.store().list("installBlackList").isEmpty());
        waitFor(() -> activity.findViewById(R.id.tv_black_list_empty).isShown());
        assertNull(withText(list, "赵师傅"));
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedOnTheNextTry() {
        logIn();
        // Ten more masters and entries, MB0 to MB9, make eleven with the seeded one; the first
        // page loads ten, which leaves one for the next page.
        for (int i = 0; i < 10; i++) {
            server.store().insert("installMasters", "masterId", Json.obj("masterId", "MB" + i, "masterName", "钱师傅" + i));
            server.store().insert("installBlackList", "blackId", Json.obj("userId", 1, "masterId", "MB" + i));
        }
        BlackListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_black_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMoreAgainAfterALapsedLogin(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Scrolls far down so the last inserted master's row is laid out and can be found.
        list.scrollBy(0, 100_000);
        rowWith(list, "钱师傅9");
    }
}
