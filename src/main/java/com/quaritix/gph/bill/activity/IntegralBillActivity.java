/*
 * Builds and submits a points-exchange order for one product. getIntentExtra runs in onCreate and
 * reads the extras: the product JSON, the spec text, the count, the unit price in points and a
 * type that picks which bean the JSON is parsed into. getGood then reads the product from that
 * bean. onResume fetches the address list each time the screen shows. On success, initData
 * rebuilds a vlayout list with five single-item sections: address, shop name, product, note and
 * points total. Binding the address row sets addressId and the note watcher sets etComment. gotoJs
 * reads both fields when it posts the order, and mIsPayClick blocks repeat taps until a response
 * arrives.
 */
package com.quaritix.gph.bill.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.main.mine.activity.IntegralPayResultActivity;
import com.quaritix.gph.model.AdvOldDetailBean;
import com.quaritix.gph.model.BillLocationAddBean;
import com.quaritix.gph.model.BillModel;
import com.quaritix.gph.model.ProductDetailBean;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 积分商城立即兑换
 * 积分下单
 */
@Deprecated
public class IntegralBillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Submit button; its taps reach onClick, which starts gotoJs.
     */
    @BindView(R.id.tv_goto_js)
    TextView tvGotoJS;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_bill_all_money)
    TextView tvBillAllMoney;
    /**
     * Raw product JSON from the extras, parsed into productDetailBean or advOldDetailBean
     * according to type.
     */
    private String billProduct;
    private String billGuige;
    /**
     * Kept as a string and passed to Integer.parseInt wherever the total is computed, so it must
     * hold a decimal integer.
     */
    private String billCount;
    /**
     * Unit price in points; the total shown and sent is billPrice times the count, e.g. 150 * 3 =
     * 450.
     */
    private int billPrice;
    /**
     * Created once in onCreate and shared by the address request and the order request, so values
     * put for one stay in the set sent by the other.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    private BillModel billModel;
    /**
     * Latest address response, replaced on every onResume fetch; the address row reads it each
     * time it binds.
     */
    private BillLocationAddBean billLocationAddBean;
    /**
     * Id of the address shown in the address row, set during binding; it stays 0 until a non-empty
     * list has been bound.
     */
    private int addressId;
    private List<DelegateAdapter.Adapter> mAdapters;
    private BaseDelegateAdapter mPriceAdapter;
    /**
     * View-type numbers given to the single-item sections; the product section also overrides
     * getItemViewType.
     */
    private int INPUT_BILL_VIEW_TYPE = 0;
    private int INPUT_BILL_VIEW_TYPE_1 = 1;
    private int INPUT_BILL_VIEW_TYPE_2 = 2;
    private int INPUT_BILL_VIEW_TYPE_3 = 3;
    private int MY_BILL_ALL_VIEW_TYPE = 4;
    private int MY_BILL_ALL_VIEW_TYPE_1 = 5;
    /**
     * Note text, updated on every edit; it stays null if the user never types, and it is sent as
     * "note".
     */
    private String etComment;
    private String billPriceId;
    /**
     * DefaultTag and defaultNum are recomputed on every bind of the address row.
     */
    private boolean DefaultTag = false;
    private int defaultNum;
    private Bundle bundle;
    /**
     * 0 selects productDetailBean and 1 selects advOldDetailBean, both for parsing and in getGood.
     */
    private int type;
    private AdvOldDetailBean advOldDetailBean;
    private ProductDetailBean productDetailBean;
    /**
     * True while an order request is in flight; both response callbacks reset it.
     */
    private boolean mIsPayClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_bill);
        // Must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Extras must be read here, before onResume leads to initData, which uses billPrice,
        // billCount and type.
        getIntentExtra();
        initListener();
    }

    /**
     * 接收收货地址信息
     */
    private void initAddView() {
        // The token comes from shared preferences and defaults to an empty string.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.shop.example/mall-api/address/getAll", requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // An empty body is ignored and leaves the current list as it is.
                        if (!content.isEmpty()) {
                            Log.e("/address/getAll", content);
                            billLocationAddBean = gson.fromJson(content, BillLocationAddBean.class);
                            // Code 0 means success and rebuilds the whole list; any other code
                            // shows the server message and keeps the old list.
                            if (billLocationAddBean != null && billLocationAddBean.getCode() == 0) {
                                initData();
                            } else if (billLocationAddBean != null) {
                                Toast.makeText(IntegralBillActivity.this, billLocationAddBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    private void initData() {
        // A new list on each call keeps repeated rebuilds from onResume from stacking duplicate
        // sections.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most 5 recycled holders of view type 0, the type the product section reports.
        viewPool.setMaxRecycledViews(0, 5);
        DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        //选择收货地址适配器
        bindLocation();

        //宝贝信息
        bindProductInfo();

        //订单备注
        bindNote();

        //运费
        bindFreight();

        // The order of the adds above sets the display order: address, shop name, product, note,
        // total.
        delegateAdapter.setAdapters(mAdapters);
    }

    private void bindNote() {
        BaseDelegateAdapter noteAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.item_input_bill_note, 1, INPUT_BILL_VIEW_TYPE_2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                EditText tv = (EditText) holder.getView(R.id.tv_input_bz);
                // Hides the soft keyboard if it is open whenever the note row is bound.
                if (KeyboardUtil.isSoftInputShow(IntegralBillActivity.this)) {
                    KeyboardUtil.closeKeybord(tv, getApplicationContext());
                }
                tv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Stores the full text after each change so gotoJs can send the current
                        // note.
                        etComment = editable.toString();
                        Log.e("etcommenttt", etComment);
                    }
                });
            }
        };
        mAdapters.add(noteAdapter);
    }

    //收货地址适配器
    private void bindLocation() {
        BaseDelegateAdapter locationAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.item_input_bill_address, 1, INPUT_BILL_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                //选择收货地址
                holder.getView(R.id.tv_choose_location).setOnClickListener(view -> {
                    // With no saved address this opens the add-address screen, otherwise the
                    // manage screen with fromActivity 2; on return, onResume fetches the addresses
                    // again and rebuilds the list.
                    if (billLocationAddBean.getData().size() == 0) {
                        Intent intent = new Intent(IntegralBillActivity.this, AddLocationActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(IntegralBillActivity.this, BillLocationManageActivity.class);
                        intent.putExtra("fromActivity", 2);
                        startActivity(intent);
                    }
                });

                //根据是否有数据 赋地址
                if (billLocationAddBean.getData().size() == 0) {
                    holder.getView(R.id.tv_goto_location).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_my_location).setVisibility(View.GONE);
                } else {
                    DefaultTag = false;
                    // Scans every entry, so the last one with isDefault == 1 wins; for flags [0,
                    // 1, 1], defaultNum ends at 2.
                    for (int i = 0; i < billLocationAddBean.getData().size(); i++) {
                        if (billLocationAddBean.getData().get(i).getIsDefault() == 1) {
                            DefaultTag = true;
                            defaultNum = i;
                        }
                    }

                    if (DefaultTag) {
                        //有默认地址显示默认地址
                        holder.getView(R.id.tv_goto_location).setVisibility(View.GONE);
                        holder.getView(R.id.ll_my_location).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_input_name, "收货人:" + billLocationAddBean.getData().get(defaultNum).getPersonName());
                        holder.setText(R.id.tv_input_address, billLocationAddBean.getData().get(defaultNum).getProvince() + "," + billLocationAddBean.getData().get(defaultNum).getCity() +
                                "," + billLocationAddBean.getData().get(defaultNum).getArea() + "," + billLocationAddBean.getData().get(defaultNum).getDetailedAddress());
                        holder.setText(R.id.tv_input_tel, billLocationAddBean.getData().get(defaultNum).getPersonTel());
                        // gotoJs sends this id as "addressId".
                        addressId = billLocationAddBean.getData().get(defaultNum).getId();
                    } else {
                        //没有默认地址显示第一个地址
                        holder.getView(R.id.tv_goto_location).setVisibility(View.GONE);
                        holder.getView(R.id.ll_my_location).setVisibility(View.VISIBLE);
                        // With no default address, the first entry is shown and its id is used.
                        holder.setText(R.id.tv_input_name, "收货人:" + billLocationAddBean.getData().get(0).getPersonName());
                        holder.setText(R.id.tv_input_address, billLocationAddBean.getData().get(0).getProvince() + "," + billLocationAddBean.getData().get(0).getCity() +
                                "," + billLocationAddBean.getData().get(0).getArea() + "," + billLocationAddBean.getData().get(0).getDetailedAddress());
                        holder.setText(R.id.tv_input_tel, billLocationAddBean.getData().get(0).getPersonTel());
                        addressId = billLocationAddBean.getData().get(0).getId();
                    }
                }
            }
        };
        mAdapters.add(locationAdapter);
    }

    private void bindFreight() {
        mPriceAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.item_input_bill_integral_detail, 1, INPUT_BILL_VIEW_TYPE_3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Total in points, e.g. billPrice 200 and billCount "2" give "400 积分".
                holder.setText(R.id.tv_input_price, billPrice * Integer.parseInt(billCount) + " 积分");
            }
        };
        mAdapters.add(mPriceAdapter);
    }

    /**
     * 绑定商品信息
     */
    private void bindProductInfo() {
        BaseDelegateAdapter shopAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_mycart_all, 1, MY_BILL_ALL_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Shop name header, read through getGood, so it depends on type.
                holder.setText(R.id.tv_mycart_shopname, getGood().getAdmartName());
            }
        };
        mAdapters.add(shopAdapter);

        //商品信息适配器
        BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_input_bill_product, 1, INPUT_BILL_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.setText(R.id.tv_bill_produce, getGood().getGoodName());
                // Unit price only; the quantity is shown separately below.
                holder.setText(R.id.tv_bill_price, billPrice + " 积分");

                SquareImageView imageView = (SquareImageView) holder.getView(R.id.iv_bill_pro);
                SpannableStringBuilder spannableString = new SpannableStringBuilder("" + getGood().getGoodName());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0);
                spannableString.setSpan(colorSpan, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_bill_produce, spannableString);

                // Corner radius of 10dp, converted to pixels for the current screen density.
                RoundCornersTransformation roundCornersTransformation =
                        new RoundCornersTransformation(getApplicationContext(), dip2px(10f), RoundCornersTransformation.CornerType.ALL);

                if (getGood().getPicImg() != null) {
                    if (getGood().getPicImg().contains("http://") || getGood().getPicImg().contains("https://")) {
                        GlideHelper.INSTANCE.glide(getApplicationContext(), imageView,
                                getGood().getPicImg(), roundCornersTransformation);
                    } else {
                        GlideHelper.INSTANCE.glide(getApplicationContext(), imageView,
                                R.mipmap.img_placeholder, roundCornersTransformation);
                    }
                } else {
                    GlideHelper.INSTANCE.glide(getApplicationContext(), imageView,
                            R.mipmap.img_placeholder, roundCornersTransformation);
                }

                // Commas in the spec text become two spaces, e.g. "a,b" becomes "a  b".
                holder.setText(R.id.tv_bill_cate, billGuige.replace(",", "  "));
                holder.setText(R.id.tv_bill_no, "×" + billCount);
            }

            @Override
            public int getItemViewType(int position) {
                // With a single item, position is always 0, so this section reports view type 0.
                return position;
            }
        };
        mAdapters.add(productAdapter);
        // The bottom bar outside the list shows the same total as the total row.
        tvBillAllMoney.setText(billPrice * Integer.parseInt(billCount) + " 积分");
    }

    /**
     * Both branches return the same Good type; a type other than 0 or 1 gives null.
     */
    private ProductDetailBean.Data.Good getGood() {
        switch (type) {
            case 0:
                return productDetailBean.getData().getGood();
            case 1:
                return advOldDetailBean.getGoodV0();
        }
        return null;
    }

    private void getIntentExtra() {
        // Expects billProduct, billGuige, billCount, billPrice, billPriceId and type in the
        // extras; Bundle.getInt gives 0 for a missing int key, so a missing type is treated as 0.
        bundle = getIntent().getExtras();
        billProduct = bundle.getString("billProduct");
        billGuige = bundle.getString("billGuige");
        billCount = bundle.getString("billCount");
        billPrice = bundle.getInt("billPrice");
        billPriceId = bundle.getString("billPriceId");
        type = bundle.getInt("type");
        switch (type) {
            case 0:
                productDetailBean = gson.fromJson(billProduct, ProductDetailBean.class);
                break;
            case 1:
                advOldDetailBean = gson.fromJson(billProduct, AdvOldDetailBean.class);
                break;
        }
        Log.e("intenttt", billGuige + ":" + billCount + ":" + billPrice);
    }

    private void initListener() {
        tvGotoJS.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goto_js:
                // Ignores taps while a request is in flight; the flag is set before the request
                // starts.
                if (mIsPayClick) {
                    return;
                }
                mIsPayClick = true;
                gotoJs();
                break;
            case R.id.iv_back:
                // Leaves without submitting anything.
                finish();
                break;
        }
    }

    private int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 结算
     */
    private void gotoJs() {
        // The waiting overlay is dismissed in both the success and the failure callback.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        // Sent as a string; it is 0 if no address has been bound.
        requestParams.put("addressId", addressId + "");
        requestParams.put("goodId", getGood().getGoodId());
        requestParams.put("goodSpecPriceId", billPriceId);
        requestParams.put("buyNumber", billCount);
        // Same product as the displayed total, e.g. 200 * 2 gives "400".
        requestParams.put("orderTotalAmount", Integer.toString(billPrice * Integer.parseInt(billCount)));

        // Freight is always sent as "0.0".
        requestParams.put("freight", "0.0");
        requestParams.put("note", etComment);
        HttpUtil.post("https://admin.shop.example/mall-api/order/buyNow", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The flag and the overlay are cleared before parsing, so a server error still
                // allows another tap.
                mIsPayClick = false;
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Log.e("ORDERBUYNOW", content);
                if (!content.isEmpty()) {
                    billModel = gson.fromJson(content, BillModel.class);
                    if (billModel != null) {
                        // Code 0 opens the result screen and finishes this one, so Back does not
                        // return to the submitted order.
                        if (billModel.getCode() == 0) {
                            Intent intent = new Intent(IntegralBillActivity.this, IntegralPayResultActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showMsg(billModel.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request only re-enables the button and hides the overlay.
                mIsPayClick = false;
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return from another screen, so new or changed
        // addresses are fetched and the list is rebuilt.
        initAddView();
    }
}
