/*
 * Shows one course, with a video player at the top, three swipeable tabs below and a buy or
 * subscribe bar at the bottom, all fed by a course detail request that runs again on each resume.
 * onResume calls refreshPage, which rebuilds the tab fragments and calls requestPlayerDetailAPI. A
 * successful response is stored in mCourseModel and runs onPageLoaded, which fills the header, the
 * player and the bottom bar from that model. playVideo either sets up the player directly or first
 * asks the server for a play address. The buy, subscribe and unsubscribe requests check their
 * responses the same way, and a subscription change reloads the page so the bar shows the new
 * state.
 */
package com.quaritix.gph.school.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.model.CourseIndexModel
import com.quaritix.gph.model.CourseModel
import com.quaritix.gph.model.SchoolCourseBuyModel
import com.quaritix.gph.school.VipWebActivity
import com.quaritix.gph.school.player.fragment.VideoCommentFragment
import com.quaritix.gph.school.player.fragment.VideoDescFragment
import com.quaritix.gph.school.player.fragment.VideoIndexFragment
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.ijkplayer.widget.IJKVideoPlayer
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_player_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PlayerActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Created in initViewPlay, then released and replaced on every course detail load in
     * bindCourseDetail. The onPrepared callback and onBackPressed read whichever instance is
     * current at that moment.
     */
    private var orientationUtils: OrientationUtils? = null
    /**
     * Empty until bindData reads the intent extra. It is sent as courseId in every request and
     * passed to each tab fragment.
     */
    private var mCourseId = ""
    /**
     * An empty value means no video has been set up yet; bindCourseDetail checks it so that a
     * reload does not replace a video already chosen.
     */
    private var mUrl = ""
    private var mTitle = ""
    private var isInitData = false
    private var isPlayClick = false
    private lateinit var mTabTitles: Array<String>
    private lateinit var mFragments: Array<Fragment>
    /**
     * Filled from the buy request's response and read by buyCourse when it opens the cashier.
     */
    private var mOrderNo = ""
    /**
     * The last successful course detail response. Every bind method returns early while it or its
     * data is null, so nothing is drawn before the first load.
     */
    private var mCourseModel: CourseModel? = null

    init {
        // Set in the initializer so the base class flag is already in place before onCreate runs.
        canChangedOrientation = true
    }

    /**
     * The layout has to be set before initViewPlay and bindData, because both reach views through
     * the synthetic properties of activity_player_detail. The network load itself waits for
     * onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_detail)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initViewPlay()
        bindData()
    }

    /**
     * Prepares the player chrome. Orientation following starts disabled and is switched on only in
     * onPrepared, so the screen does not rotate with the device before a video is ready.
     */
    private fun initViewPlay() {
        //内置封面可参考SampleCoverVideo
        video_player.titleTextView.visibility = View.VISIBLE
        video_player.backButton.visibility = View.VISIBLE
        orientationUtils = OrientationUtils(this, video_player)
        orientationUtils!!.isEnable = false
        // Pressing fullscreen turns the screen through OrientationUtils and then opens the
        // player's fullscreen window. The icons are set again here because the fullscreen copy of
        // the player uses them.
        video_player.fullscreenButton.setOnClickListener(View.OnClickListener {
            orientationUtils!!.resolveByClick()
            video_player.backButton.setImageResource(R.mipmap.icon_back_w)
            video_player.setEnlargeImageRes(R.mipmap.icon_full)
            video_player.startWindowFullscreen(this, true, true)
        })
        video_player.setIsTouchWiget(true)
        video_player.backButton.setOnClickListener { this.finish() }
        // The onPrepared override enables orientation following for the current OrientationUtils
        // before handing control to the default callback.
        video_player.setVideoAllCallBack(object : GSYSampleCallBack(), VideoAllCallBack {
            override fun onPrepared(url: String, vararg objects: Any) {
                orientationUtils!!.isEnable = true
                super.onPrepared(url, *objects)
            }
        })
    }

    /**
     * Reads the course id and builds the three tabs. The fragment order matters: bindCourseDetail
     * casts index 1 to VideoDescFragment.
     */
    private fun bindData() {
        val courseId = intent.getStringExtra(KEY_COURSE_ID)
        // A missing extra keeps the empty default, so the fragments and requests still run, just
        // with an empty courseId.
        mCourseId = courseId ?: mCourseId

        iv_player_detail_back.onClick { this@PlayerActivity.finish() }

        mTabTitles = arrayOf("目录", "介绍", "评价")
        mFragments = arrayOf(VideoIndexFragment.newInstance(mCourseId),
                VideoDescFragment.newInstance(mCourseId),
                VideoCommentFragment.newInstance(mCourseId))
        vp_player_detail.adapter = FrgmPagerAdapter(this.supportFragmentManager, mTabTitles, mFragments)
        // With three pages and a limit of 2, selecting page 0 keeps pages 1 and 2 alive, so all
        // three fragments stay created while the user switches tabs.
        vp_player_detail.offscreenPageLimit = 2
        stl_player_detail.setViewPager(vp_player_detail)
        vp_player_detail.currentItem = 0
    }

    /**
     * Runs on every onResume and after each subscribe or unsubscribe. Without a network it only
     * shows a message, so the last drawn state stays on screen.
     */
    override fun refreshPage() {
        if (!NetworkHelper.isNetworkAvailable(this@PlayerActivity)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }

        // The current tab index is saved first because setting a new adapter resets the pager. For
        // example, a user on the comment tab (index 2) stays on index 2 after the reload.
        val cIndex = vp_player_detail.currentItem
        // New fragment instances and a new adapter replace the old ones, so each tab loads its
        // content again for the same course id.
        mFragments = arrayOf(VideoIndexFragment.newInstance(mCourseId),
                VideoDescFragment.newInstance(mCourseId),
                VideoCommentFragment.newInstance(mCourseId))
        vp_player_detail.adapter = FrgmPagerAdapter(this.supportFragmentManager, mTabTitles, mFragments)
        vp_player_detail.currentItem = cIndex

        loadPage()
    }

    /**
     * A null or empty message is ignored, so callers can pass through whatever they have.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.length > 0) {
            showMsg(errorMsg)
        }
    }

    /**
     * Called from the course detail request once mCourseModel holds the new response.
     */
    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    /**
     * Only the return to portrait needs work: the transparent, light status bar styling from
     * onCreate is applied again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            StatusBarUtil.setImgTransparent(this)
            StatusBarColorUtils.setStatusBarLightMode(window)
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    private fun loadPage() {
        requestPlayerDetailAPI()
    }

    /**
     * The order matters only in that all three read mCourseModel, which must already hold the new
     * response.
     */
    private fun onPageLoaded() {
        bindPlayerViews()
        bindCourseDetail()
        bindBottomViews()
    }

    /**
     * Fills the header from the course data and sets up the course video the first time only.
     */
    private fun bindCourseDetail() {
        val data = mCourseModel?.data ?: return
        GlideHelper.glide(baseContext, iv_player_detail, data.courseLogo)
        // The old listener is released before a new OrientationUtils is made, so repeated reloads
        // on each resume do not stack listeners.
        orientationUtils?.releaseListener()
        orientationUtils = OrientationUtils(this, video_player)
        tv_player_title_title.text = data.courseName
        // Builds the period counter from two numbers; with updatedPeriodNum 5 and periodTotal 12
        // the label carries 5 as updated and 12 as the total.
        tv_player_title_class.text = "更新至" + data.updatedPeriodNum + "课时/共" + data.periodTotal + "课时"
        // The description tab is reached by a fixed index and a cast, so changing the fragment
        // order in bindData or refreshPage would break this cast.
        tv_player_title_follower.text = data.subscriptionNum.toString() + "人已订阅"
        (mFragments[1] as VideoDescFragment).setUrl(data.introduce ?: "")

        // A video already set up (the course's or a chosen period's) is kept on a reload. One that
        // could not play yet, such as a paid course before its purchase, is set up again.
        if (mUrl.isEmpty()) {
            // A null videoUrl becomes an empty string, which leaves mUrl empty, so the next reload
            // tries to set up the video again.
            setVideoData(data.courseName, data.videoUrl ?: "")
        }
    }

    /**
     * Sets up the player with a title, an address and the course logo as cover. It returns without
     * doing anything until the course detail has loaded, because the cover image comes from
     * mCourseModel.
     */
    fun setVideoData(title: String, url: String) {
        val data = mCourseModel?.data ?: return
        video_player.backButton.setImageResource(R.mipmap.icon_back_w)
        video_player.setEnlargeImageRes(R.mipmap.icon_full)
        video_player.setUp(url, true, title)

        // 增加封面
        val imageView = ImageView(this)
        // CENTER_CROP fills the whole cover area and trims the logo's overflow instead of
        // letterboxing it.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideHelper.glide(baseContext, imageView, data.courseLogo)
        video_player.thumbImageView = imageView


        isInitData = true
        mTitle = title
        tv_player_title_title?.text = title
        mUrl = url.replace("https://", "http://")
    }

    /**
     * Chooses between two ways of starting a period. An empty url means the address must be
     * fetched from the server for this periodId; any other url is set up at once.
     */
    fun playVideo(title: String, url: String, periodId: String) {
        if (url.length == 0) {
            requestCheckPlayAPI(title, periodId)
        } else {
            setVideoData(title, url)
            this.playVideo()
        }
    }

    private fun playVideo() {
    }

    /**
     * Wires the second player's controller. Back closes the activity and the menu button shows
     * that player's media info.
     */
    private fun bindPlayerViews() {
        rl_player_detail_header.onClick {  }
        ijk_player_detail.setControllerCallback(object : IJKVideoPlayer.ControllerCallback {
            override fun onBackClick(v: View) {
                this@PlayerActivity.finish()
            }

            override fun onPlayClick(v: View, isPlaying: Boolean) {

            }

            override fun onMenuClick(v: View) {
                ijk_player_detail.showMediaInfo()
            }

            override fun onFullClick(v: View) {

            }
        })
    }

    /**
     * Builds the bottom bar from courseType and then from subscriptionStatus. The second block can
     * override the label, visibility and click handler set by the first.
     */
    private fun bindBottomViews() {
        val data = mCourseModel?.data ?: return

        // Type 1 is free and subscribed to directly. Type 3 shows a price with a member button
        // that leads to buyVip. Every other value shows a plain price and a buy button.
        when (data.courseType) {
            1 -> {
                tv_player_detail_class_type.text = "免费课程"
                tv_player_detail_class_vip.visibility = View.GONE
                tv_player_detail_class_followed.text = "免费订阅"
                tv_player_detail_class_followed.onClick { followCourse() }
            }
            3 -> {
                tv_player_detail_class_type.text = "¥" + data.courseDiscount + "（会员免费）"
                tv_player_detail_class_vip.visibility = View.VISIBLE
                tv_player_detail_class_vip.onClick { buyVip() }
                tv_player_detail_class_followed.text = "购买课程"
                tv_player_detail_class_followed.onClick { requestBuyCourseAPI()}
            }
            else -> {

                tv_player_detail_class_type.text = "¥" + data.courseDiscount
                tv_player_detail_class_vip.visibility = View.GONE
                tv_player_detail_class_followed.text = "购买课程"
                tv_player_detail_class_followed.onClick { requestBuyCourseAPI() }
            }
        }

        // When subscriptionStatus is anything other than 0, every course type ends up with a
        // dimmed subscribed label that unsubscribes on click. For example, a type 3 course with
        // status 1 loses its member button and its buy action.
        if (mCourseModel?.subscriptionStatus == 0) {
            tv_player_detail_class_followed.alpha = 1.0f
        } else {
            tv_player_detail_class_followed.alpha = 0.5f
            tv_player_detail_class_followed.text = "已订阅"
            tv_player_detail_class_vip.visibility = View.GONE
            tv_player_detail_class_followed.onClick { followCourse() }
        }
    }

    /**
     * Decides from the last loaded status. Both requests refresh the page on success, so the
     * status read here is updated after each toggle.
     */
    private fun followCourse() {
        if (mCourseModel?.subscriptionStatus == 0) {
            requestFollowedCourseAPI()
        } else {
            requestUnFollowedCourseAPI()
        }
    }

    /**
     * Checks the network first, so no web page opens offline. It then opens VipWebActivity with a
     * fixed page address in the weburl extra.
     */
    private fun buyVip() {
        if (!NetworkHelper.isNetworkAvailable(this@PlayerActivity)) {
            ToastHelper.showNoNetwork(this@PlayerActivity)
            return
        }

        val intent = Intent(this@PlayerActivity, VipWebActivity::class.java)
        intent.putExtra("weburl", "https://app.mall.example/share/vip.html")
        startActivity(intent)
    }

    /**
     * Runs only after the buy request has returned an order number, which is passed as orderId
     * along with the price.
     */
    private fun buyCourse() {
        if (!NetworkHelper.isNetworkAvailable(this@PlayerActivity)) {
            ToastHelper.showNoNetwork(this@PlayerActivity)
            return
        }

        val intent = Intent(this@PlayerActivity, CashierActivity::class.java)
        intent.putExtra("orderId", mOrderNo)
        intent.putExtra("attach", 6)
        // A missing discount falls back to 0.0 before DoubleUtils turns it into the money text.
        intent.putExtra("money", DoubleUtils.D2String(mCourseModel?.data?.courseDiscount ?: 0.0))
        startActivity(intent)
    }

    /**
     * Calling refreshPage here means the course detail loads again on every return to the screen,
     * for example after coming back from the cashier or the member page.
     */
    override fun onResume() {
        super.onResume()
        refreshPage()
        ijk_player_detail.resume()
        video_player.onVideoResume()
    }

    /**
     * Only the top player is paused here. The second player is stopped and released in onStop.
     */
    override fun onPause() {
        super.onPause()
        video_player.onVideoPause()
    }

    override fun onStop() {
        super.onStop()

        // Stops, releases and ends background play for the second player whenever the activity is
        // no longer visible. onResume resumes it.
        ijk_player_detail.stopPlayback()
        ijk_player_detail.release(true)
        ijk_player_detail.stopBackgroundPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player manager's videos and then the orientation listener, so neither
        // outlives the activity.
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null)
            orientationUtils?.releaseListener()
    }

    /**
     * In landscape fullscreen, back first leaves fullscreen by pressing the fullscreen button in
     * code and keeps the activity open. Only a back press in normal mode clears the callback and
     * closes the screen.
     */
    override fun onBackPressed() {
        if (orientationUtils != null && orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //先返回正常状态
            video_player.fullscreenButton.performClick()
            return
        }

        video_player.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    /**
     * Asks the server whether this period may be played. On code 0 the response data is used as
     * the play address. No waiting layer is shown here, and every failure call passes false,
     * unlike the requests that open one.
     */
    private fun requestCheckPlayAPI(courseName: String, periodId: String) {
        val params: kotlin.Array<Pair<String, String?>> = arrayOf(Pair("token", SharedPreferencesUtils.getParam(this@PlayerActivity, "token", "").toString()),
                Pair("courseId", mCourseId),
                Pair("periodId", periodId))

        // The request is skipped entirely when obtainContext yields null. The captured value is
        // the one later unwrapped in onFailure.
        var context = obtainContext()
        context ?: return
        var api = "/course/checkCoursePlay"

        val requestParams = RequestParams()
        params.forEach { requestParams.put(it.first, it.second) }

        HttpUtil.post(REQUEST_HOST + api, requestParams, object : AsyncHttpResponseHandler() {
            // Inside the handlers, the parameter named context is the response body text and
            // shadows the outer context value.
            override fun onSuccess(statusCode: Int, context: String?) {
                super.onSuccess(statusCode, context)
                if (context.isNullOrEmpty()) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_null), false)
                    return
                }

                Log.e(api, context)
                cacheAPI(this, api, context)
                // The body is parsed twice, once for the shared code and message and once for the
                // typed payload. A JsonParseException in either parse becomes null, and that
                // counts as a data error.
                val responseModel = try { Gson().fromJson<ResponseModel>(context, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val successModel = try { Gson().fromJson<CourseIndexModel.CheckPlay>(context, CourseIndexModel.CheckPlay::class.java) } catch (e: JsonParseException) { null }
                if (responseModel == null || successModel == null) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_error) + context, false)
                    return
                }
                // Code 401 is reported and then onTokenLose runs. Code 500 goes to on500Error. Any
                // other nonzero code is reported with its message. Only code 0 continues.
                if (responseModel.code == 401) {
                    // Each step that touches the screen after the asynchronous reply first checks
                    // obtainContext and quietly stops if it yields null.
                    obtainContext() ?: return
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, false, responseModel.code)
                    onTokenLose()
                    return
                }
                if (responseModel.code == 500) {
                    obtainContext() ?: return
                    on500Error(api, responseModel.msg, -1)
                    return
                }
                if (responseModel.code != 0) {
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, false, responseModel.code)
                    return
                }
                obtainContext() ?: return

                ///////////////// 请求成功 ///////////////
                setVideoData(courseName, successModel.data ?: "")
                // Reached only on code 0, after setVideoData has stored the returned address; a
                // null data field becomes an empty address.
                playVideo()
            }

            override fun onFailure(error: Throwable, content: String?) {

                super.onFailure(error, content)
                // Tells an offline device apart from a server that did not answer, so the user
                // gets the matching message.
                if (!NetworkHelper.isNetworkAvailable(context!!)) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_no_network), false)
                    return
                }
                onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_server_no_response), false)
            }
        })
    }

    /**
     * Loads the course detail with a GET request while the waiting layer is shown. On code 0 it
     * stores the model and hands over to pageLoadSucceed, which draws the whole page.
     */
    private fun requestPlayerDetailAPI() {
        var params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(this@PlayerActivity, "token", "").toString()),
                Pair("courseId", mCourseId))

        var context = obtainContext()
        context ?: return
        // The waiting layer is dismissed explicitly only on the code 500 and success paths below;
        // the other failure paths go through onRequestFailedLoading.
        WaitingLayerUtils.waitingShow(context)
        var api = "/course/selectCourseDetail"

        val requestParams = RequestParams()
        params.forEach { requestParams.put(it.first, it.second) }

        HttpUtil.get(REQUEST_HOST + api, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, context: String?) {
                super.onSuccess(statusCode, context)
                if (context.isNullOrEmpty()) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_null), true)
                    return
                }

                Log.e(api, context)
                cacheAPI(this, api, context)
                val responseModel = try { Gson().fromJson<ResponseModel>(context, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                // CourseModel is parsed from the same body as ResponseModel, so one response
                // yields both the status code and the course data.
                val successModel = try { Gson().fromJson<CourseModel>(context, CourseModel::class.java) } catch (e: JsonParseException) { null }
                if (responseModel == null || successModel == null) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_error) + context, true)
                    return
                }
                if (responseModel.code == 401) {
                    obtainContext() ?: return
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    onTokenLose()
                    return
                }
                if (responseModel.code == 500) {
                    obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()
                    on500Error(api, responseModel.msg, -1)
                    return
                }
                if (responseModel.code != 0) {
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    return
                }
                obtainContext() ?: return
                WaitingLayerUtils.waitingDismiss()

                ///////////////// 请求成功 ///////////////
                mCourseModel = successModel
                // The model is stored before this call because every bind method reads
                // mCourseModel rather than receiving the data as a parameter.
                pageLoadSucceed()
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                Log.e("onFailure", content ?: "")
                if (!NetworkHelper.isNetworkAvailable(context!!)) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_no_network), true)
                    return
                }
                onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_server_no_response), true)
            }
        })
    }

    /**
     * Creates an order for the course on the server. Its order number is what buyCourse needs to
     * open the cashier, so the cashier only opens after this request succeeds.
     */
    private fun requestBuyCourseAPI() {
        var params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(this@PlayerActivity, "token", "").toString()),
                Pair("courseId", mCourseId))

        var context = obtainContext()
        context ?: return
        WaitingLayerUtils.waitingShow(context)
        var api = "/course/buyCourse"

        val requestParams = RequestParams()
        params.forEach { requestParams.put(it.first, it.second) }

        HttpUtil.post(REQUEST_HOST + api, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, context: String?) {
                super.onSuccess(statusCode, context)
                if (context.isNullOrEmpty()) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_null), true)
                    return
                }

                Log.e(api, context)
                cacheAPI(this, api, context)
                val responseModel = try { Gson().fromJson<ResponseModel>(context, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                // SchoolCourseBuyModel carries the order number. If parsing either model fails, no
                // order is stored and the cashier does not open.
                val successModel = try { Gson().fromJson<SchoolCourseBuyModel>(context, SchoolCourseBuyModel::class.java) } catch (e: JsonParseException) { null }
                if (responseModel == null || successModel == null) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_error) + context, true)
                    return
                }
                if (responseModel.code == 401) {
                    obtainContext() ?: return
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    onTokenLose()
                    return
                }
                if (responseModel.code == 500) {
                    obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()
                    on500Error(api, responseModel.msg, -1)
                    return
                }
                if (responseModel.code != 0) {
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    return
                }
                obtainContext() ?: return
                WaitingLayerUtils.waitingDismiss()

                ///////////////// 请求成功 ///////////////
                mOrderNo = successModel.orderNo ?: ""
                // mOrderNo is set before this call because buyCourse reads the field, not a
                // parameter; a null order number is stored as an empty string.
                buyCourse()
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)

                if (!NetworkHelper.isNetworkAvailable(context!!)) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_no_network), true)
                    return
                }
                onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_server_no_response), true)
            }
        })
    }

    /**
     * Subscribes to the course. It is reached from the bottom bar through followCourse when the
     * loaded subscriptionStatus is 0.
     */
    private fun requestFollowedCourseAPI() {
        var params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(this@PlayerActivity, "token", "").toString()),
                Pair("courseId", mCourseId))

        var context = obtainContext()
        context ?: return
        WaitingLayerUtils.waitingShow(context)
        var api = "/course/subscribeCourse"

        val requestParams = RequestParams()
        params.forEach { requestParams.put(it.first, it.second) }

        HttpUtil.post(REQUEST_HOST + api, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, context: String?) {
                super.onSuccess(statusCode, context)
                if (context.isNullOrEmpty()) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_null), true)
                    return
                }

                Log.e(api, context)
                cacheAPI(this, api, context)
                val responseModel = try { Gson().fromJson<ResponseModel>(context, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                // Both parses read ResponseModel, so the message shown on success is the server's
                // message from this same response.
                val successModel = try { Gson().fromJson<ResponseModel>(context, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                if (responseModel == null || successModel == null) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_error) + context, true)
                    return
                }
                if (responseModel.code == 401) {
                    obtainContext() ?: return
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    onTokenLose()
                    return
                }
                if (responseModel.code == 500) {
                    obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()
                    on500Error(api, responseModel.msg, -1)
                    return
                }
                if (responseModel.code != 0) {
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    return
                }
                obtainContext() ?: return
                WaitingLayerUtils.waitingDismiss()

                ///////////////// 请求成功 ///////////////
                showMsg(successModel.msg)
                // The reload fetches a new subscriptionStatus, which bindBottomViews uses to
                // switch the bar to its subscribed form.
                refreshPage()
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)

                if (!NetworkHelper.isNetworkAvailable(context!!)) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_no_network), true)
                    return
                }
                onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_server_no_response), true)
            }
        })
    }

    /**
     * Cancels the subscription. It is reached through followCourse when the loaded
     * subscriptionStatus is not 0, and it follows the same checks as the subscribe request.
     */
    private fun requestUnFollowedCourseAPI() {
        var params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(this@PlayerActivity, "token", "").toString()),
                Pair("courseId", mCourseId))

        var context = obtainContext()
        context ?: return
        WaitingLayerUtils.waitingShow(context)
        var api = "/course/cancelSubscription"

        val requestParams = RequestParams()
        params.forEach { requestParams.put(it.first, it.second) }

        HttpUtil.post(REQUEST_HOST + api, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, context: String?) {
                super.onSuccess(statusCode, context)
                if (context.isNullOrEmpty()) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_null), true)
                    return
                }

                Log.e(api, context)
                cacheAPI(this, api, context)
                val responseModel = try { Gson().fromJson<ResponseModel>(context, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val successModel = try { Gson().fromJson<ResponseModel>(context, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                if (responseModel == null || successModel == null) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_data_error) + context, true)
                    return
                }
                if (responseModel.code == 401) {
                    obtainContext() ?: return
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    onTokenLose()
                    return
                }
                if (responseModel.code == 500) {
                    obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()
                    on500Error(api, responseModel.msg, -1)
                    return
                }
                if (responseModel.code != 0) {
                    onRequestFailedLoading(this@PlayerActivity, api, responseModel.msg, true, responseModel.code)
                    return
                }
                obtainContext() ?: return
                WaitingLayerUtils.waitingDismiss()

                ///////////////// 请求成功 ///////////////
                showMsg(successModel.msg)
                // The reload brings back the unsubscribed bar, whose click handler again depends
                // on the course type.
                refreshPage()
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)

                if (!NetworkHelper.isNetworkAvailable(context!!)) {
                    onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_no_network), true)
                    return
                }
                onRequestFailedLoading(this@PlayerActivity, api, getString(R.string.str_server_no_response), true)
            }
        })
    }


    companion object {
        /**
         * The intent extra key that bindData reads for the course id. A caller that omits it
         * leaves mCourseId empty.
         */
        const val KEY_COURSE_ID = "gphmart_PlayerActivity_key_courseId"
    }
}
