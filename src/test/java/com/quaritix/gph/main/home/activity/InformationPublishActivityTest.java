package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InformationPublishActivityTest extends AppTest {

    private InformationPublishActivity open() {
        // InfoPuAddressChoiceActivity leaves the chosen address in these preferences
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putString("IPlocation", "广东省 深圳市 福田区").putString("IPadCode", "440304").commit();
        return Robolectric.buildActivity(InformationPublishActivity.class).setup().get();
    }

    @Test
    public void publishedPostIsStoredWithTheChosenCategory() {
        logIn();
        InformationPublishActivity activity = open();
        assertEquals("广东省 深圳市 福田区", ((TextView) activity.findViewById(R.id.tv_publish_add)).getText().toString());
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
        assertEquals(1703, post.get("categoryId").getAsInt());
        assertEquals(1, post.get("userId").getAsInt());
        assertEquals("440304", post.get("addressCode").getAsString());
        assertEquals("13811112222", post.get("contactNumber").getAsString());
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
