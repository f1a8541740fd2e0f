package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.view.PopDialogSheet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every row of the list to be laid out
public class MyPublishInfoActivityTest extends AppTest {

    @Test
    public void myPostsListOnlyMine() {
        logIn();
        MyPublishInfoActivity activity = Robolectric.buildActivity(MyPublishInfoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_mypub);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("测试用户", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pub_name)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comments_no)).getText().toString());
    }

    @Test
    public void deletingMyPostRemovesIt() {
        logIn();
        MyPublishInfoActivity activity = Robolectric.buildActivity(MyPublishInfoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_mypub);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        activity.onClick(PopDialogSheet.DELETE);
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().where("informations", "informationId", 2).isEmpty());
        assertTrue(server.store().where("informationReplies", "informationId", 2).isEmpty());
    }

    @Test
    public void detailShowsRepliesAndSendsANewOne() {
        logIn();
        Intent intent = new Intent(app, MyPublishInfoDetailActivity.class).putExtra("informationId", 2);
        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_detail);
        // the post, the reply title and the one reply
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("全部评论(1)", ((TextView) list.getChildAt(1).findViewById(R.id.tv_reply_no)).getText().toString());
        assertEquals("请问工作地点在哪里？", ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_reply)).setText("深圳南山");
        activity.findViewById(R.id.tv_send).performClick();
        waitFor(() -> server.store().where("informationReplies", "informationId", 2).size() == 2);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().where("informationReplies", "content", "深圳南山").get(0).get("userId").getAsInt());
    }

    @Test
    public void reportingSomeoneElsesPostIsRecorded() {
        logIn();
        Intent intent = new Intent(app, MyPublishInfoDetailActivity.class).putExtra("informationId", 1);
        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_detail);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        activity.onClick(PopDialogSheet.REPORT);
        waitFor(() -> server.store().where("informationReports", "informationId", 1).size() == 1);
        // browsing the detail counted a look
        assertEquals(13, server.store().find("informations", "informationId", 1).get("browseNum").getAsInt());
    }
}
