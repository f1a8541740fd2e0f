/*
 * Shows a row of type tabs above a panel that fades in with a grid of items for the chosen tab.
 * setDataSource builds the tab row and attaches the inflated layout. Tab clicks go through
 * mTypeItemClickListener, which records the tab and its index, then does one of three things:
 * fades the panel in with that tab's ComicClassifyAdapter, swaps in another tab's adapter while
 * the panel is open, or fades the panel out. doAnimation drives the panel's alpha and visibility
 * and re-enables the clicked tab when it finishes. Each adapter keeps its own selection highlight,
 * and the highlight drawables come from companion fields shared by every instance.
 */
package com.quaritix.gph.school.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaritix.gph.R
import com.quaritix.gph.model.ClassifyDataModel

import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 1、动画出现，透明度变化
 * 2、选中背景自定义
 * 3、动画执行时间自定义
 */
class ClassifyView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private var mTypes = listOf<String>()
    private var mAdapters = listOf<ComicClassifyAdapter>()
    private lateinit var mContentRecycler: RecyclerView
    private lateinit var mContentBackgroundView: View
    private lateinit var mTypeRecycler: RecyclerView
    private var mTypeAdapter: ClassifyViewTypeAdapter? = null
    private lateinit var mLayout: View
    private var mTypeTv: TextView? = null
    // Indexes both the tab list and mAdapters, so adapters must be given in the same order as
    // types.
    private var mTypePos = 0
    var mSpanType: Int = DEFAULT_SPAN
    var mAnimatorDuration: Long = DEFAULT_DURATION.toLong()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ClassifyView)
        array?.let {
            mSpanType = it.getInt(2, DEFAULT_SPAN)
            mAnimatorDuration = it.getInt(0, DEFAULT_DURATION).toLong()
            // These ids are written to companion fields, so the most recently constructed
            // ClassifyView sets the highlight backgrounds for all instances.
            mTitleSelectBackgroundResId = it.getResourceId(3, DEFAULT_TITLE_SELECT_BG)
            mContentSelectBackgroundResId = it.getResourceId(1, DEFAULT_CONTENT_SELECT_BG)
            it.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // mLayout is assigned only here and attached later in showContent, so setDataSource
        // requires the view to have been inflated from XML first.
        mLayout = LayoutInflater.from(context).inflate(R.layout.view_classify, null)
    }

    fun setDataSource(types: List<String>, adapters: List<ComicClassifyAdapter>) {
        mTypes = types
        mAdapters = adapters
        showContent()
    }

    // Relabels the last clicked tab, then runs the same path as a second tap on it.
    fun setTypeText(txt: String) {
        mTypeTv?.text = txt
        showListVisibility()
    }

    private fun showContent() {
        setTypeRecycler()
        setClassifyRecycler()
        setClassifyListBackground()
        // On repeat calls the layout is already attached, so only the recyclers and panel are set
        // up again rather than adding the layout twice.
        if (mLayout.parent == null) {
            this.addView(mLayout)
        }
    }

    private fun setClassifyListBackground() {
        mContentBackgroundView = mLayout.findViewById(R.id.mComicsLayout) as View
        // Tapping the panel runs the hide path, and the panel starts GONE until a tab is chosen.
        mContentBackgroundView.onClick { showListVisibility() }
        mContentBackgroundView.visibility = View.GONE
    }

    private fun setClassifyRecycler() {
        mContentRecycler = mLayout.findViewById(R.id.mComics) as RecyclerView
        mContentRecycler.layoutManager = GridLayoutManager(context, mSpanType, RecyclerView.VERTICAL, false)
    }

    private fun setTypeRecycler() {
        mTypeRecycler = mLayout.findViewById(R.id.mClassify) as RecyclerView
        // The span count equals the number of types, so all tabs share one row; an empty list
        // gives span 0, which GridLayoutManager rejects.
        mTypeRecycler.layoutManager = GridLayoutManager(context, mTypes.size, RecyclerView.VERTICAL, false)
        mTypeAdapter = ClassifyViewTypeAdapter(context, mTypes)
        mTypeAdapter?.mItemClickListener = mTypeItemClickListener
        mTypeRecycler.adapter = mTypeAdapter
    }

    private fun showListGone() {
        // Puts in the chosen tab's adapter if another is shown, then fades the panel from 0 to 1.
        if (mContentRecycler.adapter != mAdapters[mTypePos]) {
            mContentRecycler.adapter = mAdapters[mTypePos]
        }
        doAnimation(0f, 1f)
    }

    private fun showListVisibility() {
        // While the panel is open, tapping a different tab only swaps the grid content and returns
        // without animating; only a tap on the tab already shown fades the panel out.
        if (mContentRecycler.adapter != mAdapters[mTypePos]) {
            mContentRecycler.adapter = mAdapters[mTypePos]
            return
        }
        doAnimation(1f, 0f)
    }

    private fun doAnimation(fromValues: Float, toValues: Float) {
        val typeTv = mTypeTv!!
        // The tab is disabled for the whole fade (300 ms by default), so it cannot start a second
        // animator mid-way.
        typeTv.isEnabled = false
        val animator = ValueAnimator.ofFloat(fromValues, toValues)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = mAnimatorDuration
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            mContentBackgroundView.alpha = value
            // The first frame reports exactly fromValues, so a fade-in makes the panel visible at
            // alpha 0 before it brightens.
            if (value == fromValues) {
                if (fromValues == 0f) {
                    mContentBackgroundView.visibility = View.VISIBLE
                }
            }
            if (value == toValues) {
                // At the end of a fade-out the panel is removed and the tab highlight cleared;
                // selectPosition(-1) always leaves mPosition at -1.
                if (toValues == 0f) {
                    mContentBackgroundView.visibility = View.GONE
                    mTypeAdapter?.selectPosition(-1)
                }
            }
            if (value == toValues) {
                typeTv.isEnabled = true
            }
        }
        animator.start()
    }

    private val mTypeItemClickListener = object : OnTypeItemClickListener {
        override fun onTypeClick(view: View, position: Int) {
            mTypeTv = view as TextView
            mTypePos = position
            // Example: the panel is GONE and tab 1 is tapped, so it fades in with mAdapters[1];
            // tapping tab 2 next swaps to mAdapters[2]; tapping tab 2 again fades the panel out.
            if (mContentBackgroundView.visibility == View.VISIBLE) {
                showListVisibility()
            } else {
                showListGone()
            }
        }
    }

    private interface OnTypeItemClickListener {
        fun onTypeClick(view: View, position: Int)
    }

    private class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTextView = itemView.findViewById(R.id.mClassifyTypeText) as TextView
    }

    private class ClassifyViewTypeAdapter(private val mContext: Context, private val mData: List<String>) :
            RecyclerView.Adapter<TypeViewHolder>() {
        var mItemClickListener: OnTypeItemClickListener? = null
        private var mPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
            val inflater = LayoutInflater.from(mContext).inflate(R.layout.item_view_classify_type, parent, false)
            return TypeViewHolder(inflater)
        }

        override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
            // The label is written only while the item still shows the app_name placeholder, so a
            // holder keeps its first label, and any text set by setTypeText survives rebinding.
            if (holder.mTextView.text == mContext.getString(R.string.app_name)) {
                holder.mTextView.text = mData[position]
            }
            // The listener runs before the highlight toggles, so it sees the tab state from before
            // the tap.
            holder.mTextView.onClick {
                mItemClickListener?.onTypeClick(it!!, position)
                selectPosition(position)
            }
            holder.mTextView.background = null
            holder.mTextView.textColor = ContextCompat.getColor(mContext, R.color.secondary_text)
            if (mPosition == position) {
                holder.mTextView.background = mContext.getDrawable(mTitleSelectBackgroundResId)
                holder.mTextView.textColor = ContextCompat.getColor(mContext, android.R.color.white)
            }
        }

        override fun getItemCount() = mData.size
        /**
         * Toggles the highlight: with mPosition 2, selecting 2 gives -1 and selecting 3 gives 3;
         * every row is then rebound.
         */
        fun selectPosition(position: Int) {
            if (mPosition == position) {
                mPosition = -1
            } else {
                mPosition = position
            }
            notifyDataSetChanged()
        }
    }

    class ComicClassifyAdapter(private val mContext: Context, private val mData: List<ClassifyDataModel.TypeData>) :
            RecyclerView.Adapter<ClassifyViewHolder>() {

        private var mListener: OnItemClickListener? = null
        override fun getItemCount() = mData.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassifyViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_view_classify, parent, false)
            return ClassifyViewHolder(view)
        }

        /**
         * Starts at 0, so the first item of each grid is highlighted before any tap, and each
         * type's adapter remembers its own choice.
         */
        private var mPosition = 0
        override fun onBindViewHolder(holder: ClassifyViewHolder, position: Int) {
            holder.mTextView.text = mData[position].name
            // Records the tapped row, reports its data, then rebinds every row so only that row
            // keeps the highlight background.
            holder.mTextView.onClick {
                mPosition = position
                mListener?.onClick(mData[position])
                notifyDataSetChanged()
            }
            holder.mTextView.background = null
            if (mPosition == position) {
                holder.mTextView.background = mContext.getDrawable(mContentSelectBackgroundResId)
            }
        }

        fun setOnItemClickListener(listener: OnItemClickListener) {
            mListener = listener
        }

    }

    class ClassifyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTextView = itemView.findViewById(R.id.mClassifyTypeText) as TextView
    }

    interface OnItemClickListener {
        fun onClick(key: ClassifyDataModel.TypeData)
    }

    companion object {
        val DEFAULT_SPAN = 4
        val DEFAULT_DURATION = 300
        val DEFAULT_TITLE_SELECT_BG = android.R.color.darker_gray
        val DEFAULT_CONTENT_SELECT_BG = android.R.color.darker_gray
        /**
         * These are companion vars, not per-view fields, so both adapters of every ClassifyView
         * read the same values.
         */
        var mTitleSelectBackgroundResId = DEFAULT_TITLE_SELECT_BG
        var mContentSelectBackgroundResId = DEFAULT_CONTENT_SELECT_BG
    }
}
