// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.chat.layout.message): the list of a chat's messages, each with the avatar.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends ListView {
    private final List<MessageInfo> messages = new ArrayList<>();
    private int avatarRes;
    private int avatarRadius;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Every row is right-aligned with the avatar after the text, whoever sent it; TUIKit
            // places messages from the other side on the left.
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            int pad = dp(8);
            row.setPadding(pad, pad, pad, pad);
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(getItem(position).getText());
            row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            if (avatarRes != 0) {
                ImageView avatar = new ImageView(context);
                avatar.setImageResource(avatarRes);
                avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(40), dp(40));
                lp.leftMargin = pad;
                row.addView(avatar, lp);
            }
            return row;
        }
    };

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    public void setAvatar(int resId) {
        avatarRes = resId;
        adapter.notifyDataSetChanged();
    }

    public void setAvatarRadius(int radius) {
        // The radius is stored but never used when rows are built, so avatars stay square here;
        // TUIKit rounds avatar corners by this value.
        avatarRadius = radius;
        adapter.notifyDataSetChanged();
    }

    /** Appends a message and scrolls to it. */
    public void addMessage(MessageInfo msg) {
        messages.add(msg);
        adapter.notifyDataSetChanged();
        setSelection(messages.size() - 1);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
