/*
 * Binds the views of the old product detail screen to fields of ProductDetailOldActivity and
 * releases them again. Construction looks up each view by its layout id under one root view and
 * assigns it straight into an activity field, checking it against the named widget class where one
 * is given. unbind later sets each of those same fields back to null. The two lists have to stay
 * in step: a field added to only one of them is either never filled or never released.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.GradationScrollView;
import com.quaritix.gph.main.home.view.SnapUpCountDownTimerView;
import com.quaritix.gph.main.home.view.TBLayout;
import com.quaritix.gph.utils.CustomImageView;

public class ProductDetailOldActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is held until unbind, which clears it and relies on
   * its null value to detect a second call.
   */
  private ProductDetailOldActivity target;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's content
   * are found. The content layout has to be set beforehand, or the first required lookup fails.
   */
  public ProductDetailOldActivity_ViewBinding(ProductDetailOldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call throws an IllegalStateException naming the quoted field when the id
   * is missing under source. The AsType variants also throw when the view is not of the named
   * class. Binding therefore stops at the first mismatch, and the fields after it stay unset.
   */
  public ProductDetailOldActivity_ViewBinding(ProductDetailOldActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no type check, like the two divider lines further down, so any
    // widget under this id is accepted.
    target.mTvLoadFailed = Utils.findRequiredView(source, R.id.tv_load_failed, "field 'mTvLoadFailed'");
    target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
    target.llOffset = Utils.findRequiredViewAsType(source, R.id.ll_offset, "field 'llOffset'", LinearLayout.class);
    target.ivCollectSelect = Utils.findRequiredViewAsType(source, R.id.iv_good_detai_collect_select, "field 'ivCollectSelect'", ImageView.class);
    target.ivCollectUnSelect = Utils.findRequiredViewAsType(source, R.id.iv_good_detai_collect_unselect, "field 'ivCollectUnSelect'", ImageView.class);
    target.tvGoodTitle = Utils.findRequiredViewAsType(source, R.id.tv_good_title, "field 'tvGoodTitle'", TextView.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvDetailTitle'", TextView.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.tv_banner = Utils.findRequiredViewAsType(source, R.id.tv_banner, "field 'tv_banner'", TextView.class);
    target.tvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    // The element with id iv_back must be a RelativeLayout in the layout, not an image view, for
    // this type check to pass.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStocks = Utils.findRequiredViewAsType(source, R.id.tv_stocks, "field 'tvStocks'", TextView.class);
    target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
    target.rlGoodSpc = Utils.findRequiredViewAsType(source, R.id.rl_goodSpec, "field 'rlGoodSpc'", RelativeLayout.class);
    // The id ll_gwc is checked as a TextView, so the layout element behind it must be a TextView
    // or a subclass, or binding throws here.
    target.llGwc = Utils.findRequiredViewAsType(source, R.id.ll_gwc, "field 'llGwc'", TextView.class);
    target.viewLineTwo = Utils.findRequiredView(source, R.id.view_line_two, "field 'viewLineTwo'");
    target.viewLineOne = Utils.findRequiredView(source, R.id.view_line_one, "field 'viewLineOne'");
    target.addShopCart = Utils.findRequiredViewAsType(source, R.id.add_shop_cart, "field 'addShopCart'", TextView.class);
    target.choosrGuige = Utils.findRequiredViewAsType(source, R.id.choosr_guige, "field 'choosrGuige'", TextView.class);
    // The seller image must be the app's CustomImageView; a plain ImageView under this id would
    // fail the type check.
    target.ivSeeler = Utils.findRequiredViewAsType(source, R.id.iv_seeler, "field 'ivSeeler'", CustomImageView.class);
    target.tvSeeler = Utils.findRequiredViewAsType(source, R.id.tv_seeler, "field 'tvSeeler'", TextView.class);
    target.tvSeelingNo = Utils.findRequiredViewAsType(source, R.id.tv_seelingNo, "field 'tvSeelingNo'", TextView.class);
    // The TBLayout and both GradationScrollView fields must match these app classes exactly as
    // named. Moving or renaming those classes changes what these checks expect.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.t_layout, "field 'mLayout'", TBLayout.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", GradationScrollView.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", GradationScrollView.class);
    // The WebView is only located and stored here; nothing is loaded into it.
    target.wv_detail = Utils.findRequiredViewAsType(source, R.id.wv_detail, "field 'wv_detail'", WebView.class);
    target.goods_btn_like = Utils.findRequiredViewAsType(source, R.id.goods_btn_like, "field 'goods_btn_like'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    target.ivZiy = Utils.findRequiredViewAsType(source, R.id.iv_ziy, "field 'ivZiy'", ImageView.class);
    target.rlGoodSeeler = Utils.findRequiredViewAsType(source, R.id.rl_goodSeeler, "field 'rlGoodSeeler'", RelativeLayout.class);
    target.tvYf = Utils.findRequiredViewAsType(source, R.id.tv_yf, "field 'tvYf'", TextView.class);
    target.rlShixiao = Utils.findRequiredViewAsType(source, R.id.rl_yishixiao, "field 'rlShixiao'", RelativeLayout.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.rlIsCountDown = Utils.findRequiredViewAsType(source, R.id.rl_is_countDown, "field 'rlIsCountDown'", RelativeLayout.class);
    // The countdown field is checked against the app's SnapUpCountDownTimerView class, so a
    // platform timer widget under this id is rejected.
    target.countDownTimerView = Utils.findRequiredViewAsType(source, R.id.countDownTimerView, "field 'countDownTimerView'", SnapUpCountDownTimerView.class);
    target.rlProOldPrice = Utils.findRequiredViewAsType(source, R.id.rl_pro_oldPrice, "field 'rlProOldPrice'", RelativeLayout.class);
    target.tvProOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_pro_oldPrice, "field 'tvProOldPrice'", TextView.class);
    target.llProIsfee = Utils.findRequiredViewAsType(source, R.id.ll_pro_isfee, "field 'llProIsfee'", LinearLayout.class);
    target.tvProYouh = Utils.findRequiredViewAsType(source, R.id.tv_pro_youh, "field 'tvProYouh'", TextView.class);
    target.tvProStartTime = Utils.findRequiredViewAsType(source, R.id.tv_pro_startTime, "field 'tvProStartTime'", TextView.class);
    target.flBanner = Utils.findRequiredViewAsType(source, R.id.fl_banner, "field 'flBanner'", FrameLayout.class);
    target.mRlDetailCoupon = Utils.findRequiredViewAsType(source, R.id.rl_detail_coupon, "field 'mRlDetailCoupon'", RelativeLayout.class);
    target.mTvDetailCouponCondition = Utils.findRequiredViewAsType(source, R.id.tv_detail_coupon_condition, "field 'mTvDetailCouponCondition'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is cleared before any view field is touched.
    // A second call then sees null and throws instead of running again.
    ProductDetailOldActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each line mirrors one assignment in the constructor, in the same order, so after unbinding
    // the activity no longer references any bound view.
    target.mTvLoadFailed = null;
    target.llGroup = null;
    target.llTitle = null;
    target.llOffset = null;
    target.ivCollectSelect = null;
    target.ivCollectUnSelect = null;
    target.tvGoodTitle = null;
    target.tvDetailTitle = null;
    target.convenientBanner = null;
    target.tv_banner = null;
    target.tvBuy = null;
    target.ivBack = null;
    target.tvService = null;
    target.tvPrice = null;
    target.tvName = null;
    target.tvStocks = null;
    target.tvSales = null;
    target.rlGoodSpc = null;
    target.llGwc = null;
    target.viewLineTwo = null;
    target.viewLineOne = null;
    target.addShopCart = null;
    target.choosrGuige = null;
    target.ivSeeler = null;
    target.tvSeeler = null;
    target.tvSeelingNo = null;
    target.mLayout = null;
    target.mHeader = null;
    target.mFooter = null;
    // Only the reference to the WebView is dropped; this binder calls no WebView method.
    target.wv_detail = null;
    target.goods_btn_like = null;
    target.mRecyclerView = null;
    target.tvIntro = null;
    target.ivZiy = null;
    target.rlGoodSeeler = null;
    target.tvYf = null;
    target.rlShixiao = null;
    target.llTab = null;
    target.ivShare = null;
    target.rlIsCountDown = null;
    target.countDownTimerView = null;
    target.rlProOldPrice = null;
    target.tvProOldPrice = null;
    target.llProIsfee = null;
    target.tvProYouh = null;
    target.tvProStartTime = null;
    target.flBanner = null;
    target.mRlDetailCoupon = null;
    target.mTvDetailCouponCondition = null;
  }
}
