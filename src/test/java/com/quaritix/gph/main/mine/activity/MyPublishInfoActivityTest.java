/*
 * Exercises the screen listing the logged-in user's own posts and the post detail screen against
 * the stub server. It covers listing, deleting, opening a detail, replying, reporting, liking and
 * calling the poster, plus recovering from refused or failed requests. myPosts waits until the
 * single own post, informationId 2, is laid out as one row. Most tests then open that row's
 * more-button sheet, which tapSheetItem drives. Results are checked on screen and directly in the
 * store tables informations, informationReplies and informationReports. Tests that open
 * informationId 1 act on a post that is not the user's.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every row of the list to be laid out
public class MyPublishInfoActivityTest extends AppTest {

    /**
     * Requires an attached adapter and exactly one laid-out row, because every caller then reads
     * getChildAt(0), which is null until the asynchronous load has finished.
     */
    private MyPublishInfoActivity myPosts() {
        logIn();
        MyPublishInfoActivity activity = Robolectric.buildActivity(MyPublishInfoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_mypub);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        return activity;
    }

    /** Taps the item of that text on the action sheet showing now. */
    private static void tapSheetItem(String text) {
        // The sheet appears after the tap, so the latest dialog is waited for, and the isShowing
        // check keeps an older dismissed dialog from being used.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(withText(sheet.getWindow().getDecorView(), text));
    }

    @Test
    public void myPostsListOnlyMine() {
        MyPublishInfoActivity activity = myPosts();
        RecyclerView list = activity.findViewById(R.id.recycle_view_mypub);
        // The single row carries the logged-in user's name and a comment count of 1, matching the
        // one reply stored for post 2.
        assertEquals("测试用户", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pub_name)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comments_no)).getText().toString());
    }

    @Test
    public void deletingMyPostRemovesIt() {
        MyPublishInfoActivity activity = myPosts();
        RecyclerView list = activity.findViewById(R.id.recycle_view_mypub);
        tap(list.getChildAt(0).findViewById(R.id.iv_more));
        tapSheetItem("删除");
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().where("informations", "informationId", 2).isEmpty());
        // Deleting the post must also remove its replies from the store, not only the post row.
        assertTrue(server.store().where("informationReplies", "informationId", 2).isEmpty());
    }

    @Test
    public void aPostOpensItsDetailWhichShowsRepliesAndSendsANewOne() {
        MyPublishInfoActivity posts = myPosts();
        RecyclerView rows = posts.findViewById(R.id.recycle_view_mypub);
        // rl_detail is the row body; the started intent must carry the post id 2 as an int extra,
        // read with -1 as the default so a missing extra fails the check.
        tap(rows.getChildAt(0).findViewById(R.id.rl_detail));
        Intent intent = shadowOf(posts).getNextStartedActivity();
        assertEquals(MyPublishInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("informationId", -1));

        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_detail);
        // the post, the reply title and the one reply
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // Row 0 is the post, row 1 the reply title with the count, row 2 the single reply.
        assertEquals("全部评论(1)", ((TextView) list.getChildAt(1).findViewById(R.id.tv_reply_no)).getText().toString());
        assertEquals("请问工作地点在哪里？", ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_reply)).setText("深圳南山");
        tap(activity.findViewById(R.id.tv_send));
        // The store write is awaited first, then the adapter growing from 3 to 4 items, so the
        // server side and the list refresh are checked separately.
        waitFor(() -> server.store().where("informationReplies", "informationId", 2).size() == 2);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        // The new reply is looked up by its content and must be stored under userId 1.
        assertEquals(1, server.store().where("informationReplies", "content", "深圳南山").get(0).get("userId").getAsInt());
    }

    @Test
    public void reportingSomeoneElsesPostIsRecorded() {
        logIn();
        Intent intent = new Intent(app, MyPublishInfoDetailActivity.class).putExtra("informationId", 1);
        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_detail);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        tap(activity.findViewById(R.id.iv_more_detail));
        tapSheetItem("举报");
        // Post 1 belongs to someone else; exactly one report record for it is expected.
        waitFor(() -> server.store().where("informationReports", "informationId", 1).size() == 1);
        // browsing the detail counted a look
        assertEquals(13, server.store().find("informations", "informationId", 1).get("browseNum").getAsInt());
    }

    @Test
    public void deletingTheOnlyPostLeavesNoRowToTap() {
        MyPublishInfoActivity activity = myPosts();
        RecyclerView list = activity.findViewById(R.id.recycle_view_mypub);
        tap(list.getChildAt(0).findViewById(R.id.iv_more));
        tapSheetItem("删除");
        // The empty view turns visible first; idling the main looper then lets the RecyclerView
        // finish laying out the removal, so the child count is read after the row is gone.
        waitFor(() -> activity.findViewById(R.id.tv_my_publish_info_empty).getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    /** The system prompt for the call permission is answered "allow": the call is placed. */
    private static void placesTheCallOnceGranted(android.app.Activity activity) {
        // The screen asked for CALL_PHONE because the test denied it; the grant is fed back with
        // the same request code and permissions, as the system would answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the tel: scheme is checked, not the number dialled.
        assertTrue(call.getData().toString().startsWith("tel:"));
    }

    @Test
    public void grantingTheCallPermissionPlacesTheCall() {
        // Denying the permission first makes the screen request it instead of calling at once, so
        // a permission request exists for the helper to answer.
        shadowOf(app).denyPermissions(android.Manifest.permission.CALL_PHONE);
        MyPublishInfoActivity activity = myPosts();
        RecyclerView list = activity.findViewById(R.id.recycle_view_mypub);
        tap(list.getChildAt(0).findViewById(R.id.iv_more));
        tapSheetItem("拨打电话");
        placesTheCallOnceGranted(activity);
    }

    @Test
    public void aRefusedLikeLeavesTheCountAndShowsTheMessage() throws Exception {
        logIn();
        // With the like endpoint refused, the awaited toast is 系统繁忙 and the like count must equal
        // the text read before the tap.
        refuse("/informationuserlike/save");
        Intent intent = new Intent(app, MyPublishInfoDetailActivity.class).putExtra("informationId", 1);
        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_detail);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        TextView likes = list.getChildAt(0).findViewById(R.id.tv_zan_no);
        String before = likes.getText().toString();
        tap(list.getChildAt(0).findViewById(R.id.iv_zan));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Idling runs any pending rebind, and the row's count view is looked up again because a
        // rebind can replace the view held earlier.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, ((TextView) list.getChildAt(0).findViewById(R.id.tv_zan_no)).getText().toString());
    }

    @Test
    public void afterAFailedLoadMoreAndSendDoNothing() throws Exception {
        logIn();
        answer("/information/getInformationDetail", null); // no such endpoint: the request fails with 404
        Intent intent = new Intent(app, MyPublishInfoDetailActivity.class).putExtra("informationId", 1);
        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        // Any toast marks that the failed load has been handled; the more button and send are then
        // tapped on a screen with no post loaded.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        tap(activity.findViewById(R.id.iv_more_detail));
        ((EditText) activity.findViewById(R.id.et_reply)).setText("深圳南山");
        tap(activity.findViewById(R.id.tv_send));
        // Nothing with that content may reach the replies table.
        assertTrue(server.store().where("informationReplies", "content", "深圳南山").isEmpty());
    }

    @Test
    public void grantingTheCallPermissionOnAPostPlacesTheCall() {
        logIn();
        shadowOf(app).denyPermissions(android.Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(app, MyPublishInfoDetailActivity.class).putExtra("informationId", 1);
        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_detail);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        tap(activity.findViewById(R.id.iv_more_detail));
        tapSheetItem("拨打电话");
        placesTheCallOnceGranted(activity);
    }

    /** The reload on coming back is refused: the post still shown can be acted on. */
    @Test
    public void aRefusedReloadLeavesTheShownPostUsable() throws Exception {
        logIn();
        // The controller is kept so the activity can be paused and resumed later, which triggers
        // the reload; the refusal is set up only after the first load has succeeded.
        ActivityController<MyPublishInfoActivity> screen = Robolectric.buildActivity(MyPublishInfoActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycle_view_mypub);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        refuse("/information/myPublishInformation");
        screen.pause().resume();
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The row from the first load is still acted on after the refused reload, and deleting it
        // must still reach the store.
        tap(list.getChildAt(0).findViewById(R.id.iv_more));
        tapSheetItem("删除");
        waitFor(() -> server.store().where("informations", "informationId", 2).isEmpty());
    }

    /** After answering a reply, the next comment goes to the post again, as the hint says. */
    @Test
    public void aCommentAfterAnsweringAReplyGoesToThePost() {
        logIn();
        Intent intent = new Intent(app, MyPublishInfoDetailActivity.class).putExtra("informationId", 2);
        MyPublishInfoDetailActivity activity = Robolectric.buildActivity(MyPublishInfoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_detail);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // iv_reply on row 2 targets the existing reply, so the first send answers that reply.
        tap(list.getChildAt(2).findViewById(R.id.iv_reply));
        ((EditText) activity.findViewById(R.id.et_reply)).setText("深圳南山");
        tap(activity.findViewById(R.id.tv_send));
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        ((EditText) activity.findViewById(R.id.et_reply)).setText("谢谢关注");
        tap(activity.findViewById(R.id.tv_send));
        waitFor(() -> !server.store().where("informationReplies", "content", "谢谢关注").isEmpty());
        // pid 0 on the second comment shows it went to the post, not to the reply answered before.
        assertEquals(0, server.store().where("informationReplies", "content", "谢谢关注").get(0).get("pid").getAsInt());
    }
}
