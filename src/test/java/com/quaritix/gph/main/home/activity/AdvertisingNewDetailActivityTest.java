/*
 * Drives the detail screen of the new-media ad against the stub server: opening it from the
 * advertising board, its calling flow, and the spec dialog that its cart button opens. Each test
 * logs in and calls initData first. It reaches the screen either through the board or directly
 * with adId 1, then waits for the title 公众号推文 before acting. The dialog tests share one opening
 * path and one static check, which the traditional-ad test reuses. Cart rows, phone-call rows and
 * spec prices are read back from or set in the server's store.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdvertisingNewDetailActivityTest extends AppTest {

    @Test
    public void boardAdShowsItsChannelPageAndCalls() {
        logIn();
        ((BaseApplication) app).initData(); // the image pipeline the start brings up once the privacy terms are accepted
        // CALL_PHONE is granted before the screen is built, so tapping a phone number can end in
        // an ACTION_CALL intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AdvertisingPublicActivity board = Robolectric.buildActivity(AdvertisingPublicActivity.class,
                new Intent(app, AdvertisingPublicActivity.class).putExtra("title", "广告发布")).setup().get();
        RecyclerView list = board.findViewById(R.id.recycler_adver_public);
        waitFor(() -> list.findViewById(R.id.rl_adv_pub_2) != null);
        tap(list.findViewById(R.id.rl_adv_pub_2)); // the new-media ad
        Intent opened = shadowOf(board).getNextStartedActivity();
        // The board only queues the start, so the detail screen is built here from that same
        // intent, carrying whatever extras the board put on it.
        assertEquals(AdvertisingNewDetailActivity.class.getName(), opened.getComponent().getClassName());

        AdvertisingNewDetailActivity detail = Robolectric.buildActivity(AdvertisingNewDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.tv_adv_title);
        waitFor(() -> title.getText().toString().equals("公众号推文"));
        assertEquals("按篇计费", ((TextView) detail.findViewById(R.id.tv_adv_way)).getText().toString());
        assertTrue(shows(detail.findViewById(R.id.tagFlow_sx), "图文"));
        // The web view's URL carries the ad's publishNewId of 1, the same ad the board row opened.
        assertEquals("http://app.mall.example/media/mediaImgDetail.html?publishNewId=1",
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());

        tap(detail.findViewById(R.id.llayout_service));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_1));
        // The call intent is awaited only after the server has stored an adPhoneCalls row with
        // type 1, so the count comes first.
        waitFor(() -> server.store().where("adPhoneCalls", "type", 1).size() == 1);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
    }

    /** The new-media ad's detail as the board opens it, and the spec dialog that its cart button opens. */
    private Dialog specDialogOfTheNewMediaAd() throws Exception {
        logIn();
        ((BaseApplication) app).initData();
        AdvertisingNewDetailActivity detail = Robolectric.buildActivity(AdvertisingNewDetailActivity.class,
                new Intent(app, AdvertisingNewDetailActivity.class).putExtra("adId", 1)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_adv_title)).getText().toString().equals("公众号推文"));
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(detail.findViewById(R.id.btn_shoppingcart));
        // The latest dialog counts only once it holds inputgwc, so an earlier dialog is not
        // mistaken for the spec dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.inputgwc) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theAdsGoodShowsItsStockAndGoesIntoTheCart() throws Exception {
        // Before a spec is chosen the dialog shows the price range of the good's positions and a
        // stock of 16. Choosing 头条 narrows the stock to that position's 10.
        Dialog spec = specDialogOfTheNewMediaAd();
        // the ad's good: its two positions' prices and stock, its unit, on sale
        assertEquals("¥ 1200.00~2000.00", text(spec, R.id.tv_shop_money));
        assertEquals("库存:16件", text(spec, R.id.tv_leave_number));
        assertEquals("(单位:篇)", text(spec, R.id.tv_danwei));
        assertEquals(View.VISIBLE, spec.findViewById(R.id.ll_zhengchang).getVisibility());
        showsOneQuantityImageAndPrice(spec);

        RecyclerView specs = spec.findViewById(R.id.recycler_view);
        waitFor(() -> withText(specs, "头条") != null);
        tap(withText(specs, "头条"));
        waitFor(() -> text(spec, R.id.tv_leave_number).equals("库存:10件"));
        tap(spec.findViewById(R.id.inputgwc));
        // Price id 9031 belongs to the 头条 position, so the cart row is looked up by it. Its
        // goodCount of 1 is the quantity field's default.
        waitFor(() -> !server.store().where("carts", "goodSpecPriceId", 9031).isEmpty());
        assertEquals(1, server.store().where("carts", "goodSpecPriceId", 9031).get(0).get("goodCount").getAsInt());
    }

    @Test
    public void addingToTheCartWithoutAPriceLeavesTheDialogOpen() throws Exception {
        // With the price request refused, choosing 头条 brings up the 系统繁忙 toast and no price is
        // set. Adding to the cart must then keep the dialog open and store no row for 9031.
        refuse("/goodspecprice/getPriceBySpec");
        Dialog spec = specDialogOfTheNewMediaAd();
        RecyclerView specs = spec.findViewById(R.id.recycler_view);
        waitFor(() -> withText(specs, "头条") != null);
        tap(withText(specs, "头条"));
        waitFor(() -> "系统繁忙".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        tap(spec.findViewById(R.id.inputgwc));
        assertTrue(spec.isShowing());
        assertTrue(server.store().where("carts", "goodSpecPriceId", 9031).isEmpty());
    }

    /** The ad-item spec dialog shows the good once: its image, its price and one quantity field (1). */
    static void showsOneQuantityImageAndPrice(Dialog dialog) {
        // The search starts at the dialog window's decor view, so it covers every view the dialog
        // lays out.
        View root = dialog.getWindow().getDecorView();
        List<EditText> fields = new ArrayList<>();
        collect(root, EditText.class, fields);
        assertEquals(1, fields.size());
        assertEquals("1", fields.get(0).getText().toString());
        // The field is tapped before the image and price checks, so those checks run with the
        // field focused.
        tap(fields.get(0));
        assertTrue(dialog.findViewById(R.id.iv_shop).isShown());
        TextView price = dialog.findViewById(R.id.tv_shop_money);
        assertTrue(price.isShown() && price.getText().toString().startsWith("¥ "));
        ViewGroup head = (ViewGroup) dialog.findViewById(R.id.iv_shop).getParent();
        int images = 0;
        // Only visible ImageViews among the siblings of iv_shop are counted. Exactly one must be
        // shown next to the good's details.
        for (int i = 0; i < head.getChildCount(); i++) if (head.getChildAt(i) instanceof ImageView && head.getChildAt(i).isShown()) images++;
        assertEquals(1, images);
    }

    /**
     * Walks the tree depth first. A view that is not shown is skipped together with its whole
     * subtree, so hidden fields never reach the list.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (!v.isShown()) return;
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, found);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void aSoldOutGoodTakesATypedQuantityOfOne() throws Exception {
        logIn();
        ((BaseApplication) app).initData();
        // Every spec price of good 903 gets stock 0 before the screen loads, so the dialog opens
        // on a sold-out good.
        server.store().where("goodSpecPrices", "goodId", 903).forEach(p -> p.addProperty("stock", 0));
        AdvertisingNewDetailActivity detail = Robolectric.buildActivity(AdvertisingNewDetailActivity.class,
                new Intent(app, AdvertisingNewDetailActivity.class).putExtra("adId", 1)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_adv_title)).getText().toString().equals("公众号推文"));
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(detail.findViewById(R.id.btn_shoppingcart));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.inputgwc) != null);
        EditText quantity = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        tap(quantity);
        quantity.setText("2");
        // Typing 2 into the sold-out good's quantity field leaves it at 1.
        assertEquals("1", quantity.getText().toString());
    }
}
