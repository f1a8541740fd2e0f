/*
 * Builds the order confirmation screen and submits the order, either for one product bought
 * directly (extra "shopCart" is 0) or for the checked items of a shopping cart. onCreate clears
 * the saved draft note and pay-for-others state, reads the intent extras and wires the back and
 * submit buttons. Each onResume fetches the address list, and its success callback rebuilds the
 * RecyclerView from vlayout section adapters: address, products with coupon rows, price detail,
 * note and pay-for-others. A coupon row asks the server for usable coupons and shows them in a
 * CouponDialog; a new choice asks the server for the discounted total, is stored per shop in
 * mMarts/mMartCouponMaps and refreshes the totals. Submitting posts to buyNow or buyCart, then
 * opens CashierActivity or just finishes.
 */
package com.quaritix.gph.bill.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.model.AdvOldDetailBean;
import com.quaritix.gph.model.BillLocationAddBean;
import com.quaritix.gph.model.BillModel;
import com.quaritix.gph.model.CouponModel;
import com.quaritix.gph.model.ProductDetailBean;
import com.quaritix.gph.model.ShopCarBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.InputArrayHelper;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.gph.widget.CouponDialog;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.StringHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Handles its own clicks for the two ButterKnife-bound views, the back button and the submit
 * button, through onClick.
 */
public class InputBillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw cart JSON from the "showBean" extra; getIntentExtra parses it into shopCarBean, which
     * only the cart branch of bindProductInfo reads.
     */
    private String showBean;
    private ShopCarBean shopCarBean;
    /**
     * Index of the address shown in the address row; when several addresses are flagged default,
     * the loop in bindLocation keeps the last one.
     */
    private int defaultNum;
    /**
     * Direct-buy extras: billProduct is product JSON parsed by type, billGuige is the spec text
     * shown with commas turned into double spaces, billCount is the quantity kept as a string and
     * parsed with Double.valueOf wherever a price is multiplied, and billPriceId is sent as
     * goodSpecPriceId.
     */
    private String billProduct, billGuige, billCount, billPriceId;
    /**
     * billPrice is the normal unit price; goodFreePrice replaces it in every subtotal when isFree
     * is 1.
     */
    private double billPrice, goodFreePrice;
    /**
     * type picks the bean getGood reads (0 ProductDetailBean, 1 AdvOldDetailBean); isFree and
     * isNew choose badges, the price and the name indent in the product row.
     */
    private int type, isFree, isNew;
    /**
     * Sum of getTotalAmount over the checked cart items, added up in bindProductInfo and reset to
     * 0 in onResume.
     */
    private double totalAmount;
    
    private int INPUT_BILL_VIEW_TYPE = 0;
    private Gson gson = new Gson();
    private BillLocationAddBean billLocationAddBean;
    /**
     * Id of the address displayed in the address row, set while that row binds and sent as
     * "addressId"; it stays 0 until an address has been bound.
     */
    private int addressId;
    private AdvOldDetailBean advOldDetailBean;
    private ProductDetailBean productDetailBean;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.tv_goto_js)
    TextView tvGotoJS;
    /**
     * Latest note text, written by the note row's TextWatcher and sent as "note"; it stays null
     * until the note field is edited.
     */
    private String etComment;
    private BillModel billModel;
    /**
     * Cart total passed as the "moneybill" string; the price row, mGoodTotalAmount and the cart
     * order amount all parse it with Double.valueOf.
     */
    private String moneyBill;
    /**
     * Time of the last accepted submit tap, read and updated only by doubleClick.
     */
    private long lastTime;
    /**
     * View-type ids handed to BaseDelegateAdapter for the sections; together with the ones above
     * and below they take the distinct values 0, 1, 2, 3, 6, 4 and 5, so no two section layouts
     * share a type.
     */
    private int INPUT_BILL_VIEW_TYPE_1 = 1;
    private int INPUT_BILL_VIEW_TYPE_2 = 2;
    private int INPUT_BILL_VIEW_TYPE_3 = 3, INPUT_BILL_VIEW_TYPE_4 = 6;
    private int MY_BILL_ALL_VIEW_TYPE = 4;//商品order
    private int MY_BILL_ALL_VIEW_TYPE_1 = 5;//商品order
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private BaseDelegateAdapter mPriceAdapter;
    private float density;
    /**
     * Discount text view cached from the price row so updatePrice can change it without a rebind;
     * null until that row has been bound once.
     */
    private TextView tv_bill_coupon_value;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_bill_all_money)
    TextView tvBillAllMoney;
    /**
     * Shared by initAddView and gotoJs, so the token stays set across calls and gotoJs has to
     * remove "phone" explicitly when pay-for-others is off.
     */
    private RequestParams requestParams;
    /**
     * Cart ids of the checked items, joined into the "cartIds" parameter in gotoJs.
     */
    private ArrayList<Integer> list;
    private ArrayList<ShopCarBean.Data.CartModelList> mCouponIndex;
    private boolean DefaultTag = false;
    private Bundle bundle;
    /**
     * Running sum of getCheckStatus over one shop's items; a non-zero sum means the shop has a
     * checked item, and it is set back to 0 after each shop.
     */
    private int checkStatus = 0;
    /**
     * Pay-for-others switch: when true, gotoJs sends the typed account as "phone" and a successful
     * order only shows a message and finishes instead of opening the cashier.
     */
    private boolean mIsCheck = false;
    private EditText mEtOthersAccount;
    /**
     * Discount applied so far, computed in updatePrice as mGoodTotalAmount minus
     * mGoodCouponTotalAmount and subtracted from every order amount gotoJs sends.
     */
    private double mTotalCoupon = 0;//优惠总金额
    /**
     * Total before coupons: unit price times count for a direct buy, or moneyBill for a cart.
     */
    private Double mGoodTotalAmount = 0.0;
    /**
     * Total after coupons; first set in bindProductInfo, then replaced by the server value after a
     * coupon choice, and sent as "orderTotalAmount" when the next coupon is chosen.
     */
    private Double mGoodCouponTotalAmount = 0.0;
    /**
     * Shop whose coupon list was requested last; showCouponUseDialog and the selection callback
     * read it to know which shop's coupon to update.
     */
    private String mMartId;
    private CouponModel mCouponModel;
    /**
     * Coupon dialog rows: index 0 is an empty entry meaning "no coupon" and the server coupons
     * follow from index 1.
     */
    private List<CouponModel.Data> mCouponList;
    private CouponDialog mCouponDialog;
    /**
     * Parallel lists kept in step by saveMart: the map at index i holds one entry keyed by
     * mMarts.get(i), whose value is the chosen coupon id or "" for none, e.g. mMarts ["7"] with
     * maps [{"7": "c3"}].
     */
    private ArrayList<String> mMarts = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mMartCouponMaps = new ArrayList<>();//店铺id相对应的使用优惠券id
    /**
     * Set when a submission starts and cleared on a failed check or any server response, so taps
     * arriving while an order is in flight are ignored.
     */
    private boolean mIsPayClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_bill);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Empties the saved note, pay-for-others flag and payer account, so the rows restored from
        // these keys on every bind start blank for a new order.
        SharedPreferencesUtils.setParam(this, "Content", "");
        SharedPreferencesUtils.setParam(this, "isChekc", false);
        SharedPreferencesUtils.setParam(this, "daixiadan", "");
        // Must run before any section is built: bindProductInfo reads bundle and the parsed beans,
        // and initData is only reached through the address request started in onResume.
        getIntentExtra();
        initListener();
    }

    private void initAddView() {
        // The token is added to the shared requestParams, where it is still present when gotoJs
        // posts the order.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.shop.example/mall-api/address/getAll", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                // An empty body leaves the screen unchanged; no rows are built until a later fetch
                // succeeds.
                if (s.isEmpty()) {
                    return;
                }
                Log.e("/address/getAll", s);
                // Only a response with code 0 rebuilds all sections through initData; any other
                // code shows the server message as a toast.
                billLocationAddBean = gson.fromJson(s, BillLocationAddBean.class);
                if (billLocationAddBean != null && billLocationAddBean.getCode() == 0) {
                    initData();
                } else if (billLocationAddBean != null) {
                    Toast.makeText(InputBillActivity.this, billLocationAddBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * Creates a fresh adapter list, layout manager and view pool, then adds the sections in the
     * order the bind calls run: address, products with coupon rows, price detail, note and
     * pay-for-others. setAdapters comes last so the DelegateAdapter receives the full list.
     */
    private void initData() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most five recycled views of view type 0, the type the product rows report.
        viewPool.setMaxRecycledViews(0, 5);
        // The true argument tells the DelegateAdapter to use the sub-adapters' own item view
        // types, which is why each section gets its own view-type constant.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        bindLocation();
        bindProductInfo();
        bindFreight();
        bindNote();
        bindByOthers();
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Adds the one-item address row, which shows the default address or, when none is flagged, the
     * first one, and records its id in addressId.
     */
    private void bindLocation() {
        BaseDelegateAdapter locationDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_input_bill_address, 1, INPUT_BILL_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // With no saved address the tap opens AddLocationActivity, otherwise the address
                // manager with fromActivity 2; on return onResume fetches the list again and the
                // row is rebuilt.
                holder.getView(R.id.rl_input_bill_select).setOnClickListener(view -> {
                    if (billLocationAddBean.getData().size() == 0) {
                        startActivity(new Intent(InputBillActivity.this, AddLocationActivity.class));
                    } else {
                        Intent intent = new Intent(InputBillActivity.this, BillLocationManageActivity.class);
                        intent.putExtra("fromActivity", 2);
                        startActivity(intent);
                    }
                });
                // An empty address list shows only the "add address" layout and leaves addressId
                // unchanged.
                if (billLocationAddBean.getData().size() == 0) {
                    holder.getView(R.id.ll_input_bill_add_address).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_input_bill_select_address).setVisibility(View.GONE);
                } else {
                    DefaultTag = false;
                    // Scans every address without stopping, so the last default wins: with
                    // isDefault 1 at indexes 0 and 2, defaultNum ends at 2.
                    for (int i = 0; i < billLocationAddBean.getData().size(); i++) {
                        if (billLocationAddBean.getData().get(i).getIsDefault() == 1) {
                            DefaultTag = true;
                            defaultNum = i;
                        }
                    }
                    if (DefaultTag) {
                        holder.getView(R.id.ll_input_bill_add_address).setVisibility(View.GONE);
                        holder.getView(R.id.rl_input_bill_select_address).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_input_bill_revicer, "收货人:" + billLocationAddBean.getData().get(defaultNum).getPersonName());
                        holder.setText(R.id.tv_input_bill_address, billLocationAddBean.getData().get(defaultNum).getProvince() + "," + billLocationAddBean.getData().get(defaultNum).getCity() + "," + billLocationAddBean.getData().get(defaultNum).getArea() + "," + billLocationAddBean.getData().get(
                                defaultNum).getDetailedAddress());
                        holder.setText(R.id.tv_input_bill_phone_num, billLocationAddBean.getData().get(defaultNum).getPersonTel());
                        addressId = billLocationAddBean.getData().get(defaultNum).getId();
                    } else {
                        holder.getView(R.id.ll_input_bill_add_address).setVisibility(View.GONE);
                        holder.getView(R.id.rl_input_bill_select_address).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_input_bill_revicer, "收货人:" + billLocationAddBean.getData().get(0).getPersonName());
                        holder.setText(R.id.tv_input_bill_address, billLocationAddBean.getData().get(0).getProvince() + "," + billLocationAddBean.getData().get(0).getCity() + "," + billLocationAddBean.getData().get(0).getArea() + "," + billLocationAddBean.getData().get(
                                0).getDetailedAddress());
                        holder.setText(R.id.tv_input_bill_phone_num, billLocationAddBean.getData().get(0).getPersonTel());
                        addressId = billLocationAddBean.getData().get(0).getId();
                    }
                }
            }
        };
        mAdapters.add(locationDelegateAdapter);
    }

    /**
     * Adds the price detail row showing the subtotal before coupons and the current discount.
     */
    private void bindFreight() {//运费
        mPriceAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_input_bill_detail, 1, INPUT_BILL_VIEW_TYPE_3) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                try {
                    tv_bill_coupon_value = holder.getView(R.id.tv_bill_coupon_value);
                    // A direct buy shows unit price times count, using goodFreePrice when isFree
                    // is 1, e.g. 12.5 times "3" gives 37.5; a cart shows moneyBill as passed in.
                    if (bundle.getInt("shopCart") == 0) {//做立即购买
                        if (isFree == 1) {
                            holder.setText(R.id.tv_input_price, "¥ " + DoubleUtils.D2String(goodFreePrice * Double.valueOf(billCount)));
                        } else {
                            holder.setText(R.id.tv_input_price, "¥ " + DoubleUtils.D2String(billPrice * Double.valueOf(billCount)));
                        }
                    } else {
                        holder.setText(R.id.tv_input_price, "¥ " + DoubleUtils.D2String(Double.valueOf(moneyBill)));
                    }
                    // Shows mTotalCoupon, which is 0 until a coupon has been chosen; an exception
                    // such as an unparsable count is swallowed, leaving the remaining texts as
                    // laid out.
                    tv_bill_coupon_value.setText("- ¥ " + DoubleUtils.D2String(mTotalCoupon));
                } catch (Exception e) {
                }
            }
        };
        mAdapters.add(mPriceAdapter);
    }

    /**
     * Adds the pay-for-others row: a checkbox and an account field whose state lives in the
     * "isChekc" and "daixiadan" preferences.
     */
    private void bindByOthers() {
        mPriceAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_input_bill_by_others, 1, INPUT_BILL_VIEW_TYPE_4) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                CheckBox cbByOthers = holder.getView(R.id.cb_input_bill_by_others);
                mEtOthersAccount = holder.getView(R.id.et_input_bill_by_others);
                try {
                    // Restores the checkbox and the account text from preferences, so a rebuild
                    // after onResume keeps what was entered; the field is shown only while the box
                    // is checked.
                    boolean checked = (boolean) SharedPreferencesUtils.getParam(InputBillActivity.this, "isChekc", false);
                    mIsCheck = checked;
                    cbByOthers.setChecked(checked);
                    mEtOthersAccount.setText(SharedPreferencesUtils.getParam(InputBillActivity.this, "daixiadan", "").toString());
                    mEtOthersAccount.setVisibility(checked ? View.VISIBLE : View.GONE);

                    mEtOthersAccount.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Saves every keystroke under "daixiadan", which the next bind reads
                            // back.
                            SharedPreferencesUtils.setParam(InputBillActivity.this, "daixiadan", s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // Toggling updates mIsCheck, persists it under "isChekc" and shows or hides
                    // the account field.
                    cbByOthers.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        mIsCheck = isChecked;
                        SharedPreferencesUtils.setParam(InputBillActivity.this, "isChekc", mIsCheck);
                        if (mEtOthersAccount == null) {
                            mEtOthersAccount = holder.getView(R.id.et_input_bill_by_others);
                        }
                        if (mIsCheck) {
                            mEtOthersAccount.setVisibility(View.VISIBLE);
                        } else {
                            mEtOthersAccount.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                }
            }
        };
        mAdapters.add(mPriceAdapter);
    }

    /**
     * Adds the note row, whose text is kept both in etComment and under the "Content" preference.
     */
    private void bindNote() {//备注
        BaseDelegateAdapter productDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_input_bill_note, 1, INPUT_BILL_VIEW_TYPE_2) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                EditText etComment = holder.getView(R.id.tv_input_bz);
                // Hides the soft keyboard whenever the row binds, e.g. after a rebuild triggered
                // by onResume.
                if (KeyboardUtil.isSoftInputShow(InputBillActivity.this)) {
                    KeyboardUtil.closeKeybord(etComment, getApplicationContext());
                }
                // Refills the field from "Content" only when something was saved, so an empty
                // draft leaves the layout's text in place.
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam(InputBillActivity.this, "Content", "").toString())) {
                    etComment.setText(SharedPreferencesUtils.getParam(InputBillActivity.this, "Content", "").toString());
                }
                etComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the field etComment and the saved draft in sync; gotoJs sends this
                        // field as "note".
                        InputBillActivity.this.etComment = s.toString();
                        SharedPreferencesUtils.setParam(InputBillActivity.this, "Content", s.toString());
                        Log.e("etcommenttt", InputBillActivity.this.etComment);
                    }
                });
            }
        };
        mAdapters.add(productDelegateAdapter);
    }

    /**
     * Adds the product section and sets mGoodTotalAmount and the bottom total. A direct buy gets
     * one shop row, one product row and one coupon row; a cart gets, for each shop with a checked
     * item, a shop row, one row per checked item and a coupon row.
     */
    private void bindProductInfo() {//商品信息
        if (bundle.getInt("shopCart") == 0) {//做普通的购买
            // Shop name row; getGood can return null for an unknown type, and the try block then
            // leaves the name empty.
            BaseDelegateAdapter shopDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_mycart_all, 1, MY_BILL_ALL_VIEW_TYPE_1) {
                @Override
                public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    try {
                        holder.setText(R.id.tv_mycart_shopname, getGood().getAdmartName());
                    } catch (Exception e) {
                    }
                }
            };
            mAdapters.add(shopDelegateAdapter);
            BaseDelegateAdapter productDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_input_bill_product, 1, INPUT_BILL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    try {
                        holder.setText(R.id.tv_bill_produce, getGood().getGoodName());
                        holder.setText(R.id.tv_bill_price, "¥ " + DoubleUtils.D2String(billPrice));
                        SquareImageView ivBillPro = holder.getView(R.id.iv_bill_pro);
                        ImageView ivIsfree = holder.getView(R.id.iv_inputbill_isfree);
                        ImageView ivIsnew = holder.getView(R.id.iv_inputbill_isnew);
                        TextView tvIsfree = holder.getView(R.id.tv_inputbill_isfree);
                        // For a free item the normal price is shown struck through beside the
                        // badge and goodFreePrice becomes the displayed price.
                        if (isFree == 1) {
                            ivIsfree.setVisibility(View.VISIBLE);
                            tvIsfree.setVisibility(View.VISIBLE);
                            tvIsfree.setText("¥ " + DoubleUtils.D2String(billPrice));
                            tvIsfree.getPaint().setFlags(tvIsfree.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            holder.setText(R.id.tv_bill_price, "¥ " + DoubleUtils.D2String(goodFreePrice));
                        } else {
                            ivIsfree.setVisibility(View.GONE);
                            tvIsfree.setVisibility(View.GONE);
                        }
                        if (isNew == 1) {
                            ivIsnew.setVisibility(View.VISIBLE);
                        } else {
                            ivIsnew.setVisibility(View.GONE);
                        }
                        // Prefix characters are put before the name and painted transparent, so
                        // the visible name starts after blank space; with both flags the 7 prefix
                        // characters are covered by span 0 to 7, with one flag the 4 prefix
                        // characters by span 0 to 4.
                        if (isFree == 1 && isNew == 1) {
                            String string2 = "缩进缩缩进缩A" + getGood().getGoodName();
                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            builder2.setSpan(colorSpan2, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_bill_produce, builder2);
                        } else if (isFree == 1 && isNew == 0) {
                            String string2 = "缩进缩A" + getGood().getGoodName();
                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            builder2.setSpan(colorSpan2, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_bill_produce, builder2);
                        } else if (isFree == 0 && isNew == 1) {
                            String string2 = "缩进缩A" + getGood().getGoodName();
                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            builder2.setSpan(colorSpan2, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_bill_produce, builder2);
                        } else {//false false
                            String string2 = "" + getGood().getGoodName();
                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            builder2.setSpan(colorSpan2, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_bill_produce, builder2);
                        }
                        // Rounded corners of 10dp, turned into pixels by dip2px for the current
                        // density.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getApplicationContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (getGood().getPicImg() != null) {
                            if (getGood().getPicImg().contains("http://") || getGood().getPicImg().contains("https://")) {
                                GlideHelper.INSTANCE.glide(getApplicationContext(), ivBillPro, getGood().getPicImg(), transformation);
                            } else {
                                GlideHelper.INSTANCE.glide(getApplicationContext(), ivBillPro, R.mipmap.img_placeholder, transformation);
                            }
                        } else {
                            GlideHelper.INSTANCE.glide(getApplicationContext(), ivBillPro, R.mipmap.img_placeholder, transformation);
                        }
                        // Spec text has its commas turned into double spaces, e.g. "red,XL"
                        // becomes "red  XL".
                        holder.setText(R.id.tv_bill_cate, billGuige.replace(",", "  "));
                        holder.setText(R.id.tv_bill_no, "×" + billCount);
                    } catch (Exception e) {
                    }
                }

                @Override
                public int getItemViewType(int position) {
                    // With an item count of 1 the position is 0, the same value as
                    // INPUT_BILL_VIEW_TYPE.
                    return position;
                }
            };
            mAdapters.add(productDelegateAdapter);
            //优惠券, 此处需要做到几个店铺就加载几个优惠券
            BaseDelegateAdapter productCouponAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.layout_coupon_select, 1, MY_BILL_ALL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    RelativeLayout couponLayout = holder.getView(R.id.rl_coupon_white_bar);
                    if (couponLayout == null) {
                        return;
                    }
                    couponLayout.setOnClickListener((view) -> {
                        // Requests coupons for this single good, passing the line subtotal (free
                        // price when isFree is 1) as its amount.
                        if (isFree == 1) {
                            requestCanUseCouponGood(getGood().getAdmartId(), new String[]{getGood().getGoodId()}, new String[]{DoubleUtils.D2String(goodFreePrice * Double.valueOf(billCount))});
                        } else {
                            requestCanUseCouponGood(getGood().getAdmartId(), new String[]{getGood().getGoodId()}, new String[]{DoubleUtils.D2String(billPrice * Double.valueOf(billCount))});
                        }
                    });
                }
            };
            mAdapters.add(productCouponAdapter);
            // Registers the only shop at index 0 of mMarts and mMartCouponMaps, where gotoJs looks
            // up the direct-buy coupon.
            saveMart(getGood().getAdmartId());
            //总价计算
            if (isFree == 1) {
                mGoodTotalAmount = goodFreePrice * Double.valueOf(billCount);
            } else {
                mGoodTotalAmount = billPrice * Double.valueOf(billCount);
            }
        } else {//做购物车的价格,需要进行商品的筛选
            // Cart branch: shops are read in ShopCarBean order and only checked items get product
            // rows.
            list = new ArrayList<>();
            mCouponIndex = new ArrayList<>();
            //还需要知道这些商品中哪些是选中的

            if (shopCarBean != null) {
                for (int m = 0; m < shopCarBean.getData().size(); m++) {//找出被选中的店铺
                    ShopCarBean.Data data = shopCarBean.getData().get(m);
                    // Every shop is registered, checked or not, so each shop id has its own slot
                    // in mMarts and mMartCouponMaps.
                    saveMart(data.getAdmartId());
                    for (int n = 0; n < data.getCartModelList().size(); n++) {
                        // A non-zero sum means at least one item of this shop is checked; a shop
                        // summing to 0 gets no rows at all.
                        checkStatus = checkStatus + data.getCartModelList().get(n).getCheckStatus();
                    }
                    if (checkStatus != 0) {//创建店铺名称的adapter，未被选中的不创建
                        BaseDelegateAdapter shopDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_mycart_all, 1, MY_BILL_ALL_VIEW_TYPE_1) {
                            @Override
                            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                try {
                                    holder.setText(R.id.tv_mycart_shopname, data.getAdmartName());
                                } catch (Exception e) {
                                }
                            }
                        };
                        mAdapters.add(shopDelegateAdapter);
                    } else {
                        continue;
                    }
                    for (int i = 0; i < data.getCartModelList().size(); i++) {
                        ShopCarBean.Data.CartModelList model = data.getCartModelList().get(i);
                        double price = 0;
                        if (model.getIsFree() == 1) {
                            price = model.getGoodFreePrice();
                        } else {
                            price = model.getGoodUnitPrice();
                        }
                        double count = model.getGoodCount();
                        // A checked item contributes its cart id to "cartIds", is kept in
                        // mCouponIndex and adds its total to totalAmount before its row is
                        // created.
                        if (data.getCartModelList().get(i).getCheckStatus() == 1) {//选中
                            list.add(shopCarBean.getData().get(m).getCartModelList().get(i).getCartId());
                            mCouponIndex.add(shopCarBean.getData().get(m).getCartModelList().get(i));
                            totalAmount = totalAmount + shopCarBean.getData().get(m).getCartModelList().get(i).getTotalAmount();
                            BaseDelegateAdapter productDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_input_bill_product, 1, INPUT_BILL_VIEW_TYPE) {
                                @Override
                                public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    try {
                                        holder.setText(R.id.tv_bill_produce, model.getGoodName());
                                        // Shows the unit price first; a free item then has that
                                        // price struck through and its free price shown instead.
                                        holder.setText(R.id.tv_bill_price, "¥ " + DoubleUtils.D2String(model.getGoodUnitPrice()));
                                        ImageView ivIsfree = holder.getView(R.id.iv_inputbill_isfree);
                                        ImageView ivIsnew = holder.getView(R.id.iv_inputbill_isnew);
                                        TextView tvIsfree = holder.getView(R.id.tv_inputbill_isfree);
                                        if (model.getIsFree() == 1) {
                                            ivIsfree.setVisibility(View.VISIBLE);
                                            tvIsfree.setVisibility(View.VISIBLE);
                                            tvIsfree.setText("¥ " + DoubleUtils.D2String(model.getGoodUnitPrice()));
                                            tvIsfree.getPaint().setFlags(tvIsfree.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            holder.setText(R.id.tv_bill_price, "¥ " + DoubleUtils.D2String(model.getGoodFreePrice()));
                                        } else {
                                            ivIsfree.setVisibility(View.GONE);
                                            tvIsfree.setVisibility(View.GONE);
                                        }
                                        if (model.getIsNew() == 1) {
                                            ivIsnew.setVisibility(View.VISIBLE);
                                        } else {
                                            ivIsnew.setVisibility(View.GONE);
                                        }
                                        // Same transparent-prefix indent as the direct-buy row: 7
                                        // covered characters with both badges, 4 with one, none
                                        // otherwise.
                                        if (model.getIsFree() == 1 && model.getIsNew() == 1) {

                                            String string2 = "缩进缩缩进缩A" + model.getGoodName();
                                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                            builder2.setSpan(colorSpan2, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            holder.setText(R.id.tv_bill_produce, builder2);
                                        } else if (model.getIsFree() == 0 && model.getIsNew() == 1) {
                                            String string2 = "缩进缩A" + model.getGoodName();
                                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                            builder2.setSpan(colorSpan2, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            holder.setText(R.id.tv_bill_produce, builder2);
                                        } else if (model.getIsFree() == 1 && model.getIsNew() == 0) {
                                            String string2 = "缩进缩A" + model.getGoodName();
                                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                            builder2.setSpan(colorSpan2, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            holder.setText(R.id.tv_bill_produce, builder2);
                                        } else {//false false
                                            String string2 = "" + model.getGoodName();
                                            SpannableStringBuilder builder2 = new SpannableStringBuilder(string2);
                                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                            builder2.setSpan(colorSpan2, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            holder.setText(R.id.tv_bill_produce, builder2);
                                        }
                                        RoundCornersTransformation transformation = new RoundCornersTransformation(getApplicationContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                                        if (model.getGoodImg() != null) {
                                            if (model.getGoodImg().contains("http://") || model.getGoodImg().contains("https://")) {
                                                GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) holder.getView(R.id.iv_bill_pro), model.getGoodImg(), transformation);
                                            } else {
                                                GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) holder.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, transformation);
                                            }
                                        } else {
                                            GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) holder.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, transformation);
                                        }
                                        // Spec entries become "name:value" strings; after JSON
                                        // serialisation the first character and the last two are
                                        // cut off, quotes are removed and commas turned into
                                        // double spaces.
                                        List<String> goodspecList = new ArrayList<>();
                                        for (int j = 0; j < model.getGoodSpec().size(); j++) {
                                            goodspecList.add(model.getGoodSpec().get(j).getSpecName() + ":" + model.getGoodSpec().get(j).getSpecValue());
                                        }
                                        String a = JsonUtil.list2JsonSerial(goodspecList);
                                        String s = a.substring(1, a.length() - 2).replace("\"", "").replace(",", "  ");
                                        holder.setText(R.id.tv_bill_cate, s);
                                        holder.setText(R.id.tv_bill_no, "×" + model.getGoodCount());
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public int getItemViewType(int position) {
                                    return position;
                                }
                            };
                            mAdapters.add(productDelegateAdapter);

                        }
                    }
                    //一个店铺处理完之后加一个优惠券
                    BaseDelegateAdapter productCouponAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.layout_coupon_select, 1, MY_BILL_ALL_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            try {
                                RelativeLayout couponLayout = holder.getView(R.id.rl_coupon_white_bar);
                                couponLayout.setOnClickListener((view) -> {
                                    requestCanUseCouponGood(data.getAdmartId(), InputArrayHelper.INSTANCE.getOtherShopCartGoodIds(data.getCartModelList()), InputArrayHelper.INSTANCE.getShopCartTotalPrice(data.getCartModelList()));
                                });
                            } catch (Exception e) {
                            }
                        }
                    };
                    mAdapters.add(productCouponAdapter);
                    // Cleared so the next shop's sum starts from zero.
                    checkStatus = 0;
                }
            }
            // The cart total comes straight from moneyBill, not from the per-item sums.
            mGoodTotalAmount = Double.valueOf(moneyBill);
        }
        //计算减掉优惠券后的总价钱
        mGoodCouponTotalAmount = mGoodTotalAmount - mTotalCoupon;
        tvBillAllMoney.setText("¥ " + DoubleUtils.D2String(mGoodCouponTotalAmount));
    }

    /**
     * Appends the shop id together with a one-entry map whose empty value means "no coupon",
     * keeping the two lists the same length and in the same order.
     */
    private void saveMart(String id) {
        mMarts.add(id);
        HashMap<String, String> map = new HashMap<>();
        map.put(id, "");
        mMartCouponMaps.add(map);
    }

    /**
     * Asks for coupons by shop and amount; on code 0 it shows the coupon dialog like
     * requestCanUseCouponGood.
     */
    private void requestCanUseCouponMart(String martId, String originalText) {
        mMartId = martId;
        RequestParams requestParams = new RequestParams();
        requestParams.put("martId", "" + mMartId);
        requestParams.put("martGoodTotalAmount", originalText + "");
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.shop.example/mall-api/coupon/getCanUseCoupon", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("GOODRECOMMEND1", s);
                if (s.isEmpty()) {
                    return;
                }
                mCouponModel = gson.fromJson(s, CouponModel.class);
                if (mCouponModel != null && mCouponModel.getCode() == 0) {
                    showCouponUseDialog();
                }
            }
        });
    }

    private void requestCanUseCouponGood(String martId, String[] goodIds, String[] goodTotalAmounts) {
        // Records the shop before the request, because the dialog and the later selection both
        // look up the shop through mMartId.
        mMartId = martId;
        RequestParams requestParams = new RequestParams();
        // Ids and amounts are joined with commas in matching order, so the i-th amount belongs to
        // the i-th good id.
        requestParams.put("goodIds", StringHelper.INSTANCE.array2String(goodIds, ","));
        requestParams.put("goodTotalAmounts", StringHelper.INSTANCE.array2String(goodTotalAmounts, ","));
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.shop.example/mall-api/coupon/getCanUseCoupon", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("GOODRECOMMEND1", s);
                if (s.isEmpty()) {
                    return;
                }
                mCouponModel = gson.fromJson(s, CouponModel.class);
                // Only code 0 opens the dialog; any other code or an empty body changes nothing.
                if (mCouponModel != null && mCouponModel.getCode() == 0) {
                    showCouponUseDialog();
                }
            }
        });
    }

    private void showCouponUseDialog() {
        // Reuses one list object, rebuilt with the "no coupon" entry at index 0 followed by the
        // server coupons, so real coupons start at position 1.
        if (mCouponList == null) {
            mCouponList = new ArrayList<>();
        } else {
            mCouponList.clear();
        }
        final InputBillActivity activity = this;
        mCouponDialog = new CouponDialog(this, R.layout.dialog_coupon_use, R.layout.item_input_coupon, mCouponList);
        // A choice in the dialog goes to requestSelectCoupon with the previous and the new
        // position.
        mCouponDialog.addSelectListener((lastPos, newPos) -> activity.requestSelectCoupon(lastPos, newPos));
        mCouponList.add(new CouponModel.Data());
        mCouponList.addAll(Objects.requireNonNull(mCouponModel.getData()));
        mCouponDialog.notifyDataChanged();
        //该店家所使用的优惠券
        String usedCoupon = mMartCouponMaps.get(mMarts.indexOf(mMartId)).get(mMartId);
        int selectPos = 0;
        if (!usedCoupon.isEmpty()) {//优惠券id
            for (CouponModel.Data data : mCouponList) {
                if (data.getCouponId() != null && Objects.equals(data.getCouponId(), usedCoupon)) {
                    selectPos = mCouponList.indexOf(data);
                    break;
                }
            }
            mCouponDialog.selectCoupon(selectPos);
        } else {
            mCouponDialog.selectCoupon(0);
        }
        mCouponDialog.show();
    }

    private void requestSelectCoupon(int lastPos, int newPos) {
        // Choosing the row that is already selected just closes the dialog without a request.
        if (lastPos == newPos) {
            mCouponDialog.dismiss();
            return;
        }
        RequestParams requestParams = new RequestParams();
        // Sends the current after-coupon total with the previous and new coupon ids; position 0
        // means "none", so its id is left out.
        requestParams.put("orderTotalAmount", "" + DoubleUtils.D2String(mGoodCouponTotalAmount));
        if (lastPos != 0) {
            requestParams.put("lastCouponId", "" + mCouponList.get(lastPos).getCouponId());
        }
        if (newPos != 0) {
            requestParams.put("currentCouponId", "" + mCouponList.get(newPos).getCouponId());
        }
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.shop.example/mall-api/coupon/getOrderTotalAmount", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("GET_COUPON_AFTER", s);
                if (s.isEmpty()) {
                    return;
                }
                CouponModel model = gson.fromJson(s, CouponModel.class);
                if (model != null && model.getCode() == 0) {
                    // The server returns the new after-coupon total, which becomes
                    // mGoodCouponTotalAmount before the choice is recorded for the shop.
                    mGoodCouponTotalAmount = model.getOrderTotalAmount();
                    selectCoupon(mMartId, newPos);
                }
            }
        });
    }

    /**
     * Stores the chosen coupon id, or "" for position 0, in the shop's map, then refreshes the
     * prices and closes the dialog.
     */
    private void selectCoupon(String martId, int newPos) {
        if (newPos == 0) {//选无优惠券
            HashMap<String, String> maps = mMartCouponMaps.get(mMarts.indexOf(martId));
            maps.remove(martId);
            maps.put(martId, "");
        } else {
            String couponId = mCouponList.get(newPos).getCouponId();
            HashMap<String, String> maps = mMartCouponMaps.get(mMarts.indexOf(martId));
            maps.remove(martId);
            maps.put(martId, couponId);
        }
        updatePrice();
        mCouponDialog.dismiss();
    }

    private void updatePrice() {
        // Discount is the difference between the two totals, e.g. 120 before and 100 after gives
        // mTotalCoupon 20.
        mTotalCoupon = mGoodTotalAmount - mGoodCouponTotalAmount;
        if (tv_bill_coupon_value != null) {
            tv_bill_coupon_value.setText("- ¥ " + DoubleUtils.D2String(mTotalCoupon));
        }
        // Fetches the addresses again, whose success rebuilds every section so the rows show the
        // new discount and the restored drafts.
        initAddView();
        tvBillAllMoney.setText("¥ " + DoubleUtils.D2String(mGoodCouponTotalAmount));
    }

    /**
     * Returns the good from the bean chosen by type; any other type returns null, and callers
     * outside a try block would then throw.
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
        bundle = getIntent().getExtras();
        // shopCart 0 means a direct buy with product extras; any other value means a cart order
        // described by "showBean" and "moneybill".
        if (bundle.getInt("shopCart") == 0) {//这是立即购买
            billProduct = bundle.getString("billProduct");
            billGuige = bundle.getString("billGuige");
            billCount = bundle.getString("billCount");
            billPrice = bundle.getDouble("billPrice");
            billPriceId = bundle.getString("billPriceId");
            try {
                // isFree arrives as a string; a value that doesn't parse only prints the stack
                // trace and leaves isFree at 0, the normal price.
                isFree = Integer.parseInt(bundle.getString("isFree"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            isNew = bundle.getInt("isNew");
            goodFreePrice = bundle.getDouble("goodFreePrice");
            type = bundle.getInt("type");
            // The product JSON is parsed with the bean matching type, which getGood later reads
            // with the same switch.
            switch (type) {
                case 0:
                    productDetailBean = gson.fromJson(billProduct, ProductDetailBean.class);
                    break;
                case 1:
                    advOldDetailBean = gson.fromJson(billProduct, AdvOldDetailBean.class);
                    break;
            }
            Log.e("intenttt", billGuige + ":" + billCount + ":" + billPrice);
        } else {
            showBean = bundle.getString("showBean");
            moneyBill = bundle.getString("moneybill");
            shopCarBean = gson.fromJson(showBean, ShopCarBean.class);
        }
    }

    private void initListener() {
        tvGotoJS.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_goto_js:
                // A submit tap goes through only when doubleClick accepts it and no order is in
                // flight.
                if (!doubleClick()) {
                    if (mIsPayClick) {
                        return;
                    }
                    mIsPayClick = true;
                    gotoJs();
                }
                break;
        }
    }

    /**
     * Returns true for a tap within 1000 ms of the last accepted one; lastTime moves only on
     * accepted taps, so taps at 5000, 5600 and 6100 ms give false, true, false.
     */
    public boolean doubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastTime < 1000) {
            return true;
        } else {
            lastTime = time;
            return false;
        }
    }

    private void gotoJs() {
        // Shows the waiting layer; every early return and every response hides it again and clears
        // mIsPayClick.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        requestParams.put("addressId", String.valueOf(addressId));
        String account = null;
        // Pay-for-others needs a non-empty account, sent as "phone"; an empty field shows a
        // message and aborts without a request.
        if (mIsCheck && mEtOthersAccount != null) {
            account = mEtOthersAccount.getText().toString();
            if (account.isEmpty()) {
                showMsg("请输入代付账号！");
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                mIsPayClick = false;
                return;
            }
            requestParams.put("phone", account);
        } else {
            try {
                // Removes a "phone" left in the shared params by an earlier attempt, so a normal
                // order carries no payer account.
                requestParams.remove("phone");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //最终的订单的实现
        if (bundle.getInt("shopCart") == 0) {//立即购买，只有一个店铺的订单的卖家备注、实际支付金额与优惠券金额
            // Direct buy: the amount sent is the subtotal minus the discount, e.g. 50 times "2"
            // minus 10 gives 90; freight is always "0.0".
            requestParams.put("goodId", getGood().getGoodId());
            requestParams.put("goodSpecPriceId", billPriceId);
            requestParams.put("buyNumber", billCount);
            if (isFree == 1) {
                requestParams.put("orderTotalAmount", DoubleUtils.D2String(goodFreePrice * Double.valueOf(billCount) - mTotalCoupon));
            } else {
                requestParams.put("orderTotalAmount", DoubleUtils.D2String(billPrice * Double.valueOf(billCount) - mTotalCoupon));
            }
            requestParams.put("freight", "0.0");
            requestParams.put("note", etComment);
            // The direct-buy coupon sits in the map at index 0 registered by bindProductInfo, and
            // it is sent only when one is chosen.
            String couponId = mMartCouponMaps.get(0).get(getGood().getAdmartId());
            if (!couponId.isEmpty()) {
                requestParams.put("couponId", "" + couponId);
            }
            HttpUtil.post("https://admin.shop.example/mall-api/order/buyNow", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    mIsPayClick = false;
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                    Log.e("ORDERBUYNOW", s);
                    if (s.isEmpty()) {
                        return;
                    }
                    billModel = gson.fromJson(s, BillModel.class);
                    // Code 0 either ends a pay-for-others order with a message or opens
                    // CashierActivity with the order number, the white bar amount and the amount
                    // to pay.
                    if (billModel != null && billModel.getCode() == 0) {
                        if (mIsCheck) {
                            showMsg("您的代付订单已提交！");
                            finish();
                        } else {
                            Intent intent = new Intent(InputBillActivity.this, CashierActivity.class);
                            intent.putExtra("orderId", billModel.getOrderNo());
                            intent.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(billModel.getWhiteBarOrderTotalAmount()));
                            if (isFree == 1) {
                                intent.putExtra("money", DoubleUtils.D2String(goodFreePrice * Double.valueOf(billCount) - mTotalCoupon));
                            } else {
                                intent.putExtra("money", DoubleUtils.D2String(billPrice * Double.valueOf(billCount) - mTotalCoupon));
                            }
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if (billModel != null) {
                            showMsg(billModel.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    mIsPayClick = false;
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                }
            });
        } else {//多个店铺的订单已经商店id，没有商品id，加了couponIds,含这哦哟优惠券
            // The ArrayList text is stripped of its brackets and spaces, e.g. "[3, 7, 9]" becomes
            // "3,7,9".
            requestParams.put("cartIds", list.toString().substring(1, list.toString().length() - 1).replace(" ", ""));
            requestParams.put("orderTotalAmount", DoubleUtils.D2String(Double.valueOf(moneyBill) - mTotalCoupon));
            // Only shops with a chosen coupon are listed, in the same order as couponIds so the
            // i-th shop pairs with the i-th coupon; with none, both fields are sent as "0".
            String martIds = getMartIdStr();
            if (martIds.isEmpty()) {
                martIds = "0";
            }
            requestParams.put("martIds", martIds);

            String couponIds = getCouponIdStr();
            if (couponIds.isEmpty()) {
                couponIds = "0";
            }
            requestParams.put("couponIds", String.format("%s", couponIds));
            requestParams.put("freight", "0.0");
            requestParams.put("note", etComment);
            Log.e("ORDERBUYNOW", "addressId:" + addressId + "cartIds:" + list.toString().substring(1, list.toString().length() - 1).replace(" ", "") + "orderTotalAmount:" + moneyBill + "freight:" + "0.0" + "note:" + etComment);
            HttpUtil.post("https://admin.shop.example/mall-api/order/buyCart", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    mIsPayClick = false;
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                    Log.e("ORDERBUYNOW", s);
                    if (s.isEmpty()) {
                        return;
                    }
                    billModel = gson.fromJson(s, BillModel.class);
                    if (billModel != null && billModel.getCode() == 0) {
                        if (mIsCheck) {
                            showMsg("您的代付订单已提交！");
                            finish();
                        } else {
                            Intent intent = new Intent(InputBillActivity.this, CashierActivity.class);
                            intent.putExtra("orderId", billModel.getOrderNo());
                            intent.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(billModel.getWhiteBarOrderTotalAmount()));
                            intent.putExtra("money", DoubleUtils.D2String(Double.valueOf(moneyBill) - mTotalCoupon));
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if (billModel != null) {
                            showMsg(billModel.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    mIsPayClick = false;
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                }
            });
        }
    }

    /**
     * Walks the parallel lists and joins each non-empty coupon id with commas, dropping the
     * trailing comma, e.g. maps [{A:""},{B:"c9"},{C:"c4"}] give "c9,c4".
     */
    private String getCouponIdStr() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mMartCouponMaps.size(); i++) {
            String couponId = mMartCouponMaps.get(i).get(mMarts.get(i));
            if (!couponId.isEmpty()) {
                ids.append(couponId).append(',');
            }
        }
        if (ids.length() > 0) {
            ids.setLength(ids.length() - 1);
        }
        return ids.toString();
    }

    /**
     * Uses the same filter as getCouponIdStr but returns the shop ids, so the maps above give
     * "B,C".
     */
    private String getMartIdStr() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mMartCouponMaps.size(); i++) {
            String couponId = mMartCouponMaps.get(i).get(mMarts.get(i));
            if (!couponId.isEmpty()) {
                ids.append(mMarts.get(i)).append(',');
            }
        }
        if (ids.length() > 0) {
            ids.setLength(ids.length() - 1);
        }
        return ids.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches addresses every time the screen is shown, so changes made in the address
        // screens appear and all sections are rebuilt.
        initAddView();
        totalAmount = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Converts dp to pixels with rounding, e.g. 10dp at density 3.0 gives 30.5, truncated to 30.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the shop check counter back to 0 when the screen is destroyed.
        checkStatus = 0;
    }
}
