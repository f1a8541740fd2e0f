/*
 * Drives the launcher screen under Robolectric through the steps it can take before the main
 * screen: the privacy-consent dialog, the guide pages, the version check with its update dialog,
 * and the notification prompt. Each test seeds the two preference files the screen reads, and may
 * also seed or break the version endpoint on the stub server. It then launches the screen with
 * launch() and waits for a started activity, a dialog or a toast. Waits use
 * peekNextStartedActivity, which leaves the intent queued so that nextStarted can read it.
 */
package com.quaritix.gph.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.GuideActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.reslib.widget.HintDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {

    /**
     * Starts the activity with the same MAIN/LAUNCHER intent the system would send, and runs
     * setup() so the lifecycle reaches resume. The consent dialog or the onward navigation has
     * begun before the test looks.
     */
    private ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * Looks the view up in the dialog's own view tree, because the consent and hint buttons belong
     * to the dialog window, not to the activity.
     */
    private static void click(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    /**
     * Removes the intent from the shadow's queue and returns null when nothing was started, which
     * the refusal and forced-update tests assert on.
     */
    private static Intent nextStarted(SplashActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Leaves the preferences as an earlier run that accepted the terms would. commit() stores them
     * synchronously, so they are in place before launch() reads them. With guideSeen true, the
     * screen is expected to skip the guide.
     */
    private void acceptedBefore(boolean guideSeen) {
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("PAct", "yes").commit();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("start_main", guideSeen).commit();
    }

    /**
     * With empty preferences, the consent dialog is the latest dialog. Accepting it must store
     * PAct as yes and, because start_main is unset, start GuideActivity. The guide's start button
     * on the last page then opens MainActivity and sets start_main to true.
     */
    @Test
    public void firstRunAcceptsPrivacyChecksVersionAndOpensGuideThenMain() {
        SplashActivity splash = launch().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy, R.id.tv_pact_yes);
        // The navigation happens asynchronously, so the test polls for it instead of asserting at
        // once.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent guide = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("yes", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("PAct", ""));

        // The guide is built from the very intent the splash started, so it gets whatever extras
        // the splash put in.
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pages = guideActivity.findViewById(R.id.vp_guide);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1); // swiped to the last page, which shows the start button
        TextView start = guideActivity.findViewById(R.id.tv_guide_start);
        tap(start);
        Intent main = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("start_main", false));
    }

    @Test
    public void laterRunGoesStraightToMain() {
        acceptedBefore(true);
        SplashActivity splash = launch().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void anErrorPageForTheVersionCheckIsReported() throws Exception {
        // The version endpoint answers with an HTML page instead of JSON. String.valueOf turns a
        // missing toast into "null", so the wait keeps polling instead of throwing.
        answerRaw("/mall-api/version/search", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        acceptedBefore(true);
        launch();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
    }

    @Test
    public void anErrorPageForTheVersionCheckStillGoesOn() throws Exception {
        // Same broken answer as above: the version check failing must not stop the way on to
        // MainActivity.
        answerRaw("/mall-api/version/search", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        acceptedBefore(true);
        SplashActivity splash = launch().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void refusingTwiceEndsTheApp() {
        // The first refusal must open a second, different dialog that is showing. Only the second
        // refusal finishes the activity, and nothing may have been started.
        SplashActivity splash = launch().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy, R.id.tv_pact_no);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != privacy && again.isShowing());
        click(again, R.id.tv_pact_no);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndCancelGoesOn() {
        // A version entry with vesionCode 5 and forceUpdate 0 makes the screen show its update
        // dialog. The left button dismisses it and lets the start continue.
        server.store().put("versions", "[{\"vesionCode\": 5, \"state\": \"新功能\", \"downloadUrl\": \"http://app.shop.example/download/app.apk\", \"forceUpdate\": 0}]");
        acceptedBefore(true);
        SplashActivity splash = launch().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        click(update, R.id.tv_reslib_hint_left);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateGivesNoWayOn() {
        // With forceUpdate 1, the same left button must neither start an activity nor finish the
        // screen.
        server.store().put("versions", "[{\"vesionCode\": 5, \"state\": \"必须更新\", \"downloadUrl\": \"http://app.shop.example/download/app.apk\", \"forceUpdate\": 1}]");
        acceptedBefore(true);
        SplashActivity splash = launch().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), R.id.tv_reslib_hint_left);
        // Drains the main looper, so any navigation the click posted would already have run before
        // its absence is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextStarted(splash));
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void aFailedDownloadOffersTheUpdateAgain() {
        server.store().put("versions", "[{\"vesionCode\": 5, \"state\": \"必须更新\", \"downloadUrl\": \"http://app.shop.example/download/app.apk\", \"forceUpdate\": 1}]");
        acceptedBefore(true);
        SplashActivity splash = launch().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        // The right button starts the download service. The receiver the activity put in that
        // service intent's "receiver" extra is then used to play the service's reply.
        click(update, R.id.tv_reslib_hint_right);
        // The download service tells a failure as progress -1 (Robolectric's ResultReceiver calls back on the
        // sending thread, so the answer is sent from here, as the handler would deliver it on the main thread).
        Bundle failed = new Bundle();
        failed.putInt("progress", -1);
        shadowOf(splash).getNextStartedService().<ResultReceiver>getParcelableExtra("receiver").send(8344, failed);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // After the failure toast, a new HintDialog, a different object from the first update
        // dialog, must be showing so the download can be tried again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog() != update
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedVersionCheckStillGoesOn() throws Exception {
        // A refused version request must also let the start carry on to MainActivity.
        refuse("/version/search");
        acceptedBefore(true);
        SplashActivity splash = launch().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void comingBackFromTheNotificationSettingsGoesOn() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // With notifications off, the screen shows a hint whose right button opens the app's
        // notification settings.
        shadowOf(notifications).setNotificationsEnabled(false);
        acceptedBefore(true);
        ActivityController<SplashActivity> screen = launch();
        SplashActivity splash = screen.get();
        click(ShadowDialog.getLatestDialog(), R.id.tv_reslib_hint_right);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted(splash).getAction());
        shadowOf(notifications).setNotificationsEnabled(true); // turned on in the settings
        // Walks the controller through the lifecycle that leaving for Settings and coming back
        // produces. The screen must then re-check the setting and continue to MainActivity.
        screen.pause().stop().restart().resume();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
