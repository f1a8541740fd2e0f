/*
 * Drives the review page through its three audit states. Each test starts the page with a status
 * code and a note in the intent extras, then checks the headline and body texts, whether the
 * re-apply button shows, and which screen a button starts. As these tests use them, status 0 is
 * under review, 1 is approved and 2 is refused.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The settle-in review page, as the Mine tab's settle-in tool opens it with the server's audit state. */
public class RuZhuVerifyActivityTest extends AppTest {

    /**
     * Passes the status and the note under the extra keys the page reads. setup() then runs
     * create, start and resume, so the views are already filled when the test reads them.
     */
    private RuZhuVerifyActivity open(int status, String note) {
        return Robolectric.buildActivity(RuZhuVerifyActivity.class, new Intent(app, RuZhuVerifyActivity.class)
                .putExtra("vertifyStatus", status).putExtra("vertifyMsg", note)).setup().get();
    }

    /**
     * Reads a view's text as a String; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(RuZhuVerifyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void underReviewItOnlyWaitsAndLeadsHome() {
        RuZhuVerifyActivity a = open(0, "");
        assertEquals("正在审核中，请耐心等待", text(a, R.id.tv_shenhe_status));
        // While the review is pending, the re-apply button is removed from the layout entirely,
        // not just hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_recommit).getVisibility());
        tap(a.findViewById(R.id.iv_back_home));
        // getNextStartedActivity pops the recorded intent, so a second call would return the next
        // start or null.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedItShowsTheNoteAndAppliesAgain() {
        RuZhuVerifyActivity a = open(2, "营业执照");
        assertEquals("很抱歉，您的申请审核未通过！", text(a, R.id.tv_shenhe_status));
        // Only the opening is pinned: the note given at open is worked into the first phrase of
        // the body text, and the rest of the sentence is left unchecked.
        assertTrue(text(a, R.id.tv_shenhe_info).startsWith("请修改营业执照等内容，"));
        assertEquals("重新申请", text(a, R.id.iv_recommit));
        tap(a.findViewById(R.id.iv_recommit));
        assertEquals(OperateChoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void approvedItNamesTheMerchantSite() {
        // An approved review passes an empty note; the body text comes from the status alone.
        RuZhuVerifyActivity a = open(1, "");
        assertEquals("恭喜你，审核通过！", text(a, R.id.tv_shenhe_status));
        assertTrue(text(a, R.id.tv_shenhe_info).contains("shop.mall.example"));
    }
}
