/*
 * Covers publishing a short video and the author page it leads to. It picks a channel on
 * SendTypeActivity and hands the result back, checks the send button's guards and the save into
 * shortVideos, toggles follow on UserVideoActivity, and handles a channel list that is not JSON.
 * Fields the upload callbacks would fill are written by reflection through set(), so the save path
 * runs without any upload taking place.
 */
package com.quaritix.gph.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.video.bean.VideoBean;
import com.quaritix.gph.video.fragment.UserVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Json;

/** Publishing a video (the video list's "+" button): channel pick, upload keys, save, then the user's page. */
public class VideoUploadActivityTest extends AppTest {

    /**
     * getDeclaredField looks only at the object's own class. A field that is renamed, or that is
     * declared in a superclass, makes the test throw NoSuchFieldException.
     */
    private static void set(Object target, String field, String value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void uploadFlowSavesAVideoThatShowsOnTheUsersPage() throws Exception {
        logIn();
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();

        // The channel is picked on SendTypeActivity, which lists /channel/list
        tap(upload.findViewById(R.id.ll_video_type));
        // Keeps the started-for-result record, so its request intent can be reused when the result
        // is delivered back.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(SendTypeActivity.class.getName(), pick.intent.getComponent().getClassName());
        SendTypeActivity types = Robolectric.buildActivity(SendTypeActivity.class, pick.intent).setup().get();
        RecyclerView list = types.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == server.store().list("channels").size());
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(10000, shadowOf(types).getResultCode());
        Intent chosen = shadowOf(types).getResultIntent();
        assertEquals("1", chosen.getStringExtra("typeChannelId"));
        // Robolectric does not link two separately built activities, so the picker's result code
        // and intent are handed to the upload screen by hand. The screen must then show the chosen
        // channel's name.
        shadowOf(upload).receiveResult(pick.intent, 10000, chosen);
        assertEquals("广告器材", ((TextView) upload.findViewById(R.id.tv_video_type)).getText().toString());

        // The upload service (Qiniu) is not reachable from here: its keys are what the upload
        // callbacks would have stored.
        set(upload, "videoImg", "STORE/video/cover1.jpg");
        set(upload, "videoKey", "STORE/video/clip1.mp4");
        ((EditText) upload.findViewById(R.id.et_video_title)).setText("我的第一个视频");
        tap(upload.findViewById(R.id.tv_video_send));
        // The upload screen finishes once the save has been answered, so the wait ends there.
        waitFor(upload::isFinishing);

        List<JsonObject> mine = server.store().where("shortVideos", "title", "我的第一个视频");
        assertEquals(1, mine.size());
        assertEquals(1, Json.num(mine.get(0), "userId"));
        assertEquals(1, Json.num(mine.get(0), "channelId"));
        // The video key set above must reach the stored videoUrl.
        assertEquals("http://img.publisher.example/STORE/video/clip1.mp4", Json.str(mine.get(0), "videoUrl"));

        // The user's page lists it among the published videos
        VideoBean me = new VideoBean();
        me.userId = "1";
        Intent page = new Intent(app, UserVideoActivity.class).putExtra("VideoBean", me);
        UserVideoActivity user = Robolectric.buildActivity(UserVideoActivity.class, page).setup().get();
        UserVideoFragment published = null;
        for (androidx.fragment.app.Fragment f : user.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserVideoFragment && f.getArguments().getInt("VIDEOPLAYLIST_TYPE") == 4) published = (UserVideoFragment) f;
        }
        RecyclerView videos = published.getView().findViewById(R.id.rv_video_fragment);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        VideoBean newest = ((com.quaritix.gph.video.adapter.UserVideoAdapter) videos.getAdapter()).getData().get(0);
        assertEquals("我的第一个视频", newest.title);
        assertEquals("测试用户", ((TextView) user.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void sendingWithoutChannelOrVideoIsRefused() throws Exception {
        logIn();
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        ((EditText) upload.findViewById(R.id.et_video_title)).setText("标题");
        // The checks run in order, channel first and then video, each with its own toast. Setting
        // channelId by reflection gets past the first check without a picker. Neither case stores
        // a row or finishes the screen.
        tap(upload.findViewById(R.id.tv_video_send));
        assertEquals("请选择发布类型", ShadowToast.getTextOfLatestToast());
        set(upload, "channelId", "1");
        tap(upload.findViewById(R.id.tv_video_send));
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().where("shortVideos", "title", "标题").isEmpty());
        assertTrue(!upload.isFinishing());
    }

    @Test
    public void followAndUnfollowFromTheUsersPage() {
        logIn();
        VideoBean author = new VideoBean();
        author.userId = "2";
        Intent page = new Intent(app, UserVideoActivity.class).putExtra("VideoBean", author);
        UserVideoActivity user = Robolectric.buildActivity(UserVideoActivity.class, page).setup().get();
        TextView follow = user.findViewById(R.id.tv_isFollow);
        waitFor(() -> "+关注".contentEquals(follow.getText()));
        // Each tap flips the label and adds or removes the videoAttentions row for user 2, waiting
        // for the server's answer in between.
        tap(follow);
        waitFor(() -> "取消关注".contentEquals(follow.getText()));
        assertEquals(1, server.store().where("videoAttentions", "attentionUserId", 2).size());
        tap(follow);
        waitFor(() -> "+关注".contentEquals(follow.getText()));
        assertTrue(server.store().where("videoAttentions", "attentionUserId", 2).isEmpty());
    }

    @Test
    public void aChannelListThatIsNotJsonIsReportedAsADataError() throws Exception {
        logIn();
        // answerRaw returns a count of the requests it served. Waiting for exactly one request
        // together with the data-error toast ties the toast to that single failed answer, and the
        // channel list stays empty.
        AtomicInteger asked = answerRaw("/mall-api/channel/list", "<html><body>502 Bad Gateway</body></html>");
        SendTypeActivity types = Robolectric.buildActivity(SendTypeActivity.class).setup().get();
        waitFor(() -> asked.get() == 1 && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
        assertEquals(0, ((RecyclerView) types.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void followTappedBeforeTheAuthorLoadedCancelsAndStaysUnfollowed() throws Exception {
        logIn();
        answer("/shortvideo/getVideoUserMsg", null); // the author's info does not come
        VideoBean author = new VideoBean();
        author.userId = "2";
        Intent page = new Intent(app, UserVideoActivity.class).putExtra("VideoBean", author);
        UserVideoActivity user = Robolectric.buildActivity(UserVideoActivity.class, page).setup().get();
        TextView follow = user.findViewById(R.id.tv_isFollow);
        // The author info never arrives, so the follow label is still empty when tapped. The tap
        // must leave the label reading +关注 and store no attention row.
        waitFor(() -> "服务器无响应，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        tap(follow);
        waitFor(() -> follow.getText().length() > 0);
        assertEquals("+关注", follow.getText().toString());
        assertTrue(server.store().where("videoAttentions", "attentionUserId", 2).isEmpty());
    }
}
