// Stand-in for MarqueeView (com.gongwen.marqueen): the MarqueeView used with SimpleMF's text views.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleMarqueeView extends MarqueeView {

    public SimpleMarqueeView(Context context) {
        super(context);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
