package com.quaritix.reslib.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DateHelper {
    /**
     * Days, hours, minutes and seconds left.
     */
    class DistanceTime(val d: Long, val h: Long, val m: Long, val s: Long)

    /**
     * Time from now until time ("yyyy-MM-dd HH:mm"), split into days, hours, minutes and seconds.
     */
    @JvmStatic
    fun getDistanceTime(time: String): DistanceTime {
        val end = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time)!!.time
        val diff = end - System.currentTimeMillis()
        val day = diff / (24 * 60 * 60 * 1000)
        val hour = diff / (60 * 60 * 1000) - day * 24
        val min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
        val sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60
        return DistanceTime(day, hour, min, sec)
    }
}
