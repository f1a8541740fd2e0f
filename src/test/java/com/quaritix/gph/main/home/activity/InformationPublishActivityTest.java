/*
 * Covers publishing a post from the professional-information screen: choosing its place and type,
 * sending it, and finding it again by category and by search. The helpers chain the screens by
 * building each activity from the intent its parent queued. Pictures are picked through the
 * publish grid's add tile by feeding the picker a result. The failure tests refuse or forge the
 * upload token, or fail the first save, and then check the server's informations table. That table
 * holds 2 seeded rows, and the waiting layer must be dismissed. The grid tests pin how tile
 * positions map to preview indexes once photos are picked.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;
import com.lidong.photopicker.PhotoPickerActivity;
import com.lidong.photopicker.PhotoPreviewActivity;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Handler;
import stubserver.Json;

public class InformationPublishActivityTest extends AppTest {

    /** The information screen as the Home entry 专业信息 opens it (its name as "title"). */
    private ProfessionalInformationActivity information() {
        Intent intent = new Intent(app, ProfessionalInformationActivity.class).putExtra("title", "专业信息");
        return Robolectric.buildActivity(ProfessionalInformationActivity.class, intent).setup().get();
    }

    /** The publish screen, opened by the information screen's publish button. */
    private static ActivityController<InformationPublishActivity> publishFrom(ProfessionalInformationActivity information) {
        tap(information.findViewById(R.id.iv_publish));
        return Robolectric.buildActivity(InformationPublishActivity.class, shadowOf(information).getNextStartedActivity()).setup();
    }

    @Test
    public void publishedPostIsStoredAndFoundInItsCategoryAndBySearch() {
        logIn();
        ProfessionalInformationActivity information = information();
        ActivityController<InformationPublishActivity> screen = publishFrom(information);
        InformationPublishActivity activity = screen.get();
        // the place is chosen on InfoPuAddressChoiceActivity, here by searching the city
        tap(activity.findViewById(R.id.rl_choice_fabu_add));
        InfoPuAddressChoiceActivity place = Robolectric.buildActivity(InfoPuAddressChoiceActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The province list must have its adapter before the city is typed, so the search runs on
        // loaded data.
        waitFor(() -> ((ListView) place.findViewById(R.id.top_lv_add)).getAdapter() != null);
        ((EditText) place.findViewById(R.id.edit_search_city)).setText("深圳");
        RecyclerView cities = place.findViewById(R.id.top_rv_addrig);
        waitFor(() -> withText(cities, "深圳市") != null);
        tap(withText(cities, "深圳市"));
        assertTrue(place.isFinishing());
        // The publish screen goes through pause and resume before its place is checked, as it
        // would when returning from the place screen.
        screen.pause().resume();
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.tv_publish_add)).getText().toString());
        // the type is picked from the dialog the type row opens
        tap(activity.findViewById(R.id.rl_choice_fabu));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(withText(dialog.getWindow().getDecorView(), "二手信息"));
        // Choosing a type in the dialog closes it and writes the type's name into tv_choice_fabu.
        assertFalse(dialog.isShowing());
        assertEquals("二手信息", ((TextView) activity.findViewById(R.id.tv_choice_fabu)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_context)).setText("出售八成新写真机");
        ((EditText) activity.findViewById(R.id.et_input_lxr)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_input_lxdh)).setText("13811112222");
        tap(activity.findViewById(R.id.tv_ip_publish));
        waitFor(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> posts = server.store().where("informations", "content", "出售八成新写真机");
        assertEquals(1, posts.size());
        JsonObject post = posts.get(0);
        assertEquals(245, post.get("categoryId").getAsInt()); // the id the Home entry "二手信息" opens
        assertEquals(1, post.get("userId").getAsInt());
        // The stored post takes the logged-in user's id 1 and the city's code and name. The
        // category is 245, the one the type 二手信息 maps to.
        assertEquals("440300", post.get("addressCode").getAsString());
        assertEquals("深圳市", post.get("address").getAsString());
        assertEquals("13811112222", post.get("contactNumber").getAsString());

        // it is listed in its category, opened by the information screen's tile "二手信息"
        ViewPager tiles = information.findViewById(R.id.vp_pro_info_cate);
        waitFor(() -> withText(tiles, "二手信息") != null);
        // The tile is found by its text inside the ViewPager, and the returned view is tapped
        // directly.
        tap(withText(tiles, "二手信息")); // the tile around the word takes the touch
        waitFor(() -> shadowOf(information).peekNextStartedActivity() != null);
        Intent opened = shadowOf(information).getNextStartedActivity();
        assertEquals(CategoryInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(245, opened.getIntExtra("categoryId", 0));
        CategoryInfoActivity category = Robolectric.buildActivity(CategoryInfoActivity.class, opened).setup().get();
        assertEquals("二手信息", ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> shows(category.findViewById(R.id.viewPager), "出售八成新写真机"));
        // and found by the information screen's search, typed into the row it shows
        tap(information.findViewById(R.id.pub_info_search));
        SearchPubInfoActivity search = Robolectric.buildActivity(SearchPubInfoActivity.class,
                shadowOf(information).getNextStartedActivity()).setup().get();
        // The search screen shows the et_search row while edit_search stays hidden, so the text is
        // typed into et_search.
        assertFalse(search.findViewById(R.id.edit_search).isShown());
        EditText field = search.findViewById(R.id.et_search);
        tap(field);
        field.setText("写真机");
        tap(search.findViewById(R.id.tv_search));
        SearchPubInfoListActivity found = Robolectric.buildActivity(SearchPubInfoListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(found.findViewById(R.id.recycleview), "出售八成新写真机"));
    }

    @Test
    public void anEmptyFieldIsReportedAndNothingIsPosted() {
        logIn();
        InformationPublishActivity activity = publishFrom(information()).get();
        tap(activity.findViewById(R.id.tv_ip_publish));
        // With every field empty, the type check is reported first. The table keeps its 2 seeded
        // rows and the screen stays open.
        assertEquals("请选择发布类型", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().list("informations").size());
        assertTrue(!activity.isFinishing());
    }

    /** The publish screen filled in, its place as the place screen stores it, with one picture picked. */
    private InformationPublishActivity filledWithAPicture() throws Exception {
        logIn();
        // The place is written straight into the preferences that the place screen fills, so this
        // path skips InfoPuAddressChoiceActivity.
        SharedPreferencesUtils.setParam(app, "IPlocation", "深圳市");
        SharedPreferencesUtils.setParam(app, "IPadCode", "440300");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        InformationPublishActivity activity = publishFrom(information()).get();
        File picture = new File(app.getCacheDir(), "machine.jpg");
        // A real 2,000-byte file is written to the cache, so the picked path points at something
        // that can be read and uploaded.
        Files.write(picture.toPath(), new byte[2_000]);
        pick(activity, List.of(picture.getPath()));
        tap(activity.findViewById(R.id.rl_choice_fabu));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "二手信息"));
        ((EditText) activity.findViewById(R.id.et_context)).setText("出售八成新写真机");
        ((EditText) activity.findViewById(R.id.et_input_lxr)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_input_lxdh)).setText("13811112222");
        return activity;
    }

    @Test
    public void aRefusedUploadTokenTakesTheWaitingLayerAway() throws Exception {
        refuse("/qiNiu/getToken");
        InformationPublishActivity activity = filledWithAPicture();
        tap(activity.findViewById(R.id.tv_ip_publish));
        // Both the 系统繁忙 toast and the dismissed waiting layer must hold together. No post may be
        // saved without an upload token.
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()) && !WaitingLayerUtils.INSTANCE.isShowing());
        assertEquals(2, server.store().list("informations").size());
    }

    @Test
    public void aFailedPictureUploadTakesTheWaitingLayerAwayAndPostsNothing() throws Exception {
        // The token answer replaces the server's own, so the picture upload itself fails and the
        // screen toasts 图片上传失败.
        answer("/qiNiu/getToken", (r, st) -> Json.obj("token", "forged")); // the upload service refuses it
        InformationPublishActivity activity = filledWithAPicture();
        tap(activity.findViewById(R.id.tv_ip_publish));
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()) && !WaitingLayerUtils.INSTANCE.isShowing());
        assertEquals(2, server.store().list("informations").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void publishingAgainAfterARefusedSaveSendsThePictureOnce() throws Exception {
        // served returns the path's normal handler. The wrapper fails only the first save and
        // passes later ones through to it.
        Handler save = served("/information/save");
        AtomicInteger tries = new AtomicInteger();
        answer("/information/save", (r, st) -> {
            if (tries.incrementAndGet() == 1) throw ApiError.fail("系统繁忙");
            return save.handle(r, st);
        });
        InformationPublishActivity activity = filledWithAPicture();
        tap(activity.findViewById(R.id.tv_ip_publish));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(activity.findViewById(R.id.tv_ip_publish));
        waitFor(activity::isFinishing);
        JsonObject post = server.store().where("informations", "content", "出售八成新写真机").get(0);
        assertEquals(1, post.getAsJsonArray("imgs").size());
        // The saved post lists one image, and it is the key of the first stored upload. The retry
        // reused the uploaded picture instead of sending it again.
        assertEquals(Json.str(server.store().list("uploads").get(0), "key"), post.getAsJsonArray("imgs").get(0).getAsString());
    }

    /** The grid's tile at index, laid out. */
    private static View tile(InformationPublishActivity activity, int index) {
        // Idling the main looper lets the grid lay out its tiles, so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        return ((GridView) activity.findViewById(R.id.gridView)).getChildAt(index);
    }

    /** Picks the given photos through the add tile, the first tile. */
    private static void pick(InformationPublishActivity activity, List<String> photos) {
        tap(tile(activity, 0));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's own intent is answered with RESULT_OK and the chosen paths under
        // select_result, as the photo picker returns them.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(photos)));
    }

    @Test
    public void cancellingThePickerKeepsTheAddTile() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        InformationPublishActivity activity = publishFrom(information()).get();
        pick(activity, List.of("/sdcard/DCIM/a.jpg"));
        tap(tile(activity, 0));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result carries no data. Tile 0 must still open the photo picker afterwards,
        // so the add tile survives the cancel.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        tap(tile(activity, 0));
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void tappingAPhotoPreviewsThatPhotoAmongThePhotosOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        InformationPublishActivity activity = publishFrom(information()).get();
        pick(activity, List.of("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        tap(tile(activity, 1)); // a, after the add tile
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(List.of("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"),
                preview.getStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS));
        // With the add tile first, tile 1 is photo a and previews at index 0. The photo list holds
        // only the two paths, not the add tile.
        assertEquals(0, preview.getIntExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, -1));

        List<String> nine = new ArrayList<>();
        for (int i = 1; i <= 9; i++) nine.add("/sdcard/DCIM/" + i + ".jpg");
        // Nine photos leave no room for the add tile, so tile index and photo index match: tile 8
        // previews index 8.
        pick(activity, nine); // no add tile any more
        tap(tile(activity, 8));
        preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(nine, preview.getStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS));
        assertEquals(8, preview.getIntExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, -1));
    }
}
