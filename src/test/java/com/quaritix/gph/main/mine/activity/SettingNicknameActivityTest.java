/*
 * Follows a nickname change from the personal-data row, through the edit screen, to the server and
 * back into the Settings header. It also checks two ways a save can stop: an empty name refused on
 * the screen, and a failed request. The edit screen prefills the current name from the server, so
 * each test waits for that before typing.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.WaitingLayerUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingNicknameActivityTest extends AppTest {

    @Test
    public void theNewNicknameIsStoredAndShownByPersonalData() {
        logIn();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        tap(data.findViewById(R.id.personal_data_part_1));
        Intent open = shadowOf(data).getNextStartedActivity();
        assertEquals(SettingNicknameActivity.class.getName(), open.getComponent().getClassName());
        // The edit screen is built from the exact intent the personal-data screen started.
        SettingNicknameActivity activity = Robolectric.buildActivity(SettingNicknameActivity.class, open).setup().get();
        EditText name = activity.findViewById(R.id.et_input_nickname);
        waitFor(() -> "测试用户".contentEquals(name.getText()));
        name.setText("新昵称");
        tap(activity.findViewById(R.id.tv_complete));
        // The save is asynchronous; the wait ends when the stored user row carries the new name.
        waitFor(() -> "新昵称".equals(server.store().find("users", "userId", 1).get("userName").getAsString()));

        // A fresh Settings screen loads the name from the server, which shows the change was
        // stored and is not just held by the edit screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> "新昵称".contentEquals(((android.widget.TextView) settings.findViewById(R.id.tv_setting_user_name)).getText()));
    }

    @Test
    public void anEmptyNicknameIsNotSent() {
        logIn();
        SettingNicknameActivity activity = Robolectric.buildActivity(SettingNicknameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_input_nickname);
        // Waits for the prefill first, so the clear below is not undone by a reply that arrives
        // later.
        waitFor(() -> name.getText().length() > 0);
        name.setText("");
        tap(activity.findViewById(R.id.tv_complete));
        // Read without waiting, so the empty-name toast must appear within the tap; the stored
        // name stays the seeded one.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("测试用户", server.store().find("users", "userId", 1).get("userName").getAsString());
    }

    @Test
    public void aFailedSaveTakesTheWaitingLayerAwayAndKeepsTheScreen() throws Exception {
        logIn();
        answer("/user/setNickName", null); // no such endpoint: the request fails with 404
        SettingNicknameActivity activity = Robolectric.buildActivity(SettingNicknameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_input_nickname);
        waitFor(() -> name.getText().length() > 0);
        name.setText("新昵称");
        tap(activity.findViewById(R.id.tv_complete));
        // Waiting for the layer to disappear shows that the failure path dismisses it; the screen
        // then stays open with the network-failure toast.
        waitFor(() -> !WaitingLayerUtils.INSTANCE.isShowing());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
