package com.quaritix.gph.video.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.video.fragment.VideoPlayListChildFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Searching videos (from the video list's search icon). */
public class VideoSearchVideoActivityTest extends AppTest {

    @Test
    public void searchListsTheMatchingVideos() {
        VideoSearchVideoActivity activity = Robolectric.buildActivity(VideoSearchVideoActivity.class).setup().get();
        VideoPlayListChildFragment results = (VideoPlayListChildFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(0, results.videoPlayAdapter.getData().size());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("耳机");
        tap(activity.findViewById(R.id.tv_search));
        waitFor(() -> results.videoPlayAdapter.getData().size() == 1);
        assertEquals("蓝牙耳机横评", results.videoPlayAdapter.getData().get(0).title);

        ((EditText) activity.findViewById(R.id.edit_search)).setText("没有这种视频");
        tap(activity.findViewById(R.id.tv_search));
        waitFor(() -> results.videoPlayAdapter.getData().isEmpty());
        waitFor(() -> results.getView().findViewById(R.id.tv_emptry).getVisibility() == android.view.View.VISIBLE);
    }
}
