// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation.base): one conversation of the list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

public class ConversationInfo {
    /**
     * No setters exist here, so id and title stay null and group stays false; TUIKit's class can
     * set them.
     */
    private String id;
    private String title;
    private boolean group;
    private boolean top;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
