package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProductDetailNewActivityTest extends AppTest {

    private int collections(String goodId) {
        return server.store().where("collections", c -> c.get("userId").getAsString().equals("1")
                && c.get("goodId").getAsString().equals(goodId)).size();
    }

    @Test
    public void favouriteTogglesTheServersCollection() {
        logIn();
        // opened the way the goods lists open it: extra "goodId"
        ProductDetailNewActivity a = Robolectric.buildActivity(ProductDetailNewActivity.class,
                new Intent(app, ProductDetailNewActivity.class).putExtra("goodId", "102")).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_product_name)).getText().toString().contains("笔记本"));
        a.findViewById(R.id.goods_you_like).performClick();
        waitFor(() -> collections("102") == 1);
        a.findViewById(R.id.goods_you_like).performClick();
        waitFor(() -> collections("102") == 0);
        assertEquals(1, collections("101"));
    }

    @Test
    public void addToCartPutsTheChosenSpecInTheServersCart() {
        logIn();
        ProductDetailNewActivity a = Robolectric.buildActivity(ProductDetailNewActivity.class,
                new Intent(app, ProductDetailNewActivity.class).putExtra("goodId", "102")).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_product_name)).getText().toString().contains("笔记本"));
        a.findViewById(R.id.tv_good_detail_shop_cart).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog spec = ShadowDialog.getLatestDialog();
        RecyclerView rows = spec.findViewById(R.id.rv_spec);
        waitFor(() -> rows.getChildCount() == 1);
        // the good has one spec (colour) with one value: choose it
        ViewGroup tags = rows.getChildAt(0).findViewById(R.id.flow_layout_hot);
        ((ViewGroup) tags).getChildAt(0).performClick();
        long priced = System.currentTimeMillis() + 1500; // the spec's price and stock come back
        waitFor(() -> System.currentTimeMillis() > priced);
        spec.findViewById(R.id.tv_spec_bottom_add_cart).performClick();
        waitFor(() -> !server.store().where("carts", "goodSpecPriceId", "1021").isEmpty());
        JsonObject line = server.store().where("carts", "goodSpecPriceId", "1021").get(0);
        assertEquals("1", line.get("userId").getAsString());
        assertEquals(1, line.get("goodCount").getAsInt());
    }
}
