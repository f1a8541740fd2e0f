/*
 * Tests the profile screen's avatar change. A picture is picked from the album and uploaded to
 * Qiniu through the stub server, and the resulting URL is saved as the user's picImg. pickAvatar
 * writes random bytes to a cache file, opens the album through openAlbum, answers the pick with
 * that file's URI and waits until picImg changes. The tests then compare the recorded upload with
 * the original bytes. Other tests cover a refused upload token and an album result reaching a
 * recreated screen.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.quaritix.gph.utils.WaitingLayerUtils;
import stubserver.Json;

public class PersonalDataActivityTest extends AppTest {

    @Test
    public void aPickedAvatarIsUploadedToQiniuAndBecomesTheHeadPortrait() throws Exception {
        // 20,000 bytes stays below the one-megabyte threshold that the chunked test goes over.
        byte[] picture = pickAvatar(20_000);
        JsonObject upload = server.store().list("uploads").get(0);
        String key = Json.str(upload, "key");
        // The key must be STORE/certification/ followed by digits and .jpg; passing key as the
        // message shows the actual value on failure.
        assertTrue(key, key.matches("STORE/certification/\\d+\\.jpg"));
        assertEquals(picture.length, Json.num(upload, "size"));
        // The store keeps the uploaded body as Base64, and decoding it must give back every byte
        // picked.
        assertArrayEquals(picture, Base64.getDecoder().decode(Json.str(upload, "data")));
        // The head portrait becomes the image host followed by the upload key.
        assertEquals("http://img.publisher.example/" + key, Json.str(user(), "picImg"));
    }

    @Test
    public void aPictureOverTheOneMegabyteThresholdGoesUpInChunks() throws Exception {
        byte[] picture = pickAvatar(1_500_000); // 512 KiB chunks: one mkblk, two bput, then mkfile
        JsonObject upload = server.store().list("uploads").get(0);
        assertArrayEquals(picture, Base64.getDecoder().decode(Json.str(upload, "data")));
        assertEquals("http://img.publisher.example/" + Json.str(upload, "key"), Json.str(user(), "picImg"));
    }

    /** Picks a picture of the given size from the album on the screen and waits for the new head portrait. */
    private byte[] pickAvatar(int size) throws Exception {
        logIn();
        // picImg is read before the screen is built, so any later change means the upload and
        // profile update completed.
        String before = Json.str(user(), "picImg");
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        byte[] picture = new byte[size];
        // Seeding Random with the size gives the same bytes on every run for a given size.
        new Random(size).nextBytes(picture);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), picture);

        ShadowActivity.IntentForResult pick = openAlbum(activity);
        // receiveResult delivers the album's answer to the activity as if the picker had returned
        // this file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        waitFor(() -> !Json.str(user(), "picImg").equals(before));
        List<JsonObject> uploads = server.store().list("uploads");
        // Exactly one upload record is expected, even when the picture went up in chunks.
        assertEquals(1, uploads.size());
        return picture;
    }

    private static ShadowActivity.IntentForResult openAlbum(PersonalDataActivity activity) {
        tap(activity.findViewById(R.id.rl_image_photo));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        // The album is started for a result; its intent is needed to route the answer back to the
        // activity.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        return pick;
    }

    @Test
    public void aRefusedUploadTokenTakesTheWaitingLayerAway() throws Exception {
        logIn();
        refuse("/qiNiu/getToken");
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[2_000]);
        ShadowActivity.IntentForResult pick = openAlbum(activity);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Both the toast and the dismissed waiting layer are required, so a toast shown while the
        // layer stays up fails the test.
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()) && !WaitingLayerUtils.INSTANCE.isShowing());
    }

    @Test
    public void theAlbumAnsweringARecreatedScreenDoesNotCrashIt() throws Exception {
        logIn();
        ActivityController<PersonalDataActivity> screen = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        ShadowActivity.IntentForResult pick = openAlbum(screen.get());
        // recreate destroys and rebuilds the activity, so the album result reaches a new instance
        // that did not start the pick.
        screen.recreate();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[2_000]);
        shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Idling runs anything the result posted before the screen is checked for finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen.get().isFinishing());
    }

    private JsonObject user() {
        return server.store().find("users", "userId", 1);
    }
}
