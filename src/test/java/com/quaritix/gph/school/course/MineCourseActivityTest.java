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
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineCourseActivityTest extends AppTest {

    @Test
    public void aSubscribedCourseCanBeCommentedAndTheCommentShowsOnThePlayer() {
        logIn();
        server.store().table("courseSubscriptions").add(com.google.gson.JsonParser.parseString(
                "{\"id\": 9, \"userId\": 1, \"courseId\": 5}"));
        MineCourseActivity a = Robolectric.buildActivity(MineCourseActivity.class,
                new Intent(app, MineCourseActivity.class)).setup().get();
        RecyclerView subscribed = a.findViewById(R.id.rv_fragment_course_list);
        waitFor(() -> SchoolViews.listShows(subscribed, "广告公司报价技巧"));

        View row = SchoolViews.shownRow(subscribed, 0);
        tap(withText(row, "立即评价"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_comment_setting));
        waitFor(() -> "评价内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().list("courseComments").size());

        ShadowDialog.reset();
        tap(withText(row, "立即评价"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_comment_content)).setText("报价思路很实用");
        tap(dialog.findViewById(R.id.tv_dialog_comment_setting));
        waitFor(() -> server.store().list("courseComments").size() == 2);
        List<JsonObject> comments = server.store().where("courseComments", "courseId", 5);
        assertEquals("报价思路很实用", comments.get(0).get("content").getAsString());
        assertEquals(1, comments.get(0).get("userId").getAsInt());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.KEY_COURSE_ID, "5")).setup().get();
        RecyclerView list = player.findViewById(R.id.rv_video_comment);
        waitFor(() -> SchoolViews.listShows(list, "报价思路很实用"));
        assertTrue(SchoolViews.listShows(list, "测试用户"));
    }
}
