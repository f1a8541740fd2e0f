/*
 * Binds VideoBean items to item_video_play grid cells showing title, author name and like count.
 * Glide loads the cover only for strings containing an http or https address; every other cover
 * falls back to the placeholder mipmap.
 */
package com.quaritix.gph.video.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.video.bean.VideoBean;

import java.util.List;

/**
 * Grid of a video feed: cover, title, author and like count of each video.
 */
public class VideoPlayAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public VideoPlayAdapter(@Nullable List<VideoBean> data) {
        super(R.layout.item_video_play, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        helper.setText(R.id.tv_video_title, item.title)
                .setText(R.id.tv_video_user, item.userName)
                .setText(R.id.tv_video_like, item.likeNum == null ? "0" : item.likeNum);
        ImageView cover = helper.getView(R.id.iv_video_cover);
        // A null cover or a path without a web address skips Glide and uses the placeholder.
        // Setting it explicitly replaces whatever image the reused cell showed before.
        if (item.coverImg != null && (item.coverImg.contains("http://") || item.coverImg.contains("https://"))) {
            Glide.with(mContext).load(item.coverImg).into(cover);
        } else {
            cover.setImageResource(R.mipmap.img_placeholder);
        }
    }
}
