/*
 * Shows the IM conversation list screen. onCreate sets the layout and status bar, then bindData
 * wires the list's tap and long-press listeners and builds the pop-menu actions. A tap turns the
 * ConversationInfo into a ChatInfo and opens IMChatActivity, but only when the network is
 * available. A long press passes through startPopShow to showItemPopMenu, which fixes the pin
 * label to match the conversation's top state and shows a popup that closes itself after 10
 * seconds. The companion flag isAppOpen decides whether going back also launches MainActivity.
 */
package com.quaritix.gph.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.MainActivity
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil

import kotlinx.android.synthetic.main.activity_im_conversation.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class IMConversationActivity : BaseActivity(){


    companion object{

        /**
         * Shared by every instance of this activity; while it is false, onBackPressed tries to
         * start MainActivity before this screen finishes.
         */
        var isAppOpen = false
    }

    private var mConversationPopList: ListView? = null
    private var mConversationPopAdapter: PopDialogAdapter? = null
    /**
     * Filled by initPopMenuAction and read by list position in the popup's click listener, so its
     * order must match the rows the adapter shows.
     */
    private val mConversationPopActions: ArrayList<PopMenuAction> = ArrayList()
    private var mConversationPopWindow: PopupWindow? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_conversation)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)
        bindData()
    }

    private fun bindData() {

        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { onBackPressed() }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "会话消息"

        cl_im_conversation.initDefault()
        // The chat type follows isGroup (Group or C2C), and the id and title are copied so the
        // chat screen can open the same conversation.
        cl_im_conversation.conversationList.setOnItemClickListener { view, position, conversationInfo ->
            val info = ChatInfo()
            info.type = if (conversationInfo.isGroup) {
                TIMConversationType.Group
            } else {
                TIMConversationType.C2C
            }
            info.id = conversationInfo.id
            info.chatName = conversationInfo.title
            // 无网络时只提示，不跳转
            if (!NetworkHelper.isNetworkAvailable(this)) {
                ToastHelper.showNoNetwork(this)
            } else {
                // The ChatInfo travels as an intent extra under Constants.CHAT_INFO.
                AnkoInternals.internalStartActivity(this, IMChatActivity::class.java, arrayOf<Pair<String, Any?>>(Constants.CHAT_INFO to info))
            }
        }

        cl_im_conversation.conversationList.setOnItemLongClickListener { view, index, conversationInfo -> //会话列表上的长按点击
            startPopShow(view, index, conversationInfo)
        }

        cl_im_conversation.titleBar.visibility = View.GONE

        initPopMenuAction()
    }


    override fun onBackPressed() {

        // With no network only a toast is shown, and super.onBackPressed still closes this screen,
        // so the user leaves without reaching MainActivity.
        if (!isAppOpen){
            if (!NetworkHelper.isNetworkAvailable(this)) {
                ToastHelper.showNoNetwork(this)
            } else {
                AnkoInternals.internalStartActivity(this, MainActivity::class.java, emptyArray<Pair<String, Any?>>())
            }
        }

        super.onBackPressed()
    }



    /**
     * Pin goes in at position 0 and delete at position 1. Clearing before addAll means a repeat
     * call replaces the entries instead of duplicating them.
     */
    private fun initPopMenuAction() {
        //会话长按 pop 菜单
        val conversationPopList = ArrayList<PopMenuAction>()
        val pinAction = PopMenuAction()
        pinAction.actionName = resources.getString(R.string.chat_top)
        pinAction.setActionClickListener{ index: Int, data: Any ->
            //置顶或取消置顶逻辑
            cl_im_conversation.setConversationTop(index, (data as ConversationInfo))
        }

        conversationPopList.add(pinAction)
        val delAction = PopMenuAction()

        //设置删除会话的listener
        delAction.setActionClickListener { index, data ->
            //删除逻辑
            cl_im_conversation.deleteConversation(index, (data as ConversationInfo))
        }

        delAction.actionName = resources.getString(R.string.chat_delete)
        conversationPopList.add(delAction)
        //添加pop菜单事件
        //覆盖之前的pop点击事件
        mConversationPopActions.clear()
        mConversationPopActions.addAll(conversationPopList)
    }

    /**
     * 显示会话列表上长按的pop 菜单
     */
    private fun showItemPopMenu(index: Int, conversationInfo: ConversationInfo, x: Float, y: Float) {
        // Without actions there is nothing to list, so no popup is created.
        if (mConversationPopActions.size == 0) {
            return
        }

        val contentView = LayoutInflater.from(baseContext).inflate(R.layout.pop_menu_layout, null)
        mConversationPopList = contentView.findViewById(R.id.pop_menu_list)
        // pos picks the action, while index and conversationInfo come from the long-pressed row
        // that this listener captured.
        mConversationPopList?.onItemClickListener = AdapterView.OnItemClickListener{ parent, view, pos, id ->
            val action = mConversationPopActions[pos]
            action.actionClickListener?.onActionClick(index, conversationInfo)
            if (mConversationPopWindow != null) {
                mConversationPopWindow?.dismiss()
            }
        }

        // The label is switched by comparing it with the string resources. For a pinned
        // conversation, chat_top becomes quit_chat_top, and the reverse happens for an unpinned
        // one. Because the shared action objects are changed, the label stays until the next popup
        // is shown.
        for (action in mConversationPopActions) {
            if (conversationInfo.isTop) {
                if (action.actionName == resources.getString(R.string.chat_top)) {
                    action.actionName = resources.getString(R.string.quit_chat_top)
                }
            } else {
                if (action.actionName == resources.getString(R.string.quit_chat_top)) {
                    action.actionName = resources.getString(R.string.chat_top)
                }
            }
        }
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList?.adapter = mConversationPopAdapter
        mConversationPopAdapter?.setDataSource(mConversationPopActions)

        // x and y are truncated to whole pixels and used as the position relative to the root
        // layout.
        val popWindow: PopupWindow? = PopWindowUtil.popupWindow(contentView, cl_im_conversation_root, x.toInt(), y.toInt())
        mConversationPopWindow = popWindow
        // The lambda captures this popup rather than the field, so the timer still closes this one
        // even if a later long press has replaced mConversationPopWindow.
        cl_im_conversation_root.postDelayed({ popWindow?.dismiss() }, 10000)
    }

    private fun startPopShow(view: View, index: Int, conversationInfo: ConversationInfo) {
        val x: Float = view.getX()
        val y: Float = view.getY()
        val height: Int = view.getHeight()
        // The menu drops to the row's vertical middle with integer division. For example, y = 300
        // and height = 121 give 300 + 60 = 360.
        showItemPopMenu(index, conversationInfo, x, y + height / 2)
    }

}
