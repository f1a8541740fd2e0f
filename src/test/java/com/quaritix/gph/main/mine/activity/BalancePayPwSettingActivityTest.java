/*
 * Checks the pay-password keypad screen: six digits typed twice, where a match saves the password
 * on the server and closes the screen, and a mismatch shows a toast and resets to the first
 * prompt. open clears the seed user's password before the screen is built, and type taps keypad
 * buttons by their digit text.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The pay password, typed twice on the keypad (opened from Settings, or after the code check when changing it). */
@Config(qualifiers = "w360dp-h2000dp")
public class BalancePayPwSettingActivityTest extends AppTest {

    private BalancePayPwSettingActivity open() {
        logIn();
        // With an empty password the screen starts at the first-entry prompt.
        server.store().find("balances", "userId", 1).addProperty("balancePassword", "");
        return Robolectric.buildActivity(BalancePayPwSettingActivity.class).setup().get();
    }

    private static void type(BalancePayPwSettingActivity activity, String digits) {
        View keys = activity.findViewById(R.id.rv_pay_pw_input);
        // Each digit is entered by tapping the keypad view that shows that digit.
        for (char c : digits.toCharArray()) tap(withText(keys, String.valueOf(c)));
    }

    private static String title(BalancePayPwSettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pay_pw_title)).getText().toString();
    }

    @Test
    public void thePasswordTypedTwiceIsSaved() {
        BalancePayPwSettingActivity activity = open();
        type(activity, "135790");
        // Six digits complete the first entry, and the title changes to the prompt to type it
        // again.
        assertEquals(activity.getString(R.string.str_pay_pw_again), title(activity));
        type(activity, "135790");
        waitFor(activity::isFinishing);
        // A matching second entry stores the digits as the balance password and finishes the
        // screen.
        assertEquals("135790", server.store().find("balances", "userId", 1).get("balancePassword").getAsString());
    }

    @Test
    public void aDifferentSecondEntryStartsOver() {
        BalancePayPwSettingActivity activity = open();
        type(activity, "135790");
        type(activity, "135791");
        // The second entry differs by its last digit, so the screen shows the mismatch toast.
        assertEquals(activity.getString(R.string.str_pay_pw_differ), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.str_pay_pw_input), title(activity));
        assertFalse(activity.isFinishing());
        // The screen returns to the first prompt, stays open and leaves the stored password empty.
        assertEquals("", server.store().find("balances", "userId", 1).get("balancePassword").getAsString());
    }
}
