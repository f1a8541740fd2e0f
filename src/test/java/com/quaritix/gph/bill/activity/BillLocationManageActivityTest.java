/*
 * Drives the address list, the add and edit forms and the region picker through Robolectric,
 * checking both what the screens show and which rows end up in the store's "addresses" table. Each
 * test logs in, then builds every next activity by hand from the intent the previous screen
 * started. It pauses and stops the screen underneath, and restarts it later, so the screens'
 * refresh on return is exercised. Helpers find a list row by its shown name, pick a region-picker
 * entry once its level has loaded, and search a dialog's view tree for its ListView. The last test
 * holds one getCityList answer back to check that a stale reply is not shown.
 */
package com.quaritix.gph.bill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.reslib.widget.selector.view.ISelectAble;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** The addresses, opened from the confirm-order screen's address row (and from the settings). */
public class BillLocationManageActivityTest extends AppTest {

    /**
     * Waits until from has started some activity, then takes that intent off the shadow's queue
     * and asserts its target class. Because the intent is consumed, a later next() on the same
     * activity sees only what is started afterwards.
     */
    private static Intent next(Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The address list's row that shows the name. */
    private static View row(Activity manage, String name) {
        // Only the RecyclerView's current children are scanned, that is rows already laid out, so
        // a row that is not bound yet gives null; callers wrap this in waitFor.
        RecyclerView list = manage.findViewById(R.id.lv_location_manage);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.manage_name);
            // Children without a manage_name view are skipped rather than failing the search.
            if (shown != null && name.equals(shown.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Chooses the entry of the region picker's current level with that name, once it has loaded. */
    private static void pick(ListView level, String name) {
        // Each level's entries arrive asynchronously after the previous pick, so the test waits
        // first and computes the position again after the wait.
        waitFor(() -> position(level, name) >= 0);
        // The same ListView is refilled for province, city and district, which is why callers pass
        // one reference for all three picks; a null view and id 0 are enough to reach its item
        // click listener.
        level.performItemClick(null, position(level, name), 0);
    }

    /**
     * Linear search by each adapter item's ISelectAble name; the result -1 means "not loaded yet"
     * in pick and "not shown" in the late-answer test.
     */
    private static int position(ListView level, String name) {
        for (int i = 0; i < level.getAdapter().getCount(); i++)
            if (name.equals(((ISelectAble) level.getAdapter().getItem(i)).getName())) return i;
        return -1;
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null, so the picker's
     * list is reached without knowing its id.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Re-queried on every call, so waitFor loops see rows added or deleted by the screens.
     */
    private List<JsonObject> addresses() {
        return server.store().where("addresses", "userId", 1);
    }

    @Test
    public void anAddressAddedAndMadeDefaultBecomesTheOrdersReceiver() {
        logIn();
        ActivityController<InputBillActivity> billScreen = InputBillActivityTest.settleTheCart();
        InputBillActivity bill = billScreen.get();
        // Starts from a known receiver, the default seed address, so the later switch to the new
        // address is visible.
        waitFor(() -> withText(bill.getWindow().getDecorView(), "收货人:张三") != null);

        // the address row opens the list (fromActivity 2), whose "add" opens the form
        tap(bill.findViewById(R.id.rl_input_bill_select));
        Intent toList = next(bill, BillLocationManageActivity.class);
        assertEquals(2, toList.getIntExtra("fromActivity", 0));
        // The bill screen is paused and stopped before the list is built, as under a real activity
        // stack, so its restart().resume() later runs the lifecycle of a return.
        billScreen.pause().stop();
        ActivityController<BillLocationManageActivity> listScreen = Robolectric.buildActivity(BillLocationManageActivity.class, toList).setup();
        BillLocationManageActivity list = listScreen.get();
        waitFor(() -> row(list, "张三") != null);
        tap(list.findViewById(R.id.tv_addlocation));
        // The list is stopped only after the form is built, and it is restarted once the form
        // finishes.
        AddLocationActivity form = Robolectric.buildActivity(AddLocationActivity.class, next(list, AddLocationActivity.class)).setup().get();
        listScreen.pause().stop();

        ((EditText) form.findViewById(R.id.et_inputname_location)).setText("李四");
        ((EditText) form.findViewById(R.id.et_inputphone_location)).setText("13900000000");
        // The first save has name and phone but no detail and is refused by a toast; the second
        // has detail but no region and is refused too.
        tap(form.findViewById(R.id.addlocation_bc));
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_inputdetail_location)).setText("福华路2号");
        tap(form.findViewById(R.id.addlocation_bc));
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // Still only the seed address, so neither refused save created a row.
        assertEquals(1, addresses().size());

        // the region picker: province, city, district from /gaodeaddresscode/getCityList
        tap(form.findViewById(R.id.ll_szaera));
        // The picker is the most recent dialog, shown by the tap on the region row.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView level = listIn(picker.getWindow().getDecorView());
        pick(level, "广东省");
        pick(level, "深圳市");
        pick(level, "福田区");
        // Each picked name is followed by a space, hence the trailing space after the district.
        assertEquals("广东省 深圳市 福田区 ", ((TextView) form.findViewById(R.id.et_inputaera_location)).getText().toString());
        tap(form.findViewById(R.id.addlocation_bc));
        // With every field set, the save goes through and the form finishes itself.
        waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject added = server.store().find("addresses", "personName", "李四");
        assertEquals("深圳市", Json.str(added, "city"));
        assertEquals("福田区", Json.str(added, "area"));
        // The new row is stored with isDefault 0, so the seed address stays the default until the
        // list changes it.
        assertEquals(0, Json.num(added, "isDefault"));

        // back on the list: the new row, made the default, closes the list
        listScreen.restart().resume();
        waitFor(() -> row(list, "李四") != null);
        tap(row(list, "李四").findViewById(R.id.rl_moren_check));
        waitFor(list::isFinishing);
        // Making the new row default also clears the seed row (id 1): 1 for the new address, 0 for
        // the old one.
        assertEquals(1, Json.num(added, "isDefault"));
        assertEquals(0, Json.num(server.store().find("addresses", "id", 1), "isDefault"));

        // the confirm-order screen reloads its addresses and sends the order there
        billScreen.restart().resume();
        waitFor(() -> withText(bill.getWindow().getDecorView(), "收货人:李四") != null);
    }

    @Test
    public void anAddressIsEditedAndThenDeletedFromTheList() throws Exception {
        logIn();
        // as the settings' address row opens it
        ActivityController<BillLocationManageActivity> listScreen = Robolectric.buildActivity(BillLocationManageActivity.class,
                new Intent().putExtra("fromActivity", 1)).setup();
        BillLocationManageActivity list = listScreen.get();
        waitFor(() -> row(list, "张三") != null);

        tap(row(list, "张三").findViewById(R.id.button_edit));
        Intent toEdit = next(list, EditLocationActivity.class);
        assertEquals(1, toEdit.getIntExtra("id", 0));
        EditLocationActivity edit = Robolectric.buildActivity(EditLocationActivity.class, toEdit).setup().get();
        listScreen.pause().stop();
        EditText name = edit.findViewById(R.id.et_editname_location);
        // The edit form loads the stored address asynchronously, so the test waits for the name to
        // arrive before typing over it.
        waitFor(() -> "张三".equals(name.getText().toString()));
        // Unlike the add form, the edit form joins the three names with single spaces and no
        // trailing space.
        assertEquals("广东省 深圳市 南山区", ((TextView) edit.findViewById(R.id.et_editaera_location)).getText().toString());
        name.setText("张三丰");
        ((EditText) edit.findViewById(R.id.et_editdetail_location)).setText("科技园二路8号");
        tap(edit.findViewById(R.id.addlocation_bc));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Only the edited fields change: the district and isDefault 1 are kept from the stored
        // row.
        JsonObject stored = server.store().find("addresses", "id", 1);
        assertEquals("张三丰", Json.str(stored, "personName"));
        assertEquals("科技园二路8号", Json.str(stored, "detailedAddress"));
        assertEquals("南山区", Json.str(stored, "area"));
        assertEquals(1, Json.num(stored, "isDefault"));

        listScreen.restart().resume();
        waitFor(() -> row(list, "张三丰") != null);
        tap(row(list, "张三丰").findViewById(R.id.button_delete));
        // Delete asks first; nothing is removed until the positive button is tapped.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The seed address was the user's only row here, so the list becomes empty.
        waitFor(() -> addresses().isEmpty());
        assertNull(server.store().find("addresses", "id", 1));
        // The toast is awaited on its own, after the store change.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The cities of a province left by its tab, answered late, do not fill the list of the province chosen next. */
    @Test
    public void aLateAnswerForALeftProvinceDoesNotShowUnderTheNextOne() throws Exception {
        logIn();
        // Starts true so the request is held; it is set to false once the other province's cities
        // are shown, which releases it.
        AtomicBoolean late = new AtomicBoolean(true);
        // Keeps the regular handler so the wrapper can delegate to it after the delay.
        stubserver.Handler served = served("/gaodeaddresscode/getCityList");
        answer("/gaodeaddresscode/getCityList", (r, st) -> {
            // 广东省's cities come late; waiting on the store lets the backend answer other requests meanwhile
            for (int i = 0; i < 200 && late.get() && "440000".equals(r.str("adcode")); i++) {
                try {
                    // Object.wait needs the caller to own st's monitor and releases it while
                    // waiting. The loop stops after 200 waits of up to 100 ms, about 20 seconds,
                    // even if late is never cleared, and only requests whose adcode is "440000"
                    // are held.
                    st.wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return served.handle(r, st);
        });
        AddLocationActivity form = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        tap(form.findViewById(R.id.ll_szaera));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView level = listIn(picker.getWindow().getDecorView());
        // This pick sends the city request that the wrapper holds back.
        pick(level, "广东省");
        tap(withText(picker.getWindow().getDecorView(), "广东省")); // back to the provinces by the tab
        // The second province's cities come back at once and fill the list while the first answer
        // is still pending.
        pick(level, "浙江省");
        waitFor(() -> position(level, "杭州市") >= 0);
        late.set(false);
        // A count of three log entries for the tag is taken as the held answer having come in, so
        // the checks below run only after it could have replaced the list.
        waitFor(() -> ShadowLog.getLogsForTag("getCityList").size() == 3); // the late answer has arrived
        // If the late reply had been applied, the first province's cities would show here instead
        // of the second's.
        assertTrue(position(level, "深圳市") < 0);
        assertTrue(position(level, "杭州市") >= 0);
    }
}
