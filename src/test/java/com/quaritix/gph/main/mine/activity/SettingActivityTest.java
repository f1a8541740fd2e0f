package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTest {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    private SettingActivity open() {
        logIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_setting_user_name);
        waitFor(() -> "测试用户".contentEquals(name.getText()));
        return activity;
    }

    @Test
    public void showsTheAccountAndLogsOut() {
        SettingActivity activity = open();
        assertEquals("手机号：138******00", ((TextView) activity.findViewById(R.id.tv_setting_user_account)).getText().toString());
        activity.findViewById(R.id.tv_setting_logout).performClick();
        waitFor(activity::isFinishing);
        assertEquals("", prefs().getString("token", null));
    }

    @Test
    public void cancellingTheAccountEndsItsSessionOnTheServer() {
        SettingActivity activity = open();
        activity.requestCancelAccountAPI();
        waitFor(activity::isFinishing);
        assertEquals("", prefs().getString("token", null));
        assertNull(server.store().userByToken("seed-token-1"));
        assertEquals(1, server.store().find("users", "userId", 1).get("cancelled").getAsInt());
    }

    @Test
    public void withoutATokenThePersonalPartStaysHidden() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.tv_setting_logout).getVisibility() != android.view.View.VISIBLE);
        assertTrue(activity.findViewById(R.id.rl_setting_part_personal).getVisibility() != android.view.View.VISIBLE);
    }
}
