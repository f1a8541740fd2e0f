// Stand-in for NiceDialog (com.shehuan.nicedialog): the dialog built by chained setters, its views bound by a ViewConvertListener.
package com.shehuan.nicedialog;

import android.os.Bundle;

public class NiceDialog extends BaseNiceDialog {

    private static final String KEY_LAYOUT = "nice_layout";

    private int mLayoutId;
    private ViewConvertListener mConvertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        mConvertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return mLayoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (mConvertListener != null) mConvertListener.convertView(holder, dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLayoutId = savedInstanceState.getInt(KEY_LAYOUT, mLayoutId);
            // the listener (an object of the caller) does not survive re-creation: close
            if (mConvertListener == null) dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT, mLayoutId);
    }
}
