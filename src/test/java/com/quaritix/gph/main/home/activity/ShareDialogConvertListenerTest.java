/*
 * Opens a product page, taps share and then the QZone row of the share dialog, and waits for the
 * platform's lastShared to be set. It then checks the shared title and the title URL. The URL must
 * end with the mobId that the share flow stored in the "share_data" preferences, so the shared
 * link and the saved id agree.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The product page's share dialog, through ShareWebPageHelper and the MobLink scene link. */
public class ShareDialogConvertListenerTest extends AppTest {

    @Test
    public void productShareGoesToThePlatformWithTitleAndLinkedUrl() {
        ProductDetailNewActivity a = Robolectric.buildActivity(ProductDetailNewActivity.class,
                new Intent(app, ProductDetailNewActivity.class).putExtra("goodId", "102")).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_product_name)).getText().toString().contains("笔记本"));
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // Clearing lastShared first means the wait below ends only on this share, not on one left
        // from another test.
        qzone.lastShared = null;
        tap(a.findViewById(R.id.iv_share));
        // Idling the main looper lets the share dialog show before the test looks up its QZone
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_qqzone));
        waitFor(() -> qzone.lastShared != null); // after MobLink has answered the scene's id
        String mobId = app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("mobId", "");
        assertEquals("轻薄笔记本电脑 14英寸", qzone.lastShared.getTitle());
        assertEquals("https://mall.example/share/goodDetail.html?goodId=102&mobid=" + mobId, qzone.lastShared.getTitleUrl());
        // This is checked as well because an empty mobId would still pass the URL check, since
        // both sides would end in "mobid=".
        assertFalse(mobId.isEmpty());
    }
}
