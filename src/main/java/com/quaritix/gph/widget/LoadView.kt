/*
 * Custom view that does no drawing of its own and sizes itself in onMeasure: square when one
 * dimension is AT_MOST, or a fixed 300 by 300 pixels when both are.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View

class LoadView : View {


    constructor(context: Context) : super(context) {

    }

    private val mDefWidth: Int = 300
    private val mDefHeight: Int = 300


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // Only width AT_MOST with height exactly 200 gives 200x200. If neither mode is AT_MOST,
        // the size set by super.onMeasure stands.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(mDefWidth, mDefHeight)
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(heightSpecSize, heightSpecSize)
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, widthSpecSize)
        }

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)


    }
}
