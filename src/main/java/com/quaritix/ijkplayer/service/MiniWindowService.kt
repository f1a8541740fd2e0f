/*
 * A bound service whose onBind always returns a new, plain Binder.
 */
package com.quaritix.ijkplayer.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class MiniWindowService:Service(){
    override fun onBind(intent: Intent): IBinder {
        return Binder()
    }
}
