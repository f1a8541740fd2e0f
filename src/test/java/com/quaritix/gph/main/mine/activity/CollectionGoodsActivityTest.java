/*
 * Tests user 1's favourites list against the stub store's collections and goods. Each test logs
 * in, builds CollectionGoodsActivity and waits for the ListView adapter before acting. Rows are
 * either taken from the adapter directly or found by their text and walked up to their row
 * container. The checks cover the store's collections, the latest toast, the waiting layer and the
 * started intents.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.WaitingLayerUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CollectionGoodsActivityTest extends AppTest {

    @Test
    public void listsTheFavouritesAndCancelsOne() {
        logIn();
        CollectionGoodsActivity activity = Robolectric.buildActivity(CollectionGoodsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vp_contain_bankcard);
        // Two favourites are seeded for user 1, so the list is ready once the adapter reports
        // both.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with a null convertView builds a fresh row bound to item 0.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("烟台红富士苹果 5斤", ((TextView) first.findViewById(R.id.tv_cate_hot_detail)).getText().toString());
        first.findViewById(R.id.tv_unbinding).performClick(); // the row comes from the adapter, not a laid-out list, and its button shows only when swiped open
        waitFor(() -> server.store().where("collections", "userId", 1).size() == 1);
        // The favourite that remains is good 101, so item 0 was the other one and was the one
        // cancelled.
        assertEquals("101", server.store().where("collections", "userId", 1).get(0).get("goodId").getAsString());
    }

    @Test
    public void aFavouriteTakenOffSaleSaysSoAndOpensNothing() {
        logIn();
        server.store().find("goods", "goodId", 101).addProperty("onSale", 0); // its shop took it off sale
        CollectionGoodsActivity activity = Robolectric.buildActivity(CollectionGoodsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vp_contain_bankcard);
        waitFor(() -> withText(list, "旗舰智能手机 8G+128G") != null);
        View row = withText(list, "旗舰智能手机 8G+128G");
        while (row.getId() != R.id.ll_item_coll) row = (View) row.getParent();
        tap(row);
        // Asserted right after the tap: the off-sale toast is already shown and no detail screen
        // was started.
        assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedCancelTakesTheWaitingLayerAway() throws Exception {
        logIn();
        answer("/gooduser/cancel", null); // no such endpoint: the request fails with 404
        CollectionGoodsActivity activity = Robolectric.buildActivity(CollectionGoodsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vp_contain_bankcard);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.tv_unbinding).performClick(); // as in listsTheFavouritesAndCancelsOne
        // The cancel fails through the network, so the test waits for the waiting layer to close
        // before checking the toast.
        waitFor(() -> !WaitingLayerUtils.INSTANCE.isShowing());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Both favourites are still stored, so nothing was removed on the failed request.
        assertEquals(2, server.store().where("collections", "userId", 1).size());
    }
}
