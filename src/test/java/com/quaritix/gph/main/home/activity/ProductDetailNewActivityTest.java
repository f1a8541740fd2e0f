package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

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
}
