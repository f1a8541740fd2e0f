/*
 * When Glide delivers the bitmap, wraps it in a delegate adapter and appends that adapter to the
 * activity's mImgDelegateAdapter, so each delivered image adds its own section.
 */
package com.quaritix.gph.main.home.activity

import android.graphics.Bitmap
import android.widget.ImageView

import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter

class ProductImgTarget  (private val activity: ProductDetailNewActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val delegateAdapter = object : GPHDelegateAdapter(
                activity,
                LinearLayoutHelper(),
                R.layout.item_product_detail_img,
                1,
                16) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.itemView.let{ view ->
                    view.findViewById<ImageView>(R.id.iv_product_detail_img).apply {
                        // The bitmap is captured by the anonymous adapter, so every position it
                        // binds shows the same image.
                        setImageBitmap(resource)
                    }
                }
            }

        }
        // If mImgDelegateAdapter is null, the adapter is built but not added.
        activity.mImgDelegateAdapter?.addAdapter(delegateAdapter)
    }
}
