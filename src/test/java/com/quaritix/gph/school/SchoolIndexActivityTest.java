/*
 * Drives the school home screen, and the course list it leads to, against the stub server. The
 * first test reads the home list's rows through SchoolViews, taps the free section's more link and
 * opens the started intent as a CourseListActivity. The second test wraps the server's
 * recommended-course answer to record the names served, then compares them with the titles the
 * recommended rows show. The third serves an HTML page where the course list expects JSON.
 */
package com.quaritix.gph.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonArray;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.school.list.CourseListActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import stubserver.Handler;
import java.util.ArrayList;
import java.util.List;

public class SchoolIndexActivityTest extends AppTest {

    @Test
    public void showsTheServersPaidRecommendedAndFreeCourses() {
        // ViewPagerGridAdapterHome (Home category grid, channel 12) opens it for a signed-in user
        logIn();
        // The intent carries no extras; everything the screen lists comes from its own requests to
        // the stub server.
        SchoolIndexActivity a = Robolectric.buildActivity(SchoolIndexActivity.class,
                new Intent(app, SchoolIndexActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_school_index);
        // banner, categories, then title + items for paid, recommended (2 a row) and free courses
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertTrue(SchoolViews.listShows(list, "平面广告设计入门"));   // paid, most subscribed
        // The paid course's price is shown with two decimals and the yuan sign.
        assertTrue(SchoolViews.listShows(list, "¥99.00"));
        assertTrue(SchoolViews.listShows(list, "配色基础十讲"));       // free
        assertTrue(SchoolViews.listShows(list, "免费"));

        // the category grid pages the school's first-level categories of /category/list
        android.view.View categories = SchoolViews.row(list, 1);
        // The grid is a ViewPager inside the category row, and a count of one means all
        // first-level categories fit on a single page.
        ViewPager grid = (ViewPager) categories.findViewById(R.id.vp_grid_school);
        assertEquals(1, grid.getAdapter().getCount());
        // the layout's other pager (the design page's) takes no room here
        assertEquals(android.view.View.GONE, categories.findViewById(R.id.vp_adv_design).getVisibility());

        // "more" of the free section opens the free course list
        assertNotNull(withText(SchoolViews.row(list, 9), "免费好课"));
        // The title is checked on a detached copy made by row, but the tap goes to the holder the
        // list really shows, since only that view belongs to the activity's list.
        tap(SchoolViews.shownRow(list, 9).findViewById(R.id.tv_school_list_more));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), next.getComponent().getClassName());
        // The section title itself travels as KEY_TYPE; the third test shows that the same value
        // makes the list ask the free-course path.
        assertEquals("免费好课", next.getStringExtra(CourseListActivity.KEY_TYPE));

        // The list screen is built from the very intent the home screen started, so it sees
        // exactly the extras the tap put in.
        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class, next).setup().get();
        RecyclerView rows = courses.findViewById(R.id.rv_course_list);
        // The expected count is taken from the store (courses whose courseType is 1), so changing
        // the free courses in the seed does not break the test.
        long free = server.store().list("courses").stream().filter(c -> c.get("courseType").getAsInt() == 1).count();
        waitFor(() -> rows.getAdapter().getItemCount() == free);
        // The first row of the list carries the free label.
        assertNotNull(withText(SchoolViews.row(rows, 0), "免费"));
    }

    @Test
    public void everyRecommendedCourseServedIsShown() throws Exception {
        logIn();
        // served gives the path's current handler, and the wrapper below still calls it, so the
        // answer stays the seeded one and only the names are recorded.
        Handler served = served("/course/selectInterestRecommendedCourse");
        List<String> names = new ArrayList<>();
        answer("/course/selectInterestRecommendedCourse", (r, st) -> {
            JsonArray courses = (JsonArray) served.handle(r, st);
            // Names are added in the order served, which is the order the test expects on screen.
            courses.forEach(c -> names.add(c.getAsJsonObject().get("courseName").getAsString()));
            return courses;
        });
        SchoolIndexActivity a = Robolectric.buildActivity(SchoolIndexActivity.class,
                new Intent(app, SchoolIndexActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_school_index);
        // Waits for the free section's title, the section after the recommended ones, before
        // reading rows.
        waitFor(() -> SchoolViews.listShows(list, "免费好课"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = SchoolViews.row(list, i);
            // Rows without the first recommended card are banners, titles or other sections, and
            // are skipped.
            if (row.findViewById(R.id.v_school_recommend_item1) == null) continue;
            // Each recommended row holds two cards, read left then right, which gives the same
            // order as the served array.
            shown.add(((TextView) row.findViewById(R.id.tv_school_recommend_title1)).getText().toString());
            shown.add(((TextView) row.findViewById(R.id.tv_school_recommend_title2)).getText().toString());
        }
        // Guards the equality below, since two empty lists would also be equal.
        assertFalse(names.isEmpty());
        assertEquals(names, shown);
    }

    @Test
    public void aCourseListPageThatIsNotJsonIsReportedAsADataError() throws Exception {
        // The free-course path answers with an HTML error body instead of JSON.
        answerRaw("/mall-api/course/selectChargeFreeCourse", "<html><body>502 Bad Gateway</body></html>");
        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class,
                new Intent(app, CourseListActivity.class).putExtra(CourseListActivity.KEY_TYPE, "免费好课")).setup().get();
        // Only the toast's prefix is checked. String.valueOf turns a missing toast into the text
        // null, so startsWith does not throw while waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据错误："));
        // The parse failure is reported without closing the screen.
        assertFalse(courses.isFinishing());
    }
}
