/*
 * Tests the browsing-history screen against user 1's seeded browseHistory rows. Each test calls
 * initData on the application, logs in, builds the screen and waits until its private
 * browsingRecordsBean field, read by reflection, is set, which marks the query response as
 * handled. The tests drive the edit, select-all and delete controls and check the stub store. One
 * test breaks the query endpoint through badGateway, whose added contexts the @After method
 * removes again through the gateways list. The last test adds enough rows to scroll and follows a
 * long-pressed row's delete button.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.WaitingLayerUtils;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BrowsingRecordsActivityTest extends AppTest {

    /**
     * The field is private, so it is read by reflection; a missing or renamed field becomes an
     * AssertionError that fails the calling test.
     */
    private static Object loaded(BrowsingRecordsActivity activity) {
        try {
            Field f = BrowsingRecordsActivity.class.getDeclaredField("browsingRecordsBean");
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The privacy terms were accepted earlier: the app has started its image pipeline. */
    private void privacyAccepted() {
        ((com.quaritix.gph.BaseApplication) app).initData();
    }

    @Test
    public void selectAllAndDeleteEmptiesTheHistory() {
        privacyAccepted();
        logIn();
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> loaded(activity) != null);
        tap(activity.findViewById(R.id.tv_edit));
        tap(activity.findViewById(R.id.checkbox_all));
        tap(activity.findViewById(R.id.btn_delete));
        // Deletion goes through the backend, so the test waits for user 1 to have no rows left in
        // the store rather than checking straight after the tap.
        waitFor(() -> server.store().where("browseHistory", "userId", 1).isEmpty());
    }

    @Test
    public void historyComesGroupedByDayNewestFirst() {
        privacyAccepted();
        logIn();
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> loaded(activity) != null);
        com.quaritix.gph.model.BrowsingRecordsBean bean = (com.quaritix.gph.model.BrowsingRecordsBean) loaded(activity);
        // All seeded rows fall on today, so there is a single day group, keyed by today's ISO
        // date, holding the three seeded goods.
        assertEquals(1, bean.getData().size());
        assertEquals(java.time.LocalDate.now().toString(), bean.getData().get(0).getDay());
        assertEquals(3, bean.getData().get(0).getGoodList().size());
        // Good 302 leads the group because goods within a day come newest first.
        assertEquals("302", bean.getData().get(0).getGoodList().get(0).getGoodId());
    }

    @Test
    public void deleteWithNothingTickedAsksForARecordAndKeepsTheHistory() {
        privacyAccepted();
        logIn();
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> loaded(activity) != null);
        tap(activity.findViewById(R.id.tv_edit));
        // Delete is tapped in edit mode with nothing ticked.
        tap(activity.findViewById(R.id.btn_delete));
        // This is asserted with no wait, so the toast is already present when the tap returns; all
        // three rows remain because nothing is deleted.
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store().where("browseHistory", "userId", 1).size());
    }

    /** Until the test ends, the backend answers path with 502 Bad Gateway and no body, as a broken proxy does. */
    private void badGateway(String path) throws Exception {
        // The context is added to both the HTTP and HTTPS servers of the stub, so the request
        // fails whichever scheme the app uses.
        for (String scheme : new String[] {"http", "https"}) {
            Field field = stubserver.StubServer.class.getDeclaredField(scheme);
            field.setAccessible(true);
            com.sun.net.httpserver.HttpServer http = (com.sun.net.httpserver.HttpServer) field.get(server);
            http.createContext(path, ex -> {
                ex.getResponseHeaders().set("Connection", "close");
                // A response length of -1 sends the 502 with no body, and the Connection: close
                // header ends the connection after it.
                ex.sendResponseHeaders(502, -1);
                ex.close();
            });
            // Each removal is queued for mendGateways, so the normal handler returns after the
            // test, which JUnit runs even when the test fails.
            gateways.add(() -> http.removeContext(path));
        }
    }

    /**
     * Holds the undo actions that badGateway registers; JUnit builds a fresh instance for each
     * test, so the list starts empty every time.
     */
    private final java.util.List<Runnable> gateways = new java.util.ArrayList<>();

    @org.junit.After
    public void mendGateways() {
        gateways.forEach(Runnable::run);
    }

    @Test
    public void aFailedQueryIsReportedAndEditDoesNothing() throws Exception {
        privacyAccepted();
        logIn();
        badGateway("/shop-api/goodbrowsehistory/query");
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the waiting layer must be gone rather than left over the screen.
        assertFalse(WaitingLayerUtils.INSTANCE.isShowing());
        tap(activity.findViewById(R.id.tv_edit));
        // With nothing loaded, the edit control is still visible after the tap.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.tv_edit).getVisibility());
    }

    /** A long-pressed good's delete button stays with that good while the history scrolls. */
    @Test
    public void theDeleteButtonOfALongPressedGoodDoesNotMoveToAnother() {
        privacyAccepted();
        logIn();
        // Adds 21 more goods to user 1's history, enough for the list to scroll well past its
        // first screen and reuse its row views.
        for (int id : new int[] {102, 103, 104, 201, 301, 401, 402, 403, 901, 902, 903, 7001, 7002, 8001, 8002,
                13001, 13002, 15001, 15002, 16001, 16002}) {
            JsonObject seen = new JsonObject();
            seen.addProperty("userId", 1);
            seen.addProperty("goodId", id);
            server.store().table("browseHistory").add(seen);
        }
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview_browsing);
        // At least two rows must be laid out, because the second one is the row that gets pressed.
        waitFor(() -> loaded(activity) != null && list.getChildCount() > 1);
        View pressed = list.getChildAt(1);
        String name = ((TextView) pressed.findViewById(R.id.tv_goods_name)).getText().toString();
        pressed.findViewById(R.id.rl_recommend_goods_record).performLongClick();
        // Forty steps of 60 pixels scroll 2400 pixels in all; idling the main looper after each
        // step lets the RecyclerView rebind reused rows before they are checked.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 60);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View delete = list.getChildAt(i).findViewById(R.id.iv_delete_record);
                // Any row that shows a delete button must be the pressed good; a reused view that
                // keeps the button visible for another good fails here.
                if (delete != null && delete.getVisibility() == View.VISIBLE) {
                    assertEquals(name, ((TextView) list.getChildAt(i).findViewById(R.id.tv_goods_name)).getText().toString());
                }
            }
        }
    }
}
