/*
 * Shows a short-video author's profile screen. It takes a VideoBean from the launching Intent,
 * fetches that author's profile by the bean's userId, and fills in the avatar, name, ID and two
 * follow buttons whose shared label lives in isFollow. A ViewPager holds two UserVideoFragment
 * tabs built from the same userId. Tapping either follow button sends a save or cancel request
 * chosen by the current label, flips the label on success and broadcasts a VideoEventBus with
 * videoType "3", which this screen also listens for. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.quaritix.gph.video.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.utils.CustomImageView
import com.quaritix.gph.video.bean.UserBean
import com.quaritix.gph.video.bean.VideoBean
import com.quaritix.gph.video.eventbus.VideoEventBus
import com.quaritix.gph.video.fragment.UserVideoFragment
import com.quaritix.reslib.R as ResR
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.gyf.immersionbar.ImmersionBar
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserVideoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set once in onCreate from the "VideoBean" extra; both requests, initData and the event
     * filter read its userId.
     */
    private lateinit var videoBean: VideoBean
    /**
     * Holds the exact label text shown on both follow buttons; requestIsFollow compares it with
     * "+关注" to pick its endpoint, so the label and the follow state are the same string. It stays
     * null until the profile response sets status 0 or 1.
     */
    private var isFollow: String? = null
    /**
     * Last successful profile response. The scroll listener reads its attention status, and while
     * it is null that check is not equal to 2, so tv_focus may be shown before data arrives.
     */
    private var userData: UserBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_video)
        // Registered before any request is sent so follow events posted while this screen exists
        // reach onVideoLoadEvent.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .titleBar(findViewById<Toolbar>(R.id.toolbar))
                .statusBarColor(R.color.transparent)
                .init()
        // The cast throws if the extra is missing or is not a VideoBean; it must run before
        // requestgetVideoUserMsg and initData, which both read videoBean.
        videoBean = intent.getSerializableExtra("VideoBean") as VideoBean
        // The listener is attached before the profile loads, so it relies on the null-tolerant
        // userData check.
        setAppbarLayoutPercent()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The request is asynchronous; the header views and isFollow are filled later in
        // onSuccess.
        requestgetVideoUserMsg()
        initData(videoBean)
        // Both follow buttons share onClick, which does not look at the tapped view.
        findViewById<TextView>(R.id.tv_focus).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_isFollow).setOnClickListener(this)
    }

    /**
     * Posts shortVideoUserId and token as form params, then handles the reply in a fixed order:
     * empty body, unparsable body, code 401, code 500, any other non-zero code, and only then
     * fills the header.
     */
    private fun requestgetVideoUserMsg() {
        val MATHOD = "/shortvideo/getVideoUserMsg"
        val data = arrayOf("shortVideoUserId" to videoBean.userId,
                "token" to SharedPreferencesUtils.getParam(this, "token", "").toString())
        // With no usable context the method returns before showing the waiting layer or sending
        // anything.
        val mContext = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(mContext)
        val params = RequestParams()
        for (pair in data) {
            params.put(pair.first, pair.second)
        }
        // Always true here; it is passed to onRequestFailedLoading and gates the waiting-layer
        // dismissals below.
        val LOADINGSTATE = true
        HttpUtil.post(REQUEST_HOST + MATHOD, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (null == content || content.isEmpty()) {
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_data_null), LOADINGSTATE)
                    return
                }
                Log.e(MATHOD, content)
                // The raw body is cached under the method path before any validation, so error
                // replies are cached as well.
                cacheAPI(MATHOD, content)
                val gson = Gson()
                // The same JSON is parsed twice: ResponseModel supplies code and msg for the
                // checks, UserBean supplies the profile data. A JsonParseException in either
                // yields null and leads to the data-error branch.
                val model = try { gson.fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val bean = try { gson.fromJson(content, UserBean::class.java) } catch (e: JsonParseException) { null }
                if (null == model || null == bean) {

                    // 数据错误，刷新重试
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_data_error) + content, LOADINGSTATE)
                    return;
                }
                // A 401 is reported through onRequestFailedLoading with its code, and only then is
                // onTokenLose called.
                if (model.code == 401) {
                    if (this@UserVideoActivity.obtainContext() == null) {
                        return
                    }
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, model.msg, LOADINGSTATE, model.code)
                    onTokenLose()
                    return
                }
                // A 500 dismisses the waiting layer itself and reports through on500Error instead
                // of onRequestFailedLoading.
                if (model.code == 500) {
                    if (this@UserVideoActivity.obtainContext() == null) {
                        return
                    }
                    if (LOADINGSTATE) {
                        WaitingLayerUtils.waitingDismiss()
                    }

                    on500Error(MATHOD, model.msg, -1)
                    return;
                }
                if (model.code != 0) {
                    // 其他错误直接显示错误信息
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, model.msg, LOADINGSTATE, model.code)
                    return
                }
                // After the code checks, a null context means the activity can no longer be
                // updated, so the views are left untouched.
                if (this@UserVideoActivity.obtainContext() == null) {
                    return
                }
                if (LOADINGSTATE) {
                    WaitingLayerUtils.waitingDismiss()
                }
                // bean.code comes from the same body as model.code; if it is non-zero, nothing is
                // shown and no message appears.
                if (bean.code == 0) {
                    GlideHelper.glide(this@UserVideoActivity, findViewById<CustomImageView>(R.id.civ_head), bean.data.picImg)
                    findViewById<TextView>(R.id.tv_title).text = bean.data.userName
                    findViewById<TextView>(R.id.tv_hide_title).text = bean.data.userName
                    findViewById<TextView>(R.id.tv_id).text = "ID号：" + bean.data.userId
                    this@UserVideoActivity.userData = bean
                    // Status 0 shows "+关注", 1 shows "取消关注", and 2 hides both buttons. Any other
                    // value leaves isFollow as it was.
                    when (bean.data.videoUserAttentionStatus) {
                        0 -> isFollow = "+关注"
                        1 -> isFollow = "取消关注"
                        2 -> {
                            findViewById<TextView>(R.id.tv_focus).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_isFollow).visibility = View.GONE
                        }
                    }
                    // Runs for every status, so with status 2 the hidden buttons receive whatever
                    // isFollow already held, null on first load.
                    findViewById<TextView>(R.id.tv_focus).text = isFollow
                    findViewById<TextView>(R.id.tv_isFollow).text = isFollow
                }
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                // The failure message depends on connectivity at callback time: no network, or no
                // server response.
                if (!NetworkHelper.isNetworkAvailable(mContext)) {
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_no_network), LOADINGSTATE)
                    return;
                }
                this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_server_no_response), LOADINGSTATE)
            }
        })
    }

    private fun setAppbarLayoutPercent() {
        findViewById<AppBarLayout>(R.id.appbarlayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Collapse fraction from 0 to 1. For example, an offset of -240 with a scroll
                // range of 300 gives 0.8. A range of 0 gives NaN from the float division, which
                // fails the test below and hides the views.
                val i = abs(verticalOffset * 1f) / appBarLayout.totalScrollRange
                // 折叠超过80%时渐显标题与关注按钮
                if (i > 0.8) {
                    // Status 2 keeps tv_focus hidden even when the bar is collapsed.
                    if (userData?.data?.videoUserAttentionStatus != 2) {
                        findViewById<TextView>(R.id.tv_focus).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_hide_title).visibility = View.VISIBLE
                    // Rescales the last 20% of collapse into a full fade: i = 0.8 gives 0, 0.9
                    // gives 0.5, and 1.0 gives 1.
                    val n = 1 - (1 - i) * 5
                    findViewById<TextView>(R.id.tv_hide_title).alpha = n
                    findViewById<TextView>(R.id.tv_focus).alpha = n
                } else {
                    // Below the threshold both views are hidden whatever the follow status.
                    findViewById<TextView>(R.id.tv_hide_title).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_focus).visibility = View.GONE
                }
            }


        })

    }

    private fun initData(bean: VideoBean) {
        // Tab titles and fragments are matched by array position; both fragments receive this
        // author's userId with types 4 and 5.
        findViewById<ViewPager>(R.id.vp_pager).adapter = FrgmPagerAdapter(supportFragmentManager,
                arrayOf("作品", "喜欢"), arrayOf<Fragment>(UserVideoFragment.newInstance(4, bean.userId), UserVideoFragment.newInstance(5, bean.userId)))
        // A limit of 3 is more than the two pages, so both fragments stay alive while switching
        // tabs.
        findViewById<ViewPager>(R.id.vp_pager).offscreenPageLimit = 3
        // Runs after the adapter is set so the TabLayout binds to a pager that already has its
        // pages.
        findViewById<TabLayout>(R.id.tl_user).setupWithViewPager(findViewById(R.id.vp_pager))
        findViewById<ViewPager>(R.id.vp_pager).currentItem = 0
    }

    /**
     * +关注
     * 取消关注
     */
    override fun onClick(v: View?) {
        // Both tv_focus and tv_isFollow end up here; the endpoint comes from isFollow, not from
        // the view.
        requestIsFollow()
    }

    /**
     * 请求关注或取消关注
     */
    private fun requestIsFollow() {
        // "+关注" selects the save endpoint; any other value, including null, selects cancel.
        val MATHOD = if (isFollow == "+关注") "/shortvideouserattention/saveVideoUserAttention"
        else "/shortvideouserattention/cancelVideoUserAttention"
        val data = arrayOf("shortVideoUserId" to videoBean.userId,
                "token" to SharedPreferencesUtils.getParam(this, "token", "").toString())
        val mContext = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(mContext)
        val params = RequestParams()
        for (pair in data) {
            params.put(pair.first, pair.second)
        }
        val LOADINGSTATE = true
        HttpUtil.post(REQUEST_HOST + MATHOD, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (null == content || content.isEmpty()) {
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_data_null), LOADINGSTATE)
                    return
                }
                Log.e(MATHOD, content)
                cacheAPI(MATHOD, content)
                val gson = Gson()
                val model = try { gson.fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                // Here UserBean is used only for its code and msg.
                val bean = try { gson.fromJson(content, UserBean::class.java) } catch (e: JsonParseException) { null }
                if (null == model || null == bean) {

                    // 数据错误，刷新重试
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_data_error) + content, LOADINGSTATE)
                    return;
                }
                if (model.code == 401) {
                    if (this@UserVideoActivity.obtainContext() == null) {
                        return
                    }
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, model.msg, LOADINGSTATE, model.code)
                    onTokenLose()
                    return
                }
                if (model.code == 500) {
                    if (this@UserVideoActivity.obtainContext() == null) {
                        return
                    }
                    if (LOADINGSTATE) {
                        WaitingLayerUtils.waitingDismiss()
                    }

                    on500Error(MATHOD, model.msg, -1)
                    return;
                }
                if (model.code != 0) {
                    // 其他错误直接显示错误信息
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, model.msg, LOADINGSTATE, model.code)
                    return
                }
                if (this@UserVideoActivity.obtainContext() == null) {
                    return
                }
                if (LOADINGSTATE) {
                    WaitingLayerUtils.waitingDismiss()
                }
                if (bean.code == 0) {
                    // Toggles the label, so "+关注" becomes "取消关注" and the reverse.
                    isFollow = if (isFollow == "+关注") "取消关注" else "+关注"
                    findViewById<TextView>(R.id.tv_focus).text = isFollow
                    findViewById<TextView>(R.id.tv_isFollow).text = isFollow
                    // Broadcasts the new state with videoType "3" and this author's userId: 1 when
                    // now following, 0 otherwise. This activity is registered too, so
                    // onVideoLoadEvent receives it and rewrites the same label.
                    val event = VideoEventBus()
                    event.videoType = "3"
                    event.videoUserAttentionStatus =
                            if (isFollow == "取消关注") 1
                            else 0
                    event.userId = videoBean.userId
                    EventBus.getDefault().post(event)
                } else {
                    // A non-zero bean.code shows the server message and leaves the label
                    // unchanged.
                    ToastUtil.toastShortMessage(bean.msg)
                }
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                if (!NetworkHelper.isNetworkAvailable(mContext)) {
                    this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_no_network), LOADINGSTATE)
                    return;
                }
                this@UserVideoActivity.onRequestFailedLoading(MATHOD, mContext.getString(ResR.string.str_server_no_response), LOADINGSTATE)
            }
        })
    }

    /**
     * Delivered on the main thread, so the findViewById text updates run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoLoadEvent(e: VideoEventBus) {
        // Only follow events ("3") for the author shown here are applied; all others are ignored.
        if (e.videoType != "3") return
        if (e.userId != videoBean.userId) return
        // Statuses other than 0 and 1 leave the label as it was but still rewrite both buttons.
        when (e.videoUserAttentionStatus) {
            0 -> isFollow = "+关注"
            1 -> isFollow = "取消关注"
        }
        findViewById<TextView>(R.id.tv_focus).text = isFollow
        findViewById<TextView>(R.id.tv_isFollow).text = isFollow
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    companion object {
        @JvmStatic
        fun start(mContext: Context, mVideoBean: VideoBean) {
            val intent = Intent(mContext, UserVideoActivity::class.java)
            intent.putExtra("VideoBean", mVideoBean)
            mContext.startActivity(intent)
        }
    }
}
