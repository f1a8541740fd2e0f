/*
 * Shows a three-level category picker: a two-column grid of top-level types that, when one is
 * tapped, expands a panel with a list of its categories and, for categories that have content, a
 * second list of content items. The chosen (category, content) pair is kept per type in
 * mSelectPair, used as the starting highlight when that type is reopened, and reported through
 * OnItemClickListener before the panel collapses. The layout is inflated in onFinishInflate, so
 * the view must come from XML and setDataSource must be called after inflation. The category and
 * content lists get fresh adapters each time a type is opened.
 */
package com.quaritix.gph.school.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaritix.gph.R
import com.quaritix.gph.model.SchoolCategoryModel
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * JvmOverloads generates the (Context) and (Context, AttributeSet) constructors that Java callers
 * and the layout inflater use.
 */
class CategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mSelected = ""
    /**
     * Index of the type whose panel is open; it indexes mSelectPair, so it must stay below that
     * list's size.
     */
    private var mTypeIndex = 0
    /**
     * Category and content indexes being browsed; they are written back to mSelectPair only in
     * callbackData, so browsing without choosing is discarded.
     */
    private var mCateIndex = 0
    private var mContentIndex = 0
    // 每个一级分类已选中的 (二级下标, 三级下标)
    private var mSelectPair = ArrayList<Pair<Int, Int>>()
    /**
     * Only one listener is held; it is null until addOnItemClickListener is called, and clicks are
     * then dropped silently.
     */
    private var mSelectedListener: OnItemClickListener? = null

    private var mData: SchoolCategoryModel? = null
    private lateinit var mLayout: View
    private var mHeadAdapter: ClassifyViewHeadAdapter? = null

    /**
     * True while the panel is visible; together with mTypeIndex it lets a second tap on the open
     * header collapse the panel.
     */
    private var mIsExtended = false

    /*************************************************************** 生命周期 **************************************************************************/
    override fun onFinishInflate() {
        super.onFinishInflate()
        // 初始化布局
        mLayout = LayoutInflater.from(context).inflate(R.layout.view_category, null)
    }

    /**
     * 初始化内容元素
     */
    fun setDataSource(data: SchoolCategoryModel) {
        mData = data
        // Every type starts at (0, 0), one entry per element of data.data, so earlier choices are
        // lost when new data arrives; if data.data is null the list stays empty and no header is
        // bound.
        mSelectPair.clear()
        data.data?.forEach {
            mSelectPair.add(0 to 0)
        }
        bindContent()
        // Repeated calls rebind the lists but attach the inflated layout only once, since adding a
        // view that already has a parent throws.
        if (mLayout.parent == null) {
            addView(mLayout)
        }
    }

    /**
     * 添加监听器
     */
    fun addOnItemClickListener(listener: OnItemClickListener) {
        // Replaces any previous listener rather than adding another.
        mSelectedListener = listener
    }

    private fun bindContent() {
        bindHeaderView()
        // Tapping the panel background outside the list rows collapses it without reporting
        // anything.
        mLayout.findViewById<ConstraintLayout>(R.id.cl_category_content).onClick {
            dismiss()
        }
    }

    private fun bindHeaderView() {
        mData?.data?.let { dt ->
            val titleList = dt.map { it.title ?: "" }
            mHeadAdapter = ClassifyViewHeadAdapter(context, titleList)
            mHeadAdapter?.mItemClickListener = object : OnTypeItemClickListener {
                override fun onTypeClick(view: View, position: Int) {
                    if (mIsExtended && mTypeIndex == position) {
                        dismiss()
                        return
                    }
                    // mContentIndex is restored before bindTitleView because bindContentView reads
                    // it to pick the highlighted content row. Example: if type 1 was saved as (2,
                    // 3), tapping header 1 opens with category 2 and content 3 highlighted.
                    mTypeIndex = position
                    mContentIndex = mSelectPair[mTypeIndex].second
                    // Tapping a different header while the panel is open just rebinds the panel
                    // for the new type without collapsing it first.
                    bindTitleView(dt[position])
                    show()
                }
            }
            mLayout.findViewById<RecyclerView>(R.id.rv_category_title).adapter = mHeadAdapter
            mLayout.findViewById<RecyclerView>(R.id.rv_category_title).layoutManager =
                GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        }
    }

    private fun bindTitleView(typeData: SchoolCategoryModel.TypeData) {
        // A type without categories still opens, because show is called afterwards, with an empty
        // category list and the content list hidden.
        if (typeData.category.isNullOrEmpty()) {
            mLayout.findViewById<RecyclerView>(R.id.rv_category_lv1).adapter = null
            mLayout.findViewById<RecyclerView>(R.id.rv_category_lv2).visibility = View.GONE
        }
        typeData.category?.let { cateData ->
            if (cateData.isEmpty()) return@let
            val titleList = cateData.map { it.title ?: "" }
            mSelected = titleList[mSelectPair[mTypeIndex].first]
            val adapter = ClassifyViewTypeAdapter(context, titleList)
            adapter.mItemClickListener = object : OnTypeItemClickListener {
                override fun onTypeClick(view: View, position: Int) {
                    // Returning to the saved category restores its saved content row; any other
                    // category starts at its first content row.
                    if (mSelectPair[mTypeIndex].first == position) {
                        mContentIndex = mSelectPair[mTypeIndex].second
                    } else {
                        mContentIndex = 0
                    }
                    mCateIndex = position
                    // A category with no content is a leaf and is committed at once with the
                    // current content index. Example: with (1, 2) saved, a tap on leaf category 1
                    // reports (type, 1, 2), while a tap on leaf category 0 reports (type, 0, 0).
                    if (cateData[position].content == null || cateData[position].content!!.isEmpty()) {
                        mSelected = cateData[position].title ?: ""
                        callbackData()
                    } else {
                        bindContentView(cateData[position])
                        mLayout.findViewById<RecyclerView>(R.id.rv_category_lv2).visibility =
                            View.VISIBLE
                    }
                }
            }
            mLayout.findViewById<RecyclerView>(R.id.rv_category_lv1).adapter = adapter
            mLayout.findViewById<RecyclerView>(R.id.rv_category_lv1).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The initial highlight comes from the saved pair, not from the last category browsed.
            mCateIndex = mSelectPair[mTypeIndex].first
            adapter.selectPosition(mCateIndex)
            if (cateData[mCateIndex].content != null && cateData[mCateIndex].content!!.isNotEmpty()) {
                bindContentView(cateData[mCateIndex])
                mLayout.findViewById<RecyclerView>(R.id.rv_category_lv2).visibility = View.VISIBLE
            } else {
                mLayout.findViewById<RecyclerView>(R.id.rv_category_lv2).visibility = View.GONE
            }
        }
    }

    private fun bindContentView(cateData: SchoolCategoryModel.CateData) {
        val contentList = cateData.content?.map { it.title ?: "" }
        // Callers only pass categories that have content, so an empty list returns early without
        // replacing the adapter.
        if (contentList == null || contentList.isEmpty()) {
            return
        }
        // mContentIndex must be within this list; callers set it either to 0 or to the saved index
        // for this same category.
        mSelected = contentList[mContentIndex]
        val adapter = ClassifyViewTypeAdapter(context, contentList)
        adapter.mItemClickListener = object : OnTypeItemClickListener {
            override fun onTypeClick(view: View, position: Int) {
                mContentIndex = position
                mSelected = contentList[position]
                callbackData()
            }
        }
        mLayout.findViewById<RecyclerView>(R.id.rv_category_lv2).adapter = adapter
        mLayout.findViewById<RecyclerView>(R.id.rv_category_lv2).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter.selectPosition(mContentIndex)
    }

    private fun callbackData() {
        // Saved before dismiss because dismiss reloads mContentIndex from mSelectPair; in the
        // reverse order the new content index would be lost.
        mSelectPair[mTypeIndex] = mCateIndex to mContentIndex
        mSelectedListener?.onClick(mTypeIndex, mCateIndex, mContentIndex)
        dismiss()
    }

    private fun show() {
        mLayout.findViewById<ConstraintLayout>(R.id.cl_category_content).visibility = View.VISIBLE
        mIsExtended = true
    }

    private fun dismiss() {
        mIsExtended = false
        // Reverts any abandoned browsing; mCateIndex is not reset, but bindTitleView recomputes it
        // from the pair on the next open.
        mContentIndex = mSelectPair[mTypeIndex].second
        mLayout.findViewById<RecyclerView>(R.id.rv_category_lv2).visibility = View.GONE
        mLayout.findViewById<ConstraintLayout>(R.id.cl_category_content).visibility = View.GONE
        // Removes the header highlight and restores the down arrow.
        mHeadAdapter?.clearSelected()
    }

    /**
     * Internal row-click callback shared by both adapters, passing the tapped adapter position.
     */
    private interface OnTypeItemClickListener {
        fun onTypeClick(view: View, position: Int)
    }

    /**
     * 点击事件
     */
    interface OnItemClickListener {
        /**
         * [type] 一级分类
         * [cate] 二级分类
         * [key] 三级分类
         */
        fun onClick(type: Int, cate: Int, key: Int)
    }

    /*********************************************************** Adapter **********************************************************************/

    private class ClassifyViewTypeAdapter(
        private val mContext: Context,
        private val mData: List<String>,
        @LayoutRes private val layout: Int = R.layout.item_view_classify_type
    ) : RecyclerView.Adapter<TypeViewHolder>() {

        var mItemClickListener: OnTypeItemClickListener? = null
        /**
         * -1 means no row is highlighted.
         */
        private var mPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
            val itemView = LayoutInflater.from(mContext).inflate(layout, parent, false)
            return TypeViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
            holder.mTextView.text = mData[position]
            // The row highlights itself before the listener runs, so the new highlight is already
            // applied when the listener is called.
            holder.itemView.onClick {
                selectPosition(position)
                mItemClickListener?.onTypeClick(it!!, position)
            }
            // Colours are reset on every bind because holders are recycled and may still carry the
            // highlight from another row.
            holder.mTextView.background = null
            holder.mTextView.textColor = ContextCompat.getColor(mContext, R.color.secondary_text)

            if (mPosition == position) {
                holder.mTextView.textColor =
                    ContextCompat.getColor(mContext, R.color.startup_color_app)
            }
        }

        override fun getItemCount() = mData.size

        fun selectPosition(position: Int) {
            mPosition = position
            // Rebinds every row, because the previously highlighted row must be repainted as well.
            notifyDataSetChanged()
        }
    }

    private class ClassifyViewHeadAdapter(
        private val mContext: Context,
        private val mData: List<String>,
        @LayoutRes private val layout: Int = R.layout.item_view_classify_head
    ) : RecyclerView.Adapter<TypeViewHolder>() {

        var mItemClickListener: OnTypeItemClickListener? = null
        private var mPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
            val itemView = LayoutInflater.from(mContext).inflate(layout, parent, false)
            return TypeViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
            holder.mTextView.text = mData[position]
            holder.itemView.onClick {
                selectPosition(position)
                mItemClickListener?.onTypeClick(it!!, position)
            }
            holder.mTextView.background = null
            holder.mTextView.textColor = ContextCompat.getColor(mContext, R.color.secondary_text)
            // Unselected headers show a down arrow tinted like the text; the selected header shows
            // an up arrow in the app colour.
            holder.mImageView.imageResource = R.drawable.ic_down
            holder.mImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.secondary_text))

            if (mPosition == position) {
                holder.mTextView.textColor =
                    ContextCompat.getColor(mContext, R.color.startup_color_app)
                holder.mImageView.imageResource = R.drawable.ic_up
                holder.mImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.startup_color_app))
            }
        }

        override fun getItemCount() = mData.size

        fun selectPosition(position: Int) {
            mPosition = position
            notifyDataSetChanged()
        }

        fun clearSelected() {
            // -1 matches no position, so every header is drawn unselected.
            mPosition = -1
            notifyDataSetChanged()
        }
    }

    /*************************************************************** ViewHolder **************************************************************************/

    private class TypeViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * The holder serves both adapters; only the head adapter sets the image.
         */
        val mTextView: TextView = item.findViewById(R.id.mClassifyText)
        val mImageView: ImageView = item.findViewById(R.id.mClassifyIv)
    }
}
