/*
 * Supplies one page of a paged grid from a shared list. Each adapter instance sees the slice that
 * starts at mIndex * mPagerSize and is at most mPagerSize items long. Item views are inflated from
 * a replaceable layout and reuse a ViewHolder stored in the view tag. Each view shows a name and
 * an image loaded through GlideHelper. A click opens CategoryInfoActivity with the item's id and
 * name, or shows a no-network toast.
 */
package com.quaritix.gph.main.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.CategoryInfoActivity
import com.quaritix.gph.model.ImageIconBeanB
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ProInfoVPGAdapter: BaseAdapter {
    private var mLayoutId = R.layout.item_vp_grid_ivs
    private var context:Context?=null
    private var lists: List<ImageIconBeanB.Data2>?=null
    private var mIndex=0//当前页索引
    private var mPagerSize=0//每页条目数

    constructor(context:Context, lists: List<ImageIconBeanB.Data2>, mIndex:Int, mPagerSize:Int){
        this.context=context
        this.lists=lists
        this.mIndex=mIndex
        this.mPagerSize=mPagerSize
    }

    constructor(context:Context, lists: List<ImageIconBeanB.Data2>, layoutId:Int, mIndex:Int, mPagerSize:Int){
        this.context=context
        this.lists=lists
        mLayoutId=layoutId
        this.mIndex=mIndex
        this.mPagerSize=mPagerSize
    }

    /**
     * Only views inflated after this call use the new layout; recycled views keep the old one.
     */
    fun addLayoutId(layoutId:Int){
        mLayoutId=layoutId
    }
    // 如果创建多个GridView，但是个数不足时条目总数不能固定不变，需要减去多余条目，不然会出现空items
    override fun getCount(): Int {
        // For example, with 10 items and a page size of 4, pages 0 and 1 return 4, and page 2
        // returns 10 - 8 = 2.
        return if (lists!!.size>(mIndex + 1) * mPagerSize){mPagerSize}
        else{lists!!.size-mIndex*mPagerSize}
    }

    override fun getItem(position: Int): ImageIconBeanB.Data2 {
        // Position is relative to the page; adding the page offset maps it into the full list.
        return lists!![position+mIndex*mPagerSize]
    }

    override fun getItemId(position: Int): Long {
        return (position+mIndex*mPagerSize).toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup): View {

        val holder:ViewHolder
        val view:View
        // Views are inflated once and their children cached in the tag; recycled views reuse that
        // holder.
        if (convertView == null){
            holder=ViewHolder()
            view=View.inflate(context,mLayoutId,null)
            holder.tvName=view.findViewById(R.id.tv_new_seed_title)
            holder.ivIcon=view.findViewById(R.id.iv_new_seed_ic)
            holder.llLayout=view.findViewById(R.id.ll_layout)
            view.tag=holder
        }else{
            holder=convertView.tag as ViewHolder
            view=convertView
        }
        val index=position+mIndex*mPagerSize
        holder.tvName!!.text=lists!![index].imgName
        GlideHelper.glide(context,holder.ivIcon!!,lists!![index].imgUrl)

        // A new listener is set on every bind, so it always uses this position's index.
        holder.llLayout!!.onClick {
            val ctx=context!!
            // The fallback values apply only when the list or the item's field is null.
            val categoryId=lists?.get(index)?.id?:1098
            val categoryName=lists?.get(index)?.imgName?:"同行问事"
            if (!NetworkHelper.isNetworkAvailable(ctx)) {
                ToastHelper.showNoNetwork(ctx)
            } else {
                ctx.startActivity<CategoryInfoActivity>(
                    "categoryId" to categoryId,
                    "categoryName" to categoryName)
            }
        }

        return view
    }

    class ViewHolder{
        var ivIcon:ImageView?=null
        var tvName:TextView?=null
        var llLayout:LinearLayout?=null
    }
}
