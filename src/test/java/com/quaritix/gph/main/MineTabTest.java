package com.quaritix.gph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The mine tab: the signed-in user's header, or a way to log in. */
@Config(qualifiers = "w360dp-h8000dp")
public class MineTabTest extends AppTest {
    private MainActivity main;

    private View openMine() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        main.findViewById(R.id.frag_mine_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        waitFor(() -> "测试用户".equals(text(tab, R.id.tv_mine_user_name)) && "3".equals(text(tab, R.id.tv_mine_user_browse_records)));
        assertEquals("2", text(tab, R.id.tv_mine_user_collected_goods));
        assertEquals("1", text(tab, R.id.tv_mine_user_followed_shop));
        assertTrue(text(tab, R.id.tv_mine_user_date), text(tab, R.id.tv_mine_user_date).contains("2023-06-18"));
    }

    @Test
    public void signedOutTappingTheHeaderOpensTheSmsLogin() {
        View tab = openMine();
        waitFor(() -> "登录 / 注册".equals(text(tab, R.id.tv_mine_user_name)));
        tab.findViewById(R.id.iv_mine_header_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginYZMActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}
