/*
 * Supplies pages to a ConvenientBanner: createView inflates the page layout and keeps its image
 * view, and UpdateUI then fills that view, loading the address through GlideHelper with no
 * transformation.
 */
package com.quaritix.gph.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quaritix.gph.R;
import com.quaritix.reslib.utils.GlideHelper;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * Product detail gallery page: one full-size picture per page, a placeholder when the address is
 * not a web address.
 */
public class DetailNetworkImageHolderView implements Holder<String> {
    /**
     * Set by createView; UpdateUI relies on it, so createView must run first for this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.goods_item_head_img, null);
        imageView = rootview.findViewById(R.id.sdv_item_head_img);
        return rootview;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Null, or any string not starting with "http", gets the placeholder; "https" addresses
        // pass because they start with "http".
        if (data != null && data.startsWith("http")) {
            GlideHelper.INSTANCE.glide(context, imageView, data, null);
        } else {
            imageView.setImageResource(R.mipmap.img_placeholder);
        }
    }
}
