/*
 * Checks which screen the IOU audit handler opens for the signed-in user, given the audit row the
 * stub server keeps for that user. Each test may first change that row with setStatus. route then
 * attaches the Mine fragment to a bare host activity, sends the audit request with the handler as
 * its callback, and returns the first activity the host starts. The assertions read that intent's
 * target class and extras.
 */
package com.quaritix.gph.main.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.main.mine.activity.IOUDetailActivity;
import com.quaritix.gph.main.mine.activity.RuZhuVerifyActivity;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.api.RequestAPIKt;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The Mine tab's IOU entry routes by the audit status the server holds. */
public class IouStatusApiHandlerTest extends AppTest {

    /** What the Mine tab does on its IOU tool: ask the audit result and let the handler open a screen. */
    private Intent route() {
        // route signs in on every call, so a test can change the row and call it again.
        logIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineNewFragment mine = new MineNewFragment();
        // commitNow attaches the fragment to the host right away, before it is handed to the
        // handler below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // Drops anything the host started while it was being set up, so the intent returned is one
        // started after the request.
        shadowOf(host).clearNextStartedActivities();
        RequestParams params = new RequestParams();
        params.put("token", "seed-token-1");
        String url = "/whitebaruser/getAuditResult";
        HttpUtil.get(RequestAPIKt.REQUEST_HOST + url, params, new IouStatusApiHandler(mine, url, host, false, mine));
        // The answer arrives asynchronously, so the wait polls for a started activity and ends as
        // soon as the handler routes.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Overwrites status and note on user 1's audit row in the server's store; the next request in
     * route is answered from the changed row.
     */
    private void setStatus(int status, String note) {
        JsonObject w = server.store().find("whiteBarUsers", "userId", 1);
        w.addProperty("status", status);
        w.addProperty("note", note);
    }

    @Test
    public void approvedOpensTheIouAccount() {
        // There is no setStatus call here, so the row is used as seeded, and that routes to the
        // IOU detail screen.
        Intent next = route();
        assertEquals(IOUDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void underReviewAndRefusedOpenTheAuditScreen() {
        // Status 0 reaches the audit screen with vertifyStatus 3. The read defaults to -1, so a
        // missing extra fails the check instead of passing as 0.
        setStatus(0, "");
        Intent next = route();
        assertEquals(RuZhuVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("vertifyStatus", -1));

        // Status 2 with a note maps to vertifyStatus 5, and the note is passed on unchanged as
        // vertifyMsg.
        setStatus(2, "身份证照片不清晰");
        next = route();
        assertEquals(RuZhuVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("vertifyStatus", -1));
        assertEquals("身份证照片不清晰", next.getStringExtra("vertifyMsg"));
    }
}
