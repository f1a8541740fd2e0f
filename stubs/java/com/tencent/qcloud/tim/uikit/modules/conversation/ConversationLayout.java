// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation): plain conversation screen (title bar and list); no IM server, so the list starts empty.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationLayout extends FrameLayout {
    private final TitleBarLayout titleBar;
    private final ConversationListLayout conversationList;
    private final List<ConversationInfo> conversations = new ArrayList<>();

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarLayout(context);
        column.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        conversationList = new ConversationListLayout(context);
        scroll.addView(conversationList, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
                ScrollView.LayoutParams.WRAP_CONTENT));
        column.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Default setup: the title and the conversations known so far (none without an IM server). */
    public void initDefault() {
        titleBar.setTitle("会话");
        // Nothing in this class ever adds to the list, so the screen starts and stays empty;
        // TUIKit's initDefault loads the conversations from the IM SDK.
        conversationList.show(conversations);
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    /** Flips the pinned state; pinned conversations are listed first. */
    public void setConversationTop(int position, ConversationInfo conversation) {
        conversation.setTop(!conversation.isTop());
        List<ConversationInfo> pinned = new ArrayList<>();
        List<ConversationInfo> others = new ArrayList<>();
        for (ConversationInfo info : conversations) {
            (info.isTop() ? pinned : others).add(info);
        }
        conversations.clear();
        conversations.addAll(pinned);
        conversations.addAll(others);
        conversationList.show(conversations);
    }

    public void deleteConversation(int position, ConversationInfo conversation) {
        // The entry is removed only from this local list; TUIKit's delete also removes the
        // conversation through the IM SDK.
        conversations.remove(conversation);
        conversationList.show(conversations);
    }
}
