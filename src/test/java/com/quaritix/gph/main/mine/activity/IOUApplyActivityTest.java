/*
 * Walks the IOU application from IOUActivity's activation button into IOUApplyActivity: filling
 * the form, submitting, and answering the SMS-code dialog, then checking the stub server's
 * whiteBarUsers table and the next started screen. Values that come from other screens are
 * injected as synchronous local broadcasts, with PersonType "1" for the ID validity and "2" for
 * the ID photos. The tests cover a correct code (audit screen and saved account), a wrong code
 * (toast, nothing saved), an empty form, and broadcasts carrying no usable date or a failed
 * upload.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** The IOU application, from the IOU intro screen through the contact's SMS code to the audit. */
public class IOUApplyActivityTest extends AppTest {
    /**
     * The contact phone typed into the form; the stub keeps the SMS code under this number, so
     * tests read the code back from the store with it.
     */
    private static final String CONTACT = "13900000001";

    private IOUApplyActivity openApplyScreen() {
        IOUActivity intro = Robolectric.buildActivity(IOUActivity.class).setup().get();
        tap(intro.findViewById(R.id.tv_iou_activation));
        // The activation tap starts the apply screen; that same intent is used to build it so its
        // extras reach the screen.
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(IOUApplyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(IOUApplyActivity.class, next).setup().get();
    }

    /** Fills the form the way the screen gets it: typed fields, and the ID date and photos broadcast back by their screens. */
    private void fillForm(IOUApplyActivity a) {
        ((EditText) a.findViewById(R.id.et_iou_apply_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_iou_apply_contacts_phone)).setText(CONTACT);
        ((EditText) a.findViewById(R.id.et_iou_apply_card_no)).setText("110101199001011234");
        // sendBroadcastSync delivers on this thread before returning, so the form holds these
        // values before the next step.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(a);
        // PersonType "1" with yongjiu "0" stands for a dated, non-permanent ID; the youxiaoqi
        // range is what the date field is expected to show afterwards.
        lbm.sendBroadcastSync(new Intent("android.intent.action.CART_BROADCAST").putExtra("PersonType", "1")
                .putExtra("yongjiu", "0").putExtra("youxiaoqi", "2020.01.01-2040.01.01").putExtra("CompangIdenType", "2"));
        // PersonType "2" with the success text and three file names stands for the front, back and
        // hand-held photos having been uploaded.
        lbm.sendBroadcastSync(new Intent("android.intent.action.CART_BROADCAST").putExtra("PersonType", "2")
                .putExtra("qiniusecc", "上传成功").putExtra("fileNameFr", "fr.jpg").putExtra("fileNameBa", "ba.jpg")
                .putExtra("fileNameHo", "ho.jpg"));
        ((TextView) a.findViewById(R.id.tv_iou_apply_address_hint)).setText("北京市 北京市 东城区");
        ((EditText) a.findViewById(R.id.et_iou_apply_address)).setText("示例路2号");
        // The agreement box is tapped exactly once per fill, so a test that called fillForm twice
        // on one screen would toggle it back.
        tap(a.findViewById(R.id.cb_iou_apply_agreement));
    }

    /** The contact-phone code dialog (a waiting layer may have shown after it). */
    private static Dialog codeDialog() {
        // getShownDialogs also returns dismissed dialogs, so isShowing filters them out, and the
        // code field picks this dialog out from others such as a waiting layer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.et_identity_input_code) != null) return d;
        }
        throw new AssertionError("no code dialog");
    }

    @Test
    public void applicationWithTheSmsCodeGoesToAudit() throws Exception {
        logIn();
        // Removing the logged-in user's IOU account means the account checked afterwards can only
        // have been created by this submit.
        server.store().remove("whiteBarUsers", w -> Json.str(w, "userId").equals("1"));
        IOUApplyActivity apply = openApplyScreen();
        fillForm(apply);
        assertEquals("2020.01.01-2040.01.01", ((TextView) apply.findViewById(R.id.et__iou_apply_card_date)).getText().toString());

        tap(apply.findViewById(R.id.iv_iou_apply_submit));
        // showing the code dialog sends the code to the contact's phone
        waitFor(() -> server.store().smsCode(CONTACT) != null);
        Dialog dialog = codeDialog();
        ((EditText) dialog.findViewById(R.id.et_identity_input_code)).setText(server.store().smsCode(CONTACT));
        tap(dialog.findViewById(R.id.tv_identity_yes));

        waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent verify = shadowOf(apply).getNextStartedActivity();
        assertEquals(RuZhuVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of passing by chance.
        assertEquals(3, verify.getIntExtra("vertifyStatus", -1));
        JsonObject account = server.store().find("whiteBarUsers", "userId", 1);
        assertNotNull(account);
        assertEquals(0, Json.num(account, "status"));
        // The saved account carries the typed name, the contact phone and the broadcast ID date
        // range.
        assertEquals("张三", Json.str(account, "realName"));
        assertEquals(CONTACT, Json.str(account, "phone"));
        assertEquals("2020.01.01-2040.01.01", Json.str(account, "idCardTime"));
    }

    @Test
    public void wrongCodeIsRefusedAndNothingIsSaved() throws Exception {
        logIn();
        server.store().remove("whiteBarUsers", w -> Json.str(w, "userId").equals("1"));
        IOUApplyActivity apply = openApplyScreen();
        fillForm(apply);
        tap(apply.findViewById(R.id.iv_iou_apply_submit));
        waitFor(() -> server.store().smsCode(CONTACT) != null);
        Dialog dialog = codeDialog();
        // Chooses a six-digit code that differs from the real one whatever the real one is:
        // "000000" unless that is the real code, then "111111".
        String wrong = server.store().smsCode(CONTACT).equals("000000") ? "111111" : "000000";
        ((EditText) dialog.findViewById(R.id.et_identity_input_code)).setText(wrong);
        tap(dialog.findViewById(R.id.tv_identity_yes));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused code there is neither an account nor a started screen;
        // getNextStartedActivity gives null when nothing was started.
        assertNull(server.store().find("whiteBarUsers", "userId", 1));
        assertNull(shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void incompleteFormAsksForTheMissingField() {
        logIn();
        IOUApplyActivity apply = openApplyScreen();
        tap(apply.findViewById(R.id.iv_iou_apply_submit));
        // Submitting the untouched form stops at the first empty field, the name, so its prompt is
        // the toast expected.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDateAndPhotoPromptsAreNotTakenAsAnswers() {
        logIn();
        IOUApplyActivity apply = openApplyScreen();
        fillForm(apply);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(apply);
        // the duration screen came back with no date and not permanent
        lbm.sendBroadcastSync(new Intent("android.intent.action.CART_BROADCAST").putExtra("PersonType", "1")
                .putExtra("yongjiu", "0").putExtra("youxiaoqi", "").putExtra("CompangIdenType", "2"));
        // The empty youxiaoqi replaces the date fillForm set, so validation now stops at the ID
        // date.
        tap(apply.findViewById(R.id.iv_iou_apply_submit));
        assertEquals("请选择证件有效期", ShadowToast.getTextOfLatestToast());

        // yongjiu "1" marks the ID as permanent, so the empty date no longer blocks and validation
        // moves on to the photos.
        lbm.sendBroadcastSync(new Intent("android.intent.action.CART_BROADCAST").putExtra("PersonType", "1")
                .putExtra("yongjiu", "1").putExtra("youxiaoqi", "").putExtra("CompangIdenType", "2"));
        // the photo upload failed
        lbm.sendBroadcastSync(new Intent("android.intent.action.CART_BROADCAST").putExtra("PersonType", "2")
                .putExtra("qiniusecc", "上传失败"));
        // The failed-upload broadcast replaces the earlier success, so the photo prompt is
        // expected.
        tap(apply.findViewById(R.id.iv_iou_apply_submit));
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        // No code was sent, which shows submitting stopped before the code dialog.
        assertNull(server.store().smsCode(CONTACT));
    }
}
