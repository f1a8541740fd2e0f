/*
 * Collects the fields of an install order whose kind comes from an intent extra, attaches up to
 * five pictures, and posts the form as a new order or as an edit of an order passed in as JSON.
 * onCreate runs bindData, which reads the extras and wires every view, and then loadDefData, which
 * fills the form from the edited order or from region and contact values saved by the last submit.
 * Pictures live in two parallel lists: mPicLocalPaths holds one entry per filled slot, either a
 * file path or an empty string for an image already on the server, and mPicPaths holds server
 * keys. publishBill validates the form, uploads any local pictures, saves the defaults and then
 * sends the publish or modify request.
 */
package com.quaritix.gph.fix

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.model.FixBillModel
import com.quaritix.gph.utils.PicUploadHelper
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.TakePictureManager
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.StringHelper
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.widget.selector.view.BottomDialog
import com.quaritix.reslib.widget.selector.view.Selector
import com.google.gson.Gson
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_publish_fix.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class PublishFixActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra keys: PUBLISH_TYPE_KEY carries the order kind, and a non-empty
         * MODIFY_BILL_KEY value switches the screen into edit mode.
         */
        const val PUBLISH_TYPE_KEY = "发布安装订单"
        const val MODIFY_BILL_KEY = "修改订单信息"

        /**
         * The three order kinds recognised by bindPageByType; any other value makes the screen
         * close itself.
         */
        const val PUBLISH_TYPE_DIAN_GONG = "点工订单"
        const val PUBLISH_TYPE_BAO_GONG = "包工订单"
        const val PUBLISH_TYPE_SHUNLU = "顺路订单"

        /**
         * SharedPreferences keys written by saveDefData and read back by loadDefData for new
         * orders.
         */
        private const val PUBLISH_DEF_COMPANY = "默认公司"
        private const val PUBLISH_DEF_CONTACT = "默认联系人"
        private const val PUBLISH_DEF_PHONE = "默认联系电话"
        private const val PUBLISH_DEF_ADDRESS_PROVINCE = "默认省份"
        private const val PUBLISH_DEF_ADDRESS_CITY = "默认城市"
        private const val PUBLISH_DEF_ADDRESS_AREA = "默认区域"
        private const val PUBLISH_DEF_ADDRESS_CODE_PROVINCE = "默认省份编码"
        private const val PUBLISH_DEF_ADDRESS_CODE_CITY = "默认城市编码"
        private const val PUBLISH_DEF_ADDRESS_CODE_AREA = "默认区域编码"

        /**
         * Request codes for startActivityForResult. onActivityResult matches only REQUEST_LOCATION
         * and REQUEST_SELECT, so results with any other code, including these two picture codes,
         * reach the else branch that forwards to the picture manager.
         */
        const val REQUEST_LOCATION = 18
        const val REQUEST_CODE_CAMERA = 16
        const val REQUEST_CODE_LOCAL = 17
        const val REQUEST_SELECT = 19
    }

    /**
     * Replaced by each takePhoto or selectPic call, so activity and permission results are always
     * forwarded to the most recently started picture flow.
     */
    private var takePictureManager: TakePictureManager? = null
    private var mType = "点工订单"
    /**
     * The five picture slots and their delete buttons; index i in both arrays is the same slot,
     * and mPicLocalPaths never grows past their size.
     */
    private lateinit var mImageViews: Array<ImageView>
    private lateinit var mCloseViews: Array<ImageView>
    /**
     * Built on first use and then reused, so the region already picked in the selector is kept
     * between openings.
     */
    private var mAddressPickerDialog: BottomDialog? = null
    private var mIsModify = false
    /**
     * Parsed from the MODIFY_BILL_KEY extra only in edit mode; loadDefData and
     * requestModifyFixBillAPI read the order data from it.
     */
    private var mFixBillModel: FixBillModel? = null

    /**
     * Filled from the edited order and passed to PublishFixSelectActivity; it stays empty for a
     * new order.
     */
    private var orderNo: String = ""
    private var mProjectName: String = ""
    private var mProjectDesc: String = ""
    /**
     * Entry i is a local file path still to be uploaded, or an empty string when slot i shows the
     * server image whose key is mPicPaths[i].
     */
    private var mPicLocalPaths: ArrayList<String> = arrayListOf()
    private var mPicPaths: ArrayList<String> = arrayListOf()
    private var mProvince: String = ""
    private var mCity: String = ""
    private var mArea: String = ""
    /**
     * Region ids from the address selector, sent with the names and saved as defaults.
     */
    private var mProvinceCode: String = ""
    private var mCityCode: String = ""
    private var mAreaCode: String = ""
    private var mAddress: String = ""
    private var mStartDate: String = ""
    private var mEndDate: String = ""
    private var mBigCount: Int = 0
    private var mSmallCount: Int = 0
    private var mBigDayCount: Int = 0
    private var mSmallDayCount: Int = 0
    private var mCompanyName: String = ""
    private var mContactName: String = ""
    private var mPhone: String = ""

    /**
     * Set only from the REQUEST_SELECT result and sent unchanged in both requests.
     */
    private var masterIds: String = ""
    private var masterTypes: String = ""
    private var masterName: String = ""
    /**
     * Coordinates from the location screen or the edited order; they stay 0.0 if neither supplied
     * them.
     */
    private var mCurLat: Double = 0.0
    private var mCurLgt: Double = 0.0

    /**
     * Prefix joined to a server key to load the image, and stripped from the edited order's image
     * URLs so that mPicPaths holds bare keys.
     */
    private val imgUrl = "http://img.publisher.example/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_fix)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        // bindData must run first: loadDefData reads mIsModify and mFixBillModel and uses the
        // lateinit slot arrays, all of which bindData sets.
        bindData()
        loadDefData()
    }

    private fun bindData() {
        // A missing type extra falls back to PUBLISH_TYPE_DIAN_GONG, so the counters are shown and
        // bound.
        mType = intent.getStringExtra(PUBLISH_TYPE_KEY) ?: PUBLISH_TYPE_DIAN_GONG
        val billInfo = intent.getStringExtra(MODIFY_BILL_KEY) ?: ""
        if (billInfo.isNotEmpty()) {
            mIsModify = true
            mFixBillModel = Gson().fromJson(billInfo, FixBillModel::class.java)
            tv_publish_fix_publish.text = "修 改 订 单"
        }
        bindPageByType()

        this.iv_tool_bar_back?.onClick { finish() }
        this.v_tool_bar_line?.visibility = View.VISIBLE
        this.tv_tool_bar_title?.text = mType

        mImageViews = arrayOf(
            iv_publish_fix1, iv_publish_fix2, iv_publish_fix3, iv_publish_fix4, iv_publish_fix5
        )
        // Tapping any slot, filled or empty, runs PhotoSourceSheet for this activity.
        mImageViews.forEach { it.onClick { PhotoSourceSheet(this@PublishFixActivity).run() } }

        mCloseViews = arrayOf(
            tv_publish_fix_delete_img1,
            tv_publish_fix_delete_img2,
            tv_publish_fix_delete_img3,
            tv_publish_fix_delete_img4,
            tv_publish_fix_delete_img5
        )
        // Each delete button removes its own slot; later slots then shift one place left when
        // updateImgList redraws.
        mCloseViews.forEachIndexed { index, view -> view.onClick { removePicPathAt(index) } }

        // The count and day editors are wired only for this kind; for the others their fields keep
        // the values loaded by loadDefData or their initial 0.
        if (mType == PUBLISH_TYPE_DIAN_GONG) {
            bindCountEdit()
        }
        // doubleClick drops taps that come within two seconds of the last accepted one, so the
        // form is not submitted twice.
        tv_publish_fix_publish.onClick {
            if(!doubleClick()){
                publishBill()
            }
        }
        v_publish_fix_project_place_bg.onClick { showAddressPickerPop() }
        v_publish_fix_start_date_bg.onClick { showTimePicker(tv_publish_fix_start_date_hint) }
        ll_wg_date.onClick { showTimePicker(tv_publish_fix_end_date_hint) }
        iv_publish_fix_address_next.onClick {

            // The location screen is given the chosen city, so a region must be picked first.
            if(mCity.isEmpty()){
                showMsg("请先选择项目区域！")
                return@onClick
            }

            if (!NetworkHelper.isNetworkAvailable(this@PublishFixActivity)) {
                ToastHelper.showNoNetwork(this@PublishFixActivity)
            } else {
                this@PublishFixActivity.startActivityForResult<InputLocationActivity>(REQUEST_LOCATION,
                    "city" to mCity)
            }
        }

        // The select screen receives the order kind and orderNo, which is empty for a new order.
        et_publish_fix_contacts_designation_select.setOnClickListener {
            if (!NetworkHelper.isNetworkAvailable(this@PublishFixActivity)) {
                ToastHelper.showNoNetwork(this@PublishFixActivity)
            } else {
                this@PublishFixActivity.startActivityForResult<PublishFixSelectActivity>(REQUEST_SELECT,
                    "type" to mType, "orderNo" to orderNo)
            }
        }
    }

    private var lastTime :Long = 0
    /**
     * Returns true for a tap within 2000 ms of the last accepted tap and leaves lastTime unchanged
     * then. Example: accepted at t=0, a tap at 1500 returns true, and a tap at 2100 returns false
     * and becomes the new reference.
     */
    fun doubleClick(): Boolean {
        if (System.currentTimeMillis() - lastTime < 2000) {
            return true
        }
        lastTime = System.currentTimeMillis()
        return false
    }

    /**
     * Each plus or minus button re-reads its field, steps the value and clamps it to 0..999, then
     * writes it back. Example: at 999 a plus gives 1000, clamped back to 999; at 0 a minus gives
     * -1, clamped to 0.
     */
    private fun bindCountEdit() {
        iv_publish_fix_big_count_add.onClick {
            mBigCount = et_publish_fix_big_count.text.toString().toInt()
            mBigCount++
            if (mBigCount > 999) mBigCount = 999
            et_publish_fix_big_count.setText(mBigCount.toString())
        }
        iv_publish_fix_big_count_sub.onClick {
            mBigCount = et_publish_fix_big_count.text.toString().toInt()
            mBigCount--
            if (mBigCount < 0) mBigCount = 0
            et_publish_fix_big_count.setText(mBigCount.toString())
        }
        iv_publish_fix_big_day_count_add.onClick {
            mBigDayCount = et_publish_fix_big_day_count.text.toString().toInt()
            mBigDayCount++
            if (mBigDayCount > 999) mBigDayCount = 999
            et_publish_fix_big_day_count.setText(mBigDayCount.toString())
        }
        iv_publish_fix_big_day_count_sub.onClick {
            mBigDayCount = et_publish_fix_big_day_count.text.toString().toInt()
            mBigDayCount--
            if (mBigDayCount < 0) mBigDayCount = 0
            et_publish_fix_big_day_count.setText(mBigDayCount.toString())
        }

        iv_publish_fix_small_count_add.onClick {
            mSmallCount = et_publish_fix_small_count.text.toString().toInt()
            mSmallCount++
            if (mSmallCount > 999) mSmallCount = 999
            et_publish_fix_small_count.setText(mSmallCount.toString())
        }
        iv_publish_fix_small_count_sub.onClick {
            mSmallCount = et_publish_fix_small_count.text.toString().toInt()
            mSmallCount--
            if (mSmallCount < 0) mSmallCount = 0
            et_publish_fix_small_count.setText(mSmallCount.toString())
        }
        iv_publish_fix_small_count_day_add.onClick {
            mSmallDayCount = et_publish_fix_small_day_count.text.toString().toInt()
            mSmallDayCount++
            if (mSmallDayCount > 999) mSmallDayCount = 999
            et_publish_fix_small_day_count.setText(mSmallDayCount.toString())
        }
        iv_publish_fix_small_day_count_sub.onClick {
            mSmallDayCount = et_publish_fix_small_day_count.text.toString().toInt()
            mSmallDayCount--
            if (mSmallDayCount < 0) mSmallDayCount = 0
            et_publish_fix_small_day_count.setText(mSmallDayCount.toString())
        }

        // The watchers keep each field numeric: clearing it writes "0" and a value above 999
        // writes "999". Both setText calls fire the watcher again with the new text, and
        // afterTextChanged then stores the parsed value into the matching count field.
        et_publish_fix_big_count.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    et_publish_fix_big_count.setText("0")
                    return
                }
                if (s.toString().toInt() > 999)
                    et_publish_fix_big_count.setText("999")
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || TextUtils.isEmpty(s)) {
                    et_publish_fix_big_count.hint = "0"
                } else {
                    mBigCount = s.toString().toInt()
                }

            }
        })
        et_publish_fix_big_day_count.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    et_publish_fix_big_day_count.setText("0")
                    return
                }
                if (s.toString().toInt() > 999)
                    et_publish_fix_big_day_count.setText("999")
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || TextUtils.isEmpty(s)) {
                    et_publish_fix_big_day_count.hint = "0"
                } else {
                    mBigDayCount = s.toString().toInt()
                }
            }
        })

        et_publish_fix_small_count.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    et_publish_fix_small_count.setText("0")
                    return
                }
                if (s.toString().toInt() > 999)
                    et_publish_fix_small_count.setText("999")
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || TextUtils.isEmpty(s)) {
                    et_publish_fix_small_count.hint = "0"
                } else {
                    mSmallCount = s.toString().toInt()
                }
            }

        })
        et_publish_fix_small_day_count.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    et_publish_fix_small_day_count.setText("0")
                    return
                }
                if (s.toString().toInt() > 999)
                    et_publish_fix_small_day_count.setText("999")
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || TextUtils.isEmpty(s)) {
                    et_publish_fix_small_day_count.hint = "0"
                } else {
                    mSmallDayCount = s.toString().toInt()
                }
            }
        })
    }

    /**
     * Offers year, month and day only, from today onward, and writes the pick as yyyy-MM-dd into
     * the given TextView, where publishBill later reads it.
     */
    private fun showTimePicker(view: TextView) {
        val startDate = Calendar.getInstance()
        // Setting only the date fields keeps the current time of day, so the range starts now.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH))
        val endDate = Calendar.getInstance()
        endDate.set(2060, 12, 31)
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            view.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        })
            .setDate(startDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true)
            .build()
            .show()
    }

    private fun showAddressPickerPop() {
        if (mAddressPickerDialog != null) {
            mAddressPickerDialog?.show()
            return
        }
        // Three levels: province, city and area.
        val selector = Selector(this, 3)
        // The first level (id 0) requests the list with arealevel=1; deeper levels request the
        // children of the chosen parent's adcode. The handler receives the level id and the
        // receiver so it can deliver the result to that level.
        selector.setDataProvider { id, adCode, receiver ->
            val cityListPair = if (id == 0) arrayOf(Pair("arealevel", "1")) else {
                arrayOf(Pair("adcode", adCode.toString()))
            }
            obtainContext()?.let { context ->
                val params = RequestParams()
                cityListPair.forEach { params.put(it.first, it.second) }
                HttpUtil.get(
                    REQUEST_HOST + "/gaodeaddresscode/getCityList", params, AddressPickerResponseHandler(
                        this@PublishFixActivity, "/gaodeaddresscode/getCityList", context, false, id, receiver
                    )
                )
            }
        }
        // A selection with fewer than three parts only closes the dialog and leaves the saved
        // region unchanged; a full one stores names and ids and updates the label.
        selector.setSelectedListener {
            if (it.size < 3) mAddressPickerDialog?.dismiss()
            else {
                mProvince = it[0].name
                mCity = it[1].name
                mArea = it[2].name
                mProvinceCode = it[0].id.toString()
                mCityCode = it[1].id.toString()
                mAreaCode = it[2].id.toString()
                notifyAddressTxt()
                mAddressPickerDialog?.dismiss()
            }
        }
        mAddressPickerDialog = BottomDialog(this)
        mAddressPickerDialog?.init(this, selector)
        mAddressPickerDialog?.show()
    }

    private fun notifyAddressTxt() {
        // Shows the names separated by spaces, e.g. "P C A", and switches the hint to dark text so
        // it reads as a filled value.
        tv_publish_fix_project_title_hint.text = "$mProvince $mCity $mArea"
        tv_publish_fix_project_title_hint.setTextColor(Color.parseColor("#333333"))
    }

    private fun bindPageByType() {
        // The kind decides which parts of the form are shown; publishBill applies the matching
        // rules, requiring counts and days only for PUBLISH_TYPE_DIAN_GONG and an end date only
        // for the other kinds.
        when (mType) {
            PUBLISH_TYPE_DIAN_GONG -> {
                cl_publish_fix_big_count.visibility = View.VISIBLE
                cl_publish_fix_small_count.visibility = View.VISIBLE
                this.ll_big_day.visibility = View.VISIBLE
                this.ll_small_day.visibility = View.VISIBLE
                this.ll_wg_date.visibility = View.GONE
            }
            PUBLISH_TYPE_BAO_GONG, PUBLISH_TYPE_SHUNLU -> {
                cl_publish_fix_big_count.visibility = View.GONE
                cl_publish_fix_small_count.visibility = View.GONE
                v_publish_fix_bigday_line.visibility = View.GONE
                v_publish_fix_small_count_line.visibility = View.GONE
            }
            else -> {
                showMsg("未知订单类型!")
                finish()
            }
        }
    }

    /**
     * Reads the form into the fields and stops at the first missing value with its message.
     * mBigDayCount and mSmallDayCount are not read here; the counter buttons and watchers keep
     * them current.
     */
    private fun publishBill() {
        mProjectName = et_publish_fix_name.text.toString()
        mProjectDesc = et_publish_fix_desc.text.toString()
        mAddress = et_publish_fix_address_title_hint.text.toString()
        mStartDate = tv_publish_fix_start_date_hint.text.toString()
        mEndDate = tv_publish_fix_end_date_hint.text.toString()
        mBigCount = et_publish_fix_big_count.text.toString().toInt()
        mSmallCount = et_publish_fix_small_count.text.toString().toInt()
        mCompanyName = et_publish_fix_company_name.text.toString()
        mContactName = et_publish_fix_contacts.text.toString()
        mPhone = et_publish_fix_contacts_phone.text.toString()
        if (mProjectName.isEmpty()) {
            showMsg("请输入项目名称")
            return
        } else if (mProjectDesc.isEmpty()) {
            showMsg("请输入项目描述")
            return
        } else if (mAddress.isEmpty()) {
            showMsg("请输入施工详细地址")
            return
        } else if (mStartDate.isEmpty()) {
            showMsg("请输入项目开工日期")
            return
        } else if (mType != PUBLISH_TYPE_DIAN_GONG && mEndDate.isEmpty()) {
            showMsg("请输入项目完工日期")
            return
        } else if (mType == PUBLISH_TYPE_DIAN_GONG && (mBigCount == 0 && mSmallCount == 0)) {
            showMsg("请输入大工或小工数量")
            return
        } else if (mType == PUBLISH_TYPE_DIAN_GONG && (mBigDayCount == 0 && mSmallDayCount == 0)) {
            showMsg("请输入大工或小工天数")
            return
        } else if (mCompanyName.isEmpty()) {
            showMsg("请输入公司名称")
            return
        } else if (mContactName.isEmpty()) {
            showMsg("请输入联系人")
            return
        } else if (mPhone.isEmpty()) {
            showMsg("请输入联系人电话")
            return
        } else if (mPicLocalPaths.isEmpty()) {
            mPicPaths.clear()
            saveDefData()
            if (mIsModify) requestModifyFixBillAPI()
            else requestPublishFixBillAPI()
        } else {
            // The upload callback sends the order only after the upload succeeds. Empty returned
            // paths are dropped before they are appended to mPicPaths. Uploaded pictures are then
            // marked as on the server, so a publish after a failed order does not upload them again.
            PicUploadHelper.upload(this@PublishFixActivity, mPicLocalPaths) { result, msg, paths ->
                if (result) {
                    mPicPaths.addAll(paths.filter { it.isNotEmpty() })
                    paths.forEachIndexed { i, key -> if (key.isNotEmpty()) mPicLocalPaths[i] = "" }
                    saveDefData()
                    if (mIsModify) requestModifyFixBillAPI()
                    else requestPublishFixBillAPI()
                } else
                    showMsg(msg)
            }
        }
    }

    /**
     * Starts the camera flow; a successful shot is put into a slot through bindImagePath.
     */
    internal fun takePhoto() {
        takePictureManager = TakePictureManager(this@PublishFixActivity)
        takePictureManager?.setTailor(false, 1, 1, 800, 800)
        takePictureManager?.startTakeWayByCarema()
        takePictureManager?.setTakePictureCallBackListener(object :
            TakePictureManager.takePictureCallBackListener {
            override fun successful(isTailor: Boolean, outFile: File, filePath: Uri) {
                outFile.toString().apply {
                    Log.e("tagge", this)
                    bindImagePath(this)
                }
            }

            override fun failed(errorCode: Int, deniedPermissions: MutableList<String>) {
                // When shouldShowRequestPermissionRationale returns false for the denied
                // permissions, the user is sent to the permission settings.
                if (!shouldShowRequestPermissionRationale(deniedPermissions)) {
                    gotoPermissionSettings()
                }
            }
        })
    }

    /**
     * Same as takePhoto, but the picture comes from the album.
     */
    internal fun selectPic() {
        takePictureManager = TakePictureManager(this@PublishFixActivity)
        takePictureManager?.setTailor(false, 1, 1, 800, 800)
        takePictureManager?.startTakeWayByAlbum()
        takePictureManager?.setTakePictureCallBackListener(object :
            TakePictureManager.takePictureCallBackListener {
            override fun successful(isTailor: Boolean, outFile: File, filePath: Uri) {
                outFile.toString().apply {
                    Log.e("tagge", this)
                    bindImagePath(this)
                }
            }

            override fun failed(errorCode: Int, deniedPermissions: MutableList<String>) {
                if (!shouldShowRequestPermissionRationale(deniedPermissions)) {
                    gotoPermissionSettings()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code, including the picture
        // ones.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            REQUEST_LOCATION -> {
                data ?: return
                et_publish_fix_address_title_hint.setText(data.getStringExtra("address") ?: "")
                // Both coordinates arrive as string extras and are parsed to Double.
                mCurLat = data.getStringExtra("mCurLat").toDouble()
                mCurLgt = data.getStringExtra("mCurLgt").toDouble()
            }
            REQUEST_SELECT -> {//选择负责人
                data ?: return
                masterIds = data.getStringExtra("masterIds")
                masterTypes = data.getStringExtra("masterTypes")
                masterName = data.getStringExtra("masterName")
                // The last character of the returned name is dropped before display. Example:
                // "A,B," is shown as "A,B".
                et_publish_fix_contacts_designation_select.text =
                    masterName.substring(0, masterName.length - 1)
            }
            else -> {
                takePictureManager?.attachToActivityForResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwarded so the current picture manager can continue or fail its flow after the
        // permission prompt.
        takePictureManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A slot with an empty local path is a server image, so its key at the same index is removed
     * from mPicPaths as well.
     */
    internal fun removePicPathAt(index: Int) {
        if (mPicLocalPaths[index].isEmpty())
            mPicPaths.removeAt(index)
        mPicLocalPaths.removeAt(index)
        updateImgList()
    }

    private fun bindImagePath(path: String) {
        // Once all slots are full, a new picture replaces the last slot instead of growing past
        // the number of image views. A server image replaced there also leaves mPicPaths.
        if (mPicLocalPaths.count() >= mImageViews.size && mPicLocalPaths[mImageViews.lastIndex].isEmpty())
            mPicPaths.removeAt(mImageViews.lastIndex)
        if (mPicLocalPaths.count() >= mImageViews.size)
            mPicLocalPaths[mImageViews.lastIndex] = path
        else mPicLocalPaths.add(path)
        updateImgList()
    }

    /**
     * Resets all five slots to the add-picture placeholder with the delete button hidden, then
     * draws each filled slot: a local file directly, or imgUrl plus the server key at the same
     * index.
     */
    private fun updateImgList() {
        mCloseViews.forEachIndexed { index, view ->
            view.visibility = View.GONE
            mImageViews[index].setImageResource(R.drawable.img_fix_publish_add_pic)
        }
        mPicLocalPaths.forEachIndexed { i, lp ->
            mCloseViews[i].visibility = View.VISIBLE
            Glide.with(this@PublishFixActivity.baseContext)
                .load(if (lp.isEmpty()) (imgUrl + mPicPaths[i]) else lp)
                .into(mImageViews[i])
        }
    }

    /**
     * Saves the region and contact values so that the next new order starts with them; the
     * detailed address, dates and counts are not stored.
     */
    private fun saveDefData() {
        SharedPreferencesUtils.setParam(
            this, PUBLISH_DEF_ADDRESS_PROVINCE, mProvince
        )
        SharedPreferencesUtils.setParam(
            this, PUBLISH_DEF_ADDRESS_CODE_PROVINCE,
            mProvinceCode
        )
        SharedPreferencesUtils.setParam(
            this, PUBLISH_DEF_ADDRESS_CITY, mCity
        )
        SharedPreferencesUtils.setParam(
            this, PUBLISH_DEF_ADDRESS_CODE_CITY,
            mCityCode
        )
        SharedPreferencesUtils.setParam(
            this, PUBLISH_DEF_ADDRESS_AREA, mArea
        )
        SharedPreferencesUtils.setParam(
            this, PUBLISH_DEF_ADDRESS_CODE_AREA,
            mAreaCode
        )
        SharedPreferencesUtils.setParam(this, PUBLISH_DEF_COMPANY, mCompanyName)
        SharedPreferencesUtils.setParam(this, PUBLISH_DEF_CONTACT, mContactName)
        SharedPreferencesUtils.setParam(this, PUBLISH_DEF_PHONE, mPhone)
    }

    private fun loadDefData() {
        // Edit mode: copies every field of the order into both the member fields and the views.
        if (mIsModify) {//修改过来的
            mFixBillModel?.data?.apply {
                this@PublishFixActivity.orderNo = this.orderNo
                mProjectName = this.projectName
                et_publish_fix_name.setText(projectName)
                mProjectDesc = this.projectDes
                et_publish_fix_desc.setText(projectDes)
                mProvince = this.province
                mCity = this.city
                mArea = this.area
                mProvinceCode = this.provinceAdcode
                mCityCode = this.cityAdcode
                mAreaCode = this.areaAdcode
                tv_publish_fix_project_title_hint.setText("$province $city $area")
                tv_publish_fix_project_title_hint.setTextColor(Color.parseColor("#333333"))
                mAddress = this.detailedAddress
                et_publish_fix_address_title_hint.setText(mAddress)
                mStartDate = this.startWorkTime
                tv_publish_fix_start_date_hint.setText(mStartDate)
                mEndDate = this.endWorkTime
                tv_publish_fix_end_date_hint.setText(mEndDate)
                mBigCount = this.bigWorkerNum
                mBigDayCount = this.bigWorkerTime
                // In edit mode for PUBLISH_TYPE_DIAN_GONG, these setText calls fire the watchers
                // bound earlier, which store the same values again.
                et_publish_fix_big_count.setText(this.bigWorkerNum.toString())
                et_publish_fix_big_day_count.setText(this.bigWorkerTime.toString())


                mSmallCount = this.smallWorkerNum
                mSmallDayCount = this.smallWorkerTime
                et_publish_fix_small_count.setText(this.smallWorkerNum.toString())
                et_publish_fix_small_day_count.setText(this.smallWorkerTime.toString())

                mCompanyName = this.companyName
                et_publish_fix_company_name.setText(mCompanyName)
                mContactName = this.linkman
                et_publish_fix_contacts.setText(mContactName)
                mPhone = this.contact
                et_publish_fix_contacts_phone.setText(mPhone)
                // Coordinates arrive as strings and are parsed to Double.
                mCurLat = this.latitude.toDouble()
                mCurLgt = this.longitude.toDouble()

                mPicPaths.clear()
                mPicLocalPaths.clear()
                val imgDatas = this.beforeConstructionImg
                // Full URLs become bare keys. An order with no image list leaves mPicPaths empty.
                mPicPaths.addAll(imgDatas?.map { it.replace(imgUrl,"") } ?: emptyList())

                mCloseViews.forEachIndexed { index, view ->
                    view.visibility = View.GONE
                    mImageViews[index].setImageResource(R.drawable.img_fix_publish_add_pic)
                    // One empty local entry is added per server image, up to the five slots.
                    // Example: three server images fill slots 0 to 2 and leave 3 and 4 free.
                    if (mPicPaths.size > index) mPicLocalPaths.add("")
                }
                updateImgList()
            }
        } else {
            // New order: restores the values saved by saveDefData; each read falls back to an
            // empty string.
            mProvince = SharedPreferencesUtils.getParam(
                this,
                PUBLISH_DEF_ADDRESS_PROVINCE,
                ""
            ).toString()
            mProvinceCode = SharedPreferencesUtils.getParam(
                this,
                PUBLISH_DEF_ADDRESS_CODE_PROVINCE, ""
            ).toString()
            mCity = SharedPreferencesUtils.getParam(
                this, PUBLISH_DEF_ADDRESS_CITY,
                ""
            ).toString()
            mCityCode = SharedPreferencesUtils.getParam(
                this,
                PUBLISH_DEF_ADDRESS_CODE_CITY, ""
            ).toString()
            mArea = SharedPreferencesUtils.getParam(
                this, PUBLISH_DEF_ADDRESS_AREA,
                ""
            ).toString()
            mAreaCode = SharedPreferencesUtils.getParam(
                this,
                PUBLISH_DEF_ADDRESS_CODE_AREA, ""
            ).toString()
            // The region label is updated only if all three names and all three codes were saved.
            if (mProvince.isNotEmpty() && mCity.isNotEmpty() && mArea.isNotEmpty() &&
                mProvinceCode.isNotEmpty() && mCityCode.isNotEmpty() && mAreaCode.isNotEmpty()
            ) notifyAddressTxt()

            mCompanyName = SharedPreferencesUtils.getParam(
                this,
                PUBLISH_DEF_COMPANY, ""
            ).toString()
            if (mCompanyName.isNotEmpty()) et_publish_fix_company_name.setText(mCompanyName)
            mContactName = SharedPreferencesUtils.getParam(
                this,
                PUBLISH_DEF_CONTACT, ""
            ).toString()
            if (mContactName.isNotEmpty()) et_publish_fix_contacts.setText(mContactName)
            mPhone = SharedPreferencesUtils.getParam(
                this,
                PUBLISH_DEF_PHONE, ""
            ).toString()
            if (mPhone.isNotEmpty()) et_publish_fix_contacts_phone.setText(mPhone)
        }
    }

    /**
     * Any failed request reports its message to the user.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    private fun requestPublishFixBillAPI() {
        // The picImg parameter is built from the server keys in mPicPaths with a comma separator.
        val imgStr = StringHelper.array2String(mPicPaths.toTypedArray(), ",")
        // Parameter names match those in requestModifyFixBillAPI, except that this request has no
        // orderNo.
        val reqArr = arrayOf(
            Pair("picImg", imgStr),
            Pair(
                "projectName",
                mProjectName
            ),
            Pair(
                "projectDes",
                mProjectDesc
            ),
            Pair(
                "type",
                if (mType == PUBLISH_TYPE_DIAN_GONG) "1" else if (mType == PUBLISH_TYPE_BAO_GONG) "2" else "3"
            ),
            Pair(
                "province",
                mProvince
            ),
            Pair("city", mCity),
            Pair(
                "area", mArea
            ),
            Pair(
                "detailedAddress",
                mAddress
            ),
            Pair(
                "startWorkTime",
                mStartDate
            ),
            Pair("endWorkTime", mEndDate),
            Pair(
                "bigWorkerNum",
                mBigCount.toString()
            ),
            Pair(
                "smallWorkerNum",
                mSmallCount.toString()
            ),
            Pair(
                "companyName",
                mCompanyName
            ),
            Pair("linkman", mContactName),
            Pair(
                "contact", mPhone
            ),
            Pair("provinceAdcode", mProvinceCode),
            Pair("cityAdcode", mCityCode),
            Pair("areaAdcode", mAreaCode),
            Pair(
                "bigWorkerTime",
                mBigDayCount.toString()
            ),
            Pair(
                "smallWorkerTime",
                mSmallDayCount.toString()
            ),
            Pair("masterIds", masterIds),
            Pair("masterTypes", masterTypes),
            Pair("longitude", mCurLgt.toString()),
            Pair("latitude", mCurLat.toString())
            ,Pair(
                "token",
                SharedPreferencesUtils.getParam(
                    this,
                    "token", ""
                ).toString()
            )
        )
        // Nothing is sent and no waiting layer is shown when obtainContext returns null; otherwise
        // the layer is shown before the post and the handler gets this activity.
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            val sever = "/installorder/installorderPublish"
            val params = RequestParams()
            reqArr.forEach { pair -> params.put(pair.first, pair.second) }
            HttpUtil.post(REQUEST_HOST + sever, params, PublishFixBillHandler(
                this@PublishFixActivity,
                sever,
                it,
                true,
                this@PublishFixActivity
            ))
        }
    }

    /**
     * Sends the same form as requestPublishFixBillAPI plus the edited order's orderNo, read again
     * from mFixBillModel; the local orderNo hides the member of the same name.
     */
    private fun requestModifyFixBillAPI() {
        val imgStr = StringHelper.array2String(mPicPaths.toTypedArray(), ",")
        val orderNo = mFixBillModel?.data?.orderNo ?: ""
        val type = if (mType == PUBLISH_TYPE_DIAN_GONG) "1" else if (mType == PUBLISH_TYPE_BAO_GONG) "2" else "3"
        val token = SharedPreferencesUtils.getParam(this, "token", "").toString()
        val reqArr = arrayOf(
            Pair("picImg", imgStr),
            Pair("orderNo", orderNo),
            Pair("projectName", mProjectName),
            Pair("projectDes", mProjectDesc),
            Pair("type", type),
            Pair("province", mProvince),
            Pair("city", mCity),
            Pair("area", mArea),
            Pair("detailedAddress", mAddress),
            Pair("startWorkTime", mStartDate),
            Pair("endWorkTime", mEndDate),
            Pair("bigWorkerNum", mBigCount.toString()),
            Pair("smallWorkerNum", mSmallCount.toString()),
            Pair("companyName", mCompanyName),
            Pair("linkman", mContactName),
            Pair("contact", mPhone),
            Pair("provinceAdcode", mProvinceCode),
            Pair("cityAdcode", mCityCode),
            Pair("areaAdcode", mAreaCode),
            Pair("bigWorkerTime", mBigDayCount.toString()),
            Pair("smallWorkerTime", mSmallDayCount.toString()),
            Pair("masterIds", masterIds),
            Pair("masterTypes", masterTypes),
            Pair("longitude", mCurLgt.toString()),
            Pair("latitude", mCurLat.toString()),
            Pair("token", token)
        )
        // As in the publish request, nothing is sent when obtainContext returns null.
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            val sever = "/installorder/updateInstallOrder"
            val params = RequestParams()
            reqArr.forEach { pair -> params.put(pair.first, pair.second) }
            HttpUtil.post(REQUEST_HOST + sever, params, ModifyFixBillHandler(
                this@PublishFixActivity,
                sever,
                it,
                true,
                this@PublishFixActivity
            ))
        }

    }
}
