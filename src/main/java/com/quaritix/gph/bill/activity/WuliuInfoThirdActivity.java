/*
 * Shows the shipping status of one order, taken from the "orderNo" Intent extra. The order number
 * is posted to the order logistics endpoint, and the reply's expressType picks one of two screens.
 * For type 1 a second GET to the express query endpoint returns a data field that is itself JSON
 * text; it is parsed again into a trace list, and initViews stacks one-row vlayout adapters in
 * this order: header, company and tracking number, section row, one row per trace, footer. Any
 * other type gets a two-row screen whose phone number can be tapped; the tap leads through a
 * confirmation dialog and the CALL_PHONE permission flow before dialing. requestParams is shared
 * by both requests, and telphoneNo carries the number into onRequestPermissionsResult.
 */
package com.quaritix.gph.bill.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.WuLiuBean;
import com.quaritix.gph.model.WuliuBean2;
import com.quaritix.gph.model.WuliuInfoBean;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class WuliuInfoThirdActivity extends BaseActivity implements View.OnClickListener{


    /**
     * One parameter set for both requests. initData adds expCode and expNo to the same object that
     * initWuliuSearch already filled, so the second request also carries the earlier keys.
     */
    private RequestParams requestParams;
    private String orderNo;
    /**
     * Item view types 0 to 5 passed to BaseDelegateAdapter. Each distinct layout on a screen gets
     * its own constant. Type 0 is also the type whose recycled-view cap is set in the build
     * methods.
     */
    private int WULIU_THIRD_1_VIEW_TYPE = 0x0000;
    private int WULIU_THIRD_2_VIEW_TYPE = 0x0001;
    private int WULIU_THIRD_3_VIEW_TYPE = 0x0002;
    private int WULIU_THIRD_4_VIEW_TYPE = 0x0003;
    private int WULIU_THIRD_5_VIEW_TYPE = 0x0004;
    private int WULIU_THIRD_6_VIEW_TYPE = 0x0005;
    private Gson gson = new Gson();
    private List<DelegateAdapter.Adapter> mAdapters;
    private String expCode;
    private String expNo;
    private String expressCompanyName;
    /**
     * Written when the delivery row binds its phone number. onRequestPermissionsResult reads it
     * because the permission callback does not receive the number.
     */
    String telphoneNo;
    /**
     * Request code sent with the CALL_PHONE request and matched in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;

    @BindView(R.id.iv_back)
    RelativeLayout ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuliu_third_info);
        // Must run before init() touches ivBack and before a response builds rows into
        // mRecyclerView.
        ButterKnife.bind(this);
        // Must exist before getBundles(), because getBundles() starts the first request and puts
        // into this object.
        requestParams = new RequestParams();
        getBundles();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        init();

    }

    private void getBundles() {
        Bundle extras = getIntent().getExtras();
        orderNo = extras.getString("orderNo");
        Log.e("EXPRESSQUERY", orderNo);
        // The network call is asynchronous, so its reply arrives after onCreate has also run the
        // status bar setup and init().
        initWuliuSearch(orderNo);
    }

    private void initWuliuSearch(String orderNo) {
        // The token comes from shared preferences with "" as the default; toString() turns the
        // stored object into the string form the request needs.
        requestParams.put("token", SharedPreferencesUtils.getParam(WuliuInfoThirdActivity.this, "token", "").toString());
        requestParams.put("orderNo", orderNo);

        HttpUtil.post("https://admin.shopapi.example/mall-api/order/queryLogisticsInfo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("QUERYLOGISTICSINFO", s);
                // An empty body is ignored and the list stays blank.
                if (!s.isEmpty()) {
                    WuliuInfoBean wuliuInfoBean = gson.fromJson(s, WuliuInfoBean.class);
                    // A screen is built only when the reply has data and code 0. A parsed reply
                    // with any other code shows the server's msg as a toast; a null parse shows
                    // nothing.
                    if (wuliuInfoBean != null && wuliuInfoBean.getData()!=null&&wuliuInfoBean.getCode() == 0){
                        // expressType 1 means a tracked courier, which needs the second query;
                        // every other value is shown as a delivery person with a plate and phone
                        // number.
                        if (wuliuInfoBean.getData().getExpressType()==1){

                            // The company number is sent as expCode and the express number as
                            // expNo. initData puts the field this.orderNo, which here equals the
                            // argument.
                            initData(orderNo,wuliuInfoBean.getData().getExpressCompanyName(),wuliuInfoBean.getData().getExpressCompanyNo(),wuliuInfoBean.getData().getExpressNumber());
                        }else{
                            initDeliveryPersonViews(wuliuInfoBean.getData().getExpressCompanyName(),wuliuInfoBean.getData().getDeliveryPersonTel(),wuliuInfoBean.getData().getPlateNumber());
                        }

                    }else if (wuliuInfoBean != null) {
                        Toast.makeText(WuliuInfoThirdActivity.this, wuliuInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);

            }
        });
    }

    /**
     * Builds a two-row screen: a static header, then a row with company name, plate number and
     * phone number. Each is shown only if the server sent it.
     */
    private void initDeliveryPersonViews(String expressCompanyName, String deliveryPersonTel, String plateNumber) {
        // 用来缓存已有的Model
        mAdapters = new LinkedList<>();
        // A fresh list per call, so a rebuild replaces the adapters instead of adding to them.
        mAdapters.clear();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        //设置布局管理器
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        //设置view缓存
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps the pool for item type 0 (WULIU_THIRD_1_VIEW_TYPE) at five spare views; other types
        // keep the pool's default.
        viewPool.setMaxRecycledViews(0, 5);//设置数据缓存的最大个数
        //设置适配器
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        //1
        BaseDelegateAdapter adapter1 = new BaseDelegateAdapter(this,
                new LinearLayoutHelper(),
                R.layout.vlayout_wuliu_1, 1,
                WULIU_THIRD_1_VIEW_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                super.onBindViewHolder(baseViewHolder, i);

            }
        };
        mAdapters.add(adapter1);
        //2
        BaseDelegateAdapter adapter2 = new BaseDelegateAdapter(this,
                new LinearLayoutHelper(),
                R.layout.vlayout_wuliu_7, 1,
                WULIU_THIRD_2_VIEW_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                super.onBindViewHolder(baseViewHolder, i);
                // Every optional view is set both visible and gone in its branches. A reused
                // holder therefore never keeps the state of an earlier bind.
                if (expressCompanyName!=null){
                    baseViewHolder.getView(R.id.tv_expressname).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.tv_expressname,"物流名称:"+expressCompanyName);
                }else{
                    baseViewHolder.getView(R.id.tv_expressname).setVisibility(View.GONE);
                }
                if (plateNumber!=null){
                    baseViewHolder.getView(R.id.tv_expressCarno).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.tv_expressCarno,"车牌号:"+plateNumber);
                }else{
                    baseViewHolder.getView(R.id.tv_expressCarno).setVisibility(View.GONE);
                }
                if (deliveryPersonTel!=null){
                    baseViewHolder.getView(R.id.tv_express).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.tv_expressno).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.tv_expressno,deliveryPersonTel);
                    telphoneNo= deliveryPersonTel;
                    // The tap opens a non-cancelable dialog; only the positive button moves on
                    // toward dialing.
                    baseViewHolder.getView(R.id.tv_expressno).setOnClickListener((v)->{
                        new AlertDialog.Builder(WuliuInfoThirdActivity.this).setTitle("联系人电话").setMessage(deliveryPersonTel)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (ContextCompat.checkSelfPermission(WuliuInfoThirdActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            // When the system says a rationale should be shown,
                                            // the code does not request again; it shows a toast
                                            // and opens this app's details page in system
                                            // settings.
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(WuliuInfoThirdActivity.this, Manifest.permission.CALL_PHONE)) {
                                                Toast.makeText(WuliuInfoThirdActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                                //用户之前拒绝过授权时，打开应用设置页让用户手动授权
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivity(intent);
                                            } else {
                                                // The answer arrives asynchronously in
                                                // onRequestPermissionsResult under request code 101,
                                                // which then dials telphoneNo.
                                                ActivityCompat.requestPermissions(WuliuInfoThirdActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                            }
                                        }
                                        else{
                                            // Permission is already held, so the number shown in
                                            // the dialog is dialed at once.
                                            CallPhone(deliveryPersonTel);
                                        }
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .setCancelable(false).create().show();
                    });
                }else{
                    baseViewHolder.getView(R.id.tv_express).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_expressno).setVisibility(View.GONE);

                }
            }
        };

        mAdapters.add(adapter2);
        // The list order becomes the display order: header first, then the delivery row.
        delegateAdapter.setAdapters(mAdapters);
    }
    //直接拨打电话
    final void CallPhone(String number){
        // ACTION_CALL dials without stopping at the dialer, which is why callers check CALL_PHONE
        // first. The number is appended raw, so "12345" becomes the URI "tel:12345".
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_CALL);//直接拨打电话的action
        Uri uri=Uri.parse("tel:"+number);
        intent.setData(uri);
        startActivity(intent);
    }

    private void init() {
        ivBack.setOnClickListener(this);
    }

    private void initData(String orderNo, String expressName,  String expCode, String expNo) {

        // Shows the waiting layer before the GET. Both the success and the failure callback
        // dismiss it.
        WaitingLayerUtils.INSTANCE.waitingShow(WuliuInfoThirdActivity.this);
        requestParams.put("orderNo", this.orderNo);
        requestParams.put("expCode", expCode);
        requestParams.put("expNo", expNo);
        requestParams.put("token", SharedPreferencesUtils.getParam(WuliuInfoThirdActivity.this, "token", "").toString());
        HttpUtil.get("https://admin.shopapi.example/mall-api/express/query", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                // Dismissed before any check, so the early return below still clears the layer.
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Log.e("EXPRESSQUERY", s.toString());
                s.replace("\\", "");
                if (!s.isEmpty()) {
                    WuLiuBean wuliuBean = gson.fromJson(s, WuLiuBean.class);
                    // The data field holds JSON as a string, so it is parsed a second time at the
                    // WuliuBean2 step. A missing bean or missing data leaves the screen empty.
                    String dataStr = wuliuBean == null ? null : wuliuBean.getData();
                    if (dataStr == null) {
                        return;
                    }
                    Log.e("EXPRESSQUERYzz", dataStr);
                    WuliuBean2 wuLiuBean = gson.fromJson(dataStr, WuliuBean2.class);
                    // Traces must be non-null because initViews calls size() on them. An empty
                    // list is still rendered, as a placeholder row.
                    if (wuLiuBean != null && wuLiuBean.getTraces() != null) {
                        initViews(wuLiuBean, orderNo, expressName,expNo);
                    }


                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }
        });
    }

    /**
     * Builds the tracked screen. The header, name/number row and section row come first, then the
     * trace rows or the placeholder, then the footer. eName and eNum are bound into the second
     * row.
     */
    private void initViews(WuliuBean2 wuLiuBean, String orderNo, String eName,  String eNum) {
        // 用来缓存已有的Model
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        //设置布局管理器
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        //设置view缓存
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 5);//设置数据缓存的最大个数
        //设置适配器
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        //1
        BaseDelegateAdapter adapter1 = new BaseDelegateAdapter(this,
                new LinearLayoutHelper(),
                R.layout.vlayout_wuliu_1, 1,
                WULIU_THIRD_1_VIEW_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                super.onBindViewHolder(baseViewHolder, i);

            }
        };
        mAdapters.add(adapter1);
        //2
        BaseDelegateAdapter adapter2 = new BaseDelegateAdapter(this,
                new LinearLayoutHelper(),
                R.layout.vlayout_wuliu_2, 1,
                WULIU_THIRD_2_VIEW_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                super.onBindViewHolder(baseViewHolder, i);
                baseViewHolder.setText(R.id.tv_expressname, eName);
                baseViewHolder.setText(R.id.tv_expressno, eNum);

            }
        };

        mAdapters.add(adapter2);
        //3
        BaseDelegateAdapter adapter3 = new BaseDelegateAdapter(this,
                new LinearLayoutHelper(),
                R.layout.vlayout_wuliu_3, 1,
                WULIU_THIRD_3_VIEW_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                super.onBindViewHolder(baseViewHolder, i);

            }
        };
        mAdapters.add(adapter3);

        // With no traces, one row with the WULIU_THIRD_6 type shows the fixed no-track text in
        // place of the list.
        if (wuLiuBean.getTraces().size() == 0) {//4
            BaseDelegateAdapter adapter4 = new BaseDelegateAdapter(this,
                    new LinearLayoutHelper(),
                    R.layout.vlayout_wuliu_6, 1,
                    WULIU_THIRD_6_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                    super.onBindViewHolder(baseViewHolder, i);
                    baseViewHolder.setText(R.id.tv_expresstoute, "暂无轨迹信息");

                }
            };
            mAdapters.add(adapter4);
        } else {
            // Walks traces from the last index down to 0, so the last list element appears first.
            // With 3 traces, adapters are added for indices 2, 1, 0: index 2 gets the red dot and
            // dark text with view_1 hidden, index 0 has view_2 hidden, and index 1 shows both.
            for (int i = wuLiuBean.getTraces().size() - 1; i >= 0; i--) {
                // A copy of the loop index that the anonymous adapter can capture; each adapter
                // binds only the trace at its own index.
                int finalI = i;
                BaseDelegateAdapter adapter4 = new BaseDelegateAdapter(this,
                        new LinearLayoutHelper(),
                        R.layout.vlayout_wuliu_4, 1,
                        WULIU_THIRD_4_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                        super.onBindViewHolder(baseViewHolder, i);
                        // The bind parameter i shadows the loop variable and is 0 for these
                        // one-item adapters; finalI selects the trace. With a single trace, finalI
                        // is 0 and equals size()-1, so this first branch wins: red dot, view_1
                        // gone, view_2 visible.
                        if (finalI == wuLiuBean.getTraces().size() - 1) {
                            baseViewHolder.setTextColor(R.id.tv_expresstoute, Color.parseColor("#212121"));
                            baseViewHolder.setTextColor(R.id.tv_expresstime, Color.parseColor("#212121"));
                            baseViewHolder.setImageResource(R.id.iv_1, R.mipmap.physical_icon_dot_red);
                            baseViewHolder.getView(R.id.view_1).setVisibility(View.GONE);
                            baseViewHolder.getView(R.id.view_2).setVisibility(View.VISIBLE);

                        } else if (finalI == 0) {
                            baseViewHolder.setTextColor(R.id.tv_expresstoute, Color.parseColor("#999999"));
                            baseViewHolder.setTextColor(R.id.tv_expresstime, Color.parseColor("#999999"));
                            baseViewHolder.setImageResource(R.id.iv_1, R.mipmap.physical_icon_dot_ash);
                            baseViewHolder.getView(R.id.view_1).setVisibility(View.VISIBLE);
                            baseViewHolder.getView(R.id.view_2).setVisibility(View.GONE);
                        } else {
                            baseViewHolder.setTextColor(R.id.tv_expresstoute, Color.parseColor("#999999"));
                            baseViewHolder.setTextColor(R.id.tv_expresstime, Color.parseColor("#999999"));
                            baseViewHolder.setImageResource(R.id.iv_1, R.mipmap.physical_icon_dot_ash);
                            baseViewHolder.getView(R.id.view_1).setVisibility(View.VISIBLE);
                            baseViewHolder.getView(R.id.view_2).setVisibility(View.VISIBLE);

                        }
                        // Text is set after the styling branch; every branch sets the same views,
                        // so a reused holder is fully restyled.
                        baseViewHolder.setText(R.id.tv_expresstoute, wuLiuBean.getTraces().get(finalI).getAcceptStation());
                        baseViewHolder.setText(R.id.tv_expresstime, wuLiuBean.getTraces().get(finalI).getAcceptTime());

                    }
                };

                mAdapters.add(adapter4);
            }
        }
            //5
            BaseDelegateAdapter adapter5 = new BaseDelegateAdapter(this,
                    new LinearLayoutHelper(),
                    R.layout.vlayout_wuliu_5, 1,
                    WULIU_THIRD_5_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                    super.onBindViewHolder(baseViewHolder, i);

                }
            };
            mAdapters.add(adapter5);


            // Installs all rows at once; the order of adds above is the order on screen.
            delegateAdapter.setAdapters(mAdapters);
        }


        @Override
        public void onClick (View view){
            // Only the back control is handled here; it closes this activity.
            switch (view.getId()) {

                case R.id.iv_back:
                    WuliuInfoThirdActivity.this.finish();
                    break;


            }
        }

        /**
         * 把键和值两侧的引号统一成双引号，去掉&lt;br /&gt;，并把反斜杠替换为?
         */
        public String unicodeToString (String str){
            // The six replacements first mark the quotes at key and value boundaries with single
            // quotes. For {"a":"b"} the steps give {'a":"b"}, then {'a':'b"}, and finally
            // {'a':'b'}.
            str = str.replaceAll("\\{\"" , "{'" );
            str = str.replaceAll("\":\"" , "':'" );
            str = str.replaceAll("\",\"" , "','" );
            str = str.replaceAll("\":" , "':" );
            str = str.replaceAll(",\"" , ",'" );
            str = str.replaceAll("\"\\}" , "'}" );

            // Removes every double quote that is still left, such as quotes inside values. The
            // next step turns the single-quote markers back into double quotes, so {'a':'b'}
            // becomes {"a":"b"}.
            str = str.replaceAll("\"" , "" );
            str = str.replaceAll("'" , "\"" );

            str = str.replaceAll("<br />" , "" );
            // Runs last, so every backslash left in the text, including those in values, becomes
            // "?".
            str = str.replaceAll("\\\\" , "?" );

            return str.toString();
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfint) {
        // Only request code 101 is handled; results for any other code are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty results array, as when the request is cancelled, counts as refused and
                // shows the failure toast.
                if (paramArrayOfint.length > 0
                        && paramArrayOfint[0] == PackageManager.PERMISSION_GRANTED) {

                    // 授权成功，继续打电话
                    CallPhone(telphoneNo);

                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
