/*
 * Shows a screen with a paged grid of six category shortcuts, a fragment pager with tabs, and a
 * title bar that turns opaque as the app bar collapses. onCreate inflates the layout, binds the
 * views, then wires click listeners, the tab pager with its scroll listener, and the category
 * grid, in that order. The three parallel category arrays feed initCategory. The totalDy field is
 * written only by the app bar listener.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.adapter.MPagerAdapter;
import com.quaritix.gph.home.adapter.ViewPagerGridAdapterss;
import com.quaritix.gph.home.bean.ImageIconBean;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalInformationActivity   extends AppCompatActivity implements View.OnClickListener{
	@BindView(R.id.iv_back_pi)
	ImageView ivBack;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	@BindView(R.id.viewPager)
	ViewPager mViewPager;
	@BindView(R.id.vp_pager)
	ViewPager viewPager;
	@BindView(R.id.app_bar)
	AppBarLayout appBarLayout;
	@BindView(R.id.rl_title_pi)
	RelativeLayout rlTitle;
	@BindView(R.id.iv_publish)
	ImageView ivPublish;
	@BindView(R.id.pub_info_search)
	ImageView ivSearch;

    /**
     * Absolute app bar offset in pixels from the last callback; 0 means fully expanded.
     */
    private int totalDy = 0;



	//分类id
	int[] ITEM_CATE_IDS = {1098,243,244,245,246,1099};
	//分类名称
	String[] ITEM_CATE_NAMES1 = {"同行问事","求购采购","招标投标","二手信息","招聘求职","展会展览"};


	/**
	 * Must be at least as long as ITEM_CATE_NAMES1, as must ITEM_CATE_IDS, because initCategory
	 * indexes all three by the same i and would throw ArrayIndexOutOfBoundsException otherwise.
	 */
	int[] IMG_CATE_URLS1 =
			{R.mipmap.information_icon_ask,R.mipmap.information_icon_purchase,R.mipmap.information_icon_bids,
					R.mipmap.information_icon_second,R.mipmap.information_icon_recruit,R.mipmap.information_icon_show};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.professional_info);
		// bind must follow setContentView so the views exist, and it must precede the init calls,
		// which would otherwise dereference null fields.
		ButterKnife.bind(this);
		initListeners();
		initData();
		initCategory();
	}

	private void initCategory() {
		List<ImageIconBean.Data> datas = new ArrayList<>();
		for (int i = 0; i < ITEM_CATE_NAMES1.length; i++) {
			datas.add(new ImageIconBean.Data(IMG_CATE_URLS1[i],ITEM_CATE_NAMES1[i],ITEM_CATE_IDS[i]));
		}
		// Multiplying by 1. forces floating division so that ceil rounds partial pages up: 6 items
		// give 1 page, and 7 would give 2.
		int totalpage = (int) Math.ceil(datas.size()*1./6);
		Log.e("totalpagee",totalpage+"");
		List<View> pages = new ArrayList<>();
		for(int i = 0; i<totalpage; i++){
			//每个页面都是inflate出一个新实例
			final GridView gridView = (GridView) View.inflate(this, R.layout.item_vp_grid_adproduct, null);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Each page's adapter gets the whole list plus its page index i and the page size 6,
			// the same size used in the page count above.
			gridView.setAdapter(new ViewPagerGridAdapterss(this,datas,i,6));
			pages.add(gridView);
		}
		//设置ViewPager适配器
		viewPager.setAdapter(new BaseViewPagerRollAdapter(pages));

	}


	private void initData() {
		// Keeps two pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new MPagerAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(mViewPager);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// verticalOffset is 0 when expanded and negative while collapsing, so abs yields a
				// non-negative distance.
				totalDy = Math.abs(verticalOffset);
				Log.e("totalDyyyy",totalDy+"");
				// Zero offset gives alpha 0, so the title bar is fully transparent.
				if(totalDy <= 0){
					//距离为0时标题栏透明
					rlTitle.setBackgroundColor(Color.argb(0,16,0,0));
				}else if(totalDy <= rlTitle.getHeight()){
                    // Only reached with totalDy > 0, so the height here is at least 1 and the
                    // division is safe. For example, with a height of 100 and totalDy of 50, radio
                    // is 0.5, alpha is 127.5, and the cast gives 127.
                    float radio = (float) totalDy / (float) rlTitle.getHeight();
                    float alpha = radio * 255;
                    rlTitle.setBackgroundColor(Color.argb((int)alpha, 229, 8, 19));
				}else{
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
			}
		});
	}

	private void initListeners() {
		ivBack.setOnClickListener(this);
		ivPublish.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on ids other than these three fall through and do nothing.
		switch (v.getId()){
			case R.id.iv_back_pi:
				finish();
				break;
			case R.id.iv_publish:
				startActivity(new Intent(this, InformationPublishActivity.class));
				break;
			case R.id.pub_info_search:
				startActivity(new Intent(this,SearchPubInfoActivity.class));
				break;
		}

	}
}
