/*
 * Drives the exchange-record screen against the stub server from AppTest. A logged-in user sees
 * the seeded exchange as the first row. An HTML error page in place of the list's JSON shows up as
 * a toast. A pull-to-refresh without a login lets the refresh header close again.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The points exchange records. */
public class IntegralRecordActivityTest extends AppTest {

    @Test
    public void showsTheExchanges() throws Exception {
        logIn();
        IntegralRecordActivity a = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_integral_record);
        // The wait has two stages. The adapter first has to receive data, and only then can rows
        // be laid out.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Having adapter items is not enough for child views, because rows appear only after
        // layout frames. Each poll therefore advances the main looper by 20 ms until a first row
        // exists.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() > 0;
        });
        View row = rv.getChildAt(0);
        assertEquals("积分兑换 水果礼盒", ((TextView) row.findViewById(R.id.tv_integral_detail_title)).getText().toString());
        assertEquals("-300", ((TextView) row.findViewById(R.id.tv_integral_detail_value)).getText().toString());
    }

    @Test
    public void anErrorPageForTheExchangesIsReported() throws Exception {
        logIn();
        // The list endpoint's reply is replaced before the activity starts, so its very first
        // request already gets the non-JSON body. Only the toast's prefix is checked.
        answerRaw("/mall-api/userintegration/getIntegrationExchangeList", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        Robolectric.buildActivity(IntegralRecordActivity.class).setup();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
    }

    @Test
    public void aRefreshWithoutLoginEnds() {
        // There is no logIn here, so the refresh runs without a token. visible() attaches the
        // window, which lets the header's isShown reflect whether it is really on screen.
        IntegralRecordActivity a = Robolectric.buildActivity(IntegralRecordActivity.class).setup().visible().get();
        SmartRefreshLayout srl = a.findViewById(R.id.srl_integral_record);
        pullDown(a.findViewById(R.id.rv_integral_record));
        assertFalse(((View) srl.getRefreshHeader()).isShown());
    }
}
