// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.message): one chat message (its text).
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    private final String text;

    public MessageInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
