/*
 * Checks the main screen's tab switching, its back-to-exit toast, the home feed and the mine tab's
 * login round trip, all under Robolectric. The helpers work as a chain: tab taps a bottom button,
 * idles the main looper so the fragment transaction runs, and asks shown for the one tab fragment
 * that is added and not hidden. shown in turn filters the fragment manager's list through tabs.
 * texts flattens a view tree into its non-empty texts and is reused by CategoryTabTest.
 */
package com.quaritix.gph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.cart.fragment.ShopCarNewFragment;
import com.quaritix.gph.main.category.fragment.CategoryNewFragment;
import com.quaritix.gph.main.home.fragment.HomeNewFragment;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.main.mine.fragment.MineNewFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the start opens it: four tabs in one container, home first. */
public class MainActivityTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so the home tab is already in
     * place when this returns.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
    }

    private static List<Fragment> tabs(MainActivity activity) {
        List<Fragment> tabs = new ArrayList<>();
        // Filters by the four tab classes so that other fragments in the manager do not change the
        // count, which the first test requires to be exactly 4.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) // Glide adds a headless one too
            if (f instanceof HomeNewFragment || f instanceof CategoryNewFragment || f instanceof ShopCarNewFragment
                    || f instanceof MineNewFragment) tabs.add(f);
        return tabs;
    }

    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment f : tabs(activity))
            if (f.isAdded() && !f.isHidden()) {
                // Fails the test if two tab fragments are visible at once; returns null when none
                // is.
                assertNull("one tab at a time", visible);
                visible = f;
            }
        return visible;
    }

    private static Fragment tab(MainActivity activity, int id) {
        tap(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first: a view's own text comes before its children's, and siblings follow their
        // index, so the list keeps layout order; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @Test
    public void opensOnHomeAndSwitchesTabsKeepingEachFragment() {
        MainActivity main = open();
        Fragment home = shown(main);
        assertTrue(home instanceof HomeNewFragment);
        assertTrue(tab(main, R.id.frag_category_ll) instanceof CategoryNewFragment);
        // Home is hidden, not removed, which lets the assertSame at the end check that coming back
        // to home reuses the very same instance.
        assertTrue(home.isHidden());
        Fragment cart = tab(main, R.id.frag_shopcar_ll);
        assertTrue(cart instanceof ShopCarNewFragment);
        // Arguments may be null, so both a missing bundle and a false KEY_SHOW_BACK pass.
        assertFalse("the cart tab has no back arrow", cart.getArguments() != null
                && cart.getArguments().getBoolean(ShopCarNewFragment.KEY_SHOW_BACK));
        assertTrue(tab(main, R.id.frag_mine_ll) instanceof MineNewFragment);
        assertSame(home, tab(main, R.id.frag_main_ll));
        // Four tab fragments after visiting each once means no tab was created twice.
        assertEquals(4, tabs(main).size());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity main = open();
        // The first back press only shows the toast and keeps the activity; the second, run
        // without advancing the clock, finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h8000dp") // tall enough for the whole feed to be laid out
    public void homeFeedShowsTheServersHeadlinesAndGoods() {
        logIn();
        MainActivity main = open();
        RecyclerView feed = main.findViewById(R.id.rv_home);
        // The feed loads after the activity starts; the wait ends once a known product title from
        // the stub server is laid out, which needs the tall screen set in the qualifiers.
        waitFor(() -> texts(feed).contains("旗舰智能手机 8G+128G"));
        List<String> shown = texts(feed);
        // Matched by substring, since the TextView may hold more than the headline.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("新用户注册立享优惠券")));
    }

    private static String text(View view, int id) {
        TextView shown = view.findViewById(id);
        return shown == null ? null : shown.getText().toString();
    }

    @Test
    public void mineHeaderLogsInBySmsCodeAndTheTabThenShowsTheUser() throws Exception {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup();
        MainActivity main = controller.get();
        View mine = tab(main, R.id.frag_mine_ll).requireView();
        waitFor(() -> "登录 / 注册".equals(text(mine, R.id.tv_mine_user_name)));
        tap(mine.findViewById(R.id.iv_mine_header_bg));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginYZMActivity.class.getName(), started.intent.getComponent().getClassName());
        // The main activity is paused and stopped while the login screen is in front, as it would
        // be on a device.
        controller.pause().stop();

        LoginYZMActivity login = Robolectric.buildActivity(LoginYZMActivity.class, started.intent).setup().get();
        String phone = "13800000000";
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        tap(login.findViewById(R.id.tv_register_yzm));
        // The stub server's store holds the code issued for this phone, so the test reads it there
        // and types it in.
        waitFor(() -> server.store().smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.registered_yanzhengmaet)).setText(server.store().smsCode(phone));
        Thread.sleep(1000); // ClickUtils lets one click per second through
        tap(login.findViewById(R.id.iv_login));
        waitFor(login::isFinishing);

        // back on the main screen: the login's result arrives before it resumes
        controller.restart();
        // The login's result code and data are read from its shadow and delivered as the answer to
        // the intent the main activity started for result.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        controller.resume();
        waitFor(() -> "测试用户".equals(text(mine, R.id.tv_mine_user_name)));
    }

    @Test
    public void theFirstTouchOnTheCartWithoutALoginOpensTheLogin() {
        MainActivity main = open();
        // Clears intents started during setup so that the next started activity is the one caused
        // by the cart tap.
        shadowOf(main).clearNextStartedActivities();
        assertTrue(tab(main, R.id.frag_shopcar_ll) instanceof ShopCarNewFragment);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The cart tab is still the one shown, as checked above, even though the login screen is
        // started over it.
        assertEquals(LoginYZMActivity.class.getName(), next.getComponent().getClassName());
    }
}
