/*
 * Shows one page of a paged category-icon grid over a shared list. Page mIndex reads list indexes
 * starting at mIndex*mPagerSize. Each cell shows the image name and a Glide-loaded icon. A tap
 * opens SearchListActivity with searchType 1, an empty search string, and that entry's category id
 * and name. The cell layout defaults to item_vp_grid_ivs and can be replaced, but it must contain
 * tv_new_seed_title, iv_new_seed_ic and ll_layout.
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

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.SearchListActivity;
import com.quaritix.gph.model.ImageIconBeanB;

import java.util.List;

public class ViewPagerGrid2Adapters extends BaseAdapter {

    private Context context;
    private List<ImageIconBeanB.Data2> lists;
    private int mIndex, mPagerSize;
    private int mLayoutId = R.layout.item_vp_grid_ivs;

    public ViewPagerGrid2Adapters(Context context, List<ImageIconBeanB.Data2> recWineBeans, int curIndex, int pageSize) {
        this.context = context;
        this.lists = recWineBeans;
        this.mIndex = curIndex;
        this.mPagerSize = pageSize;
    }

    /**
     * Same as the first constructor, but the caller chooses the cell layout.
     */
    public ViewPagerGrid2Adapters(Context context, List<ImageIconBeanB.Data2> recWineBeans, int mLayoutId, int curIndex, int pageSize) {
        this.context = context;
        this.lists = recWineBeans;
        this.mIndex = curIndex;
        this.mPagerSize = pageSize;
        this.mLayoutId = mLayoutId;
    }

    /**
     * Only cells inflated after this call use the new layout. Recycled convertViews keep the
     * layout they were first inflated with.
     */
    public void addLayoutId(int mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    @Override
    public int getCount() {
        // A full page unless the list ends within it. With 7 entries and pageSize 4, page 0 has 4
        // cells and page 1 has 7 - 4 = 3.
        return lists.size() > (mIndex + 1) * mPagerSize ? mPagerSize : (lists.size() - mIndex * mPagerSize);
    }

    @Override
    public ImageIconBeanB.Data2 getItem(int position) {
        return lists.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, mLayoutId, null);
            holder.tv_name = view.findViewById(R.id.tv_new_seed_title);
            holder.iv_nul = view.findViewById(R.id.iv_new_seed_ic);
            holder.ll_layout = view.findViewById(R.id.ll_layout);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Absolute list index, for example page 1 with pageSize 4 and position 1 gives 5. The
        // click lambda captures it.
        final int curPosition = position + mIndex * mPagerSize;
        holder.tv_name.setText(lists.get(curPosition).getImgName());
        // Loading through the application context ties the request to the application's lifecycle
        // rather than to an activity.
        Glide.with(context.getApplicationContext())
                .load(lists.get(curPosition).getImgUrl())
                .into(holder.iv_nul);
        holder.ll_layout.setOnClickListener(v -> {
            Intent intent;
            intent = new Intent(context, SearchListActivity.class);
            // The search screen gets an empty query plus the category, so results come from the
            // category id and not from text.
            intent.putExtra("searchType", 1);
            intent.putExtra("search", "");
            intent.putExtra("categoryId", lists.get(curPosition).getId());
            intent.putExtra("categoryName", lists.get(curPosition).getImgName());
            context.startActivity(intent);
        });
        return view;
    }

    private static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_nul;
        private LinearLayout ll_layout;
    }

}
