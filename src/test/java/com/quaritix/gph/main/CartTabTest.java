/*
 * Robolectric tests of the cart tab in MainActivity, read against the stub server's cart store.
 * openCart shows the tab and returns its view. row() finds a line by its good's name among the
 * laid-out rows, and line() reads the same line from the store, so each test can check both the
 * screen and the server. Some tests swap an endpoint's answer with answerRaw or answer to cover
 * error pages, empty data and failing pages. The tall screen in @Config keeps every row laid out.
 */
package com.quaritix.gph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.AdvertisingNewDetailActivity;
import com.quaritix.gph.main.home.activity.AdvertisingOldDetailActivity;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiError;
import stubserver.Handler;
import stubserver.Json;

/** The cart tab: the user's lines grouped by shop, counts, deleting, check all; a lost login. */
@Config(qualifiers = "w360dp-h8000dp") // tall enough for every cart row to be laid out
public class CartTabTest extends AppTest {
    /**
     * Set by openCart, so tests that tap the tab bar or read started activities must call openCart
     * first.
     */
    private MainActivity main;

    private View openCart() {
        // The NoCheck extra is passed as it stands, and tapping frag_shopcar_ll shows the fragment
        // tagged main_tab_shop_car, whose view is returned.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NoCheck", true)).setup().get();
        tap(main.findViewById(R.id.frag_shopcar_ll));
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_shop_car").requireView();
    }

    /**
     * Returns the live store record, or null once the line is deleted.
     */
    private JsonObject line(int cartId) {
        return server.store().find("carts", "cartId", cartId);
    }

    private static String total(View tab) {
        return ((TextView) tab.findViewById(R.id.tv_shopcart_total)).getText().toString();
    }

    /** The row of the recycler view that shows the good's name. */
    private static View row(RecyclerView list, String goodName) {
        // Only rows that are laid out are children, hence the tall screen, and a name matches by
        // its ending, so the first row whose name ends with the good's name wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.tv_desc_gov);
            if (name != null && name.getText().toString().endsWith(goodName)) return child;
        }
        return null;
    }

    @Test
    public void showsLinesByShopChangesACountAndDeletesTheCheckedLine() {
        logIn();
        View tab = openCart();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        // A total of 118.00 at the start is the checked T-shirt line alone, 2 x 59.00.
        waitFor(() -> row(list, "无线蓝牙耳机") != null && total(tab).endsWith("118.00"));
        List<String> shown = MainActivityTest.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("时尚服饰馆", "优选数码旗舰店")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("纯棉短袖T恤")));

        // + on the checked T-shirt line (2 x 59.00): the store holds 3 and the total follows the server
        tap(row(list, "纯棉短袖T恤").findViewById(R.id.iv_add_shopcart));
        // 3 x 59.00 = 177.00.
        waitFor(() -> total(tab).endsWith("177.00"));
        assertEquals(3, line(1).get("goodCount").getAsInt());

        // edit -> delete removes the checked line only
        tap(tab.findViewById(R.id.tv_shopcart_edit));
        tap(tab.findViewById(R.id.btn_delete));
        // The waits cover both the store and the list, and the other line must stay in the store.
        waitFor(() -> line(1) == null && row(list, "纯棉短袖T恤") == null && row(list, "无线蓝牙耳机") != null);
        assertTrue(line(2) != null);
    }

    @Test
    public void checkAllAndUncheckAllChangeTheStore() {
        logIn();
        View tab = openCart();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "无线蓝牙耳机") != null);
        View checkAll = tab.findViewById(R.id.checkbox_all);
        tap(checkAll); // one line was unchecked, so the box was clear
        // Checking all sets checkStatus 1 on both lines in the store, and the total then follows
        // the server.
        waitFor(() -> line(1).get("checkStatus").getAsInt() == 1 && line(2).get("checkStatus").getAsInt() == 1);
        waitFor(() -> total(tab).endsWith("317.00"));
        tap(checkAll);
        waitFor(() -> line(1).get("checkStatus").getAsInt() == 0 && line(2).get("checkStatus").getAsInt() == 0);
    }

    @Test
    public void anAdsLineOpensTheAdsPage() {
        logIn();
        // the outdoor board of the advertising board, put in the cart from its page
        server.store().insert("carts", "cartId", Json.obj("userId", 1, "goodSpecPriceId", 9011, "goodCount", 1, "checkStatus", 0));
        View tab = openCart();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "深南大道户外大牌") != null);
        // Tapping the row's ll_shopcart starts AdvertisingOldDetailActivity, and its title shows
        // which ad was loaded.
        tap(row(list, "深南大道户外大牌").findViewById(R.id.ll_shopcart));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisingOldDetailActivity.class.getName(), opened.getComponent().getClassName());
        AdvertisingOldDetailActivity ad = Robolectric.buildActivity(AdvertisingOldDetailActivity.class, opened).setup().get();
        TextView title = ad.findViewById(R.id.tv_media_title);
        waitFor(() -> title.getText().toString().equals("深南大道户外大牌"));
        // a new-media ad's line opens the new-media page by its publishNewId
        server.store().insert("carts", "cartId", Json.obj("userId", 1, "goodSpecPriceId", 9031, "goodCount", 1, "checkStatus", 0));
        // Leaving the tab and coming back reloads the cart, so the line inserted after the first
        // load appears in the same list.
        tap(main.findViewById(R.id.frag_main_ll));
        tap(main.findViewById(R.id.frag_shopcar_ll));
        waitFor(() -> row(list, "公众号推文") != null);
        tap(row(list, "公众号推文").findViewById(R.id.ll_shopcart));
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisingNewDetailActivity.class.getName(), opened.getComponent().getClassName());
        AdvertisingNewDetailActivity newAd = Robolectric.buildActivity(AdvertisingNewDetailActivity.class, opened).setup().get();
        waitFor(() -> ((TextView) newAd.findViewById(R.id.tv_adv_title)).getText().toString().equals("公众号推文"));
    }

    @Test
    public void anErrorPageForACheckMarkIsReported() throws Exception {
        logIn();
        View tab = openCart();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "纯棉短袖T恤") != null);
        // The HTML page is set after the first load, so only the check mark request gets it.
        answerRaw("/mall-api/cart/setCheckStatus", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        tap(row(list, "纯棉短袖T恤").findViewById(R.id.cb_gov));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
    }

    @Test
    public void linesWithoutSpecValuesAreShown() {
        logIn();
        // the T-shirt's spec and the lapsed box's spec have no spec values
        server.store().find("goodSpecPrices", "goodSpecPriceId", 2011).remove("goodSpec");
        server.store().find("goodSpecPrices", "goodSpecPriceId", 4021).remove("goodSpec");
        View tab = openCart();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "纯棉短袖T恤") != null && withText(list, "折叠收纳箱") != null);
        assertEquals("", ((TextView) row(list, "纯棉短袖T恤").findViewById(R.id.guige)).getText().toString());
    }

    @Test
    public void anEmptyCartAnsweredWithoutLapsedLinesShowsTheEmptyCart() throws Exception {
        logIn();
        // A myCart answer with an empty data array must show the empty-cart message.
        answerRaw("/mall-api/cart/myCart", "{\"code\": 0, \"msg\": \"操作成功\", \"data\": []}");
        View tab = openCart();
        waitFor(() -> withText(tab.findViewById(R.id.recyclerview), "购物车还是空的") != null);
    }

    @Test
    public void anExpiredTokenIsDroppedAndTheCartThenAsksForALogin() {
        // commit() writes synchronously, so the expired token is stored before the activity reads
        // it.
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        openCart();
        // The token is replaced with an empty string rather than removed, and a toast asks for a
        // new login.
        waitFor(() -> "".equals(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", null)));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // showing the cart again without a token opens the SMS login
        tap(main.findViewById(R.id.frag_main_ll));
        // With no usable token, showing the cart again starts LoginYZMActivity.
        tap(main.findViewById(R.id.frag_shopcar_ll));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginYZMActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recommendationsAnsweredWithoutDataLeaveTheCartShown() throws Exception {
        logIn();
        // The recommendation request gets null data, and finishRequests lets every pending request
        // end before the cart is checked again.
        AtomicInteger asked = answerRaw("/mall-api/good/recommendLogin", "{\"code\": 0, \"msg\": \"操作成功\", \"data\": null}");
        View tab = openCart();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        waitFor(() -> asked.get() > 0 && row(list, "无线蓝牙耳机") != null);
        finishRequests();
        assertTrue(row(list, "无线蓝牙耳机") != null);
    }

    @Test
    public void aFailedLoadMoreLetsTheNextPullLoad() throws Exception {
        logIn();
        // served keeps the normal handler, so the wrapper can hand it every request it does not
        // fail.
        Handler served = served("/good/recommendLogin");
        List<Integer> more = new CopyOnWriteArrayList<>();
        answer("/good/recommendLogin", (r, st) -> {
            // Pages above 1 are recorded, and the first load-more is failed; for example, pulling
            // asks for page 2, more becomes [2] and the request fails, then the next pull asks for
            // page 2 again, more becomes [2, 2] and the request is served.
            if (r.num("page", 1) > 1) more.add(r.num("page", 1));
            if (more.size() == 1) throw ApiError.fail("系统繁忙");
            return served.handle(r, st);
        });
        View tab = openCart();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        // The test waits for more than 20 items before pulling, so the list already holds the
        // first page.
        waitFor(() -> row(list, "无线蓝牙耳机") != null && list.getAdapter().getItemCount() > 20);
        pullUp(list);
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        pullUp(list);
        waitFor(() -> more.size() == 2);
        assertEquals(List.of(2, 2), more);
    }
}
