/*
 * Lists report reasons from VideoBean.reason and shows iv_check only on the row whose adapter
 * position equals the stored one. setPsoition stores a new position and rebinds all rows.
 */
package com.quaritix.gph.video.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.video.bean.VideoBean;

import java.util.List;

/**
 * Report reasons; the chosen row (setPsoition) shows its check mark.
 */
public class VideoReporttAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    /**
     * -1 matches no row, so no check mark shows until a choice is made.
     */
    private int position = -1;

    public VideoReporttAdapter(@Nullable List<VideoBean> data) {
        super(R.layout.item_video_report, data);
    }

    public void setPsoition(int position) {
        this.position = position;
        // Rebinding every row also hides the check mark on the previously chosen row.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        helper.setText(R.id.tv_reason, item.reason)
                .setVisible(R.id.iv_check, helper.getAdapterPosition() == position);
    }
}
