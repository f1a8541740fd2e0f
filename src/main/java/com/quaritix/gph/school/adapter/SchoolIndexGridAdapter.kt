/*
 * Fills one page of a paged category grid from a shared list. getCount, getItem and getItemId all
 * add the page offset pageIndex times pageSize to the position, so every page reads its own slice
 * of the same list. Each cell shows the item's name and picture; a tap first checks the network,
 * then opens SchoolCategoryActivity with the category id and name.
 */
package com.quaritix.gph.school.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quaritix.gph.R
import com.quaritix.gph.model.ImageIconBeanB
import com.quaritix.gph.school.SchoolIndexActivity
import com.quaritix.gph.school.category.SchoolCategoryActivity
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import org.jetbrains.anko.internals.AnkoInternals

/**
 * One page of the school index's category grid: the slice of [list] that page [pageIndex] holds,
 * [pageSize] cells per page. A cell opens the course list of its category.
 */
class SchoolIndexGridAdapter(
    private val activity: SchoolIndexActivity,
    private val list: List<ImageIconBeanB.Data2>,
    private val pageIndex: Int,
    private val pageSize: Int
) : BaseAdapter() {

    /**
     * With 10 items and pageSize 8, page 0 has 10 > 8 and gives 8; page 1 has 10 > 16 false and
     * gives 10 - 8 = 2. A page starting past the end gives a negative count.
     */
    override fun getCount(): Int =
        if (list.size > (pageIndex + 1) * pageSize) pageSize else list.size - pageIndex * pageSize

    /**
     * Adds the page offset, so position 0 on page 1 with pageSize 8 reads list[8].
     */
    override fun getItem(position: Int): ImageIconBeanB.Data2 = list[position + pageIndex * pageSize]

    /**
     * Id is the index in the whole list, not in the page.
     */
    override fun getItemId(position: Int): Long = (position + pageIndex * pageSize).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when given, so every field below is set again on each call.
        val view = convertView ?: View.inflate(activity, R.layout.item_vp_grid_iv_home, null)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.tv_new_seed_title).text = item.imgName
        Glide.with(activity).load(item.imgUrl).into(view.findViewById<ImageView>(R.id.iv_new_seed_ic))
        // Set on each bind so a reused view opens the item it now shows, not an older one.
        view.setOnClickListener {
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else {
                // Sends the id as text and an empty name when imgName is null.
                AnkoInternals.internalStartActivity(
                    activity, SchoolCategoryActivity::class.java, arrayOf(
                        SchoolCategoryActivity.KEY_SEARCH_CATEGORY_ID to item.id.toString(),
                        SchoolCategoryActivity.KEY_SEARCH_CATEGORY_NAME to (item.imgName ?: "")
                    )
                )
            }
        }
        return view
    }
}
