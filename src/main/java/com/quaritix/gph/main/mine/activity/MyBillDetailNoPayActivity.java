/*
 * Shows one order's detail screen: it loads the order by the "orderNo" extra, builds a stacked
 * list of sections from the server reply, and sets the two bottom buttons to match the order's
 * status. onCreate must read the intent before posting the detail request, because that request
 * uses orderNo. When a reply with code 0 arrives, initView fills a DelegateAdapter in this order:
 * status, address, store, one section per goods item, price totals, and order info. The follow-up
 * actions (cancel, delete, remind shipping, confirm receipt) all post through the one shared
 * RequestParams and close the screen when the server answers with code 0.
 */
package com.quaritix.gph.main.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity;
import com.quaritix.gph.im.IMChatActivity;
import com.quaritix.gph.main.home.activity.AdvertisingNewDetailActivity;
import com.quaritix.gph.main.home.activity.AdvertisingOldDetailActivity;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MyBillDetailBean;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 订单详情页面
 */
public class MyBillDetailNoPayActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Left button whose text, visibility and click action are set only when the status section
     * binds; until then it keeps its layout defaults.
     */
    @BindView(R.id.btn_1_billdetail)
    Button btn1;
    @BindView(R.id.recycle_billdetail)
    RecyclerView mRecyclerView;
    @BindView(R.id.call_product)
    TextView tvCallPhone;
    @BindView(R.id.btn_2_billdetail)
    Button btn2;
    @BindView(R.id.iv_mybill_detail_back)
    RelativeLayout ivBack;
    /**
     * Distinct view type ids, one per section kind; every goods section shares
     * MYBILLDETAIL_2_VIEW_TYPE (3).
     */
    private int MYBILLDETAIL_IMG_VIEW_TYPE = 0;
    private int MYBILLDETAIL_ADD_VIEW_TYPE = 1;
    private int MYBILLDETAIL_1_VIEW_TYPE = 2;
    private int MYBILLDETAIL_2_VIEW_TYPE = 3;
    private int MYBILLDETAIL_3_VIEW_TYPE = 4;
    private int MYBILLDETAIL_4_VIEW_TYPE = 5;
    /**
     * Last screen density read by dip2px; nothing else reads it.
     */
    private float density;
    private Gson gson = new Gson();
    /**
     * One parameter set reused by every request here, so keys put by an earlier call stay in it,
     * such as the token put by initData, which is still present when remindSendingPros posts.
     */
    private RequestParams requestParams;
    private String orderNo;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Null until the detail request succeeds with a parseable reply; onClick, makeCall and
     * CallPhone read it afterwards.
     */
    private MyBillDetailBean myBillDetailBean;

    /**
     * Request code passed to requestPermissions when asking for the phone-call permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybill_detail_nopay);
        // Binding must come before initListener and initView, which use the bound views.
        ButterKnife.bind(this);
        // Created before initData, which is the first method to put into it.
        requestParams = new RequestParams();
        //设置沉浸式通知栏
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        //获取intent中的数据
        getBundle();
        //初始化数据
        initData();
        //初始化控件
        initBtn();
        //初始化监听器
        initListener();
    }


    /**
     * Posts the order number and the saved login token, then builds the list only when the reply
     * parses to code 0; any other code only shows the server message as a toast.
     */
    private void initData() {
        requestParams.put("orderNo",orderNo);
        // The token comes from shared preferences, with "" as the fallback when none is saved.
        requestParams.put("token", SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this,"token","").toString());
        HttpUtil.post("https://admin.shop.example/shop-api/order/detail", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERDETAIL",content);
                // An empty body is skipped, so the screen stays empty and no toast appears.
                if(!content.isEmpty()){
                    myBillDetailBean = gson.fromJson(content, MyBillDetailBean.class);
                    if(myBillDetailBean != null && myBillDetailBean.getCode() == 0){
                        initView(myBillDetailBean);
                    }else if(myBillDetailBean != null){
                        Toast.makeText(MyBillDetailNoPayActivity.this,myBillDetailBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });


    }

    /**
     * Precondition: the starting intent must carry extras with an "orderNo" string, because
     * initData posts it right after.
     */
    private void getBundle() {
        Bundle intentBundle = getIntent().getExtras();
        orderNo = intentBundle.getString("orderNo");
        Log.e("orderNoooo",orderNo);
    }


    /**
     * Only back and contact are wired here; the two bottom buttons are wired later by the status
     * section.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        tvCallPhone.setOnClickListener(this);
    }


    private void initBtn() {

    }



    /**
     * Called once per successful detail reply, and it replaces the adapter on each call; every
     * section has exactly one item, and list order fixes on-screen order.
     */
    private void initView(MyBillDetailBean myBillDetailBean) {

        mAdapters = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Raises the recycle limit to 20 only for view type 0, the status section type.
        viewPool.setMaxRecycledViews(0, 20);
        // With the flag set to true, the view types returned by the sections are used as they are,
        // so all goods sections, which share type 3, can reuse each other's views.
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Every section below reads this same data object when it binds, so later binds show its
        // current values.
        MyBillDetailBean.Data data = myBillDetailBean.getData();

        //图片和文字
        BaseDelegateAdapter statusAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_img, 1, MYBILLDETAIL_IMG_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                // Status 0 (awaiting payment) shows cancel on the left; the right button depends
                // on the installment (white bar) state: 0 means under review and hides it,
                // anything else offers payment.
                if(data.getOrderStatus() == 0){
                    holder.setText(R.id.tv_bill_status,"待支付");
                    holder.setText(R.id.bill_notice,"");
                    //初始化控件
                    btn1.setText("取消订单");
                    // The whole bean is passed so showDialogCancel can check the status again when
                    // the button is tapped.
                    btn1.setOnClickListener(v -> showDialogCancel(myBillDetailBean));
                    if(data.getWhiteBarOrderStatus() == 0){
                        holder.setText(R.id.tv_bill_status,"白条申请审核中");
                        btn2.setVisibility(View.GONE);
                    }else{
                        btn2.setText("立即支付");
                        // Opens the cashier with the order number, the installment amount and the
                        // amount due, both formatted by DoubleUtils.D2String.
                        btn2.setOnClickListener(v -> {
                            Intent intent = new Intent(MyBillDetailNoPayActivity.this, CashierActivity.class);
                                // "attach" is only added when the installment state is 2; for
                                // other states the cashier gets no such extra.
                                if(data.getWhiteBarOrderStatus() == 2){
                                intent.putExtra("attach",0);
                            }
                            intent.putExtra("orderId",data.getOrderNo());
                            //白条应付的金额
                            intent.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(data.getWhiteBarOrderRealPay()));
                            //应付金额
                            intent.putExtra("money", DoubleUtils.D2String(data.getRealPay()));
                            startActivity(intent);
                        });
                    }
                }else{
                    // A single delete-confirmation listener shared by the closed and completed
                    // branches.
                    View.OnClickListener listener = v -> showDialogDelete(data.getOrderNo());

                    // Status 1 (closed) hides the left button and turns the right one into delete.
                    if(data.getOrderStatus() == 1){
                        holder.setText(R.id.tv_bill_status,"已关闭");
                        holder.setText(R.id.bill_notice,"");
                        btn1.setVisibility(View.GONE);
                        btn2.setText("删除订单");
                        btn2.setOnClickListener(listener);
                    }else if(data.getOrderStatus() == 2){
                        holder.setText(R.id.tv_bill_status,"待发货");
                        holder.setText(R.id.bill_notice,"商家收到订单后会尽快给您发货,请耐心等待");
                        btn1.setVisibility(View.GONE);
                        btn2.setText("提醒发货");
                        btn2.setOnClickListener(v -> remindSendingPros(data.getOrderNo()));
                    }else if(data.getOrderStatus() == 3){
                        holder.setText(R.id.tv_bill_status,"待收货");
                        holder.setText(R.id.bill_notice,"商品正在火速向您飞奔");
                        btn1.setText("查看物流");
                        btn2.setText("确认收货");
                        btn1.setOnClickListener(v -> {
                            Intent intent = new Intent(MyBillDetailNoPayActivity.this, WuliuInfoThirdActivity.class);
                            intent.putExtra("orderNo",data.getOrderNo());
                            startActivity(intent);
                        });
                        btn2.setOnClickListener(v -> comfirmOrder(data.getOrderNo()));
                    }else if(data.getOrderStatus() == 8 || data.getOrderStatus() == 4){
                            holder.setText(R.id.tv_bill_status,"已完成");
                            holder.setText(R.id.bill_notice,"");
                            btn1.setText("删除订单");
                            // Forced visible because an earlier bind or layout state may have
                            // hidden it.
                            btn2.setVisibility(View.VISIBLE);
                            btn2.setText("查看物流");
                            btn1.setOnClickListener(listener);
                            btn2.setOnClickListener(v -> {
                                Intent intent = new Intent(MyBillDetailNoPayActivity.this, WuliuInfoThirdActivity.class);
                                intent.putExtra("orderNo",data.getOrderNo());
                                startActivity(intent);
                            });
                    }
                }
            }
        };

        mAdapters.add(statusAdapter);
        //地址
        BaseDelegateAdapter addressAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_add, 1, MYBILLDETAIL_ADD_VIEW_TYPE) {
            // Shows the consignee name, phone and address exactly as the server sent them.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_mybill_detail_name, data.getConsignee());
                holder.setText(R.id.tv_mybill_detail_tel, data.getTel());
                holder.setText(R.id.tv_mybill_detail_add, data.getAddress());
            }
        };

        mAdapters.add(addressAdapter);
        //商店
        BaseDelegateAdapter storeAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_1, 1, MYBILLDETAIL_1_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.admartid,data.getAdmartName());
                // Tapping the store name opens its home page for the admartId.
                holder.getView(R.id.admartid).setOnClickListener(v -> {
                    Intent intent3 = new Intent(MyBillDetailNoPayActivity.this, StoreHomePageActivity.class);
                    // Writes "0" to storePosition in shared preferences before the store page
                    // starts.
                    SharedPreferencesUtils.setParam(MyBillDetailNoPayActivity.this,"storePosition","0");
                    intent3.putExtra("admartId",data.getAdmartId());
                    startActivity(intent3);
                });
            }
        };

        mAdapters.add(storeAdapter);

        // Adds one single-item section per goods entry; an empty goods list adds none, so price
        // follows store directly.
        for(int i = 0;i<data.getOrderGoodModelList().size();i++){
            //具体商品
            int finalI = i;
            // finalI holds the loop index, so each section reads its own entry when it binds
            // rather than at creation.
            BaseDelegateAdapter goodAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_2, 1, MYBILLDETAIL_2_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    MyBillDetailBean.Data.Ordergoodmodellist ordergoodmodellist = data.getOrderGoodModelList().get(finalI);
                    holder.getView(R.id.rl_bill_detail).setOnClickListener(v -> {
                        // Navigation happens only when ClickUtils.isFastClick returns true;
                        // otherwise the tap does nothing.
                        if(ClickUtils.isFastClick()){
                            // An item that is inactive or not shown on the shelf only shows a
                            // toast. Otherwise: order flag 1 opens the points product page by
                            // goodId. Both publish ids 0 open the product page by goodId. Only
                            // publishNewId 0 (for example publishId 5) opens the old ad page with
                            // publishId. Any non-zero publishNewId opens the new ad page with it.
                            if(ordergoodmodellist.getActivate() == 0 || ordergoodmodellist.getShowInShelve() == 0){
                                Toast.makeText(MyBillDetailNoPayActivity.this,"该商品已下架",Toast.LENGTH_SHORT).show();
                            }else{
                                //商品积分详情跳转
                                if(data.getFlag() == 1){
                                    Intent intent = new Intent(MyBillDetailNoPayActivity.this, IntegralProductDetailActivity.class);
                                    intent.putExtra("goodId",ordergoodmodellist.getGoodId());
                                    startActivity(intent);
                                }else{
                                    //判断是否是新老商品
                                    if(ordergoodmodellist.getPublishId() == 0 && ordergoodmodellist.getPublishNewId() == 0){
                                        Intent intent = new Intent(MyBillDetailNoPayActivity.this, ProductDetailNewActivity.class);
                                        intent.putExtra("goodId",ordergoodmodellist.getGoodId());
                                        startActivity(intent);
                                    }else if(ordergoodmodellist.getPublishNewId() == 0){
                                        Intent intent = new Intent(MyBillDetailNoPayActivity.this, AdvertisingOldDetailActivity.class);
                                        intent.putExtra("adId",ordergoodmodellist.getPublishId());
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(MyBillDetailNoPayActivity.this, AdvertisingNewDetailActivity.class);
                                        intent.putExtra("adId",ordergoodmodellist.getPublishNewId());
                                        startActivity(intent);
                                    }

                                }

                            }


                        }

                    });
                    // This plain title is always replaced by one of the spannable titles set
                    // below.
                    holder.setText(R.id.tv_bill_detail, ordergoodmodellist.getGoodName());
                    //折扣
                    ImageView imageViewDis = holder.getView(R.id.iv_billdel_disc);
                    ImageView imageViewNew = holder.getView(R.id.iv_billdel_new);
                    TextView oldMoney = holder.getView(R.id.tv_billde_oldmoney);
                    // All three badges start hidden on each bind, so a reused view never keeps
                    // another item's badges.
                    imageViewDis.setVisibility(View.GONE);
                    imageViewNew.setVisibility(View.GONE);
                    oldMoney.setVisibility(View.GONE);
                    //积分类型
                    if(data.getFlag() == 1){
                        // Points orders show the points cost; a positive cash price also appears
                        // as a struck-through figure.
                        holder.setText(R.id.tv_billde_money, ordergoodmodellist.getGoodIntegration()+" 积分");
                        if(ordergoodmodellist.getGoodPrice() > 0){
                            oldMoney.setVisibility(View.VISIBLE);
                            oldMoney.setText("¥" + DoubleUtils.D2String(ordergoodmodellist.getGoodPrice()));
                            oldMoney.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
                        }
                    }else{
                        // Cash orders join the raw double to "¥", unlike the D2String formatting
                        // used elsewhere, so for example 12.5 shows as ¥12.5.
                        holder.setText(R.id.tv_billde_money, "¥" + ordergoodmodellist.getGoodPrice());
                    }

                    // A free item shows the discount badge and strikes through getPrice; in a
                    // points order this replaces the struck goodPrice set above.
                    if(ordergoodmodellist.getIsFree() == 1){
                        imageViewDis.setVisibility(View.VISIBLE);
                        //原价
                        oldMoney.setVisibility(View.VISIBLE);
                        oldMoney.setText("¥" + DoubleUtils.D2String(ordergoodmodellist.getPrice()));
                        oldMoney.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
                    }

                    if(ordergoodmodellist.getIsNew() == 1){
                        imageViewNew.setVisibility(View.VISIBLE);
                    }

                    // The transparent span hides the leading filler text but keeps its width,
                    // leaving room at the start of the title. Seven characters are hidden when
                    // both badges show, and four when only one shows. The span ends match the
                    // filler lengths: 7 for the first prefix, 4 for the shorter ones.
                    if(ordergoodmodellist.getIsFree() == 1 && ordergoodmodellist.getIsNew() == 1 ) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进缩进A"+ordergoodmodellist.getGoodName());
                        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(graySpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_bill_detail, builder);
                    }else if (ordergoodmodellist.getIsFree() == 1 && ordergoodmodellist.getIsNew() == 0) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩A"+ordergoodmodellist.getGoodName());
                        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(graySpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_bill_detail, builder);
                    }else if( ordergoodmodellist.getIsFree() == 0 && ordergoodmodellist.getIsNew() == 1){
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩A"+ordergoodmodellist.getGoodName());
                        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(graySpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_bill_detail, builder);
                    }else{
                        // No badges means no filler; the zero-length span changes nothing, and a
                        // null name becomes the text "null" through string concatenation.
                        SpannableStringBuilder builder = new SpannableStringBuilder(ordergoodmodellist.getGoodName()+"");
                        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(graySpan, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_bill_detail, builder);
                    }







                    // Corner radius is 10dp in pixels; for example, at density 3 this gives 30.
                    RoundCornersTransformation cornersTransformation
                            = new RoundCornersTransformation(MyBillDetailNoPayActivity.this, dip2px( 10),RoundCornersTransformation.CornerType.ALL);
                    if(ordergoodmodellist.getGoodImg() != null){
                        if(ordergoodmodellist.getGoodImg().contains("http://") || ordergoodmodellist.getGoodImg().contains("https://")){
                            GlideHelper.INSTANCE.glide(getBaseContext(),holder.getView(R.id.iv_billdetail_pro),ordergoodmodellist.getGoodImg(),cornersTransformation);
                        }else{
                            GlideHelper.INSTANCE.glide(getBaseContext(),holder.getView(R.id.iv_billdetail_pro),R.mipmap.img_placeholder,cornersTransformation);
                        }

                    }else{
                        GlideHelper.INSTANCE.glide(getBaseContext(),holder.getView(R.id.iv_billdetail_pro),R.mipmap.img_placeholder,cornersTransformation);
                    }
                    // Builds "specName:specValue" strings in server order, one per spec entry.
                    List<String> listCate = new ArrayList<>();
                    for(int p = 0;p<ordergoodmodellist.getGoodSpec().size();p++){
                        listCate.add(ordergoodmodellist.getGoodSpec().get(p).getSpecName() + ":" + ordergoodmodellist.getGoodSpec().get(p).getSpecValue());
                    }
                    String cateString = JsonUtil.list2JsonSerial(listCate);
                    // The cut drops the first character and the last two. For a serialized list
                    // such as ["颜色:红","尺码:L"] this leaves 颜色:红","尺码:L. The next two steps strip
                    // the quotes and turn commas into two spaces, giving 颜色:红  尺码:L. With an
                    // empty list the serialized text is shorter than the cut, and nothing is shown.
                    String cateString1 = cateString.substring(1,Math.max(1, cateString.length() - 2));
                    String cateString2 = cateString1.replace("\"","");
                    String cateString3 = cateString2.replace(",","  ");
                    holder.setText(R.id.tv_billdetail_cate,cateString3);
                    // The count is shown with a leading "x", such as x2.
                    holder.setText(R.id.tv_billde_count, "x"+ordergoodmodellist.getGoodCount());
                }
            };
            // Each goods section is added right after the store section and before the price
            // section, in list order.
            mAdapters.add(goodAdapter);
        }

        //总价
        BaseDelegateAdapter priceAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_3, 1, MYBILLDETAIL_3_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                // Points orders (flag 1) show points for the item total, grand total and amount
                // due, show freight in money, and hide the rl4 row; cash orders show money figures
                // and the coupon deduction.
                if(data.getFlag() == 1){
                    holder.setText(R.id.tv_price_item, data.getTotalIntegration()+" 积分");
                    holder.setText(R.id.tv_price_fre, "¥ " + DoubleUtils.D2String(data.getFreight()));
                    holder.setText(R.id.tv_price_all, data.getTotalIntegration()+" 积分");
                    holder.setText(R.id.tv_bill_money, data.getRealPayTotalIntegration()+" 积分");
                    holder.getView(R.id.rl4).setVisibility(View.GONE);
                }else{
                    holder.setText(R.id.tv_price_item, "¥ " + DoubleUtils.D2String(data.getTotalMoney()));
                    holder.setText(R.id.tv_price_fre, "¥ " + DoubleUtils.D2String(data.getFreight()));
                    holder.setText(R.id.tv_price_all, "¥ " + DoubleUtils.D2String(data.getOrderTotalAmount()));
                    // Both branches show realPay, so the amount due reads the same for every
                    // status.
                    if(data.getOrderStatus() == 0){
                        holder.setText(R.id.tv_bill_money,"¥ "+DoubleUtils.D2String(data.getRealPay()));
                    }else{
                        holder.setText(R.id.tv_bill_money,"¥ "+DoubleUtils.D2String(data.getRealPay()));
                    }
                    holder.setText(R.id.tv_price_coupon,"- ¥ "+DoubleUtils.D2String(data.getCouponAmount()));
                }

                // The label for the amount reads "need to pay" for 0, "total" for 1, and "paid"
                // for 2, 3 and 8; status 4 gets no label set here and keeps whatever text the view
                // already had.
                if(data.getOrderStatus() == 0){
                    holder.setText(R.id.tv_payname,"需付款");
                }else if(data.getOrderStatus() == 1){
                    holder.setText(R.id.tv_payname,"合计金额");
                }else if(data.getOrderStatus() == 2){
                    holder.setText(R.id.tv_payname,"实付金额");
                }else if(data.getOrderStatus() == 3){
                    holder.setText(R.id.tv_payname,"实付金额");
                }else if(data.getOrderStatus() == 8){
                    holder.setText(R.id.tv_payname,"实付金额");
                }
            }
        };

        mAdapters.add(priceAdapter);

        //总订单
        BaseDelegateAdapter orderInfoAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_4, 1, MYBILLDETAIL_4_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Order number and creation time are shown as the server sent them.
                holder.setText(R.id.tv_3,data.getOrderNo());
                holder.setText(R.id.tv_4,data.getCreateTime());
                // Copies the order number to the system clipboard as plain text without a label,
                // then always shows the "copied" toast.
                holder.getView(R.id.btn_1).setOnClickListener(v -> {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText(null, data.getOrderNo());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    if (cm.hasPrimaryClip()) {
                        ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                        //获取系统剪贴板内容
                        item.getText();
                    }
                    Toast.makeText(MyBillDetailNoPayActivity.this,"复制成功",Toast.LENGTH_SHORT).show();
                });

                // The payment time row and its divider appear only when payTime is non-null; an
                // empty string still shows the row.
                if(data.getPayTime() != null){
                    holder.getView(R.id.view).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl3).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_6,data.getPayTime());
                }else{
                    holder.getView(R.id.view).setVisibility(View.GONE);
                    holder.getView(R.id.rl3).setVisibility(View.GONE);
                }

                // The note row appears only when a note is present.
                if(data.getNote() != null){
                    holder.getView(R.id.rl).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tvs,data.getNote());
                }else{
                    holder.getView(R.id.rl).setVisibility(View.GONE);
                }

            }
        };

        mAdapters.add(orderInfoAdapter);

        // Installs the sections; the view order follows the list order built above.
        delegateAdapter.setAdapters(mAdapters);

    }

    /**
     * Asks the server to remind the seller to ship; the token was already put by initData and is
     * reused.
     */
    private void remindSendingPros(String orderNo1){
        // Overwrites the orderNo value in the shared parameters.
        requestParams.put("orderNo",orderNo1);
        HttpUtil.post("https://admin.shop.example/shop-api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if(!content.isEmpty()){
                    LoginYZMBean bean = gson.fromJson(content, LoginYZMBean.class);
                    // Both a code of 0 and any other code only show the server message; the screen
                    // stays open either way.
                    if(bean != null && bean.getCode() == 0){
                        Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }else if(bean != null){
                        Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 取消订单提示框
     */
    private void showDialogCancel(MyBillDetailBean myBillDetailBean) {
        // Acts only while the order status is 0 or lower; the status is checked again here, when
        // the user taps, not only when the button was set.
        if(myBillDetailBean != null && myBillDetailBean.getData().getOrderStatus() <= 0){
            String orderNo1 = myBillDetailBean.getData().getOrderNo();
            // The dialog cannot be dismissed by tapping outside; only confirm (which cancels the
            // order) or cancel closes it.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否确定取消订单")
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        cancelOrder(orderNo1);
                    }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    /**
     * Posts the cancel request with the token and order number, and closes the screen when the
     * server answers with code 0.
     */
    private void cancelOrder(String orderNOs){
        Log.e("ORDERCANCEL",orderNOs);
        // The token is put again even though initData already added it, so the current saved value
        // is sent.
        requestParams.put("token", SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this,"token","").toString());
        requestParams.put("orderNo",orderNOs);
        HttpUtil.post("https://admin.shop.example/shop-api/order/cancel", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERCANCEL",content);
                // Unlike initData, the body is parsed without an emptiness check.
                LoginYZMBean bean = gson.fromJson(content, LoginYZMBean.class);
                if(bean != null && bean.getCode() == 0){
                    Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    MyBillDetailNoPayActivity.this.finish();
                }else if(bean != null){
                    Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the back button and the contact text registered in initListener.
        switch (v.getId()){
            case R.id.iv_mybill_detail_back:
                finish();
                break;
            // The contact tap does nothing until the detail has loaded and includes an admartId,
            // so tapping before the reply arrives is ignored.
            case R.id.call_product:
                // 跳转到聊天页面
                if (myBillDetailBean == null) {
                    return;
                }
                if (myBillDetailBean.getData() == null) {
                    return;
                }
                String admartId = myBillDetailBean.getData().getAdmartId();
                if (admartId == null) {
                    return;
                }
                // Opens the chat screen for the store, passing admartId as "martId".
                startActivity(new Intent(MyBillDetailNoPayActivity.this, IMChatActivity.class).putExtra("martId", admartId));
                break;
        }

    }

    /**
     * Confirms receipt after a non-cancelable dialog, then posts the token and order number; code
     * 0 closes the screen.
     */
    private void comfirmOrder(String orderNo1){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确认收货")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The waiting layer shows before the request starts and is dismissed in
                        // both the success and failure callbacks.
                        WaitingLayerUtils.INSTANCE.waitingShow(MyBillDetailNoPayActivity.this);
                        dialog.dismiss();
                        requestParams.put("token",SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this,"token","").toString());
                        requestParams.put("orderNo",orderNo1);
                        HttpUtil.post("https://admin.shop.example/shop-api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                Log.e("ORDERCOMFIRMRE",content);
                                // The waiting layer is dismissed before the body is examined, so
                                // an empty or rejected reply still clears it.
                                WaitingLayerUtils.INSTANCE.waitingDismiss();
                                if(!content.isEmpty()){
                                    LoginYZMBean bean = gson.fromJson(content, LoginYZMBean.class);
                                    if(bean != null && bean.getCode() == 0){
                                        Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                        MyBillDetailNoPayActivity.this.finish();
                                    }else if(bean != null){
                                        Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                // Without this dismissal, a network failure would leave the
                                // waiting layer on screen.
                                WaitingLayerUtils.INSTANCE.waitingDismiss();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shows the store contact, then calls it on confirm; this reads myBillDetailBean, so the
     * detail must already be loaded.
     */
    private void makeCall(){
        new AlertDialog.Builder(this)
                .setTitle("联系商家")
                .setMessage(myBillDetailBean.getData().getContact())
                .setPositiveButton("确定", (dialog, which) -> {
                    // Calls directly only when CALL_PHONE is already granted. Otherwise it either
                    // sends the user to the app settings page or asks for the permission with
                    // MY_PERMISSIONS_REQUEST_CALL_PHONE.
                    if (ContextCompat.checkSelfPermission(MyBillDetailNoPayActivity.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MyBillDetailNoPayActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            // When the system says a rationale should be shown, it shows a toast
                            // and opens this app's details page in system settings instead of
                            // asking again.
                            Toast.makeText(MyBillDetailNoPayActivity.this,"请授权！",Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", MyBillDetailNoPayActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);

                        } else {
                            // First-time or quiet request; the result arrives through the
                            // activity's permission callback with request code 1.
                            ActivityCompat.requestPermissions(MyBillDetailNoPayActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        CallPhone();
                    }
                }).setNegativeButton("取消",null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Places the call directly with ACTION_CALL to the store contact, which needs CALL_PHONE;
     * makeCall checks that before calling here.
     */
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + myBillDetailBean.getData().getContact());
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Non-cancelable confirmation; confirm passes the order number on to deleteOrder.
     */
    private void showDialogDelete(String orderDelete) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确定删除订单")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    deleteOrder(orderDelete);
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Posts the token and order number to the delete endpoint, and closes the screen when the
     * reply has code 0.
     */
    private void deleteOrder(String orderD){
        requestParams.put("token",SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this,"token","").toString());
        requestParams.put("orderNo",orderD);
        HttpUtil.post("https://admin.shop.example/shop-api/order/delete", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERDELETE",content);
                // Like cancelOrder, the body is parsed without an emptiness check; a null bean
                // shows nothing.
                LoginYZMBean bean = gson.fromJson(content, LoginYZMBean.class);
                if(bean != null && bean.getCode() == 0){
                    Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    MyBillDetailNoPayActivity.this.finish();
                }else if(bean != null){
                    Toast.makeText(MyBillDetailNoPayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Converts dp to whole pixels using the system display density.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
        // example, 10dp at density 2.75 gives 28.
        return (int) (dpValue * density + 0.5f);
    }
}
