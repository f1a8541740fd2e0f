package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InformationPublishActivityTest extends AppTest {

    private InformationPublishActivity open() {
        return Robolectric.buildActivity(InformationPublishActivity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the lists to lay out their rows
    public void publishedPostIsStoredAndFoundInItsCategoryAndBySearch() {
        logIn();
        ActivityController<InformationPublishActivity> screen = Robolectric.buildActivity(InformationPublishActivity.class).setup();
        InformationPublishActivity activity = screen.get();
        // the place is chosen on InfoPuAddressChoiceActivity, here by searching the city
        activity.findViewById(R.id.rl_choice_fabu_add).performClick();
        InfoPuAddressChoiceActivity place = Robolectric.buildActivity(InfoPuAddressChoiceActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> ((ListView) place.findViewById(R.id.top_lv_add)).getAdapter() != null);
        ((EditText) place.findViewById(R.id.edit_search_city)).setText("深圳");
        RecyclerView cities = place.findViewById(R.id.top_rv_addrig);
        waitFor(() -> withText(cities, "深圳市") != null);
        withText(cities, "深圳市").performClick();
        assertTrue(place.isFinishing());
        screen.pause().resume();
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.tv_publish_add)).getText().toString());
        activity.findViewById(R.id.rl_choice_fabu).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        list.performItemClick(null, 2, 2); // 二手信息
        assertEquals("二手信息", ((TextView) activity.findViewById(R.id.tv_choice_fabu)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_context)).setText("出售八成新写真机");
        ((EditText) activity.findViewById(R.id.et_input_lxr)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_input_lxdh)).setText("13811112222");
        activity.findViewById(R.id.tv_ip_publish).performClick();
        waitFor(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> posts = server.store().where("informations", "content", "出售八成新写真机");
        assertEquals(1, posts.size());
        JsonObject post = posts.get(0);
        assertEquals(245, post.get("categoryId").getAsInt()); // the id the Home entry "二手信息" opens
        assertEquals(1, post.get("userId").getAsInt());
        assertEquals("440300", post.get("addressCode").getAsString());
        assertEquals("深圳市", post.get("address").getAsString());
        assertEquals("13811112222", post.get("contactNumber").getAsString());

        // it is listed in its category, opened as the Home entry "二手信息" opens it
        CategoryInfoActivity category = Robolectric.buildActivity(CategoryInfoActivity.class, new Intent(app, CategoryInfoActivity.class)
                .putExtra("categoryId", 245).putExtra("categoryName", "二手信息")).setup().get();
        waitFor(() -> shows(category.findViewById(R.id.viewPager), "出售八成新写真机"));
        // and found by search
        SearchPubInfoActivity search = Robolectric.buildActivity(SearchPubInfoActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("写真机");
        search.findViewById(R.id.tv_search).performClick();
        SearchPubInfoListActivity found = Robolectric.buildActivity(SearchPubInfoListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(found.findViewById(R.id.recycleview), "出售八成新写真机"));
    }

    @Test
    public void anEmptyFieldIsReportedAndNothingIsPosted() {
        logIn();
        InformationPublishActivity activity = open();
        activity.findViewById(R.id.tv_ip_publish).performClick();
        assertEquals("请选择发布类型", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().list("informations").size());
        assertTrue(!activity.isFinishing());
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
