/*
 * Binds the product detail activity's views by id for ButterKnife and releases them again. Either
 * constructor looks up each id under a root view, casts it to the declared type and stores it in
 * the activity's matching field. unbind() nulls those same fields. Binding has to happen after the
 * activity has set its content view, and unbind() may run only once per binding.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quaritix.gph.R;
import com.quaritix.gph.home.view.GradationScrollView;
import com.quaritix.gph.home.view.TBLayout;
import com.quaritix.gph.utils.CustomImageView;

/**
 * Each instance serves one activity and holds it until unbind() is called.
 */
public class ProductDetailActivitys_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were filled; unbind() sets this to null, which is how it detects a
   * repeated call.
   */
  private ProductDetailActivitys target;

  @UiThread
  public ProductDetailActivitys_ViewBinding(ProductDetailActivitys target) {
    // Uses the window's decor view as the search root so that lookups cover the whole window; the
    // content view must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailActivitys_ViewBinding(ProductDetailActivitys target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call finds the id under source and casts the view to the given
    // class. If the id is absent or the view has another type, it throws IllegalStateException and
    // uses the quoted text to name the field. A layout edit that drops or retypes any of these ids
    // therefore fails here at bind time, not later as a null.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_good_details, "field 'llTitle'", RelativeLayout.class);
    target.llOffset = Utils.findRequiredViewAsType(source, R.id.ll_offset, "field 'llOffset'", LinearLayout.class);
    target.ivCollectSelect = Utils.findRequiredViewAsType(source, R.id.iv_good_detai_collect_select, "field 'ivCollectSelect'", ImageView.class);
    target.ivCollectUnSelect = Utils.findRequiredViewAsType(source, R.id.iv_good_detai_collect_unselect, "field 'ivCollectUnSelect'", ImageView.class);
    target.tvGoodTitle = Utils.findRequiredViewAsType(source, R.id.tv_good_detail_title_good, "field 'tvGoodTitle'", TextView.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_good_detail_title_detail, "field 'tvDetailTitle'", TextView.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.vp_item_goods_img, "field 'convenientBanner'", ConvenientBanner.class);
    target.tv_banner = Utils.findRequiredViewAsType(source, R.id.tv_banner, "field 'tv_banner'", TextView.class);
    target.tvBuy = Utils.findRequiredViewAsType(source, R.id.tv_good_detail_buy, "field 'tvBuy'", TextView.class);
    // ivBack is bound as a RelativeLayout and llGwc below as a TextView, so the activity's fields
    // must be declared with types those classes can be assigned to.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_good_detai_back, "field 'ivBack'", RelativeLayout.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_detail_price, "field 'tvPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvName'", TextView.class);
    target.tvStocks = Utils.findRequiredViewAsType(source, R.id.tv_product_stocks, "field 'tvStocks'", TextView.class);
    target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_product_sales, "field 'tvSales'", TextView.class);
    target.rlGoodSpc = Utils.findRequiredViewAsType(source, R.id.rl_goodSpec, "field 'rlGoodSpc'", RelativeLayout.class);
    target.llGwc = Utils.findRequiredViewAsType(source, R.id.goods_gwc, "field 'llGwc'", TextView.class);
    // These two use findRequiredView with no class, so any View under these ids is accepted; only
    // a missing id throws.
    target.viewLineTwo = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLineTwo'");
    target.viewLineOne = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLineOne'");
    target.addShopCart = Utils.findRequiredViewAsType(source, R.id.tv_good_detail_shop_cart, "field 'addShopCart'", TextView.class);
    target.choosrGuige = Utils.findRequiredViewAsType(source, R.id.choose_guige, "field 'choosrGuige'", TextView.class);
    target.ivSeeler = Utils.findRequiredViewAsType(source, R.id.iv_seeler, "field 'ivSeeler'", CustomImageView.class);
    target.tvSeeler = Utils.findRequiredViewAsType(source, R.id.tv_seeler, "field 'tvSeeler'", TextView.class);
    target.tvSeelingNo = Utils.findRequiredViewAsType(source, R.id.tv_seeling_no, "field 'tvSeelingNo'", TextView.class);
    // The TBLayout and both GradationScrollView instances are found from source by their own ids
    // like every other view, not through one another.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.tblayout, "field 'mLayout'", TBLayout.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", GradationScrollView.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", GradationScrollView.class);
    target.wv_detail = Utils.findRequiredViewAsType(source, R.id.wv_detail, "field 'wv_detail'", WebView.class);
    target.goods_btn_like = Utils.findRequiredViewAsType(source, R.id.goods_you_like, "field 'goods_btn_like'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ry_products, "field 'mRecyclerView'", RecyclerView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_product_intro, "field 'tvIntro'", TextView.class);
    target.ivZiy = Utils.findRequiredViewAsType(source, R.id.imageView5, "field 'ivZiy'", ImageView.class);
    target.rlGoodSeeler = Utils.findRequiredViewAsType(source, R.id.rl_goodseeler, "field 'rlGoodSeeler'", RelativeLayout.class);
    target.tvYf = Utils.findRequiredViewAsType(source, R.id.tv_yf_free, "field 'tvYf'", TextView.class);
    target.rlShixiao = Utils.findRequiredViewAsType(source, R.id.rl_yishixiao, "field 'rlShixiao'", RelativeLayout.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivitys target = this.target;
    // A second call finds target already null and throws, so each binding supports exactly one
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer references the activity.
    this.target = null;

    // Nulling every bound field drops the activity's references to its view tree; any later use of
    // these fields in the activity throws NullPointerException.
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
  }
}
