/*
 * Lists goods in item_vp_grid_ae rows. Each row shows the name, a rounded image, and the minimum
 * price prefixed with ￥. Tapping a row opens ProductDetailNewActivity with that good's id. The
 * adapter keeps the list it was given rather than a copy, so changes made to that list show up on
 * the next redraw.
 */
package com.quaritix.gph.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.model.SuperValueBenefitBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.reslib.utils.GlideHelper;

import java.util.List;

public class SuperValueBenefitAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SuperValueBenefitBean.Good> lists;
	private float density;

	/**
	 * The caller's list is stored as is, and every count and bind reads it directly.
	 */
	public SuperValueBenefitAdapter(Context context, List<SuperValueBenefitBean.Good> searchBeanList) {
		this.mContext = context;
		this.lists = searchBeanList;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		// View-holder pattern. A fresh row is inflated and its children are cached in the tag. A
		// recycled convertView reuses that cached holder and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_vp_grid_ae, null);
			holder.tv_name = view.findViewById(R.id.tv_goods_name_ae);
			holder.tv_price = view.findViewById(R.id.tv_goods_price_ae);
			holder.iv_nul = view.findViewById(R.id.sdv_goods_ae);
			holder.rl_recom = view.findViewById(R.id.rl_recommend_goods_ae);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		holder.tv_name.setText(lists.get(position).getGoodName());
		RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(mContext, dip2px(10f), RoundCornersTransformation.CornerType.ALL);
		GlideHelper.INSTANCE.glide(mContext, holder.iv_nul, lists.get(position).getPicImg(), roundCornersTransformation);
		holder.tv_price.setText("￥" + DoubleUtils.D2String(lists.get(position).getMinPrice()));
		// The listener is replaced on every bind, so a recycled row opens the good for its current
		// position and not for the one it showed before.
		holder.rl_recom.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, ProductDetailNewActivity.class);
			intent.putExtra("goodId", lists.get(position).getGoodId());
			mContext.startActivity(intent);
		});

		return view;
	}

	private int dip2px(float dpValue) {
		// The system display density is read on each call. Adding 0.5 rounds to the nearest pixel,
		// so 10dp at density 3.0 gives 30.5, which becomes 30, and at 1.5 gives 15.5, which
		// becomes 15.
		density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}

	private static class ViewHolder {
		private TextView tv_name;
		private SquareImageView iv_nul;
		private TextView tv_price;
		private RelativeLayout rl_recom;
	}
}
