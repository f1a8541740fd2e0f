/*
 * Checks the subscribed-courses screen in two ways. The first test comments on a subscribed course
 * through its dialog and then finds the comment listed on that course's player. The second retries
 * a page of subscribed courses whose first request failed. Subscriptions are written straight into
 * the stub server's store before the screen opens, and the server-side checks read the store
 * afterwards.
 */
package com.quaritix.gph.school.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.school.SchoolViews;
import com.quaritix.gph.school.player.PlayerActivity;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Handler;
import stubserver.Json;

public class MineCourseActivityTest extends AppTest {

    @Test
    public void aSubscribedCourseCanBeCommentedAndTheCommentShowsOnThePlayer() {
        logIn();
        // The subscription is added after signing in and before the screen is built, so the first
        // request already lists course 5.
        server.store().table("courseSubscriptions").add(com.google.gson.JsonParser.parseString(
                "{\"id\": 9, \"userId\": 1, \"courseId\": 5}"));
        MineCourseActivity a = Robolectric.buildActivity(MineCourseActivity.class,
                new Intent(app, MineCourseActivity.class)).setup().get();
        RecyclerView subscribed = a.findViewById(R.id.rv_fragment_course_list);
        waitFor(() -> SchoolViews.listShows(subscribed, "广告公司报价技巧"));

        // The tap needs the row the list actually shows, not a detached copy.
        View row = SchoolViews.shownRow(subscribed, 0);
        tap(withText(row, "立即评价"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Submits while the content field is still empty.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_comment_setting));
        waitFor(() -> "评价内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The store still holds one comment, so the empty submit stored nothing.
        assertEquals(1, server.store().list("courseComments").size());

        // reset forgets the first dialog, so the wait below only sees the dialog the second tap
        // opens.
        ShadowDialog.reset();
        tap(withText(row, "立即评价"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_comment_content)).setText("报价思路很实用");
        tap(dialog.findViewById(R.id.tv_dialog_comment_setting));
        // A second stored comment means the submit reached the server.
        waitFor(() -> server.store().list("courseComments").size() == 2);
        List<JsonObject> comments = server.store().where("courseComments", "courseId", 5);
        assertEquals("报价思路很实用", comments.get(0).get("content").getAsString());
        // The comment is saved under the signed-in user, id 1.
        assertEquals(1, comments.get(0).get("userId").getAsInt());

        // A fresh player for course 5 loads its comments from the server, so the new comment must
        // come back through that request.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.KEY_COURSE_ID, "5")).setup().get();
        RecyclerView list = player.findViewById(R.id.rv_video_comment);
        waitFor(() -> SchoolViews.listShows(list, "报价思路很实用"));
        // The commenter's name is listed along with the comment.
        assertTrue(SchoolViews.listShows(list, "测试用户"));
    }

    @Test
    public void aNextPageOfSubscribedCoursesThatFailedIsAskedAgain() throws Exception {
        logIn();
        // 1 + i % 6 cycles course ids 1 to 6, so the 11 subscriptions repeat some courses and fill
        // ten rows on page one and one on page two.
        for (int i = 0; i < 11; i++) server.store().insert("courseSubscriptions", "id", Json.obj("userId", 1, "courseId", 1 + i % 6));
        Handler served = served("/course/selectSubscribedCourse");
        AtomicBoolean failed = new AtomicBoolean();
        answer("/course/selectSubscribedCourse", (r, st) -> {
            // Only the first request for page 2 fails.
            if (r.num("page", 1) == 2 && !failed.getAndSet(true)) throw ApiError.fail("系统繁忙");
            return served.handle(r, st);
        });
        MineCourseActivity a = Robolectric.buildActivity(MineCourseActivity.class,
                new Intent(app, MineCourseActivity.class)).setup().get();
        RecyclerView subscribed = a.findViewById(R.id.rv_fragment_course_list);
        waitFor(() -> subscribed.getAdapter().getItemCount() == 10);
        subscribed.scrollBy(0, 100_000);
        waitFor(failed::get);
        // After the failed request has finished, a second scroll to the end asks for page 2 again;
        // 11 rows show that it was loaded.
        finishRequests();
        subscribed.scrollBy(0, -300);
        subscribed.scrollBy(0, 100_000);
        waitFor(() -> subscribed.getAdapter().getItemCount() == 11);
    }
}
