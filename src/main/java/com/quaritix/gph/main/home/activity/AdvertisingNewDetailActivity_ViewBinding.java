/*
 * Binds the seven view fields of AdvertisingNewDetailActivity, among them a banner, a tag flow and
 * a web view, through required lookups in the given root; unbind releases them. Every lookup must
 * succeed and match its field's type or construction fails, so the layout has to hold all seven
 * ids. unbind throws on a second call because the target reference is cleared first.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quaritix.gph.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AdvertisingNewDetailActivity_ViewBinding implements Unbinder {
    private AdvertisingNewDetailActivity target;

    /**
     * Defaults the root to the decor view, which only holds these views once the content view is
     * in place.
     */
    public AdvertisingNewDetailActivity_ViewBinding(AdvertisingNewDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AdvertisingNewDetailActivity_ViewBinding(AdvertisingNewDetailActivity target, View source) {
        this.target = target;

        target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.vp_item_adv_img, "field 'convenientBanner'", ConvenientBanner.class);
        target.tv_banner = Utils.findRequiredViewAsType(source, R.id.tv_banner_adv, "field 'tv_banner'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_adv_title, "field 'tv_title'", TextView.class);
        target.tv_way = Utils.findRequiredViewAsType(source, R.id.tv_adv_way, "field 'tv_way'", TextView.class);
        target.tagFlow_sx = Utils.findRequiredViewAsType(source, R.id.tagFlow_sx, "field 'tagFlow_sx'", TagFlowLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.goods_btn_like = Utils.findRequiredViewAsType(source, R.id.goods_btn_like, "field 'goods_btn_like'", TextView.class);
    }

    @Override
    public void unbind() {
        AdvertisingNewDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later call sees null and throws.
        this.target = null;

        target.convenientBanner = null;
        target.tv_banner = null;
        target.tv_title = null;
        target.tv_way = null;
        target.tagFlow_sx = null;
        target.mWebView = null;
        target.goods_btn_like = null;
    }
}
