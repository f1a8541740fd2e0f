package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

    @Test
    public void theAdsGoodShowsItsStockAndGoesIntoTheCart() {
        logIn();
        ((BaseApplication) app).initData();
        // as the board opens the new-media ad
        AdvertisingNewDetailActivity detail = Robolectric.buildActivity(AdvertisingNewDetailActivity.class,
                new Intent(app, AdvertisingNewDetailActivity.class).putExtra("adId", 1)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_adv_title)).getText().toString().equals("公众号推文"));

        tap(detail.findViewById(R.id.btn_shoppingcart));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.inputgwc) != null);
        Dialog spec = ShadowDialog.getLatestDialog();
        // the ad's good: its two positions' prices and stock, its unit, on sale
        assertEquals("¥ 1200.00~2000.00", text(spec, R.id.tv_shop_money));
        assertEquals("库存:16件", text(spec, R.id.tv_leave_number));
        assertEquals("(单位:篇)", text(spec, R.id.tv_danwei));
        assertEquals(View.VISIBLE, spec.findViewById(R.id.ll_zhengchang).getVisibility());

        RecyclerView specs = spec.findViewById(R.id.recycler_view);
        waitFor(() -> withText(specs, "头条") != null);
        tap(withText(specs, "头条"));
        waitFor(() -> text(spec, R.id.tv_leave_number).equals("库存:10件"));
        tap(spec.findViewById(R.id.inputgwc));
        waitFor(() -> !server.store().where("carts", "goodSpecPriceId", 9031).isEmpty());
        assertEquals(1, server.store().where("carts", "goodSpecPriceId", 9031).get(0).get("goodCount").getAsInt());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
