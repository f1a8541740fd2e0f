/*
 * Serves a fixed count of items that share one layout and one view type inside a vlayout
 * DelegateAdapter. Each item is forced to the height passed in, which defaults to the screen
 * height from ViewHelper. The layout helper given at construction is the one handed back to the
 * delegate. Binding plays only the same one-time fade-in used by the other adapters, keyed on the
 * highest position already animated; no item data is bound here.
 */
package com.quaritix.gph.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.animation.AlphaAnimation
import com.quaritix.gph.animation.BaseAnimation
import com.quaritix.gph.utils.ViewHelper

/**
 * 专为 瀑布流顶部广告额 适配器 layoutId
 * mItemHeight 高度
 */
open class GPHFullDelegateAdapter(
    private val mContext: Context,
    private val mLayoutHelper: LayoutHelper,
    private val mLayoutId: Int,
    private val mCount: Int,
    private val mViewTypeItem: Int,
    private var mItemHeight: Int = ViewHelper.getScreenHeight(mContext)
) :
    DelegateAdapter.Adapter<BaseViewHolder>() {

    private var mLastPosition = -1
    private var mDuration = 300L
    private var mInterpolator: Interpolator = AccelerateInterpolator()
    private var mLoadAnimation: BaseAnimation = AlphaAnimation(0f)


    override fun onCreateLayoutHelper(): LayoutHelper {
        return mLayoutHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false)
        val baseViewHolder = BaseViewHolder(view)
        val layoutParams = view.layoutParams
        // Replaces whatever height the layout file declares. Passing the parent to inflate is what
        // gives the view layout params to edit here.
        layoutParams.height = mItemHeight
        view.layoutParams = layoutParams
        return baseViewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (isOpenAnimation() && mLastPosition < position) {
            for (animator in mLoadAnimation.getAnimators(holder.itemView)) {
                animator.duration = mDuration
                animator.interpolator = mInterpolator
                animator.start()
            }
            mLastPosition = position
        }
    }

    /**
     * Every position reports the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return mViewTypeItem
    }

    override fun getItemCount(): Int {
        return mCount
    }

    open fun isOpenAnimation(): Boolean{
        return true
    }

}
