package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreHomePageActivityTest extends AppTest {

    /** Opened the way the hot-shop list and product detail open it: extra "admartId". */
    private StoreHomePageActivity open(String martId) {
        Intent intent = new Intent(app, StoreHomePageActivity.class).putExtra("admartId", martId);
        return Robolectric.buildActivity(StoreHomePageActivity.class, intent).setup().get();
    }

    private static String text(StoreHomePageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void storePageShowsTheServersStore() {
        logIn();
        StoreHomePageActivity a = open("1");
        waitFor(() -> text(a, R.id.tv_store_name).equals("优选数码旗舰店"));
        assertEquals("1人关注", text(a, R.id.tv_store_focus_no));
    }

    @Test
    public void followingAndUnfollowingChangesTheStore() {
        logIn();
        StoreHomePageActivity a = open("2");
        waitFor(() -> text(a, R.id.tv_store_name).equals("时尚服饰馆"));
        assertEquals("0人关注", text(a, R.id.tv_store_focus_no));

        a.findViewById(R.id.iv_focus).performClick();
        waitFor(() -> text(a, R.id.tv_store_focus_no).equals("1人关注"));
        assertEquals(1, server.store().where("attentions", o -> o.get("martId").getAsString().equals("2")
                && o.get("userId").getAsString().equals("1")).size());

        a.findViewById(R.id.iv_focus).performClick();
        waitFor(() -> text(a, R.id.tv_store_focus_no).equals("0人关注"));
        assertTrue(server.store().where("attentions", "martId", "2").isEmpty());
    }
}
