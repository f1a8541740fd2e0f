package com.quaritix.gph.school.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.school.SchoolViews;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SchoolCategoryActivityTest extends AppTest {

    @Test
    public void listsTheCoursesOfACategoryAndItsSubCategories() {
        // SchoolIndexGridAdapter opens it for a first-level category of the grid
        SchoolCategoryActivity a = Robolectric.buildActivity(SchoolCategoryActivity.class,
                new Intent(app, SchoolCategoryActivity.class)
                        .putExtra(SchoolCategoryActivity.KEY_SEARCH_CATEGORY_ID, "1201")
                        .putExtra(SchoolCategoryActivity.KEY_SEARCH_CATEGORY_NAME, "广告设计")).setup().get();
        assertEquals("广告设计", ((TextView) a.findViewById(R.id.tv_school_category_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.rv_school_category);
        // courses 1 and 4 (平面设计) and 6 (标识设计) are under 广告设计
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(SchoolViews.listShows(list, "Logo设计案例拆解"));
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
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(SchoolViews.listShows(list, "平面广告设计入门"));
        assertTrue(SchoolViews.listShows(list, "Logo设计案例拆解"));
    }
}
