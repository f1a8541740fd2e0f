package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;

import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BrowsingRecordsActivityTest extends AppTest {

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
        waitFor(() -> server.store().where("browseHistory", "userId", 1).isEmpty());
    }

    @Test
    public void historyComesGroupedByDayNewestFirst() {
        privacyAccepted();
        logIn();
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> loaded(activity) != null);
        com.quaritix.gph.model.BrowsingRecordsBean bean = (com.quaritix.gph.model.BrowsingRecordsBean) loaded(activity);
        assertEquals(1, bean.getData().size());
        assertEquals(java.time.LocalDate.now().toString(), bean.getData().get(0).getDay());
        assertEquals(3, bean.getData().get(0).getGoodList().size());
        assertEquals("302", bean.getData().get(0).getGoodList().get(0).getGoodId());
    }

    @Test
    public void deleteWithNothingTickedAsksForARecordAndKeepsTheHistory() {
        privacyAccepted();
        logIn();
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> loaded(activity) != null);
        tap(activity.findViewById(R.id.tv_edit));
        tap(activity.findViewById(R.id.btn_delete));
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store().where("browseHistory", "userId", 1).size());
    }
}
