/*
 * Builds the "my" page as one RecyclerView laid out by vlayout: a stack of delegate adapters for
 * the profile header, a shortcut pager, order shortcuts, a publish entry, a "guess" header and a
 * two-column grid of recommended goods. A refresh (onResume, setUserVisibleHint or the first
 * successful location fix) runs inits(1, limit), which updates the unread badge and fetches page
 * one of recommendations. After that it runs init(), which loads the profile when a token is
 * stored, and then initView(), which rebuilds every section. Load-more raises page and calls
 * initsRecommend, whose callback appends one more grid section through loadMoreRecommand. That
 * append needs the mAdapters list and delegateAdapter that initView creates. The methods share one
 * RequestParams object, the page counter and the two response beans, so the order of calls decides
 * which keys each request carries.
 */
package com.quaritix.gph.my.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.MyBillActivity;
import com.quaritix.gph.home.activity.MessageActivity;
import com.quaritix.gph.home.activity.ProductDetailActivitys;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.ImageIconBean;
import com.quaritix.gph.home.bean.MessageBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.activity.MyPublishInfoActivity;
import com.quaritix.gph.my.activity.MySettingActivity;
import com.quaritix.gph.my.activity.PersonalDataActivity;
import com.quaritix.gph.my.adapter.ViewPagerMyAdapters;
import com.quaritix.gph.my.bean.PersonalMsgBean;
import com.quaritix.gph.my.view.AvatarScanHelper;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyFragment extends Fragment implements View.OnClickListener, AMapLocationListener {

    /**
     * Bound by ButterKnife in onCreateView. initView replaces its layout manager, view pool and
     * adapter on every full refresh.
     */
    @BindView(R.id.recycler_my)
    RecyclerView mRecyclerView;
    /**
     * The header binding in initView hides this icon when no token is stored and shows it once the
     * user is logged in. Its click goes through onClick to the settings screen.
     */
    @BindView(R.id.iv_setting_my)
    ImageView ivSetting;
    /**
     * Clicks go through onClick, which sends the user to login when no token is stored and to the
     * message list otherwise.
     */
    @BindView(R.id.imageView6)
    ImageView ivMessage;
    //获得刷新控件
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Badge set by getUnreadNum. It is hidden when logged out or when the total is zero, and shows
     * the count otherwise, with anything above 99 shown as "99".
     */
    @BindView(R.id.tv_message_unread)
    TextView tvMessageUnread;
    //用于管理多个LayoutHelper 和 Adapter
    private List<DelegateAdapter.Adapter> mAdapters;
    //用于管理 LayoutHelper 列表 来管理 Item 布局
    private VirtualLayoutManager layoutManager;
    /**
     * Created fresh in initView. loadMoreRecommand calls setAdapters on it, so a load-more
     * callback relies on initView having run at least once.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Item view types handed to each BaseDelegateAdapter section. Type 0 also gets a recycled-view
     * cap of 10 in initView.
     */
    private int PERSONAL_TOP_VIEW_TYPE = 0;
    private int PERSONAL_FIRST_VIEW_TYPE = 1;
    private int FIRST_UP_VIEW_TYPE = 2;
    private int PRODUCT_BILL_1_VIEW_TYPE = 2;
    private int SERVICE_BILL_1_VIEW_TYPE = 3;
    private int GUESS_U_LIKE_VIEW_TYPE = 4;
    private int GUESS_U_LIKE_PRODUCT_VIEW_TYPE = 5;
    private Bundle cachePosition;
    /**
     * FIRST_IMG_URL, FIRST_CATE_NAME and FIRST_CATE_ID are read together at the same index in the
     * shortcut section. That loop is bounded by FIRST_CATE_NAME.length, so the other two arrays
     * must be at least as long.
     */
    private int[] FIRST_IMG_URL = new int[]{R.mipmap.my_icon_adreess, R.mipmap.my_ixon_like, R.mipmap.my_icon_foot, R.mipmap.my_icon_service, R.mipmap.my_icon_enter};
    private String[] FIRST_CATE_NAME = new String[]{"关注店铺", "收藏商品", "浏览记录", "客户服务", "商户入驻"};
    private int[] FIRST_CATE_ID = new int[]{1, 2, 3, 4, 5};
    /**
     * Filled by init() from the personalMsg response before initView runs. The logged-in header
     * binding dereferences it without a null check, so it must be set whenever a token is stored.
     */
    private PersonalMsgBean personalMsgBean;
    private Gson gson = new Gson();
    /**
     * One parameter set shared by every request. getUnreadNum swaps in a new instance, while the
     * other methods only put or remove keys. So page, limit, adcode and token set for one call are
     * still present for the next call that reuses the object.
     */
    private RequestParams requestParams;
    /**
     * Holds the first page of recommendations from inits. initView builds the first grid section
     * from it. Later pages use their own local beans in initsRecommend.
     */
    private GoodRecommendBean goodRecommendBean;
    /**
     * Page size sent as "limit" with every recommendation request.
     */
    private int limit = 10;
    /**
     * Current recommendation page. It is reset to 1 on each full refresh, raised before a
     * load-more request and lowered again when that request fails or returns an error code.
     */
    private int page = 1;
    /**
     * Item view types for the shortcut pager and publish sections, passed to their
     * BaseDelegateAdapter constructors in initView.
     */
    private int PRODUCT_VIEW_TYPE = 6;
    private int TAB_VIEW_TYPE_1 = 7;
    private int MY_PUBLISH_VIEW_TYPE = 8;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the page layout. ButterKnife then binds the @BindView fields, which every later
        // method uses.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        // The shared parameter object must exist before any request. getUnreadNum later replaces
        // it at the start of each full refresh.
        requestParams = new RequestParams();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only click and load-more listeners are attached here. Data loading starts in onResume or
        // setUserVisibleHint.
        super.onActivityCreated(savedInstanceState);
        StatusBarUtil.setImgTransparent(getActivity());
        initData();
        //上拉加载更多
        initSwipe();
        cachePosition = savedInstanceState;
    }

    /**
     * Registers only load-more behaviour. The onRefresh callback is empty, so a pull-down gesture
     * triggers no request from this listener.
     */
    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The field is raised before the request: after a refresh page is 1, so this asks
                // for page 2. If that fails, the handlers lower page back to 1, and the next swipe
                // asks for page 2 again.
                final int newpage = ++page;
                initsRecommend(newpage, limit);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * Fetches one further page of recommendations. The parameter page shadows the field, so the
     * callbacks reach the counter through MyFragment.this.page. The endpoint is chosen by whether
     * a token is stored.
     */
    private void initsRecommend(final int page, int limit) {
        // An empty stored token means the user is logged out, so the public recommend endpoint is
        // used. Otherwise recommendLogin is called with the token added.
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            // channelId is removed from the shared parameters so that key is not sent with the
            // recommendation request.
            requestParams.remove("channelId");
            // Area code read from the "adCode" preference, sent as an empty string when unset.
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    // An empty body is ignored entirely: the spinner is not stopped and page keeps
                    // its raised value.
                    if (!responseString.isEmpty()) {
                        GoodRecommendBean goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        // A body that parses to null or carries a non-zero code stops the spinner
                        // and rolls page back, so the same page is requested next time. The server
                        // message is shown only when the bean exists.
                        if (goodRecommendBean == null || goodRecommendBean.getCode() != 0) {
                            mRefreshLayout.finishLoadMore();
                            MyFragment.this.page--;
                            if (goodRecommendBean != null) {
                                Toast.makeText(getActivity(), goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // On a successful, zero-code response the load-more spinner is stopped
                        // here. Error codes stop it above and return first.
                        mRefreshLayout.finishLoadMore();
                        // loadMoreRecommand checks getData() itself, so both branches simply hand
                        // the bean on.
                        if (goodRecommendBean.getData() != null) {
                            loadMoreRecommand(goodRecommendBean);
                        } else {
                            loadMoreRecommand(goodRecommendBean);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // A network failure is treated like an error code: the spinner stops and page
                    // is rolled back by one.
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    MyFragment.this.page--;
                }
            });
        } else {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.remove("channelId");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            // The logged-in branch sends the same paging and area keys plus the stored token.
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if (!responseString.isEmpty()) {
                        GoodRecommendBean goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        if (goodRecommendBean == null || goodRecommendBean.getCode() != 0) {
                            mRefreshLayout.finishLoadMore();
                            MyFragment.this.page--;
                            if (goodRecommendBean != null) {
                                Toast.makeText(getActivity(), goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // Error codes have already stopped the spinner and returned above, so this
                        // call covers only successful responses.
                        mRefreshLayout.finishLoadMore();
                        if (goodRecommendBean.getData() != null) {
                            loadMoreRecommand(goodRecommendBean);
                        } else {
                            loadMoreRecommand(goodRecommendBean);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    // Same rollback as the logged-out failure handler, so the page number stays
                    // aligned with what has actually been shown.
                    MyFragment.this.page--;
                }
            });
        }
    }

    /**
     * Appends one grid section per loaded page without touching earlier sections. Each section
     * captures its own bean, so positions index that page's data only. When data is null or the
     * code is non-zero, nothing is added, but the existing list is still reapplied.
     */
    private void loadMoreRecommand(final GoodRecommendBean goodRecommendBean) {
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            // Two columns, 10 px side margins, no gaps and a light grey background. These match
            // the first-page grid built in initView, so appended pages look continuous.
            GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
            layoutHelper.setMargin(10, 0, 10, 0);
            layoutHelper.setPadding(0, 0, 0, 0);
            layoutHelper.setVGap(0);// 主要设置行间距的
            layoutHelper.setHGap(0);
            layoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            layoutHelper.setAutoExpand(false);

            // The item count equals this page's data size. For example, a page of 10 goods gives
            // 10 cells, laid out as 5 rows of 2.
            BaseDelegateAdapter guessProduct = new BaseDelegateAdapter(getActivity(), layoutHelper, R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), GUESS_U_LIKE_PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    // Corner radius is 10 dp converted by dip2px, applied to the top corners only.
                    // At density 3.0 this is 10 * 3.0 + 0.5 = 30.5, truncated to 30 px.
                    RoundCornersTransformation transformation = new RoundCornersTransformation(getContext(),
                            dip2px(10), RoundCornersTransformation.CornerType.TOP);
                    if (goodRecommendBean.getData().get(position).getPicImg() != null) {

                        if (goodRecommendBean.getData().get(position).getPicImg().contains("http://") || goodRecommendBean.getData().get(position).getPicImg().contains("https://")) {
                            Glide.with(getContext()).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        } else {
                            Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }
                    } else {
                        Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));
                    }

                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The detail screen opens only when ClickUtils.isFastClick() returns
                            // true. The good id travels as the "goodId" extra.
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }
                        }
                    });
                    // Price is formatted by DoubleUtils.D2String and prefixed with "¥ ".
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));
                    ImageView imageSelf = holder.getView(R.id.ziying);
                    // getSelf() == 1 takes precedence over star. Such items show the goods_icon_zi
                    // badge, star 0 items show no badge, and any other star value shows the
                    // merchant badge.
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageSelf.setBackgroundResource(R.mipmap.goods_icon_zi);
                        // The three-character prefix is painted transparent by the span below,
                        // leaving blank width before the name. The span end 3 matches the prefix
                        // length exactly.
                        SpannableStringBuilder modelName = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
                        modelName.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, modelName);
                    } else if (goodRecommendBean.getData().get(position).getStar() == 0) {
                        // Without a badge the view is set to GONE and the plain name is used.
                        // Every branch sets visibility explicitly, so recycled holders never keep
                        // a stale badge.
                        holder.getView(R.id.ziying).setVisibility(View.GONE);
                        holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                    } else {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageSelf.setBackgroundResource(R.mipmap.icon_merchant_class);
                        // This prefix has four characters, so the span end is 4, covering exactly
                        // the prefix and none of the name.
                        SpannableStringBuilder modelName = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
                        modelName.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, modelName);
                    }
                    holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(position).getSalesVolume());
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }

            };
            // New pages are appended after all existing sections, so they render below the
            // previous page.
            mAdapters.add(guessProduct);
        }
        // Reapplying the full list makes the delegate adapter pick up the new section.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Full refresh of page one. getUnreadNum runs first because it replaces requestParams; the
     * page, limit and adcode keys must be put afterwards or they would be lost. On success the
     * flow continues into init().
     */
    private void inits(int page, int limit) {
        getUnreadNum();
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.remove("channelId");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if (!responseString.isEmpty()) {
                        // Stored in the field, not a local, because initView reads
                        // goodRecommendBean when it builds the first grid section.
                        goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        // On a null parse or error code, init() is not called, so the page keeps
                        // whatever sections it already had.
                        if (goodRecommendBean == null || goodRecommendBean.getCode() != 0) {
                            if (goodRecommendBean != null) {
                                Toast.makeText(getActivity(), goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        init();
                    }
                }
            });
        } else {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.remove("channelId");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            // The logged-in branch mirrors the one above but adds the token and calls
            // recommendLogin.
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if (!responseString.isEmpty()) {
                        goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        if (goodRecommendBean == null || goodRecommendBean.getCode() != 0) {
                            if (goodRecommendBean != null) {
                                Toast.makeText(getActivity(), goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // Both outcomes continue to init(). The data null case is not handled
                        // differently here.
                        if (goodRecommendBean.getData() != null) {
                            init();
                        } else {
                            init();
                        }
                    }
                }
            });
        }

    }

    /**
     * Refreshes the unread badge. It starts a fresh RequestParams, which clears keys left by
     * earlier requests. When logged out, the badge is hidden and no request is made.
     */
    private void getUnreadNum() {
        requestParams = new RequestParams();
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").toString().equals("")) {
            tvMessageUnread.setVisibility(View.GONE);
        } else {
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/message/getMessageTypeList", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if (!responseString.isEmpty()) {
                        MessageBean messageBean = gson.fromJson(responseString, MessageBean.class);
                        // A parse failure or error code leaves the badge exactly as it was.
                        if (messageBean == null || messageBean.getCode() != 0) {
                            return;
                        }
                        // A total of 0 hides the badge, 1 to 99 shows the number, and larger
                        // totals such as 150 are shown as "99".
                        if (messageBean.getUnReadNumTotal() == 0) {
                            tvMessageUnread.setVisibility(View.GONE);
                        } else if (messageBean.getUnReadNumTotal() > 0 && messageBean.getUnReadNumTotal() <= 99) {
                            tvMessageUnread.setVisibility(View.VISIBLE);
                            tvMessageUnread.setText(messageBean.getUnReadNumTotal() + "");
                        } else {
                            tvMessageUnread.setVisibility(View.VISIBLE);
                            tvMessageUnread.setText("99");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }
    }

    /**
     * Logged-out users go straight to initView with only the recommendations. Logged-in users
     * first post to personalMsg, and initView runs only after a successful response. The shared
     * requestParams still holds page, limit and adcode from inits, so those keys go with this post
     * too.
     */
    private void init() {
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
            initView();
        } else {
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            HttpUtil.post("https://admin.shop.example/shop-api/user/personalMsg", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if (!responseString.isEmpty()) {
                        // Kept in a field because the header binding in initView reads it later,
                        // on every bind.
                        personalMsgBean = gson.fromJson(responseString, PersonalMsgBean.class);
                        // On a null parse or error code, initView is not called, so the page keeps
                        // its earlier sections.
                        if (personalMsgBean == null || personalMsgBean.getCode() != 0) {
                            if (personalMsgBean != null) {
                                Toast.makeText(getActivity(), personalMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // initView runs before the phone is saved. The header takes its text from
                        // personalMsgBean directly, so the preference write order does not affect
                        // what is shown.
                        initView();
                        SharedPreferencesUtils.setParam(getActivity(), "userPhone", personalMsgBean.getData().getPhone());
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // A failed profile request leaves the page as it was, with no rebuild.
                    super.onFailure(error, content);
                }
            });
        }
    }

    /**
     * Both header icons share this fragment's onClick, which switches on the view id.
     */
    private void initData() {
        ivSetting.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
    }

    /**
     * Rebuilds the whole list from scratch on each call, with a new adapter list, layout manager,
     * view pool and delegate adapter. Any sections appended by load-more are dropped, which
     * matches page being reset to 1 on refresh. Sections are added in display order, top to
     * bottom.
     */
    private void initView() {
        //初始化管理多个LayoutHelper 和 Adapter 的集合
        mAdapters = new LinkedList<>();
        layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Allows up to 10 recycled views of item type 0, which is the type given to the header
        // section.
        viewPool.setMaxRecycledViews(0, 10);

        // Created before the sections are added. They are attached together through setAdapters at
        // the end.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Single-item header section. Its content depends on whether a token is stored at bind
        // time.
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_personal_top, 1, PERSONAL_TOP_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The marquee gets a new factory with three fixed messages on each bind and starts
                // flipping again.
                SimpleMarqueeView marqueeView = holder.getView(R.id.marqueeView);
                List<String> marqueeList = new ArrayList<>();
                marqueeList.add("商户入驻火热进行中");
                marqueeList.add("一站式广告器材直卖平台");
                marqueeList.add("厂家直供,没有中间商");
                SimpleMF marqueeFactory = new SimpleMF(getActivity());
                marqueeFactory.setData(marqueeList);
                marqueeView.setMarqueeFactory(marqueeFactory);
                marqueeView.startFlipping();
                // Logged-out state: the settings icon and profile link are hidden, a login prompt
                // is shown, and tapping anywhere on the card opens login.
                if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
                    ivSetting.setVisibility(View.GONE);
                    holder.getView(R.id.tv_person_data).setVisibility(View.GONE);
                    holder.getView(R.id.textView5).setVisibility(View.VISIBLE);
                    holder.setText(R.id.textView5, "请先登录");
                    holder.setText(R.id.tv_nickname, "登录 / 注册");
                    holder.getView(R.id.rl_hole_my).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), LoginYZMActivity.class));
                        }
                    });
                } else {
                    // Logged-in state. The user id is saved on each bind. personalMsgBean must
                    // already be filled, which init() guarantees before calling initView when a
                    // token exists.
                    SharedPreferencesUtils.setParam(getActivity(), "userId", personalMsgBean.getData().getUserId());
                    holder.getView(R.id.tv_person_data).setVisibility(View.VISIBLE);
                    holder.getView(R.id.textView5).setVisibility(View.VISIBLE);
                    ivSetting.setVisibility(View.VISIBLE);
                    // Falls back to the phone number when userName is null.
                    if(personalMsgBean.getData().getUserName()!= null){
                        holder.setText(R.id.tv_nickname, personalMsgBean.getData().getUserName());
                    }else {
                        holder.setText(R.id.tv_nickname, personalMsgBean.getData().getPhone());
                    }
                    CustomImageView photo = holder.getView(R.id.iv_photo);
                    // An empty picture string shows the default head image.
                    if (!personalMsgBean.getData().getPicImg().equals("")) {
                        Glide.with(getActivity()).load(personalMsgBean.getData().getPicImg()).into(photo);
                    } else {
                        Glide.with(getActivity()).load(R.mipmap.img_head).into(photo);
                    }
                    holder.getView(R.id.tv_person_data).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                        }
                    });
                    // Shows the first 11 characters of the registration time after the label. The
                    // value must have at least 11 characters, or substring throws.
                    holder.setText(R.id.textView5, "注册时间："+personalMsgBean.getData().getRegeistTime().substring(0,11));
                    holder.getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the avatar opens AvatarScanHelper with the same picture
                            // string.
                            new AvatarScanHelper(getActivity(), personalMsgBean.getData().getPicImg()).show();
                        }
                    });
                }
            }
        };
        mAdapters.add(adapter);

        // Shortcut section: one ViewPager whose pages are GridViews built from the three parallel
        // arrays.
        BaseDelegateAdapter advImgAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_adv_my, 1, TAB_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBean.Data> lists = new ArrayList<>();
                //根据实际填充数据

                for (int i = 0; i < FIRST_CATE_NAME.length; i++) {
                    lists.add(new ImageIconBean.Data(FIRST_IMG_URL[i], FIRST_CATE_NAME[i],
                            FIRST_CATE_ID[i]));
                }

                // num items per page, so pageTotal is ceil(size / num). With 5 entries this gives
                // ceil(1.0) = 1 page; 6 entries would give ceil(1.2) = 2.
                int num = 5;//每页显示的个数
                int pageTotal = (int) Math.ceil(lists.size() * 1.0 / num);//计算出来需要的页数
                List<View> views = new ArrayList<>();
                for (int i = 0; i < pageTotal; i++) {//页数循环
                    GridView grid = (GridView) View.inflate(getActivity(), R.layout.item_vp_grid_my,
                            null);
                    grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Each GridView gets the full list plus its page index i and num, so
                    // ViewPagerMyAdapters can pick that page's slice.
                    grid.setAdapter(new ViewPagerMyAdapters(getActivity(), lists, i, num));
                    views.add(grid);
                }
                final ViewPager pager = holder.getView(R.id.vp_pager_my);
                BaseViewPagerRollAdapter rollAdapter = new BaseViewPagerRollAdapter(views);
                pager.setAdapter(rollAdapter);
            }
        };
        mAdapters.add(advImgAdapter);

        // Order shortcuts: "more" opens the bill screen at index 0, and each icon/text pair maps
        // to indexes 1, 2 and 3. The last two pairs only show a toast.
        BaseDelegateAdapter billBaseDelegateAdapter =
                new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_product_bill, 1, PRODUCT_BILL_1_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.productbill_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number becomes the "billPosition" extra through clickBill, which
                        // also handles the login check.
                        clickBill(0);
                    }
                });
                holder.getView(R.id.iv_daifu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBill(1);
                    }
                });
                holder.getView(R.id.tv1_bill).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBill(1);
                    }
                });
                holder.getView(R.id.iv_daifa).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBill(2);
                    }
                });
                holder.getView(R.id.tv2_bill).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBill(2);
                    }
                });
                holder.getView(R.id.iv_daishou).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBill(3);
                    }
                });
                holder.getView(R.id.tv3_bill).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBill(3);
                    }
                });

                // These icon/text pairs open nothing and only show a toast.
                holder.getView(R.id.iv_daiping).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                });
                holder.getView(R.id.tv4_bill).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                });

                holder.getView(R.id.iv_tuihuan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                });
                holder.getView(R.id.tv5_bill).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        mAdapters.add(billBaseDelegateAdapter);

        //-----------------商户我的发布--------------
        BaseDelegateAdapter myPublishAdapter = new BaseDelegateAdapter(getActivity(),
                new LinearLayoutHelper(), R.layout.vlayout_my_publish, 1, MY_PUBLISH_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.rl_my_publish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
                            startActivity(new Intent(getActivity(), LoginYZMActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), MyPublishInfoActivity.class));
                        }
                    }
                });
            }
        };
        mAdapters.add(myPublishAdapter);

        // Header row above the product grid, with no binding beyond the base class.
        BaseDelegateAdapter guessUAlikeAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_guess, 1, GUESS_U_LIKE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        mAdapters.add(guessUAlikeAdapter);

        // The first grid section is added only after a zero-code response. Its item count is taken
        // from getData().size(), so data is expected to be present whenever the code is 0.
        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
            GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
            layoutHelper.setMargin(10, 0, 10, 0);
            layoutHelper.setPadding(0, 0, 0, 0);
            layoutHelper.setVGap(0);// 主要设置行间距的
            layoutHelper.setHGap(0);
            layoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            layoutHelper.setAutoExpand(false);

            BaseDelegateAdapter guessProduct = new BaseDelegateAdapter(getActivity(), layoutHelper, R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), GUESS_U_LIKE_PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    RoundCornersTransformation transformation = new RoundCornersTransformation(getContext(),
                            dip2px(10), RoundCornersTransformation.CornerType.TOP);
                    // Same image rule as the load-more sections: only http or https strings load a
                    // remote picture, and everything else shows the placeholder.
                    if (goodRecommendBean.getData().get(position).getPicImg() != null) {

                        if (goodRecommendBean.getData().get(position).getPicImg().contains("http://") || goodRecommendBean.getData().get(position).getPicImg().contains("https://")) {
                            Glide.with(getContext()).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        } else {
                            Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }
                    } else {
                        Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));
                    }

                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }
                        }
                    });
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));
                    ImageView imageSelf = holder.getView(R.id.ziying);
                    // Badge and title prefix follow the same three cases as in loadMoreRecommand,
                    // with span ends 3 and 4 matching the prefix lengths.
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageSelf.setBackgroundResource(R.mipmap.goods_icon_zi);
                        SpannableStringBuilder modelName = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
                        modelName.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, modelName);
                    } else if (goodRecommendBean.getData().get(position).getStar() == 0) {
                        holder.getView(R.id.ziying).setVisibility(View.GONE);
                        holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                    } else {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageSelf.setBackgroundResource(R.mipmap.icon_merchant_class);
                        SpannableStringBuilder modelName = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
                        modelName.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, modelName);
                    }
                    holder.setText(R.id.tv_sellno, "销量:" +goodRecommendBean.getData().get(position).getSalesVolume() );
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }

            };
            mAdapters.add(guessProduct);
        }

        // Attaches all sections built above in one call. Load-more later extends this same
        // mAdapters list.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Opens the bill screen at tab state when a token is stored, and the login screen otherwise.
     */
    private void clickBill(int state) {
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
            startActivity(new Intent(getActivity(), LoginYZMActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), MyBillActivity.class);
            intent.putExtra("billPosition", state);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the settings and message icons use this listener. Settings opens without a token
        // check, while messages require one.
        switch (v.getId()) {
            case R.id.iv_setting_my:
                startActivity(new Intent(getActivity(), MySettingActivity.class));
                break;
            case R.id.imageView6:
                if (SharedPreferencesUtils.getParam(getActivity(), "token", "").toString().equals("")) {
                    startActivity(new Intent(getActivity(), LoginYZMActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the user-visible hint is true. page is reset to 1 right after
        // starting the requests, before their callbacks run, so the next load-more asks for page
        // 2.
        if (getUserVisibleHint()) {
            inits(1, limit);
            page = 1;
        }
    }

    /**
     * Cached screen density, recomputed on every dip2px call from the system display metrics.
     */
    private float density;

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, 10
     * dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    //实现父类的setUserVisibleHint方法。
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The getView() check stops a refresh from touching the bound views before onCreateView
        // has run.
        super.setUserVisibleHint(isVisibleToUser);
        //当前页面可见时刷新数据
        if (isVisibleToUser && getView() != null) {
            // Same refresh as onResume: start page one, then reset the counter.
            inits(1, limit);
            page = 1;
        }
    }

    /**
     * Reacts only to fixes with error code 0. It refreshes once when the "initLocation" preference
     * is "1", then sets it to "0" so later fixes do not reload the page.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            if ("1".equals(SharedPreferencesUtils.getParam(getActivity(), "initLocation", "").toString())) {
                inits(1, limit);
                page = 1;
                SharedPreferencesUtils.setParam(getActivity(), "initLocation", "0");
            }
        }
    }
}
