/*
 * Drives the video search screen against the stub server's video store. Text typed into
 * edit_search is sent when tv_search is tapped, and the results land in the activity's first
 * fragment, whose adapter is read directly. The second test checks that a new search replaces a
 * list that paging had extended, instead of appending to it.
 */
package com.quaritix.gph.video.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.video.fragment.VideoPlayListChildFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

/** Searching videos (from the video list's search icon). */
public class VideoSearchVideoActivityTest extends AppTest {

    @Test
    public void searchListsTheMatchingVideos() {
        VideoSearchVideoActivity activity = Robolectric.buildActivity(VideoSearchVideoActivity.class).setup().get();
        // The results fragment is taken as the first fragment in the activity's manager. It stays
        // empty until a search runs.
        VideoPlayListChildFragment results = (VideoPlayListChildFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(0, results.videoPlayAdapter.getData().size());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("耳机");
        tap(activity.findViewById(R.id.tv_search));
        waitFor(() -> results.videoPlayAdapter.getData().size() == 1);
        assertEquals("蓝牙耳机横评", results.videoPlayAdapter.getData().get(0).title);

        ((EditText) activity.findViewById(R.id.edit_search)).setText("没有这种视频");
        tap(activity.findViewById(R.id.tv_search));
        // A query with no match must clear the earlier hit and show the empty view.
        waitFor(() -> results.videoPlayAdapter.getData().isEmpty());
        waitFor(() -> results.getView().findViewById(R.id.tv_emptry).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void aNewSearchAfterLoadingMoreShowsItsOwnFirstPage() {
        // Ten inserted titles plus the one seeded video that also matches make 11 hits. The first
        // page holds 10, and one pull-up adds the 11th.
        for (int i = 0; i < 10; i++) {
            server.store().insert("shortVideos", "shortVideoId", Json.obj("userId", 2, "userName", "数码小王", "title", "耳机开箱 " + i,
                    "coverImg", "", "videoUrl", "", "isDel", 0, "commentNum", 0, "forwardNum", "0"));
        }
        VideoSearchVideoActivity activity = Robolectric.buildActivity(VideoSearchVideoActivity.class).setup().get();
        VideoPlayListChildFragment results = (VideoPlayListChildFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("耳机");
        tap(activity.findViewById(R.id.tv_search));
        waitFor(() -> results.videoPlayAdapter.getData().size() == 10);
        pullUp(results.getView().findViewById(R.id.rv_video_fragment));
        waitFor(() -> results.videoPlayAdapter.getData().size() == 11);

        ((EditText) activity.findViewById(R.id.edit_search)).setText("春季");
        tap(activity.findViewById(R.id.tv_search));
        // The new query must show only its own single match, without the earlier pages and without
        // asking for a second page.
        waitFor(() -> results.videoPlayAdapter.getData().size() == 1);
        assertEquals("春季穿搭分享", results.videoPlayAdapter.getData().get(0).title);
    }
}
