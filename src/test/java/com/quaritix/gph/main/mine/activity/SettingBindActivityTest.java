/*
 * Checks both states of the withdraw-account page. With no account on the user row, it shows only
 * the bind row and hands the account type on to the bind screen. With an account set, it shows
 * unbind and modify rows, each leading to the SMS-check screen with a different modify type. The
 * bound state is set by editing the user record in the stub store before the page loads.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A withdraw account (Alipay or WeChat) as the Settings rows open it: bind it, or change or remove it behind an SMS code. */
public class SettingBindActivityTest extends AppTest {

    /**
     * The type extra decides which account the page looks up and how it labels the rows; logIn
     * comes first so that lookup carries a token.
     */
    private SettingBindActivity open(String type) {
        logIn();
        return Robolectric.buildActivity(SettingBindActivity.class,
                new Intent(app, SettingBindActivity.class).putExtra(SettingBindActivity.KEY_ACCOUNT_TYPE, type)).setup().get();
    }

    /**
     * Earlier starts are not cleared here, so this relies on each previous start having already
     * been popped with getNextStartedActivity.
     */
    private static Intent clicked(SettingBindActivity activity, int row) {
        tap(activity.findViewById(row));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anUnboundAccountOffersToBindIt() {
        SettingBindActivity activity = open(SettingBindActivity.TYPE_ALI);
        View bind = activity.findViewById(R.id.rl_setting_bind_bind);
        // Both rows are checked together, so the wait ends only once the page has settled on the
        // unbound state.
        waitFor(() -> bind.getVisibility() == View.VISIBLE && activity.findViewById(R.id.rl_setting_bind_unbind).getVisibility() == View.GONE);
        assertEquals("绑定支付宝", ((TextView) activity.findViewById(R.id.tv_setting_bind_bind)).getText().toString());
        Intent next = clicked(activity, R.id.rl_setting_bind_bind);
        assertEquals(BalanceBindActivity.class.getName(), next.getComponent().getClassName());
        // The bind screen gets the same display name the Settings row passed in, under the same
        // key.
        assertEquals("支付宝", next.getStringExtra(SettingBindActivity.KEY_ACCOUNT_TYPE));
    }

    @Test
    public void aBoundAccountIsRemovedOrChangedThroughTheCodeCheck() {
        // A non-empty openId on the user row is what makes the WeChat page show its bound state.
        server.store().find("users", "userId", 1).addProperty("openId", "wx-open-id-1");
        SettingBindActivity activity = open(SettingBindActivity.TYPE_WX);
        View unbind = activity.findViewById(R.id.rl_setting_bind_unbind);
        waitFor(() -> unbind.getVisibility() == View.VISIBLE && activity.findViewById(R.id.rl_setting_bind_bind).getVisibility() == View.GONE);
        assertEquals("解绑微信", ((TextView) activity.findViewById(R.id.tv_setting_bind_unbind)).getText().toString());

        tap(unbind);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming the dialog only opens the SMS check with TYPE_UNBIND; the account is removed
        // there, once the code is accepted.
        tap(ask.findViewById(com.quaritix.reslib.R.id.tv_reslib_hint_right));
        Intent remove = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingModifyBindActivity.class.getName(), remove.getComponent().getClassName());
        assertEquals(SettingModifyBindActivity.TYPE_UNBIND, remove.getStringExtra(SettingModifyBindActivity.KEY_MODIFY_TYPE));

        // The unbind intent was already popped, so clicked() sees only the start from the modify
        // row.
        Intent change = clicked(activity, R.id.rl_setting_bind_modify);
        assertEquals(SettingModifyBindActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(SettingModifyBindActivity.TYPE_MODIFY, change.getStringExtra(SettingModifyBindActivity.KEY_MODIFY_TYPE));
        assertEquals("微信", change.getStringExtra(SettingBindActivity.KEY_ACCOUNT_TYPE));
    }
}
