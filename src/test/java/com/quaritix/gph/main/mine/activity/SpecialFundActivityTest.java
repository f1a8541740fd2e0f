/*
 * Walks the shop funds from three entry points: the balance page's row that opens the list, the
 * list's search screen, and the cashier's shop-funds payment type. List rows are checked on
 * laid-out child views, so laidOut advances the main looper in small steps until the RecyclerView
 * has the expected number of children. next() waits for the next started intent and pops it. The
 * payment test seeds a shop balance in the stub store, then checks the order status, the balance
 * left and the newest balance record.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Json;

/** The shop funds (a balance held at each shop), opened from the balance page, their search, and paying from them at the cashier. */
public class SpecialFundActivityTest extends AppTest {

    /** The list once its window has laid out rows rows (layout happens on frames, which a plain idle does not run). */
    static RecyclerView laidOut(Activity a, int id, int rows) {
        // Looks the list up by id once and then polls that same view.
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> {
            // Moving the clock on by 20 ms per poll lets frame callbacks run, which idle() alone
            // does not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Requires an exact count, so a list with more rows than expected does not pass the
            // wait.
            return rv.getChildCount() == rows;
        });
        return rv;
    }

    /**
     * Waits, then pops, so a later call sees only newer starts.
     */
    private static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theBalancePageOpensTheShopFundsListWhichOpensAShop() {
        logIn();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        tap(balance.findViewById(R.id.v_balance_zhuanxiang));
        Intent open = next(balance);
        assertEquals(SpecialFundActivity.class.getName(), open.getComponent().getClassName());

        SpecialFundActivity funds = Robolectric.buildActivity(SpecialFundActivity.class, open).setup().get();
        RecyclerView rv = funds.findViewById(R.id.rv_fix_bill_detail);
        // First waits on the adapter's item count, meaning the data has arrived, and then on
        // laid-out children, meaning the rows are bound.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        laidOut(funds, R.id.rv_fix_bill_detail, 2);
        assertEquals("优选数码旗舰店", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The seeded balance of 120 appears with one decimal place, as 120.0.
        assertEquals("店铺余额：120.0元", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_bill_money)).getText().toString());
        assertEquals("鲜果园", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        tap(rv.getChildAt(1));
        Intent shop = next(funds);
        assertEquals(ChargeActivity.class.getName(), shop.getComponent().getClassName());
        // The shop id is read as a String extra, the type these screens use to pass it.
        assertEquals("3", shop.getStringExtra("martId"));
    }

    @Test
    public void theSearchFindsTheShopsByName() {
        logIn();
        SpecialFundActivity funds = Robolectric.buildActivity(SpecialFundActivity.class).setup().get();
        tap(funds.findViewById(R.id.iv_search));
        Intent open = next(funds);
        assertEquals(SpecialFundSearchActivity.class.getName(), open.getComponent().getClassName());

        SpecialFundSearchActivity search = Robolectric.buildActivity(SpecialFundSearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("鲜果");
        tap(search.findViewById(R.id.tv_search));
        RecyclerView rv = search.findViewById(R.id.rv_fix_bill_detail);
        // The name fragment leaves one of the two seeded shops in the results.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        laidOut(search, R.id.rv_fix_bill_detail, 1);
        assertEquals("鲜果园", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        tap(rv.getChildAt(0));
        // A search result opens the same shop screen as the list, with the same id.
        assertEquals("3", next(search).getStringExtra("martId"));
    }

    @Test
    public void theCashiersShopFundsPaymentTakesFromTheShopsFunds() {
        logIn();
        // The first fund row for shop 1 is the store's own object, so raising it to 3000 sets what
        // the payment draws from, and reading it afterwards shows the new balance.
        JsonObject funds = server.store().where("martBalances", "martId", 1).get(0);
        funds.addProperty("totalAmount", 3000.0);
        // A 2999.00 order leaves 1.00 of the 3000 seeded, because 3000 − 2999 = 1, the figure
        // asserted below.
        Intent i = new Intent(app, CashierActivity.class).putExtra("orderId", "G20250601000001").putExtra("money", "2999.00");
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, i).setup().get();
        RecyclerView types = cashier.findViewById(R.id.rv_cashier_pay_type);
        // Waits for the pay-type list to lay out at least three rows before choosing the
        // shop-funds type.
        waitFor(() -> types.getChildCount() >= 3);
        tap(cashier.findViewById(R.id.layout_zhuangxiang_type));
        tap(cashier.findViewById(R.id.tv_cashier_next));
        typePayPassword("123456");

        // Polls until the order's status field reaches 2, then checks the money side.
        waitFor(() -> Json.num(server.store().find("orders", "orderNo", "G20250601000001"), "orderStatus") == 2);
        assertEquals(1.0, Json.dbl(funds, "totalAmount"), 0.001);
        List<JsonObject> recs = server.store().list("martBalanceRecords");
        // The newest record belongs to this payment: business type 2 and the full 2999 amount.
        assertEquals(2, Json.num(recs.get(recs.size() - 1), "businessType"));
        assertEquals(2999.0, Json.dbl(recs.get(recs.size() - 1), "amount"), 0.001);
    }

    @Test
    public void fundsWithoutAListShowTheEmptyHint() throws Exception {
        logIn();
        // Answers the list endpoint with a null body, which the screen must treat as having no
        // funds.
        answer("/useradmartbalance/getAdmartBalanceList", (r, st) -> null);
        SpecialFundActivity funds = Robolectric.buildActivity(SpecialFundActivity.class).setup().get();
        waitFor(() -> funds.findViewById(R.id.tv_detailed_empty_hint).getVisibility() == View.VISIBLE);
        // The refresh layout that holds the list is hidden while the empty hint shows.
        assertEquals(View.GONE, funds.findViewById(R.id.srl_fix_bill_detail).getVisibility());
    }
}
