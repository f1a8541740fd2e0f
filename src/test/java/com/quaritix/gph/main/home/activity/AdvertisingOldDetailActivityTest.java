/*
 * Drives the traditional (outdoor) ad's detail screen against the stub server. The tests cover the
 * fields it fills from the ad, its phone, map and street-view buttons, and its spec dialog. They
 * also cover failure and timing cases: a refused ad or price request, a spec list still pending
 * when the screen is left, and a purchase tapped before the price arrives. Requests are refused
 * with refuse or held on a CountDownLatch with hold. The dialog tests share one opening path that
 * waits for the title 深南大道户外大牌, and the layout check is reused from the new-media test.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.activity.WebsActivity;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdvertisingOldDetailActivityTest extends AppTest {

    /**
     * Reads a TextView's text by id on any activity, so the same check serves the detail screen
     * and the map screen.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void boardAdShowsItsDetailsAndCallsMapsAndStreetView() {
        logIn();
        ((BaseApplication) app).initData(); // the image pipeline the start brings up once the privacy terms are accepted
        // Call, location and phone-state permissions are granted before the board is built, so the
        // phone, map and street-view taps can start their screens.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        AdvertisingPublicActivity board = Robolectric.buildActivity(AdvertisingPublicActivity.class,
                new Intent(app, AdvertisingPublicActivity.class).putExtra("title", "广告发布")).setup().get();
        RecyclerView list = board.findViewById(R.id.recycler_adver_public);
        waitFor(() -> list.findViewById(R.id.rl_adv_pub_1) != null);
        tap(list.findViewById(R.id.rl_adv_pub_1)); // the first traditional ad
        Intent opened = shadowOf(board).getNextStartedActivity();
        assertEquals(AdvertisingOldDetailActivity.class.getName(), opened.getComponent().getClassName());

        AdvertisingOldDetailActivity detail = Robolectric.buildActivity(AdvertisingOldDetailActivity.class, opened).setup().get();
        // Once the title has loaded, the location shows the ad's region path joined with >. The
        // lighting time shows as a start and end hour joined by --.
        waitFor(() -> text(detail, R.id.tv_media_title).equals("深南大道户外大牌"));
        assertEquals("广东省>深圳市>福田区", text(detail, R.id.tv_old_location));
        assertEquals("户外大牌", text(detail, R.id.tv_old_media_type));
        assertEquals("喷绘", text(detail, R.id.tv_old_media_form));
        assertEquals("有照明", text(detail, R.id.lighting));
        assertEquals("18:00--24:00", text(detail, R.id.lighting_time));

        // phone: the service line is called once the server has counted the request
        tap(detail.findViewById(R.id.tv_go_phone));
        Dialog phone = ShadowDialog.getLatestDialog();
        tap(phone.findViewById(R.id.tv_phone_1));
        // The server must store one adPhoneCalls row for ad 1 before the ACTION_CALL intent is
        // looked for.
        waitFor(() -> server.store().where("adPhoneCalls", "adId", 1).size() == 1);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());

        // map: the ad's place
        tap(detail.findViewById(R.id.iv_map));
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapMarkerActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the ad's coordinates as double extras, compared to within 1e-9.
        // The marker screen then titles itself with the ad's street address.
        assertEquals(22.5431, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.0579, map.getDoubleExtra("longitude", 0), 1e-9);
        MapMarkerActivity marker = Robolectric.buildActivity(MapMarkerActivity.class, map).setup().get();
        assertEquals("深南大道1001号", text(marker, R.id.map_title));

        // street view: a web page on the ad's coordinates
        tap(detail.findViewById(R.id.iv_street_scape));
        Intent street = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebsActivity.class.getName(), street.getComponent().getClassName());
        WebsActivity web = Robolectric.buildActivity(WebsActivity.class, street).setup().get();
        // The street-view URL puts the same coordinates into its location parameter as
        // latitude,longitude, in that order: 22.5431,114.0579.
        assertEquals("http://app.shop.example/map/map.html?location=22.5431,114.0579",
                shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** The ad's detail as the board opens it (with the ad's id), and the spec dialog that its cart button opens. */
    private Dialog specDialogOfTheOutdoorAd() throws Exception {
        logIn();
        ((BaseApplication) app).initData();
        AdvertisingOldDetailActivity detail = Robolectric.buildActivity(AdvertisingOldDetailActivity.class,
                new Intent(app, AdvertisingOldDetailActivity.class).putExtra("adId", 1)).setup().get();
        waitFor(() -> text(detail, R.id.tv_media_title).equals("深南大道户外大牌"));
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(detail.findViewById(R.id.btn_gwc));
        // The dialog counts only when it is showing and holds ll_close, so the spec dialog is told
        // apart from any earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_close) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSpecDialogShowsOneQuantityImageAndPrice() throws Exception {
        AdvertisingNewDetailActivityTest.showsOneQuantityImageAndPrice(specDialogOfTheOutdoorAd());
    }

    @Test
    public void addingToTheCartWithoutAPriceLeavesTheDialogOpen() throws Exception {
        // The 一个月 spec maps to price id 9011. With its price refused, adding to the cart keeps the
        // dialog open and stores no cart row for it.
        refuse("/goodspecprice/getPriceBySpec");
        Dialog spec = specDialogOfTheOutdoorAd();
        RecyclerView specs = spec.findViewById(R.id.recycler_view);
        waitFor(() -> withText(specs, "一个月") != null);
        tap(withText(specs, "一个月"));
        waitFor(() -> "系统繁忙".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        tap(spec.findViewById(R.id.inputgwc));
        assertTrue(spec.isShowing());
        assertTrue(server.store().where("carts", "goodSpecPriceId", 9011).isEmpty());
    }

    @Test
    public void aSoldOutGoodTakesATypedQuantityOfOne() throws Exception {
        logIn();
        ((BaseApplication) app).initData();
        // All spec prices of good 901 are set to stock 0 before loading, so typing 2 in the
        // quantity field must leave 1.
        server.store().where("goodSpecPrices", "goodId", 901).forEach(p -> p.addProperty("stock", 0));
        AdvertisingOldDetailActivity detail = Robolectric.buildActivity(AdvertisingOldDetailActivity.class,
                new Intent(app, AdvertisingOldDetailActivity.class).putExtra("adId", 1)).setup().get();
        waitFor(() -> text(detail, R.id.tv_media_title).equals("深南大道户外大牌"));
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(detail.findViewById(R.id.btn_gwc));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_close) != null);
        EditText quantity = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        tap(quantity);
        quantity.setText("2");
        assertEquals("1", quantity.getText().toString());
    }

    @Test
    public void aRefusedAdLeavesTheMapAndCartButtonsIdle() throws Exception {
        logIn();
        // With the ad's info request refused, the screen has no ad to act on. After the 系统繁忙
        // toast, the map tap starts no activity and the cart tap opens no dialog. initData is not
        // needed because no images load.
        refuse("/publishtraditionad/info");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        AdvertisingOldDetailActivity detail = Robolectric.buildActivity(AdvertisingOldDetailActivity.class,
                new Intent(app, AdvertisingOldDetailActivity.class).putExtra("adId", 1)).setup().get();
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(detail.findViewById(R.id.iv_map));
        // The sleep sits between the two taps, so the cart tap is not swallowed by the click
        // throttle that the map tap started.
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(detail.findViewById(R.id.btn_gwc));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingBeforeTheSpecsArriveDoesNotCrash() throws Exception {
        logIn();
        ((BaseApplication) app).initData();
        CountDownLatch left = new CountDownLatch(1);
        // asked counts the listHasStocks requests that hold keeps back until the latch left is
        // opened.
        AtomicInteger asked = hold("/goodspecprice/listHasStocks", left);
        ActivityController<AdvertisingOldDetailActivity> screen = Robolectric.buildActivity(AdvertisingOldDetailActivity.class,
                new Intent(app, AdvertisingOldDetailActivity.class).putExtra("adId", 1)).setup();
        waitFor(() -> text(screen.get(), R.id.tv_media_title).equals("深南大道户外大牌"));
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(screen.get().findViewById(R.id.btn_gwc));
        // Waiting for asked to reach one makes sure the spec request is in flight before the
        // screen is left. leaveAndRelease then lets the answer arrive, and the test passes if
        // nothing throws.
        waitFor(() -> asked.get() > 0);
        leaveAndRelease(screen, left);
    }

    @Test
    public void buyingBeforeThePriceArrivesOpensNoBill() throws Exception {
        CountDownLatch priced = new CountDownLatch(1);
        // The price request for the chosen spec is held until priced is counted down, so the first
        // buy tap happens with no price known.
        hold("/goodspecprice/getPriceBySpec", priced);
        Dialog spec = specDialogOfTheOutdoorAd();
        RecyclerView specs = spec.findViewById(R.id.recycler_view);
        waitFor(() -> withText(specs, "一个月") != null);
        tap(withText(specs, "一个月"));
        tap(spec.findViewById(R.id.lijibuy));
        // The buy flow is checked on the application's queue of started activities, and it must be
        // empty while the price is still held.
        assertNull(shadowOf(app).getNextStartedActivity());
        priced.countDown();
        // After the release the price shows as ¥30000.00 with no space after the sign, unlike the
        // dialog's range format. Only then does buying start a screen whose billPriceId is the
        // string 9011.
        waitFor(() -> "¥30000.00".equals(((TextView) spec.findViewById(R.id.tv_shop_money)).getText().toString()));
        tap(spec.findViewById(R.id.lijibuy));
        assertEquals("9011", shadowOf(app).getNextStartedActivity().getStringExtra("billPriceId"));
    }
}
