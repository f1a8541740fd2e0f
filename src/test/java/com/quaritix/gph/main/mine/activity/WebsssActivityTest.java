/*
 * Feeds console messages straight to the settle-in page's WebChromeClient and checks which
 * settle-in screen each message starts. "shop" leads to the operator choice, "media" to the
 * company form with martType 1, "backtoAndro" finishes the page, and any other message starts
 * nothing. The choice screen's two cards then lead to the personal and company forms. The native
 * page used in place of the web page has its own two buttons, which pass mediaType instead.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The settle-in page the Mine tab's settle-in tool opens while the user has no application: the
 * web page, whose console messages start the settle-in screens; and, below Android 6, the native
 * SettledActivity in its place.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class WebsssActivityTest extends AppTest {
    /**
     * This is both the URL loaded and the source attached to each console message.
     */
    private static final String URL = "http://app.mall.example/shopIncome/shopIncome.html"; // MineNewFragment's

    /** What the page sends when one of its buttons is pressed. */
    private static void pageSays(WebView web, String message) {
        // Calls the chrome client the activity installed, as the page's script would through its
        // console; the source and line number are not used by any check.
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, URL, 1, ConsoleMessage.MessageLevel.LOG));
    }

    private WebsssActivity open() {
        logIn();
        return Robolectric.buildActivity(WebsssActivity.class, new Intent(app, WebsssActivity.class).putExtra("weburl", URL))
                .setup().get();
    }

    @Test
    public void showsThePageAndItsShopButtonLeadsToThePersonalApplication() {
        WebsssActivity page = open();
        WebView web = page.findViewById(R.id.web);
        // The weburl extra is loaded exactly as given.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("商家入驻", ((TextView) page.findViewById(com.quaritix.reslib.R.id.tv_title)).getText().toString());
        // The share icon is removed from the layout on this page.
        assertEquals("this page has nothing to share", View.GONE, page.findViewById(R.id.iv_share).getVisibility());

        pageSays(web, "shop");
        Intent choice = shadowOf(page).getNextStartedActivity();
        // getNextStartedActivity pops this start, so the next check sees only what follows.
        assertEquals(OperateChoiceActivity.class.getName(), choice.getComponent().getClassName());

        OperateChoiceActivity chooser = Robolectric.buildActivity(OperateChoiceActivity.class, choice).setup().get();
        View cards = chooser.findViewById(R.id.recycleView_shangjia_choice);
        // The choice cards come from an adapter, so the wait lets them bind before a card is
        // looked up by its text.
        waitFor(() -> withText(cards, "个人") != null);
        tap(withText(cards, "个人"));
        assertEquals(PersonalIdentificationActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        tap(withText(cards, "个体户/公司"));
        Intent company = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CompanyIdentificationActivity.class.getName(), company.getComponent().getClassName());
        // The choice screen's company card passes martType 0, while the web page's "media" message
        // passes 1.
        assertEquals(0, company.getIntExtra("martType", -1));
    }

    @Test
    public void thePagesOtherMessagesOpenTheCompanyApplicationOrGoBack() {
        WebsssActivity page = open();
        WebView web = page.findViewById(R.id.web);
        pageSays(web, "media");
        Intent company = shadowOf(page).getNextStartedActivity();
        assertEquals(CompanyIdentificationActivity.class.getName(), company.getComponent().getClassName());
        // martType 1 is what the company form receives from this message.
        assertEquals(1, company.getIntExtra("martType", -1));

        pageSays(web, "something else");
        // An unknown message starts nothing, so the popped start is null.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        pageSays(web, "backtoAndro");
        // "backtoAndro" finishes the page instead of starting a screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theNativeSettleInPageOpensThePersonalOrCompanyApplication() {
        // MineNewFragment opens SettledActivity instead of the web page below Android 6 (API 23)
        logIn();
        // Built with no extras.
        SettledActivity settled = Robolectric.buildActivity(SettledActivity.class).setup().get();
        tap(settled.findViewById(R.id.tv_settled_settled1));
        // Each tap is waited on and then popped, so the second check sees only the company start.
        waitFor(() -> shadowOf(settled).peekNextStartedActivity() != null);
        Intent choice = shadowOf(settled).getNextStartedActivity();
        assertEquals(OperateChoiceActivity.class.getName(), choice.getComponent().getClassName());
        // This page passes mediaType, not martType: 0 from its first button and 1 from its second.
        assertEquals(0, choice.getIntExtra("mediaType", -1));
        tap(settled.findViewById(R.id.tv_settled_settled2));
        waitFor(() -> shadowOf(settled).peekNextStartedActivity() != null);
        Intent company = shadowOf(settled).getNextStartedActivity();
        assertEquals(CompanyIdentificationActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(1, company.getIntExtra("mediaType", -1));
    }
}
