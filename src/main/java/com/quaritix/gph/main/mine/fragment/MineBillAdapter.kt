/*
 * Binds the bill block of the mine screen as one delegate section and wires its six entry views to
 * click handlers. Each handler is built with the owning fragment and invoked at once, so
 * navigation and messaging run through that fragment rather than through the adapter.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.view.View
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 新我的 账单适配器
 */
class MineBillAdapter(private val fragment: MineNewFragment,
                      mContext: Context?,
                      helpers: LayoutHelper,
                      layoutId: Int,
                      itemCount: Int,
                      viewType: Int)
    : BaseDelegateAdapter(mContext, helpers, layoutId, itemCount, viewType)
{
    /**
     * The base class binds the layout first. The listeners are then set again on every bind, so a
     * recycled holder keeps only the latest ones, and each tap creates a new handler inside the
     * coroutine that anko's onClick starts.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        //查看全部订单
        holder.getView<View>(R.id.tv_mine_bill_more).onClick { MineBillOpenPosition0(fragment)() }
        //我的账单待付款
        holder.getView<View>(R.id.v_mine_bill_wait_pay).onClick { MineBillOpenPosition1(fragment)() }
        //我的账单待发货
        holder.getView<View>(R.id.v_mine_bill_wait_mail).onClick { MineBillOpenPosition2(fragment)() }
        //我的账单待收货
        holder.getView<View>(R.id.v_mine_bill_wait_receive).onClick { MineBillOpenPosition3(fragment)() }
        //我的账单待评价
        holder.getView<View>(R.id.v_mine_bill_wait_comment).onClick { MineBillWaitCommentComingSoon(fragment)() }
        //我的账单换货/退货
        holder.getView<View>(R.id.v_mine_bill_wait_change).onClick { MineBillWaitChangeComingSoon(fragment)() }
    }
}
