/*
 * Checks the advertising board and the screens it leads to: the new-media list, the traditional
 * list with its media-type tabs, and the title search. It also checks that a board with no banner
 * pictures still lists its ads. Each test builds the board the way the Home category grid opens
 * it, then follows the intent each tap queues by building the next activity from it. The test ends
 * by checking the adId extra handed to a detail screen: 1 for the new-media ad and 2 for the
 * bus-stop LED ad.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.CenterShowHorizontalScrollView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdvertisingPublicActivityTest extends AppTest {

    /** The board as the Home category grid opens it (channel 9, its name as "title"). */
    private AdvertisingPublicActivity board() {
        // The title extra is shown as it stands in tv_title_ad_pub, so the board's heading comes
        // from the caller.
        Intent intent = new Intent(app, AdvertisingPublicActivity.class).putExtra("title", "广告发布");
        return Robolectric.buildActivity(AdvertisingPublicActivity.class, intent).setup().get();
    }

    @Test
    public void boardListsBothKindsOfAds() {
        AdvertisingPublicActivity activity = board();
        RecyclerView list = activity.findViewById(R.id.recycler_adver_public);
        // banner, the two media entries, the title row, two traditional ads and one new-media ad
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals("广告发布", ((TextView) activity.findViewById(R.id.tv_title_ad_pub)).getText().toString());
    }

    @Test
    public void newMediaAdsListAndARowOpensItsDetail() {
        AdvertisingPublicActivity board = board();
        RecyclerView entries = board.findViewById(R.id.recycler_adver_public);
        waitFor(() -> entries.findViewById(R.id.iv_new_media) != null);
        tap(entries.findViewById(R.id.iv_new_media));
        AdvertisingNewActivity activity = Robolectric.buildActivity(AdvertisingNewActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_new);
        // The new-media list holds exactly one laid-out row before its text is read through
        // getChildAt(0).
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("公众号推文", ((TextView) list.getChildAt(0).findViewById(R.id.tv_qd)).getText().toString());
        tap(list.getChildAt(0).findViewById(R.id.rl_adv_pub_2));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertisingNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("adId", 0));
    }

    @Test
    public void traditionalAdsListByMediaType() {
        AdvertisingPublicActivity board = board();
        RecyclerView entries = board.findViewById(R.id.recycler_adver_public);
        waitFor(() -> entries.findViewById(R.id.iv_old_media) != null);
        tap(entries.findViewById(R.id.iv_old_media));
        AdvertisingOldActivity old = Robolectric.buildActivity(AdvertisingOldActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        RecyclerView list = old.findViewById(R.id.recycleview_old);
        // the first media type's tab is chosen: its one ad
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1 && shows(list, "深南大道户外大牌"));
        // The tab strip's second child is the 公交站台 media type. Tapping it swaps the list to that
        // type's single ad.
        View busStops = ((CenterShowHorizontalScrollView) old.findViewById(R.id.scrollview_qb_2)).getLinear().getChildAt(1);
        assertTrue(shows(busStops, "公交站台"));
        tap(busStops);
        waitFor(() -> shows(list, "科技园公交站台LED"));
        assertEquals(1, list.getChildCount());
        // a row opens the ad's detail
        tap(list.getChildAt(0).findViewById(R.id.rl_adv_pub_1));
        Intent detail = shadowOf(old).getNextStartedActivity();
        assertEquals(AdvertisingOldDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bus-stop LED ad is ad 2, and the detail intent carries that id as an int extra.
        assertEquals(2, detail.getIntExtra("adId", 0));
    }

    @Test
    public void searchFindsAdsByTitle() {
        AdvertisingPublicActivity board = board();
        tap(board.findViewById(R.id.ad_pub_search));
        SearchAdvPubInfoActivity search = Robolectric.buildActivity(SearchAdvPubInfoActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        tap(search.findViewById(R.id.tv_search_adv));
        // Searching with an empty field gives a toast and starts no result screen. The next tap's
        // intent is therefore the one for LED.
        assertEquals("请输入正确的搜索内容", ShadowToast.getTextOfLatestToast()); // nothing typed
        EditText field = search.findViewById(R.id.et_search_adv);
        tap(field);
        field.setText("LED");
        tap(search.findViewById(R.id.tv_search_adv));
        SearchAdvPubInfoListActivity results = Robolectric.buildActivity(SearchAdvPubInfoListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView list = results.findViewById(R.id.recycleview);
        waitFor(() -> shows(list, "科技园公交站台LED"));
        // The search for LED matches only the bus-stop ad's title, so the outdoor billboard must
        // not appear.
        assertFalse(shows(list, "深南大道户外大牌"));
        // a found ad opens its detail
        tap(list.findViewById(R.id.rl_adv_pub_1));
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(AdvertisingOldDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("adId", 0));
    }

    @Test
    public void aBoardWithoutBannerPicturesStillListsItsAds() {
        // The predicate matches every row, so the board loads with no channel banners at all. It
        // must still report the same six items as with banners.
        server.store().remove("channelBanners", b -> true);
        AdvertisingPublicActivity activity = board();
        RecyclerView list = activity.findViewById(R.id.recycler_adver_public);
        waitFor(() -> list.findViewById(R.id.iv_new_media) != null);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
