/*
 * Opens the user's published-info screen from the tool list when a login token is stored. When the
 * token is empty, a tap shows the no-network string if offline, or otherwise starts code login for
 * a result on the fragment.
 */
package com.quaritix.gph.main.mine.fragment

import android.view.View
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.main.mine.activity.MyPublishInfoActivity
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 点击我的 工具的 我发布的 项
 */
class MineToolPublishInfoClick(private val adapter: MineToolAdapter){

    suspend operator fun invoke(view: View?){
        with(adapter.fragment)
        {
            // The view argument is not read. The outcome depends only on this token, converted to
            // text, and on the network state.
            var loginVal = SharedPreferencesUtils.getParam(this.activity, "token", "").toString()

            if (loginVal.isEmpty())
            {
                if (!NetworkHelper.isNetworkAvailable(this.activity!!)) {
                    this.showMsg(this.resources.getString(R.string.str_no_network))
                } else {
                    startActivityForResult(requireActivity().intentFor<LoginYZMActivity>(), 32)
                }
            }
            else
                requireActivity().startActivity<MyPublishInfoActivity>()
        }
    }
}
