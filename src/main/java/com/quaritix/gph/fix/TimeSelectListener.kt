/*
 * Writes the picked date into the target TextView in yyyy-MM-dd form, using a new formatter on
 * each selection.
 */
package com.quaritix.gph.fix

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.text.SimpleDateFormat
import java.util.Date

internal class TimeSelectListener(private val target: TextView): OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {
        val formatTime = SimpleDateFormat("yyyy-MM-dd")
        target.text = formatTime.format(date)
    }
}
