/*
 * Opens the agreement web page the way the personal settle-in form does, through its agreement
 * dialog, and checks the page title and the URL the WebView was given. A second test starts the
 * page with an empty URL and no title extra.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebActivityTest extends AppTest {

    @Test
    public void theAgreementOpensAndLoadsItsUrl() {
        logIn();
        // martType 0 is passed under the key the form is opened with from the choice screen.
        PersonalIdentificationActivity settle = Robolectric.buildActivity(PersonalIdentificationActivity.class,
                new Intent(app, PersonalIdentificationActivity.class).putExtra("martType", 0)).setup().get();
        tap(settle.findViewById(R.id.ruzhu_protocol));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView agreements = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bill_close);
        // The dialog's list must lay out exactly one agreement row before its first child can be
        // tapped.
        waitFor(() -> agreements.getChildCount() == 1);
        tap(agreements.getChildAt(0));
        Intent opened = shadowOf(settle).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        assertEquals("入驻协议", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
        // The WebView shadow records the URL passed to it; no page is actually fetched.
        assertEquals("http://app.shop.example/agreement/merchant.html",
                shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyUrlClosesThePageAndAMissingTitleFallsBack() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra(WebActivity.AGREEMENT_URL, "")).setup().get();
        // The empty URL finishes the page during setup, but with no title extra the title still
        // falls back to the settle-in agreement wording.
        assertTrue(web.isFinishing());
        assertEquals("入驻协议", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
    }
}
