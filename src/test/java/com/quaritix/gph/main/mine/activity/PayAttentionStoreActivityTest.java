/*
 * Tests the followed-shops list for the logged-in user. It checks that the stored shop appears
 * with its follower count, and that a tap on the card opens the shop's home page. It also checks
 * that a long press asks for confirmation before unfollowing. After the positive button, the test
 * waits for user 1's rows in attentions to leave the store and for the list to show its empty
 * text.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Followed shops, opened from the Mine tab's followed-shop counter (a plain intent). */
public class PayAttentionStoreActivityTest extends AppTest {

    @Test
    public void listsTheFollowedShopsOpensOneAndUnfollowsOne() {
        logIn();
        PayAttentionStoreActivity activity = Robolectric.buildActivity(PayAttentionStoreActivity.class,
                new Intent(app, PayAttentionStoreActivity.class)).setup().get();
        View list = activity.findViewById(R.id.recycleview_payatten);
        waitFor(() -> withText(list, "优选数码旗舰店") != null);
        assertNotNull(withText(list, "1人已关注"));

        // findViewById returns the first card in the list; with one followed shop it is the only
        // one.
        View card = activity.findViewById(R.id.rl_pay_atten);
        tap(card);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreHomePageActivity.class.getName(), store.getComponent().getClassName());
        // The shop id travels as a String extra, so shop 1 is compared as "1".
        assertEquals("1", store.getStringExtra("admartId"));

        // performLongClick runs the long-click listener directly, and the confirmation is then
        // read as the latest AlertDialog.
        card.performLongClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否取消关注店铺", shadowOf(ask).getMessage().toString());
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> server.store().where("attentions", "userId", 1).isEmpty());
        // the list is asked again and shows its empty state
        waitFor(() -> shows(list, app.getString(R.string.str_payatten_empty)));
        assertTrue(withText(list, "优选数码旗舰店") == null);
    }
}
