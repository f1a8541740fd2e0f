/*
 * Plays one fixed video. onCreate binds a TXVodPlayer to the layout's TXCloudVideoView and starts
 * playback at once, and onDestroy stops the player and drops it.
 */
package com.quaritix.gph.video.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quaritix.gph.R;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TestActivity extends AppCompatActivity {
    private TXVodPlayer mVodPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_test);
        TXCloudVideoView videoView =findViewById(R.id.video_view);
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(videoView);
        String playUrl = "http://video.store.example/FivVawHu9JClQRcj8PBQXg1SwCls";
        mVodPlayer.startPlay(playUrl);
    }

    @Override
    protected void onDestroy() {
        if (mVodPlayer != null) {
            // Stopping here keeps playback from outliving the activity, and clearing the field
            // makes the null check skip any repeated call.
            mVodPlayer.stopPlay(true);
            mVodPlayer = null;
        }
        super.onDestroy();
    }
}
