package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "h2000dp") // tall enough for every row of the board to be laid out
public class AdvertisingNewDetailActivityTest extends AppTest {

    @Test
    public void boardAdShowsItsChannelPageAndCalls() {
        logIn();
        ((BaseApplication) app).initData(); // the image pipeline the start brings up once the privacy terms are accepted
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AdvertisingPublicActivity board = Robolectric.buildActivity(AdvertisingPublicActivity.class,
                new Intent(app, AdvertisingPublicActivity.class).putExtra("title", "广告发布")).setup().get();
        RecyclerView list = board.findViewById(R.id.recycler_adver_public);
        waitFor(() -> list.findViewById(R.id.rl_adv_pub_2) != null);
        list.findViewById(R.id.rl_adv_pub_2).performClick(); // the new-media ad
        Intent opened = shadowOf(board).getNextStartedActivity();
        assertEquals(AdvertisingNewDetailActivity.class.getName(), opened.getComponent().getClassName());

        AdvertisingNewDetailActivity detail = Robolectric.buildActivity(AdvertisingNewDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.tv_adv_title);
        waitFor(() -> title.getText().toString().equals("公众号推文"));
        assertEquals("按篇计费", ((TextView) detail.findViewById(R.id.tv_adv_way)).getText().toString());
        assertTrue(shows(detail.findViewById(R.id.tagFlow_sx), "图文"));
        assertEquals("http://app.mall.example/media/mediaImgDetail.html?publishNewId=1",
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());

        detail.findViewById(R.id.llayout_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_1).performClick();
        waitFor(() -> server.store().where("adPhoneCalls", "type", 1).size() == 1);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
    }
}
