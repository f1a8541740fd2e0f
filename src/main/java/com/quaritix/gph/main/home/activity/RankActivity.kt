/*
 * Shows a paged, ranked list of goods fetched from the server, with the top three marked by medal
 * images. refreshPage resets mPage to 1 and calls loadPage, which sends a GET with page and limit
 * and parses the reply into a RankModel. pageLoadSucceed or pageLoadFailed then restyle the header
 * and close the waiting layer, and onPageLoaded replaces or extends mProductData. mPage is shared
 * by all of these: it is the next page to request, and a value of 1 tells the callbacks they are
 * handling a first load rather than a load-more.
 */
package com.quaritix.gph.main.home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.ProductDetailBean
import com.quaritix.gph.model.RankModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class RankActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Backing list handed to mAdapter, so every change to it is followed by notifyDataSetChanged.
     */
    private val mProductData: ArrayList<ProductDetailBean.Data.Good> = ArrayList()
    private lateinit var mAdapter: GPHQuickAdapter<ProductDetailBean.Data.Good, BaseViewHolder>
    /**
     * Rises by one only after a non-empty page is stored: first load 1 → 2, then a load-more
     * fetches page 2 → 3.
     */
    private var mPage: Int = 1
    /**
     * Page size sent as the limit parameter on every request.
     */
    private var mLimit: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        StatusBarUtil.setImgTransparent(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_rank_title).text = intent.getStringExtra("title") ?: "排行榜"
        val icBack = findViewById<RelativeLayout>(R.id.iv_rank_back)
        icBack.onClick {
            finish()
        }
        val srlRanking = findViewById<SmartRefreshLayout>(R.id.srl_rank)
        // Uses mPage as it stands, which after a successful load already points at the following
        // page.
        srlRanking.setOnLoadMoreListener {
            loadPage(mPage, mLimit)
        }
        val layoutManager = LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_rank).layoutManager = layoutManager
        val transformation = RoundCornersTransformation(this, ViewHelper.dip2px(this, 8f).toInt(),
                RoundCornersTransformation.CornerType.ALL)
        mAdapter = object : GPHQuickAdapter<ProductDetailBean.Data.Good, BaseViewHolder>(R.layout.item_rank_data,
                mProductData) {
            override fun convert(helper: BaseViewHolder?, item: ProductDetailBean.Data.Good?) {
                if (helper == null || item == null) return
                // Rows are recycled, so every branch sets both background and text to clear what a
                // previous row left there.
                when (helper.adapterPosition) {
                    0 -> helper.setBackgroundRes(R.id.tv_rank_data_pos, R.mipmap.ic_rank_first).setText(R.id.tv_rank_data_pos, "")
                    1 -> helper.setBackgroundRes(R.id.tv_rank_data_pos, R.mipmap.ic_rank_second).setText(R.id.tv_rank_data_pos, "")
                    2 -> helper.setBackgroundRes(R.id.tv_rank_data_pos, R.mipmap.ic_rank_third).setText(R.id.tv_rank_data_pos, "")
                    else -> helper.setBackgroundColor(R.id.tv_rank_data_pos, android.graphics.Color.TRANSPARENT)
                            .setText(R.id.tv_rank_data_pos, "${helper.adapterPosition + 1}")
                }
                GlideHelper.glide(baseContext, helper.getView(R.id.iv_rank_data_img), item.picImg, transformation)
                helper.setText(R.id.tv_rank_data_name, item.goodName ?: "")
                        .setText(R.id.tv_rank_data_value, "￥${DoubleUtils.D2String(item.minPrice)}")
                        .getView<View>(R.id.iv_rank_data_btn).onClick {
                            startActivity(Intent(this@RankActivity, ProductDetailNewActivity::class.java)
                                    .putExtra("goodId", item.goodId))
                        }
            }
        }
        findViewById<RecyclerView>(R.id.rv_rank).adapter = mAdapter
        refreshPage()
    }

    override fun refreshPage() {
        // Closes any open waiting layer before showing a new one, so only one is shown at a time.
        if (WaitingLayerUtils.isShowing()) {
            WaitingLayerUtils.waitingDismiss()
        }
        WaitingLayerUtils.waitingShow(this)
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }
        // Resetting to 1 makes onPageLoaded take the first-page path, which clears rows left from
        // earlier pages.
        mPage = 1
        loadPage(mPage, mLimit)
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message suppresses the notice; onPageLoaded passes null for an empty
        // first page.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        // With nothing to show, the header gets the opaque page colour and the title and back icon
        // turn dark so they stay readable above the empty view.
        if (mPage == 1) {
            findViewById<ConstraintLayout>(R.id.rl_rank_header).backgroundColor = ContextCompat.getColor(this, R.color.color_fg_page)
            findViewById<TextView>(R.id.v_rank_empty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_rank_title).textColor = Color.parseColor("#212121")
            findViewById<ImageView>(R.id.iv_rank_back_icon).setColorFilter(Color.parseColor("#212121"))
        } else {
            // A failed load-more only closes the footer as failed; rows already shown stay.
            findViewById<SmartRefreshLayout>(R.id.srl_rank).finishLoadMore(false)
        }
        WaitingLayerUtils.waitingDismiss()
    }

    override fun pageLoadSucceed() {
        if (mPage == 1) {
            // Color 0 is fully transparent, so the list shows through the header, and the title
            // and icon switch to white.
            findViewById<ConstraintLayout>(R.id.rl_rank_header).backgroundColor = 0
            findViewById<TextView>(R.id.v_rank_empty).visibility = View.GONE
            findViewById<TextView>(R.id.tv_rank_title).textColor = Color.WHITE
            findViewById<ImageView>(R.id.iv_rank_back_icon).setColorFilter(Color.WHITE)
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl_rank).finishLoadMore(true)
        }
        WaitingLayerUtils.waitingDismiss()
    }

    private fun loadPage(page: Int, limit: Int) {
        val params = RequestParams()
        params.put("page", "$page")
        params.put("limit", "$limit")
        HttpUtil.get("https://admin.shop.example/shop-api/good/getHotGoods",
                params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(i: Int, s: String?) {
                super.onSuccess(i, s)
                if (s == null || s.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null))
                    return
                }
                Log.e("HOME_RANK", s)
                // Malformed JSON becomes null, and an error message is then derived from the raw
                // body instead.
                val rankModel = try {
                    Gson().fromJson(s, RankModel::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
                if (rankModel == null) {
                    pageLoadFailed(getErrorMsg(s))
                    return
                }
                // Only code 0 counts as success; any other code shows the server's msg.
                if (rankModel.code != 0) {
                    pageLoadFailed(rankModel.msg)
                } else {
                    // Runs before onPageLoaded, so mPage still equals the requested page when
                    // choosing first-load or load-more styling.
                    pageLoadSucceed()
                    onPageLoaded(rankModel)
                }
            }

            override fun onFailure(throwable: Throwable, s: String?) {
                super.onFailure(throwable, s)
                // Tells being offline apart from a server that gave no answer.
                if (!NetworkHelper.isNetworkAvailable(this@RankActivity)) {
                    pageLoadFailed(resources.getString(R.string.str_no_network))
                    return
                }
                pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    private fun onPageLoaded(rankModel: RankModel) {
        val data = rankModel.data
        // An empty later page adds nothing and leaves mPage as it is, so the next pull asks for
        // the same page again.
        if (data.isNullOrEmpty() && mPage > 1) {
            // 如果获取数据为空，且要获取的页列大于一，则表示没有数据可以加载
            return
        }

        // A non-empty later page is appended after the rows already shown.
        if (!data.isNullOrEmpty() && mPage > 1) {
            // 正常加载下一页的情况
            mProductData.addAll(data)
            mAdapter.notifyDataSetChanged()
            mPage++
            return
        }

        // 加载第一页时，先清除页面已有数据
        mProductData.clear()
        // An empty first page follows pageLoadSucceed, so this call restores the dark header and
        // shows the empty view without a notice.
        if (data.isNullOrEmpty()) {
            // 第一页加载不到数据，更新页面显示
            pageLoadFailed(null)
            return
        }

        // 第一页有数据的情况
        mProductData.addAll(data)
        mAdapter.notifyDataSetChanged()
        mPage++
    }
}
