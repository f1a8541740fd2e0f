/*
 * Walks the points shop end to end against the stub server. tapFruitBox lists the goods and taps
 * the fruit box. openBill follows each started intent through the detail, its spec dialog and the
 * bill. The tests then check the server store after an exchange: points taken, stock lowered and
 * an order made, or none of these when the points fall short. Each screen is built by Robolectric
 * from the intent the previous one started, so the helper steps must run in the order shown.
 * points() and the store lookups read the server's state directly rather than what a screen
 * displays.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.IntegralBillActivityKt;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** The points shop: a good's detail, its spec, the points bill, and the exchange that takes the points and makes an order. */
@Config(qualifiers = "w360dp-h8000dp") // the order list lays out every order of its tab
public class IntegralShopActivityTest extends AppTest {

    /** The list once its window has laid it out with rows rows (layout happens on frames, which a plain idle does not run). */
    private static RecyclerView laidOut(Activity a, int id, int rows) {
        // Polls with 20 ms idles because RecyclerView layout only runs when the looper moves past
        // frame time. It waits for an exact row count, so a list that lays out a different number
        // of rows keeps it waiting.
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() == rows;
        });
        return rv;
    }

    private static Intent next(Activity a) {
        // Peeks first so the wait does not consume the intent. The following get removes it, so
        // each call returns the next activity started since the previous call.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private int points() {
        // Reads user 1's points balance straight from the stub server's store, so it reflects what
        // the server charged, not what a screen shows.
        return Json.num(server.store().find("integrations", "userId", 1), "integration");
    }

    /** The shop lists the points goods; tapping the fruit box asks for its detail. */
    private IntegralShopActivity tapFruitBox() {
        logIn();
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        RecyclerView rv = shop.findViewById(R.id.rv_integral_shop);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4); // banner, title, two goods
        // The item count only proves that data arrived. rowWith searches child views, which exist
        // only after layout, so laidOut must run first.
        laidOut(shop, R.id.rv_integral_shop, 4);
        View item = rowWith(rv, "积分兑换 水果礼盒");
        // The list shows the good's points price of 300. The detail range and the per-unit bill
        // total later show the same value.
        assertEquals("300", ((TextView) item.findViewById(R.id.tv_integral_shop_list_value)).getText().toString());
        tap(item);
        return shop;
    }

    /** From the shop through the detail and its spec dialog (count times plus) to the points bill. */
    private IntegralBillActivityKt openBill(int count) {
        IntegralShopActivity shop = tapFruitBox();
        Intent open = next(shop);
        assertEquals(IntegralProductDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail is requested by goodId 902. The spec price chosen later is 9021, which is
        // checked on the bill intent.
        assertEquals("902", open.getStringExtra("goodId"));
        IntegralProductDetailActivity detail = Robolectric.buildActivity(IntegralProductDetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.tv_product_name);
        waitFor(() -> name.getText().toString().contains("水果礼盒"));
        // A good with a single spec price shows a range with equal ends, here 300~300.
        assertEquals("300~300 积分", ((TextView) detail.findViewById(R.id.tv_detail_price)).getText().toString());

        tap(detail.findViewById(R.id.tv_integral_product_detail_exchange));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog spec = ShadowDialog.getLatestDialog();
        RecyclerView rows = spec.findViewById(R.id.rv_spec);
        waitFor(() -> rows.getChildCount() == 1);
        // Picks the first and only option of the single spec row. The header price appears only
        // once the server has priced that choice.
        tap(((ViewGroup) rows.getChildAt(0).findViewById(R.id.flow_layout_hot)).getChildAt(0));
        TextView price = spec.findViewById(R.id.tv_spec_header_good_money);
        waitFor(() -> "300 积分".equals(price.getText().toString()));
        // The loop starts at 1 because the count begins at one unit. So openBill(2) taps plus
        // once, and the bill total then reads 300 * count, for example 600 for two.
        for (int i = 1; i < count; i++) tap(spec.findViewById(R.id.iv_spec_add));
        tap(spec.findViewById(R.id.tv_spec_bottom_buy));
        Intent billIntent = next(detail);
        assertEquals(IntegralBillActivityKt.class.getName(), billIntent.getComponent().getClassName());
        assertEquals("9021", billIntent.getStringExtra("billPriceId"));

        IntegralBillActivityKt bill = Robolectric.buildActivity(IntegralBillActivityKt.class, billIntent).setup().get();
        TextView total = bill.findViewById(R.id.bill_all_money);
        waitFor(() -> (300 * count + " 积分").equals(total.getText().toString()));
        waitFor(() -> { // the default address is bound
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shows(bill.findViewById(R.id.recycleview_inputbill), "收货人");
        });
        return bill;
    }

    @Test
    public void theListTitleOpensMyPointsAndTheExchangeRecords() {
        logIn();
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        RecyclerView rv = shop.findViewById(R.id.rv_integral_shop);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        laidOut(shop, R.id.rv_integral_shop, 4);
        tap(shop.findViewById(R.id.v_integral_shop_header_mine));
        assertEquals(IntegralMineActivity.class.getName(), next(shop).getComponent().getClassName());
        tap(shop.findViewById(R.id.v_integral_shop_header_record));
        assertEquals(IntegralRecordActivity.class.getName(), next(shop).getComponent().getClassName());
    }

    @Test
    public void anExchangeTakesThePointsAndMakesAnOrder() {
        IntegralBillActivityKt bill = openBill(1);
        tap(bill.findViewById(R.id.tv_gotojs));
        Intent result = next(bill);
        assertEquals(IntegralPayResultActivity.class.getName(), result.getComponent().getClassName());

        // One unit at 300 leaves 900, so the seeded balance was 1200. The spec's stock of 50 drops
        // to 49.
        assertEquals(900, points());
        assertEquals(49, Json.num(server.store().find("integrationSpecs", "goodSpecPriceId", 9021), "stocks"));
        List<JsonObject> orders = server.store().where("orders", "flag", 1);
        assertEquals(1, orders.size());
        // The order is stored with status 2, which is the state listed on the pager page that the
        // result page opens with billPosition 2.
        assertEquals(2, Json.num(orders.get(0), "orderStatus"));
        assertEquals(300, Json.num(orders.get(0), "totalIntegration"));
        assertEquals(1, Json.num(orders.get(0), "addressId"));
        // One exchange record was seeded, so a second entry shows this exchange was recorded.
        assertEquals(2, server.store().list("integrationExchanges").size());

        // the result page opens the orders on the to-ship tab
        IntegralPayResultActivity done = Robolectric.buildActivity(IntegralPayResultActivity.class, result).setup().get();
        tap(done.findViewById(R.id.tv_integral_pay_result_bill));
        Intent orderList = next(done);
        assertEquals(MineBillActivity.class.getName(), orderList.getComponent().getClassName());
        assertEquals(2, orderList.getIntExtra("billPosition", -1));
        MineBillActivity list = Robolectric.buildActivity(MineBillActivity.class, orderList).setup().get();
        // Looks up page 2's fragment by the tag FragmentPagerAdapter gives it, then waits for the
        // new order's 300 points to appear there.
        View toShip = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":2").requireView();
        waitFor(() -> shows(toShip, "300 积分"));
    }

    @Test
    public void aGoodAboveThePointsHeldIsRefusedBeforeItsDetail() {
        logIn();
        // A balance of 100 is below the 300 price. The shop refuses at the tap, shows a toast and
        // starts no detail activity.
        server.store().find("integrations", "userId", 1).addProperty("integration", 100);
        IntegralShopActivity shop = tapFruitBox();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void anExchangeAboveThePointsHeldLeavesThemAndMakesNoOrder() {
        logIn();
        // A balance of 350 covers one unit but not two. openBill(2) asks for 600, so the server
        // refuses and leaves the balance, the orders and the stock of 50 unchanged.
        server.store().find("integrations", "userId", 1).addProperty("integration", 350);
        IntegralBillActivityKt bill = openBill(2);
        tap(bill.findViewById(R.id.tv_gotojs));
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(350, points());
        assertTrue(server.store().where("orders", "flag", 1).isEmpty());
        assertEquals(50, Json.num(server.store().find("integrationSpecs", "goodSpecPriceId", 9021), "stocks"));
    }

    /** After a refused exchange the button works again: with the points topped up, a second tap exchanges. */
    @Test
    public void aRefusedExchangeCanBeTriedAgain() {
        logIn();
        server.store().find("integrations", "userId", 1).addProperty("integration", 350);
        IntegralBillActivityKt bill = openBill(2);
        tap(bill.findViewById(R.id.tv_gotojs));
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));

        // The balance is topped up to 1000 on the same bill screen. A second tap then exchanges,
        // and 1000 - 600 leaves 400. This passes only if the refusal left the button tappable.
        server.store().find("integrations", "userId", 1).addProperty("integration", 1000);
        tap(bill.findViewById(R.id.tv_gotojs));
        assertEquals(IntegralPayResultActivity.class.getName(), next(bill).getComponent().getClassName());
        assertEquals(400, points());
    }

    @Test
    public void aFullFirstPageLoadsTheNextOnAPull() {
        // Ten inserted goods plus the two seeded ones make twelve. The first page holds the
        // banner, the title and ten goods, giving an item count of 12. The pull-up fetches the
        // last two goods, giving 14. No logIn is needed for the shop list.
        for (int i = 0; i < 10; i++) server.store().insert("integrationGoods", "goodId", Json.obj("martId", 1, "goodName", "积分兑换 " + i));
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        RecyclerView rv = shop.findViewById(R.id.rv_integral_shop);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 12); // banner, title, the first 10 goods
        pullUp(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
    }

    @Test
    public void aDetailThatFailsToLoadShowsItsRetryLayer() {
        // Stores a token the server does not know, so the detail request fails. The retry layer
        // then becomes visible while the activity stays open.
        app.getSharedPreferences("share_data", android.content.Context.MODE_PRIVATE).edit().putString("token", "lost-token").commit();
        IntegralProductDetailActivity detail = Robolectric.buildActivity(IntegralProductDetailActivity.class,
                new Intent(app, IntegralProductDetailActivity.class).putExtra("goodId", "902")).setup().get();
        View retry = detail.findViewById(R.id.tv_product_detail_load_failed);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(!detail.isFinishing());
    }

    /** With the chosen spec's points refused, the exchange button asks for the spec again and keeps the dialog. */
    @Test
    public void anExchangeWithoutTheSpecsPointsAsksForTheSpec() throws Exception {
        // refuse makes the spec-price endpoint fail. Choosing the option then brings a busy toast
        // and selects no price, so the buy button asks for a spec again instead of starting the
        // bill.
        refuse("/goodspecprice/getGoodIntegrationBySpec");
        IntegralShopActivity shop = tapFruitBox();
        IntegralProductDetailActivity detail = Robolectric.buildActivity(IntegralProductDetailActivity.class, next(shop)).setup().get();
        TextView name = detail.findViewById(R.id.tv_product_name);
        waitFor(() -> name.getText().toString().contains("水果礼盒"));
        tap(detail.findViewById(R.id.tv_integral_product_detail_exchange));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog spec = ShadowDialog.getLatestDialog();
        RecyclerView rows = spec.findViewById(R.id.rv_spec);
        waitFor(() -> rows.getChildCount() == 1);
        tap(((ViewGroup) rows.getChildAt(0).findViewById(R.id.flow_layout_hot)).getChildAt(0));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(spec.findViewById(R.id.tv_spec_bottom_buy));
        waitFor(() -> "请选择商品分类!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(spec.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
