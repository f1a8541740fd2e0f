/*
 * Tests the repair home screen, FixIndexActivity: reaching it from the main feed, its three-page
 * order-type pager with the publish button, and its toolbar menu, whose popup entries open other
 * screens and a service-phone dialog. openFromMenu is shared with the sibling test classes as
 * their way in: it turns the words of a menu entry into the intent that entry started. The popup
 * and the dialogs live outside the activity's view tree, so they are read back through Robolectric
 * shadows as the latest shown.
 */
package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class FixIndexActivityTest extends AppTest {

    @Test
    public void theHomeGridsRepairChannelOpensIt() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        RecyclerView feed = main.findViewById(R.id.rv_home);
        // The feed fills in asynchronously, so the tile's text is awaited before it is tapped.
        waitFor(() -> withText(feed, "安装服务") != null);
        tap(withText(feed, "安装服务")); // the tile around the word takes the touch
        // getNextStartedActivity only records the intent; the test builds the target screen from
        // it itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FixIndexActivity.class.getName(), next.getComponent().getClassName());
        FixIndexActivity fix = Robolectric.buildActivity(FixIndexActivity.class, next).setup().get();
        assertEquals("安装服务", ((TextView) fix.findViewById(R.id.tv_tool_bar_title)).getText().toString());
    }

    /** Opens the repair home's menu and taps the entry with the given words; returns the screen that entry starts. */
    static Intent openFromMenu(String entry) {
        // visible() attaches the screen's window, which the menu popup opens over. No login
        // happens here, so callers that need one log in first.
        FixIndexActivity fix = Robolectric.buildActivity(FixIndexActivity.class).setup().visible().get();
        tap(fix.findViewById(R.id.iv_tool_bar_menu));
        // The popup's entries are searched in the latest popup's content view, because they are
        // not part of the activity's layout.
        tap(withText(shadowOf(fix.getApplication()).getLatestPopupWindow().getContentView(), entry));
        return shadowOf(fix).getNextStartedActivity();
    }

    @Test
    public void opensWithThreeOrderTypesAndPublishesTheChosenOne() {
        logIn();
        FixIndexActivity activity = Robolectric.buildActivity(FixIndexActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_fix_index);
        // Three order types, one per page; page 1 is 包工.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("包工", pager.getAdapter().getPageTitle(1).toString());
        // the tab 包工, readable on the white screen, chooses the contract order
        TextView contract = ((SlidingTabLayout) activity.findViewById(R.id.stl_fix_index)).getTitleView(1);
        assertEquals("包工", contract.getText().toString());
        tap(contract);
        // Masking to the low 24 bits drops the alpha byte, so the check fails only when the text
        // colour is pure white at any opacity.
        assertNotEquals(0xFFFFFF, contract.getCurrentTextColor() & 0xFFFFFF); // the chosen tab reads dark on the white screen
        // Tapping the tab title moves the pager to the matching page.
        assertEquals(1, pager.getCurrentItem());
        tap(activity.findViewById(R.id.tv_fix_index_publish));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishFixActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the chosen page's title followed by 订单, so 包工 gives 包工订单.
        assertEquals("包工订单", next.getStringExtra(PublishFixActivity.PUBLISH_TYPE_KEY));
    }

    @Test
    public void theMenuClosesWithItsScreen() {
        ActivityController<FixIndexActivity> fix = Robolectric.buildActivity(FixIndexActivity.class).setup().visible();
        tap(fix.get().findViewById(R.id.iv_tool_bar_menu));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Running the full teardown must dismiss the popup; otherwise it would still report
        // showing after its screen is gone.
        fix.pause().stop().destroy();
        assertFalse(menu.isShowing());
    }

    @Test
    public void contactServiceDialsTheServicePhone() {
        FixIndexActivity fix = Robolectric.buildActivity(FixIndexActivity.class).setup().visible().get();
        tap(fix.findViewById(R.id.iv_tool_bar_menu));
        tap(withText(shadowOf(fix.getApplication()).getLatestPopupWindow().getContentView(), "联系客服"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show the service number before any call is placed.
        assertTrue(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "000-00000000-000"));
        // CALL_PHONE is granted before 呼叫 is tapped, so the tap leads to the call intent checked
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(withText(dialog.getWindow().getDecorView(), "呼叫"));
        Intent call = shadowOf(fix).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data is a tel: URI built from the number the dialog showed.
        assertEquals("tel:000-00000000-000", call.getDataString());
    }
}
