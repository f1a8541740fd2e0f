/*
 * Starts the poster page with the extras a Home banner passes and checks its fixed title. It then
 * shares to QQ through the share dialog and reads back what the QQ platform recorded in
 * lastShared.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebPosterActivityTest extends AppTest {

    @Test
    public void posterSharesItsTitleAndPageUrl() {
        // the Home banner (TopBannerAdapter, clickType 1) opens the poster with these extras
        Intent intent = new Intent(app, WebPosterActivity.class)
                .putExtra("weburl", "http://app.shop.example/haibao/index.html?martId=1")
                .putExtra("title", "1").putExtra("martName", "数码旗舰店海报").putExtra("msg", "扫码进店");
        WebPosterActivity poster = Robolectric.buildActivity(WebPosterActivity.class, intent).setup().get();
        // The header shows a fixed poster title, not the title or martName extra.
        assertEquals("店铺海报", ((TextView) poster.findViewById(R.id.tv_title)).getText().toString());

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // lastShared is cleared so the checks can only pass on a share made by this tap.
        qq.lastShared = null;
        tap(poster.findViewById(R.id.iv_webs_share));
        // Idles the main looper so the share dialog has opened before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.ll_qq));
        // The share takes its title from martName and its text from msg.
        assertEquals("数码旗舰店海报", qq.lastShared.getTitle());
        assertEquals("扫码进店", qq.lastShared.getText());
        // the shared page is the poster's copy
        assertEquals("http://app.shop.example/haibaocopy/index.html?martId=1", qq.lastShared.getTitleUrl());
    }
}
