/*
 * Plays courses in the course player against the stub server. Paid courses stay locked until
 * bought through the cashier, free ones play and can be subscribed to, and member-free ones play
 * only for members. The comment list and the catalogue are checked as well. open builds the player
 * and waits for the course name in its title. tapFirstPeriod expands the first chapter if needed
 * and taps its first period. playerTitle reads the video player's title, which shows the course
 * name until a period plays.
 */
package com.quaritix.gph.school.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.quaritix.gph.bill.activity.PayCheckActivity;
import com.quaritix.gph.school.SchoolViews;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.Handler;

public class PlayerActivityTest extends AppTest {

    /** The player as the course items (ChargeGoodAdapter, FreeGoodAdapter, ...) open it. */
    private ActivityController<PlayerActivity> open(String courseId, String courseName) {
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.KEY_COURSE_ID, courseId)).setup();
        TextView title = c.get().findViewById(R.id.tv_player_title_title);
        waitFor(() -> courseName.equals(title.getText().toString()));
        // The controller is returned instead of the activity, so tests can pause and resume the
        // page.
        return c;
    }

    /** Opens the first chapter of the catalogue and taps its first period. */
    private void tapFirstPeriod(PlayerActivity a) {
        RecyclerView catalogue = a.findViewById(R.id.rv_video_index);
        waitFor(() -> catalogue.getAdapter() != null);
        RecyclerView.Adapter<?> rows = catalogue.getAdapter();
        // View type 1 is a period row. If row 1 is not one, the first chapter is still collapsed,
        // and row 0 is tapped to open it.
        if (rows.getItemCount() < 2 || rows.getItemViewType(1) != 1) tap(SchoolViews.shownRow(catalogue, 0));
        // The search starts at 1 because row 0 is the first chapter.
        int period = 1;
        while (rows.getItemViewType(period) != 1) period++;
        tap(SchoolViews.shownRow(catalogue, period));
        // Runs the work the tap posted to the main thread before the caller checks the title.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String playerTitle(PlayerActivity a) {
        return ((StandardGSYVideoPlayer) a.findViewById(R.id.video_player)).getTitleTextView().getText().toString();
    }

    @Test
    public void aPaidCourseNotBoughtDoesNotPlayAndOnceBoughtItDoes() throws Exception {
        logIn();
        ActivityController<PlayerActivity> c = open("1", "平面广告设计入门");
        PlayerActivity a = c.get();
        tapFirstPeriod(a);
        // Without a purchase the tap only shows a toast, and the title keeps the course name.
        waitFor(() -> "请先购买该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("平面广告设计入门", playerTitle(a));

        // "购买课程" orders the course and opens the cashier with the order
        TextView buy = a.findViewById(R.id.tv_player_detail_class_followed);
        assertEquals("购买课程", buy.getText().toString());
        tap(buy);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(a).getNextStartedActivity();
        // The order is the first one in the store's order table, and its orderNo is what the
        // cashier gets as orderId.
        JsonObject order = server.store().list("courseOrders").get(0);
        assertEquals(order.get("orderNo").getAsString(), cashier.getStringExtra("orderId"));
        // The course purchase sends attach 6 and the price as two-decimal text.
        assertEquals(6, cashier.getIntExtra("attach", 0));
        assertEquals("99.00", cashier.getStringExtra("money"));

        // the cashier pays it from the balance (pay password 123456); back on the player the period plays
        CashierActivity pay = Robolectric.buildActivity(CashierActivity.class, cashier).setup().get();
        payWith(pay, "余额支付");
        typePayPassword("123456");
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Paying from the balance marks the order with status 1.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(PayCheckActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming brings the player back as it would be after returning from the
        // cashier.
        c.pause().resume();
        finishRequests(); // the course reloads on resume; its answer would put the course name back over a period's
        tapFirstPeriod(a);
        // Now the period plays, and the player title shows the period's name.
        waitFor(() -> "1.1 构图原则".equals(playerTitle(a)));
    }

    @Test
    public void aFreeCoursePlaysAndCanBeSubscribedAndUnsubscribed() {
        logIn();
        PlayerActivity a = open("4", "配色基础十讲").get();
        tapFirstPeriod(a);
        waitFor(() -> "1.1 三原色".equals(playerTitle(a)));

        TextView follow = a.findViewById(R.id.tv_player_detail_class_followed);
        assertEquals("免费订阅", follow.getText().toString());
        tap(follow);
        waitFor(() -> "已订阅".equals(follow.getText().toString()));
        assertTrue(server.store().list("courseSubscriptions").stream().anyMatch(s ->
                s.get("userId").getAsInt() == 1 && s.get("courseId").getAsInt() == 4));
        // The follower count is the one shown after subscribing.
        assertEquals("301人已订阅", ((TextView) a.findViewById(R.id.tv_player_title_follower)).getText().toString());

        tap(follow);
        waitFor(() -> "免费订阅".equals(follow.getText().toString()));
        // No subscription of user 1 is left.
        assertTrue(server.store().list("courseSubscriptions").stream().noneMatch(s -> s.get("userId").getAsInt() == 1));
    }

    @Test
    public void aMemberFreeCoursePlaysForMembersOnly() {
        logIn();
        PlayerActivity a = open("2", "门店引流实战").get();
        // The type label gives the price with one decimal, followed by the member-free note.
        assertEquals("¥49.0（会员免费）", ((TextView) a.findViewById(R.id.tv_player_detail_class_type)).getText().toString());
        tapFirstPeriod(a);
        waitFor(() -> "请先购买该课程".equals(ShadowToast.getTextOfLatestToast()));

        // Once user 1 is a member, a new player is opened, so the course is loaded again for a
        // member.
        server.store().find("users", "userId", 1).addProperty("isVip", 1);
        PlayerActivity member = open("2", "门店引流实战").get();
        tapFirstPeriod(member);
        waitFor(() -> "1.1 开业活动".equals(playerTitle(member)));
    }

    @Test
    public void theCommentTabListsTheCoursesComments() {
        // There is no sign-in here; the comment tab loads for a visitor as well.
        PlayerActivity a = open("4", "配色基础十讲").get();
        RecyclerView comments = a.findViewById(R.id.rv_video_comment);
        waitFor(() -> SchoolViews.listShows(comments, "讲得很清楚，适合入门。"));
    }

    @Test
    public void aChosenPeriodStaysWhenThePageComesBack() throws Exception {
        ActivityController<PlayerActivity> c = open("4", "配色基础十讲");
        PlayerActivity a = c.get();
        tapFirstPeriod(a);
        waitFor(() -> "1.1 三原色".equals(playerTitle(a)));
        c.pause().resume();
        finishRequests();
        // The reload on resume must not put the course name back over the chosen period's title.
        assertEquals("1.1 三原色", playerTitle(a));
    }

    @Test
    public void aLaterChapterWithoutPeriodsStillListsTheCatalogue() throws Exception {
        Handler served = served("/course/selectCourseCatalogue");
        answer("/course/selectCourseCatalogue", (r, st) -> {
            JsonArray chapters = (JsonArray) served.handle(r, st);
            // The second chapter loses its period list, leaving a chapter with no periods.
            chapters.get(1).getAsJsonObject().remove("coursePeriod");
            return chapters;
        });
        PlayerActivity a = open("1", "平面广告设计入门").get();
        RecyclerView catalogue = a.findViewById(R.id.rv_video_index);
        waitFor(() -> catalogue.getAdapter() != null);
        assertTrue(SchoolViews.listShows(catalogue, "第一章 设计基础"));
        // Both chapter rows are still listed, so the missing periods do not stop the catalogue
        // from showing.
        assertTrue(SchoolViews.listShows(catalogue, "第二章 排版实战"));
    }
}
