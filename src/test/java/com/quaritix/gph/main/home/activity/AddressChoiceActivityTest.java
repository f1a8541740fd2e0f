package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.reslib.data.model.AddressLeftBean;
import org.junit.Test;
import org.robolectric.Robolectric;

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
        assertEquals(provinces + 1, left.getAdapter().getCount());
        int zhejiang = -1;
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            if (((AddressLeftBean.AddressLeftData) left.getAdapter().getItem(i)).getName().equals("浙江省")) zhejiang = i;
        }
        assertTrue(zhejiang > 0);
        // the right column starts with the first entry's children: the provinces
        waitFor(() -> textIn(right, "浙江省") != null);

        // choosing the province fills the right column with its cities
        left.performItemClick(left.getChildAt(0), zhejiang, zhejiang);
        waitFor(() -> textIn(right, "杭州市") != null);
        assertNotNull(textIn(right, "宁波市"));
        assertEquals(null, textIn(right, "广州市"));

        textIn(right, "杭州市").performClick();
        SharedPreferences prefs = app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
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
        waitFor(() -> textIn(right, "浙江省") != null);

        ((android.widget.EditText) a.findViewById(R.id.edit_search_city)).setText("州");
        // the matches replace the columns, shown without the trailing 市
        waitFor(() -> textIn(right, "杭州") != null);
        assertNotNull(textIn(right, "广州"));
        assertEquals(null, textIn(right, "宁波"));
        assertEquals(View.GONE, left.getVisibility());

        textIn(right, "广州").performClick();
        assertEquals("440100", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("adCode", ""));
        assertTrue(a.isFinishing());
    }

    /** Lays the list out and returns the TextView showing exactly this text, or null. */
    static TextView textIn(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return find(list, text);
    }

    private static TextView find(View v, String text) {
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
