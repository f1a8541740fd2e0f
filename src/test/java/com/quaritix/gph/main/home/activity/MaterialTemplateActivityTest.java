/*
 * Builds the material-template screen with a "title" extra and checks that its title bar shows
 * that text and that its web view has loaded the fixed source page URL.
 */
package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MaterialTemplateActivityTest extends AppTest {

    @Test
    public void templatesPageShowsUnderTheCellsName() {
        // the Home category grid (ViewPagerGridAdapterHome, channel 2) opens it with the cell's name as "title"
        MaterialTemplateActivity a = Robolectric.buildActivity(MaterialTemplateActivity.class,
                new Intent(app, MaterialTemplateActivity.class).putExtra("title", "素材模板")).setup().get();
        assertEquals("素材模板", ((TextView) a.findViewById(R.id.tv_title_ma_tem)).getText().toString());
        // getLastLoadedUrl reads the Robolectric shadow's record of the last loadUrl call, so the
        // page must already have been requested by the time setup() returns.
        assertEquals("http://app.shopdemo.example/specialItem/source.html",
                shadowOf((WebView) a.findViewById(R.id.webview_material_template)).getLastLoadedUrl());
    }
}
