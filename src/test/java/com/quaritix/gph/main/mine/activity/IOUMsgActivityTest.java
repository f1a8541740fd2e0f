/*
 * Follows the IOU messages path: the account screen's toolbar right button starts IOUMsgActivity,
 * whose list shows the seeded messages newest first, and tapping a row starts IOUMsgDetailActivity
 * with that message's id. The detail content is awaited because it arrives from the stub server,
 * after which the stored message's status is checked to be 1.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Json;

/** The IOU messages, opened from the account screen's "消息"; reading one marks it read. */
public class IOUMsgActivityTest extends AppTest {

    /**
     * Advances the main looper 20 ms so a layout frame runs before the children are counted.
     */
    private static int laidOut(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return rv.getChildCount();
    }

    @Test
    public void messagesListNewestFirstAndOpenAsRead() {
        logIn();
        IOUDetailActivity account = Robolectric.buildActivity(IOUDetailActivity.class).setup().get();
        tap(account.findViewById(R.id.tv_tool_bar_right));
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent open = shadowOf(account).getNextStartedActivity();
        assertEquals(IOUMsgActivity.class.getName(), open.getComponent().getClassName());

        // visible() attaches the window so the rows get laid out.
        IOUMsgActivity list = Robolectric.buildActivity(IOUMsgActivity.class, open).setup().visible().get();
        RecyclerView rv = list.findViewById(R.id.rv_iou_msg);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        waitFor(() -> laidOut(rv) == 2);
        // Row 0 holds the newest message.
        assertEquals("5月账单已出", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_iou_msg_content)).getText().toString());
        tap(rv.getChildAt(0));
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // The message id travels as the String extra "2", not as a number.
        assertEquals("2", detailIntent.getStringExtra("billMessageId"));

        IOUMsgDetailActivity detail = Robolectric.buildActivity(IOUMsgDetailActivity.class, detailIntent).setup().get();
        TextView content = detail.findViewById(R.id.tv_iou_msg_detail_content);
        waitFor(() -> content.getText().length() > 0);
        assertEquals("您5月的白条账单已出，请于6月5日前还款", content.getText().toString());
        // Opening the detail changed the stored message's status to 1.
        assertEquals(1, Json.num(server.store().find("whiteBarMessages", "billMessageId", 2), "status"));
    }
}
