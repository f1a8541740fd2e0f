/*
 * Lets the user pick an address on an AMap map and returns it to the calling activity. A location
 * client reports fixes every 2000 ms, and the first successful fix after each resume centres the
 * camera. Whenever the camera settles, its centre is stored and sent to the reverse-geocode REST
 * endpoint, and the nearby points of interest it returns fill the list. A keyword path queries the
 * input-tips endpoint and fills the same list. Tapping a row recentres the map, puts the row's
 * name in the text field and stores its address; the confirm button returns that text with the
 * last stored camera centre.
 */
package com.quaritix.gph.fix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.FixAddressModel
import com.quaritix.gph.model.FixLocationModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_input_location.*
import kotlinx.android.synthetic.main.item_input_location_info.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 选择地址
 *
 */
class InputLocationActivity : BaseActivity(),
    AMapLocationListener,
    LocationSource,
    AMap.OnCameraChangeListener {
    /**
     * Intermediate camera movement is ignored; all work happens in onCameraChangeFinish once the
     * camera stops.
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {


    }

    /**
     * Both REST endpoints take the key and a location written as longitude,latitude. Every list
     * adapter here uses VIEW_TYPE_LOCATION_LIST, so they share one recycled view pool.
     */
    companion object {
        const val AMAP_KEY = "YOUR_AMAP_KEY"
        const val AMAP_SEARCH_HTTPS = "https://restapi.amap.com/v3/assistant/inputtips?parameters"
        const val AMAP_LOCAL_HTTPS = "https://restapi.amap.com/v3/geocode/regeo?parameters"

        const val VIEW_TYPE_LOCATION_LIST = 0x10
    }

    //搜索位置
    var mFixLocationModel: FixLocationModel? = null
    /**
     * Last parsed input-tips response, read by bindSearchListView; mFixLocationModel above holds
     * the last reverse-geocode response for bindMoveListView.
     */
    var mFixAddressModel: FixAddressModel? = null


    /**
     * Holds one sub-adapter per response. Each request clears it first, so the list only ever
     * shows the latest results.
     */
    private var mDelegateAdapter: DelegateAdapter? = null
    private var isAutoInput: Boolean = false
    private var aMap: AMap? = null
    /**
     * Created in startLocate; activate, deactivate and onDestroy check isInitialized before
     * touching it.
     */
    private lateinit var aMapLocationClient: AMapLocationClient
    private lateinit var clientOption: AMapLocationClientOption
    /**
     * Set by AMap through activate and cleared in deactivate; successful fixes are passed to it so
     * the map draws the user's position.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null//定位监听
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_location)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        iv_map_location_back.onClick {
            finish()
        }
        // An empty mChooseAddress means no row has been tapped yet. The coordinates are sent as
        // strings and come from the last settled camera centre, not from mMineLat/mMineLgt.
        tv_map_location_yes.onClick {
            if (mChooseAddress.isEmpty())
                showMsg("未选择地址")
            else {
                val intent = Intent()
                intent.putExtra("address", mChooseAddress)
                intent.putExtra("mCurLat", mCurLat.toString())
                intent.putExtra("mCurLgt", mCurLgt.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The city narrows keyword search; without this extra, "全国" is sent as the city.
        mCity = intent.getStringExtra("city") ?: "全国"
        initMap(savedInstanceState)
        initInput()
        initList()
    }

    private fun initMap(savedInstanceState: Bundle?) {
        // MapView must receive the activity's lifecycle calls, starting with onCreate and the
        // saved state, before its map is read.
        mv_map_location.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = mv_map_location.map
        }
        // The client is created before setLocationSource, so when AMap later calls activate the
        // client already exists and is only restarted.
        startLocate(this)
        aMap?.setLocationSource(this)
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
        aMap?.setOnCameraChangeListener(this)

        // Enabling the my-location layer is what makes AMap call activate and draw the fixes
        // handed to mListener.
        aMap?.isMyLocationEnabled = true
        setAMapUI()
    }

    private fun initList() {
        val vlh = VirtualLayoutManager(this)
        rv_location_choose.layoutManager = vlh
        val viewPool = RecyclerView.RecycledViewPool()
        rv_location_choose.setRecycledViewPool(viewPool)
        // Keeps up to 12 detached row views of this type for reuse across the sub-adapters each
        // response adds.
        viewPool.setMaxRecycledViews(VIEW_TYPE_LOCATION_LIST, 12)
        mDelegateAdapter = DelegateAdapter(vlh)
        rv_location_choose.adapter = mDelegateAdapter
    }

    private fun setAMapUI() {
        aMap?.uiSettings?.apply {
            isZoomControlsEnabled = false//缩放按钮
            isTiltGesturesEnabled = false//3D视角
        }
    }

    /**
     * Builds a client that keeps reporting fixes with address data every 2000 ms in battery-saving
     * mode, and starts it right away.
     */
    private fun startLocate(context: Context) {
        aMapLocationClient = AMapLocationClient(context)// 初始化定位
        aMapLocationClient.setLocationListener(this)// 设置回调监听
        // 初始化AMapLocationClientOption对象
        clientOption = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving//设置定位模式为省电模式
            isNeedAddress = true//返回地址信息
            isOnceLocation = false//是否只定位一次
            isWifiActiveScan = true//设置是否强制刷新WIFI
            isMockEnable = false//关闭模拟位置
            interval = 2000//定位间隔
        }/* 设置定位参数*/
        aMapLocationClient.setLocationOption(clientOption)
        aMapLocationClient.startLocation()/* 启动定位*/

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // MapView keeps its own state and must be told to save it along with the activity.
        mv_map_location.onSaveInstanceState(outState)
    }

    private var mIsFirst = true
    //定位的页面中心点经纬度
    private var mCurLat = 0.0//当前纬度
    private var mCurLgt = 0.0//当前经度
    var mChooseAddress: String = ""
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Only the first successful fix moves the camera. The client keeps reporting every 2000
        // ms, but later fixes do not move it until onResume sets mIsFirst again, so the user can
        // pan freely.
        if (aMapLocation != null && aMapLocation.errorCode == 0) {
            // Every successful fix goes to AMap's listener, not just the first one, so the
            // position marker keeps moving.
            mListener?.onLocationChanged(aMapLocation)
        }
        // A failed fix while mIsFirst is set is only logged. mIsFirst stays true, so the next
        // successful fix still centres the map.
        if (aMapLocation != null && mIsFirst) {
            if (aMapLocation.errorCode == 0) {
                // 定位成功回调信息，设置相关消息
                mMineLat = aMapLocation.latitude//获取当前纬度
                mMineLgt = aMapLocation.longitude//获取当前经度
                move2Position(mMineLat, mMineLgt)//去我当前的位置
                mIsFirst = false
            } else {
                // 显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:"
                            + aMapLocation.errorCode + ", errInfo:"
                            + aMapLocation.errorInfo
                )
            }
        }
    }

    /**
     * Set from the first fix, then overwritten by updateLocation with a tapped row's position;
     * move2Position reads them after each tap.
     */
    var mMineLat: Double = 0.0
    var mMineLgt: Double = 0.0
    private var mCity = ""

    /**
     * AMap calls this when the my-location layer turns on. If the client exists it is restarted;
     * otherwise it is created with the application context.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        mListener = onLocationChangedListener
        if (::aMapLocationClient.isInitialized)
            aMapLocationClient.startLocation()
        else
            startLocate(applicationContext)
    }

    /**
     * Clearing the listener first means any fix still in flight is no longer drawn. Location then
     * stops.
     */
    override fun deactivate() {
        mListener = null
        if (::aMapLocationClient.isInitialized)
            aMapLocationClient.stopLocation()
    }

    /**
     * mCurLat/mCurLgt always hold the centre of the last settled camera. Each stop starts a new
     * nearby-places request, which replaces the current list.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        if (cameraPosition != null) {
            val target = cameraPosition.target
            if (target != null) {
                mCurLat = target.latitude
                mCurLgt = target.longitude
                move2Position(mCurLat, mCurLgt)
                runOnUiThread {
                    requestLocalAPI(mCurLat, mCurLgt)
                }
            }
        }
    }


    //移动地图到指定位置
    fun move2Position(lat: Double, lgt: Double) {
        // changeLatLng only recentres and keeps the current zoom level.
        val cameraUpdate = CameraUpdateFactory.changeLatLng(LatLng(lat, lgt))//移动我要到的点
        aMap?.moveCamera(cameraUpdate)
    }


    override fun onPause() {
        super.onPause()
        mv_map_location.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv_map_location.onDestroy()
        if (::aMapLocationClient.isInitialized) {
            aMapLocationClient.stopLocation()
            aMapLocationClient.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        // The MapView is resumed together with the activity, as its lifecycle requires.
        mv_map_location.onResume()
        mIsFirst = true
    }

    /**
     * Builds a marker at lat/lgt with the custom location icon and str as the title.
     */
    private fun getMarkerOption(str: String, lat: Double, lgt: Double): MarkerOptions {
        val option = MarkerOptions()
        option.icon(BitmapDescriptorFactory.fromResource(R.mipmap.address_icon_location))//自定义
        option.position(LatLng(lat, lgt))//经纬度
        option.title(str)//标题
        option.period(100)
        return option
    }


    /**
     * Failed requests reported through the base activity only show their message to the user.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    /**
     * Queries the input-tips endpoint for keyword within mCity, weighted toward the current camera
     * centre, with longitude first. Old rows are cleared before the request is sent, so a failed
     * request leaves the list empty.
     */
    private fun requestAddressAPI(keyword: String) {
        mDelegateAdapter?.clear()
        val queryPairs = arrayOf(
            Pair("key", AMAP_KEY),
            Pair("keywords", keyword),
            Pair("city", mCity),
            Pair("location", "${DoubleUtils.D6String(mCurLgt)},${DoubleUtils.D6String(mCurLat)}")
        )
        // Without a context no request is sent, and the list stays cleared.
        val context = obtainContext()
        context?.apply {
            val params = RequestParams()
            for (it in queryPairs) {
                params.put(it.first, it.second)
            }
            val url = AMAP_SEARCH_HTTPS
            val isLoading = false
            HttpUtil.get(url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(i: Int, s: String?) {
                    super.onSuccess(i, s)
                    // An empty or missing body counts as a failure and shows the data-null
                    // message.
                    if (s == null || s.isEmpty()) {
                        onRequestFailedLoading(url, getString(com.quaritix.reslib.R.string.str_data_null), isLoading)
                    } else {
                        Log.e(url, s!!)
                        cacheAPI(url, s)
                        // Checked again after caching because the reply arrives later; when
                        // obtainContext() returns null the result is cached but not shown.
                        if (obtainContext() == null)
                            return
                        if (isLoading)
                            WaitingLayerUtils.waitingDismiss()
                        mFixAddressModel = Gson().fromJson(s, FixAddressModel::class.java)
                        // Status 0 is treated as failure, and the reply's info text is shown
                        // instead of a list.
                        if (mFixAddressModel?.status == 0) {
                            showMsg(mFixAddressModel?.info)
                        } else {
                            rv_location_choose.visibility = View.VISIBLE
                            bindSearchListView()
                        }
                    }
                }

                override fun onFailure(throwable: Throwable, s: String?) {
                    super.onFailure(throwable, s)
                    // The failure message depends on whether the network is available: no-network
                    // if it is down, no-server-response otherwise.
                    if (!NetworkHelper.isNetworkAvailable(context))
                        onRequestFailedLoading(url, getString(com.quaritix.reslib.R.string.str_no_network), isLoading)
                    else
                        onRequestFailedLoading(
                            url,
                            getString(com.quaritix.reslib.R.string.str_server_no_response),
                            isLoading
                        )
                }
            })
        }
    }

    /**
     * Keeps only tips whose address is a String, so tips with a null address are dropped and
     * data.size is the row count. Each row shows the name and "district-address".
     */
    fun bindSearchListView() {
        mFixAddressModel?.apply {
            tips ?: return
            val data =
                tips!!.filter { it.address is String }.toTypedArray()
            val adapter = object : GPHDelegateAdapter(
                this@InputLocationActivity,
                LinearLayoutHelper(),
                R.layout.item_input_location_info,
                data.size,
                VIEW_TYPE_LOCATION_LIST
            ) {
                override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    holder.itemView.tv_input_location_title.text = data[position].name
                    holder.itemView.tv_input_location_info.text =
                        "${data[position].district}-${data[position].address}"
                    // adapterPosition is read at click time, not at bind time, because the view
                    // may since have been rebound to another row.
                    holder.itemView.onClick {
                        val position = holder.adapterPosition
                        val item = data[position]
                        // Tapping a row without a location does nothing. Otherwise the map
                        // recentres on the row, the list hides, and the address is stored as
                        // address then name, e.g. "A路1号" and "B楼" give "A路1号B楼".
                        item.location?.apply {
                            updateLocation(toString())
                            move2Position(mMineLat, mMineLgt)
                            rv_location_choose.visibility = View.GONE
                            isAutoInput = true
                            et_map_location.setText(item.name)
                            mChooseAddress = "${item.address}${item.name}"
                        }
                    }
                }
            }
            mDelegateAdapter?.addAdapter(adapter)
        }
    }

    /**
     * Parses longitude,latitude text: "116.40,39.90" sets mMineLgt to 116.40 and mMineLat to
     * 39.90.
     */
    fun updateLocation(location: String) {
        val split = location.split(',')
        mMineLat = split[1].toDouble()
        mMineLgt = split[0].toDouble()
    }

    /**
     * Reverse-geocodes the point with radius 600 and extensions=all so the reply includes nearby
     * points of interest. Old rows are cleared first, and a reply with a status other than 0 is
     * bound through bindMoveListView.
     */
    private fun requestLocalAPI(lat: Double, lgt: Double) {
        mDelegateAdapter?.clear()
        val queryPairs = arrayOf(
            Pair("key", AMAP_KEY),
            Pair("location", "${DoubleUtils.D6String(lgt)},${DoubleUtils.D6String(lat)}"),
            Pair("radius", "600"),
            Pair("extensions", "all")
        )
        // Without a context no request is sent.
        val context = obtainContext()
        context?.apply {
            val params = RequestParams()
            for (it in queryPairs) {
                params.put(it.first, it.second)
            }
            val url = AMAP_LOCAL_HTTPS
            val isLoading = false
            HttpUtil.get(url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(i: Int, s: String?) {
                    super.onSuccess(i, s)
                    if (s == null || s.isEmpty()) {
                        onRequestFailedLoading(url, getString(com.quaritix.reslib.R.string.str_data_null), isLoading)
                    } else {
                        Log.e(url, s!!)
                        cacheAPI(url, s)
                        if (obtainContext() == null)
                            return
                        if (isLoading)
                            WaitingLayerUtils.waitingDismiss()
                        // Status 0 is treated as failure, and the reply's info text is shown
                        // instead of a list.
                        mFixLocationModel = Gson().fromJson(s, FixLocationModel::class.java)
                        if (mFixLocationModel?.status == 0) {
                            showMsg(mFixLocationModel?.info)
                        } else {
                            bindMoveListView()
                        }
                    }
                }

                override fun onFailure(throwable: Throwable, s: String?) {
                    super.onFailure(throwable, s)
                    if (!NetworkHelper.isNetworkAvailable(context))
                        onRequestFailedLoading(url, getString(com.quaritix.reslib.R.string.str_no_network), isLoading)
                    else
                        onRequestFailedLoading(
                            url,
                            getString(com.quaritix.reslib.R.string.str_server_no_response),
                            isLoading
                        )
                }
            })
        }
    }

    /**
     * A reply with neither an address component nor points of interest leaves the list as it is
     * and adds no rows.
     */
    fun bindMoveListView() {
        mFixLocationModel?.apply {
            regeocode ?: return
            if (regeocode!!.addressComponent == null && regeocode!!.pois == null)
                return@apply
            else {
                rv_location_choose.visibility = View.VISIBLE
            }

            var data: Array<FixLocationModel.Pois> = if (regeocode!!.pois == null) {
                // 没有周边兴趣点时用所在乡镇作为唯一候选
                arrayOf(FixLocationModel.Pois("${regeocode!!.addressComponent!!.township}", "${regeocode!!.addressComponent!!.township}"))
            } else
                regeocode!!.pois!!

            // String templates never yield null, so the township fallback row always passes this
            // filter. The adapter below captures data after this reassignment.
            data = data.filter {
                it.address is String && it.name is String
            }.toTypedArray()
            val adapter = object : GPHDelegateAdapter(
                this@InputLocationActivity,
                LinearLayoutHelper(),
                R.layout.item_input_location_info,
                data.size,
                VIEW_TYPE_LOCATION_LIST
            ) {
                override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    holder.itemView.tv_input_location_title.text = data[position].name
                    // toString() shows the address as text for whatever type the model uses.
                    holder.itemView.tv_input_location_info.text = data[position].address.toString()
                    holder.itemView.onClick {
                        // The position is read at click time, and the tap then follows the same
                        // steps as a keyword-search row.
                        val item = data[holder.adapterPosition]
                        item.location?.apply {
                            updateLocation(toString())
                            move2Position(mMineLat, mMineLgt)
                            rv_location_choose.visibility = View.GONE
                            isAutoInput = true
                            et_map_location.setText(item.name)
                            mChooseAddress = "${item.address}${item.name}"
                        }
                    }
                }
            }
            mDelegateAdapter?.addAdapter(adapter)

        }
    }

    private fun initInput() {
    }

}
