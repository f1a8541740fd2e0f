package com.quaritix.gph.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder

/**
 * One vlayout section: count rows of the layout layoutId, laid out by layoutHelper, all of the view
 * type viewType. Subclasses fill the rows in onBindViewHolder. Rows inflate in the list's own context.
 */
open class BaseDelegateAdapter(
    context: Context?,
    private val layoutHelper: LayoutHelper?,
    private val layoutId: Int,
    private val count: Int,
    private val viewType: Int
) : DelegateAdapter.Adapter<BaseViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper? = layoutHelper

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    }

    override fun getItemCount(): Int = count

    override fun getItemViewType(position: Int): Int = viewType
}
