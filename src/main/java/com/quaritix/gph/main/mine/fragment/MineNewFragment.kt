package com.quaritix.gph.main.mine.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.activity.MessageActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.IOUActivity
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.main.mine.activity.SettingActivity
import com.quaritix.gph.main.mine.activity.SettledActivity
import com.quaritix.gph.main.mine.activity.WebsssActivity
import com.quaritix.gph.model.EtcNumberModel
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.PersonalMsgBean
import com.quaritix.gph.widget.TelephoneDialog
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import kotlin.jvm.internal.Ref

/**
 * 新的个人中心页面
 */
class MineNewFragment : BaseFragment(), IMultipleStatusPage, AMapLocationListener {

    private lateinit var mDelegateAdapter: DelegateAdapter

    internal var mEtcNumberModel: EtcNumberModel? = null
    internal var mRecommendModel: GoodRecommendBean? = null
    internal var mPersonalMsgBean: PersonalMsgBean? = null

    /**
     * The page size sent as "limit". It is also the threshold for detecting the last page.
     */
    private var mLimit = 500
    internal var mPage = 1

    /**
     * true asks onPageLoaded to redraw only the header instead of rebuilding all sections.
     */
    private var mIsOnlyRefreshEct: Boolean = false
    // 控制消息小红点显示
    private var hidden = true
    override fun bindLayoutRes(): Int {
        return R.layout.fragment_mine_new
    }


    override fun initData() {
        //加载失败
        view!!.findViewById<View>(R.id.tv_mine_load_failed).onClick { refreshPage() }
        //加载更多监听
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).setOnLoadMoreListener {
            // The page is bumped before the request, so a failure here reaches pageLoadFailed with
            // mPage > 1 and keeps the list visible.
            mPage++
            requestRecommendAPI(SharedPreferencesUtils.getParam(activity, "token", "").toString())
        }
        //刷新接口
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).setOnRefreshListener { refreshPage() }
        //消息
        view!!.findViewById<ImageView>(R.id.iv_mine_msg).onClick {
            // An empty token means logged out.
            if (SharedPreferencesUtils.getParam(activity, "token", "").toString() == "") {
                goToLogin()
            } else {
                // Request code 32 is used for the message, settings and login screens.
                if (NetworkHelper.isNetworkAvailable(this@MineNewFragment.activity!!)) { startActivityForResult<MessageActivity>(32) } else { showMsg(resources.getString(R.string.str_no_network)) }
            }
        }
        //设置
        view!!.findViewById<ImageView>(R.id.iv_mine_setting).onClick {
            if (NetworkHelper.isNetworkAvailable(this@MineNewFragment.activity!!)) { startActivityForResult<SettingActivity>(32) } else { showMsg(resources.getString(R.string.str_no_network)) }
        }
    }

    override fun bindData() {
        /**
         *将VirtualLayoutManager绑定到recyclerView
         */
        val layoutManager = VirtualLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rv_mine).layoutManager = layoutManager
        /**
         * 设置回收复用池大小，（如果一个屏幕内相同类型的view个數比較多，需要设置一个合适的大小，防止来回滚动时重新創建View）
         */
        val viewPool = RecyclerView.RecycledViewPool()
        view!!.findViewById<RecyclerView>(R.id.rv_mine).setRecycledViewPool(viewPool)
        // Header, bill, tool and title each show a single item, so one recycled view per type is
        // enough. The recommend grid keeps up to 10 for scrolling.
        viewPool.setMaxRecycledViews(TYPE_VIEW_MINE_HEADER, 1)
        viewPool.setMaxRecycledViews(TYPE_VIEW_MINE_BILL, 1)
        viewPool.setMaxRecycledViews(TYPE_VIEW_MINE_TOOL, 1)
        viewPool.setMaxRecycledViews(TYPE_VIEW_MINE_RECOMMEND_TITLE, 1)
        viewPool.setMaxRecycledViews(TYPE_VIEW_MINE_RECOMMEND, 10)

        // true makes the adapters share item types. The TYPE_VIEW_MINE_* constants must stay
        // distinct because the pool limits below are keyed by them.
        mDelegateAdapter = DelegateAdapter(layoutManager, true)
        view!!.findViewById<RecyclerView>(R.id.rv_mine).adapter = mDelegateAdapter

        refreshPage()


    }


    override fun refreshPage() {
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            //加载失败
            pageLoadFailed(getString(R.string.str_no_network))
        } else {
            // A refresh starts over from page 1. Load-more is re-enabled, the cached
            // recommendations are dropped and any pending header-only refresh is cancelled.
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).setNoMoreData(false)
            mIsOnlyRefreshEct = false

            mRecommendModel = null

            mPage = 1
            loadPage()
        }

    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg)
        }

        // mPage is 1 for the first load or a pull-to-refresh, so the failure view replaces the
        // list. A higher page means a load-more failed, and only the footer is closed.
        if (mPage == 1) {
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).finishRefresh(false)
            view!!.findViewById<View>(R.id.tv_mine_load_failed).visibility = View.VISIBLE
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).visibility = View.GONE
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).finishLoadMore(false)
        }

    }

    override fun pageLoadSucceed() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).finishRefresh(true)
        view!!.findViewById<View>(R.id.tv_mine_load_failed).visibility = View.GONE
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).visibility = View.VISIBLE
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // A failed load-more page is asked for again on the next load-more.
        if (mPage > 1 && url.startsWith("/good/recommend")) mPage--
    }

    override fun on500Error(url: String, msg: String?, jsonCode: Int) {
        // A 500 on these two status URLs decides where to navigate instead of reporting an error.
        // On the recommend URLs it is reported like any other failed page. Any other URL is only
        // logged.
        when (url) {
            "/whitebaruser/getAuditResult" -> if (SharedPreferencesUtils.getParam(activity, "token", "").toString().isEmpty()) {
                if (NetworkHelper.isNetworkAvailable(this@MineNewFragment.activity!!)) { startActivityForResult<LoginYZMActivity>(32) } else { showMsg(resources.getString(R.string.str_no_network)) }
            } else {
                startActivity<IOUActivity>()
            }
            "/admart/auditMsg" ->
                    //判断版本号 小于23执行如下
                    //版本号不小于23 使用H5
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (NetworkHelper.isNetworkAvailable(this@MineNewFragment.activity!!)) { startActivity<SettledActivity>() } else { showMsg(resources.getString(R.string.str_no_network)) }
            } else {
                if (NetworkHelper.isNetworkAvailable(this@MineNewFragment.activity!!)) { startActivity<WebsssActivity>("weburl" to "http://app.mall.example/shopIncome/shopIncome.html") } else { showMsg(resources.getString(R.string.str_no_network)) }
            }
            "/good/recommend", "/good/recommendLogin" -> onRequestFailed(url, msg, jsonCode)
            else -> Log.e("MineNewFragment", "code:500 -> url:$url")
        }

    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation == null) {
            return
        }
        // A non-zero errorCode is a failed fix, so the page is not reloaded.
        if (amapLocation.errorCode != 0) {
            return
        }

        // The page reloads only on the first successful fix while "initLocation" is "1". Writing
        // "0" afterwards stops later location updates from reloading it again.
        if ("1" != SharedPreferencesUtils.getParam(activity, "initLocation", "").toString()) {
            return
        }
        refreshPage()
        SharedPreferencesUtils.setParam(activity!!, "initLocation", "0")
    }


    private fun loadPage() {
        checkUserDataStatus()
    }

    internal fun onPageLoaded() {
        pageLoadSucceed()

        // An ETC-only refresh (set in onResume) redraws just adapter index 0, the header, and
        // keeps the rest of the list. If no adapters exist yet, it falls through to a full
        // rebuild.
        if (mIsOnlyRefreshEct) {
            if (mDelegateAdapter.adaptersCount != 0) {
                mDelegateAdapter.findAdapterByIndex(0).notifyDataSetChanged()
                mIsOnlyRefreshEct = false
                return
            }
        }

        // A full rebuild re-adds sections in the fixed order header, bill, tool, recommend title.
        // The header must stay first for the index-0 refresh above. Recommend grids are appended
        // after the title by bindRecommendViews.
        mDelegateAdapter.clear()

        bindPersonalDataViews()
        bindMineBillViews()
        bindMineToolViews()
        bindRecommendTitleViews()

        mDelegateAdapter.notifyDataSetChanged()
    }

    /**
     * 请求用户数据
     */
    private fun checkUserDataStatus() {

        val token = SharedPreferencesUtils.getParam(activity, "token", "").toString()
        // With no token there is no user data to wait for. The sections are built at once and the
        // anonymous recommendation list is requested.
        if (token.isEmpty()) {
            onPageLoaded()
            requestRecommendAPI(token)
            return
        } else {
            requestUserDataAPI(token)
        }
    }

    private fun bindPersonalDataViews() {
        val adapter = PersonalAdapter(this@MineNewFragment, activity, LinearLayoutHelper(), R.layout.item_mine_header, 1, TYPE_VIEW_MINE_HEADER)
        mDelegateAdapter.addAdapter(adapter)
    }

    private fun bindMineBillViews() {
        val adapter = MineBillAdapter(this@MineNewFragment, activity, LinearLayoutHelper(), R.layout.item_mine_bill, 1, TYPE_VIEW_MINE_BILL)
        mDelegateAdapter.addAdapter(adapter)
    }


    private fun bindMineToolViews() {
        val adapter = MineToolAdapter(this@MineNewFragment, activity, LinearLayoutHelper(), R.layout.item_mine_tool, 1, TYPE_VIEW_MINE_TOOL)
        mDelegateAdapter.addAdapter(adapter)
    }

    private fun bindRecommendTitleViews() {
        val mAdapter = BaseDelegateAdapter(activity, LinearLayoutHelper(), R.layout.vlayout_guess, 1, TYPE_VIEW_MINE_RECOMMEND_TITLE)
        mDelegateAdapter.addAdapter(mAdapter)
    }

    internal fun bindRecommendViews(goodRecommendBean: GoodRecommendBean?) {
        if (goodRecommendBean?.data == null) {
            return
        }

        val dataList = goodRecommendBean.data ?: return

        if (dataList.isEmpty()) {
            return
        }

        // A page shorter than mLimit is the last one. With mLimit 500, a page of 120 items turns
        // off further load-more.
        if (dataList.size < mLimit) {
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_mine).setNoMoreData(true)
        }

        val layoutHelper = GridLayoutHelper(2)
        layoutHelper.setMargin(30, 0, 30, 0)
        layoutHelper.setPadding(0, 0, 0, 0)
        layoutHelper.vGap = 5
        layoutHelper.hGap = 30
        layoutHelper.bgColor = Color.parseColor("#f4f4f4")
        layoutHelper.setAutoExpand(false)
        // Each loaded page adds its own two-column grid adapter below the earlier ones. Page 3
        // adds a third grid rather than replacing earlier pages.
        val mAdapter = RecommendAdapter(this@MineNewFragment, dataList, Ref.ObjectRef<GridLayoutHelper>(), activity, layoutHelper, R.layout.item_home_category_list_item, dataList.size, TYPE_VIEW_MINE_RECOMMEND)
        mDelegateAdapter.addAdapter(mAdapter)
    }


    override fun onResume() {
        super.onResume()

        // No adapters means the page has not been built yet, so there is nothing to update.
        if (mDelegateAdapter.adaptersCount <= 0)
            return

        // When logged in, only the ETC amount is re-fetched and the header alone is redrawn. When
        // logged out, refreshPage clears this flag again and reloads everything.
        mIsOnlyRefreshEct = true
        val token = SharedPreferencesUtils.getParam(activity!!, "token", "").toString()
        if (token.isNotEmpty()) {
            requestUpdateCollectEtcAPI(token)
        } else {
            refreshPage()
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The state is kept for the unread badge. Every show or hide reloads the page.
        this.hidden = hidden
        refreshPage()
    }

    override fun resultRefresh() {
        refreshPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Becoming visible always triggers a full reload.
        if (isVisibleToUser) {
            refreshPage()
        }
    }

    override fun notifyMsgCount(count: String) {
        // hidden sets the badge's default visibility. Once the fragment is attached, a non-empty
        // count shows it regardless.
        if(hidden){
            view!!.findViewById<TextView>(R.id.tv_mine_unread).visibility = View.GONE
        }else{
            view!!.findViewById<TextView>(R.id.tv_mine_unread).visibility = View.VISIBLE
        }
        if (!isAdded) return
        if (count.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_mine_unread).visibility = View.VISIBLE
            if (view!!.findViewById<TextView>(R.id.tv_mine_unread).text.isNotEmpty()) {
                // Counts accumulate on the badge: text "3" plus count "2" shows "5". Both values
                // must be integer strings, otherwise toInt throws NumberFormatException.
                view!!.findViewById<TextView>(R.id.tv_mine_unread).text = (view!!.findViewById<TextView>(R.id.tv_mine_unread).text.toString().toInt() + count.toInt()).toString()
            } else {
                view!!.findViewById<TextView>(R.id.tv_mine_unread).text = count
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_mine_unread).visibility = View.GONE
        }
    }


    internal fun bindUnreadNum() {
        val token = SharedPreferencesUtils.getParam(activity, "token", "").toString()
        if (token.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_mine_unread).visibility = View.GONE
        } else {
            requestUnreadNumAPI(token)
        }
    }


    internal fun goToLogin() {
        if (NetworkHelper.isNetworkAvailable(this@MineNewFragment.activity!!)) { startActivityForResult<LoginYZMActivity>(32) } else { showMsg(resources.getString(R.string.str_no_network)) }
    }

    internal fun openIOUActivity() {
        val token = SharedPreferencesUtils.getParam(activity!!, "token", "").toString()
        if (token.isEmpty()) {
            goToLogin()
            return
        }

        requestIOUStatusAPI(token)
    }


    internal fun callServer() {
        val activity = context as Activity
        val dialog = TelephoneDialog.Builder(activity)
                .setTopPhoneNumber("000-00000000", "000")
                .addTelephoneClickListener(object : TelephoneDialog.TelephoneClickListener {
                    override fun onTopPhoneClick() {
                        callPhone(activity, "000-00000000-000")
                    }
                }).create()
        dialog.show()
    }

    private fun callPhone(activity: Activity, phone: String) {
        // If CALL_PHONE is already granted, the call is placed directly with ACTION_CALL.
        if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(
                    Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        } else {
            // No rationale is due once an earlier request was denied for good ("don't ask again"),
            // when the system would refuse a new request unseen. In that case the app's system
            // settings page opens instead of asking again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)
                    && SharedPreferencesUtils.getParam(activity, "callPhoneAsked", false) == true) {
                showMsg("此操作需要拨号权限，请授权！")

                // 打开App具体设置
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                startActivity(intent)
                return
            }
            // The request uses code 48 (MY_PERMISSIONS_REQUEST_CALL_PHONE). This attempt does not
            // place the call.
            SharedPreferencesUtils.setParam(activity, "callPhoneAsked", true)
            ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    MY_PERMISSIONS_REQUEST_CALL_PHONE)
            showMsg("此操作需要拨号权限，请授权！")
        }
    }

    /**
     * 打开入驻页面，先请求入驻审核状态
     */
    internal fun openEntryPage() {
        val token = SharedPreferencesUtils.getParam(activity, "token", "")!!.toString()
        if (token.isEmpty()) {
            goToLogin()
            return
        }

        requestEntryStatusAPI(token)
    }

    internal fun openActivityForRefreshEctResult(cls: Class<*>) {
        val token = SharedPreferencesUtils.getParam(activity, "token", "").toString()
        if (token == "") {
            goToLogin()
            return
        }
        val intent = Intent(activity, cls)
        // Screens opened here return with REFRESH_ECT_CODE (33).
        startActivityForResult(intent, REFRESH_ECT_CODE)
    }

    /**
     * 请求个人中心用户的数据
     * @param token
     */
    private fun requestUserDataAPI(token: String) {
        val params = arrayOf("token" to token)
        obtainContext()?.let {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.post(REQUEST_HOST + "/user/personalMsg", requestParams, UserDataPostHandler("/user/personalMsg", it, false, this@MineNewFragment, token))
        }
    }

    /**
     * 发现-视频详情
     * @param shortVideoId
     */
    internal fun requestgetVideoAPI(shortVideoId: String) {
        val token = SharedPreferencesUtils.getParam(activity!!, "token", "").toString()
        val params = arrayOf("shortVideoId" to shortVideoId, "token" to token)
        obtainContext()?.let {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.get(REQUEST_HOST + "/shortvideo/getVideoDetail", requestParams, VideoDetailGetHandler("/shortvideo/getVideoDetail", it, false, this@MineNewFragment))
        }
    }

    /**
     * 请求个人中心获取收藏的ETC卡号
     * @param token
     */
    internal fun requestCollectEtcAPI(token: String) {
        val params = arrayOf("token" to token)
        obtainContext()?.let {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.get(REQUEST_HOST + "/gooduser/getAmount", requestParams, CollectEtcApiHandler(this@MineNewFragment, "/gooduser/getAmount", it, false, this@MineNewFragment, token))
        }
    }

    /**
     * 请求个人中心更新获取收藏的ETC卡号
     * @param token
     */
    private fun requestUpdateCollectEtcAPI(token: String) {
        val params = arrayOf("token" to token)
        obtainContext()?.let {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            // This handler takes no token, unlike CollectEtcGetHandler. It serves the header-only
            // refresh from onResume.
            HttpUtil.get(REQUEST_HOST + "/gooduser/getAmount", requestParams, UpdateCollectEtcGetHandler("/gooduser/getAmount", it, false, this@MineNewFragment))
        }
    }


    /**
     * 请求推荐商品列表
     * @param token
     */
    internal fun requestRecommendAPI(token: String) {
        // Logged-in users get a separate recommendation endpoint. The token is sent in both cases,
        // empty when logged out.
        val url = if (token.isNotEmpty())
            "/good/recommendLogin"
        else
            "/good/recommend"
        // adcode is sent as an empty string if no area code has been stored.
        val adcode = SharedPreferencesUtils.getParam(activity!!, "adCode", "").toString()
        val params = arrayOf("page" to mPage.toString(), "limit" to mLimit.toString(), "token" to token, "adcode" to adcode)
        obtainContext()?.let {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.get(REQUEST_HOST + url, requestParams, RecommendApiHandler(this@MineNewFragment, url, it, false, this@MineNewFragment))
        }
    }


    /**
     * 请求白条申请状态
     * @param token
     */
    private fun requestIOUStatusAPI(token: String) {
        val params = arrayOf("token" to token)
        obtainContext()?.let {
            // The waiting layer is shown before the request. The loading handler is created with
            // true, unlike the background requests.
            WaitingLayerUtils.waitingShow(it)

            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.get(REQUEST_HOST + "/whitebaruser/getAuditResult", requestParams, IouStatusApiHandler(this@MineNewFragment, "/whitebaruser/getAuditResult", it, true, this@MineNewFragment))
        }
    }

    /**
     * 请求入驻申请状态
     * @param token
     */
    private fun requestEntryStatusAPI(token: String) {
        val params = arrayOf("token" to token)
        obtainContext()?.let {
            // Same waiting-layer pattern as requestIOUStatusAPI.
            WaitingLayerUtils.waitingShow(it)

            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.get(REQUEST_HOST + "/admart/auditMsg", requestParams, EntryStatusApiHandler(this@MineNewFragment, "/admart/auditMsg", it, true, this@MineNewFragment))
        }
    }

    /**
     * 请求消息数量
     * @param token
     */
    private fun requestUnreadNumAPI(token: String) {
        val params = arrayOf("token" to token)
        obtainContext()?.let {
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.get(REQUEST_HOST + "/message/getMessageTypeList", requestParams, UnreadNumGetHandler("/message/getMessageTypeList", it, false, this@MineNewFragment))
        }
    }

    companion object {

        const val TYPE_VIEW_MINE_HEADER = 1
        //卡部分
        const val TYPE_VIEW_MINE_BILL = 2
        //工具部分
        const val TYPE_VIEW_MINE_TOOL = 3
        //推荐部分
        const val TYPE_VIEW_MINE_RECOMMEND_TITLE = 4
        //推荐网格
        const val TYPE_VIEW_MINE_RECOMMEND = 5


        /**
         * Request code passed to requestPermissions for CALL_PHONE.
         */
        const val MY_PERMISSIONS_REQUEST_CALL_PHONE = 48

        const val REFRESH_ECT_CODE = 33
    }
}
