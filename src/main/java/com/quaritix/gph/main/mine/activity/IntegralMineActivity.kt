/*
 * Shows the signed-in user's points screen. A header lists total, today's and cumulative points,
 * and paged detail rows fetched from a points-list endpoint sit below it. Every resume calls
 * refreshPage, which shows a waiting layer and requests page 1. A parsed first page is stored in
 * mIntegralModel and rebuilds everything below the header through updatePage and bindList. Later
 * pages come from the pull-up load-more listener and are appended by loadMoreIntegralInfo as
 * separate blocks. mPage decides both which page is requested and whether a response is treated as
 * a first page or an appended one, so each success path advances it.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.IntegralModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import java.util.LinkedList
import org.jetbrains.anko.sdk27.coroutines.onClick

class IntegralMineActivity : BaseActivity(), IMultipleStatusPage {
  private lateinit var mLayoutManager: VirtualLayoutManager
  private lateinit var mAdapters: LinkedList<DelegateAdapter.Adapter<*>>
  private lateinit var mDelegateAdapter: DelegateAdapter
  /**
   * Number of the next page to request; refreshPage resets it to 1, and each successful response
   * advances it.
   */
  private var mPage: Int = 1
  /**
   * Page size sent with every request, and also the threshold for keeping load-more enabled after
   * the first page.
   */
  private var mLimit: Int = 10

  /**
   * Parsed first-page response; the header binds from it, and all three block adapters skip
   * binding while it is null.
   */
  var mIntegralModel: IntegralModel? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_integral_mine)

    StatusBarUtil.setImgTransparent(this)
    StatusBarColorUtils.setStatusBarLightMode(window)

    // initData looks up toolbar and list views, so it runs only after setContentView.
    initData()
  }

  private fun initData() {
    findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
      finish()
    }

    findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE

    findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "我的积分"

    // The shared pool keeps up to 10 header-type views for reuse.
    val pool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
    findViewById<RecyclerView>(R.id.rv_integral_mine).setRecycledViewPool(pool)
    pool.setMaxRecycledViews(HEADER_VIEW_TYPE, 10)

    mAdapters = LinkedList()
    mAdapters.clear()

    mLayoutManager = VirtualLayoutManager(this)
    findViewById<RecyclerView>(R.id.rv_integral_mine).layoutManager = mLayoutManager
    // Sub-adapters added to mDelegateAdapter are stacked in the order they are added: header, then
    // the list or empty block, then one block per further page.
    mDelegateAdapter = DelegateAdapter(mLayoutManager, true)
    findViewById<RecyclerView>(R.id.rv_integral_mine).setAdapter(mDelegateAdapter)

    // The header is added once here and stays at index 0; updatePage keeps it and only rebinds it.
    bindHeader()
  }


  override fun onResume() {
    super.onResume()

    // Reloads from page 1 every time the activity resumes, including its first start.
    refreshPage()
  }

  private fun updatePage() {
    // Worked example: refreshPage requests page 1, and on success mPage becomes 2 here, so the
    // first load-more asks for page 2.
    mPage++

    mDelegateAdapter.findAdapterByIndex(0).notifyDataSetChanged()

    // Drop the list and pages from an earlier load so only the header stays bound
    while (mDelegateAdapter.adaptersCount > 1) {
      mDelegateAdapter.removeLastAdapter()
    }

    // Only the header is bound so far: add the list below it
    if (mDelegateAdapter.adaptersCount < 2) {
      bindList()
    } else {
      mDelegateAdapter.findAdapterByIndex(1).notifyDataSetChanged()
    }
  }

  private fun bindHeader() {
    val bannerAdapter: BaseDelegateAdapter
    bannerAdapter = object : BaseDelegateAdapter(
        this@IntegralMineActivity,
        LinearLayoutHelper(),
        R.layout.layout_integral_header,
        1,
        HEADER_VIEW_TYPE
    ) {
      override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (mIntegralModel == null) {
          return
        }
        // Each value falls back to "0" when the data or field is null, e.g. a null integration
        // shows 0 as the total.
        val integration: String = mIntegralModel?.data?.integration?.toString() ?: "0"
        holder.setText(R.id.tv_integral_total_value, integration)
        val todayIntegration: String = mIntegralModel?.data?.todayIntegration?.toString() ?: "0"
        holder.setText(R.id.tv_integral_today_value, todayIntegration)
        val sumIntegration: String = mIntegralModel?.data?.sumIntegration?.toString() ?: "0"
        holder.setText(R.id.tv_integral_all_value, sumIntegration)

      }
    }

    mDelegateAdapter.addAdapter(bannerAdapter)
  }


  private fun bindList() {

    val integrationList: List<IntegralModel.Integration>? =
        mIntegralModel?.data?.integrationList

    // An empty first page turns load-more off, and a single hint row takes the place of the list.
    if (integrationList.isNullOrEmpty()) {
      findViewById<SmartRefreshLayout>(R.id.srl_integral_mine).setEnableLoadMore(false)
      mDelegateAdapter.addAdapter(getEmptyAdapter("暂无明细"))

      return
    }

    val adapter: BaseDelegateAdapter = this.getIntegralDetailAdapter(integrationList)
    mDelegateAdapter.addAdapter(adapter)

    // The listener is registered only when the first page has rows; each pull-up calls loadPage
    // with the current mPage.
    findViewById<SmartRefreshLayout>(R.id.srl_integral_mine).setOnLoadMoreListener(object :
        OnLoadMoreListener {
      override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage()
      }
    })
  }

  override fun refreshPage() {
    // Any waiting layer already showing is dismissed before a new one is shown.
    if (WaitingLayerUtils.isShowing()) {
      WaitingLayerUtils.waitingDismiss()
    }
    WaitingLayerUtils.waitingShow(this)

    if (NetworkHelper.isNetworkAvailable(this)) {
      mPage = 1
      loadPage()
    } else {
      // Without network, the failure path clears the waiting layer and ends any pending load-more,
      // then a toast reports it.
      pageLoadFailed("")
      ToastHelper.showNoNetwork(this)
    }
  }

  override fun pageLoadFailed(errorMsg: String?) {
    // A message is shown only when a non-empty text is passed.
    if (!errorMsg.isNullOrEmpty()) {
      showMsg(errorMsg)
    }

    WaitingLayerUtils.waitingDismiss()
    // Ends the load-more indicator so a failed page does not leave it running.
    findViewById<SmartRefreshLayout>(R.id.srl_integral_mine).finishLoadMore()
  }

  override fun pageLoadSucceed() {
    updatePage()

    WaitingLayerUtils.waitingDismiss()
  }


  /**
   * Appends one further page as its own block. An empty response adds the end hint and disables
   * load-more. mPage advances on both branches, e.g. from 2 to 3 after page 2 arrives.
   */
  private fun loadMoreIntegralInfo(integralModel: IntegralModel) {
    mPage++
    val integrationList: List<IntegralModel.Integration>? = integralModel.data?.integrationList

    // Called before the content check, so the indicator stops on both branches.
    findViewById<SmartRefreshLayout>(R.id.srl_integral_mine).finishLoadMore()
    if (integrationList.isNullOrEmpty()) {
      mDelegateAdapter.addAdapter(getEmptyAdapter("已经到底了"))
      findViewById<SmartRefreshLayout>(R.id.srl_integral_mine).setEnableLoadMore(false)

      return
    }

    val adapter: BaseDelegateAdapter = this.getIntegralDetailAdapter(integrationList)
    mDelegateAdapter.addAdapter(adapter)
  }

  /**
   * Builds one block of data.size rows, and each row reads data at its position.
   */
  private fun getIntegralDetailAdapter(data: List<IntegralModel.Integration>): BaseDelegateAdapter {
    val adapter: BaseDelegateAdapter

    adapter = object : GPHDelegateAdapter(
        this@IntegralMineActivity, LinearLayoutHelper(), R.layout.item_integral_detail, data.size, DETAIL_VIEW_TYPE
    ) {
      override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (mIntegralModel == null) {
          return
        }

        var source: String = ""
        // Values 1 and 2 have their own labels; any other value, e.g. 0 or 3, gets the third
        // label.
        when (data[position].sourceType) {
          1 -> source = "平台购物"
          2 -> source = "活动赠送"
          else -> {
            source = "平台赠送"
          }
        }

        holder.setText(
            R.id.tv_integral_detail_title, data[position].martName
        )
            .setText(
                R.id.tv_integral_detail_source, source
            )
            .setText(
                R.id.tv_integral_detail_value, "+" + data[position].changeCount.toString()
            )

        // Loads the row's log field as the gift icon image.
        Glide.with(this@IntegralMineActivity.baseContext)
            .load(data[position].log)
            .into(holder.getView(R.id.iv_integral_detail_gift) as ImageView)

      }


    }

    return adapter
  }

  /**
   * Single-row block that shows the given hint; it is used for an empty first page and for the end
   * of the list.
   */
  private fun getEmptyAdapter(hint: String): BaseDelegateAdapter {
    val adapter: BaseDelegateAdapter
    adapter = object : BaseDelegateAdapter(
        this@IntegralMineActivity,
        LinearLayoutHelper(),
        R.layout.layout_integral_empty,
        1,
        EMPTY_VIEW_TYPE
    ) {
      override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (mIntegralModel == null) {
          return
        }

        val hintTv: TextView = holder.getView(R.id.tv_integral_empty_hint) as TextView
        hintTv.text = hint
      }

    }

    return adapter
  }

  private fun loadPage() {
    // The token comes from shared preferences; page and limit are sent as strings.
    val par: RequestParams = RequestParams()
    par.put("page", mPage.toString())
    par.put("limit", mLimit.toString())
    par.put(
        "token", SharedPreferencesUtils.getParam(this.baseContext, "token", "")
        .toString()
    )

    HttpUtil.get(
        "https://admin.example/mall-api/userintegration/listIntegral", par,
        object : AsyncHttpResponseHandler() {
          override fun onSuccess(statusCode: Int, responseString: String?) {
            super.onSuccess(statusCode, responseString)

            Log.e("gph", responseString + "")
            // An empty body takes the failure path without changing mPage.
            if (responseString.isNullOrEmpty()) {
              pageLoadFailed("")
              return
            }

            // JSON that Gson rejects with JsonParseException takes the failure path.
            val integralModel: IntegralModel = try {
              Gson().fromJson(
                  responseString, IntegralModel::class.java
              )
            } catch (e: JsonParseException) {
              pageLoadFailed("")
              return
            }

            // Worked example: with mLimit 10, a first page of 10 rows enables load-more, while 7
            // rows disables it because a short page counts as the last.
            if (mPage == 1) {
              mIntegralModel = integralModel

              val size = integralModel.data?.integrationList?.size ?: 0
              findViewById<SmartRefreshLayout>(R.id.srl_integral_mine).setEnableLoadMore(size >= mLimit)

              pageLoadSucceed()
            } else {
              loadMoreIntegralInfo(integralModel)
            }
          }

          override fun onFailure(throwable: Throwable?, responseString: String?) {
            super.onFailure(throwable, responseString)

            // On failure mPage is unchanged, so the next pull-up or refresh requests the same page
            // again.
            pageLoadFailed("")
          }
        }
    )
  }

  /**
   * The three kinds of block use distinct view types, so their views are not reused across kinds.
   */
  companion object {
    private const val HEADER_VIEW_TYPE: Int = 0
    private const val DETAIL_VIEW_TYPE: Int = 1
    private const val EMPTY_VIEW_TYPE: Int = 2
  }
}
