/*
 * Tests the professional-information screen. It covers the recommended list in recycler_first, a
 * like toggled on a post, the post actions after a refused refresh, and a refused category
 * request. It also covers a delete of the user's own post on the 全部 tab while the screen is torn
 * down. Endpoint behaviour is set with refuse and hold before the step that calls it, and server
 * effects are read from the store. Taps on likes and menus come after a pause of one second, so
 * the click throttle lets them through.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every row of the list to be laid out
public class ProfessionalInformationActivityTest extends AppTest {

    @Test
    public void recommendedPostsShowAndALikeToggles() throws Exception {
        logIn();
        Intent intent = new Intent(app, ProfessionalInformationActivity.class).putExtra("title", "专业信息");
        ProfessionalInformationActivity activity = Robolectric.buildActivity(ProfessionalInformationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_first);
        // Both the item count and the laid-out children are awaited, since getChildAt below
        // reaches only attached views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // most liked first: post 1 (1 like), then post 2
        View first = list.getChildAt(0);
        // Full-width spaces (U+3000) are stripped before comparing, so indentation added to the
        // content doesn't affect the match.
        assertEquals("求购二手喷绘机一台，八成新以上", ((TextView) first.findViewById(R.id.tv_pub_content)).getText().toString().replace("\u3000", ""));
        View second = list.getChildAt(1);
        assertEquals("0", ((TextView) second.findViewById(R.id.tv_zan_no)).getText().toString());
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(second.findViewById(R.id.iv_zan));
        // The like is checked on the server first and then on the row. The row is looked up again
        // with getChildAt(1) because rebinding may replace the view held in second.
        waitFor(() -> server.store().where("informationLikes", "informationId", 2).size() == 1);
        waitFor(() -> "1".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_zan_no)).getText().toString()));
        Thread.sleep(1000);
        // After another throttle pause, the second tap removes the like, which leaves no
        // informationLikes row for post 2.
        tap(list.getChildAt(1).findViewById(R.id.iv_zan));
        waitFor(() -> server.store().where("informationLikes", "informationId", 2).isEmpty());
    }

    @Test
    public void aPostStillOpensItsActionsAfterARefusedRefresh() throws Exception {
        logIn();
        Intent intent = new Intent(app, ProfessionalInformationActivity.class).putExtra("title", "专业信息");
        ProfessionalInformationActivity activity = Robolectric.buildActivity(ProfessionalInformationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_first);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The refusal is set only after the first load, so just the pull-down refresh fails. The
        // toast confirms that the failure reached the screen before the tap.
        refuse("/information/pageRecommend");
        pullDown(list);
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The first row, kept from the earlier load, must still open its action dialog.
        tap(list.getChildAt(0).findViewById(R.id.iv_more));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** ThirdFragment (tab "全部"): the screen is left before the delete of an own post is answered. */
    @Test
    public void leavingBeforeADeleteIsAnsweredDoesNotCrash() throws Exception {
        logIn();
        CountDownLatch left = new CountDownLatch(1);
        // hold is set before the screen is built, so the delete made later by the tap waits on the
        // latch until countDown.
        hold("/information/delete", left); // answers once the screen is gone
        Intent intent = new Intent(app, ProfessionalInformationActivity.class).putExtra("title", "专业信息");
        ActivityController<ProfessionalInformationActivity> screen = Robolectric.buildActivity(ProfessionalInformationActivity.class, intent).setup();
        ProfessionalInformationActivity activity = screen.get();
        tap(withText(activity.findViewById(R.id.tabLayout), "全部"));
        ViewPager pages = activity.findViewById(R.id.viewPager);
        // the slide to the tab's page: Robolectric draws no frames, so its last one is computed here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pages.computeScroll();
        RecyclerView list = activity.findViewById(R.id.recycler_third);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View own = list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_pub_content)).getText().toString().contains("招聘广告设计师")) own = list.getChildAt(i);
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(own.findViewById(R.id.iv_more));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The 删除 entry is found through the dialog's decor view. The screen is destroyed right
        // after the tap, before the server has answered.
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        screen.pause().stop().destroy();
        // Releasing the latch only after destroy makes the answer arrive at a finished screen.
        left.countDown();
        waitFor(() -> server.store().where("informations", "informationId", 2).isEmpty());
        long second = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > second); // time for the answer to arrive
    }

    @Test
    public void aRefusedCategoryListStillShowsThePosts() throws Exception {
        logIn();
        refuse("/category/list");
        Intent intent = new Intent(app, ProfessionalInformationActivity.class).putExtra("title", "专业信息");
        ProfessionalInformationActivity activity = Robolectric.buildActivity(ProfessionalInformationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_first);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // With /category/list refused, the category pager gets no adapter, yet the post list above
        // still shows its two rows.
        assertNull(((ViewPager) activity.findViewById(R.id.vp_pro_info_cate)).getAdapter());
    }
}
