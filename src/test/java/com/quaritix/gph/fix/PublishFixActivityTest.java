package com.quaritix.gph.fix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w360dp-h4000dp")
public class PublishFixActivityTest extends AppTest {

    /** A tap; the Anko click handlers run as a coroutine posted to the main looper. */
    private static void click(android.view.View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private PublishFixActivity open(String type) {
        Intent intent = new Intent(app, PublishFixActivity.class).putExtra(PublishFixActivity.PUBLISH_TYPE_KEY, type);
        return Robolectric.buildActivity(PublishFixActivity.class, intent).setup().get();
    }

    private static void fill(PublishFixActivity a) {
        ((EditText) a.findViewById(R.id.et_publish_fix_name)).setText("橱窗喷绘安装");
        ((EditText) a.findViewById(R.id.et_publish_fix_desc)).setText("两面橱窗贴喷绘");
        ((EditText) a.findViewById(R.id.et_publish_fix_address_title_hint)).setText("科技园二路8号");
        ((TextView) a.findViewById(R.id.tv_publish_fix_start_date_hint)).setText("2024-04-01");
        ((TextView) a.findViewById(R.id.tv_publish_fix_end_date_hint)).setText("2024-04-02");
        ((EditText) a.findViewById(R.id.et_publish_fix_company_name)).setText("示例广告公司");
        ((EditText) a.findViewById(R.id.et_publish_fix_contacts)).setText("陈先生");
        ((EditText) a.findViewById(R.id.et_publish_fix_contacts_phone)).setText("13800000000");
    }

    @Test
    public void publishingAContractOrderPutsItInMyOrders() {
        logIn();
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        fill(activity);
        click(activity.findViewById(R.id.tv_publish_fix_publish));
        waitFor(() -> server.store().find("installOrders", "projectName", "橱窗喷绘安装") != null);
        JsonObject order = server.store().find("installOrders", "projectName", "橱窗喷绘安装");
        assertEquals(2, order.get("type").getAsInt());
        assertEquals(0, order.get("orderStatus").getAsInt());
        assertEquals("科技园二路8号", order.get("detailedAddress").getAsString());
        assertEquals(1, order.get("userId").getAsInt());
    }

    @Test
    public void missingFieldsAreRefusedInOrder() {
        logIn();
        PublishFixActivity activity = open(PublishFixActivity.PUBLISH_TYPE_BAO_GONG);
        click(activity.findViewById(R.id.tv_publish_fix_publish));
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        fill(activity);
        ((EditText) activity.findViewById(R.id.et_publish_fix_contacts_phone)).setText("");
        // the publish button lets one click through per 2 s
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(activity.findViewById(R.id.tv_publish_fix_publish));
        assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
        List<JsonObject> orders = server.store().list("installOrders");
        assertEquals(3, orders.size());
    }
}
