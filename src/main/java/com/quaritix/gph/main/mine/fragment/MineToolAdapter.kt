/*
 * Binds the tool row of the "mine" page and wires a click handler to each tool view. The base
 * adapter binds the row first, then the handlers are attached. Publish, points, points shop and
 * coupon taps go to separate click classes built with this adapter. Balance is handled inline with
 * a login and network check. IOU, entry and service taps call methods on the owning
 * MineNewFragment.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.BalanceActivity
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MineToolAdapter(
    val fragment: MineNewFragment,
    context: Context?,
    layoutHelper: LayoutHelper?,
    layoutId: Int,
    itemCount: Int,
    viewType: Int
) : BaseDelegateAdapter(
    context,
    layoutHelper,
    layoutId,
    itemCount,
    viewType
) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Base binding runs before the listeners are attached, so the listeners go onto the views
        // it has just prepared.
        super.onBindViewHolder(holder, position)
        // A new click object is built on each tap and invoked with the tapped view inside the
        // coroutine that onClick starts.
        holder.getView<View>(R.id.v_mine_tool_publish).onClick { MineToolPublishInfoClick(this@MineToolAdapter)(it) }
        holder.getView<View>(R.id.v_mine_tool_integral).onClick { MineToolIntegralClick(this@MineToolAdapter)(it) }
        holder.getView<View>(R.id.v_mine_tool_integral_shop)
            .onClick { MineToolIntegralShopClick(this@MineToolAdapter)(it) }
        holder.getView<View>(R.id.v_mine_tool_coupon).onClick { MineToolCouponClick(this@MineToolAdapter)(it) }

        holder.getView<View>(R.id.v_mine_tool_balance).onClick {
            // A stored "token" that differs from the empty default counts as logged in, and the
            // balance screen opens directly.
            if ("" != SharedPreferencesUtils.getParam(fragment.activity, "token", "")
                    .toString()
            ) {
                fragment.requireActivity().startActivity<BalanceActivity>()
            } else {
                // Connectivity is checked only on the logged-out path, and with no network the
                // user gets a message and login is not started.
                if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                    fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
                    return@onClick
                }
                // Login is started from the fragment, so the result for request code 32 comes back
                // to the fragment rather than to its activity.
                fragment.startActivityForResult(
                    Intent(fragment.requireActivity(), LoginYZMActivity::class.java),
                    32
                )
            }
        }
        // These remaining tools hand the whole action to the fragment, with no check here.
        holder.getView<View>(R.id.v_mine_tool_iou).onClick {
            fragment.openIOUActivity()
        }
        holder.getView<View>(R.id.v_mine_tool_intry).onClick {
            fragment.openEntryPage()
        }
        holder.getView<View>(R.id.v_mine_tool_server).onClick {
            fragment.callServer()
        }
    }
}
