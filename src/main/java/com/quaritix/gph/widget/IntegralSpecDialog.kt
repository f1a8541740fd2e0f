/*
 * Shows a bottom sheet where a user picks one value per spec row for a product priced in points,
 * sets a quantity and moves on to a bill screen. requestSpecShow fetches the in-stock spec-id
 * combinations, marks which values can be picked, fills SpecAdapter and shows the sheet.
 * SpecAdapter keeps one chosen id per row and calls onSelected once every row has one, or onCancel
 * otherwise. onSelected fetches the price and stock for that combination and stores them in fields
 * that the quantity controls and buyGood check against. Builder supplies the content view, the
 * click wiring and the quantity watcher that the view lookups and handlers depend on.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.bill.activity.IntegralBillActivityKt
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.model.GoodSkuModel
import com.quaritix.gph.model.ProductDetailBean
import com.quaritix.gph.utils.JsonUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.gph.utils.javaUtlis
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.requestGetAPI
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.StringHelper
import com.quaritix.reslib.utils.ToastHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.dialog_spec_integral.*
import kotlinx.android.synthetic.main.dialog_spec_integral.view.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements IResponseAPI so that requestGetAPI calls can get a context and report failures
 * through the overrides near the end.
 */
class IntegralSpecDialog(context: Context) : BottomSheetDialog(context), IResponseAPI {

    /**
     * Kept so buyGood can serialize it to JSON for the bill screen.
     */
    private var mProductDetail: ProductDetailBean? = null
    /**
     * Stock of the chosen combination. It is zero when no full combination is chosen, which makes
     * plusProductCount refuse and, through checkStocks, shows the shortage label.
     */
    private var mCurStocks: Int = 0
    /**
     * Result of the last complete selection. Null means no full combination is chosen, and buyGood
     * rejects that case.
     */
    private var mGoodPrice: IntegralSpecPriceModel.Data? = null
    /**
     * Stock currently shown in the header, parsed in updateGoodDetail; buyGood, plusProductCount
     * and setProductCount compare the typed quantity against it.
     */
    private var stocksNumber = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Vertical list with one row per spec.
        rv_spec.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_spec.adapter = mSpecAdapter
    }

    override fun onStart() {
        super.onStart()
        // Set on every start so the whole sheet shows instead of only the peek height that Builder
        // sets.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * One adapter instance is reused across requestSpecShow calls. It is created at construction,
     * so it already exists when onCreate attaches it.
     */
    private var mSpecAdapter = SpecAdapter()

    fun requestSpecShow(productDetailBean: ProductDetailBean) {
        // Each stocked sku arrives as a string, and getStrListByStr turns it into an array of spec
        // value ids. Everything below runs only in the success callback, so the sheet appears only
        // after a successful response.
        requestGetAPI<GoodSkuModel>("/goodspecprice/listHasStocks",
                "goodId" to (productDetailBean.data?.good?.goodId ?: "")) { model ->
            mProductDetail = productDetailBean
            mGoodId = productDetailBean.data?.good?.goodId ?: ""
            mGoodSku.clear()
            // If the response has no data, the callback returns here after clearing mGoodSku, and
            // show() is never reached.
            mGoodSku.addAll(model.data?.map {
                return@map StringHelper.getStrListByStr(it)
            } ?: return@requestGetAPI)

            mGoodSpec.clear()
            // A null spec list also returns early, leaving mGoodSpec cleared and the sheet not
            // shown.
            mGoodSpec.addAll(productDetailBean.data.goodSpec ?: return@requestGetAPI)
            val good = productDetailBean.data.good
            initGoodDetail(good)
            // For an inactive or off-shelf good, the header is filled and the invalid label set,
            // but no spec rows load and show() is not called on this path.
            if (checkGoodState(good))
                return@requestGetAPI

            initSpecData(mGoodSku, mGoodSpec)

            // Replacing the listener also resets the adapter's selection array, so choices from an
            // earlier product do not carry over.
            mSpecAdapter.addSelectListener(object : SelectSpecStateListener {
                override fun onSelectComplete(ids: String) {
                    onSelected(ids)
                }

                override fun onSelectCancel(idArray: Array<String>) {
                    onCancel(idArray)
                }
            })
            mSpecAdapter.setNewData(mGoodSpec)
            mSpecAdapter.notifyDataSetChanged()
            this.show()
        }
    }

    /**
     * Header values that onCancel restores. mInitStocks is set only in initGoodDetail, so until a
     * request succeeds the buy and quantity handlers return early.
     */
    private var mInitStocks = ""
    private var mInitPrice = ""

    private fun initGoodDetail(good: ProductDetailBean.Data.Good) {
        good.picImg?.run {
            Glide.with(context).load(this).into(iv_spec_header_good_img)
        } ?: run {
            Glide.with(context).load(R.mipmap.img_placeholder).into(iv_spec_header_good_img)
        }
        tv_spec_count_unit.text = "(单位:${good.units})"

        mInitStocks = good.stocks.toString()
        // For example, min 100 and max 300 show "100~300" until a full combination is chosen.
        mInitPrice = "${good.minIntegration}~${good.maxIntegration}"
        updateGoodDetail(mInitPrice, mInitStocks)
    }

    private fun updateGoodDetail(price: String, stocks: String) {
        tv_spec_header_good_leave_number.text = "库存:${stocks}件"
        // Both callers pass an Int turned into a string, so this parse gets digits.
        stocksNumber = Integer.valueOf(stocks)
        tv_spec_header_good_money.text = "$price 积分"
    }

    private fun checkGoodState(good: ProductDetailBean.Data.Good): Boolean {
        // A good counts as available only when activate and showInShelve are both non-zero. If
        // either is zero, the buy button is swapped for the invalid label and the method returns
        // true.
        if (good.activate != 0 && good.showInShelve != 0) {
            return false
        }

        tv_spec_bottom_good_invalid.visibility = View.VISIBLE
        tv_spec_bottom_buy.visibility = View.GONE
        return true
    }

    /**
     * Sets isCanSelect on each spec value from the stocked sku arrays. In the stocked branch it
     * also clears isSelect on every value.
     */
    private fun initSpecData(sku: List<Array<String>>,
                             goodSpec: List<ProductDetailBean.Data.Goodspec>) {
        if (sku.isNullOrEmpty()) {
            // nothing in stock: no spec value can be chosen
            goodSpec.forEach {
                it.mapList.forEach {
                    it.isCanSelect = false
                }
            }
            mCurStocks = 0
            checkStocks()
        } else {
            // a value is selectable when some stocked sku contains it
            goodSpec.forEach {
                it.mapList.forEach { maplist ->
                    sku.forEach { ss ->
                        maplist.isSelect = false
                        if (ss.contains(maplist.goodSpecValueId))
                            maplist.isCanSelect = true
                    }
                }
            }
        }

    }

    /**
     * ids holds one value id per row, joined by commas in row order. On success the method stores
     * the price, refreshes the stock state, builds the spec label for the bill and shows this
     * combination's price and stock.
     */
    private fun onSelected(ids: String) {
        requestGetAPI<IntegralSpecPriceModel>("/goodspecprice/getGoodIntegrationBySpec",
                "goodId" to mGoodId,
                "specStr" to ids) { model ->
            model?.data?.run {
                mGoodPrice = this
                mCurStocks = mGoodPrice!!.stocks
                checkStocks()

                // Splits ids back into an array so getSpecString can match each row by its index.
                mSpecListString = StringHelper.getStrListByStr(ids).run {
                    getSpecString(this)
                }

                val price = "${mGoodPrice!!.goodIntegration}"
                updateGoodDetail(price, mGoodPrice!!.stocks.toString())
            }
        }
    }

    private var mSpecListString = ""
    /**
     * Builds a "name:value" part for each row from the id at that row's index. A comma follows
     * only a matched value that is not in the last row. For example, rows Color and Size with Red
     * and L chosen give "Color:Red,Size:L", because the return after the last match ends
     * buildString before any further comma.
     */
    private fun getSpecString(idArray: Array<String>): String {
        return buildString {
            mGoodSpec.forEachIndexed { index, goodspec ->
                append(goodspec.specName)
                append(":")
                goodspec.mapList.forEach {
                    if (it.goodSpecValueId != idArray[index])
                        return@forEach
                    append(it.specValue)
                    if (mGoodSpec.lastIndex == index)
                        return@buildString

                    append(",")
                }
            }
        }
    }

    private fun checkStocks() {
        // Zero stock shows the shortage label in place of the buy button.
        if (mCurStocks == 0) {
            tv_spec_bottom_good_shortage.visibility = View.VISIBLE
            tv_spec_bottom_buy.visibility = View.GONE
        } else {
            tv_spec_bottom_good_shortage.visibility = View.GONE
            tv_spec_bottom_buy.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every incomplete selection. The header goes back to the price range and total stock,
     * and mCurStocks drops to zero so plusProductCount refuses any increment.
     */
    private fun onCancel(idArray: Array<String>) {
        updateGoodDetail(mInitPrice, mInitStocks)
        mGoodPrice = null
        mCurStocks = 0

        // Selectability is recomputed only when no row has a choice; a partial selection keeps the
        // current flags.
        if (idArray.all { it.isNullOrEmpty() })
            initSpecData(mGoodSku, mGoodSpec)
    }

    private var mGoodId = ""
    private var mGoodSpec = ArrayList<ProductDetailBean.Data.Goodspec>()
    private var mGoodSku = ArrayList<Array<String>>()

    /**
     * Checks run in this order: the good has loaded; a login token exists (otherwise the login
     * screen opens, or a no-network toast shows); javaUtlis.GetData returns no message; a full
     * combination is chosen; the quantity is within stocksNumber. Only then are the bill extras
     * built.
     */
    private fun buyGood() {
        if (mInitStocks.isNullOrEmpty()) {
            return
        }
        if (SharedPreferencesUtils.getParam(context, "token", "")
                        .toString().isEmpty()) {
            if (!NetworkHelper.isNetworkAvailable(context))
                ToastHelper.showNoNetwork(context)
            else
                AnkoInternals.internalStartActivity(context, LoginYZMActivity::class.java, arrayOf())
            return
        }
        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        // Read before the null check but used only after it passes.
        var goodSpecpriceId = mGoodPrice?.goodSpecPriceId
        if (mGoodPrice == null) {
            showMsg("请选择商品分类!")
            return
        }
        // After onSelected, stocksNumber holds the chosen combination's stock.
        if (et_good_num.text.toString().toInt() > stocksNumber) {
            showMsg("库存不足!")
            return
        }


        // The sheet is dismissed before the network check, so with no network it closes and only a
        // toast appears.
        this.dismiss()
        var buyNumber = et_good_num.text.toString()
        var bundle = arrayOf(
            "type" to 0,
            "billProduct" to JsonUtil.Object2Json(mProductDetail),
            "billGuige" to mSpecListString,
            "billCount" to buyNumber,
            "billPrice" to mGoodPrice!!.goodIntegration,
            "billPriceId" to goodSpecpriceId
        )
        if (!NetworkHelper.isNetworkAvailable(context))
            ToastHelper.showNoNetwork(context)
        else
            AnkoInternals.internalStartActivity(context, IntegralBillActivityKt::class.java, bundle)
    }

    /**
     * Adds one while the count is below mCurStocks. For example, with stock 3 the count goes from
     * 2 to 3, and the next tap shows a toast.
     */
    private fun plusProductCount() {
        if (mInitStocks.isNullOrEmpty()) {
            return
        }

        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        if (et_good_num.text.toString().toInt() > stocksNumber) {
            showMsg("库存不足!")
            return
        }
        val curCount = et_good_num.text.toString().toInt()
        if (curCount < mCurStocks) {
            et_good_num.setText("${curCount + 1}")
        } else {
            showMsg("不能再加啦!")
        }


    }

    /**
     * Subtracts one, with a floor of 1.
     */
    private fun subProductCount() {
        if (mInitStocks.isNullOrEmpty()) {
            return
        }

        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        val curCount = et_good_num.text.toString().toInt()
        if (curCount > 1) {
            et_good_num.setText("${curCount - 1}")
        } else {
            showMsg("不能再减啦!")
        }
    }

    /**
     * Called by Builder's watcher with the parsed field value on each text change. When a
     * combination is chosen, stocksNumber equals mCurStocks, so an over-stock entry hits the toast
     * check first. The rewrite to mCurStocks applies when it is lower, e.g. with no combination
     * chosen (mCurStocks 0, stock 10) typing 2 rewrites the field to "0".
     */
    private fun setProductCount(count: Int) {
        if (mInitStocks.isNullOrEmpty()) {
            et_good_num.setText("1")
            et_good_num.setSelection("1".length)
            return
        }

        if (!TextUtils.isEmpty(javaUtlis.GetData(mGoodSpec))) {
            showMsg(javaUtlis.GetData(mGoodSpec))
            return
        }
        if (et_good_num.text.toString().toInt() > stocksNumber) {
            showMsg("库存不足!")
            return
        }
        if (mCurStocks < count) {
            val buyNumber = "$mCurStocks"
            et_good_num.setText(buyNumber)
            et_good_num.setSelection(buyNumber.length)
            return
        }

        // Counts below 1 are raised to 1, but only while the chosen combination has stock.
        if (count < 1 && mCurStocks > 0) {
            et_good_num.setText("1")
            et_good_num.setSelection("1".length)
        }
    }

    /**
     * Creates the dialog at once, inflates the layout as its content, wires the header and
     * quantity buttons and watches the quantity field. create() returns that same instance.
     */
    class Builder(context: Context) : TextWatcher {
        private val mLayout: View
        private var mDialog = IntegralSpecDialog(context)

        init {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_spec_integral, null, false)
            mDialog.setContentView(mLayout)
            // After setContentView, mLayout's parent is the sheet container, so its behavior sets
            // a peek height of 588dp converted to pixels.
            BottomSheetBehavior.from(mLayout.parent as View).peekHeight = ViewHelper.dip2px(context, 588f).toInt()
            (mLayout.parent as View).setBackgroundColor(Color.TRANSPARENT)

            mLayout.iv_spec_header_close.onClick {
                mDialog.dismiss()
            }
            mLayout.tv_spec_bottom_buy.onClick {
                mDialog.buyGood()
            }

            mLayout.iv_spec_sub.onClick {
                mDialog.subProductCount()
            }
            mLayout.iv_spec_add.onClick {
                mDialog.plusProductCount()
            }
            mLayout.et_good_num.addTextChangedListener(this)
        }

        /**
         * Empty text is replaced with "1" before parsing, so setProductCount always gets a number
         * here.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val content = if (s.isNullOrEmpty()) {
                mLayout.et_good_num.setText("1")
                mLayout.et_good_num.setSelection(1)
                "1"
            } else {
                s.toString()
            }
            mDialog.setProductCount(content.toInt())
        }

        fun create(): IntegralSpecDialog {
            return mDialog
        }

        override fun afterTextChanged(s: Editable?) = Unit

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    }

    /**
     * One row per spec, each showing its values as tags in a TagFlowLayout limited to one
     * selection per row.
     */
    class SpecAdapter
        : GPHQuickAdapter<ProductDetailBean.Data.Goodspec, BaseViewHolder>(R.layout.item_spec) {
        private var mSelectSpecStateListener: SelectSpecStateListener? = null
        private var mSelectedArray: Array<String> = emptyArray()

        fun addSelectListener(selectSpecStateListener: SelectSpecStateListener) {
            mSelectSpecStateListener = selectSpecStateListener
            mSelectedArray = emptyArray()
        }

        override fun convert(helper: BaseViewHolder, item: ProductDetailBean.Data.Goodspec) {
            // One slot per spec row, indexed by adapter position. The array is grown here and
            // cleared when a listener is added.
            if (mSelectedArray.size < itemCount)
                mSelectedArray = Array(itemCount, { "" })

            helper.setText(R.id.tv_type, item.specName)
            setFlowLayout(helper, item)
            helper.addOnClickListener(R.id.flow_layout_hot)
        }

        private fun setFlowLayout(helper: BaseViewHolder, item: ProductDetailBean.Data.Goodspec) {
            val mTagFlowLayout = helper.getView<TagFlowLayout>(R.id.flow_layout_hot)

            // A new tag adapter is created on each bind over the row's mapList. FlowTagAdapter
            // reads the isSelect and isCanSelect flags on that list when drawing.
            val flowAdapter = FlowTagAdapter(mContext, item.mapList)
            mTagFlowLayout.adapter = flowAdapter
            // The listener receives the set of selected tag positions. A non-empty set toggles the
            // value at its first position and clears the others. An empty set clears every value
            // in the row without calling checkSelectState.
            mTagFlowLayout.setOnSelectListener {
                item.mapList.forEachIndexed { index, maplist ->

                    if (it.size > 0) {
                        var pos = it.first()
                        if (pos == index) {
                            maplist.isSelect = !maplist.isSelect
                            checkSelectState(maplist, helper)
                        } else {
                            maplist.isSelect = false
                        }
                    } else {
                        maplist.isSelect = false
                    }
                    flowAdapter.notifyDataChanged()
                }
            }
            mTagFlowLayout.setMaxSelectCount(1)
        }

        // Stores the value id in the row's slot only if it is both selectable and selected,
        // otherwise an empty string, then reports the state of all rows. For example, two rows
        // with slots ["3",""] call onSelectCancel, and after "7" is chosen in the second row,
        // onSelectComplete gets the ids joined with ",".
        private fun checkSelectState(item: ProductDetailBean.Data.Goodspec.Maplist, helper: BaseViewHolder) {
            helper.also {
                // The adapter position indexes mSelectedArray and follows the row order of
                // mGoodSpec, which getSpecString depends on when matching ids by index.
                val position = it.adapterPosition
                mSelectedArray[position] = if (item.isCanSelect && item.isSelect) item.goodSpecValueId else ""
            }

            // complete only once every spec row has a chosen value
            if (mSelectedArray.all { it.isNotEmpty() })
                mSelectSpecStateListener?.onSelectComplete(StringHelper.array2String(mSelectedArray, ","))
            else
                mSelectSpecStateListener?.onSelectCancel(mSelectedArray)
        }
    }

    interface SelectSpecStateListener {
        fun onSelectComplete(ids: String)
        fun onSelectCancel(idArray: Array<String>)
    }

    /**
     * Shows the server message, or the code when the message is null.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg ?: "$jsonCode")
    }

    private fun showMsg(msg: String?) {
        // A null message shows the literal text "null".
        ToastHelper.makeToast(context, msg ?: "null")
    }

    /**
     * Gives the request helper the dialog's context.
     */
    override fun obtainContext(): Context? {
        return context
    }

    override fun onTokenLose() {
        super.onTokenLose()
    }

    override fun on500Error(url: String, msg: String?, code: Int) {
        super.on500Error(url, msg, code)
    }

    /**
     * Draws each spec value as a TextView. The context is held weakly, so getView returns null
     * once it has been collected.
     */
    class FlowTagAdapter(context: Context, private val data: List<ProductDetailBean.Data.Goodspec.Maplist>) : TagAdapter<ProductDetailBean.Data.Goodspec.Maplist>(data) {
        private var mWeakContext = WeakReference(context)

        override fun getView(parent: FlowLayout?, position: Int, item: ProductDetailBean.Data.Goodspec.Maplist?): View? {
            return mWeakContext.get()?.run {
                parent ?: return@run null
                item ?: return@run null

                val textView = LayoutInflater.from(this).inflate(R.layout.item_shop_group_text, parent, false) as TextView
                textView.text = item.specValue

                // A value that is selected and selectable is highlighted, a selectable value is
                // grey and enabled, and any value that cannot be selected is disabled and faded,
                // even if it is marked selected.
                if (item.isSelect && item.isCanSelect) {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.color_title))
                    textView.setBackgroundResource(R.drawable.bg_btn_base)
                } else if (item.isCanSelect) {
                    textView.setBackgroundResource(R.drawable.bg_btn_gray)
                    textView.isEnabled = true
                    textView.setTextColor(Color.parseColor("#454545"))
                } else if (!item.isCanSelect) {
                    textView.isEnabled = false
                    textView.setTextColor(Color.parseColor("#dddddd"))
                }

                return@run textView
            }
        }
    }

    /**
     * Response shape for the spec price request. onSelected reads only data, using its stocks,
     * goodIntegration and goodSpecPriceId fields.
     */
    class IntegralSpecPriceModel(var msg: String = "null",
                                 var code: Int = 0,
                                 var data: Data? = null) {
        class Data(var salesVolume: Int = 0,
                   var goodIntegration: Int = 0,
                   var stocks: Int = 0,
                   var goodSpecPriceId: String? = null
        )
    }
}
