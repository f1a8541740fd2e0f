/*
 * Feeds one page of a paged icon grid on the home screen, covering the slice of the shared list
 * that starts at mIndex * mPagerSize. getCount, getItem, getItemId and getView all add that same
 * offset to the local position. getView inflates or reuses a cell, fills its label and a
 * Glide-loaded image, and binds a click handler that picks the target screen from the item's
 * numeric id. Ids 12 and 18 check a stored token first and open the login screen when it is empty;
 * ids with no case do nothing on click.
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
import com.quaritix.gph.fix.FixIndexActivity;
import com.quaritix.gph.main.home.activity.AdvDesignActivity;
import com.quaritix.gph.main.home.activity.AdvEquipmentActivity;
import com.quaritix.gph.main.home.activity.AdvGiftActivity;
import com.quaritix.gph.main.home.activity.AdvProductionActivity;
import com.quaritix.gph.main.home.activity.AdvertisingPublicActivity;
import com.quaritix.gph.main.home.activity.EnterpriseServiceActivity;
import com.quaritix.gph.main.home.activity.MaterialTemplateActivity;
import com.quaritix.gph.main.home.activity.ProfessionalInformationActivity;
import com.quaritix.gph.main.home.activity.SelfHelpVideoNatiActivity;
import com.quaritix.gph.main.home.activity.TechnologicalDevelopmentActivity;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.model.ImageIconBeans;
import com.quaritix.gph.school.SchoolIndexActivity;
import com.quaritix.reslib.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 描述：ViewPager中GridView的适配器
 */
public class ViewPagerGridAdapterHome extends BaseAdapter {
    // 上下文对象
    private Context context;
    // 数据list
     private List<ImageIconBeans.Data> lists;
    // 当前显示的是第几页(从0开始)
    private int mIndex;
    // 每页显示的最大数量
    private int mPagerSize;

    /**
     * 构造方法
     * @param context  上下文对象
     * @param lists  数据集list
     * @param mIndex  当前显示的是第几页(从0开始)
     * @param mPagerSize  每页显示的最大数量
     */
    public ViewPagerGridAdapterHome(Context context, List<ImageIconBeans.Data> lists, int mIndex, int mPagerSize) {
        // Keeps a reference to the caller's list, so every count and lookup reads the list as it
        // is at call time. getCount returns a full page unless the list ends inside it: with 10
        // items and 8 per page, page 0 shows 8 and page 1 shows 10 - 8 = 2.
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
    }

    /**
     * 指定的条目数
     */
    @Override
    public int getCount() {
        // 数据长度要大于(当前页数+1)*每页最大条目数
        return lists.size() > (mIndex + 1) * mPagerSize ? mPagerSize : lists.size() - mIndex * mPagerSize;
    }

    /**
     * 指定位置的条目
     */
    @Override
    public ImageIconBeans.Data getItem(int position) {
        // Maps a position inside this page to the whole list; for example, position 2 on page 1
        // with 8 per page reads element 10.
        return lists.get(position + mIndex * mPagerSize);
    }

    /**
     * 指定条目的ID
     */
    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, so ids stay distinct across the pages built on one
        // list.
        return position + mIndex * mPagerSize;
    }

    /**
     * 指定条目的布局
     */
    @Override
    public View getView(int position, View con, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        // With no recycled view, inflate the cell and cache its three child views in a ViewHolder
        // stored as the tag, so later reuse skips findViewById.
        if (con == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_vp_grid_iv_home, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_new_seed_title);
            viewHolder.iv_nul = view.findViewById(R.id.iv_new_seed_ic);
            viewHolder.ll_layout = view.findViewById(R.id.ll_layout);
            view.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder, and every field below is rebound so
            // nothing from the item it showed before remains.
            view = con;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Absolute index captured once so the click lambda, which runs later, refers to this
        // cell's item; the next bind replaces the listener when the view is recycled.
        final int index = position + mIndex * mPagerSize;

        viewHolder.tv_name.setText(lists.get(index).getImgName());
        Glide.with(context).load(lists.get(index).getImgUrl()).into(viewHolder.iv_nul);
        viewHolder.ll_layout.setOnClickListener((View v) -> {
            // Dispatches on the item's id, not its position, so reordering the list does not
            // change where a tile leads; ids without a case, for example 3 to 6 or 10, leave the
            // tap without effect.
            switch (lists.get(index).getId()) {
                case 1:
                    // Most cases open their screen with the tile's name passed as the "title"
                    // extra; cases 12 and 18 pass no extra.
                    context.startActivity(new Intent(context, AdvEquipmentActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 2:
                    context.startActivity(new Intent(context, MaterialTemplateActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 7:
                    context.startActivity(new Intent(context, AdvGiftActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 8:
                    context.startActivity(new Intent(context, AdvProductionActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 9:
                    context.startActivity(new Intent(context, AdvertisingPublicActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 11:
                    // Id 11 opens nothing and only shows a short toast message.
                    Toast.makeText(context,"敬请期待",Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    context.startActivity(new Intent(context, ProfessionalInformationActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 12:
                    // Reads the token saved in shared preferences with an empty-string default; a
                    // non-empty value opens the school screen, otherwise the user goes to the
                    // login screen.
                    String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                    if (!token.isEmpty()) {
                        context.startActivity(new Intent(context, SchoolIndexActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginYZMActivity.class));
                    }
                    break;
                case 13:
                    context.startActivity(new Intent(context, AdvDesignActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 14:
                    context.startActivity(new Intent(context, EnterpriseServiceActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 15:
                    context.startActivity(new Intent(context, TechnologicalDevelopmentActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 16:
                    context.startActivity(new Intent(context, SelfHelpVideoNatiActivity.class).putExtra("title", lists.get(index).getImgName()));
                    break;
                case 18:
                    // Uses the same token gate as id 12 and leads to the fix screen when a token
                    // is stored.
                    String token9 = SharedPreferencesUtils.getParam(context, "token", "").toString();
                    if (!token9.isEmpty()) {
                        context.startActivity(new Intent(context, FixIndexActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginYZMActivity.class));
                    }
                    break;
            }
        });
        return view;
    }

    /**
     * ViewHolder
     */
    private static class ViewHolder {
        /**
         * Cached child views: the label, the icon image and the whole-cell layout that receives
         * clicks.
         */
        private TextView tv_name;
        private ImageView iv_nul;
        private LinearLayout ll_layout;
    }


}
