/*
 * Shows one page of the home menu icon grid over a shared list, in item_vp_grid_iv cells with an
 * image name and a Glide-loaded icon. Page mIndex starts at list index mIndex*mPagerSize. A tap
 * routes by that absolute index, not by the item's data: indexes 0 to 9 each open a fixed
 * activity, 10 and 11 show a coming-soon toast, and any higher index does nothing. The order of
 * the list must therefore match the switch below.
 */
package com.quaritix.gph.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.AdvDesignActivity;
import com.quaritix.gph.main.home.activity.AdvEquipmentActivity;
import com.quaritix.gph.main.home.activity.AdvGiftActivity;
import com.quaritix.gph.main.home.activity.AdvProductionActivity;
import com.quaritix.gph.main.home.activity.AdvertisingPublicActivity;
import com.quaritix.gph.main.home.activity.EnterpriseServiceActivity;
import com.quaritix.gph.main.home.activity.MaterialTemplateActivity;
import com.quaritix.gph.main.home.activity.ProfessionalInformationActivity;
import com.quaritix.gph.main.home.activity.SelfHelpVideoActivity;
import com.quaritix.gph.main.home.activity.TechnologicalDevelopmentActivity;
import com.quaritix.gph.model.ImageIconBean;

import java.util.List;

/**
 * -对gridviewpager的Adapter
 */
public class ViewPagerGridAdapter extends BaseAdapter {

    private Context context;
    private List<ImageIconBean.Data> lists;
    private int mIndex, mPagerSize;

    /**
     * curIndex is the zero-based page number and pageSize the number of cells per page.
     */
    public ViewPagerGridAdapter(Context context, List<ImageIconBean.Data> recWineBeans, int curIndex, int pageSize) {
        this.context = context;
        this.lists = recWineBeans;
        this.mIndex = curIndex;
        this.mPagerSize = pageSize;
    }

    @Override
    public int getCount() {
        // With 12 entries and pageSize 10, page 0 shows 10 cells and page 1 shows 12 - 10 = 2.
        return lists.size() > (mIndex + 1) * mPagerSize ? mPagerSize : (lists.size() - mIndex * mPagerSize);
    }

    @Override
    public ImageIconBean.Data getItem(int position) {
        return lists.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, so the same entry gets the same id on every page
        // adapter.
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        // View-holder pattern. A fresh cell caches its title, icon and container in the tag, and a
        // recycled one reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_vp_grid_iv, null);
            holder.tv_name = view.findViewById(R.id.tv_new_seed_title);
            holder.iv_nul = view.findViewById(R.id.iv_new_seed_ic);
            holder.ll_layout = view.findViewById(R.id.ll_layout);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // For example, position 1 on page 1 with pageSize 10 gives 11, which reaches the toast
        // case.
        final int curPosition = position + mIndex * mPagerSize;
        holder.tv_name.setText(lists.get(curPosition).getImgName());
        // Glide.with(context) binds the load to that context's lifecycle.
        Glide.with(context)
                .load(lists.get(curPosition).getImgUrl())
                .into(holder.iv_nul);
        holder.ll_layout.setOnClickListener(v -> {
            // The branch depends only on the list index. Reordering or filtering the list changes
            // which screen each icon opens, even though the label and icon come from the data.
            switch (curPosition) {
                case 0:
                    context.startActivity(new Intent(context, AdvEquipmentActivity.class));//装备展示
                    break;
                case 1:
                    context.startActivity(new Intent(context, AdvDesignActivity.class));//设计策划
                    break;
                case 2:
                    context.startActivity(new Intent(context, AdvProductionActivity.class));//制作写真
                    break;
                case 3:
                    context.startActivity(new Intent(context, AdvertisingPublicActivity.class));//运营投放
                    break;
                case 4:
                    context.startActivity(new Intent(context, MaterialTemplateActivity.class));//素材模板
                    break;
                case 5:
                    context.startActivity(new Intent(context, AdvGiftActivity.class));//广告礼品
                    break;
                case 6:
                    context.startActivity(new Intent(context, TechnologicalDevelopmentActivity.class));//技术开发
                    break;
                case 7:
                    context.startActivity(new Intent(context, SelfHelpVideoActivity.class));//自助视频
                    break;
                case 8:
                    context.startActivity(new Intent(context, EnterpriseServiceActivity.class));//企业服务
                    break;
                case 9:
                    context.startActivity(new Intent(context, ProfessionalInformationActivity.class));//专业扫盲
                    break;
                // Indexes 10 and 11 open no screen and only show a short toast.
                case 10:
                    Toast.makeText(context,"敬请期待",Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    Toast.makeText(context,"敬请期待",Toast.LENGTH_SHORT).show();
                    break;
                // Indexes of 12 and above are ignored, so their cells do nothing when tapped.
                default:
                    break;
            }
        });
        return view;
    }

    private static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_nul;
        private LinearLayout ll_layout;

    }

}
