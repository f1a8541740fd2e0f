package com.quaritix.ijkplayer.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The course player view: a title bar (back, title, menu), a play/pause button and a fullscreen
 * button over the video area, reporting each to its [ControllerCallback]. The media player under it
 * is a plain stand-in (a device-like host that is not rebuilt): it keeps the source, the play state
 * and the position by the clock, and decodes nothing.
 */
class IJKVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IVideoPlayer {

    /** The player's buttons, reported to the screen that holds the player. */
    interface ControllerCallback {
        fun onBackClick(v: View)
        fun onPlayClick(v: View, isPlaying: Boolean)
        fun onMenuClick(v: View)
        fun onFullClick(v: View)
    }

    private val titleView = TextView(context)
    private val playButton = ImageView(context)
    private var callback: ControllerCallback? = null

    private var uri: Uri? = null
    private var title = ""
    private var playing = false
    /** Whether playback should go on when the screen comes back (resume). */
    private var targetPlaying = false
    private var positionMs = 0
    private var startedAt = 0L
    private var isFullScreen = false

    init {
        setBackgroundColor(Color.BLACK)
        val dp = resources.displayMetrics.density
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        val back = ImageView(context)
        back.setImageResource(android.R.drawable.ic_menu_revert)
        back.setOnClickListener { callback?.onBackClick(it) }
        titleView.setTextColor(Color.WHITE)
        titleView.setSingleLine(true)
        val menu = ImageView(context)
        menu.setImageResource(android.R.drawable.ic_menu_info_details)
        menu.setOnClickListener { callback?.onMenuClick(it) }
        bar.addView(back, LinearLayout.LayoutParams((40 * dp).toInt(), (40 * dp).toInt()))
        bar.addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(menu, LinearLayout.LayoutParams((40 * dp).toInt(), (40 * dp).toInt()))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))

        playButton.setImageResource(android.R.drawable.ic_media_play)
        playButton.setOnClickListener {
            if (isPlaying()) pause() else start()
            callback?.onPlayClick(it, isPlaying())
        }
        addView(playButton, LayoutParams((56 * dp).toInt(), (56 * dp).toInt(), Gravity.CENTER))

        val full = ImageView(context)
        full.setImageResource(android.R.drawable.ic_menu_crop)
        full.setOnClickListener {
            setFullScreen()
            callback?.onFullClick(it)
        }
        addView(full, LayoutParams((40 * dp).toInt(), (40 * dp).toInt(), Gravity.BOTTOM or Gravity.END))
    }

    override fun setControllerCallback(listener: ControllerCallback) {
        callback = listener
    }

    override fun setDataSource(uri: Uri) {
        this.uri = uri
        playing = false
        targetPlaying = false
        positionMs = 0
        showState()
    }

    override fun setDataSource(path: String) = setDataSource(Uri.parse(path))

    override fun setVideoTitle(title: String) {
        this.title = title
        titleView.text = title
    }

    /** Plays from the current position; without a source there is nothing to play. */
    override fun start() {
        targetPlaying = true
        if (uri == null || playing) return
        playing = true
        startedAt = SystemClock.uptimeMillis()
        showState()
    }

    override fun pause() {
        targetPlaying = false
        if (!playing) return
        positionMs = getCurrentPosition()
        playing = false
        showState()
    }

    /** Back on screen: playback goes on if it was playing when the screen left. */
    override fun resume() {
        if (targetPlaying) start()
    }

    override fun stopPlayback() {
        playing = false
        targetPlaying = false
        positionMs = 0
        showState()
    }

    /** Frees the player; with [cleartargetstate] it also forgets whether it should play on resume. */
    override fun release(cleartargetstate: Boolean) {
        if (playing) positionMs = getCurrentPosition()
        playing = false
        if (cleartargetstate) targetPlaying = false
        showState()
    }

    /** This player does not play on in the background, so leaving the screen stops it. */
    override fun stopBackgroundPlay() {
        if (playing) {
            pause()
            targetPlaying = true
        }
    }

    override fun setFullScreen() {
        val activity = findActivity(context) ?: return
        isFullScreen = !isFullScreen
        activity.requestedOrientation = if (isFullScreen)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** A dialog with what the player holds: source, state and position. */
    override fun showMediaInfo() {
        AlertDialog.Builder(context)
            .setTitle(if (title.isEmpty()) "Media info" else title)
            .setMessage("source: ${uri ?: "-"}\nstate: ${if (playing) "playing" else "paused"}\nposition: ${getCurrentPosition() / 1000}s")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun getDuration(): Int = -1

    override fun getCurrentPosition(): Int =
        if (playing) positionMs + (SystemClock.uptimeMillis() - startedAt).toInt() else positionMs

    override fun seekTo(pos: Int) {
        positionMs = pos.coerceAtLeast(0)
        startedAt = SystemClock.uptimeMillis()
    }

    override fun isPlaying(): Boolean = playing

    override fun getBufferPercentage(): Int = 0

    override fun canPause(): Boolean = true

    override fun canSeekBackward(): Boolean = true

    override fun canSeekForward(): Boolean = true

    override fun getAudioSessionId(): Int = 0

    private fun showState() {
        playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    private fun findActivity(context: Context): Activity? {
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        return c as? Activity
    }
}
