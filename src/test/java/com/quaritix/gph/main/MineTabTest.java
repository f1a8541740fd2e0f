/*
 * Exercises the mine tab of the main screen: the signed-out and signed-in header, the counters and
 * tools that open other screens, logging out through the settings, the hotline's permission
 * handling, and retrying a refused load-more of the feed. The fields controller and main are set
 * by openMine and read by the helpers opened and callTheHotline. That is why openMine, called
 * directly or through signedInMine, must run first in each test. Tests that leave the main screen
 * pause and stop the controller, drive the other activity by hand, then restart and resume it.
 */
package com.quaritix.gph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaritix.gph.main.mine.activity.BrowsingRecordsActivity;
import com.quaritix.gph.main.mine.activity.CollectionGoodsActivity;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.main.mine.activity.PayAttentionStoreActivity;
import com.quaritix.gph.main.mine.activity.RuZhuVerifyActivity;
import com.quaritix.gph.main.mine.activity.SettingActivity;
import com.quaritix.gph.main.mine.activity.WebsssActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Json;

/** The mine tab: the signed-in user's header, or a way to log in. */
@Config(qualifiers = "w360dp-h8000dp")
public class MineTabTest extends AppTest {
    /**
     * Kept so that tests can pause, stop, restart and resume the main activity around another
     * screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private View openMine() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup();
        main = controller.get();
        tap(main.findViewById(R.id.frag_mine_ll));
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_mine").requireView();
    }

    private static String text(View tab, int id) {
        TextView view = tab.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void signedInShowsTheProfileAndItsCounters() {
        logIn();
        View tab = openMine();
        // Both the name and one counter must be present before the other counters are read; the
        // values compared are those the stub server's seed gives the logged-in user.
        waitFor(() -> "测试用户".equals(text(tab, R.id.tv_mine_user_name)) && "3".equals(text(tab, R.id.tv_mine_user_browse_records)));
        assertEquals("2", text(tab, R.id.tv_mine_user_collected_goods));
        assertEquals("1", text(tab, R.id.tv_mine_user_followed_shop));
        // Matched by substring, since the view may hold text around the date.
        assertTrue(text(tab, R.id.tv_mine_user_date), text(tab, R.id.tv_mine_user_date).contains("2023-06-18"));
    }

    @Test
    public void signedOutTappingTheHeaderOpensTheSmsLogin() {
        View tab = openMine();
        waitFor(() -> "登录 / 注册".equals(text(tab, R.id.tv_mine_user_name)));
        tap(tab.findViewById(R.id.iv_mine_header_bg));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginYZMActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    private View signedInMine() {
        logIn();
        View tab = openMine();
        // Waiting for the settle-in tool's view as well makes sure the tools section exists before
        // a test taps into it.
        waitFor(() -> "测试用户".equals(text(tab, R.id.tv_mine_user_name)) && tab.findViewById(R.id.v_mine_tool_intry) != null);
        return tab;
    }

    /** Taps the view and returns the screen it starts (for a result or not), waiting for HTTP answers first. */
    private Intent opened(View tab, int id) {
        // Clearing first means any started activity seen afterwards comes from this tap; peek
        // waits without taking the intent, and get then takes it.
        shadowOf(main).clearNextStartedActivities();
        tap(tab.findViewById(id));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theHeaderCountersOpenFavouritesFollowedShopsAndHistory() {
        View tab = signedInMine();
        assertEquals(CollectionGoodsActivity.class.getName(), screen(opened(tab, R.id.v_mine_user_collected_goods)));
        assertEquals(PayAttentionStoreActivity.class.getName(), screen(opened(tab, R.id.v_mine_user_followed_shop)));
        assertEquals(BrowsingRecordsActivity.class.getName(), screen(opened(tab, R.id.v_mine_user_browse_records)));
    }

    @Test
    public void theSettleInToolOpensTheScreenOfTheAuditState() {
        View tab = signedInMine();
        // no application yet: the settle-in page (the H5 one from Android 6 on)
        Intent next = opened(tab, R.id.v_mine_tool_intry);
        assertEquals(WebsssActivity.class.getName(), screen(next));
        // Only a substring of the URL is checked.
        assertTrue(next.getStringExtra("weburl").contains("shopIncome"));

        // Inserting an application row with userId 1 moves the same tap to the verify screen, with
        // status 0 passed on as the vertifyStatus extra.
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", 1);
        apply.addProperty("admartStatus", 0);
        apply.addProperty("note", "");
        server.store().insert("admartApplies", "applyId", apply);
        next = opened(tab, R.id.v_mine_tool_intry);
        assertEquals(RuZhuVerifyActivity.class.getName(), screen(next));
        assertEquals(0, next.getIntExtra("vertifyStatus", -1));

        // The object inserted above is edited, not inserted again, and the next tap expects status
        // 2 with the note as vertifyMsg.
        apply.addProperty("admartStatus", 2);
        apply.addProperty("note", "营业执照");
        next = opened(tab, R.id.v_mine_tool_intry);
        assertEquals(RuZhuVerifyActivity.class.getName(), screen(next));
        assertEquals(2, next.getIntExtra("vertifyStatus", -1));
        assertEquals("营业执照", next.getStringExtra("vertifyMsg"));
    }

    /** The hotline's number, tapped once more, asks for the call permission after a plain denial and opens the app's settings once it is denied for good. */
    @Test
    public void theHotlineAsksAgainAfterADenialAndOpensTheSettingsOnceDeniedForGood() {
        View tab = signedInMine();
        ShadowActivity.PermissionsRequest first = callTheHotline(tab);
        assertNotNull(first); // never asked: the system asks
        // Setting the rationale flag to true models one earlier denial; a new permission request
        // must then be recorded.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        assertNotSame(first, callTheHotline(tab)); // denied once: the system can still ask
        // Turning the flag back to false after a request models a permanent denial, so the tap
        // opens the app's details settings instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        shadowOf(main).clearNextStartedActivities();
        callTheHotline(tab); // denied for good: the system would refuse a request unseen
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    private ShadowActivity.PermissionsRequest callTheHotline(View tab) {
        tap(tab.findViewById(R.id.v_mine_tool_server));
        // The hotline tool shows a dialog first, and the number inside it starts the call path.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_telephone_dialog_number1));
        // Returns the last recorded request, which may still be one from an earlier tap; this is
        // why the caller compares instances with assertNotSame.
        return shadowOf(main).getLastRequestedPermission();
    }

    @Test
    public void loggingOutInTheSettingsLeavesASignedOutMineTab() {
        View tab = signedInMine();
        Intent settings = opened(tab, R.id.iv_mine_setting);
        assertEquals(SettingActivity.class.getName(), screen(settings));
        // The main activity is stopped while the settings screen is in front, then restarted and
        // resumed after it finishes so the tab can refresh in the signed-out state.
        controller.pause().stop();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // The test waits for the logout entry to be visible before tapping it.
        waitFor(() -> setting.findViewById(R.id.tv_setting_logout).getVisibility() == View.VISIBLE);
        tap(setting.findViewById(R.id.tv_setting_logout));
        waitFor(setting::isFinishing);
        controller.restart().resume();
        waitFor(() -> "登录 / 注册".equals(text(tab, R.id.tv_mine_user_name)));
        // Signed out, the settings icon is gone, so it can no longer be tapped.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_mine_setting).getVisibility());
    }

    @Test
    public void aRefusedLoadMoreOfTheFeedAsksForTheSamePageAgain() throws Exception {
        logIn();
        List<Integer> later = new ArrayList<>(); // the pages asked after the first
        answer("/good/recommendLogin", (r, st) -> { // full pages of 500 (the tab's limit), so more may follow
            // r.num gives page 1 when the request has no page parameter, so the first load never
            // enters the later list.
            int page = r.num("page", 1);
            if (page > 1) {
                later.add(page);
                if (later.size() == 1) throw ApiError.fail("系统繁忙"); // the first load-more only
            }
            JsonArray goods = new JsonArray();
            // Every page carries the same 500 items, ids "0" to "499"; only the page numbers asked
            // for are checked.
            for (int i = 0; i < 500; i++) goods.add(Json.obj("showType", 1, "goodId", String.valueOf(i), "goodName", "推荐商品" + i));
            return goods;
        });
        RecyclerView feed = openMine().findViewById(R.id.rv_mine);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 500); // the first page is in
        // A scroll far past the end reaches the footer and starts the load-more for page 2, which
        // the handler refuses once.
        feed.scrollBy(0, 1_000_000);
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Scrolling back a little and then down again is what asks for the next page a second
        // time.
        feed.scrollBy(0, -300);
        feed.scrollBy(0, 1_000_000); // the footer was finished, so a second scroll asks again
        waitFor(() -> later.size() == 2);
        // Both later requests ask for page 2, so the refused page is retried rather than skipped
        // to page 3.
        assertEquals(List.of(2, 2), later);
    }
}
