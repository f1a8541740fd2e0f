/*
 * Tests the favourite-master screen, MasterActivity: listing the user's collected masters from the
 * stub store, cancelling one, and the empty state when the list request answers without data.
 * Opening it with openFromMenu("常用师傅") also checks that the menu entry leads there.
 */
package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Reply;

public class MasterActivityTest extends AppTest {

    @Test
    public void favouriteMastersListAndCancel() {
        logIn();
        Intent next = FixIndexActivityTest.openFromMenu("常用师傅");
        assertEquals(MasterActivity.class.getName(), next.getComponent().getClassName());
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class, next).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_fix_bill_detail);
        // The seed store holds one favourite master for this user.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("张师傅", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The row's delete button removes the favourite; the store record is matched by masterId
        // M1.
        tap(list.getChildAt(0).findViewById(R.id.delete));
        // The removal reaches the store asynchronously, so the store is polled until the record is
        // gone.
        waitFor(() -> server.store().find("installCollections", "masterId", "M1") == null);
        assertNull(server.store().find("installCollections", "masterId", "M1"));
    }

    /** A first page answered with no list (code 0, data null) ends paging: the screen shows its empty hint. */
    @Test
    public void aFirstPageWithoutAListShowsTheEmptyHint() throws Exception {
        logIn();
        String path = "/installmasteruser/getMasterCollectionList";
        // The override replaces this path's handler before the screen is built, so its very first
        // list request gets the empty reply.
        answer(path, (r, st) -> new Reply(null));
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().visible().get();
        TextView hint = activity.findViewById(R.id.tv_detailed_empty_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("暂无师傅", hint.getText().toString());
        // The refresh layout that holds the list is hidden while the hint shows.
        assertEquals(View.GONE, activity.findViewById(R.id.srl_fix_bill_detail).getVisibility());
    }
}
