/*
 * Walks the app's start-up from the splash screen, one launched screen per step. Each step builds
 * the activity, lets the main looper and some real time pass so that answers arrive, then prints
 * and pictures the screen and any showing dialog. It accepts a privacy prompt if one is present
 * and skips a guide to its last page. Then it waits for the screen to start another, whose intent
 * drives the next step. The show method gathers visible texts through collect and draws the window
 * into a PNG.
 */
package com.quaritix.gph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the manifest's launcher against the local backend, accepts the
 * privacy terms, follows each screen the start opens, prints what each one shows and saves a picture
 * of it in target/screens/. Not part of the test run (surefire excludes it unless named with -Dtest).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "com.quaritix.gph.splash.SplashActivity");
        // Five steps at most. The loop also ends once a screen starts nothing within 10 s, or
        // starts an intent without a component.
        for (int step = 1; intent != null && step <= 5; step++) {
            // A class named in the intent that is not an Activity fails here with
            // ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // visible attaches the window, so its views get sizes and can be drawn and tapped.
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // Idles the looper, waits 1.5 s of real time for background work, then idles again so
            // that its results are handled before printing.
            waitFor(() -> true);
            Thread.sleep(1500);
            waitFor(() -> true);
            show(step, activity.getWindow().getDecorView(), type.getSimpleName());
            // Only the latest dialog is checked; an earlier one that is still showing is not
            // printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(step, dialog.getWindow().getDecorView(), type.getSimpleName() + "-dialog");
                View yes = dialog.findViewById(R.id.tv_pact_yes);
                if (yes != null) tap(yes);
            }
            ViewPager guide = activity.findViewById(R.id.vp_guide);
            if (guide != null) guide.setCurrentItem(guide.getAdapter().getCount() - 1); // swiped to the last page
            View start = activity.findViewById(R.id.tv_guide_start);
            if (start != null) tap(start);
            long end = System.currentTimeMillis() + 10_000;
            // peek leaves the started intent queued; getNextStartedActivity below then takes it.
            while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                waitFor(() -> true);
                Thread.sleep(50);
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // Setting intent to null ends the loop after this step.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("-> asks the system for " + intent); // not a screen of the app
                intent = null;
            }
            if (intent != null) System.out.println("-> opens " + intent.getComponent().getClassName());
        }
    }

    private static void show(int step, View root, String name) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + step + ": " + name);
        for (String t : texts) System.out.println("   " + t);
        // An unlaid-out root has zero size: its texts are still printed, but no picture is drawn.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The step number leads the file name, e.g. 2-MainActivity.png, so the files sort in
        // opening order. A later run overwrites them.
        try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped with all its children, even those marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
