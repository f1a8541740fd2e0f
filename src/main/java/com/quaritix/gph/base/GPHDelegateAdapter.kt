/*
 * Extends BaseDelegateAdapter with a one-time fade-in for items. After the superclass binds a row,
 * a position past the highest one already animated gets the load animation's animators with the
 * overridable duration and the shared interpolator, and that position is recorded. Subclasses can
 * override isFirstLoadAnimation, modifyAnimationDuration or isOpenAnimation to change when, how
 * long or whether animations play.
 */
package com.quaritix.gph.base

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.animation.AlphaAnimation
import com.quaritix.gph.animation.BaseAnimation
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter

/**
 * 带有动画的 DelegateAdapter
 */
open class GPHDelegateAdapter : BaseDelegateAdapter {

    private var mLastPosition = -1
    private var mDuration = 300L
    private var mInterpolator: Interpolator = AccelerateInterpolator()
    private var mLoadAnimation: BaseAnimation = AlphaAnimation(0f)

    constructor(
        context: Context?,
        layoutHelper: LayoutHelper,
        layoutId: Int,
        count: Int,
        viewTypeItem: Int
    ): super(context, layoutHelper, layoutId, count, viewTypeItem)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Scrolling back binds lower positions, which fail the mark check and appear without
        // animating again.
        if (isOpenAnimation() && isFirstLoadAnimation(position)) {
            for (animator in mLoadAnimation.getAnimators(holder.itemView)) {
                animator.duration = modifyAnimationDuration()
                animator.interpolator = mInterpolator
                animator.start()
            }
            // The mark only advances when an animation runs, so it stays put while animation is
            // turned off.
            mLastPosition = position
        }
    }

    /**
     * 动画时长，子类可重写以修改
     */
    open fun modifyAnimationDuration(): Long {
        return mDuration
    }

    /**
     * 首次加载进来 是否开启动画 true 表示开启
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
