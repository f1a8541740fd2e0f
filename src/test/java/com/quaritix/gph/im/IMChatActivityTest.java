/*
 * Robolectric tests of IMChatActivity opened with a shop's martId. They cover the shop name in the
 * title and sending one message, an HTML error page for the account request, an answer whose data
 * is null, and an intent without a peer. The widgets inside the chat kit's ChatLayout are reached
 * with find() by their type, starting from its title bar or input layout.
 */
package com.quaritix.gph.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

/** Chatting with a shop (product detail / store "contact" button puts the shop's martId). */
public class IMChatActivityTest extends AppTest {

    /**
     * A depth-first search that returns the root itself if it matches, otherwise the first match
     * among the children in order, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void chatWithAShopOpensAndSendsAMessage() {
        logIn();
        Intent intent = new Intent(app, IMChatActivity.class).putExtra("martId", "1");
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        ChatLayout layout = chat.findViewById(R.id.cl_im_chat);
        // The title gets the shop's name only after the shop has loaded, so the test polls for it.
        waitFor(() -> {
            TextView title = find(layout.getTitleBar(), TextView.class);
            return title != null && "优选数码旗舰店".contentEquals(title.getText());
        });

        find(layout.getInputLayout(), EditText.class).setText("请问有现货吗");
        tap(find(layout.getInputLayout(), Button.class));
        // After one send the message adapter holds exactly one item.
        assertEquals(1, layout.getMessageLayout().getAdapter().getCount());
        assertTrue(layout.getMessageLayout().getAdapter().getItem(0).toString() != null);
    }

    @Test
    public void anErrorPageForTheIMAccountIsReported() throws Exception {
        logIn();
        // The account request gets an HTML page, and the screen reports it with a toast starting
        // 数据错误：.
        answerRaw("/mall-api/tencentIM/contactCustomerServiceByUser", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        Robolectric.buildActivity(IMChatActivity.class, new Intent(app, IMChatActivity.class).putExtra("martId", "1")).setup();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
    }

    @Test
    public void anIMAccountAnsweredWithoutItsUserIsAskedForOnce() throws Exception {
        logIn();
        AtomicInteger asked = answerRaw("/mall-api/tencentIM/contactCustomerServiceByUser", "{\"code\": 0, \"msg\": \"操作成功\", \"data\": null}");
        Robolectric.buildActivity(IMChatActivity.class, new Intent(app, IMChatActivity.class).putExtra("martId", "1")).setup();
        waitFor(() -> asked.get() >= 1);
        // After the first request the test lets a second of wall-clock time pass, then expects the
        // count still at one, so null data starts no repeat request.
        long second = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > second); // time for the answer, and for any request it would start
        assertEquals(1, asked.get());
    }

    @Test
    public void withoutAPeerTheChatCloses() {
        logIn();
        // Without a martId the activity finishes during setup.
        IMChatActivity none = Robolectric.buildActivity(IMChatActivity.class, new Intent(app, IMChatActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }
}
