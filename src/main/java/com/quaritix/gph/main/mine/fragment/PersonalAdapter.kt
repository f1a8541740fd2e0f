/*
 * Binds the personal header cell of the mine screen, and on each bind picks a logged-out or a
 * logged-in layout depending on whether a stored token is non-empty. It reads profile data and
 * counters from fields of the owning MineNewFragment. Every click is routed back into fragment
 * methods for login, activity launches and messages. The fragment must have its view and activity
 * attached while binding runs.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.BrowsingRecordsActivity
import com.quaritix.gph.main.mine.activity.CollectionGoodsActivity as MyCollectionActivity
import com.quaritix.gph.main.mine.activity.PayAttentionStoreActivity
import com.quaritix.gph.main.mine.activity.SettingActivity
import com.quaritix.gph.utils.CustomImageView
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.StringHelper

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class PersonalAdapter(
    private val fragment: MineNewFragment,
    context: Context?,
    helper: LayoutHelper?,
    layoutId: Int,
    itemCount: Int,
    viewType: Int
) : BaseDelegateAdapter(context, helper, layoutId, itemCount, viewType) {

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    // The token is read again from shared preferences on every bind, so the layout switches only
    // when the cell is rebound; a missing key yields the empty default and counts as logged out.
    val token = SharedPreferencesUtils.getParam(fragment.activity, "token","").toString()
    val tokenSize= token.length
    if (tokenSize == 0){
      // The settings icon belongs to the fragment's own view, not this cell, so requireView is
      // used, and it throws if the fragment view no longer exists.
      val mivSetting:ImageView=fragment.requireView().findViewById(R.id.iv_mine_setting)
      mivSetting.visibility = View.GONE
      // Counter cells lose any listeners left over from an earlier logged-in bind, because the
      // holder may be reused.
      holder.getView<View>(R.id.v_mine_user_collected_goods).setOnClickListener(null)
      holder.getView<View>(R.id.v_mine_user_followed_shop).setOnClickListener(null)
      holder.getView<View>(R.id.v_mine_user_browse_records).setOnClickListener(null)
      holder.getView<View>(R.id.tv_mine_user_date).visibility = View.VISIBLE
      val context:Context?=fragment.activity?.baseContext
      GlideHelper.glide(context,holder.getView(R.id.civ_mine_user_icon),R.mipmap.img_head)
      holder
        .setText(R.id.tv_mine_user_date,"请先登录")
        .setText(R.id.tv_mine_user_name,"登录 / 注册")
        .setText(R.id.tv_mine_user_collected_goods,"0")
        .setText(R.id.tv_mine_user_followed_shop,"0")
        .setText(R.id.tv_mine_user_browse_records,"0")
        .getView<View>(R.id.iv_mine_header_bg)?.onClick {
          fragment.goToLogin()
        }
    }else{
      // When the profile bean or its data is null, none of this branch runs, so the cell keeps
      // whatever an earlier bind set beyond what super binds.
      fragment.mPersonalMsgBean?.data?.let {
        // The user id is written to preferences on every logged-in bind; activity!! throws if the
        // fragment is detached.
        SharedPreferencesUtils.setParam(fragment.activity!!, "userId", it.userId)
        val mivSetting:ImageView=fragment.requireView().findViewById(R.id.iv_mine_setting)
        mivSetting.visibility = View.VISIBLE
        // Clears the login click set by the logged-out branch.
        holder.getView<View>(R.id.iv_mine_header_bg)?.setOnClickListener(null)
        holder.getView<View>(R.id.tv_mine_user_date).visibility = View.VISIBLE
        // Each counter cell opens its list through the fragment's openActivityForRefreshEctResult
        // rather than a plain start.
        holder.getView<View>(R.id.v_mine_user_collected_goods).onClick {
          fragment.openActivityForRefreshEctResult(MyCollectionActivity::class.java)
        }
        holder.getView<View>(R.id.v_mine_user_followed_shop).onClick {
          fragment.openActivityForRefreshEctResult(PayAttentionStoreActivity::class.java)
        }
        holder.getView<View>(R.id.v_mine_user_browse_records).onClick {
          fragment.openActivityForRefreshEctResult(BrowsingRecordsActivity::class.java)
        }
        // Keeps characters 0 through 10 of the registration time; substring throws if the value
        // has fewer than 11 characters.
        val time= it.regeistTime.substring(0,11)
        holder
          .setText(R.id.tv_mine_user_date,"注册时间：${time}")
          .setText(R.id.tv_mine_user_collected_goods, StringHelper.string2String(fragment.mEtcNumberModel?.collectGoodAmount?.toString() ?: "0","w"))
          .setText(R.id.tv_mine_user_followed_shop,StringHelper.string2String(fragment.mEtcNumberModel?.attentionAdmartAmount?.toString() ?: "0","w"))
          .setText(R.id.tv_mine_user_browse_records,StringHelper.string2String(fragment.mEtcNumberModel?.goodBrowerAmount?.toString() ?: "0","w"))
          .setText(R.id.tv_mine_user_name,
            if(it.userName.isNullOrEmpty()){
              it.phone
            }else{
              it.userName
            }
          )
          .getView<View>(R.id.civ_mine_user_icon).onClick {
            // The token is read at click time rather than reusing the value from bind time, so a
            // logout after this bind sends the click to login.
            val token = SharedPreferencesUtils.getParam(fragment.activity, "token","")
            if(token.toString().isNullOrEmpty()){
              fragment.goToLogin()
            }else{
              // Settings opens only when a network is available; otherwise a no-network message is
              // shown.
              if(NetworkHelper.isNetworkAvailable(fragment.activity!!)){
                // Settings is opened for a result (request code 32)
                fragment.startActivityForResult(AnkoInternals.createIntent(fragment.requireActivity(),
                  SettingActivity::class.java, arrayOf<Pair<String, Any?>>()), 32)
              }else{
                fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
              }
            }
          }
        val mCivUserIcon:CustomImageView=holder.getView(R.id.civ_mine_user_icon)
        // A null or empty picture URL falls back to the bundled default head image, the same one
        // used when logged out.
        if(it.picImg.isNullOrEmpty()){
          val context:Context?=fragment.activity?.baseContext
          GlideHelper.glide(context,mCivUserIcon,R.mipmap.img_head)
        }else{
          val context:Context?=fragment.activity?.baseContext
          GlideHelper.glide(context,mCivUserIcon,it.picImg)
        }
      }
    }
  }
}
