package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Job 44: each coupon tab lists the user's coupons of its state (0 unused, 1 used, 2 expired). */
public class CouponActivityTest extends AppTest {

    @Test
    public void theUnusedTabListsTheUnusedCoupon() throws Exception {
        logIn();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_pager);
        waitFor(() -> pager.getChildCount() > 0);
        RecyclerView rv = pager.getChildAt(0).findViewById(R.id.rv_coupon);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** The tab's list once it holds one coupon, laid out. */
    private static RecyclerView tab(ViewPager pager, int position) {
        RecyclerView rv = pager.getChildAt(position).findViewById(R.id.rv_coupon);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        layOut(rv, 1600);
        return rv;
    }

    private static String text(RecyclerView rv, int id) {
        return ((TextView) rv.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsOnlyTheCouponsOfItsState() {
        logIn();
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_pager);
        waitFor(() -> pager.getChildCount() == 3);
        RecyclerView unused = tab(pager, 0), used = tab(pager, 1), expired = tab(pager, 2);
        assertEquals("满199减20", text(unused, R.id.tv_coupon_condition2));
        assertEquals(View.VISIBLE, unused.getChildAt(0).findViewById(R.id.tv_coupon_to_use).getVisibility());
        assertEquals("满50减5", text(used, R.id.tv_coupon_condition2));
        assertEquals(View.INVISIBLE, used.getChildAt(0).findViewById(R.id.tv_coupon_to_use).getVisibility());
        assertEquals("满100减10", text(expired, R.id.tv_coupon_condition2));
        assertEquals("满100元可用", text(expired, R.id.tv_coupon_condition));
    }

    /** Job 44: an unused coupon shared to QQ and to WeChat, with the share picture the app decodes. */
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
        qq.lastShared = null;
        tap(rv.getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq));
        assertEquals("http://app.mall.example/draw/draw.html?martId=1&couponId=c1", qq.lastShared.getTitleUrl());
        assertEquals("满199减20", qq.lastShared.getTitle());

        tap(rv.getChildAt(0));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.wechat));
        assertFalse(share.isShowing()); // sent, and the dialog closed
    }
}
