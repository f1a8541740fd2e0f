package com.quaritix.gph.widget.litepage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A stack of pages made by its Adapter, one page shown at a time; a tap on the shown page brings
 * the next one (after the last comes the first).
 */
class LitePager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var current = 0

    /**
     * Makes and binds every page of adapter at once and shows the first.
     */
    fun <T : View> setAdapter(adapter: Adapter<T>) {
        removeAllViews()
        current = 0
        for (index in 0 until adapter.getItemCount()) {
            val page = adapter.onCreateView(this)
            adapter.onBindView(page, index)
            page.setOnClickListener { show((current + 1) % childCount) }
            addView(page)
        }
        show(0)
    }

    private fun show(index: Int) {
        current = index
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }

    abstract class Adapter<T : View> {
        abstract fun onCreateView(parent: ViewGroup): T
        abstract fun onBindView(container: T, index: Int)
        abstract fun getItemCount(): Int
    }
}
