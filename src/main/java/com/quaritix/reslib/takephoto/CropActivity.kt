/*
 * Builds a camera screen in code: a shaded full-screen layout holding a framed box, a hint line
 * and a shoot button. The button starts the system camera, and the returned bitmap is cropped to
 * the frame's proportions and saved. onCreate reads the settings once into fields that saveCropped
 * uses later, so the on-screen frame and the crop share the same ratio and width share. The result
 * intent hands the save path back to the caller.
 */
package com.quaritix.reslib.takephoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

/**
 * Takes a photo of a card (ID card, licence) and crops it to a frame.
 *
 * Extras: ratio_width / ratio_height (frame proportions), percent_large (frame width as a part of
 * the picture's width), mask_color (shade outside the frame), top_offset (frame shift downwards, px),
 * rect_corner_color (frame line), text_color / hint_text (the hint over the frame), IMAGE_PATH
 * (where the cropped JPEG is written). The result is RESULT_OK with IMAGE_PATH, or RESULT_CANCELED.
 */
class CropActivity : Activity() {

    private var ratioWidth = 1
    private var ratioHeight = 1
    private var percentLarge = 0.8f
    private var topOffset = 0
    private var imagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ratios are kept at 1 or more so the integer divisions below never divide by zero, and
        // percentLarge is clamped to 0.1–1.
        ratioWidth = intent.getIntExtra("ratio_width", 1).coerceAtLeast(1)
        ratioHeight = intent.getIntExtra("ratio_height", 1).coerceAtLeast(1)
        percentLarge = intent.getFloatExtra("percent_large", 0.8f).coerceIn(0.1f, 1f)
        topOffset = intent.getIntExtra("top_offset", 0)
        imagePath = intent.getStringExtra("IMAGE_PATH")

        val metrics = resources.displayMetrics
        // On a 1080 px wide screen with the default 0.8, the frame is 864 px wide; a 16:10 ratio
        // makes it 864*10/16 = 540 px high. Multiplying before dividing keeps integer precision.
        val frameWidth = (metrics.widthPixels * percentLarge).toInt()
        val frameHeight = frameWidth * ratioHeight / ratioWidth

        val root = FrameLayout(this)
        root.setBackgroundColor(intent.getIntExtra("mask_color", 0x2F000000))
        val frame = ImageView(this).apply {
            background = GradientDrawable().apply {
                setStroke(4, intent.getIntExtra("rect_corner_color", Color.GREEN))
            }
        }
        // Gravity.CENTER centres the frame, and topMargin then pushes it down by topOffset pixels.
        root.addView(frame, FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER).apply { topMargin = topOffset })
        root.addView(TextView(this).apply {
            text = intent.getStringExtra("hint_text") ?: ""
            setTextColor(intent.getIntExtra("text_color", Color.WHITE))
            gravity = Gravity.CENTER
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP).apply { topMargin = 48 })
        root.addView(Button(this).apply {
            text = "拍照"
            setOnClickListener { takePhoto() }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        setContentView(root)
    }

    private fun takePhoto() {
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no installed app handles image capture, so the user
        // gets a toast and stays on this screen.
        if (camera.resolveActivity(packageManager) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
            return
        }
        startActivityForResult(camera, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA) return
        // The bitmap comes from the "data" extra of the camera's result, since no output file is
        // passed to the camera.
        val shot = data?.extras?.get("data") as? Bitmap
        val path = imagePath
        // A cancelled shot, a missing bitmap or no IMAGE_PATH each end the screen with
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK || shot == null || path == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        saveCropped(shot, path)
        setResult(RESULT_OK, Intent().putExtra("IMAGE_PATH", path))
        finish()
    }

    /** Cuts the frame's part out of the middle of the photo and writes it as a JPEG. */
    private fun saveCropped(shot: Bitmap, path: String) {
        // A 160x120 shot at 0.8 with ratio 16:10 gives 128x80 at x=16, y=20. With ratio 1:2 the
        // height would be 256, so it is cut to 120 and the width to 60, giving x=50.
        var width = (shot.width * percentLarge).toInt().coerceAtLeast(1)
        var height = width * ratioHeight / ratioWidth
        if (height > shot.height) {
            height = shot.height
            width = (height * ratioWidth / ratioHeight).coerceAtMost(shot.width)
        }
        val x = (shot.width - width) / 2
        val y = ((shot.height - height) / 2).coerceAtLeast(0)
        val cropped = Bitmap.createBitmap(shot, x, y, width, height.coerceAtLeast(1))
        val file = File(path)
        // Creates any missing folders on the path so the stream can open.
        file.parentFile?.mkdirs()
        // use closes the stream even when compress throws; 90 is the JPEG quality.
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    companion object {
        private const val REQUEST_CAMERA = 1
    }
}
