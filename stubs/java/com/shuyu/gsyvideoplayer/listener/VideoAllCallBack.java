// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): player event callbacks.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** The video at url is ready and starts playing; objects[0] is the title given to setUp. */
    void onPrepared(String url, Object... objects);
}
