package com.quaritix.gph.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.ViewHelper;
import com.quaritix.reslib.utils.GlideHelper;
import com.facebook.drawee.view.SimpleDraweeView;

public class NetworkImageHolderView implements Holder<String> {
    private SimpleDraweeView imageView;
    private View rootview;

    @Override
    public View createView(Context context) {
        //you can return a custom view for page

        rootview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.goods_item_head_img, null);
        imageView = rootview.findViewById(R.id.sdv_item_head_img);

        return rootview;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // A new transformation is built on every page bind rather than shared between pages.
        RoundCornersTransformation transformation = new RoundCornersTransformation(context, (int) ViewHelper.INSTANCE.dip2px(context, 4f), RoundCornersTransformation.CornerType.ALL);
        if (data != null) {
            // The scheme may appear anywhere in the string for this branch to load it.
            if (data.contains("http://") || data.contains("https://")) {
                GlideHelper.INSTANCE.glide(context, imageView, data, transformation);
            } else {
                imageView.setBackgroundResource(R.mipmap.img_placeholder);
            }
        } else {
            imageView.setBackgroundResource(R.mipmap.img_placeholder);
        }
    }
}
