package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;

import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;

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

    @Test
    public void selectAllAndDeleteEmptiesTheHistory() {
        logIn();
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> loaded(activity) != null);
        activity.findViewById(R.id.tv_edit).performClick();
        activity.findViewById(R.id.checkbox_all).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> server.store().where("browseHistory", "userId", 1).isEmpty());
    }

    @Test
    public void historyComesGroupedByDayNewestFirst() {
        logIn();
        BrowsingRecordsActivity activity = Robolectric.buildActivity(BrowsingRecordsActivity.class).setup().get();
        waitFor(() -> loaded(activity) != null);
        com.quaritix.gph.model.BrowsingRecordsBean bean = (com.quaritix.gph.model.BrowsingRecordsBean) loaded(activity);
        assertEquals(2, bean.getData().size());
        assertEquals("2024-03-03", bean.getData().get(0).getDay());
        assertEquals("302", bean.getData().get(0).getGoodList().get(0).getGoodId());
        assertEquals(1, bean.getData().get(1).getGoodList().size());
    }
}
