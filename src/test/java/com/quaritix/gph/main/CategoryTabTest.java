/*
 * Drives the main screen's category tab under Robolectric against the stub server, checking that
 * the left list of channels and the right list of categories match what the server serves. Each
 * test builds MainActivity with the "NoCheck" extra and taps the category button. It then idles
 * the main looper so the queued fragment transaction runs, and only after that looks the fragment
 * up by its "main_tab_category" tag.
 */
package com.quaritix.gph.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The category tab: channels on the left, the chosen channel's categories on the right. */
public class CategoryTabTest extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h8000dp") // tall enough for all channels and sections to be laid out
    public void showsChannelsAndTheChosenChannelsCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        tap(main.findViewById(R.id.frag_category_ll));
        // Lets the fragment transaction queued by the tap run on the main looper before the lookup
        // by tag below.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_category").requireView();
        ListView channels = tab.findViewById(R.id.lv_left);
        RecyclerView right = tab.findViewById(R.id.rv_main);
        // The right column fills after a server answer, so the test waits for one known category
        // before reading both lists; the negative check below relies on the first selected channel
        // not holding that category.
        waitFor(() -> MainActivityTest.texts(right).contains("智能手机"));
        List<String> left = MainActivityTest.texts(channels);
        assertTrue(left.toString(), left.containsAll(List.of("广告器材", "素材/模板", "食品生鲜", "家居百货")));
        List<String> shown = MainActivityTest.texts(right);
        assertTrue(shown.toString(), shown.containsAll(List.of("手机", "老人机", "电脑", "笔记本")));
        assertFalse(shown.contains("男装"));

        // Tapping another channel replaces the right column: the wait keys on one of its
        // categories, and then the earlier channel's category must be gone.
        tap(withText(channels, "素材/模板"));
        waitFor(() -> MainActivityTest.texts(right).contains("T恤"));
        shown = MainActivityTest.texts(right);
        assertTrue(shown.toString(), shown.containsAll(List.of("男装", "衬衫")));
        assertFalse(shown.toString(), shown.contains("智能手机"));
    }

    @Test
    @Config(qualifiers = "w360dp-h8000dp")
    public void showsTheCategoriesWhenNoProductIsRecommended() throws Exception {
        // With the recommend endpoint answering an empty array, the right column must still reach
        // its categories.
        answer("/good/recommend", (r, st) -> new com.google.gson.JsonArray());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        tap(main.findViewById(R.id.frag_category_ll));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView right = main.getSupportFragmentManager().findFragmentByTag("main_tab_category").requireView().findViewById(R.id.rv_main);
        waitFor(() -> MainActivityTest.texts(right).contains("智能手机"));
    }
}
