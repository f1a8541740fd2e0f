// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the shared playback manager (one video plays at a time).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static GSYBaseVideoPlayer current;

    private GSYVideoManager() {
    }

    /** Makes player the one that plays; the previous one is stopped. Called by the players. */
    public static void setCurrent(GSYBaseVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    /** Stops and releases whatever is playing. */
    public static void releaseAllVideos() {
        if (current != null) {
            GSYBaseVideoPlayer player = current;
            current = null;
            player.release();
        }
    }
}
