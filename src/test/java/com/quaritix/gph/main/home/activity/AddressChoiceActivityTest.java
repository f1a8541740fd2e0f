/*
 * Tests the city picker against the stub server's regions: choosing a province then a city,
 * searching by name, a province whose city list comes back empty, and the home feed following the
 * chosen city. A choice is checked by what it writes to the "share_data" preferences and by the
 * picker finishing. The last test chains the main screen, the picker and a pull-to-refresh of the
 * home feed. textIn lays a RecyclerView out at a fixed 1080 by 4000 pixels and then searches it
 * with find.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.reslib.data.model.AddressLeftBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class AddressChoiceActivityTest extends AppTest {

    @Test
    public void choosingAProvinceThenACityStoresTheCityAndCloses() {
        // HomeNewFragment's location bar: jumpActivity<AddressChoiceActivity>(), a plain intent
        AddressChoiceActivity a = Robolectric.buildActivity(AddressChoiceActivity.class,
                new Intent(app, AddressChoiceActivity.class)).setup().get();
        ListView left = a.findViewById(R.id.top_lv_add);
        RecyclerView right = a.findViewById(R.id.top_rv_addrig);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);

        // the left column: the country entry, then the provinces of the seed
        long provinces = server.store().where("regions", "level", 1).size();
        // One more than the level-1 regions in the store, because the country entry comes first.
        assertEquals(provinces + 1, left.getAdapter().getCount());
        int zhejiang = -1;
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            if (((AddressLeftBean.AddressLeftData) left.getAdapter().getItem(i)).getName().equals("浙江省")) zhejiang = i;
        }
        // Strictly greater than 0, since position 0 is the country entry and -1 means the province
        // was not found.
        assertTrue(zhejiang > 0);
        // the right column starts with the first entry's children: the provinces
        waitFor(() -> withText(right, "浙江省") != null);

        // choosing the province fills the right column with its cities
        tap(withText(left, "浙江省"));
        // Cities of the tapped province appear, while a city of another province must not.
        waitFor(() -> withText(right, "杭州市") != null);
        assertNotNull(withText(right, "宁波市"));
        assertEquals(null, withText(right, "广州市"));

        tap(withText(right, "杭州市"));
        SharedPreferences prefs = app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The city is stored without its trailing 市, adCode holds the city's code, and
        // initLocation is set to "1".
        assertEquals("杭州", prefs.getString("location", ""));
        assertEquals("330100", prefs.getString("adCode", ""));
        assertEquals("1", prefs.getString("initLocation", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void typingSearchesTheCitiesByName() {
        AddressChoiceActivity a = Robolectric.buildActivity(AddressChoiceActivity.class,
                new Intent(app, AddressChoiceActivity.class)).setup().get();
        ListView left = a.findViewById(R.id.top_lv_add);
        RecyclerView right = a.findViewById(R.id.top_rv_addrig);
        waitFor(() -> withText(right, "浙江省") != null);

        ((android.widget.EditText) a.findViewById(R.id.edit_search_city)).setText("州");
        // the matches replace the columns, shown without the trailing 市
        waitFor(() -> withText(right, "杭州") != null);
        assertNotNull(withText(right, "广州"));
        assertEquals(null, withText(right, "宁波"));
        // During a search the left column is hidden.
        assertEquals(View.GONE, left.getVisibility());

        tap(withText(right, "广州"));
        assertEquals("440100", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("adCode", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aProvinceAnsweredWithoutACityListLeavesThePickerOpen() throws Exception {
        // The handler returned by served is kept so that requests for any other adcode are
        // answered as before.
        stubserver.Handler served = served("/gaodeaddresscode/getCityList");
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        answer("/gaodeaddresscode/getCityList", (r, st) -> {
            if (!"330000".equals(r.str("adcode"))) return served.handle(r, st);
            asked.set(true);
            // For this one adcode the handler flags that it was asked and returns null.
            return null;
        });
        AddressChoiceActivity a = Robolectric.buildActivity(AddressChoiceActivity.class,
                new Intent(app, AddressChoiceActivity.class)).setup().get();
        ListView left = a.findViewById(R.id.top_lv_add);
        RecyclerView right = a.findViewById(R.id.top_rv_addrig);
        waitFor(() -> withText(right, "浙江省") != null);

        tap(withText(left, "浙江省"));
        waitFor(asked::get);
        // finishRequests lets the response reach the activity before the checks: the right column
        // must still show the provinces and the picker must stay open.
        finishRequests();
        assertNotNull(withText(right, "浙江省"));
        assertFalse(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h8000dp") // tall enough for the whole feed to be laid out
    public void theHomeFeedFollowsTheChosenCity() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("NoCheck", true)).setup();
        MainActivity main = home.get();
        RecyclerView feed = main.findViewById(R.id.rv_home);
        waitFor(() -> shows(feed, "旗舰智能手机 8G+128G"));
        // Before a city is chosen, the feed lacks the city's own headline.
        assertFalse(shows(feed, "杭州站 本地好店上新"));

        // the location bar opens the city picker; the user types the city and picks it
        tap(main.findViewById(R.id.tv_home_local));
        // The location bar starts the picker with a plain start, so getNextStartedActivity, not
        // the for-result variant, picks it up.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressChoiceActivity.class.getName(), pick.getComponent().getClassName());
        AddressChoiceActivity a = Robolectric.buildActivity(AddressChoiceActivity.class, pick).setup().get();
        ListView left = a.findViewById(R.id.top_lv_add);
        RecyclerView right = a.findViewById(R.id.top_rv_addrig);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
        ((android.widget.EditText) a.findViewById(R.id.edit_search_city)).setText("杭州");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays the list out
            return withText(right, "杭州") != null;
        });
        tap(withText(right, "杭州"));
        assertTrue(a.isFinishing());

        // back on the home tab, which names the city; a pull on the feed reloads it for the city
        home.pause().resume();
        assertEquals("杭州", ((TextView) main.findViewById(R.id.tv_home_local)).getText().toString());
        pullDown(main.findViewById(R.id.srl_home));
        // The first wait shows the old feed was replaced; the second shows the city's goods
        // arrived.
        waitFor(() -> !shows(feed, "旗舰智能手机 8G+128G"));
        waitFor(() -> shows(feed, "烟台红富士苹果 5斤"));
        assertTrue(shows(feed, "杭州站 本地好店上新"));
    }

    /** Lays the list out and returns the TextView showing exactly this text, or null. */
    static TextView textIn(RecyclerView list, String text) {
        // Measured with exact specs and laid out at that size, so the list binds items down to
        // 4000 pixels whatever the test's screen is.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return find(list, text);
    }

    private static TextView find(View v, String text) {
        // Compares the whole text and returns the first match in depth-first order, a parent
        // before its children; null when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
