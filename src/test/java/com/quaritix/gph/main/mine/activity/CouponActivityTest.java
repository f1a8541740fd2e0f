package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 44: each coupon tab lists the user's coupons of its state. */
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
}
