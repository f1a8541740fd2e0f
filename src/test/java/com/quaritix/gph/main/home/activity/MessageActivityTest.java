/*
 * Drives the message centre against the test server inherited from AppTest. The list of message
 * types is reached as a signed-in user reaches it, by tapping the Home tab's message icon in
 * MainActivity, and the intent that tap starts is then built into a real MessageActivity. Because
 * loading is asynchronous, every assertion on rows or on the unread total waits first. The detail
 * tests open MessageShowActivity directly with a messageTypeId. They check its per-type count,
 * deletion through the long-press popup, and the zero count left once the session is gone from the
 * server store.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The messages centre: one row per message type with its unread count, and the messages of a type. */
@Config(qualifiers = "w360dp-h2000dp")
public class MessageActivityTest extends AppTest {

    /** The Home tab's message icon, as a signed-in user taps it: the intent it starts. */
    private Intent tapHomeMessageIcon() {
        logIn();
        // MainActivity is built with "NoCheck" set to true. The Home fragment is then looked up by
        // its tag "main_tab_home", and requireView throws if that fragment has no view yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("main_tab_home").requireView();
        tap(home.findViewById(R.id.iv_home_msg));
        // Idling the main looper runs the work the tap posted, so the start request is already
        // recorded when getNextStartedActivity reads it. Without this, the call can return null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Both the list and the detail screen use the same tv_message_show view as their title, so one
     * helper serves both tests.
     */
    private static TextView title(android.app.Activity a) {
        return a.findViewById(R.id.tv_message_show);
    }

    @Test
    public void theHomeMessageIconOpensTheListOfMessageTypesWithTheirUnreadCounts() {
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, tapHomeMessageIcon()).setup().get();
        View root = list.findViewById(R.id.ry_message);
        // Rows arrive asynchronously, so waiting for the "优惠活动" row ensures the server's types are
        // bound before the title is read.
        waitFor(() -> withText(root, "优惠活动") != null);
        // 消息(2) counts unread messages across all types. The promotion's single unread message is
        // part of it, as the drop to 消息(1) in the next test shows.
        assertEquals("消息(2)", title(list).getText().toString());
        assertNotNull(withText(root, "系统消息"));
        // each type shows its newest message and, when it has unread ones, their number
        assertNotNull(withText(root, "您的订单已发货"));
        // withText returns the TextView, so its parent is the row holding that type's count badge.
        // The badge reads "1" for the promotion and is GONE for system messages, which have
        // nothing unread.
        View promotion = (View) withText(root, "优惠活动").getParent();
        assertEquals("1", ((TextView) promotion.findViewById(R.id.tv_message_num)).getText().toString());
        View system = (View) withText(root, "系统消息").getParent();
        assertEquals(View.GONE, system.findViewById(R.id.tv_message_num).getVisibility());
    }

    @Test
    public void aTypeOpensItsMessagesWhichAreThenRead() {
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, tapHomeMessageIcon()).setup();
        MessageActivity list = controller.get();
        View root = list.findViewById(R.id.ry_message);
        waitFor(() -> withText(root, "优惠活动") != null);
        tap(((View) withText(root, "优惠活动").getParent()).findViewById(R.id.rl_message));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageShowActivity.class.getName(), open.getComponent().getClassName());
        // 3 is the promotion type's id in the seeded data. The default 0 makes a missing extra
        // fail the assertion.
        assertEquals(3, open.getIntExtra("messageTypeId", 0));

        MessageShowActivity detail = Robolectric.buildActivity(MessageShowActivity.class, open).setup().get();
        View messages = detail.findViewById(R.id.ry_message_show);
        waitFor(() -> withText(messages, "新人优惠券已到账") != null);
        assertEquals("优惠促销(1)", title(detail).getText().toString());
        assertNotNull(withText(messages, "满100减10"));

        // back on the list (it reloads when it comes to the front) the promotion is no longer unread
        controller.pause().resume();
        waitFor(() -> "消息(1)".equals(title(list).getText().toString()));
    }

    @Test
    public void aLapsedLoginShowsAnEmptyListOfMessages() {
        logIn();
        // Deleting the seeded session from the server's store leaves the app sending a token the
        // server no longer knows. The title then settles on 0 instead of the one message type 1
        // holds.
        server.store().object("sessions").remove("seed-token-1");
        MessageShowActivity detail = Robolectric.buildActivity(MessageShowActivity.class,
                new Intent(app, MessageShowActivity.class).putExtra("messageTypeId", 1)).setup().get();
        waitFor(() -> "系统消息(0)".equals(title(detail).getText().toString()));
    }

    @Test
    public void aLongPressDeletesTheMessage() {
        logIn();
        MessageShowActivity detail = Robolectric.buildActivity(MessageShowActivity.class,
                new Intent(app, MessageShowActivity.class).putExtra("messageTypeId", 1)).setup().get();
        View messages = detail.findViewById(R.id.ry_message_show);
        waitFor(() -> withText(messages, "欢迎使用") != null);
        // Type 1 holds one seeded message, 欢迎使用, so the count starts at 1 and the delete should
        // bring it to 0.
        assertEquals("系统消息(1)", title(detail).getText().toString());

        ((View) withText(messages, "欢迎使用").getParent()).performLongClick();
        // The shadow application records the latest PopupWindow shown, which here is the one
        // opened by the long press on the row (the text's parent).
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertFalse(menu.getContentView().findViewById(R.id.tv_delete_chat).isShown()); // one 删除 entry: the one that deletes
        tap(menu.getContentView().findViewById(R.id.tv_folder_rename));
        // The title is polled first because the delete is a server round trip. Once it reads 0,
        // the popup, store and list checks can run without waiting.
        waitFor(() -> "系统消息(0)".equals(title(detail).getText().toString()));
        assertFalse(menu.isShowing());
        assertTrue(server.store().where("messages", "messageId", 1).isEmpty());
        assertEquals(null, withText(messages, "欢迎使用"));
    }
}
