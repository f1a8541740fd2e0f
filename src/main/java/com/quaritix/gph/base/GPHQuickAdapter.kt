/*
 * Adds an entrance fade-in to BaseQuickAdapter. Each bind at a position past the highest one
 * animated so far starts the load animation's animators with the shared duration and interpolator
 * and records that position. The holder then goes to the superclass for normal binding. Subclasses
 * can override isOpenAnimation to turn the effect off.
 */
package com.quaritix.gph.base

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.animation.AlphaAnimation
import com.quaritix.gph.animation.BaseAnimation

/**
 * 带有动画的 adapter
 */
abstract class GPHQuickAdapter<T,K : BaseViewHolder>(layoutResId: Int, data: List<T> = arrayListOf()) :
    BaseQuickAdapter<T, K>(layoutResId, data) {

    private var mLastPosition = -1
    private var mDuration = 300L
    private var mInterpolator: Interpolator = AccelerateInterpolator()
    private var mLoadAnimation: BaseAnimation = AlphaAnimation(0f)

    override fun onBindViewHolder(holder: K, position: Int) {
        if (isOpenAnimation() && mLastPosition < position) {
            for (animator in mLoadAnimation.getAnimators(holder.itemView)) {
                animator.duration = mDuration
                animator.interpolator = mInterpolator
                animator.start()
            }
            mLastPosition = position
        }
        // Called after the animators start, so the animation begins before the superclass binds
        // the row's data.
        super.onBindViewHolder(holder, position)
    }

    /**
     * true 表示动画仅执行一次 false 为一直执行
     */
    open fun isFirstLoadAnimation(position: Int): Boolean {
        return mLastPosition < position
    }

    /**
     * 表示是否打开动画
     */
    open fun isOpenAnimation(): Boolean{
        return true
    }

}
