/*
 * A bottom-sheet dialog lets the user pick one value per product spec group, fetches the price and
 * stock for the chosen combination, and then adds it to the cart or starts checkout. Builder
 * inflates the layout, wires the buttons and the quantity field to the dialog, and returns it from
 * create(). requestSpecShow then loads the combinations that have stock, and it calls show() only
 * on a successful response for an active, shelved good. SpecAdapter draws one row per spec group.
 * When every row has a value, it sends the joined ids to onSelected, which fills mGoodPrice and
 * mCurStocks; otherwise onCancel restores the initial price range. addCart, buyGood and the
 * quantity helpers all read this shared state.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.bill.activity.InputBillActivity
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.model.GetGoodByPriceBean
import com.quaritix.gph.model.GoodSkuModel
import com.quaritix.gph.model.LoginYZMBean
import com.quaritix.gph.model.ProductDetailBean
import com.quaritix.gph.model.ProductDetailBean.Data.Goodspec.Maplist
import com.quaritix.gph.utils.CustomImageView
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.JsonUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.gph.utils.javaUtlis
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.StringHelper
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class SpecDialog(context: Context) : BottomSheetDialog(context) , IResponseAPI{

    /**
     * Price range text built by initGoodDetail; onCancel puts it back in the header when the
     * selection becomes incomplete.
     */
    private var mInitPrice: String = ""
    /**
     * Overall stock of the good as text. It stays empty until initGoodDetail runs, and the action
     * and quantity methods return early while it is empty, so taps before the data loads do
     * nothing.
     */
    private var mInitStocks: String = ""
    /**
     * Stock of the fully selected combination. It is 0 when no combination is chosen; checkStocks
     * then shows the shortage state and plusProductCount cannot increase the quantity.
     */
    private var mCurStocks: Float = 0.toFloat()   //当前规格下库存
    /**
     * Price record of the chosen combination. Null means no complete selection, so addCart and
     * buyGood refuse with a prompt.
     */
    private var mGoodPrice: GetGoodByPriceBean.GetGoodPrice? = null
    /**
     * Spec groups in display order. Index k matches slot k of the selected-id array built by
     * SpecAdapter and read by getSpecString.
     */
    private var mGoodSpec = ArrayList<ProductDetailBean.Data.Goodspec>()
    private var mGoodId = ""
    /**
     * Each entry is one in-stock combination, split into value ids by
     * StringHelper.getStrListByStr.
     */
    private var mGoodSku = ArrayList<Array<String>>() //所有规格下可用规格
    /**
     * Readable "name:value,name:value" text for the chosen combination; it is passed to checkout
     * as billGuige.
     */
    private var mSpecListString : String = ""           //已选的规格
    private var mProductDetail: ProductDetailBean? = null
    /**
     * Float form of the stock text last shown by updateGoodDetail. It follows the overall stock
     * until a combination is chosen, then that combination's stock; every quantity check compares
     * against it.
     */
    private var stocksNumber: Float = 0f//  当前显示的库存
    /**
     * Created with the dialog so that onCreate can attach it before any data arrives; rows are
     * added later by requestSpecShow.
     */
    private var mSpecAdapter = SpecAdapter()

    /**
     * Builder sets the content view before the dialog is first created, so the !! lookups below
     * find the RecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.rv_spec)!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_spec)!!.adapter = mSpecAdapter
    }

    /**
     * Opens the sheet fully each time it starts instead of stopping at the peek height that
     * Builder sets.
     */
    override fun onStart() {
        super.onStart()
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    //初始化库存
    fun requestSpecShow(productDetailBean: ProductDetailBean) {
        // Requests the combinations of this good that have stock; a missing good id is sent as an
        // empty string. Every error path reports through onRequestFailedLoading or on500Error and
        // leaves the dialog hidden.
        val goodId = productDetailBean.data?.good?.goodId ?: ""
        val url = "/goodspecprice/listHasStocks"
        val isLoading = false
        val pairs = arrayOf(Pair("goodId", goodId))

        // The interface returns a nullable context, so the request is skipped if none is
        // available.
        val context = obtainContext() ?: return
        val params = RequestParams()
        for (pair in pairs) {
            params.put(pair.first, pair.second)
        }

        // The body is parsed twice: once as ResponseModel for the code and msg envelope, and once
        // as GoodSkuModel for the combination list.
        HttpUtil.get(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_data_null), isLoading)
                    return
                } else {
                    Log.e(url, content)
                }
                // The body is non-empty here, because the branch above returns on null or empty
                // content.
                cacheAPI(this, url, content!!)

                val baseBean = Gson().fromJson(content, ResponseModel::class.java)
                val specBean = Gson().fromJson(content, GoodSkuModel::class.java)

                // Only code 0 continues. 401 is reported and then triggers onTokenLose, 500 goes
                // to on500Error with -1, and any other non-zero code is reported with its msg.
                // isLoading is false for this request, so waitingDismiss never runs.
                if (baseBean == null) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_data_error) + content, isLoading)
                    return
                } else if (baseBean.code == 401) {
                    obtainContext() ?: return
                    onRequestFailedLoading(this@SpecDialog, url, baseBean.msg, isLoading, baseBean.code)
                    onTokenLose()
                    return
                } else if (baseBean.code == 500) {
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    on500Error(url, baseBean.msg, -1)
                    return
                } else if (baseBean.code != 0) {
                    onRequestFailedLoading(this@SpecDialog, url, baseBean.msg, isLoading, baseBean.code)
                    return
                }
                obtainContext() ?: return
                if (isLoading) {
                    WaitingLayerUtils.waitingDismiss()
                }
                // The product is stored only after a successful response, so a failed request
                // keeps whatever was loaded before.
                mProductDetail = productDetailBean
                mGoodId = mProductDetail?.data?.good?.goodId ?: ""
                // The list is cleared before the null check, so a response without data leaves no
                // combinations and changes nothing else.
                mGoodSku.clear()
                specBean.data?.let {
                    mGoodSku.addAll(it.map { StringHelper.getStrListByStr(it) })
                    mGoodSpec.clear()
                    productDetailBean.data.goodSpec?.let {
                        mGoodSpec.addAll(it)
                        val good = productDetailBean.data.good
                        initGoodDetail(good)
                        // For an inactive or unshelved good, the header is already filled when
                        // this returns, but no spec rows are added and show() is not called.
                        if (checkGoodState(good)) return
                        // Must run before addData so that each tag is first drawn with its
                        // isCanSelect flag already set.
                        initSpecData(mGoodSku, mGoodSpec);
                        // The adapter keeps a single listener, so each call replaces the previous
                        // one.
                        mSpecAdapter.addSelectListener(object : SelectSpecStateListener {
                            override fun onSelectCancel(idArray: Array<String>) {
                                this@SpecDialog.onCancel(idArray)
                            }

                            override fun onSelectComplete(ids: String) {
                                this@SpecDialog.onSelected(ids)
                            }
                        })
                        // addData appends to the adapter's current rows rather than replacing
                        // them.
                        mSpecAdapter.addData(mGoodSpec)
                        mSpecAdapter.notifyDataSetChanged()
                        show()
                    }
                    return
                }
            }

            // The two failure messages are told apart by checking network availability at the time
            // of failure.
            override fun onFailure(throwable: Throwable, content: String?) {
                super.onFailure(throwable, content)
                Log.e("onFailure", content ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_no_network), isLoading)
                } else {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_server_no_response), isLoading)
                }
            }
        })
    }

    //根据数据刷新商品信息
    private fun initGoodDetail(good:ProductDetailBean.Data.Good){
        // Loads the good's image into the header, or the local placeholder when picImg is null.
        if (good.picImg != null) {
            Glide.with(context).load(good.picImg).into(findViewById<CustomImageView>(R.id.iv_spec_header_good_img)!!)
        } else {
            Glide.with(context).load(R.mipmap.img_placeholder).into(findViewById<CustomImageView>(R.id.iv_spec_header_good_img)!!)
        }
        // Shows the good's unit in parentheses next to the quantity label.
        findViewById<TextView>(R.id.tv_spec_count_unit)!!.text = "(单位:"+good.units+")"

        // Kept as text so that onCancel can restore it and the action methods can test it for
        // emptiness.
        mInitStocks = good.stocks.toString()

        // When isFree and proceedStatus are both 1, the free-price bounds are used; otherwise
        // minPrice and maxPrice are used. Both bounds are joined as "min~max" through
        // DoubleUtils.D2String.
        val priceRange = when {
            good.isFree == 1 && good.proceedStatus == 1 -> {
                DoubleUtils.D2String(good.freeMinPrice) + "~" + DoubleUtils.D2String(good.freeMaxPrice)
            }
            else -> {
                DoubleUtils.D2String(good.minPrice) + "~" + DoubleUtils.D2String(good.maxPrice)
            }
        }

        mInitPrice = priceRange

        updateGoodDetail(priceRange, mInitStocks)
    }

    /**
     * The labels and stocksNumber change together. stocks must parse as a float: "12" and "12.0"
     * both give 12.0, but other text makes toFloat throw.
     */
    private fun updateGoodDetail(price: String, stocks: String) {
        findViewById<TextView>(R.id.tv_spec_header_good_leave_number)!!.text = "库存:$stocks" + "件"
        stocksNumber = stocks.toFloat()
        findViewById<TextView>(R.id.tv_spec_header_good_money)!!.text = "\u00A5 "+price
    }

    //检查商品信息，是否显示加入购物车等按钮
    private fun checkGoodState(good:ProductDetailBean.Data.Good):Boolean{
        // Returns true when activate or showInShelve is 0. It then shows the invalid label and
        // hides both buy buttons, and the caller stops loading specs.
        if (good.activate == 0 || good.showInShelve == 0) {
            findViewById<TextView>(R.id.tv_spec_bottom_good_invalid)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_spec_bottom_add_cart)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_spec_bottom_buy)!!.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * With no in-stock combination, every value is disabled and mCurStocks is set to 0, so
     * checkStocks shows the shortage state. Otherwise every value is unselected and marked
     * selectable if any combination contains its id. In this branch the flag is only switched on,
     * never off. Example: with sku [["1","3"],["2","4"]], value 3 becomes selectable and value 5
     * keeps its earlier flag.
     */
    private fun initSpecData(sku: List<Array<String>>, goodSpec: List<ProductDetailBean.Data.Goodspec>) {
        when {
            sku.isEmpty() -> {
                for (good in goodSpec) {
                    for (m in good.mapList) {
                        m.isCanSelect = false
                    }
                }
                mCurStocks = 0.0F
                checkStocks()
            }
            else -> {
                for (good in goodSpec) {
                    for (m in good.mapList) {
                        for (array in sku) {
                            m.isSelect = false
                            if (array.contains(m.goodSpecValueId)) {
                                m.isCanSelect = true
                            }
                        }
                    }
                }
            }
        }
    }

    //商品规格选择好了 获取当前规格的价格和库存
    private fun onSelected(ids: String) {
        // ids is the comma-joined selection from SpecAdapter, one value id per group in group
        // order; it is sent as specStr together with mGoodId.
        val url = "/goodspecprice/getPriceBySpec"
        val isLoading = false
        val pairs = arrayOf(Pair("goodId", mGoodId), Pair("specStr", ids))

        val context = obtainContext() ?: return
        val params = RequestParams()
        for (pair in pairs) {
            params.put(pair.first, pair.second)
        }

        HttpUtil.get(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_data_null), isLoading)
                    return
                } else {
                    Log.e(url, content)
                }
                cacheAPI(this, url, content!!)
                // Status codes are handled the same way as in requestSpecShow; only 0 reaches the
                // update below.
                var baseBean: ResponseModel? = Gson().fromJson<ResponseModel>(content, ResponseModel::class.java)
                val specBean = Gson().fromJson<GetGoodByPriceBean>(content, GetGoodByPriceBean::class.java)
                if (baseBean == null) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_data_error) + content, isLoading)
                    return
                }
                when {
                    baseBean.code == 401 -> {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@SpecDialog, url, baseBean.msg, isLoading, baseBean.code)
                        onTokenLose()
                        return
                    }
                    baseBean.code == 500 -> {
                        obtainContext() ?: return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        on500Error(url, baseBean.msg, -1)
                        return
                    }
                    baseBean.code != 0 -> {
                        onRequestFailedLoading(this@SpecDialog, url, baseBean.msg, isLoading, baseBean.code)
                        return
                    }
                }
                obtainContext() ?: return
                if (isLoading) {
                    WaitingLayerUtils.waitingDismiss()
                }

                // Stores the price record and stock, updates the buttons, and builds the display
                // string. For free goods the header shows goodFreePrice with mCurStocks as text;
                // otherwise it shows price with the raw stocks. If stocks is the integer 12, the
                // first case shows "12.0" and the second "12".
                specBean?.data?.let {
                    mGoodPrice = it
                    mCurStocks = it.stocks.toFloat()
                    checkStocks()
                    // The ids are split back into an array whose positions must line up with
                    // mGoodSpec for getSpecString.
                    mSpecListString = getSpecString(StringHelper.getStrListByStr(ids))
                    if (it.isFree == 1){
                        updateGoodDetail(DoubleUtils.D2String(it.goodFreePrice),mCurStocks.toString())
                    }else{
                        updateGoodDetail(DoubleUtils.D2String(it.price),it.stocks.toString())
                    }
                }
            }

            override fun onFailure(throwable: Throwable, content: String?) {
                super.onFailure(throwable, content)
                Log.e("onFailure", content ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_no_network), isLoading)
                } else {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_server_no_response), isLoading)
                }
            }
        })
    }

    //获取规格字符串
    private fun getSpecString(idArray: Array<String>): String {
        // Walks the groups in order. For each group it appends "specName:" and then the value
        // whose id equals idArray[k], adding a comma after every group except the last. Example:
        // groups Color and Size with ids that match Red and L give "Color:Red,Size:L". idArray
        // must hold at least one entry per group.
        val stringBuilder = StringBuilder()
        for ((k, spec) in mGoodSpec.withIndex()) {
            stringBuilder.append(spec.specName).append(":")
            for (m in spec.mapList) {
                if (m.goodSpecValueId == idArray[k]) {
                    stringBuilder.append(m.specValue)
                    if (mGoodSpec.size-1 == k) {
                        break
                    } else {
                        stringBuilder.append(",")
                    }
                }
            }
        }
        return stringBuilder.toString()
    }

    //规格下库存确认
    private fun checkStocks(){
        // mCurStocks of 0 or less shows the shortage label and hides both buttons; a positive
        // value does the reverse. The invalid label set by checkGoodState is left as it is.
        if (mCurStocks <= 0) {
            findViewById<TextView>(R.id.tv_spec_bottom_good_shortage)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_spec_bottom_add_cart)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_spec_bottom_buy)!!.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_spec_bottom_good_shortage)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_spec_bottom_add_cart)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_spec_bottom_buy)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Called whenever at least one group has no value. It puts back the overall range and stock
     * and clears the price and stock, so add and buy refuse until the selection is complete again.
     * Selectable flags are rebuilt only when every slot is empty.
     */
    private fun onCancel(idArray: Array<String>){
        updateGoodDetail(mInitPrice,mInitStocks)
        mGoodPrice = null
        mCurStocks = 0f
        var hasSelected = false
        for (s in idArray) {
            if (s.isNotEmpty()) {
                hasSelected = true
                break
            }
        }
        //所有规格都未选时恢复可选状态
        if (!hasSelected) {
            initSpecData(mGoodSku, mGoodSpec)
        }
    }

    /**
     * 加入购物车
     */
    private fun addCart(listener: View.OnClickListener?) {
        // The guards run in this order: a quantity is entered, data has loaded, a login token
        // exists, javaUtlis.GetData returns an empty message, a price id is selected, and the
        // quantity is not above stocksNumber. Only then is the cart request sent.
        if (findViewById<EditText>(R.id.et_good_num)!!.text.isNullOrEmpty()) {
            showMsg("请输入购买数量!")
            return
        }
        if (mInitStocks.isEmpty()) {
            return
        }

        val token = SharedPreferencesUtils.getParam(context, "token", "").toString()
        // Without a token, the user is sent to LoginYZMActivity when online; offline, only a
        // no-network toast appears.
        if (token.isEmpty()) {
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                AnkoInternals.internalStartActivity(context, LoginYZMActivity::class.java, emptyArray())
            }
            return
        }

        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        val id = mGoodPrice?.goodSpecPriceId
        if (id == null) {
            showMsg("请选择商品分类!")
            return
        }

        // The quantity is compared as a float; "2.5" against a stocksNumber of 3.0 passes.
        if (findViewById<EditText>(R.id.et_good_num)!!.text.toString().toFloat() > stocksNumber){
            showMsg("库存不足!")
            return
        }

        val buyNumber = findViewById<EditText>(R.id.et_good_num)!!.text.toString().toString()

        val pairs = arrayOf(
                Pair("token", token),
                Pair("buyNumber", buyNumber),
                Pair("goodSpecPriceId", id))

        val url = "/cart/add"
        val isLoading = true

        val context = obtainContext() ?: return
        // The waiting layer shows because isLoading is true. The success and 500 paths dismiss it
        // here; other outcomes pass isLoading to onRequestFailedLoading.
        WaitingLayerUtils.waitingShow(context)
        val params = RequestParams()
        for (pair in pairs) {
            params.put(pair.first, pair.second)
        }

        HttpUtil.post(REQUEST_HOST+url, params, object : AsyncHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_data_null), isLoading)
                    return
                } else {
                    Log.e(url, content)
                }
                cacheAPI(this, url, content!!)
                var baseBean: ResponseModel? = Gson().fromJson<ResponseModel>(content, ResponseModel::class.java)
                // Parsed as LoginYZMBean only to read its msg for the success toast.
                val resultBean = Gson().fromJson<LoginYZMBean>(content, LoginYZMBean::class.java)
                if (baseBean == null) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_data_error) + content, isLoading)
                    return
                }
                when {
                    baseBean.code == 401 -> {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@SpecDialog, url, baseBean!!.msg, isLoading, baseBean!!.code)
                        onTokenLose()
                        return
                    }
                    baseBean.code == 500 -> {
                        obtainContext() ?: return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        on500Error(url, baseBean!!.msg, -1)
                        return
                    }
                    baseBean.code != 0 -> {
                        onRequestFailedLoading(this@SpecDialog, url, baseBean!!.msg, isLoading, baseBean!!.code)
                        return
                    }
                }
                obtainContext() ?: return
                if (isLoading) {
                    WaitingLayerUtils.waitingDismiss()
                }
                // On success the server msg is shown, the add-cart listener receives the add-cart
                // view, and the dialog closes.
                showMsg(resultBean.msg)
                listener?.onClick(findViewById<TextView>(R.id.tv_spec_bottom_add_cart))
                dismiss()
            }

            override fun onFailure(throwable: Throwable, content: String?) {
                super.onFailure(throwable, content)
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_no_network), isLoading)
                } else {
                    onRequestFailedLoading(this@SpecDialog, url, context.getString(R.string.str_server_no_response), isLoading)
                }
            }
        })
    }

    /**
     * 立即购买
     */
    private fun buyGood() {
        // Uses the same guards as addCart, then closes the dialog and opens InputBillActivity with
        // order extras. These include the product serialized to JSON, the spec text and the
        // entered quantity, with type and shopCart set to 0.
        if (findViewById<EditText>(R.id.et_good_num)!!.text.isNullOrEmpty()) {
            showMsg("请输入购买数量!")
            return
        }
        if (mInitStocks.isEmpty()) return

        val token = SharedPreferencesUtils.getParam(context, "token", "").toString()
        if (token.isEmpty()) {
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                AnkoInternals.internalStartActivity(context, LoginYZMActivity::class.java, emptyArray())
            }
            return
        }
        val id = mGoodPrice?.goodSpecPriceId

        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        // Checked here so that the mGoodPrice!! reads in the extras below cannot be null.
        if (mGoodPrice == null) {
            showMsg("请选择商品分类!")
            return
        }
        if (findViewById<EditText>(R.id.et_good_num)!!.text.toString().toFloat() > stocksNumber){
            showMsg("库存不足!")
            return
        }

        dismiss()

        val params = arrayOf<Pair<String, Any?>>(
                Pair("type", 0),
                Pair("billProduct", JsonUtil.Object2Json(mProductDetail)),
                Pair("billGuige", mSpecListString),
                Pair("billCount", findViewById<EditText>(R.id.et_good_num)!!.text.toString().toString()),
                Pair("billPrice", mGoodPrice!!.price),
                Pair("shopCart", 0),
                Pair("billPriceId", id),
                Pair("isFree", mGoodPrice!!.isFree.toString()),
                Pair("isNew", mGoodPrice!!.isNew),
                Pair("goodFreePrice", mGoodPrice!!.goodFreePrice))

        // The dialog is already dismissed, so when offline the user only sees a toast and checkout
        // does not open.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            ToastHelper.showNoNetwork(context)
        } else {
            AnkoInternals.internalStartActivity(context, InputBillActivity::class.java, params)
        }
    }

    /**
     * An empty field becomes "0" first. The quantity rises by 1 only while it is below mCurStocks:
     * 2.0 with stock 3 becomes "3.0", and 3.0 shows the limit message. With no complete selection,
     * mCurStocks is 0, so the quantity cannot increase.
     */
    private fun plusProductCount() {
        if (mInitStocks.isEmpty()) return
        if (findViewById<EditText>(R.id.et_good_num)!!.text.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_good_num)!!.setText("0")
        }
        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }

        if (findViewById<EditText>(R.id.et_good_num)!!.text.toString().toFloat() > stocksNumber){
            showMsg("库存不足!")
            return
        }

        //获取当前字符编辑的数量文字
        val buyNum = findViewById<EditText>(R.id.et_good_num)!!.text.toString().toFloat()
        if (buyNum < mCurStocks) {
            // setText fires the Builder's TextWatcher, which reformats the text and calls
            // setProductCount with the new value.
            findViewById<EditText>(R.id.et_good_num)!!.setText((buyNum + 1).toString())
            findViewById<EditText>(R.id.et_good_num)!!.setSelection(findViewById<EditText>(R.id.et_good_num)!!.text.toString().length)
        } else {
            showMsg("不能再加啦!")
        }
    }


    /**
     * An empty field becomes "1". The quantity falls by 1 only while it is above 1 and is written
     * with two decimals, so 2.5 becomes "1.50"; at 1 or below a message is shown instead.
     */
    private fun subProductCount() {
        if (mInitStocks.isEmpty()) return
        if (findViewById<EditText>(R.id.et_good_num)!!.text.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_good_num)!!.setText("1")
            findViewById<EditText>(R.id.et_good_num)!!.setSelection(findViewById<EditText>(R.id.et_good_num)!!.text.length)
        }
        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        //获取当前字符编辑的数量文字
        val buyNum = findViewById<EditText>(R.id.et_good_num)!!.text.toString().toFloat()
        if (buyNum > 1) {
            val df = DecimalFormat("0.00")//格式化小数,这里保留两位小数

            findViewById<EditText>(R.id.et_good_num)!!.setText(df.format(buyNum - 1).toString())
            findViewById<EditText>(R.id.et_good_num)!!.setSelection(findViewById<EditText>(R.id.et_good_num)!!.text.toString().length)
        } else {
            showMsg("不能再减啦!")
        }
    }

    /**
     * Called by the TextWatcher on every edit. Before data loads, the field is reset to "1". A
     * count above stocksNumber only shows a toast. A count above mCurStocks is clamped: typing 5
     * with a stock of 3 writes "3.0". A negative count is reset to "1". Each setText here runs the
     * watcher again with the new text.
     */
    private fun setProductCount(count: Float) {
        if (mInitStocks.isEmpty()) {
            findViewById<EditText>(R.id.et_good_num)!!.setText("1")
            findViewById<EditText>(R.id.et_good_num)!!.setSelection(1)
            return
        }

        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        if (count > stocksNumber){
            showMsg("库存不足")
            return
        }

        if (mCurStocks < count) {
            val stocksText = mCurStocks.toString()
            findViewById<EditText>(R.id.et_good_num)!!.setText(stocksText)
            findViewById<EditText>(R.id.et_good_num)!!.setSelection(stocksText.length)

            return
        } else if (count < 0) {
            findViewById<EditText>(R.id.et_good_num)!!.setText("1")
            findViewById<EditText>(R.id.et_good_num)!!.setSelection(1)
        }
    }


    companion object {
        const val RESULT_ADD_TO_CART = 1
    }

    /**
     * IResponseAPI callback used by the shared request helpers; it shows the message or, when msg
     * is null, the numeric code.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        if (msg != null) {
            showMsg(msg)
        } else {
            showMsg(jsonCode.toString())
        }
    }

    /**
     * A null message is shown as the literal text "null".
     */
    private fun showMsg(msg:String?){
        ToastHelper.makeToast(context,msg?:"null")
    }

    /**
     * The shared request helpers call this before going on; this dialog always returns its own
     * context.
     */
    override fun obtainContext(): Context? {
        return context
    }

    /**
     * Creates the dialog and its layout, wires the header and bottom buttons and the quantity
     * buttons to the dialog's private methods, and watches the quantity field as its TextWatcher.
     * Property initializers and the init block run in declaration order, so mDialog and mLayout
     * exist before init uses them.
     */
    class Builder(context: Context) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Normalizes the quantity text. A leading "0" followed by anything except "." becomes "0",
         * so "05" becomes "0". A leading "." becomes "0.". More than two decimals are cut, so
         * "1.234" becomes "1.23". Each setText fires this watcher again; the early returns keep
         * the stale s from being used. The field's current text then goes to setProductCount.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString().startsWith("0")) {
                if (s.toString().trim().length > 1) {
                    val substring = s.toString().substring(1, 2)
                    if (substring != ".") {
                        val subSequence = s.subSequence(0, 1)
                        mLayout!!.findViewById<EditText>(R.id.et_good_num)!!.setText(subSequence)
                        mLayout!!.findViewById<EditText>(R.id.et_good_num)!!.setSelection(1)
                        return
                    }
                }
            }
            if (s.toString().startsWith(".")) {
                //添加小数点清零
                mLayout.findViewById<EditText>(R.id.et_good_num)!!.setText("0.")
                mLayout.findViewById<EditText>(R.id.et_good_num)!!.setSelection(2)
                return
            }
            if (s.toString().contains(".")) {
                // Counts the characters after the point: for "1.234", 5 - 1 - 1 = 3, which is more
                // than 2, so the text is cut at index 4.
                if (s.length - 1 - s.toString().indexOf(".") > 2) {
                    val subSequence = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1)
                    mLayout.findViewById<EditText>(R.id.et_good_num)!!.setText(subSequence)
                    mLayout.findViewById<EditText>(R.id.et_good_num)!!.setSelection(subSequence.length)
                }
            }
            val text = mLayout.findViewById<EditText>(R.id.et_good_num)!!.text
            if (text!=null && !text.isNullOrEmpty()) {
                mDialog.setProductCount(text.toString().toFloat())
            }
        }

        override fun afterTextChanged(s: Editable?) {}

        /**
         * Built in the Builder's own context; create() returns this same instance.
         */
        private val mDialog: SpecDialog = SpecDialog(context)
        private val mLayout: View =
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.dialog_spec, null, false)
        private var mAddCartClickListener: View.OnClickListener? = null

        init {
            mDialog.setContentView(mLayout)
            // After setContentView, mLayout's parent is the sheet container. Its peek height
            // becomes 588dp in pixels, and its background is made transparent so the layout's own
            // background shows.
            val behavior = BottomSheetBehavior.from(mLayout.parent as View)
            behavior.peekHeight = ViewHelper.dip2px(context,588f).toInt()
            (mLayout.parent as View).setBackgroundColor(Color.TRANSPARENT)

            mLayout.findViewById<ImageView>(R.id.iv_spec_header_close)!!.onClick { mDialog.dismiss() }

            // Passes the listener current at tap time, so setOnAddCartListener can still be called
            // after the dialog is built.
            mLayout.findViewById<TextView>(R.id.tv_spec_bottom_add_cart)!!.onClick { mDialog.addCart(mAddCartClickListener) }

            mLayout.findViewById<TextView>(R.id.tv_spec_bottom_buy)!!.onClick { mDialog.buyGood() }


            mLayout.findViewById<ImageView>(R.id.iv_spec_sub)!!.onClick { mDialog.subProductCount() }

            mLayout.findViewById<ImageView>(R.id.iv_spec_add)!!.onClick { mDialog.plusProductCount() }


            // Registers this Builder as the watcher, so every edit goes through onTextChanged and
            // then setProductCount.
            mLayout.findViewById<EditText>(R.id.et_good_num)!!.addTextChangedListener(this)
        }

        fun setOnAddCartListener(listener: View.OnClickListener?): Builder {
            mAddCartClickListener = listener
            return this
        }

        /**
         * Returns the same dialog on every call without showing it; requestSpecShow shows it once
         * its data loads.
         */
        fun create(): SpecDialog {
            return mDialog
        }
    }


    /**
     * onSelectComplete receives the comma-joined value ids once every group has a value;
     * onSelectCancel receives the raw slot array, with "" for each unselected group.
     */
    interface SelectSpecStateListener {
        fun onSelectComplete(ids: String)
        fun onSelectCancel(idArray: Array<String>)
    }

    //规格标签适配器
    class FlowTagAdapter(context: Context, private val data: List<ProductDetailBean.Data.Goodspec.Maplist>) : TagAdapter<Maplist>(data) {

        /**
         * The context is held weakly, and getView returns null once it has been cleared.
         */
        private var mWeakContext: WeakReference<Context> = WeakReference(context)

        /**
         * Uses three styles: selected and selectable is highlighted, selectable is gray and
         * enabled, and not selectable is disabled and pale. A selected value that is not
         * selectable falls into the last branch.
         */
        override fun getView(parent: FlowLayout?, position: Int, item: Maplist?): View? {
            val context = mWeakContext.get() ?: return null
            parent ?: return null
            item ?: return null
            val inflater = LayoutInflater.from(context)
            val textView = inflater.inflate(R.layout.item_shop_group_text, parent, false) as TextView
            textView.text = item.specValue
            if (item.isSelect && item.isCanSelect) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_title))
                textView.setBackgroundResource(R.drawable.bg_btn_base)
            } else if (item.isCanSelect) {
                textView.setBackgroundResource(R.drawable.bg_btn_gray)
                textView.isEnabled = true
                textView.setTextColor(Color.parseColor("#454545"))
            } else if (!item.isCanSelect) {
                textView.isEnabled = false
                textView.setTextColor(Color.parseColor("#dddddd"))
            }
            return textView
        }
    }

    /**
     * One row per spec group. mSelectedArray keeps the chosen value id for each row position, with
     * "" meaning none.
     */
    class SpecAdapter : GPHQuickAdapter<ProductDetailBean.Data.Goodspec,BaseViewHolder>(R.layout.item_spec) {

        private var mSelectSpecStateListener: SelectSpecStateListener? = null
        private var mSelectedArray = arrayOf<String>()

        fun addSelectListener(selectSpecStateListener: SelectSpecStateListener) {
            mSelectSpecStateListener = selectSpecStateListener
        }

        override fun convert(helper: BaseViewHolder, item: ProductDetailBean.Data.Goodspec) {
            // The array is sized when rows are bound. If it is smaller than the row count, it is
            // rebuilt with every slot empty, so the first bind with two groups gives ["",""].
            if (mSelectedArray.size < itemCount) {
                val size = itemCount
                mSelectedArray = Array(size){""}
            }
            helper.setText(R.id.tv_type, item.specName)

            setFlowLayout(helper,item)

            helper.addOnClickListener(R.id.flow_layout_hot)

        }

        /**
         * A new FlowTagAdapter is built on each bind. On a tap, the tapped index toggles its
         * selection and updates the slot array, and every other value in the row is unselected; an
         * empty selection set unselects all. The tags are redrawn after every value is updated.
         */
        private fun setFlowLayout(helper: BaseViewHolder, item: ProductDetailBean.Data.Goodspec){
            val flowLayout = helper.getView<TagFlowLayout>(R.id.flow_layout_hot)
            val flowAdapter = FlowTagAdapter(mContext, item.mapList)
            flowLayout.adapter = flowAdapter
            flowLayout.setOnSelectListener(object : TagFlowLayout.OnSelectListener{
                override fun onSelected(selectPosSet: MutableSet<Int>?) {
                    for ((index, saleAreaBean) in item.mapList.withIndex()) {
                        if (selectPosSet!!.size > 0) {
                            if (selectPosSet.first() == index) {
                                saleAreaBean.isSelect = !saleAreaBean.isSelect
                                checkSelectState(saleAreaBean, helper)
                            } else {
                                saleAreaBean.isSelect = false
                            }
                        } else {
                            saleAreaBean.isSelect = false
                        }
                        flowAdapter.notifyDataChanged()

                    }
                }
            })

            // Limits each row to one selected tag, which the index check above depends on.
            flowLayout.setMaxSelectCount(1)
        }

        /**
         * Stores the value id only when the value is selectable and now selected; otherwise the
         * slot is cleared. Example: with two groups, ["12",""] goes to onSelectCancel. After the
         * second pick, ["12","40"] is joined by StringHelper.array2String with "," and sent to
         * onSelectComplete.
         */
        private fun checkSelectState(m: Maplist, helper: BaseViewHolder) {
            mSelectedArray[helper.adapterPosition] = if (m.isCanSelect && m.isSelect) m.goodSpecValueId else ""
            var hasAllSelected = true
            for (s in mSelectedArray) {
                if (s.isEmpty()) {
                    hasAllSelected = false
                }
            }
            if (hasAllSelected) {
                mSelectSpecStateListener?.onSelectComplete(StringHelper.array2String(mSelectedArray, ","))
            } else {
                mSelectSpecStateListener?.onSelectCancel(mSelectedArray)
            }
        }
    }

}
