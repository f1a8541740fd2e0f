/*
 * Exercises the short-video feeds and the player opened from them against the stub server:
 * listing, follow, like, the author page, report, share, comments, guest limits and paging after a
 * failed load. Tests reach a feed through child(), then open the player by tapping a feed row in
 * openPlayerController. They then act on the player page at the same adapter position. Results are
 * checked both on screen and in server.store(), so each action is shown to have reached the server
 * and come back.
 */
package com.quaritix.gph.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.video.fragment.VideoPlayListChildFragment;
import com.quaritix.gph.video.fragment.VideoPlayListFragment;
import com.quaritix.gph.video.fragment.UserVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Handler;
import stubserver.Json;

import java.util.concurrent.CountDownLatch;

/** The short-video feeds (opened from Home's video card), the player, follow and like. */
public class VideoPlayListActivityTest extends AppTest {

    /**
     * Searches two fragment-manager levels. Only VideoPlayListFragment parents whose
     * VIDEOPLAYLIST_TYPE is VIDEO_TYPEPARENT_LEFT are looked into, and the child whose
     * VIDEOPLAYLIST_TYPE_CHILD equals type is returned. The tests use 2 for the recommended feed
     * and 1 for the followed feed. A missing child fails with a clear AssertionError.
     */
    private static VideoPlayListChildFragment child(VideoPlayListActivity activity, int type) {
        for (Fragment parent : activity.getSupportFragmentManager().getFragments()) {
            if (!(parent instanceof VideoPlayListFragment)) continue;
            if (!"VIDEO_TYPEPARENT_LEFT".equals(parent.getArguments().getString("VIDEOPLAYLIST_TYPE"))) continue;
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (f.getArguments().getInt("VIDEOPLAYLIST_TYPE_CHILD") == type) return (VideoPlayListChildFragment) f;
            }
        }
        throw new AssertionError("no child of type " + type);
    }

    private static View page(VideoPlayActivity player, int position) {
        RecyclerView rv = player.findViewById(R.id.rv_video_scroll);
        // Throws if the holder at position is not laid out, so callers use it only after
        // openPlayerController has waited for that page.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the player by tapping the feed's item at position, once that video's page is laid out. */
    private VideoPlayActivity openPlayer(VideoPlayListActivity list, VideoPlayListChildFragment feed, int position) {
        return openPlayerController(list, feed, position).get();
    }

    /**
     * Waits until the feed row is bound before tapping it, and checks that the tap started
     * VideoPlayActivity. It then builds the player from that exact intent, so the player gets the
     * feed's extras. Finally it waits until the player's own list has laid out the page at the
     * same position. Returning the controller lets a test drive the player's lifecycle afterwards.
     */
    private ActivityController<VideoPlayActivity> openPlayerController(VideoPlayListActivity list, VideoPlayListChildFragment feed, int position) {
        RecyclerView items = feed.getView().findViewById(R.id.rv_video_fragment);
        waitFor(() -> items.findViewHolderForAdapterPosition(position) != null);
        tap(items.findViewHolderForAdapterPosition(position).itemView);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
        RecyclerView pages = player.get().findViewById(R.id.rv_video_scroll);
        waitFor(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return player;
    }

    /** Taps the comment button of the video page at position, types text and sends it from the keyboard; returns the input dialog. */
    private DialogFragment sendComment(VideoPlayActivity player, int position, String text) {
        tap(page(player, position).findViewById(R.id.ll_video_comment));
        // The input dialog is shown through a fragment transaction that runs on the main looper.
        // Idling it lets findFragmentByTag find the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("VideoInputDialogFragment");
        EditText input = dialog.getDialog().findViewById(R.id.input);
        input.setText(text);
        // Stands for the keyboard's send key, so the dialog's editor-action listener does the
        // sending.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return dialog;
    }

    /**
     * Shared setup for the comment tests: logged in, recommended feed loaded with its three seeded
     * videos, and player opened on position 1.
     */
    private VideoPlayActivity openSecondVideo() {
        logIn();
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        return openPlayer(activity, recommended, 1);
    }

    @Test
    public void feedShowsServerVideosAndFollowFillsFollowedFeed() {
        // The seed user follows nobody yet, so the followed feed shows its empty view and has no
        // items.
        logIn();
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        VideoPlayListChildFragment followed = child(activity, 1);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        assertEquals("春季穿搭分享", recommended.videoPlayAdapter.getData().get(0).title);
        assertEquals("蓝牙耳机横评", recommended.videoPlayAdapter.getData().get(1).title);
        waitFor(() -> followed.getView().findViewById(R.id.tv_emptry).getVisibility() == View.VISIBLE);
        assertEquals(0, followed.videoPlayAdapter.getData().size());

        // Video 2 is by user 2, whom the seed user does not follow yet
        VideoPlayActivity player = openPlayer(activity, recommended, 1);
        View follow = page(player, 1).findViewById(R.id.tv_video_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        tap(follow);

        // A follow must store exactly one videoAttentions row from user 1 to user 2. The followed
        // feed then refills with two videos, the first by user 2, and the follow button on that
        // page is hidden.
        waitFor(() -> server.store().where("videoAttentions", a -> Json.num(a, "userId") == 1
                && Json.num(a, "attentionUserId") == 2).size() == 1);
        waitFor(() -> followed.videoPlayAdapter.getData().size() == 2);
        assertEquals("2", followed.videoPlayAdapter.getData().get(0).userId);
        waitFor(() -> page(player, 1).findViewById(R.id.tv_video_follow).getVisibility() == View.GONE);
    }

    @Test
    public void likeChangesTheCountAndAgainTakesItBack() {
        logIn();
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        VideoPlayActivity player = openPlayer(activity, recommended, 1);
        assertEquals("0", ((TextView) page(player, 1).findViewById(R.id.tv_video_like_num)).getText().toString());

        // A like moves the page count from 0 to 1 and stores one videoLikes row for video 2. It is
        // also copied back into the feed's VideoBean (likeNum "1", likeStatus 1), so the feed and
        // the player agree. The second tap removes the row and brings the count back to 0.
        tap(page(player, 1).findViewById(R.id.ll_video_like));
        waitFor(() -> ((TextView) page(player, 1).findViewById(R.id.tv_video_like_num)).getText().toString().equals("1"));
        assertEquals(1, server.store().where("videoLikes", "shortVideoId", 2).size());
        waitFor(() -> "1".equals(recommended.videoPlayAdapter.getData().get(1).likeNum));
        assertEquals(1, recommended.videoPlayAdapter.getData().get(1).likeStatus);

        tap(page(player, 1).findViewById(R.id.ll_video_like));
        waitFor(() -> ((TextView) page(player, 1).findViewById(R.id.tv_video_like_num)).getText().toString().equals("0"));
        assertTrue(server.store().where("videoLikes", "shortVideoId", 2).isEmpty());
    }

    @Test
    public void uploadNeedsLoginAndGuestsGetNoFollowedFeed() {
        // Without logIn, the recommended feed still loads, but the followed feed stays empty and
        // the upload button starts no activity.
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        assertEquals(0, child(activity, 1).videoPlayAdapter.getData().size());
        tap(activity.findViewById(R.id.floatingActionButton));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theAuthorsHeadOpensHisPageWithHisVideos() {
        logIn();
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        VideoPlayActivity player = openPlayer(activity, recommended, 1);
        // Tapping the author's head must open UserVideoActivity for that author. It shows the
        // not-yet-followed label and lists two published videos.
        tap(page(player, 1).findViewById(R.id.iv_video_head));
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(UserVideoActivity.class.getName(), started.getComponent().getClassName());

        UserVideoActivity user = Robolectric.buildActivity(UserVideoActivity.class, started).setup().get();
        TextView follow = user.findViewById(R.id.tv_isFollow);
        waitFor(() -> "+关注".contentEquals(follow.getText()));
        UserVideoFragment published = null;
        for (Fragment f : user.getSupportFragmentManager().getFragments()) {
            // The published list is the UserVideoFragment whose VIDEOPLAYLIST_TYPE is 4. If none
            // matches, published stays null and the next line fails.
            if (f instanceof UserVideoFragment && f.getArguments().getInt("VIDEOPLAYLIST_TYPE") == 4) published = (UserVideoFragment) f;
        }
        RecyclerView videos = published.getView().findViewById(R.id.rv_video_fragment);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2);
        assertEquals("蓝牙耳机横评", ((com.quaritix.gph.video.adapter.UserVideoAdapter) videos.getAdapter()).getData().get(0).title);
    }

    @Test
    public void reportWithAReasonIsStoredAndCloses() {
        logIn();
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        VideoPlayActivity player = openPlayer(activity, recommended, 1);
        // The reason list and its confirm button are found through the window's decor view and
        // waited for, because they appear only after the tap.
        tap(player.findViewById(R.id.iv_delete));
        View decor = player.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.dialog_recycleView) != null);
        tap(rowWith(decor.findViewById(R.id.dialog_recycleView), "虚假广告"));
        tap(decor.findViewById(R.id.tv_init));

        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored report must carry video 2, user 1 and the chosen reason, and the reason list
        // must be gone afterwards.
        assertEquals(1, server.store().where("videoReports", r -> Json.num(r, "shortVideoId") == 2
                && Json.num(r, "userId") == 1 && Json.str(r, "reportReason").equals("虚假广告")).size());
        assertEquals(null, decor.findViewById(R.id.dialog_recycleView));
    }

    @Test
    public void shareByQqIsRecordedAndRaisesTheCount() {
        logIn();
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        VideoPlayActivity player = openPlayer(activity, recommended, 1);
        assertEquals("1", ((TextView) page(player, 1).findViewById(R.id.tv_video_share_num)).getText().toString());
        // Picking the ll_qq entry must close the share panel at once, before any wait. The share
        // count then goes from 1 to 2 both on the page and in the stored row, whose forwardNum is
        // kept as a string.
        tap(page(player, 1).findViewById(R.id.ll_video_share));
        View decor = player.getWindow().getDecorView();
        tap(decor.findViewById(R.id.ll_qq));

        assertEquals(null, decor.findViewById(R.id.ll_qq));
        waitFor(() -> ((TextView) page(player, 1).findViewById(R.id.tv_video_share_num)).getText().toString().equals("2"));
        assertEquals("2", Json.str(server.store().find("shortVideos", "shortVideoId", "2"), "forwardNum"));
    }

    @Test
    public void aCommentTheServerRefusesKeepsItsTextAndTheDialog() throws Exception {
        VideoPlayActivity player = openSecondVideo();
        // When the server refuses the comment, the toast must appear while the typed text and the
        // open dialog stay, so the comment can be sent again.
        refuse("/shortvideouserreply/saveVideoComment");
        DialogFragment dialog = sendComment(player, 1, "好看");
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好看", ((EditText) dialog.getDialog().findViewById(R.id.input)).getText().toString());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void aCommentWhoseRequestFailsKeepsItsTextAndTheDialog() throws Exception {
        VideoPlayActivity player = openSecondVideo();
        // The same must hold when no answer arrives and the no-response toast is shown instead.
        answer("/shortvideouserreply/saveVideoComment", null); // the answer does not come
        DialogFragment dialog = sendComment(player, 1, "好看");
        waitFor(() -> "服务器无响应，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好看", ((EditText) dialog.getDialog().findViewById(R.id.input)).getText().toString());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void aCommentPostedWhileTheAppIsInTheBackgroundClosesItsDialog() throws Exception {
        logIn();
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 3);
        ActivityController<VideoPlayActivity> player = openPlayerController(activity, recommended, 1);
        CountDownLatch backgrounded = new CountDownLatch(1);
        // hold keeps the comment request waiting on the latch until the player has been paused,
        // stopped and has saved its state. Only then is the answer let through, and finishRequests
        // lets it complete. The comment must be stored, and the input dialog removed, even though
        // the activity is past onSaveInstanceState. From that point a plain
        // FragmentTransaction.commit throws IllegalStateException.
        hold("/shortvideouserreply/saveVideoComment", backgrounded);
        sendComment(player.get(), 1, "好看");
        player.pause().stop().saveInstanceState(new Bundle());
        backgrounded.countDown();
        finishRequests();
        assertTrue(server.store().list("videoComments").stream().anyMatch(c -> "好看".equals(Json.str(c, "content"))));
        assertEquals(null, player.get().getSupportFragmentManager().findFragmentByTag("VideoInputDialogFragment"));
    }

    @Test
    public void aLoadMoreThatFailsLoadsTheSamePageOnTheNextPull() throws Exception {
        // Ten inserted videos plus the three seeded ones make 13, so the first page holds 10 and a
        // pull-up asks for more.
        for (int i = 0; i < 10; i++) {
            server.store().insert("shortVideos", "shortVideoId", Json.obj("userId", 2, "userName", "数码小王", "title", "开箱 " + i,
                    "coverImg", "", "videoUrl", "", "isDel", 0, "commentNum", 0, "forwardNum", "0"));
        }
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoPlayListChildFragment recommended = child(activity, 2);
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 10);
        RecyclerView list = recommended.getView().findViewById(R.id.rv_video_fragment);

        // Keeps the endpoint's normal handler before answer(..., null) replaces it, so that
        // server.route can restore it after the no-response toast.
        Handler served = served("/shortvideo/getRecommendVideo");
        answer("/shortvideo/getRecommendVideo", null); // the next page does not come
        pullUp(list);
        waitFor(() -> "服务器无响应，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        server.route("/shortvideo/getRecommendVideo", served);
        pullUp(list);
        // The retry must add the remaining 3 rows (10 + 3 = 13), with the first seeded video at
        // index 10. This shows the failed pull did not move on to a later page.
        waitFor(() -> recommended.videoPlayAdapter.getData().size() == 13);
        assertEquals("春季穿搭分享", recommended.videoPlayAdapter.getData().get(10).title);
    }
}
