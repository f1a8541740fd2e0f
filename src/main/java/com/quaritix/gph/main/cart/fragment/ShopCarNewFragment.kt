/*
 * Shows the shopping cart as one RecyclerView built from vlayout sub-adapters: a header and item
 * rows for each shop group, an optional block of lapsed items with a clear button, a
 * recommendation title, and a paged two-column recommendation grid. Loading goes through
 * refreshPage, which resets paging and calls loadPage. With no stored token, loadPage shows the
 * empty cart and opens the login screen; otherwise it requests /cart/myCart. Each response handler
 * is given this fragment, and the bind methods read the shared fields shopCarBean, totalAmountBean
 * and mGoodRecommendBean; pageLoadSucceed rebuilds the whole adapter list from shopCarBean.
 * Reloads also happen on resume, on becoming visible, on a local cart broadcast and after an
 * add-to-cart result.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.bill.activity.InputBillActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.ShopCarBean
import com.quaritix.gph.model.TotalAmountBean
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.JsonUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.gph.widget.SpecDialog
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.loopj.android.http.RequestParams
import java.text.DecimalFormat
import java.util.LinkedList
import kotlinx.android.synthetic.main.fragment_shoppingcart_new.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Besides drawing the page, the fragment exposes internal request and styling methods for the
 * sub-adapters and response handlers, which receive it as a constructor argument.
 */
class ShopCarNewFragment : BaseFragment(), IMultipleStatusPage {
    /**
     * Recreated on every onPageLoaded; before the first successful load it is null, so the safe
     * calls on it do nothing.
     */
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * Recommendation page number, where 1 is the first page; load-more raises it before the
     * request, and onRequestFailed lowers it again for recommend URLs.
     */
    internal var mPage = 1
    /**
     * Page size sent as "limit"; a page shorter than this marks the list as having no more data.
     */
    private val mLimit = 20
    /**
     * Set to true whenever bindNotEmptyCarViews meets an unchecked item.
     */
    private var isLlChecked = false
    /**
     * Ordered list of sub-adapters; the rows appear in this order, so cart rows must be added
     * before the recommendation title and grid.
     */
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null
    internal var mGoodRecommendBean: GoodRecommendBean? = null
    internal var totalAmountBean: TotalAmountBean? = null
    internal var shopCarBean: ShopCarBean? = null
    /**
     * True between showDelete and hideDelete.
     */
    private var mDeleteStatus: Boolean = false
    private var broadcastManager: LocalBroadcastManager? = null
    /**
     * Created in bindData and unregistered in onDestroyView, so both methods expect the other to
     * run on the same instance.
     */
    private var mItemViewListClickReceiver: BroadcastReceiver? = null

    override fun bindLayoutRes(): Int = R.layout.fragment_shoppingcart_new

    override fun initData() {
        initListener()
        // The back arrow is shown only when the caller passed KEY_SHOW_BACK as true; a missing
        // argument bundle counts as false.
        if (arguments?.getBoolean(KEY_SHOW_BACK) == true) {
            iv_shop_car_back.visibility = View.VISIBLE
        } else {
            iv_shop_car_back.visibility = View.GONE
        }
        // ACTION_EDIT, so the first tap enters delete mode.
        tv_shopcart_edit.tag = ACTION_EDIT
        tv_shopcart_edit.text = "编辑"
        ll_check_all.visibility = View.VISIBLE
        hideDelete()
    }

    private fun initListener() {
        iv_shop_car_back.onClick {
            activity?.finish()
        }
        refreshLayout.setOnLoadMoreListener {
            // Example: with mPage at 1, a pull-up requests page 2; if that fails, onRequestFailed
            // takes mPage back to 1, so the next pull-up asks for page 2 again.
            mPage++
            requestRecommendAPI(SharedPreferencesUtils.getParam(activity!!, "token", "").toString())
        }
        refreshLayout.setOnRefreshListener {
            refreshPage()
        }
        btn_check_out.onClick {
            if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                showMsg(getString(R.string.str_no_network))
                return@onClick
            }
            // Checkout needs a loaded total above zero; a null bean or a total of exactly 0.0 only
            // shows the "select goods" message.
            if (totalAmountBean == null || totalAmountBean!!.data == 0.0) {
                showMsg("请选择商品")
            } else {
                // The whole cart bean is passed as JSON, together with the formatted total, a
                // shopCart flag of 1 and the key names InputBillActivity reads.
                val moneyBillSring = DoubleUtils.D2String(totalAmountBean!!.data)
                val params = arrayOf(
                        Pair("shopCart", 1 as Any),
                        Pair("showBean", JsonUtil.Object2Json(shopCarBean)),
                        Pair("moneybill", moneyBillSring))
                if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                    showMsg(resources.getString(R.string.str_no_network))
                } else {
                    requireActivity().startActivity<InputBillActivity>(*params)
                }
            }
        }
        tv_shopcart_edit.onClick {
            // The tag holds ACTION_EDIT or ACTION_COMPLETE, and the same button enters or leaves
            // delete mode.
            if (tv_shopcart_edit.tag as Int == ACTION_EDIT) {
                showDelete()
            } else {
                // Leaving delete mode clears the shown total and reloads the cart, which also
                // resets both check-all boxes from the server's check states.
                tv_shopcart_total.text = ""
                hideDelete()
                refreshShopCar()
            }
        }
        btn_delete.onClick {
            deleteShopCart()
        }
        checkbox_all.onClick {
            // A CheckBox has already toggled when its click listener runs, so isChecked is the new
            // state the user asked for, and the matching endpoint is chosen from it.
            if (checkbox_all.isChecked) {
                requestCheckStatusAPI("/cart/setAllCheckStatus")
            } else {
                requestCheckStatusAPI("/cart/cancelAllCheckStatus")
            }
        }
        // The empty or error placeholder works as a retry button.
        v_shopping_cart_empty.onClick {
            refreshPage()
        }
    }

    override fun bindData() {
        // activity!! assumes the fragment is attached when bindData runs.
        broadcastManager = LocalBroadcastManager.getInstance(activity!!)
        val filter = IntentFilter()
        filter.addAction("android.intent.action.CART_BROADCAST")
        mItemViewListClickReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only broadcasts whose "data" extra is exactly "refresh" trigger a reload; other
                // extras on the same action are ignored.
                if ("refresh" == intent.getStringExtra("data")) {
                    refreshShopCar()
                }
            }
        }
        broadcastManager!!.registerReceiver(mItemViewListClickReceiver!!, filter)
        // When the back arrow is shown, the cart loads at once; otherwise the first load comes
        // from onResume, setUserVisibleHint or onHiddenChanged.
        if (arguments?.getBoolean(KEY_SHOW_BACK) == true) {
            refreshPage()
        }
    }

    override fun refreshPage() {
        // The content is made visible first, so a failed network check below can switch straight
        // to the placeholder.
        showLoading()
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            pageLoadFailed(getString(R.string.str_no_network))
            // mPage is not reset yet, so after a load-more pageLoadFailed closed only the footer.
            refreshLayout.finishRefresh(false)
            return
        }
        // Paging and the cached recommendations are reset only after the network check passes, so
        // an offline refresh keeps the current page number.
        mPage = 1
        // Clearing this makes onPageLoaded set the adapters without a recommendation grid until
        // new recommendations arrive.
        mGoodRecommendBean = null
        refreshLayout.setNoMoreData(false)
        loadPage(SharedPreferencesUtils.getParam(activity!!, "token", "").toString())
    }

    /**
     * Shows the placeholder and message, then stops whichever indicator matches the page number:
     * the footer when mPage is above 1, the header otherwise.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        showFailed()
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        if (mPage != 1) {
            refreshLayout.finishLoadMore(false)
        } else {
            refreshLayout.finishRefresh(false)
        }
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        super.onRequestFailed(url, msg, jsonCode)
        // A failed load-more would otherwise leave the footer loading, and its page is asked for
        // again on the next load-more.
        refreshLayout?.finishLoadMore(false)
        // Both "/good/recommend" and "/good/recommendLogin" pass this prefix test; cart and delete
        // URLs do not. The page never drops below 1.
        if (mPage > 1 && url.startsWith("/good/recommend")) mPage--
    }

    override fun pageLoadSucceed() {
        showSucceed()
        refreshLayout.finishRefresh(true)
        // shopCarBean must have been set before this call, or the !! throws.
        onPageLoaded(shopCarBean!!)
    }

    private fun showLoading() {
        setPageVisibility(View.VISIBLE, View.GONE)
    }

    private fun showFailed() {
        // 网络错误之后页面变化
        WaitingLayerUtils.waitingDismiss()
        // 弹出网络错误页面
        setPageVisibility(View.GONE, View.VISIBLE)
    }

    private fun showSucceed() {
        WaitingLayerUtils.waitingDismiss()
        setPageVisibility(View.VISIBLE, View.GONE)
    }

    /**
     * Content and placeholder take opposite values: showLoading and showSucceed pass VISIBLE/GONE,
     * and showFailed passes GONE/VISIBLE.
     */
    private fun setPageVisibility(contentVisibility: Int, emptyVisibility: Int) {
        tv_shopcart_edit.visibility = contentVisibility
        v_shopping_cart_empty.visibility = emptyVisibility
        rl_shopping_cart_page.visibility = contentVisibility
    }

    internal fun loadPage(token: String) {
        // An empty token means a logged-out user: the list is reduced to the empty-cart row and no
        // cart request is sent.
        if (token.isEmpty()) {
            mAdapters?.clear()
            mGoodRecommendBean = null
            bindEmptyCarViews()
            delegateAdapter?.setAdapters(mAdapters)
            //Login First
            val params = arrayOf<Pair<String, Any>>()
            if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                showMsg(resources.getString(R.string.str_no_network))
            } else {
                requireActivity().startActivity<LoginYZMActivity>(*params)
            }
            // The "fromTo" preference is written even when the login screen was not opened because
            // the network was down.
            SharedPreferencesUtils.setParam(activity!!, "fromTo", "100")
            return
        }
        // The cart request is sent only with a non-empty token; its handler also receives the
        // token.
        requestCarDataAPI(token)
    }

    private fun onPageLoaded(shopCarBean: ShopCarBean) {
        // A fresh list replaces the old one, so each load rebuilds every row instead of patching
        // the previous adapters.
        mAdapters = LinkedList()
        mAdapters!!.clear()
        val layoutManager = VirtualLayoutManager(activity!!)
        recyclerview.layoutManager = layoutManager
        val poolParent = RecyclerView.RecycledViewPool()
        recyclerview.setRecycledViewPool(poolParent)
        // Each view type keeps up to 10 recycled views in a pool that belongs to this
        // RecyclerView.
        poolParent.setMaxRecycledViews(SHOP_CART_VIEW_TYPE, 10)
        poolParent.setMaxRecycledViews(MY_CART_ALL_VIEW_TYPE, 10)
        poolParent.setMaxRecycledViews(MY_CART_LOSE_VIEW_TYPE, 10)
        poolParent.setMaxRecycledViews(MY_CART_LOSE_1_VIEW_TYPE, 10)
        poolParent.setMaxRecycledViews(MY_CART_LOSE_2_VIEW_TYPE, 10)

        poolParent.setMaxRecycledViews(GUESS_U_LIKE_PRODUCT_VIEW_TYPE, 10)
        poolParent.setMaxRecycledViews(GUESS_VIEW_TYPE_SHOP, 10)

        poolParent.setMaxRecycledViews(PRODUCT_VIEW_TYPE_SHOP, 10)
        poolParent.setMaxRecycledViews(SHOP_CART_VIEW_TYPE_EMPTY, 10)
        // The true flag makes sub-adapters that report the same view type constant share one item
        // type, so the per-type pool caps above apply across all of them.
        delegateAdapter = DelegateAdapter(layoutManager, true)
        delegateAdapter!!.setHasStableIds(true)
        recyclerview.adapter = delegateAdapter
        // The empty layout is used only when there are no buyable groups and the lapsed list is
        // null or empty; lapsed items alone still get the full cart layout.
        if ((shopCarBean.data.size) == 0) {
            val canBuyBean = shopCarBean.lose
            if (canBuyBean == null || canBuyBean.cartModelList.isEmpty()) {
                bindEmptyCarViews()
            } else {
                bindNotEmptyCarViews(shopCarBean)
            }
        } else {
            bindNotEmptyCarViews(shopCarBean)
        }
        // The recommendation title is always added, even under an empty cart.
        bindRecommendTitleViews()
        // If recommendations are already cached, bindRecommendViews appends the grid and calls
        // setAdapters itself; otherwise setAdapters is called here with cart rows and title only.
        if (mGoodRecommendBean != null) {
            mPage = 1
            bindRecommendViews(mGoodRecommendBean!!)
        } else {
            delegateAdapter!!.setAdapters(mAdapters)
        }
    }

    private fun bindEmptyCarViews() {
        // An empty cart has nothing to edit or select, so check-all is cleared and the edit button
        // hidden.
        checkbox_all.isChecked = false
        tv_shopcart_edit.visibility = View.GONE
        val emptyDelegateAdapter = BaseDelegateAdapter(activity, LinearLayoutHelper(), R.layout.item_shop_cart_empty, 1, SHOP_CART_VIEW_TYPE_EMPTY)
        mAdapters?.add(emptyDelegateAdapter)
    }

    private fun bindNotEmptyCarViews(shopCarBean: ShopCarBean) {
        // Both check-all boxes start checked, and any item with checkStatus 0 clears them.
        // Example: statuses 1, 1, 0 leave both unchecked; 1, 1 leave them checked.
        checkbox_all.isChecked = true
        cb_all.isChecked = true
        for (j in shopCarBean.data.indices) {
            val itemAdapter = ShopNameAdapter(shopCarBean.data[j],
                    requireActivity(), LinearLayoutHelper(), R.layout.vlayout_mycart_all, 1, MY_CART_ALL_VIEW_TYPE, this)
            mAdapters!!.add(itemAdapter)
            val cartModelList = shopCarBean.data[j].cartModelList
            for (i in cartModelList.indices) {
                // Each item row is added right after its own group header, so groups stay together
                // in list order.
                if (cartModelList[i].checkStatus == 0) {
                    isLlChecked = true
                    checkbox_all.isChecked = false
                    cb_all.isChecked = false
                }
                val itemAdapters = ShopCarItemAdapter(cartModelList[i]
                        , requireActivity(), LinearLayoutHelper()
                        , R.layout.item_shop_cart, 1, SHOP_CART_VIEW_TYPE, this)
                mAdapters!!.add(itemAdapters)
            }
        }
        // The lapsed block is a title row, one row per lapsed item, then the clear-all row. The
        // item adapters receive the whole bean plus an index rather than the single item.
        if (shopCarBean.lose != null && shopCarBean.lose.cartModelList.isNotEmpty()) {
            val lapsedTitleAdapter = GPHDelegateAdapter(activity, LinearLayoutHelper(), R.layout.vlayout_mycart_lose_1, 1, MY_CART_LOSE_1_VIEW_TYPE)
            mAdapters!!.add(lapsedTitleAdapter)
            for (i in shopCarBean.lose.cartModelList.indices) {
                val itemAdapter = CartGoodAdapter(this@ShopCarNewFragment, shopCarBean, i,
                        requireActivity(), LinearLayoutHelper()
                        , R.layout.vlayout_mycart_lose, 1, MY_CART_LOSE_VIEW_TYPE)
                mAdapters!!.add(itemAdapter)
            }
            val clearCartAdapter = ClearCartAdapter(this@ShopCarNewFragment,
                    requireActivity(), LinearLayoutHelper()
                    , R.layout.vlayout_mycart_lose_2, 1, MY_CART_LOSE_2_VIEW_TYPE)
            mAdapters!!.add(clearCartAdapter)
        }
    }

    private fun bindRecommendTitleViews() {
        val guessAdapter = BaseDelegateAdapter(activity, LinearLayoutHelper(), R.layout.vlayout_guess
                , 1, GUESS_VIEW_TYPE_SHOP)
        mAdapters!!.add(guessAdapter)
    }

    internal fun bindRecommendViews(goodRecommendBean: GoodRecommendBean) {
        // The no-more-data check runs before the empty check. Example: 12 items with a limit of
        // 20, or a null list counted as 0, both end load-more.
        if ((goodRecommendBean.data?.size ?: 0) < mLimit) {
            refreshLayout.setNoMoreData(true)
        }
        // An empty page adds no grid row, and the existing adapter list is left unchanged.
        if (mAdapters == null || goodRecommendBean.data.isNullOrEmpty()) return
        // The 12dp side margins are converted to pixels for the two-column grid; gaps and padding
        // are zero.
        val dp = ViewHelper.dip2px(activity!!, 12f).toInt()
        val layoutHelper = GridLayoutHelper(2)
        layoutHelper.setMargin(dp, 0, dp, 0)
        layoutHelper.setPadding(0, 0, 0, 0)
        layoutHelper.vGap = 0
        layoutHelper.hGap = 0
        layoutHelper.setAutoExpand(false)
        // Each page adds its own grid adapter with one cell per returned item, so later pages are
        // appended after earlier ones.
        val itemAdapter = RecommendProductAdapter(this
                , goodRecommendBean, layoutHelper, requireActivity(), layoutHelper,
                R.layout.vlayout_grid_product, goodRecommendBean.data.size, GUESS_U_LIKE_PRODUCT_VIEW_TYPE)
        mAdapters!!.add(itemAdapter)
        delegateAdapter?.setAdapters(mAdapters)
    }

    internal fun bindTotalAmountViews() {
        // Requires totalAmountBean to be loaded; the amount is shown with a "￥ " prefix.
        tv_shopcart_total.text = "￥ " + DoubleUtils.D2String(totalAmountBean!!.data)
    }

    /**
     * 一键删除 商品
     */
    internal fun deleteUnusedShopCart() {
        val deleteIdsList = ArrayList<Int>()
        // Collects the cartId of every lapsed item, whatever its check state, and sends them all
        // in one delete request. shopCarBean and its lose list must be non-null.
        val cartModelList = shopCarBean!!.lose.cartModelList
        for (i in cartModelList.indices) {
            val canBuyModel = cartModelList[i]
            val cartId = canBuyModel.cartId
            deleteIdsList.add(cartId)
        }
        requestDeleteUnusedAPI(deleteIdsList)
    }

    /**
     * 删除商品
     */
    private fun deleteShopCart() {
        val ids = arrayListOf<Int>()
        val datas = mutableListOf<Boolean>()
        // Only items with checkStatus 1 are deleted, across all groups. Example: groups holding
        // ids 5 (checked), 6 (unchecked) and 9 (checked) send ids 5 and 9.
        shopCarBean!!.data.forEach { dataBean ->
            dataBean.cartModelList.filter {
                it.checkStatus == 1
            }.map {
                it.cartId
            }.also {
                datas.add(ids.addAll(it))
            }
        }
        // With nothing selected, no request is sent and a message is shown instead.
        if (ids.size == 0) {
            showMsg("请选择商品")
            return
        }
        requestDeleteProductAPI(ids)
    }

    private fun showDelete() {
        mDeleteStatus = true
        tv_shopcart_edit.text = "完成"
        tv_shopcart_edit.tag = ACTION_COMPLETE
        // The delete bar's check-all copies the current selection state before the main check-all
        // is cleared.
        cb_all.isChecked = checkbox_all.isChecked
        // This listener is registered again on every entry into delete mode; each call replaces
        // the previous one, and it calls the same endpoints as the main check-all.
        cb_all.onClick {
            if (cb_all.isChecked) {
                requestCheckStatusAPI("/cart/setAllCheckStatus")
            } else {
                requestCheckStatusAPI("/cart/cancelAllCheckStatus")
            }
        }
        checkbox_all.isChecked = false
        ll_delete.visibility = View.VISIBLE
        ll_check_all.visibility = View.GONE
    }

    /**
     * Restores the default edit state; the check-all boxes are not reset here, but by the reload
     * that follows in the edit button handler.
     */
    internal fun hideDelete() {
        mDeleteStatus = false
        tv_shopcart_edit.text = "编辑"
        tv_shopcart_edit.tag = ACTION_EDIT
        ll_delete.visibility = View.GONE
        ll_check_all.visibility = View.VISIBLE
    }

    internal fun refreshShopCarItem(groupPosition: Int) {

    }

    internal fun setHasStockStyle(holder: BaseViewHolder) {
        // Called by the item adapters for a row holder; it reverses every change setNoStockStyle
        // makes.
        holder.getView<CheckBox>(R.id.cb_gov).isEnabled = true
        holder.getView<CheckBox>(R.id.cb_gov).setButtonDrawable(R.drawable.checkbox_selector)
        holder.getView<View>(R.id.iv_gov_nokc).visibility = View.GONE
        holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"))
        holder.setTextColor(R.id.guige, Color.parseColor("#999999"))
        holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"))
        holder.getView<View>(R.id.cb_gov).setBackgroundResource(0)
        holder.getView<View>(R.id.iv_sub_shopcart).isClickable = true
        holder.getView<View>(R.id.iv_add_shopcart).isClickable = true
        holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"))
    }

    /**
     * Greys the text and blocks the quantity buttons. The checkbox stays enabled, and styleId is
     * used as its button drawable.
     */
    internal fun setNoStockStyle(holder: BaseViewHolder, styleId: Int) {
        holder.getView<CheckBox>(R.id.cb_gov).isEnabled = true
        holder.getView<CheckBox>(R.id.cb_gov).setButtonDrawable(styleId)
        holder.getView<View>(R.id.iv_gov_nokc).visibility = View.VISIBLE
        holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"))
        holder.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"))
        holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"))
        holder.getView<View>(R.id.cb_gov).setBackgroundResource(0)
        holder.getView<View>(R.id.iv_sub_shopcart).isClickable = false
        holder.getView<View>(R.id.iv_add_shopcart).isClickable = false
        holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"))
    }

    internal fun refreshShopCar() {
        refreshPage()
    }

    // API ------------------- start -------------------
    private fun requestCarDataAPI(token: String) {
        val params = arrayOf(Pair("token", token))
        // If no context is available, nothing is sent and no handler is created; every request
        // method below follows this pattern.
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = CarDataResponseHandler(this, "/cart/myCart", it, false, this,
                    token)
            HttpUtil.get(REQUEST_HOST + "/cart/myCart", requestParams, handler)
        }
    }

    internal fun requestTotalAmountAPI(token: String) {
        val params = arrayOf(Pair("token", token))
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = TotalAmountResponseHandler(this, "/cart/getCartTotalAmount", it,
                    false, this, token)
            HttpUtil.get(REQUEST_HOST + "/cart/getCartTotalAmount", requestParams, handler)
        }
    }

    internal fun requestRecommendAPI(token: String) {
        // A logged-out user gets the public recommendation endpoint; a token selects the login
        // variant, and the token is still sent, empty or not.
        val url = if (token.isEmpty()) "/good/recommend" else "/good/recommendLogin"
        val params = arrayOf(Pair("token", token),
                Pair("page", mPage.toString()),
                Pair("limit", mLimit.toString()),
                Pair("adcode", SharedPreferencesUtils.getParam(activity!!, "adCode", "").toString()))
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = RecommendResponseHandler(this, url, it, false, this)
            HttpUtil.get(REQUEST_HOST + url, requestParams, handler)
        }
    }

    private fun requestDeleteUnusedAPI(ids: MutableList<Int>) {
        val params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()))
        // The id list becomes a comma list without brackets. Example: [3, 7, 9] gives "3, 7, 9",
        // and an empty list gives "".
        val str = ids.toString().substring(1, (ids.toString().length - 1)).trim()
        val str1 = arrayOf(Pair("ids", str))
        val paras = arrayOf(params[0],
                str1[0])
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            paras.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = DeleteUnusedResponseHandler(this, "/cart/deleteById", it, false, this)
            HttpUtil.post(REQUEST_HOST + "/cart/deleteById", requestParams, handler)
        }
    }

    private fun requestDeleteProductAPI(ids: ArrayList<Int>) {
        val params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()))
        // Same formatting as requestDeleteUnusedAPI; deleteShopCart makes sure the list is not
        // empty before this call.
        val str = ids.toString().substring(1, (ids.toString().length - 1)).trim()
        val str1 = arrayOf(Pair("ids", str))
        val paras = arrayOf(params[0], str1[0])
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            paras.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = DeleteProductResponseHandler(this, "/cart/deleteById", it, false, this)
            HttpUtil.post(REQUEST_HOST + "/cart/deleteById", requestParams, handler)
        }
    }

    internal fun requestModifyShopCartAPI(goodsCartId: Int, goodCount: Float) {
        // The count is sent as a Float string. Example: 3f becomes "3.0". This overload uses the
        // decrease handler.
        val params = arrayOf(Pair("cartId", goodsCartId.toString()),
                Pair("buyNumber", goodCount.toString()))
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = ModifyShopCartDecreaseResponseHandler(this, "/cart/modify", it, false, this)
            HttpUtil.post(REQUEST_HOST + "/cart/modify", requestParams, handler)
        }
    }

    /**
     * This overload differs only in its handler: passing a cart model selects the increase
     * handler, and the model itself is not sent.
     */
    internal fun requestModifyShopCartAPI(goodsCartId: Int, goodCount: Float, cartModel: ShopCarBean.Data.CartModelList) {
        val params = arrayOf(Pair("cartId", goodsCartId.toString()),
                Pair("buyNumber", goodCount.toString()))
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = ModifyShopCartIncreaseResponseHandler(this, "/cart/modify", it, false, this)
            HttpUtil.post(REQUEST_HOST + "/cart/modify", requestParams, handler)
        }
    }

    internal fun requestSetCheckStatusAPI(cartId: Int) {
        val params = arrayOf(Pair("cartId", cartId.toString()),
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()))
        val context = this.obtainContext()
        context?.also {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = SetCheckStatusResponseHandler(this, "/cart/setCheckStatus", it, false, this)
            HttpUtil.post(REQUEST_HOST + "/cart/setCheckStatus", requestParams, handler)
        }
    }

    /**
     * Shared by both check-all boxes; checkUrl is either the set-all or the cancel-all path.
     */
    private fun requestCheckStatusAPI(checkUrl: String) {
        val params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()))
        val context = this.obtainContext()
        context?.also {
            // A waiting layer is shown before the request, and this handler is given true where
            // the other requests pass false.
            com.quaritix.reslib.utils.WaitingLayerUtils.waitingShow(it)
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            val handler = CheckStatusResponseHandler(this, checkUrl, it, true, this)
            HttpUtil.post(REQUEST_HOST + checkUrl, requestParams, handler)
        }
    }
    // API ------------------- end   -------------------

    // life ----------------------- start ------------------------
    override fun onPause() {
        super.onPause()
        // Any waiting layer is dismissed, and the header animation is stopped so it does not stay
        // open while the fragment is paused.
        if (WaitingLayerUtils.isShowing()) WaitingLayerUtils.waitingDismiss()
        refreshLayout.finishRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Runs only when the fragment becomes shown again; the footer is closed before reloading.
        if (hidden) return
        refreshLayout.finishLoadMore()
        refreshShopCar()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isAdded check stops a reload when the hint arrives before the fragment is attached.
        if (isAdded && isVisibleToUser) refreshShopCar()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when a token is stored, so resuming while logged out never opens the login
        // screen.
        if (SharedPreferencesUtils.getParam(activity!!, "token", "").toString().isNotEmpty()) {
            refreshLayout.finishLoadMore()
            refreshShopCar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload only when the product screen returns RESULT_ADD_TO_CART.
        if (requestCode == REQUEST_PRODUCT_CODE && resultCode == SpecDialog.RESULT_ADD_TO_CART) {
            refreshShopCar()
        }
    }

    // life ----------------------- end ------------------------

    override fun onDestroyView() {
        super.onDestroyView()
        //remove receiver
        broadcastManager!!.unregisterReceiver(mItemViewListClickReceiver!!)
        // The root view is detached from its parent, so a later onCreateView can attach it again.
        view?.also {
            (it.parent as ViewGroup).apply {
                removeView(it)
            }
        }
    }

    companion object {
        /**
         * View type ids passed to the sub-adapters and to the pool caps in onPageLoaded; each must
         * stay distinct so pooled views are not reused across layouts.
         */
        private const val SHOP_CART_VIEW_TYPE = 0
        private const val MY_CART_ALL_VIEW_TYPE = 8
        private const val MY_CART_LOSE_VIEW_TYPE = 9
        private const val MY_CART_LOSE_1_VIEW_TYPE = 10
        private const val MY_CART_LOSE_2_VIEW_TYPE = 11
        private const val GUESS_U_LIKE_PRODUCT_VIEW_TYPE = 7
        private const val GUESS_VIEW_TYPE_SHOP = 4
        private const val PRODUCT_VIEW_TYPE_SHOP = 3
        private const val SHOP_CART_VIEW_TYPE_EMPTY = 2
        const val KEY_SHOW_BACK: String = "com.quaritix.gph.main.cart.fragment.ShopCarNewFragment_Key_ShowBack"

        /**
         * The edit button's tag values: ACTION_EDIT means the next tap enters delete mode, and
         * ACTION_COMPLETE means it leaves it.
         */
        private const val ACTION_EDIT = 0

        private const val ACTION_COMPLETE = 1

        /**
         * 金额保留俩位小数点
         **/
        val df = DecimalFormat("0.00")//设置保留位数


        /**
         * Request code checked in onActivityResult together with SpecDialog.RESULT_ADD_TO_CART.
         */
        const val REQUEST_PRODUCT_CODE = 33
    }
}
