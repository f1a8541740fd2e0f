/*
 * Exercises the course list of a school category: filtering by a category id, searching by
 * keyword, and paging through all courses with pages of ten. The paging tests add ten courses so
 * the list holds 16, ten on page one and six on page two, and then scroll to the bottom to load
 * the next page. Two of them replace a path's handler with a wrapper that still calls the original
 * one from served. One wrapper fails page two once; the other delays the first page until the
 * category list has been answered.
 */
package com.quaritix.gph.school.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.school.SchoolViews;
import org.junit.Test;
import org.robolectric.Robolectric;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import stubserver.ApiError;
import stubserver.Handler;
import stubserver.Json;
import org.robolectric.shadows.ShadowToast;

public class SchoolCategoryActivityTest extends AppTest {

    @Test
    public void listsTheCoursesOfACategoryAndItsSubCategories() {
        // SchoolIndexGridAdapter opens it for a first-level category of the grid
        SchoolCategoryActivity a = Robolectric.buildActivity(SchoolCategoryActivity.class,
                new Intent(app, SchoolCategoryActivity.class)
                        .putExtra(SchoolCategoryActivity.KEY_SEARCH_CATEGORY_ID, "1201")
                        .putExtra(SchoolCategoryActivity.KEY_SEARCH_CATEGORY_NAME, "广告设计")).setup().get();
        // The title comes straight from the category name extra.
        assertEquals("广告设计", ((TextView) a.findViewById(R.id.tv_school_category_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.rv_school_category);
        // courses 1 and 4 (平面设计) and 6 (标识设计) are under 广告设计
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(SchoolViews.listShows(list, "Logo设计案例拆解"));
        // A course of another category must not appear.
        assertFalse(SchoolViews.listShows(list, "门店引流实战"));
    }

    @Test
    public void searchLooksCoursesUpByName() {
        // SearchProductActivity (isCourse) opens it with the keyword and no category
        SchoolCategoryActivity a = Robolectric.buildActivity(SchoolCategoryActivity.class,
                new Intent(app, SchoolCategoryActivity.class)
                        .putExtra("mKeyWord", "设计")
                        .putExtra("mCategoryId", "")
                        .putExtra("mCategoryName", "设计")).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_school_category);
        // Two courses are expected, both with the keyword in their names; the empty category id
        // does not narrow the search to nothing.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(SchoolViews.listShows(list, "平面广告设计入门"));
        assertTrue(SchoolViews.listShows(list, "Logo设计案例拆解"));
    }

    /** Ten more courses on sale, so that all courses fill a first page of 10 and part of a second. */
    private void addTenCourses() {
        // With these ten courses the all-courses list answers 16 in total: a full page of ten and
        // six on the next.
        for (int i = 0; i < 10; i++) server.store().insert("courses", "courseId", Json.obj("courseName", "加课 " + i,
                "courseType", 2, "courseDiscount", 10.0, "isPutaway", 1, "status", 2, "categoryId", "1201"));
    }

    private SchoolCategoryActivity openAll() {
        // No extras are passed, so there is neither a category nor a keyword, and the list asks
        // for every course.
        return Robolectric.buildActivity(SchoolCategoryActivity.class, new Intent(app, SchoolCategoryActivity.class)).setup().get();
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainOnTheNextPull() throws Exception {
        addTenCourses();
        Handler served = served("/course/selectCourseList");
        AtomicBoolean failed = new AtomicBoolean();
        answer("/course/selectCourseList", (r, st) -> {
            // getAndSet lets exactly the first request for page 2 fail; every later request goes
            // to the served handler.
            if (r.num("page", 1) == 2 && !failed.getAndSet(true)) throw ApiError.fail("系统繁忙");
            return served.handle(r, st);
        });
        SchoolCategoryActivity a = openAll();
        RecyclerView list = a.findViewById(R.id.rv_school_category);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end reaches the last row, which asks for page 2.
        list.scrollBy(0, 100_000);
        waitFor(failed::get);
        // Lets the failed request finish before the next pull, so the retry is a new request and
        // not one still in flight.
        finishRequests();
        // Scrolling up and down again triggers load-more a second time; reaching 16 rows shows
        // that page 2 was asked again and not skipped.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
    }

    @Test
    public void aRefreshWithoutANetworkEndsItsSpinnerAfterANextPage() throws Exception {
        addTenCourses();
        SchoolCategoryActivity a = openAll();
        RecyclerView list = a.findViewById(R.id.rv_school_category);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100_000);
        // Page two is loaded before the refresh, so the refresh comes after a next page.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        list.scrollBy(0, -100_000);
        // Back at the top with the network gone, the pull-down below starts a refresh that cannot
        // send its request.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartRefreshLayout srl = a.findViewById(R.id.srl_school_category);
        pullDown(list);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // A hidden header shows the refresh spinner was ended and not left running.
        assertEquals(View.GONE, ((View) srl.getRefreshHeader()).getVisibility());
    }

    @Test
    public void aFullFirstPageStillLoadsMoreWhenTheCategoriesCameFirst() throws Exception {
        addTenCourses();
        Handler categories = served("/category/list");
        Handler courses = served("/course/selectCourseList");
        // Counted down once the categories have been answered; the course handler waits on it.
        CountDownLatch categoriesAnswered = new CountDownLatch(1);
        answer("/category/list", (r, st) -> {
            Object answer = categories.handle(r, st);
            categoriesAnswered.countDown();
            return answer;
        });
        answer("/course/selectCourseList", (r, st) -> {
            // The wait is capped at eight seconds. If the categories never answer, the course page
            // goes out at once; otherwise it goes out half a second after them.
            try {
                // the first page is answered after the categories have had time to arrive
                if (categoriesAnswered.await(8, TimeUnit.SECONDS)) Thread.sleep(500);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and still answers the page.
                Thread.currentThread().interrupt();
            }
            return courses.handle(r, st);
        });
        SchoolCategoryActivity a = openAll();
        RecyclerView list = a.findViewById(R.id.rv_school_category);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100_000);
        // Load-more must still work when the first page arrived after the categories.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
    }
}
