/*
 * Exercises the store home page, which is opened with a String "admartId" extra: its header from
 * the server, following and unfollowing, the group tab, paging, failed or empty answers, and
 * sharing. Most tests set up server answers first (refuse, answer, hold, answerRaw, or edits to
 * the store), then open the activity, wait on a view or a toast, and check the server's
 * collections or the next started intent. Switching tabs needs the ViewPager's slide finished by
 * hand, because no frames are drawn.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.activity.PayAttentionStoreActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Handler;

public class StoreHomePageActivityTest extends AppTest {

    /** Opened the way the hot-shop list and product detail open it: extra "admartId". */
    private StoreHomePageActivity open(String martId) {
        // The id goes in as a String; a test that passed an int here would not match the key's
        // type.
        Intent intent = new Intent(app, StoreHomePageActivity.class).putExtra("admartId", martId);
        return Robolectric.buildActivity(StoreHomePageActivity.class, intent).setup().get();
    }

    private static String text(StoreHomePageActivity a, int id) {
        // The view under that id must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void storePageShowsTheServersStore() {
        logIn();
        StoreHomePageActivity a = open("1");
        waitFor(() -> text(a, R.id.tv_store_name).equals("优选数码旗舰店"));
        // The follower count in the header comes from the seeded attentions: store 1 has one
        // follower.
        assertEquals("1人关注", text(a, R.id.tv_store_focus_no));
    }

    @Test
    public void followingAndUnfollowingChangesTheStore() {
        logIn();
        // Store 2 starts with no followers, so the first tap on the focus icon follows it.
        StoreHomePageActivity a = open("2");
        waitFor(() -> text(a, R.id.tv_store_name).equals("时尚服饰馆"));
        assertEquals("0人关注", text(a, R.id.tv_store_focus_no));

        // The follow tap adds one attention row for mart "2" and user "1", and the header count
        // rises from 0 to 1.
        tap(a.findViewById(R.id.iv_focus));
        waitFor(() -> text(a, R.id.tv_store_focus_no).equals("1人关注"));
        assertEquals(1, server.store().where("attentions", o -> o.get("martId").getAsString().equals("2")
                && o.get("userId").getAsString().equals("1")).size());
        // the Mine tab's followed-stores list shows it
        PayAttentionStoreActivity followed = Robolectric.buildActivity(PayAttentionStoreActivity.class).setup().get();
        // A separately built followed-stores screen reads the same server, so the new follow must
        // show up there as well.
        RecyclerView stores = followed.findViewById(R.id.recycleview_payatten);
        waitFor(() -> AddressChoiceActivityTest.textIn(stores, "时尚服饰馆") != null);

        // The same icon toggles: a second tap unfollows, so the count returns to 0 and no
        // attention row for mart "2" remains.
        tap(a.findViewById(R.id.iv_focus));
        waitFor(() -> text(a, R.id.tv_store_focus_no).equals("0人关注"));
        assertTrue(server.store().where("attentions", "martId", "2").isEmpty());
    }

    @Test
    public void aGroupOfTheStoreListsItsGoods() {
        StoreHomePageActivity a = open("1");
        waitFor(() -> text(a, R.id.tv_store_name).equals("优选数码旗舰店"));
        tap(a.findViewById(R.id.id_tab03_store));
        ViewPager pages = a.findViewById(R.id.id_viewpager_store);
        // Tab 03 selects page index 2, the third page.
        assertEquals(2, pages.getCurrentItem());
        // the slide to the tab's page: Robolectric draws no frames, so its last one is computed here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After idling, computeScroll applies the slide's final position, so the group page's
        // views are attached and can be found.
        pages.computeScroll();
        // Both checks are needed because the group list fills after its page is attached, and
        // findViewById returns null before that.
        waitFor(() -> a.findViewById(R.id.ry_admart_group) != null
                && withText(a.findViewById(R.id.ry_admart_group), "手机") != null);
        View row = withText(a.findViewById(R.id.ry_admart_group), "手机");
        while (row.getId() != R.id.rl_store_group) row = (View) row.getParent();
        // The tap goes to the group row's container, reached by walking up from the group name's
        // text view.
        tap(row);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchStoreProductListActivity.class.getName(), next.getComponent().getClassName());

        // the group's goods come from /good/getAdmartGood
        SearchStoreProductListActivity list = Robolectric.buildActivity(SearchStoreProductListActivity.class, next).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycle_search);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        // The seeded group holds exactly two goods, which are named below.
        assertEquals(2, goods.getAdapter().getItemCount());
        AddressChoiceActivityTest.textIn(goods, ""); // lays the rows out
        assertTrue(shows(goods, "旗舰智能手机 8G+128G"));
        assertTrue(shows(goods, "无线蓝牙耳机"));
    }

    @Test
    public void followOnAStoreThatDidNotLoadDoesNothing() {
        logIn();
        // No store has id "99", so the detail request ends with a not-found toast and no store is
        // loaded.
        StoreHomePageActivity a = open("99");
        waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With no store loaded, the follow tap sends nothing, so the server holds no attention row
        // for "99".
        tap(a.findViewById(R.id.iv_focus));
        assertTrue(server.store().where("attentions", "martId", "99").isEmpty());
    }

    @Test
    public void theAllGoodsLayoutToggleAfterARefusedListLeavesItEmpty() throws Exception {
        // A refused all-goods search leaves the all-goods list without data, and a busy toast is
        // shown.
        refuse("/good/getGoodSearch");
        StoreHomePageActivity a = open("1");
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(a.findViewById(R.id.id_tab02_store));
        ViewPager pages = a.findViewById(R.id.id_viewpager_store);
        // the slide to the tab's page: Robolectric draws no frames, so its last one is computed here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pages.computeScroll();
        // Toggling the layout after the failed load must leave the list without any adapter,
        // rather than one built from missing data.
        tap(a.findViewById(R.id.iv_search_check_store));
        assertNull(((RecyclerView) a.findViewById(R.id.recycle_search_store)).getAdapter());
    }

    /** StoreAllProductFragment: the store is left before its goods are refused. */
    @Test
    public void leavingTheStoreBeforeItsGoodsAreRefusedDoesNotCrash() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // The handler waits on the latch before throwing the busy error, so the refusal only
        // arrives after the store page has been left; asked counts the requests.
        AtomicInteger asked = hold("/good/getGoodSearch", left, (r, st) -> { throw ApiError.fail("系统繁忙"); }); // once the store is gone
        ActivityController<StoreHomePageActivity> store = Robolectric.buildActivity(StoreHomePageActivity.class,
                new Intent(app, StoreHomePageActivity.class).putExtra("admartId", "1")).setup();
        // Waiting for the request to arrive makes sure it is still pending when the activity is
        // torn down.
        waitFor(() -> asked.get() == 1);
        leaveAndRelease(store, left);
    }

    @Test
    public void aRefusedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // The usual handler is kept so that every page request except the failing one still gets
        // the normal store data.
        Handler served = served("/storedata/getStoreDetail");
        List<Integer> pages = new ArrayList<>();
        answer("/storedata/getStoreDetail", (r, st) -> {
            // Each requested page number is recorded, with 1 when the request names no page.
            pages.add(r.num("page", 1));
            if (pages.size() == 2) throw ApiError.fail("系统繁忙"); // the first load-more only
            return served.handle(r, st);
        });
        StoreHomePageActivity a = open("1");
        waitFor(() -> text(a, R.id.tv_store_name).equals("优选数码旗舰店"));
        RecyclerView list = a.findViewById(R.id.recycler_storehome);
        waitFor(() -> list.getAdapter() != null);
        // The first pull asks for page 2, which the handler refuses.
        pullUp(list);
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        pullUp(list); // the footer was finished, so a second pull asks again
        waitFor(() -> pages.size() == 3);
        // Trace: the opening load asks for page 1, the refused load-more for page 2, and the retry
        // for page 2 again, since a failure does not advance the page.
        assertEquals(List.of(1, 2, 2), pages);
    }

    @Test
    public void aStoreWhoseDetailsDidNotComeFollowsNothingAndClosesByBack() throws Exception {
        logIn();
        StoreHomePageActivity first = open("2"); // not followed by the seed user
        waitFor(() -> text(first, R.id.tv_store_name).equals("时尚服饰馆"));
        // An empty body answers every detail request from here on; asked counts those requests.
        AtomicInteger asked = answerRaw("/mall-api/admartdata/getAdmartDetail", "");
        StoreHomePageActivity a = open("3");
        waitFor(() -> asked.get() > 0);
        tap(a.findViewById(R.id.iv_focus));
        long end = System.currentTimeMillis() + 1000;
        // The wait spans one second of wall time, so any follow request the tap could send has
        // been answered before the check.
        waitFor(() -> System.currentTimeMillis() > end); // the answer to any follow arrives meanwhile
        assertTrue(server.store().where("attentions", "martId", "3").isEmpty());
        // The empty detail must not close the page by itself; only the back tap below finishes it.
        assertFalse(a.isFinishing());
        tap(a.findViewById(R.id.iv_back_store));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStoreWhoseLogoIsHttpsSharesItAsItIs() {
        // Store 1's logo field is set to an https address before the page opens, so the page reads
        // the new value.
        server.store().find("admarts", "martId", 1).addProperty("log", "https://img.publisher.example/seed/mart1.png");
        StoreHomePageActivity a = open("1");
        waitFor(() -> text(a, R.id.tv_store_name).equals("优选数码旗舰店"));
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // Clearing lastShared means any value seen later can only come from this share tap.
        qq.lastShared = null;
        tap(a.findViewById(R.id.iv_share_store));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq));
        waitFor(() -> qq.lastShared != null);
        // The https logo address reaches the QQ share unchanged.
        assertEquals("https://img.publisher.example/seed/mart1.png", qq.lastShared.getImageUrl());
    }
}
