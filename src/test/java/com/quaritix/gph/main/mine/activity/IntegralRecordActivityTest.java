package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 42: the points exchange records. */
public class IntegralRecordActivityTest extends AppTest {

    @Test
    public void showsTheExchanges() throws Exception {
        logIn();
        IntegralRecordActivity a = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_integral_record);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() > 0;
        });
        View row = rv.getChildAt(0);
        assertEquals("积分兑换 水果礼盒", ((TextView) row.findViewById(R.id.tv_integral_detail_title)).getText().toString());
        assertEquals("-300", ((TextView) row.findViewById(R.id.tv_integral_detail_value)).getText().toString());
    }
}
