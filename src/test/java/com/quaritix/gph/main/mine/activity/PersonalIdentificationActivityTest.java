/*
 * Tests the personal shop-entry form. fill logs in, opens the screen with martType 0 and sets
 * every field to fixed values. It can broadcast an ID-card upload result before it taps
 * checkbox_person and submits. A valid 18-digit ID card yields one admartApplies record and opens
 * RuZhuVerifyActivity with status 0. A 10-digit ID card or a failed upload leaves that table
 * empty.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class PersonalIdentificationActivityTest extends AppTest {

    /**
     * A null upload result skips the broadcast.
     */
    private PersonalIdentificationActivity fill(String idCard) {
        return fill(idCard, null);
    }

    /** Fills the form and submits; a non-null uploadResult is first broadcast as the ID card screen does. */
    private PersonalIdentificationActivity fill(String idCard, String uploadResult) {
        logIn();
        PersonalIdentificationActivity activity = Robolectric.buildActivity(PersonalIdentificationActivity.class,
                new Intent(app, PersonalIdentificationActivity.class).putExtra("martType", 0)).setup().get();
        ((TextView) activity.findViewById(R.id.et_input_shopname)).setText("小王便利店");
        ((TextView) activity.findViewById(R.id.et_input_jy_addre)).setText("广东省 深圳市 南山区 ");
        ((TextView) activity.findViewById(R.id.et_input_name)).setText("王小明");
        ((TextView) activity.findViewById(R.id.et_input_phone)).setText("13800000000");
        ((TextView) activity.findViewById(R.id.et_input_id_time)).setText("永久有效");
        ((TextView) activity.findViewById(R.id.et_input_id_pic)).setText("上传成功");
        ((TextView) activity.findViewById(R.id.et_input_id)).setText(idCard);
        if (uploadResult != null) {
            // sendBroadcastSync delivers to registered receivers before returning, so the screen
            // holds the upload result before the form is submitted.
            LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("android.intent.action.CART_BROADCAST")
                    .putExtra("PersonType", "2").putExtra("qiniusecc", uploadResult));
        }
        tap(activity.findViewById(R.id.checkbox_person));
        tap(activity.findViewById(R.id.iv_tijiao));
        return activity;
    }

    @Test
    public void theApplicationIsStoredAndTheReviewPageOpens() {
        PersonalIdentificationActivity activity = fill("440301199001011234");
        waitFor(() -> server.store().list("admartApplies").size() == 1);
        JsonObject apply = server.store().list("admartApplies").get(0);
        assertEquals("小王便利店", apply.get("martName").getAsString());
        // 深圳市 is the second space-separated part of the address typed into the form.
        assertEquals("深圳市", apply.get("city").getAsString());
        assertEquals(0, apply.get("admartStatus").getAsInt());
        // The review screen starts only after the request returns, so the next started activity is
        // peeked until it exists.
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RuZhuVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("vertifyStatus", -1));
    }

    @Test
    public void aShortIdCardIsRefusedBeforeSending() throws Exception {
        fill("4403011990");
        // Refusal leaves no sign to wait for, so the test sleeps and passes through waitFor once
        // before checking that nothing was stored.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, server.store().list("admartApplies").size());
    }

    @Test
    public void aFailedIdCardUploadIsRefusedBeforeSending() throws Exception {
        fill("440301199001011234", "上传失败");
        // The toast shows that the broadcast 上传失败 overrides the 上传成功 text typed into the picture
        // field.
        waitFor(() -> "请上传身份证照片".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, server.store().list("admartApplies").size());
    }
}
