/*
 * Exercises the product detail screen against the AppTest server. Each test opens it as the goods
 * lists do, with a "goodId" extra, and waits for the good's name. The spec-dialog helpers find a
 * value tag by row and index in rv_spec, tap its container to choose it, and read the header price
 * and stock. With them, tests trace price ranges, per-combination stock and quantity limits.
 * Server effects are read straight from the store, and screen effects from started intents, the
 * latest dialog and the latest toast. Store edits and refused endpoints are set before open, so
 * the detail's requests already see them.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.InputBillActivity;
import com.quaritix.gph.im.IMChatActivity;
import com.quaritix.gph.widget.CouponDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailNewActivityTest extends AppTest {

    /**
     * Counts collection rows for user "1", the signed-in user as the cart line's userId shows, on
     * the given good. Ids are compared as strings, so numeric and string JSON values both match.
     */
    private int collections(String goodId) {
        return server.store().where("collections", c -> c.get("userId").getAsString().equals("1")
                && c.get("goodId").getAsString().equals(goodId)).size();
    }

    /** Opened the way the goods lists open it: extra "goodId"; waits for the good's name. */
    private ProductDetailNewActivity open(String goodId, String name) {
        ProductDetailNewActivity a = Robolectric.buildActivity(ProductDetailNewActivity.class,
                new Intent(app, ProductDetailNewActivity.class).putExtra("goodId", goodId)).setup().get();
        // contains is used rather than equals, so a name with extra text around it still matches.
        // Waiting here means every test begins with the detail's data bound.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_product_name)).getText().toString().contains(name));
        return a;
    }

    /** The add-to-cart button opens the spec dialog once the good's specs in stock have come back. */
    private static Dialog specs(ProductDetailNewActivity a) {
        // The dialog showing before the tap is remembered, so the wait ends only on a new dialog
        // and not on one left from an earlier open in the same test.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(a.findViewById(R.id.tv_good_detail_shop_cart));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog spec = ShadowDialog.getLatestDialog();
        RecyclerView rows = spec.findViewById(R.id.rv_spec);
        // The rows are laid out only after the specs arrive. Without this wait, tag() would find
        // no child at row 0.
        waitFor(() -> rows.getChildCount() > 0);
        return spec;
    }

    /** The value tag at index of the spec row. */
    private static TextView tag(Dialog spec, int row, int index) {
        RecyclerView rows = spec.findViewById(R.id.rv_spec);
        // getChildAt counts only laid-out children, so the row must be on screen. Each tag in
        // flow_layout_hot is a container whose first child is the TextView whose enabled flag the
        // tests read.
        ViewGroup tags = rows.getChildAt(row).findViewById(R.id.flow_layout_hot);
        return (TextView) ((ViewGroup) tags.getChildAt(index)).getChildAt(0);
    }

    private static void choose(Dialog spec, int row, int index) {
        tap((View) tag(spec, row, index).getParent());
    }

    private static String text(Dialog spec, int id) {
        return ((TextView) spec.findViewById(id)).getText().toString();
    }

    private static int likeIcon(ProductDetailNewActivity a) {
        // Index 1 of getCompoundDrawables is the top drawable. A missing drawable gives 0, so a
        // comparison with a mipmap id fails instead of throwing.
        Drawable top = ((TextView) a.findViewById(R.id.goods_you_like)).getCompoundDrawables()[1];
        return top == null ? 0 : shadowOf(top).getCreatedFromResId();
    }

    @Test
    public void favouriteTogglesTheServersCollectionAndShowsOnTheNextLoad() {
        logIn();
        ProductDetailNewActivity a = open("102", "笔记本");
        // goods_btn_like is the state shown while good 102 has not been collected.
        assertEquals(R.mipmap.goods_btn_like, likeIcon(a));
        tap(a.findViewById(R.id.goods_you_like));
        // Polling for exactly 1 means a second row for the same good would keep the wait from
        // ending.
        waitFor(() -> collections("102") == 1);

        // saved: the next detail load shows it so, and a tap there cancels it
        ProductDetailNewActivity again = open("102", "笔记本");
        assertEquals(R.mipmap.goods_btn_like_pre, likeIcon(again));
        tap(again.findViewById(R.id.goods_you_like));
        waitFor(() -> collections("102") == 0);
        // Good 101's collection is part of the seed, so cancelling 102 must leave that row in
        // place.
        assertEquals(1, collections("101"));
    }

    @Test
    @Config(qualifiers = "w360dp-h8000dp") // tall enough for every cart row to be laid out
    public void addToCartPutsTheChosenSpecInTheCart() {
        logIn();
        ProductDetailNewActivity a = open("102", "笔记本");
        Dialog spec = specs(a);
        // the good has one spec (colour) with one value: choose it
        choose(spec, 0, 0);
        // The header shows a range until a full combination is chosen. Reaching 4599.00 means the
        // single colour value was taken and its price fetched.
        waitFor(() -> text(spec, R.id.tv_spec_header_good_money).equals("¥ 4599.00"));
        tap(spec.findViewById(R.id.tv_spec_bottom_add_cart));
        // The cart line is keyed by 1021, the price row of good 102's only spec value.
        waitFor(() -> !server.store().where("carts", "goodSpecPriceId", "1021").isEmpty());
        JsonObject line = server.store().where("carts", "goodSpecPriceId", "1021").get(0);
        assertEquals("1", line.get("userId").getAsString());
        assertEquals(1, line.get("goodCount").getAsInt());

        // the cart button of the detail opens the cart, which shows the line
        tap(a.findViewById(R.id.goods_gwc));
        // Peeking leaves the intent queued, so the getNextStartedActivity call that follows still
        // returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent cartIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopCarActivity.class.getName(), cartIntent.getComponent().getClassName());
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class, cartIntent).setup().get();
        waitFor(() -> shows(cart.findViewById(R.id.recyclerview), "轻薄笔记本电脑 14英寸"));
    }

    @Test
    public void eachSpecCombinationShowsItsOwnPriceAndStock() {
        logIn();
        // Price row 1012 is 白色 with 8G+256G, as the buy-now test's extras show. With its stock set
        // to 7, the whole-good total reads 107, which means the good's other rows hold 100.
        server.store().find("goodSpecPrices", "goodSpecPriceId", "1012").addProperty("stock", 7);
        ProductDetailNewActivity a = open("101", "旗舰智能手机");
        Dialog spec = specs(a);
        // before a choice: the good's price range and its whole stock
        assertEquals("¥ 2999.00~3299.00", text(spec, R.id.tv_spec_header_good_money));
        assertEquals("库存:107件", text(spec, R.id.tv_spec_header_good_leave_number));

        choose(spec, 0, 1); // 白色: one spec of two, still the range
        assertEquals("¥ 2999.00~3299.00", text(spec, R.id.tv_spec_header_good_money));
        choose(spec, 1, 1); // 8G+256G
        // The price is looked up only once both rows have a value, so the header is polled rather
        // than read at once.
        waitFor(() -> text(spec, R.id.tv_spec_header_good_money).equals("¥ 3299.00"));
        assertEquals("库存:7件", text(spec, R.id.tv_spec_header_good_leave_number));

        // leaving the colour unchosen: adding to the cart asks for it
        choose(spec, 0, 1);
        tap(spec.findViewById(R.id.tv_spec_bottom_add_cart));
        waitFor(() -> "请选择颜色".equals(ShadowToast.getTextOfLatestToast()));
        // No cart line for 1012 shows that the add stopped at the missing colour even though that
        // combination's price had been shown.
        assertTrue(server.store().where("carts", "goodSpecPriceId", "1012").isEmpty());
    }

    @Test
    public void valuesWithoutStockCannotCompleteAChoiceAndAGoodWithoutStockCannotBeBought() {
        logIn();
        // With price row 1011 at zero stock, every tag that appears only in combinations without
        // stock becomes disabled. The four flags below check this tag by tag.
        server.store().find("goodSpecPrices", "goodSpecPriceId", "1011").addProperty("stock", 0);
        ProductDetailNewActivity a = open("101", "旗舰智能手机");
        Dialog spec = specs(a);
        // only 白色 / 8G+256G are in a combination with stock
        assertFalse(tag(spec, 0, 0).isEnabled());
        assertTrue(tag(spec, 0, 1).isEnabled());
        assertFalse(tag(spec, 1, 0).isEnabled());
        assertTrue(tag(spec, 1, 1).isEnabled());
        // a tap on 黑色 chooses nothing: the colour is still asked for, and no price is looked up
        choose(spec, 0, 0);
        choose(spec, 1, 1);
        tap(spec.findViewById(R.id.tv_spec_bottom_add_cart));
        waitFor(() -> "请选择颜色".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥ 2999.00~3299.00", text(spec, R.id.tv_spec_header_good_money));
        // Good 101's price row ids begin with "101", so the prefix test covers all of its
        // combinations.
        assertTrue(server.store().list("carts").stream().noneMatch(c -> c.get("goodSpecPriceId").getAsString().startsWith("101")));

        // 折叠收纳箱 has no stock at all: its dialog offers no buying
        ProductDetailNewActivity b = open("402", "折叠收纳箱");
        Dialog none = specs(b);
        // For a good with no stock at all, even the first tag is disabled, and the shortage label
        // replaces both buying buttons.
        assertFalse(tag(none, 0, 0).isEnabled());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_spec_bottom_good_shortage).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.tv_spec_bottom_add_cart).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.tv_spec_bottom_buy).getVisibility());
    }

    @Test
    public void theQuantityIsBoundByTheChosenSpecsStock() throws Exception {
        logIn();
        // A stock of 2 on row 1021 bounds the quantity: it can rise from 1 to 2 and no higher.
        server.store().find("goodSpecPrices", "goodSpecPriceId", "1021").addProperty("stock", 2);
        ProductDetailNewActivity a = open("102", "笔记本");
        Dialog spec = specs(a);
        choose(spec, 0, 0);
        waitFor(() -> text(spec, R.id.tv_spec_header_good_money).equals("¥ 4599.00")); // the spec's price and stock are back
        assertEquals("库存:2件", text(spec, R.id.tv_spec_header_good_leave_number));
        EditText count = spec.findViewById(R.id.et_good_num);

        tap(spec.findViewById(R.id.iv_spec_add));
        // The count field shows the quantity as a double, so one add makes it read "2.0" rather
        // than "2".
        waitFor(() -> count.getText().toString().equals("2.0"));
        tap(spec.findViewById(R.id.iv_spec_add));
        // A second add at the limit raises a toast instead of a count above the stock.
        waitFor(() -> "不能再加啦!".equals(ShadowToast.getTextOfLatestToast()));

        count.setText("3");
        // The toast is asserted without waiting, so it is raised during setText itself, because 3
        // exceeds the stock of 2.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        tap(spec.findViewById(R.id.tv_spec_bottom_add_cart));
        // The add checks the quantity again with its own toast, which ends in "!", and writes no
        // cart line.
        waitFor(() -> "库存不足!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().where("carts", "goodSpecPriceId", "1021").isEmpty());

        count.setText("2");
        tap(spec.findViewById(R.id.tv_spec_bottom_add_cart));
        waitFor(() -> !server.store().where("carts", "goodSpecPriceId", "1021").isEmpty());
        // With the count back at 2, the add goes through and the line stores goodCount 2.
        assertEquals(2, server.store().where("carts", "goodSpecPriceId", "1021").get(0).get("goodCount").getAsInt());
    }

    @Test
    public void buyNowOpensTheConfirmOrderScreenWithTheChosenSpec() {
        logIn();
        ProductDetailNewActivity a = open("101", "旗舰智能手机");
        Dialog spec = specs(a);
        choose(spec, 0, 1);
        choose(spec, 1, 1);
        waitFor(() -> text(spec, R.id.tv_spec_header_good_money).equals("¥ 3299.00"));
        tap(spec.findViewById(R.id.tv_spec_bottom_buy));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bill = shadowOf(a).getNextStartedActivity();
        assertEquals(InputBillActivity.class.getName(), bill.getComponent().getClassName());
        // shopCart is 0 on this path. The default of -1 makes a missing extra fail.
        assertEquals(0, bill.getIntExtra("shopCart", -1));
        assertEquals("1012", bill.getStringExtra("billPriceId"));
        // billGuige pairs each spec name with its chosen value using a colon and joins the pairs
        // with a comma, in row order.
        assertEquals("颜色:白色,内存:8G+256G", bill.getStringExtra("billGuige"));
        assertEquals("1", bill.getStringExtra("billCount"));
        // billPrice is a double and billCount a string, so each extra is read with the getter
        // matching the type it was put with.
        assertEquals(3299.0, bill.getDoubleExtra("billPrice", 0), 0.001);
        assertEquals(1, bill.getIntExtra("isNew", -1)); // a new good: the confirm-order screen reads an int
        assertFalse(spec.isShowing());
    }

    @Test
    public void theStoresCouponIsTakenFromTheDetail() {
        logIn();
        ProductDetailNewActivity a = open("101", "旗舰智能手机");
        tap(a.findViewById(R.id.rl_detail_coupon));
        // instanceof narrows the wait to the coupon dialog, so another dialog being the latest
        // does not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.coupon_dialog_recycler_view);
        waitFor(() -> coupons.getChildCount() == 1); // 优选数码旗舰店's coupon
        tap(coupons.getChildAt(0).findViewById(R.id.tv_coupon_get));
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Coupon 501 belongs to good 101's store. Exactly one userCoupons row for user 1 shows
        // that the coupon was taken once.
        assertEquals(1, server.store().where("userCoupons", c -> c.get("userId").getAsString().equals("1")
                && c.get("couponId").getAsString().equals("501")).size());
    }

    @Test
    public void theShopChatAndShareButtonsOpenTheirScreensAndStandIns() {
        logIn();
        ProductDetailNewActivity a = open("201", "纯棉短袖T恤");
        tap(a.findViewById(R.id.rl_goodseeler));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreHomePageActivity.class.getName(), store.getComponent().getClassName());
        // The store screen and the chat both receive the good's store id "2", under admartId and
        // martId respectively.
        assertEquals("2", store.getStringExtra("admartId"));

        tap(a.findViewById(R.id.tv_service));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("martId"));

        // sharing to QQ goes to the ShareSDK stand-in, then the share sheet closes
        tap(a.findViewById(R.id.iv_share));
        // The share sheet is recognised by having an ll_qq view, so the wait doesn't end on some
        // other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.ll_qq));
        waitFor(() -> !share.isShowing());
    }

    @Test
    public void aGoodWhosePictureIsAlreadySecureIsSharedWithThatPicture() {
        logIn();
        // The https picture URL is written to the store before open, so the detail reads it in its
        // load, and the share must carry that same URL.
        server.store().find("goods", "goodId", "201").addProperty("picImg", "https://img.publisher.example/seed/good201.png");
        ProductDetailNewActivity a = open("201", "纯棉短袖T恤");
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // lastShared is cleared before sharing, so a value left by an earlier share cannot end the
        // wait below.
        qq.lastShared = null;
        tap(a.findViewById(R.id.iv_share));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq));
        waitFor(() -> qq.lastShared != null);
        assertEquals("https://img.publisher.example/seed/good201.png", qq.lastShared.getImageUrl());
    }

    /** With the chosen spec's price refused, buy now asks for the spec again and keeps the dialog. */
    @Test
    public void buyNowWithoutTheSpecsPriceAsksForTheSpec() throws Exception {
        logIn();
        // Refusing getPriceBySpec before open makes the lookup after both choices fail with 系统繁忙,
        // so no spec price is held when buy is tapped.
        refuse("/goodspecprice/getPriceBySpec");
        ProductDetailNewActivity a = open("101", "旗舰智能手机");
        Dialog spec = specs(a);
        choose(spec, 0, 1);
        choose(spec, 1, 1);
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(spec.findViewById(R.id.tv_spec_bottom_buy));
        waitFor(() -> "请选择商品分类!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(spec.isShowing());
        // getNextStartedActivity returns null when nothing was started, so no confirm-order screen
        // was opened.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
