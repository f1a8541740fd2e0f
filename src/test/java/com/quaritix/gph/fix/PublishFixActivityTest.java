/*
 * Tests the order publish form, PublishFixActivity, in both new and modify mode. It covers the
 * required-field checks, storing a published order, keeping photos and region codes when an order
 * is modified, replacing a photo when every slot is full, retrying after a failed publish,
 * choosing a region and a map address, and appointing a master. Helpers write the form's fields
 * directly, add an album picture through a slot's dialog with a faked activity result, and walk
 * the region picker's list. Results from child screens are handed back with receiveResult, and
 * pause() waits out the publish button's click throttle between taps.
 */
package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Handler;

public class PublishFixActivityTest extends AppTest {

    private PublishFixActivity open(String type) {
        // PUBLISH_TYPE_KEY picks the order kind; a PUBLISH_TYPE_BAO_GONG order is stored with type
        // 2.
        Intent intent = new Intent(app, PublishFixActivity.class).putExtra(PublishFixActivity.PUBLISH_TYPE_KEY, type);
        return Robolectric.buildActivity(PublishFixActivity.class, intent).setup().get();
    }

    private static void fill(PublishFixActivity a) {
        // The dates are written straight into the date rows' text, bypassing their picker.
        fillAllButTheDates(a);
        ((TextView) a.findViewById(R.id.tv_publish_fix_start_date_hint)).setText("2024-04-01");
        ((TextView) a.findViewById(R.id.tv_publish_fix_end_date_hint)).setText("2024-04-02");
    }

    /**
     * Fills all six text fields the form requires besides the dates.
     */
    private static void fillAllButTheDates(PublishFixActivity a) {
        ((EditText) a.findViewById(R.id.et_publish_fix_name)).setText("橱窗喷绘安装");
        ((EditText) a.findViewById(R.id.et_publish_fix_desc)).setText("两面橱窗贴喷绘");
        ((EditText) a.findViewById(R.id.et_publish_fix_address_title_hint)).setText("科技园二路8号");
        ((EditText) a.findViewById(R.id.et_publish_fix_company_name)).setText("示例广告公司");
        ((EditText) a.findViewById(R.id.et_publish_fix_contacts)).setText("陈先生");
        ((EditText) a.findViewById(R.id.et_publish_fix_contacts_phone)).setText("13800000000");
    }

    @Test
    public void publishingAContractOrderPutsItInMyOrders() {
        logIn();
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        fill(activity);
        tap(activity.findViewById(R.id.tv_publish_fix_publish));
        waitFor(() -> server.store().find("installOrders", "projectName", "橱窗喷绘安装") != null);
        JsonObject order = server.store().find("installOrders", "projectName", "橱窗喷绘安装");
        // Type 2 for a contract order, status 0 (待雇佣) as it awaits hiring, and userId 1 for the
        // logged-in user.
        assertEquals(2, order.get("type").getAsInt());
        assertEquals(0, order.get("orderStatus").getAsInt());
        assertEquals("科技园二路8号", order.get("detailedAddress").getAsString());
        assertEquals(1, order.get("userId").getAsInt());
    }

    @Test
    public void missingFieldsAreRefusedInOrder() {
        logIn();
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        tap(activity.findViewById(R.id.tv_publish_fix_publish));
        // On an empty form the project name is reported first.
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        fill(activity);
        ((EditText) activity.findViewById(R.id.et_publish_fix_contacts_phone)).setText("");
        // the publish button lets one click through per 2 s
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap(activity.findViewById(R.id.tv_publish_fix_publish));
        // With only the phone empty, the phone is what gets reported.
        assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
        fill(activity);
        ((EditText) activity.findViewById(R.id.et_publish_fix_address_title_hint)).setText("");
        pause();
        // With only the detailed address empty, the address is what gets reported.
        tap(activity.findViewById(R.id.tv_publish_fix_publish));
        assertEquals("请输入施工详细地址", ShadowToast.getTextOfLatestToast());
        List<JsonObject> orders = server.store().list("installOrders");
        // Only the three seeded orders remain, so none of the refused attempts stored an order.
        assertEquals(3, orders.size());
    }

    @Test
    public void modifyingAnOrderKeepsItsPhotos() {
        logIn();
        Intent intent = new Intent(app, FixBillDetailActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, "IO20240301001");
        FixBillDetailActivity detail = Robolectric.buildActivity(FixBillDetailActivity.class, intent).setup().visible().get();
        TextView modifyButton = detail.findViewById(R.id.tv_tool_bar_right);
        // The 修改 label appears only once the detail has loaded an order still at status 0.
        waitFor(() -> "修改".equals(modifyButton.getText().toString()));
        tap(modifyButton);
        Intent modify = shadowOf(detail).getNextStartedActivity();
        assertEquals(PublishFixActivity.class.getName(), modify.getComponent().getClassName());

        // the form holds the order's two photos
        PublishFixActivity form = Robolectric.buildActivity(PublishFixActivity.class, modify).setup().visible().get();
        // The second slot shows its delete marker and the third does not.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_publish_fix_delete_img2).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tv_publish_fix_delete_img3).getVisibility());
        ((EditText) form.findViewById(R.id.et_publish_fix_desc)).setText("三米门头招牌，需要两名大工两天");
        tap(form.findViewById(R.id.tv_publish_fix_publish));
        waitFor(form::isFinishing);
        JsonObject order = server.store().find("installOrders", "orderNo", "IO20240301001");
        assertEquals("三米门头招牌，需要两名大工两天", order.get("projectDes").getAsString());
        // picImg is a comma-joined list of keys, kept as it was even though no picture was
        // uploaded again.
        assertEquals("seed/fix1a.png,seed/fix1b.png", order.get("picImg").getAsString());
    }

    /** Opens the modify form of the seed order IO20240301001 from its detail screen, as its 修改 button does. */
    private PublishFixActivity modifyForm() {
        // No login happens here; callers log in first.
        Intent intent = new Intent(app, FixBillDetailActivity.class).putExtra(FixBillDetailActivity.FIX_BILL_ID, "IO20240301001");
        FixBillDetailActivity detail = Robolectric.buildActivity(FixBillDetailActivity.class, intent).setup().visible().get();
        TextView modifyButton = detail.findViewById(R.id.tv_tool_bar_right);
        waitFor(() -> "修改".equals(modifyButton.getText().toString()));
        tap(modifyButton);
        return Robolectric.buildActivity(PublishFixActivity.class, shadowOf(detail).getNextStartedActivity()).setup().visible().get();
    }

    /** Adds a picture through a photo slot and the album. */
    private static void addPicture(PublishFixActivity form) throws Exception {
        // Tapping the first slot opens the dialog that offers a photo source.
        tap(form.findViewById(R.id.iv_publish_fix1));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        File photo = File.createTempFile("album", ".jpg");
        // A real 40 by 40 JPEG is written, so the Uri returned below points at image data the form
        // can decode.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The album's result is delivered as if the picker returned this file.
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** With all five slots full, a new picture takes the last one's place, in the order too. */
    @Test
    public void aPictureAddedToFullSlotsReplacesTheLastInTheOrder() throws Exception {
        logIn();
        // Five keys fill all five slots.
        server.store().find("installOrders", "orderNo", "IO20240301001")
                .addProperty("picImg", "seed/fix1a.png,seed/fix1b.png,seed/fix1c.png,seed/fix1d.png,seed/fix1e.png");
        PublishFixActivity form = modifyForm();
        addPicture(form);
        tap(form.findViewById(R.id.tv_publish_fix_publish));
        waitFor(form::isFinishing);
        String key = server.store().list("uploads").get(0).get("key").getAsString();
        // The new picture's upload key takes fix1e's place at the end of the joined list, and the
        // first four stay in order.
        assertEquals("seed/fix1a.png,seed/fix1b.png,seed/fix1c.png,seed/fix1d.png," + key,
                server.store().find("installOrders", "orderNo", "IO20240301001").get("picImg").getAsString());
    }

    /** A modified order keeps the region codes of its region. */
    @Test
    public void modifyingAnOrderKeepsItsRegionCodes() {
        logIn();
        PublishFixActivity form = modifyForm();
        tap(form.findViewById(R.id.tv_publish_fix_publish));
        waitFor(form::isFinishing);
        JsonObject order = server.store().find("installOrders", "orderNo", "IO20240301001");
        // The three codes are joined so they can be compared in one assertion.
        assertEquals("440000,440300,440305", order.get("provinceAdcode").getAsString() + ","
                + order.get("cityAdcode").getAsString() + "," + order.get("areaAdcode").getAsString());
    }

    /** The order fails once after its picture went up: publishing again sends that picture once. */
    @Test
    public void publishingAgainAfterAFailedOrderSendsEachPictureOnce() throws Exception {
        logIn();
        // served returns the normal publish handler, so the override can pass calls on to it.
        Handler served = served("/installorder/installorderPublish");
        AtomicInteger asked = new AtomicInteger();
        answer("/installorder/installorderPublish", (r, st) -> {
            // getAndIncrement makes only the first call fail, with 系统繁忙.
            if (asked.getAndIncrement() == 0) throw ApiError.fail("系统繁忙");
            return served.handle(r, st);
        });
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        fill(activity);
        addPicture(activity);
        tap(activity.findViewById(R.id.tv_publish_fix_publish));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The pause waits out the throttle before the second tap.
        pause();
        tap(activity.findViewById(R.id.tv_publish_fix_publish));
        waitFor(activity::isFinishing);
        String key = server.store().list("uploads").get(0).get("key").getAsString();
        // The uploaded picture's key is reused on the retry: if the retry had uploaded again,
        // picImg would hold the second upload's key and differ from the first.
        assertEquals(key, server.store().find("installOrders", "projectName", "橱窗喷绘安装").get("picImg").getAsString());
    }

    /** The dates are picked, not typed: until they are, the order is refused by its own checks and none is stored. */
    @Test
    public void anOrderWithoutItsDatesIsRefused() {
        logIn();
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        fillAllButTheDates(activity);
        TextView start = activity.findViewById(R.id.tv_publish_fix_start_date_hint);
        assertEquals("开始日期", start.getHint().toString());
        TextView publish = activity.findViewById(R.id.tv_publish_fix_publish);
        assertEquals("发布订单", publish.getText().toString());
        tap(publish);
        // With every text field filled, the start date is the first missing item.
        assertEquals("请输入项目开工日期", ShadowToast.getTextOfLatestToast());
        // the start date is picked: the picker's 确定 writes today's date into the row
        tap(activity.findViewById(R.id.v_publish_fix_start_date_bg));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Today's date is formatted as yyyy-MM-dd in the default locale, the form the row is
        // expected to show.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date()),
                start.getText().toString());
        pause();
        tap(publish);
        // The next missing item is the completion date.
        assertEquals("请输入项目完工日期", ShadowToast.getTextOfLatestToast());
        // The store still holds only the three seeded orders.
        assertEquals(3, server.store().list("installOrders").size());
    }

    private static void pause() {
        try {
            // Sleeps 2.1 s, just past the two-second throttle; an interrupt fails the test.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Chooses name in the region picker's list (the level being chosen). */
    private static void chooseRegion(ListView list, String name) {
        // The picker fills each level asynchronously, so the wanted name is awaited before it is
        // clicked.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (name.equals(regionName(list, i))) return true;
            return false;
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(regionName(list, i))) {
                // performItemClick with a null view runs the list's item-click listener for
                // position i, and the picker then loads the next level into the same list.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The name never appeared, even after waiting.
        throw new AssertionError("no " + name);
    }

    private static String regionName(ListView list, int i) {
        return ((com.quaritix.reslib.widget.selector.view.ISelectAble) list.getAdapter().getItem(i)).getName();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    @Test
    public void theAddressIsPickedOnTheMapOfTheChosenCity() {
        logIn();
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        tap(activity.findViewById(R.id.iv_publish_fix_address_next));
        // The map address cannot be picked before a region is chosen.
        assertEquals("请先选择项目区域！", ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.v_publish_fix_project_place_bg));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Province, city and district share this one ListView, so it is found once and reused for
        // all three levels.
        ListView regions = find(picker.getWindow().getDecorView());
        chooseRegion(regions, "广东省");
        chooseRegion(regions, "深圳市");
        chooseRegion(regions, "南山区");
        // The chosen levels show in the region row joined by spaces.
        assertEquals("广东省 深圳市 南山区", ((TextView) activity.findViewById(R.id.tv_publish_fix_project_title_hint)).getText().toString());

        tap(activity.findViewById(R.id.iv_publish_fix_address_next));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputLocationActivity.class.getName(), pick.getComponent().getClassName());
        // Only the city, 深圳市, is passed to the map screen.
        assertEquals("深圳市", pick.getStringExtra("city"));
        InputLocationActivity map = Robolectric.buildActivity(InputLocationActivity.class, pick).setup().visible().get();
        // the map settles on a point: the places within 600 m of it are listed, nearest first
        map.onCameraChangeFinish(new CameraPosition(new LatLng(22.54, 113.95), 15f, 0f, 0f));
        RecyclerView places = map.findViewById(R.id.rv_location_choose);
        waitFor(() -> places.getChildCount() == 2);
        assertEquals("科技园地铁站", ((TextView) places.getChildAt(0).findViewById(R.id.tv_input_location_title)).getText().toString());
        tap(map.findViewById(R.id.tv_map_location_yes));
        // 确定 without a chosen place is refused with a toast.
        assertEquals("未选择地址", ShadowToast.getTextOfLatestToast());
        tap(places.getChildAt(0));
        tap(map.findViewById(R.id.tv_map_location_yes));
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

        // The map's result intent is handed back to the form, which fills the address field from
        // the chosen place.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("深南大道与科苑路交叉口科技园地铁站",
                ((EditText) activity.findViewById(R.id.et_publish_fix_address_title_hint)).getText().toString());
    }

    /** The appointed-master list of one tab (大工师傅 / 小工师傅) of the pick screen. */
    private static RecyclerView masters(PublishFixSelectActivity select, int tab) {
        // The fragment list's order matches the tabs: 0 is 大工师傅 and 1 is 小工师傅.
        Fragment f = select.getSupportFragmentManager().getFragments().get(tab);
        return f.requireView().findViewById(R.id.rv_fragment_bill_list);
    }

    @Test
    public void aContractOrderAppointsOneMasterOfOneKind() {
        logIn();
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        tap(activity.findViewById(R.id.et_publish_fix_contacts_designation_select));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishFixSelectActivity.class.getName(), pick.getComponent().getClassName());
        PublishFixSelectActivity select = Robolectric.buildActivity(PublishFixSelectActivity.class, pick).setup().visible().get();
        // Both tab fragments must exist and be loaded: two big-work masters and one small-work
        // master.
        waitFor(() -> select.getSupportFragmentManager().getFragments().size() == 2
                && masters(select, 0).getChildCount() == 2 && masters(select, 1).getChildCount() == 1);
        // the black-listed 赵师傅 is not offered
        assertEquals("王师傅", ((TextView) masters(select, 1).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // The first big-work master, who later proves to be 张师傅, is selected.
        tap(masters(select, 0).getChildAt(0).findViewById(R.id.ll_parent));
        // the second tab, 小工师傅, lists the small-work masters
        TextView smallTab = ((SlidingTabLayout) select.findViewById(R.id.stl_bill)).getTitleView(1);
        tap(smallTab);
        assertNotEquals(0xFFFFFF, smallTab.getCurrentTextColor() & 0xFFFFFF); // the chosen tab reads dark on the white screen
        // the page slides in: Robolectric draws no frames, so the pager's scroll is stepped as a frame would step it
        ViewPager pages = select.findViewById(R.id.vp_bill);
        assertEquals(1, pages.getCurrentItem());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pages.computeScroll();
        pages.computeScroll();
        // Selecting 王师傅 as well puts one master of each kind in the pick.
        tap(masters(select, 1).getChildAt(0).findViewById(R.id.ll_parent));
        tap(select.findViewById(R.id.tv_tool_bar_right));
        // A contract order refuses masters of both kinds at once.
        assertEquals("大工师傅和小工师傅只能选择一个", ShadowToast.getTextOfLatestToast());
        // Tapping 王师傅 again deselects him, leaving only 张师傅.
        tap(masters(select, 1).getChildAt(0).findViewById(R.id.ll_parent));
        tap(select.findViewById(R.id.tv_tool_bar_right));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("张师傅", ((TextView) activity.findViewById(R.id.et_publish_fix_contacts_designation_select)).getText().toString());
        fill(activity);
        tap(activity.findViewById(R.id.tv_publish_fix_publish));
        waitFor(() -> server.store().find("installOrders", "projectName", "橱窗喷绘安装") != null);
        JsonObject order = server.store().find("installOrders", "projectName", "橱窗喷绘安装");
        // Both fields are comma-terminated lists: the single master M1 of type 1 gives "M1," and
        // "1,".
        assertEquals("M1,", order.get("masterIds").getAsString());
        assertEquals("1,", order.get("masterTypes").getAsString());
    }
}
