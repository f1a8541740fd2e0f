/*
 * Provides a LinearLayoutManager whose smooth scrolling moves at a fixed speed per pixel and eases
 * out as it slows. Each call to smoothScrollToPosition builds a new LinearSmoothScroller. That
 * scroller takes its scroll vector from this manager and its speed from the density-based field
 * set at construction. Once the target view is laid out, it replaces the final step with a single
 * decelerating move that leaves item decorations out.
 */
package com.quaritix.gph.base

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.sqrt

class BaseLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    internal val MILLISECONDS_PER_INCH: Float

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State?, position: Int
    ) {

        val linearSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@BaseLinearLayoutManager.computeScrollVectorForPosition(
                        targetPosition
                    )
                }
                /**
                 * 此处设定滚动速度：MILLISECONDS_PER_INCH / density（MILLISECONDS_PER_INCH = density * 0.03f）
                 */
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float { //指定平滑滚动的速度
                    // The field is density * 0.03, so density cancels out. At density 2.0 this
                    // gives 0.06 / 2.0 = 0.03 ms per pixel, the same on every screen.
                    return MILLISECONDS_PER_INCH / displayMetrics.density
                }

                override fun onTargetFound(
                    targetView: View, state: RecyclerView.State, action: Action
                ) {
                    val lm = layoutManager ?: return
                    val dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
                    val dy = calculateDyToMakeVisible(targetView, verticalSnapPreference)
                    // Trims the decoration on the side the scroll approaches from. For example, dx
                    // 100 with a 10 px left decoration gives dxf 90.
                    val dxf: Int = if (dx > 0) dx - lm.getLeftDecorationWidth(targetView)
                    else dx + lm.getRightDecorationWidth(targetView)
                    val dyf: Int = if (dy > 0) dy - lm.getTopDecorationHeight(targetView)
                    else dy + lm.getBottomDecorationHeight(targetView)
                    val distance = sqrt((dxf * dxf + dyf * dyf).toDouble()).toInt()
                    val time = calculateTimeForDeceleration(distance)
                    // A zero-length distance yields zero time, so the action is left unchanged.
                    if (time > 0) {
                        action.update(-dxf, -dyf, time, DecelerateInterpolator())
                    }
                }
            }

        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    init {
        val resources = context.resources
        MILLISECONDS_PER_INCH = resources.displayMetrics.density * 0.03f
    }

}
