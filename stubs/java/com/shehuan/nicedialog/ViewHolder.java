// Stand-in for NiceDialog (com.shehuan.nicedialog): gives the dialog's layout to the convert listener.
package com.shehuan.nicedialog;

import android.view.View;

public class ViewHolder {

    private final View convertView;

    ViewHolder(View view) {
        convertView = view;
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        convertView.findViewById(viewId).setOnClickListener(clickListener);
    }
}
