package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job 42: the Mine tab's points tools, and the points page with where the points came from. */
@Config(qualifiers = "w360dp-h8000dp")
public class IntegralMineActivityTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMineTabsPointsToolsOpenThePointsAndThePointsShop() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        tap(main.findViewById(R.id.frag_mine_ll));
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_mine").requireView();
        waitFor(() -> tab.findViewById(R.id.v_mine_tool_integral) != null);
        shadowOf(main).clearNextStartedActivities();

        tap(tab.findViewById(R.id.v_mine_tool_integral));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(IntegralMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(tab.findViewById(R.id.v_mine_tool_integral_shop));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(IntegralShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsThePointsAndTheirSources() {
        logIn();
        IntegralMineActivity a = Robolectric.buildActivity(IntegralMineActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_integral_mine);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3); // header and two records
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() == 3;
        });
        View header = rv.getChildAt(0);
        assertEquals("1200", text(header, R.id.tv_integral_total_value));
        assertEquals("1200", text(header, R.id.tv_integral_all_value));
        // newest first
        assertEquals("时尚服饰馆", text(rv.getChildAt(1), R.id.tv_integral_detail_title));
        assertEquals("+200", text(rv.getChildAt(1), R.id.tv_integral_detail_value));
        assertEquals("平台购物", text(rv.getChildAt(1), R.id.tv_integral_detail_source));
        assertEquals("优选数码旗舰店", text(rv.getChildAt(2), R.id.tv_integral_detail_title));
    }
}
