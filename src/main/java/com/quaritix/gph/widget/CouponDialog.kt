/*
 * Shows a list of coupons in a bottom sheet dialog, bound by the nested adapter, in one of two
 * modes chosen by layoutId. In the dialog_coupon mode the caller receives taps on each row's get
 * button. In the dialog_coupon_use mode a tap only records a pending position and updates the hint
 * text. The confirm button then reports the last confirmed and pending positions to the caller.
 * Construction builds all views, so the listener and selectCoupon calls must come afterward.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.model.CouponModel
import com.quaritix.gph.utils.ViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.uiThread

class CouponDialog(context: Context, private val layoutId: Int,
                   private val itemLayoutId:Int,private val data:List<CouponModel.Data>) :
    BottomSheetDialog(context) {
    /**
     * Init blocks and property initializers run in textual order, so mClickPos and mLastPos below
     * are reset to 0 after this block; createView must not set them.
     */
    init {
        createView()
    }
    /**
     * Assigned only in createView, which the init block calls, so every later method can use it.
     */
    private lateinit var adapter: CouponAdapter

    /**
     * Views are looked up with findViewById on the dialog, so each lookup only works after
     * setContentView.
     */
    fun createView(){
        val view = layoutInflater.inflate(layoutId,null)
        setContentView(view)
        (BottomSheetBehavior.from(view.parent as View)).apply {
            peekHeight = ViewHelper.dip2px(context,446F).toInt()
        }
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
        // The layout manager is attached before the adapter so the list can lay out as soon as it
        // has data.
        val layoutManger = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        adapter = CouponAdapter(itemLayoutId,data)
        findViewById<RecyclerView>(R.id.coupon_dialog_recycler_view)!!.run {
            this.layoutManager = layoutManger
        }
        findViewById<RecyclerView>(R.id.coupon_dialog_recycler_view)!!.run {
            this.adapter =this@CouponDialog.adapter
        }
        findViewById<ImageView>(R.id.iv_coupon_dialog_close)!!.onClick {
            dismiss()
        }
    }
    /**
     * Silently ignored unless the dialog uses the dialog_coupon layout, so it must be paired with
     * that layout.
     */
    fun addSelectListener(listener: BaseQuickAdapter.OnItemChildClickListener){
        if (layoutId != R.layout.dialog_coupon) return
        adapter.addGetListener(listener)
    }
    fun addSelectListener(listener: SelectListener){
        if (layoutId != R.layout.dialog_coupon_use) return
        // The adapter keeps one select listener, so this wrapper replaces any earlier one. The
        // caller is not told about taps until confirm.
        adapter.addSelectListener(object :SelectListener{
            override fun onSelectPos(oldPos: Int, newPos: Int) {
                mClickPos = newPos
                setSelectHintTxt(newPos)
            }

        })
        // For example, after selectCoupon(2) and a tap on row 4, confirm reports (2, 4) and then
        // makes 4 the last confirmed position.
        findViewById<TextView>(R.id.coupon_dialog_yes)!!.onClick {
            listener.onSelectPos(mLastPos,mClickPos)
            mLastPos =mClickPos
        }
    }
    /**
     * Sets both positions, so confirming without a tap reports (pos, pos). A pos other than 0 must
     * be within data for the hint lookup.
     */
    fun selectCoupon(pos:Int){
        if (layoutId != R.layout.dialog_coupon_use) return
        adapter.selectPos(pos)
        findViewById<RecyclerView>(R.id.coupon_dialog_recycler_view)!!.scrollToPosition(pos)
        mClickPos =pos
        mLastPos = pos
        setSelectHintTxt(pos)
    }
    private var mClickPos =0 /*当前点击的pos*/
    private var mLastPos = 0 /*上次选中的pos*/
    fun notifyDataChanged(){
        adapter.notifyDataSetChanged()
    }
    /**
     * Position 0 shows the prompt and hides the amount. Any other position shows the amount from
     * data[pos], which throws if pos is outside data.
     */
    fun setSelectHintTxt(pos: Int){
        if (pos == 0) {
            findViewById<TextView>(R.id.tv_coupon_sub_title2)!!.text = "请选择优惠券"
            findViewById<TextView>(R.id.tv_coupon_sub_title2_value)!!.visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.tv_coupon_sub_title2)!!.text = "您已选中优惠券1张，共可抵用"
        findViewById<TextView>(R.id.tv_coupon_sub_title2_value)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_coupon_sub_title2_value)!!.text = "￥"+data[pos].amount
    }
    /**
     * The row layout id decides which binding runs. Any other layout gets only the random
     * background.
     */
    class CouponAdapter(private val layoutResId: Int, data:List<CouponModel.Data>) :
        BaseQuickAdapter<CouponModel.Data,BaseViewHolder>(layoutResId,data){
        /**
         * There are four background images, and getAsyncColorBg picks one at random for each bind.
         */
        private val mBgArray = arrayOf(R.mipmap.coupon_bg_red,R.mipmap.coupon_bg_blue,
            R.mipmap.coupon_bg_yellow,R.mipmap.coupon_bg_gray)
        private var mSelectPos = 0
        /**
         * Holds the previously selected row, so selectPos can redraw it as unselected.
         */
        private var mOldPos = 0 /*记录选择的位置*/

        private var mListener: BaseQuickAdapter.OnItemChildClickListener? = null
        fun addGetListener(listener: BaseQuickAdapter.OnItemChildClickListener){
            mListener= listener
        }
        private var mSelectListener:SelectListener? =null

        /**
         * Null holders or items are skipped. The background is re-randomized on every bind,
         * including rebinds caused by selection changes.
         */
        override fun convert(helper: BaseViewHolder?, item: CouponModel.Data?) {
            if (helper != null && item != null) {
                getAsyncColorBg(helper)
                if (layoutResId == R.layout.item_detail_coupon){
                    convertDetailCoupon(helper,item)
                }
                else if (layoutResId == R.layout.item_input_coupon){
                    convertInputCoupon(helper,item)
                }
            }
        }
        /**
         * A getStatus of 1 shows the state icon, and a getStatus of 0 shows the get button and the
         * use count.
         */
        private fun convertDetailCoupon(helper: BaseViewHolder, item: CouponModel.Data){
            helper.setText(R.id.coupon_use_type,getCouponType(item.useRange))
                .setText(R.id.tv_coupon_value,"${item.amount.toInt()}")
                .setText(R.id.tv_coupon_condition,"满${item.minPoint}元可用")
                .setText(R.id.tv_coupon_condition2,item.note)
                .setText(R.id.tv_coupon_range,item.describe)
                .setText(R.id.tv_coupon_date,item.startTime+" - "+item.endTime)
                .setText(R.id.tv_detail_coupon_count,"可用${item.eachUseTimes}次")
                .setVisible(R.id.iv_coupon_state,item.getStatus==1)
                .setVisible(R.id.tv_coupon_get,item.getStatus==0)
                .setVisible(R.id.tv_detail_coupon_count,item.getStatus==0)
                .getView<View>(R.id.tv_coupon_get).onClick {
                    // The claim listener gets the row position. The row then switches locally to
                    // the claimed look without rebinding, and a later rebind restores it from
                    // getStatus.
                    mListener?.onItemChildClick(this@CouponAdapter,it,helper.adapterPosition)
                    helper.getView<TextView>(R.id.tv_detail_coupon_count).visibility = View.GONE
                    helper.getView<ImageView>(R.id.iv_coupon_state).visibility = View.VISIBLE
                }
        }
        /**
         * A null useRange or any value other than 0 to 3 falls to the last label.
         */
        private fun getCouponType(useRange:Int?):String{
            return when(useRange){
                0 ->"通用券"
                1 ->"店铺券"
                2 ->"商品券"
                3 ->"个人券"
                else ->"其他券"
            }
        }
        private fun convertInputCoupon(helper: BaseViewHolder, item: CouponModel.Data){
            // Row 0 shows the alternate view instead of coupon details, which matches
            // setSelectHintTxt treating position 0 as no coupon chosen.
            if (helper.adapterPosition == 0){
                helper.setVisible(R.id.cl_coupon,false)
                    .setVisible(R.id.cl_coupon_bg_un_use,true)
                    .getView<View>(R.id.cl_coupon_bg_un_use).onClick {
                        // The listener sees the old position before selectPos overwrites mOldPos.
                        mSelectListener?.onSelectPos(mOldPos,helper.adapterPosition)
                        selectPos(helper.adapterPosition)
                    }
                if (helper.adapterPosition == mSelectPos)helper.setImageResource(R.id.iv_coupon_select_use,R.mipmap.coupon_select)
                else helper.setImageResource(R.id.iv_coupon_select_use,R.mipmap.coupon_unselect)
            }
            else {
                helper.setVisible(R.id.cl_coupon,true)
                    .setVisible(R.id.cl_coupon_bg_un_use,false)
                    .setText(R.id.coupon_use_type,getCouponType(item.useRange))
                    .setText(R.id.tv_coupon_value,"${item.amount.toInt()}")
                    .setText(R.id.tv_coupon_condition,"满${item.minPoint}元可用")
                    .setText(R.id.tv_coupon_condition2,item.note)
                    .setText(R.id.tv_coupon_range,item.describe)
                    .setText(R.id.tv_coupon_date,item.startTime+" - "+item.endTime)
                    .getView<View>(R.id.iv_coupon_bg).onClick {
                        mSelectListener?.onSelectPos(mOldPos,helper.adapterPosition)
                        selectPos(helper.adapterPosition)
                    }
                if (helper.adapterPosition == mSelectPos)helper.setImageResource(R.id.iv_coupon_select,R.mipmap.coupon_select)
                else helper.setImageResource(R.id.iv_coupon_select,R.mipmap.coupon_unselect)
            }
        }
        /**
         * For example, with mOldPos at 1, selectPos(3) redraws rows 3 and 1 and then stores 3.
         * Reselecting the same row notifies it twice.
         */
        fun selectPos(pos:Int){
            mSelectPos = pos
            notifyItemChanged(mSelectPos)
            notifyItemChanged(mOldPos)
            mOldPos = pos
        }
        private fun getAsyncColorBg(helper: BaseViewHolder){
            doAsync {
                // Math.random() is below 1, so the index is always 0 to 3.
                val color = (Math.random()*mBgArray.size).toInt()
                Log.e("1","color:$color")
                uiThread {
                    helper.setImageResource(R.id.iv_coupon_bg,mBgArray[color])
                }
            }
        }
        /**
         * Only one select listener is held at a time, so each call replaces the previous one.
         */
        fun addSelectListener(listener:SelectListener){
            mSelectListener = listener
        }
    }
    /**
     * Receives the previous and the new position, each an adapter row index.
     */
    interface SelectListener{
        fun onSelectPos(oldPos:Int,newPos:Int)
    }
}
