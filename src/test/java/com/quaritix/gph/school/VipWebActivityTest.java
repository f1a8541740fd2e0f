/*
 * Opens the VIP page as a signed-in user and checks what its price and open button do. For a
 * non-member the page shows the yearly price, and the open tap starts the cashier with that
 * amount. A member sees the renewal text instead. With no active network, the tap starts nothing
 * and the page stays open.
 */
package com.quaritix.gph.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class VipWebActivityTest extends AppTest {

    @Test
    public void showsTheVipPriceAndOpensTheCashierForIt() {
        logIn();
        // PlayerActivity.buyVip opens it with the page address
        VipWebActivity a = Robolectric.buildActivity(VipWebActivity.class, new Intent(app, VipWebActivity.class)
                .putExtra("weburl", "https://app.mall.example/share/vip.html")).setup().get();
        // The price arrives from a request, so the text is polled instead of being read right
        // after setup.
        TextView price = a.findViewById(R.id.tv_web_vip_price);
        waitFor(() -> "198.00元/年".equals(price.getText().toString()));

        tap(a.findViewById(R.id.tv_web_vip_open));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(a).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier gets attach 7 and the amount as the same two-decimal text the page shows,
        // without its unit.
        assertEquals(7, cashier.getIntExtra("attach", 0));
        assertEquals("198.00", cashier.getStringExtra("money"));
        // the cashier reads the order id as text and shows the amount
        CashierActivity pay = Robolectric.buildActivity(CashierActivity.class, cashier).setup().get();
        // The cashier is built from the started intent and shows the amount behind a full-width
        // yuan sign.
        assertEquals("￥198.00", ((TextView) pay.findViewById(R.id.tv_cashier_value)).getText().toString());
    }

    @Test
    public void aMemberSeesTheRenewal() {
        // The member flag is set in the store before signing in and opening the page, so every
        // answer the page gets already sees user 1 as a member.
        server.store().find("users", "userId", 1).addProperty("isVip", 1);
        logIn();
        VipWebActivity a = Robolectric.buildActivity(VipWebActivity.class, new Intent(app, VipWebActivity.class)
                .putExtra("weburl", "https://app.mall.example/share/vip.html")).setup().get();
        TextView open = a.findViewById(R.id.tv_web_vip_open);
        // The button text changes only after the page's request answers, hence the wait.
        waitFor(() -> "立即续费".equals(open.getText().toString()));
    }

    @Test
    public void withoutANetworkTheOpenTapKeepsThePage() {
        logIn();
        VipWebActivity a = Robolectric.buildActivity(VipWebActivity.class, new Intent(app, VipWebActivity.class)
                .putExtra("weburl", "https://app.mall.example/share/vip.html")).setup().get();
        TextView price = a.findViewById(R.id.tv_web_vip_price);
        // The network is dropped only after the price has loaded, so the page is fully set up and
        // only the tap meets the missing network.
        waitFor(() -> "198.00元/年".equals(price.getText().toString()));
        // With no active network info, the connectivity service reports the device as offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(a.findViewById(R.id.tv_web_vip_open));
        assertFalse(a.isFinishing());
        // No activity was started, so the cashier did not open.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
