package com.quaritix.gph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.quaritix.gph.widget.PayDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.quaritix.reslib.data.HttpUtil;
import stubserver.ApiError;
import stubserver.Handler;
import stubserver.StubServer;

/** Runs the app under Robolectric against the local backend, reset to its seed data before each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.shared();
        server.store().reset();
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir"); // SoLoader (Fresco) reads it
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lets the answers of requests still under way arrive in this test, so that none lands in the next one. */
    @After
    public void finishRequests() throws Exception {
        Field field = HttpUtil.class.getDeclaredField("running");
        field.setAccessible(true);
        Set<?> running = (Set<?>) field.get(null);
        long end = System.currentTimeMillis() + 10_000;
        while (!running.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        untilTestEnds.forEach(Runnable::run);
        untilTestEnds.clear();
    }

    private final List<Runnable> untilTestEnds = new ArrayList<>();

    /** The backend's own handler of route, for a replacement that hands some requests on to it. */
    protected Handler served(String route) throws Exception {
        Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Handler served = ((Map<String, Handler>) field.get(server)).get(route);
        return served;
    }

    /** Until the test ends, the backend answers route (e.g. "/good/getGoodSearch") with handler instead of its own. */
    protected void answer(String route, Handler handler) throws Exception {
        Handler served = served(route);
        server.route(route, handler);
        untilTestEnds.add(() -> server.route(route, served));
    }

    /** Until the test ends, the backend refuses route (code 500, 系统繁忙). */
    protected void refuse(String route) throws Exception {
        answer(route, (r, st) -> { throw ApiError.fail("系统繁忙"); });
    }

    /**
     * Until the test ends, the backend holds each request to route until release is counted down
     * (10 s at most) and then answers it with handler; returns how often route was asked.
     */
    protected AtomicInteger hold(String route, CountDownLatch release, Handler handler) throws Exception {
        AtomicInteger asked = new AtomicInteger();
        answer(route, (r, st) -> {
            asked.incrementAndGet();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return handler.handle(r, st);
        });
        return asked;
    }

    /** As hold above, answering with the backend's own handler of route. */
    protected AtomicInteger hold(String route, CountDownLatch release) throws Exception {
        return hold(route, release, served(route));
    }

    /** Leaves the screen (destroying it), then lets the held answers go and gives them a second to arrive. */
    protected static void leaveAndRelease(ActivityController<?> screen, CountDownLatch release) {
        screen.pause().stop().destroy();
        release.countDown();
        long second = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > second);
    }

    /**
     * Until the test ends, the backend answers path (as the app calls it, e.g. "/mall-api/cart/myCart")
     * with status 200 and body as it is, such as a proxy's error page; returns how often it was asked.
     */
    protected AtomicInteger answerRaw(String path, String body) throws Exception {
        AtomicInteger asked = new AtomicInteger();
        for (String scheme : new String[] {"http", "https"}) {
            Field field = StubServer.class.getDeclaredField(scheme);
            field.setAccessible(true);
            HttpServer http = (HttpServer) field.get(server);
            http.createContext(path, ex -> {
                asked.incrementAndGet();
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Connection", "close");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            });
            untilTestEnds.add(() -> http.removeContext(path));
        }
        return asked;
    }

    /** Lets the main looper run (HTTP answers arrive on it) until the condition holds, for up to 30 s (the first HTTPS call of a JVM is slow). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Measures and lays out v at 480 x height px, so that a list under test makes its rows. */
    protected static void layOut(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    /**
     * Taps v as a finger does: lets its window lay out (scrolling v into view, as a user would), fails
     * when v is not shown or has no area, then sends a touch (down, up) to v's centre through its window.
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.isShown()) throw new AssertionError("not shown: " + v);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (v.getWidth() <= 0 || v.getHeight() <= 0) throw new AssertionError("no area: " + v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        if (x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight())
            throw new AssertionError("outside its window: " + v);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration())); // a list row acts once its press has shown
    }

    /** A finger drawn down over the view from its upper third, as to refresh. */
    protected static void pullDown(View v) {
        drag(v, v.getHeight() / 3f, 60);
    }

    /** A finger drawn up over the view from its lower third, as to load more. */
    protected static void pullUp(View v) {
        drag(v, v.getHeight() * 2 / 3f, -60);
    }

    private static void drag(View v, float fromY, int stepY) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + fromY;
        long now = SystemClock.uptimeMillis();
        View window = v.getRootView();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + step * 16, action, x, y + Math.min(step, 9) * stepY, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible TextView under root whose text equals text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), text);
                if (found != null && found.getVisibility() == View.VISIBLE) return found;
            }
        }
        return null;
    }

    /** Whether some TextView under v contains text. */
    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The pay-password dialog showing now (the latest, if more), or null. */
    protected static Dialog shownPayDialog() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PayDialog && d.isShowing()) shown = d;
        return shown;
    }

    /** The row of list that shows text, once it shows. */
    protected static View rowWith(RecyclerView list, String text) {
        waitFor(() -> withText(list, text) != null);
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** Picks the cashier's pay way by the name it shows, then its next button. */
    protected static void payWith(CashierActivity cashier, String payWay) {
        tap(rowWith(cashier.findViewById(R.id.rv_cashier_pay_type), payWay));
        tap(cashier.findViewById(R.id.tv_cashier_next));
    }

    /** Types pwd on the pay dialog's keypad once it shows (keys 1-9, then 0 in the eleventh place). */
    protected static void typePayPassword(String pwd) {
        waitFor(() -> shownPayDialog() != null);
        RecyclerView keys = shownPayDialog().findViewById(R.id.gl_dialog_pay_input);
        waitFor(() -> keys.getVisibility() == View.VISIBLE && keys.getChildCount() == 12);
        for (char c : pwd.toCharArray()) tap(keys.getChildAt(c == '0' ? 10 : c - '1'));
    }

    /** Scrolls list to its end while the login has lapsed, so the next page is refused; logs in again and scrolls to the end once more. */
    protected void loadMoreAgainAfterALapsedLogin(RecyclerView list) {
        server.store().object("sessions").remove("seed-token-1");
        list.scrollBy(0, 100_000);
        waitFor(() -> "".equals(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", null)));
        server.store().object("sessions").addProperty("seed-token-1", 1);
        logIn();
        list.scrollBy(0, -300);
        list.scrollBy(0, 100_000);
    }

    /** With the login lapsed, pulls list up twice: the refused first pull's footer was finished, so the second asks again. */
    protected void pullUpTwiceWithTheLoginLapsed(RecyclerView list) {
        server.store().endSessions(server.store().find("users", "userId", 1)); // the login lapses
        pullUp(list);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        pullUp(list); // the footer was finished, so a second pull asks again
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores what a signed-in user has: the seed user's token. */
    protected void logIn() {
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("token", "seed-token-1").commit();
    }
}
