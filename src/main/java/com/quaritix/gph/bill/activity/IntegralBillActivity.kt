/*
 * Runs the checkout screen for buying one good with points: it reads the product, spec, count,
 * unit price and price id from the launching Intent, shows them with the user's delivery address,
 * and places the order. Every time the screen resumes, loadPage fetches the address list, and on
 * success onPageLoaded rebuilds a VirtualLayout RecyclerView from a fresh list of single-item
 * delegate adapters: address, shop header, product row, note and points total. The note's text
 * watcher writes into etComment, and the address binder writes into addressId. requestPay later
 * reads both, together with the Intent values, when the pay button posts the order; a successful
 * order opens the pay-result screen and closes this one.
 */
package com.quaritix.gph.bill.activity

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.home.view.SquareImageView
import com.quaritix.gph.main.mine.activity.IntegralPayResultActivity
import com.quaritix.gph.model.AdvOldDetailBean
import com.quaritix.gph.model.BillLocationAddBean
import com.quaritix.gph.model.BillModel
import com.quaritix.gph.model.ProductDetailBean
import com.quaritix.gph.utils.KeyboardUtil
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_integral_bill.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import java.util.LinkedList

/**
 * Checkout activity for points orders. onCreate must run getIntentExtra before any binder calls
 * getGood, because the product beans are only parsed there.
 */
class IntegralBillActivityKt : BaseActivity() {

    /**
     * Raw JSON of the product passed in the Intent; getIntentExtra parses it into
     * productDetailBean or advOldDetailBean depending on type.
     */
    private var billProduct: String = ""
    private var billSpec: String = ""
    /**
     * Kept as a String because it is sent unchanged as buyNumber, but every total calls toInt on
     * it, so it must hold an integer.
     */
    private var billCount: String = "0"
    /**
     * Points per unit. Totals multiply it by billCount, so 150 with a count of "3" shows and sends
     * 450.
     */
    private var billPrice: Int = 0
    private var billPriceId : String?= ""
    /**
     * Chooses which bean getGood reads: 0 for productDetailBean, 1 for advOldDetailBean. Any other
     * value makes getGood return null.
     */
    private var type: Int = 0
    /**
     * Holds the parsed buyNow response; it is set only after a response with code 0, just before
     * the result screen opens.
     */
    var billModel: BillModel? = null
    /**
     * Address list from /address/getAll. It is replaced on every successful load, and bindLocation
     * dereferences it with !!, so it must be set before onPageLoaded runs.
     */
    var billLocationAddBean: BillLocationAddBean? = null
    /**
     * Index of the chosen default address; it is only meaningful while defaultTag is true, and
     * bindLocation recomputes both on each bind.
     */
    var defaultNum:Int = 0
    var defaultTag:Boolean = false
    private var productDetailBean: ProductDetailBean?= null
    /**
     * Address id sent with the order. It stays 0 until bindLocation has bound a non-empty address
     * list.
     */
    var addressId:Int  = 0
    private var advOldDetailBean: AdvOldDetailBean?= null
    /**
     * Latest note text from the note row's text watcher, posted as the order's note.
     */
    var etComment:String = ""
    /**
     * Points-total adapter, stored when bindFreight runs; onPageLoaded replaces it on each
     * rebuild.
     */
    private var mPriceAdapter: BaseDelegateAdapter? = null
    /**
     * Guard against repeated pay taps; both buyNow callbacks clear it so the button works again.
     */
    private var mIsPayClick: Boolean=false
    /**
     * Section adapters in display order; each bind method appends one or two, and onPageLoaded
     * hands the list to the DelegateAdapter.
     */
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null
    /**
     * Returns the good from whichever bean matches type. For types 0 and 1 the matching bean must
     * already be parsed, or the !! throws; any other type yields null.
     */
    private fun getGood(): ProductDetailBean.Data.Good? {
        return when (type) {
            0 -> {
                productDetailBean!!.data.good
            }
            1 -> {
                advOldDetailBean!!.goodV0
            }
            else -> {
                null
            }
        }
    }
    /**
     * View types, one per section, so the recycler never swaps holders between different layouts.
     */
    private companion object {

        const val INPUT_BILL_VIEW_TYPE = 0
        const val INPUT_BILL_VIEW_TYPE_1 = 1
        const val INPUT_BILL_VIEW_TYPE_2 = 2
        const val INPUT_BILL_VIEW_TYPE_3 = 3
        const val MY_BILL_ALL_VIEW_TYPE = 4
    }

    /**
     * Only prepares data and click handlers here; the page content is built later, from onResume
     * through loadPage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_bill)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Must come before any binding, since getGood depends on the beans parsed here.
        getIntentExtra()
        initListener()
    }
    /**
     * Copies the Intent extras into fields. billProduct, billGuige and billCount are required (the
     * !! throws if one is missing), while billPriceId may be null and the two Int extras default
     * to 0.
     */
    private fun getIntentExtra(){
        billProduct = intent.getStringExtra("billProduct")!!
        billSpec = intent.getStringExtra("billGuige")!!
        billCount = intent.getStringExtra("billCount")!!
        billPrice = intent.getIntExtra("billPrice",0)
        billPriceId =  intent.getStringExtra("billPriceId")
        type = intent.getIntExtra("type",0)
        // A type other than 0 or 1 leaves both beans null, so getGood returns null.
        when (type) {
            0 -> {
                productDetailBean = Gson().fromJson(billProduct, ProductDetailBean::class.java)

            }
            1 -> {
                advOldDetailBean = Gson().fromJson(billProduct, AdvOldDetailBean::class.java)

            }
        }
        Log.e("intenttt",billSpec+":"+billCount+":"+billPrice)
    }

    /**
     * Fetches the user's addresses with the stored token, then builds the page. No request is sent
     * if obtainContext returns null.
     */
    private fun loadPage() {
        val parameter = arrayListOf<Pair<String, String>>()
        parameter.add("token" to SharedPreferencesUtils.getParam(this, "token", "")
            .toString())
        val context = obtainContext()
        if (context != null) {
            val params = RequestParams()
            for (i in parameter) {
                params.put(i.first, i.second)
            }
            HttpUtil.get(REQUEST_HOST + "/address/getAll", params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // An empty body goes to the shared failure handler and the page is not built.
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/address/getAll",
                            context.getString(com.quaritix.reslib.R.string.str_data_null),
                            false
                        )
                        return
                    }
                    Log.e("/address/getAll",content)
                    // The raw body is cached under the endpoint path before it is parsed.
                    cacheAPI(this, "/address/getAll", content)
                    // The same body is parsed twice: ResponseModel supplies code and msg for the
                    // checks below, and BillLocationAddBean is the payload kept on success.
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val model = Gson().fromJson(content, BillLocationAddBean::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/address/getAll",
                            context.getString(com.quaritix.reslib.R.string.str_data_error) + content,
                            false
                        )
                        return
                    }
                    // Codes are checked in this order: 401 reports the error and calls
                    // onTokenLose, 500 goes to on500Error, any other non-zero code goes to the
                    // failure handler, and only 0 continues.
                    if (responseModel.code == 401) {
                        if (obtainContext() == null) {
                            return
                        } else {
                            onRequestFailedLoading(
                                this@IntegralBillActivityKt,
                                "/address/getAll",
                                responseModel.msg,
                                false,
                                responseModel.code
                            )
                            onTokenLose()
                            return
                        }
                    } else if (responseModel.code == 500) {
                        if (obtainContext() == null) {
                            return
                        } else {
                            on500Error(
                                "/address/getAll",
                                responseModel.msg,
                                -1
                            )
                            return
                        }
                    } else if (responseModel.code != 0) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/address/getAll",
                            responseModel.msg,
                            false,
                            responseModel.code
                        )
                        return
                    }
                    // The context is checked again, since it can be gone by the time the response
                    // arrives; in that case the page is left as it is.
                    if (obtainContext() == null) {
                        return
                    }
                    // The list must be stored before onPageLoaded, because bindLocation reads it.
                    billLocationAddBean = model
                    onPageLoaded()
                }

                // Transport failures are split by connectivity: with no network the no-network
                // message is shown, otherwise the no-response message is shown.
                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure",content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/address/getAll",
                            context.getString(com.quaritix.reslib.R.string.str_no_network),
                            false
                        )
                        return
                    }
                    onRequestFailedLoading(
                        this@IntegralBillActivityKt,
                        "/address/getAll",
                        context.getString(com.quaritix.reslib.R.string.str_server_no_response),
                        false
                    )
                }

            })
        }

    }

    /**
     * Builds the page from scratch on every successful address load, with a new adapter list,
     * layout manager, view pool and DelegateAdapter, so returning from the address screens shows
     * the updated list.
     */
    fun onPageLoaded() {
        //下单page
        mAdapters = LinkedList()
        mAdapters?.clear()

        val layoutManager = VirtualLayoutManager(this)
        val recyclerview_inputbill = findViewById<RecyclerView>(R.id.recycleview_inputbill)
        recyclerview_inputbill.layoutManager = layoutManager
        val viewpool = RecyclerView.RecycledViewPool()
        recyclerview_inputbill.setRecycledViewPool(viewpool)
        // Only the product-row view type has a cap on recycled views.
        viewpool.setMaxRecycledViews(
            IntegralBillActivityKt.INPUT_BILL_VIEW_TYPE,
            5
        )
        val delegateAdapter = DelegateAdapter(layoutManager, true)
        recyclerview_inputbill.adapter = delegateAdapter
        // The DelegateAdapter shows sections in the order they are added: address, shop header,
        // product, note, then points total. Changing these calls changes the on-screen order.
        bindLocation()
        bindProductInfo()
        bindNote()
        bindFreight()
        // The adapters are attached only after all the bind calls have filled mAdapters.
        delegateAdapter.setAdapters(mAdapters)
    }

    /**
     * Adds the one-item note section; whatever the user types ends up in etComment, which
     * requestPay sends.
     */
    private fun bindNote(){
        val tvNote = object : BaseDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_input_bill_note,
            1,
            IntegralBillActivityKt.INPUT_BILL_VIEW_TYPE_2

        ) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val view_bz = holder.getView<EditText>(R.id.tv_input_bz)
                // Binding the note row closes the soft keyboard if it is open.
                if (KeyboardUtil.isSoftInputShow(this@IntegralBillActivityKt)) {
                    KeyboardUtil.closeKeybord(view_bz, this@IntegralBillActivityKt.applicationContext)
                }
                view_bz.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        charSequence: CharSequence,
                        i: Int,
                        i1: Int,
                        i2: Int
                    ) {
                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    // A null Editable is stored as an empty string, so the note parameter is
                    // always a non-null string.
                    override fun afterTextChanged(editable: Editable?) {
                        val comment = editable?.toString()?:""
                        etComment = comment
                        Log.e("etcommenttt",etComment)
                    }
                })
            }

        }
        mAdapters?.add(tvNote)
    }
    /**
     * Adds the one-item address section. It picks the address that is shown and sets addressId,
     * which requestPay sends.
     */
    private fun bindLocation() {
        //地址
        val tvLocation = object : BaseDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_input_bill_address,
            1,
            IntegralBillActivityKt.INPUT_BILL_VIEW_TYPE_1

        ) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // With no saved addresses a tap opens the add-address screen; otherwise it opens
                // the address manager with fromActivity 2. On return, onResume reloads the list.
                holder.getView<View>(R.id.rl_input_address).setOnClickListener {
                    if (billLocationAddBean!!.data.size == 0) {
                        startActivity(
                            Intent(
                                this@IntegralBillActivityKt,
                                AddLocationActivity::class.java
                            )
                        )
                    } else {
                        val intent = Intent(
                            this@IntegralBillActivityKt,
                            BillLocationManageActivity::class.java
                        )
                        intent.putExtra("fromActivity", 2)
                        startActivity(intent)
                    }
                }
                // An empty list shows the add-address prompt and hides the address block, and
                // addressId keeps its previous value.
                if (billLocationAddBean!!.data.size == 0) {
                    val c1 = holder.getView<View>(R.id.tv_addaddress)
                    c1.visibility = View.VISIBLE
                    val c2 = holder.getView<View>(R.id.rl_address)
                    c2.visibility = View.GONE
                } else {
                    defaultTag = false
                    // The loop does not stop early, so the last entry with isDefault 1 wins: if
                    // indexes 1 and 3 are both marked, defaultNum ends up as 3.
                    for( i in 0 until billLocationAddBean!!.data.size){
                        if (billLocationAddBean!!.data[i].isDefault ==1){
                            defaultTag = true
                            defaultNum = i
                        }
                    }
                    if(defaultTag) {
                        val c1 = holder.getView<View>(R.id.tv_addaddress)
                        c1.visibility = View.GONE
                        val c2 = holder.getView<View>(R.id.rl_address)
                        c2.visibility = View.VISIBLE
                        holder.setText(
                                R.id.tv_input_address_name,
                                "收货人:" + billLocationAddBean!!.data[defaultNum].personName
                        )
                        holder.setText(
                                R.id.tv_input_address_detailed,
                                billLocationAddBean!!.data[defaultNum].province
                                        + "," + billLocationAddBean!!.data[defaultNum].city
                                        + "," + billLocationAddBean!!.data[defaultNum].area + ","
                                        + billLocationAddBean!!.data[defaultNum].detailedAddress
                        )
                        holder.setText(
                                R.id.tv_input_address_phone,
                                billLocationAddBean!!.data[defaultNum].personTel
                        )
                        addressId = billLocationAddBean!!.data[defaultNum].id
                    }else{
                        val c1 = holder.getView<View>(R.id.tv_addaddress)
                        c1.visibility = View.GONE
                        val c2 = holder.getView<View>(R.id.rl_address)
                        c2.visibility = View.VISIBLE
                        holder.setText(
                            R.id.tv_input_address_name,
                            "收货人:" + billLocationAddBean!!.data[0].personName
                        )
                        holder.setText(
                            R.id.tv_input_address_detailed,
                            billLocationAddBean!!.data[0].province
                                    + "," + billLocationAddBean!!.data[0].city
                                    + "," + billLocationAddBean!!.data[0].area + ","
                                    + billLocationAddBean!!.data[0].detailedAddress
                        )
                        holder.setText(
                            R.id.tv_input_address_phone,
                            billLocationAddBean!!.data[0].personTel
                        )
                        addressId = billLocationAddBean!!.data[0].id
                    }
                }

            }
        }
        mAdapters?.add(tvLocation)
    }

    /**
     * Adds the one-item points-total row with the same billPrice times billCount product that
     * bindProductInfo shows in the bottom bar.
     */
    private fun bindFreight() {
        //运费
        val tvFreightPriceDetial = object : BaseDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_input_bill_integral_detail,
            1,
            IntegralBillActivityKt.INPUT_BILL_VIEW_TYPE_3

        ) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(
                    R.id.tv_input_price,
                        (billPrice * billCount.toInt()).toString() +" 积分"
                )
            }
        }
        mPriceAdapter = tvFreightPriceDetial
        mAdapters?.add(tvFreightPriceDetial)
    }

    /**
     * Adds the shop-name header and the product row, and fills the bottom total. Both rows read
     * getGood with !!, so type must be 0 or 1.
     */
    private fun bindProductInfo() {
        //拆单产品信息

        val bill_all = object : BaseDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.vlayout_mycart_all,
            1,
            IntegralBillActivityKt.MY_BILL_ALL_VIEW_TYPE

        ) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_mycart_shopname, getGood()!!.admartName)


            }

        }
        mAdapters?.add(bill_all)
        val tvBillProduct = object : BaseDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_input_bill_product,
            1,
            IntegralBillActivityKt.INPUT_BILL_VIEW_TYPE

        ) {
            // Each position gets its own view type, which differs from the type passed to the
            // constructor. With one item that type is 0.
            override fun getItemViewType(position: Int): Int {
                return position

            }

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_bill_produce,getGood()!!.goodName)
                val spannableString = SpannableStringBuilder("" + getGood()!!.goodName)
                holder.setText(R.id.tv_bill_price,billPrice.toString()+" 积分")
                val view = holder.getView<SquareImageView>(R.id.iv_bill_pro)
                spannableString.setSpan(
                    ForegroundColorSpan(Color.TRANSPARENT),
                    0,
                    0,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.setText(R.id.tv_bill_produce, spannableString)
                // Rounds all corners by 10dp, converted to pixels with the system density.
                val transformation = RoundCornersTransformation(applicationContext,dip2px(10f),RoundCornersTransformation.CornerType.ALL)
                if (getGood()!!.picImg != null) {
                    // Only values containing an http or https scheme are loaded as URLs; a null or
                    // other value shows the placeholder image.
                    if (getGood()!!.picImg!!.contains("http://") || getGood()!!.picImg!!.contains("https://")) {
                        GlideHelper.glide(applicationContext, view,getGood()!!.picImg!!,transformation )

                    } else {
                        GlideHelper.glide(applicationContext,  view, R.mipmap.img_placeholder,transformation)
                    }
                } else {
                    GlideHelper.glide(applicationContext, view, R.mipmap.img_placeholder,transformation)
                }
                // Commas in the spec string are shown as two spaces, so "red,XL" is displayed as
                // "red  XL".
                holder.setText(R.id.tv_bill_cate,billSpec.replace(",","  "))
                holder.setText(R.id.tv_bill_no,"×" + billCount)

            }
        }

        mAdapters?.add(tvBillProduct)
        // The bottom total is set directly on the activity view each time the page is built, with
        // the same value as the total row.
        var bill_all_money = findViewById<TextView>(R.id.bill_all_money)
        bill_all_money.text = (billPrice * billCount.toInt()).toString() +" 积分"
    }

    /**
     * Wires the pay and back buttons. onCreate calls it once.
     */
    private fun initListener() {
        // The flag is set before the request starts, so later taps on the pay button are ignored.
        // Only one buyNow request is in flight at a time from this screen.
        tv_gotojs.onClick {
            if (mIsPayClick) {
                return@onClick
            }
            mIsPayClick = true
            requestPay()

        }
        iv_inputbill_back.onClick {

            finish()
        }


    }

    /**
     * Posts the order to /order/buyNow. The total is computed locally as billPrice times
     * billCount, freight is sent as "0.0", and a missing good id or price id is sent as an empty
     * string.
     */
    private fun requestPay(){
        val parameter = arrayListOf<Pair<String, String>>()
        parameter.add("token" to SharedPreferencesUtils.getParam(this, "token", "").toString())
        // addressId is whatever bindLocation last set, or 0 if no address was ever bound.
        parameter.add("addressId" to addressId.toString())
        parameter.add("goodId" to (getGood()?.goodId?:""))
        parameter.add("goodSpecPriceId" to (billPriceId?:""))
        parameter.add("buyNumber" to billCount)
        parameter.add("orderTotalAmount" to (billPrice * billCount.toInt()).toString())
        parameter.add("freight" to "0.0")
        parameter.add("note" to etComment)
        val context = obtainContext()
        if (context != null) {
            // The waiting layer is shown before the request starts. It is dismissed explicitly on
            // the 500 path and on success, and the other paths go through onRequestFailedLoading
            // with true, unlike the false used in loadPage.
            WaitingLayerUtils.waitingShow(context)
            val params = RequestParams()
            for (i in parameter) {
                params.put(i.first, i.second)
            }
            HttpUtil.post(REQUEST_HOST + "/order/buyNow", params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // The flag is cleared as soon as any HTTP success callback arrives, before the
                    // body is checked, so the user can tap pay again after an error code.
                    mIsPayClick = false
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/order/buyNow",
                            context.getString(com.quaritix.reslib.R.string.str_data_null),
                            true
                        )
                        return
                    }
                    Log.e("/order/buyNow",content)
                    cacheAPI(this, "/order/buyNow", content)
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val model = Gson().fromJson(content, BillModel::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/order/buyNow",
                            context.getString(com.quaritix.reslib.R.string.str_data_error) + content,
                            true
                        )
                        return
                    }
                    // The same code ladder as loadPage: 401 calls onTokenLose, 500 goes to
                    // on500Error, any other non-zero code goes to the failure handler, and 0 is a
                    // placed order.
                    if (responseModel.code == 401) {
                        if (obtainContext() == null) {
                            return
                        } else {
                            onRequestFailedLoading(
                                this@IntegralBillActivityKt,
                                "/order/buyNow",
                                responseModel.msg,
                                true,
                                responseModel.code
                            )
                            onTokenLose()
                            return
                        }
                    } else if (responseModel.code == 500) {
                        if (obtainContext() == null) {
                            return
                        } else {
                            WaitingLayerUtils.waitingDismiss()
                            on500Error(
                                "/order/buyNow",
                                responseModel.msg,
                                -1
                            )
                            return
                        }
                    } else if (responseModel.code != 0) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/order/buyNow",
                            responseModel.msg,
                            true,
                            responseModel.code
                        )
                        return
                    }
                    if (obtainContext() == null) {
                        return
                    } else {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // On code 0 the parsed response is stored, the result screen opens, and this
                    // checkout finishes so back navigation does not return to it.
                    billModel = model
                    startActivity(Intent(this@IntegralBillActivityKt,IntegralPayResultActivity::class.java))
                    this@IntegralBillActivityKt.finish()
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    // The flag is also cleared on transport failure, so the user can retry.
                    mIsPayClick = false
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@IntegralBillActivityKt,
                            "/order/buyNow",
                            context.getString(com.quaritix.reslib.R.string.str_no_network),
                            true
                        )
                        return
                    }
                    onRequestFailedLoading(
                        this@IntegralBillActivityKt,
                        "/order/buyNow",
                        context.getString(com.quaritix.reslib.R.string.str_server_no_response),
                        true
                    )
                }

            })
        }


    }

    /**
     * Any request failure reported back to this activity is shown to the user as its message.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        this@IntegralBillActivityKt.showMsg(msg)
    }
    /**
     * loadPage runs on every resume, including the first, so the page is first built here and
     * rebuilt after returning from the address screens.
     */
    override fun onResume() {
        super.onResume()
        loadPage()
    }
    /**
     * Converts dp to px with rounding: at density 2.0, 10dp gives 10 × 2 + 0.5 = 20.5, which
     * truncates to 20.
     */
    private fun dip2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
