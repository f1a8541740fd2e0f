/*
 * Tests the company shop application form, from the business licence photo through to the stored
 * application. A Robolectric shadow of ImageDecoder, registered with @Config, lets the cropped
 * photo be decoded from a file descriptor so the licence screen can show it. The first test
 * follows the licence screen's crop round trip with a real JPEG written to the path the crop
 * intent names, waits for the upload, and sends the form. The second leaves the licence-term
 * screen without a choice and expects the form to be refused. fillInTheRestAndSend gives every
 * other field fixed values, so the two tests differ only in the licence picture and the term.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.reslib.takephoto.CropActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/**
 * Registers the decoder shadow for every test in this class, since both tests run with it in
 * place.
 */
@Config(shadows = CompanyIdentificationActivityTest.FileImageDecoder.class)
public class CompanyIdentificationActivityTest extends AppTest {

    /**
     * Robolectric's legacy graphics decode no file descriptor, which ImageView.setImageURI of a file
     * hands ImageDecoder (the native path returns null there); the file is read as a stream instead.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            // Wraps the descriptor in a stream and hands it to the stream overload with a 16 *
            // 1024 = 16384-byte buffer, so a file-backed image decodes the way a stream-backed one
            // does; the length argument is not used.
            return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
        }
    }

    /** The licence photo comes back from the crop screen, goes up to Qiniu, and the company application is stored with it. */
    @Test
    public void theLicencePhotoIsUploadedAndTheCompanyApplicationIsStored() throws Exception {
        logIn();
        // OperateChoiceActivity's company card opens it so
        CompanyIdentificationActivity company = Robolectric.buildActivity(CompanyIdentificationActivity.class,
                new Intent(app, CompanyIdentificationActivity.class).putExtra("martType", 0)).setup().get();
        // The licence field's tap starts BusinessLicenceActivity, which the next line builds from
        // the captured intent.
        tap(company.findViewById(R.id.et_input_id_pic));
        BusinessLicenceActivity licence = Robolectric.buildActivity(BusinessLicenceActivity.class,
                shadowOf(company).getNextStartedActivity()).setup().get();
        tap(licence.findViewById(R.id.iv_licence));
        // The photo tap must start the crop screen for a result, and its intent carries the path
        // where the image has to be written.
        ShadowActivity.IntentForResult crop = shadowOf(licence).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        File photo = new File(crop.intent.getStringExtra("IMAGE_PATH"));
        // The directory may not exist yet, so it is created before ImageIO writes a 300 by 500 RGB
        // JPEG, all black because the pixels are never set.
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivers RESULT_OK with that same path, as a finished crop would, so the licence screen
        // loads the file through the decoder shadow above.
        shadowOf(licence).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", photo.getPath()));
        tap(licence.findViewById(R.id.iv_baoc));
        TextView licenceState = company.findViewById(R.id.et_input_id_pic);
        // Saving returns the photo to the company form, whose licence field reads 上传成功 once the
        // upload has completed.
        waitFor(() -> "上传成功".equals(licenceState.getText().toString()));
        // The upload's key is kept so the stored application can be checked to reference exactly
        // that upload.
        String key = Json.str(server.store().list("uploads").get(0), "key");

        ((TextView) company.findViewById(R.id.et_input_id_time)).setText("永久有效");
        fillInTheRestAndSend(company);
        waitFor(() -> server.store().list("admartApplies").size() == 1);
        JsonObject apply = server.store().list("admartApplies").get(0);
        // The stored application has type "2" for this form opened with martType 0, the typed
        // company name and licence number, the upload key as its picture, and status 0.
        assertEquals("2", Json.str(apply, "type"));
        assertEquals("深圳数码科技有限公司", Json.str(apply, "company"));
        assertEquals("91440300MA5D000001", Json.str(apply, "licenseNo"));
        assertEquals(key, Json.str(apply, "licenseImg"));
        assertEquals(0, Json.num(apply, "admartStatus"));
    }

    /** Fills in the shop, company and legal person's fields (all but the licence term and picture), agrees and sends. */
    private static void fillInTheRestAndSend(CompanyIdentificationActivity company) {
        ((TextView) company.findViewById(R.id.et_input_shopname)).setText("数码科技旗舰店");
        ((TextView) company.findViewById(R.id.et_input_jy_addre)).setText("广东省 深圳市 南山区 ");
        ((TextView) company.findViewById(R.id.et_input_phone)).setText("13800000000");
        ((TextView) company.findViewById(R.id.et_input_name)).setText("深圳数码科技有限公司");
        ((TextView) company.findViewById(R.id.et_input_yyid)).setText("91440300MA5D000001");
        ((TextView) company.findViewById(R.id.et_input_frname)).setText("王小明");
        ((TextView) company.findViewById(R.id.et_input_frid)).setText("440301199001011234");
        ((TextView) company.findViewById(R.id.et_input_frid_time)).setText("永久有效");
        ((TextView) company.findViewById(R.id.et_input_frid_sfz)).setText("上传成功");
        // Ticks the agreement box before the submit tap.
        tap(company.findViewById(R.id.checkbox_all));
        tap(company.findViewById(R.id.iv_tijiao));
    }

    /** Leaving the licence-term page without a date or 永久有效 leaves the term unset, so the form is not sent. */
    @Test
    public void aLicenceTermLeftUnchosenIsNotSent() {
        logIn();
        CompanyIdentificationActivity company = Robolectric.buildActivity(CompanyIdentificationActivity.class,
                new Intent(app, CompanyIdentificationActivity.class).putExtra("martType", 0)).setup().get();
        tap(company.findViewById(R.id.et_input_id_time));
        Intent term = shadowOf(company).getNextStartedActivity();
        assertEquals(LicenceDurationActivity.class.getName(), term.getComponent().getClassName());
        // The term screen goes through its whole lifecycle without a choice, so it hands no term
        // back to the form.
        Robolectric.buildActivity(LicenceDurationActivity.class, term).setup().pause().stop().destroy();

        ((TextView) company.findViewById(R.id.et_input_id_pic)).setText("上传成功");
        fillInTheRestAndSend(company);
        waitFor(() -> "请选择营业期限".equals(ShadowToast.getTextOfLatestToast()));
        // No application is stored when the term is missing.
        assertEquals(0, server.store().list("admartApplies").size());
    }
}
