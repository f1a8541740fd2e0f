package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 39: the balance records list (newest first) and a record's detail. */
public class BalanceAllOptActivityTest extends AppTest {

    @Test
    public void listsTheRecordsAndOpensOnesDetail() throws Exception {
        logIn();
        BalanceAllOptActivity a = Robolectric.buildActivity(BalanceAllOptActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_fix_bill_detail);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        layOut(rv, 1600);
        View first = rv.getChildAt(0);
        assertEquals("充值金额", ((TextView) first.findViewById(R.id.tv_item_detailed_title)).getText().toString());
        assertEquals("+100.00", ((TextView) first.findViewById(R.id.tv_item_detailed_value)).getText().toString());
        assertEquals("消费金额", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_item_detailed_title)).getText().toString());

        Thread.sleep(1000);
        first.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BalanceOptDetailedActivity.class.getName(), next.getComponent().getClassName());

        BalanceOptDetailedActivity d = Robolectric.buildActivity(BalanceOptDetailedActivity.class, next).setup().get();
        TextView value = d.findViewById(R.id.tv_opt_detailed_value);
        waitFor(() -> value.getText().toString().contains("100.00"));
        assertEquals(View.GONE, d.findViewById(R.id.rl_detail_empty).getVisibility());
    }
}
