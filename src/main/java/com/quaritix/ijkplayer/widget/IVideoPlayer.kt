/*
 * A player contract that adds Uri or path loading, title, callback, background-play, release and
 * full-screen controls to the platform's MediaController.MediaPlayerControl.
 */
package com.quaritix.ijkplayer.widget

import android.net.Uri
import android.widget.MediaController

interface IVideoPlayer: MediaController.MediaPlayerControl {
    fun resume()
    fun showMediaInfo()
    fun setDataSource(uri: Uri)
    fun setDataSource(path: String)
    fun setVideoTitle(title: String)
    fun setControllerCallback(listener: IJKVideoPlayer.ControllerCallback)
    fun stopPlayback()
    fun release(cleartargetstate: Boolean)
    fun setFullScreen()
    fun stopBackgroundPlay()
}
