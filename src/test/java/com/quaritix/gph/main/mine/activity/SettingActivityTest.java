/*
 * Exercises the Settings screen against the stub server: the signed-in header, logging out,
 * cancelling the account, the withdraw-account and pay-password rows, and the About page it leads
 * to. Most tests call logIn before building the activity and then poll with waitFor, because the
 * screen fills its views from server replies that arrive after setup. Session state is read back
 * from the share_data preferences and from server.store(). The tests also edit the store to steer
 * what the screen loads.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppTest {

    /**
     * The app keeps its token in this preferences file, so the tests read the token here to see
     * whether the session ended.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    private SettingActivity open() {
        // logIn comes before the build so the screen's first requests carry a token.
        logIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_setting_user_name);
        // contentEquals is used because getText returns a CharSequence. open() returns only once
        // the user name from the server has been shown, so callers see a loaded screen.
        waitFor(() -> "测试用户".contentEquals(name.getText()));
        return activity;
    }

    @Test
    public void showsTheAccountAndLogsOut() {
        SettingActivity activity = open();
        assertEquals("手机号：138******00", ((TextView) activity.findViewById(R.id.tv_setting_user_account)).getText().toString());
        tap(activity.findViewById(R.id.tv_setting_logout));
        waitFor(activity::isFinishing);
        // Logging out leaves the token as an empty string rather than removing the key; a removed
        // key would make getString return the null default and fail this check.
        assertEquals("", prefs().getString("token", null));
    }

    @Test
    public void cancellingTheAccountEndsItsSessionOnTheServer() {
        SettingActivity activity = open();
        tap(activity.findViewById(R.id.rl_cancel_account));
        // Two dialogs come in a row: the first confirms the choice to cancel, the second submits
        // the cancellation request.
        tap(dialogButton("注销"));
        tap(dialogButton("申请注销"));
        waitFor(activity::isFinishing);
        assertEquals("", prefs().getString("token", null));
        // Cancelling must end the session on the server too: the seeded token no longer finds a
        // user, and the user row is flagged cancelled.
        assertNull(server.store().userByToken("seed-token-1"));
        assertEquals(1, server.store().find("users", "userId", 1).get("cancelled").getAsInt());
    }

    @Test
    public void withoutATokenThePersonalPartStaysHidden() {
        // There is no logIn here, so the screen starts without a token.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits on the logout row because the screen hides the personal rows only after it has
        // checked for a user; "not VISIBLE" accepts either GONE or INVISIBLE.
        waitFor(() -> activity.findViewById(R.id.tv_setting_logout).getVisibility() != android.view.View.VISIBLE);
        assertTrue(activity.findViewById(R.id.rl_setting_part_personal).getVisibility() != android.view.View.VISIBLE);
    }

    /** The button of that text on the latest dialog once it shows. */
    private static TextView dialogButton(String text) {
        // Polls until the newest dialog is showing and contains a view with that text, because a
        // dialog may open only after the previous tap's work has run.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        // Looks the button up again instead of keeping the value the wait saw, because the poll's
        // lambda cannot hand that value back.
        return withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps a row and returns the screen it starts. */
    private static Intent opened(SettingActivity activity, int row) {
        // Clears earlier recorded starts so the wait below cannot be met by an intent left over
        // from a previous tap.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity.findViewById(row));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theAccountRowsOpenTheBindingScreenOfTheirKind() {
        SettingActivity activity = open();
        Intent ali = opened(activity, R.id.rl_setting_ali);
        assertEquals(SettingBindActivity.class.getName(), ali.getComponent().getClassName());
        assertEquals("支付宝", ali.getStringExtra(SettingBindActivity.KEY_ACCOUNT_TYPE));
        Intent wx = opened(activity, R.id.rl_setting_wx);
        assertEquals("微信", wx.getStringExtra(SettingBindActivity.KEY_ACCOUNT_TYPE));
    }

    @Test
    public void thePayPasswordRowChangesASetPasswordAfterAConfirmationOrSetsANewOne() {
        // The controller is kept so the test can later pause and resume this same activity.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class);
        // logIn runs after buildActivity but before setup; the token only has to be present when
        // setup starts the screen's requests.
        logIn();
        SettingActivity activity = controller.setup().get();
        TextView title = activity.findViewById(R.id.tv_setting_pay_title);
        // The title switches to the "modify" wording once the server reports that a pay password
        // exists, so this wait also confirms the balance reply arrived.
        waitFor(() -> "修改支付密码".contentEquals(title.getText()));
        tap(activity.findViewById(R.id.rl_setting_pay));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // The right-hand button of the resource library's hint dialog confirms the change.
        tap(ask.findViewById(com.quaritix.reslib.R.id.tv_reslib_hint_right));
        // There is no wait here, so the confirm tap must start the modify screen before it
        // returns.
        Intent modify = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingModifyBindActivity.class.getName(), modify.getComponent().getClassName());
        assertTrue(modify.getBooleanExtra(SettingModifyBindActivity.KEY_MODIFY_PAY_PWD, false));

        // with no pay password the row sets one (the page asks again when it comes back to the front)
        server.store().find("balances", "userId", 1).addProperty("balancePassword", "");
        // pause() then resume() runs only the onPause and onResume callbacks, so the views held in
        // title stay the same ones the screen updates.
        controller.pause().resume();
        waitFor(() -> "设置支付密码".contentEquals(title.getText()));
        assertEquals(BalancePayPwSettingActivity.class.getName(),
                opened(activity, R.id.rl_setting_pay).getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheAgreement() {
        // opened() taps the row on a signed-in Settings screen and pops the intent it started.
        Intent about = opened(open(), R.id.rl_about_us);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The About page is built from the exact intent Settings started, so any extras Settings
        // adds reach it.
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("v3.6.6版本", ((TextView) page.findViewById(R.id.tv_banben)).getText().toString());
        tap(page.findViewById(R.id.rl_pact));
        // The agreement row leaves the app: it starts an ACTION_VIEW intent carrying the agreement
        // page's address as its data.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent agreement = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals("http://app.shop.example/agreement/PAct.html", agreement.getDataString());
    }
}
