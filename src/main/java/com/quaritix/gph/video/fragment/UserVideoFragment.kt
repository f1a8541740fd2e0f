/*
 * Shows one user's short videos as a paged list inside a pull-to-refresh layout, asking for
 * published videos when type is 4 and liked videos otherwise. initData reads the arguments, picks
 * the endpoint, attaches the adapter and refresh listener, loads page 1 and registers for EventBus
 * events. Each response either replaces or extends the list, and isEmptry then stops the
 * indicators and toggles between the empty text and the list. The shared page counter is moved by
 * refresh, load-more, failures and incoming events, and is handed on to VideoPlayActivity when a
 * video is tapped.
 */
package com.quaritix.gph.video.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.video.activity.VideoPlayActivity
import com.quaritix.gph.video.adapter.UserVideoAdapter
import com.quaritix.gph.video.bean.VideoBean
import com.quaritix.gph.video.eventbus.VideoEventBus
import com.quaritix.reslib.data.api.requestGetAPI
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserVideoFragment : BaseFragment() {
    private var type: Int? = 0
    private var userId: String? = null
    /**
     * Endpoint path set once in initData; requestgetUserVideo force-unwraps it, so no request may
     * run before initData.
     */
    private var methon: String? = null
    override fun bindLayoutRes(): Int {
        return R.layout.fragment_video_play_list_child
    }

    /**
     * Sent as the page size, but the load-more check after page 1 compares against a literal 10,
     * not this field.
     */
    private var limit: Int = 10
    private lateinit var userVideoAdapter: UserVideoAdapter
    /**
     * One-based. Load-more increments it, refresh resets it to 1, a failed load-more decrements it
     * and a "0" event overwrites it.
     */
    var page: Int = 1


    companion object {
        private const val VIDEOPLAYLIST_TYPE = "VIDEOPLAYLIST_TYPE"

        /**
         * Writes type under VIDEOPLAYLIST_TYPE and userId under "userId", the same keys initData
         * reads back.
         */
        fun newInstance(type: Int, userId: String): UserVideoFragment {
            var fragment = UserVideoFragment()
            var bundle = Bundle()
            bundle.putInt(VIDEOPLAYLIST_TYPE, type)
            bundle.putString("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        EventBus.getDefault().register(this);
        // A missing argument yields 0, which falls to the liked-video endpoint below.
        type = arguments?.getInt("VIDEOPLAYLIST_TYPE", 0)
        userId = arguments?.getString("userId")
        methon = if (type != null && type == 4) {
            "/shortvideo/getUserPublishVideo"
        } else {
            "/shortvideo/getUserLikeVideo"

        }
        requireView().findViewById<ClassicsHeader>(R.id.classicsHeader)
            .setAccentColor(activity?.resources?.getColor(R.color.white)!!)
        // Starts with no data; the first page-1 response fills it through setNewData.
        userVideoAdapter = UserVideoAdapter(null)

        requireView().findViewById<RecyclerView>(R.id.rv_video_fragment).adapter =
            userVideoAdapter
        requestgetUserVideo()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    requestgetUserVideo()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    requestgetUserVideo()
                }
            })
        // Passes the whole loaded list, the tapped position and the current page, so the player
        // can continue from where this list stopped.
        userVideoAdapter.setOnItemClickListener { _, _, i ->
            VideoPlayActivity.forward(
                activity,
                1,
                i,
                userVideoAdapter.data,
                page,
                type!!
            )
        }
    }

    /**
     * A null userId goes out as the text "null", because toString on a null String? gives that.
     */
    private fun requestgetUserVideo() {
        requestGetAPI<VideoBean>(
            methon!!,
            "page" to page.toString(),
            "limit" to limit.toString(),
            "userId" to userId.toString(),
            "token" to (SharedPreferencesUtils.getParam(
                activity,
                "token", ""
            )).toString(),
            isLoading = false
        ) { data ->

            if (data.code == 0) {
                // Page 1 replaces the list and decides whether more pages exist. For example, 7
                // items disables load-more and 10 enables it. Later pages only append, so that
                // switch is left as it was.
                if (page == 1) {
                    userVideoAdapter.setNewData(data.data)
                    if (userVideoAdapter.data.size < 10) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .setEnableLoadMore(
                                false
                            )

                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .setEnableLoadMore(
                                true
                            )
                    }
                } else {
                    userVideoAdapter.addData(data.data)
                }

            }
            // Runs for every answer with code 0; onRequestFailed stops the refresh and load-more
            // indicators for the others.
            isEmptry()
        }

    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        super.onRequestFailed(url, msg, jsonCode)
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page > 1) page--
        if (obtainContext() == null) return
        isEmptry()
    }

    /**
     * Shows the empty text whenever the adapter holds no items, and the list otherwise.
     */
    internal fun isEmptry() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

        if (!userVideoAdapter.data.isEmpty()) {
            if (userVideoAdapter.data.size > 0) {
                requireView().findViewById<TextView>(R.id.tv_emptry).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_video_fragment).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_emptry).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_video_fragment).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_emptry).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_video_fragment).visibility =
                View.GONE
        }

    }

    /**
     * Dispatches on the videoType string. "0" appends pages loaded elsewhere for the same type.
     * "1" removes a video. "2" reports a like change. "3" reports a follow-status change. "4"
     * updates the comment count and "5" the forward count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoLoadEvent(e: VideoEventBus) {
        if (e.videoType == "0") {
            if (type != null && e.type == type) {
                page = e.page
                userVideoAdapter.addData(e.dataList)

            }
        } else if (e.videoType == "1") {
            // Stops after the first removal because removing shifts later indices. An empty list
            // gives the range 0..-1, which does not iterate.
            for (i in 0..userVideoAdapter.data.size - 1) {
                if (e.shortVideoId == userVideoAdapter.data.get(i).shortVideoId) {
                    userVideoAdapter.remove(i)
                    break
                }
            }
        } else if (e.videoType == "2") {
            // For type 5 a like change reloads from page 1 instead of patching items in place.
            if (type != null && type == 5) {
                page = 1
                requestgetUserVideo()
            } else {
                for (i in 0..userVideoAdapter.data.size - 1) {
                    if (e.shortVideoId == userVideoAdapter.data.get(i).shortVideoId) {
                        userVideoAdapter.data.get(i).likeStatus = e.likeStatus
                        userVideoAdapter.data.get(i).likeNum = e.likeNum
                    }
                }
            }

        } else if (e.videoType == "3") {
            for (i in 0..userVideoAdapter.data.size - 1) {
                // Here the event's shortVideoId is matched against each item's userId, so every
                // listed video by that author gets the new status.
                if (e.shortVideoId == userVideoAdapter.data.get(i).userId) {
                    userVideoAdapter.data.get(i).videoUserAttentionStatus =
                        e.videoUserAttentionStatus
                }
            }

        } else if (e.videoType == "4") {
            for (i in 0..userVideoAdapter.data.size - 1) {
                if (e.shortVideoId == userVideoAdapter.data.get(i).shortVideoId) {
                    userVideoAdapter.data.get(i).commentNum = e.commentNum
                }
            }
        } else if (e.videoType == "5") {
            for (i in 0..userVideoAdapter.data.size - 1) {
                if (e.shortVideoId == userVideoAdapter.data.get(i).shortVideoId) {
                    userVideoAdapter.data.get(i).forwardNum = e.forwardNum
                }
            }
        }
        // Runs for every event, matched or not, redrawing the whole list and re-checking the empty
        // state.
        userVideoAdapter.notifyDataSetChanged()
        isEmptry()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so this fragment stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
