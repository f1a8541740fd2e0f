/*
 * Runs each download on its own thread, streaming the response body into the destination file and
 * pushing percentages to the caller's receiver as it goes. onStartCommand checks the extras and
 * starts the thread. download does the transfer and reports, and send wraps each value in a
 * Bundle.
 */
package com.quaritix.reslib.utils

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the file at extra "url" to the path in extra "dest", reporting progress (0-100, or -1
 * when the download fails, under "progress") to the ResultReceiver in extra "receiver" with result
 * code [UPDATE_PROGRESS].
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        val dest = intent?.getStringExtra("dest")
        @Suppress("DEPRECATION")
        val receiver = intent?.getParcelableExtra<ResultReceiver>("receiver")
        if (url == null || dest == null) {
            // stopSelf(startId) stops the service only if no later start has arrived, so other
            // running downloads are not cut off.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        Thread {
            download(url, dest, receiver)
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    private fun download(url: String, dest: String, receiver: ResultReceiver?) {
        var connection: HttpURLConnection? = null
        // Set only once the output file exists, so a failure before that never deletes a file
        // already at dest.
        var opened = false
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connect()
            // contentLength is -1 when the server gives no length; then only 100 or -1 is ever
            // sent.
            val total = connection.contentLength
            val file = File(dest)
            file.parentFile?.mkdirs()
            var lastProgress = -1
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    opened = true
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        done += count
                        if (total > 0) {
                            // done is a Long, so done*100 cannot overflow. With total 20000, the
                            // first 8192 bytes give 40 and the next 8192 give 81. Reaching 100 is
                            // skipped here and sent once after the streams close.
                            val progress = (done * 100 / total).toInt()
                            if (progress != lastProgress && progress < 100) {
                                lastProgress = progress
                                send(receiver, progress)
                            }
                        }
                    }
                }
            }
            send(receiver, 100)
        } catch (e: Exception) {
            e.printStackTrace()
            if (opened) File(dest).delete()
            send(receiver, -1)
        } finally {
            connection?.disconnect()
        }
    }

    private fun send(receiver: ResultReceiver?, progress: Int) {
        val data = Bundle()
        data.putInt("progress", progress)
        receiver?.send(UPDATE_PROGRESS, data)
    }

    companion object {
        /**
         * The result code receivers compare against to recognise progress messages.
         */
        const val UPDATE_PROGRESS = 8344
    }
}
