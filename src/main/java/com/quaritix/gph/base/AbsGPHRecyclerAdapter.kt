/*
 * Gives RecyclerView adapters a one-time entrance animation. When a row is bound at a position
 * past the highest one animated so far, each animator from the load animation gets the shared
 * duration and interpolator and starts, and that position becomes the new mark. Subclasses can
 * override isOpenAnimation to turn the effect off.
 */
package com.quaritix.gph.base

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.quaritix.gph.animation.AlphaAnimation
import com.quaritix.gph.animation.BaseAnimation

/**
 * 提供一个适配器带加载动画
 */
abstract class AbsGPHRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private var mLastPosition = -1
    private var mDuration = 300L
    private var mInterpolator: Interpolator = AccelerateInterpolator()
    private var mLoadAnimation: BaseAnimation = AlphaAnimation(0f)


    override fun onBindViewHolder(holder: VH, position: Int) {
        if (isOpenAnimation() && mLastPosition < position) {
            for (animator in mLoadAnimation.getAnimators(holder.itemView)) {
                animator.duration = mDuration
                animator.interpolator = mInterpolator
                animator.start()
            }
            mLastPosition = position
        }
    }
    open fun isOpenAnimation(): Boolean{
        return true
    }
}
