/*
 * Loads one course's catalogue and shows it as an expandable list of chapters, each holding its
 * periods. requestIndexDataAPI posts the course id and stored token, then parses the same body
 * twice: once as a ResponseModel for the status code and once as a CourseIndexModel for the
 * content. Only a zero code stores the model and calls onPageLoaded. onPageLoaded turns chapters
 * into level 0 nodes and periods into level 1 nodes, and VideoIndexHolderFactory renders them
 * through TitleHolder and CourseHolder. Tapping a period hands it to the host PlayerActivity and
 * moves the play highlight to that row.
 */
package com.quaritix.gph.school.player.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.model.CourseIndexModel
import com.quaritix.gph.school.player.PlayerActivity
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.data.model.ResponseModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.yu.bundles.extended.recyclerview.ExtendedHolder
import com.yu.bundles.extended.recyclerview.ExtendedItemClickListener
import com.yu.bundles.extended.recyclerview.ExtendedNode
import com.yu.bundles.extended.recyclerview.ExtendedRecyclerViewBuilder
import com.yu.bundles.extended.recyclerview.ExtendedRecyclerViewHelper

class VideoIndexFragment : BaseFragment() {
    /**
     * Read from the arguments in initData and sent as the courseId request parameter, so it must
     * be set before requestIndexDataAPI runs.
     */
    private var mCourseId = ""
    /**
     * Stays null until a request succeeds with code 0; onPageLoaded builds nothing while it is
     * null.
     */
    internal var mCourseIndexModel: CourseIndexModel? = null

    /**默认的课程章节*/
    private var mDefCourseChapter = CourseIndexModel.CourseChapter()

    companion object {
        // Bundle key shared by newInstance, which writes the id, and initData, which reads it.
        private const val KEY_COURSE_ID = "课程ID"
        // The id goes into the fragment arguments rather than a field, because Android keeps
        // arguments when it recreates the fragment.
        fun newInstance(courseId: String): VideoIndexFragment {
            val fragment = VideoIndexFragment()
            val bundle = Bundle()
            bundle.putString(KEY_COURSE_ID, courseId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun bindLayoutRes(): Int = R.layout.fragment_video_index

    override fun initData() {
        // If the arguments or the key are missing, the id keeps its current value.
        mCourseId = arguments?.getString(KEY_COURSE_ID) ?: mCourseId
    }

    override fun bindData() {
        requestIndexDataAPI()
    }

    /**
     * Builds the list only if the model, its data and the first entry's period list are all
     * present and non-empty; otherwise it returns with the list left empty.
     */
    fun onPageLoaded() {
        val data = mCourseIndexModel?.data ?: return

        if (data.isEmpty()) {
            return
        }

        // An empty period list in the first entry leaves the list unbuilt.
        if (data[0].coursePeriod.isNullOrEmpty()) {
            return
        }

        // Top-level chapter nodes, one per data entry and in the same order.
        val mctList = ArrayList<ExtendedNode<*>>()
        // A single buffer that is cleared and refilled for each chapter before being passed to
        // addSons.
        var mcpList = ArrayList<ExtendedNode<*>>()

        for (datas in data) {
            mcpList.clear()

            // A null chapter falls back to the shared default, so the chapter row is still shown.
            val ct = if (datas.courseChapter != null)
                datas.courseChapter!! else mDefCourseChapter

            val mct = ExtendedNode(ct, false)

            mctList.add(mct)

            // A chapter without a period list is shown with no periods under it.
            val cp = datas.coursePeriod ?: continue

            mcpList.addAll(cp.map {
                ExtendedNode(it, false)
            })

            mct.addSons(mcpList)
        }

        // The click listener captures this variable, so it remembers the last tapped period
        // between clicks.
        var lastCP: CourseIndexModel.CoursePeriod? = null

        val exRecyclerViewHelper = ExtendedRecyclerViewBuilder.build(view!!.findViewById<RecyclerView>(R.id.rv_video_index))
                .init(mctList, VideoIndexHolderFactory)
                .setEnableExtended(true)
                .complete()

        exRecyclerViewHelper.setOnItemClickListener(object : ExtendedItemClickListener {
                    override fun onItemClickListener(node: ExtendedNode<Any>) {
                        // Only level 1 nodes, which are periods, start playback; taps on chapter
                        // nodes are ignored here.
                        if (node.layerLevel != 1) {
                            return
                        }

                        // The host activity must be a PlayerActivity for this cast to succeed.
                        val cp = node.data as CourseIndexModel.CoursePeriod
                        (activity as PlayerActivity).playVideo(cp.periodName, cp.videoUrl, cp.periodId)
                        // Example: tap A, then B. A becomes true and lastCP is A; then B becomes
                        // true, A is set back to false, and lastCP becomes B.
                        cp.mIsPlay = true
                        lastCP?.mIsPlay = false
                        lastCP = cp
                        // A full refresh makes every CourseHolder rebind, so the old and new rows
                        // swap icons.
                        exRecyclerViewHelper.extendedRecyclerAdapter.notifyDataSetChanged()
                    }
                })
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    /**请求索引接口数据*/
    private fun requestIndexDataAPI() {
        // The token is read from shared preferences under "token" and converted to text, so a
        // missing value still produces a parameter.
        val params = arrayOf(
                "courseId" to mCourseId,
                "token" to SharedPreferencesUtils.getParam(activity, "token", "").toString())
        val url = "/course/selectCourseCatalogue"
        val isLoading = false
        // Without a context no request is sent, and the handlers below rely on this captured
        // context for their strings.
        val context: Context = obtainContext() ?: return

        val requestParams = RequestParams()
        for ((key, value) in params) {
            requestParams.put(key, value)
        }

        // The response is checked in this order: empty body, unparsable body, 401, 500, any other
        // non-zero code, then success.
        HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
                    return
                }
                Log.e(url, content)
                cacheAPI(url, content)
                // A parse failure in either model produces null, which leads to the data-error
                // report with the raw body appended.
                val model: ResponseModel? = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val indexModel = try { Gson().fromJson(content, CourseIndexModel::class.java) } catch (e: JsonParseException) { null }
                if (model == null || indexModel == null) {
                    onRequestFailedLoading(url, context.getString(R.string.str_data_error) + content, isLoading)
                    return
                }
                // Code 401 is reported first and then passed to onTokenLose.
                if (model.code == 401) {
                    if (obtainContext() == null) {
                        return
                    }
                    onRequestFailedLoading(url, model.msg, isLoading, model.code)
                    onTokenLose()
                    return
                }
                // Code 500 goes to on500Error with -1 instead of the general failure report.
                if (model.code == 500) {
                    if (obtainContext() == null) {
                        return
                    }
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    on500Error(url, model.msg, -1)
                    return
                }
                if (model.code != 0) {
                    onRequestFailedLoading(url, model.msg, isLoading, model.code)
                    return
                }
                // The context is checked again before the list is built, because the response
                // arrives after the request was sent.
                if (obtainContext() == null) {
                    return
                }
                if (isLoading) {
                    WaitingLayerUtils.waitingDismiss()
                }
                mCourseIndexModel = indexModel
                onPageLoaded()
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                // Without a network connection, the no-network message is reported; any other
                // failure is reported as no server response.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoading)
                    return
                }
                onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoading)
            }
        })
    }

    /**
     * Binds one period row; its start icon shows whether this period is the one currently marked
     * as playing.
     */
    class CourseHolder(helper: ExtendedRecyclerViewHelper,
                                 itemView: View)
        : ExtendedHolder<CourseIndexModel.CoursePeriod>(helper, itemView) {
        private val mIcStartView: ImageView = itemView.findViewById(R.id.iv_video_index_course_ic)
        private val mTitleView: TextView = itemView.findViewById(R.id.tv_video_index_course_title)
        private val mHintView: TextView = itemView.findViewById(R.id.tv_video_index_course_hint)
        private val mIcEndView: ImageView = itemView.findViewById(R.id.iv_video_index_course)

        override fun getExtendedClickView(): View {
            return itemView
        }
        
        override fun setData(node: ExtendedNode<CourseIndexModel.CoursePeriod>?) {
            if (null == node) {
                return
            }

            Log.e("update", "更新更新~ " + node.data.mIsPlay)

            // The highlighted icon is used only when mIsPlay is true.
            mIcStartView.setImageResource(if (!node.data.mIsPlay)
                R.mipmap.busy_icon_vedio else R.mipmap.busy_icon_vedio_pre)
            mTitleView.text = node.data.periodName
            mHintView.text = node.data.videoLength
        }
    }

    /**
     * Binds one chapter row with its name and period count. The arrow icon follows the node's
     * expanded state: up when expanded, down when collapsed.
     */
    class TitleHolder(helper: ExtendedRecyclerViewHelper,
                                 itemView: View)
        : ExtendedHolder<CourseIndexModel.CourseChapter>(helper, itemView) {
        private val mTitleView: TextView = itemView.findViewById(R.id.tv_video_index_title_title)
        private val mCourseView: TextView = itemView.findViewById(R.id.tv_video_index_title_hint)
        private val mIconView: ImageView = itemView.findViewById(R.id.iv_video_index_title)

        override fun getExtendedClickView(): View {
            return itemView
        }

        override fun setData(node: ExtendedNode<CourseIndexModel.CourseChapter>?) {
            if (null == node) {
                return
            }

            mTitleView.text = node.data.chapterName
            // For example, periodNum 5 puts 5 between the fixed label texts.
            mCourseView.text = "包含" +  node.data.periodNum + "课时"

            mIconView.setImageResource(if (node.isExtended)
                R.mipmap.busy_icon_up else R.mipmap.busy_icon_down)
        }
    }
}
