/*
 * Drives CouponActivity under Robolectric after logging in, and checks its three ViewPager tabs
 * against the stub server's coupons. The tests cover the count in the first tab, each tab's
 * condition text and use-button visibility, the use button's jump to the shop, sharing through the
 * share dialog, and leaving the screen while the coupon list request is held. A tab's list is
 * found through the pager child at the tab's position, so the tests rely on all three pages being
 * present as pager children once created.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Each coupon tab lists the user's coupons of its state (0 unused, 1 used, 2 expired). */
public class CouponActivityTest extends AppTest {

    @Test
    public void theUnusedTabListsTheUnusedCoupon() throws Exception {
        logIn();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_pager);
        // The pager adds its page views after setup, so the first page must exist before its list
        // can be looked up.
        waitFor(() -> pager.getChildCount() > 0);
        RecyclerView rv = pager.getChildAt(0).findViewById(R.id.rv_coupon);
        // The count is awaited rather than asserted at once because the coupons arrive from the
        // server after setup; the assert then pins it at exactly one.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** Taps the tab of that title and gives its list once its window has laid out its one coupon. */
    private static RecyclerView tab(CouponActivity a, String title, int position) {
        ViewPager pager = a.findViewById(R.id.vp_pager);
        // Both the tab title and all three pages must exist before tapping, or
        // getChildAt(position) below could return null.
        waitFor(() -> withText(a.findViewById(R.id.tl_coupon), title) != null && pager.getChildCount() == 3);
        tap(withText(a.findViewById(R.id.tl_coupon), title));
        // Confirms the tap really switched the pager to the expected position before its page is
        // read.
        assertEquals(position, pager.getCurrentItem());
        RecyclerView rv = pager.getChildAt(position).findViewById(R.id.rv_coupon);
        waitFor(() -> {
            // Advancing the main looper runs a layout frame; without it the list's child count
            // stays at zero even with items in the adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() == 1;
        });
        return rv;
    }

    /**
     * Reads only the first laid-out row, which fits tabs that hold a single coupon.
     */
    private static String text(RecyclerView rv, int id) {
        return ((TextView) rv.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsOnlyTheCouponsOfItsState() {
        logIn();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView used = tab(a, "已使用", 1);
        assertEquals("满50减5", text(used, R.id.tv_coupon_condition2));
        // A used coupon keeps its use button in the layout but INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, used.getChildAt(0).findViewById(R.id.tv_coupon_to_use).getVisibility());
        RecyclerView expired = tab(a, "已过期", 2);
        assertEquals("满100减10", text(expired, R.id.tv_coupon_condition2));
        assertEquals("满100元可用", text(expired, R.id.tv_coupon_condition));
        // Going back to position 0 after the other two tabs checks that the first page still shows
        // its unused coupon.
        RecyclerView unused = tab(a, "未使用", 0);
        assertEquals("满199减20", text(unused, R.id.tv_coupon_condition2));
        assertEquals(View.VISIBLE, unused.getChildAt(0).findViewById(R.id.tv_coupon_to_use).getVisibility());
    }

    @Test
    public void anUnusedCouponsUseButtonOpensItsShop() {
        logIn();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView unused = tab(a, "未使用", 0);
        tap(unused.getChildAt(0).findViewById(R.id.tv_coupon_to_use));
        // getNextStartedActivity consumes the recorded intent; the shop receives the coupon's mart
        // id as the String extra "1".
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreHomePageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("admartId"));
    }

    /** An unused coupon shared to QQ and to WeChat, with the share picture the app decodes. */
    @Test
    public void anUnusedCouponIsSharedToQQAndWeChat() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // what is no image decodes to null, as on a device
        logIn();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_pager);
        waitFor(() -> pager.getChildCount() > 0);
        RecyclerView rv = pager.getChildAt(0).findViewById(R.id.rv_coupon);
        waitFor(() -> rv.getChildCount() == 1);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // Reset so the assertions below see only what this tap shared.
        qq.lastShared = null;
        // Tapping the row opens the share dialog, which ShadowDialog.getLatestDialog then returns.
        tap(rv.getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq));
        // The shared title URL carries the coupon's mart id and coupon id, and the title is the
        // coupon's condition text.
        assertEquals("http://app.mall.example/draw/draw.html?martId=1&couponId=c1", qq.lastShared.getTitleUrl());
        assertEquals("满199减20", qq.lastShared.getTitle());

        // A second tap opens a new dialog for the WeChat path; its handle is kept so isShowing can
        // be checked after the tap.
        tap(rv.getChildAt(0));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.wechat));
        assertFalse(share.isShowing()); // sent, and the dialog closed
    }

    /** CouponTabFragment: the screen is left before its tabs' coupons are answered. */
    @Test
    public void leavingBeforeTheCouponsArriveDoesNotCrash() throws Exception {
        logIn();
        CountDownLatch left = new CountDownLatch(1);
        // The returned counter shows when the coupon list has been requested, and the latch holds
        // the answer back.
        AtomicInteger asked = hold("/coupon/list", left); // answers once the screen is gone
        ActivityController<CouponActivity> coupons = Robolectric.buildActivity(CouponActivity.class).setup();
        // Leaving only after the request is under way makes the answer land after the activity is
        // destroyed.
        waitFor(() -> asked.get() > 0);
        leaveAndRelease(coupons, left);
    }
}
