/*
 * Shows the detail of one shop order and lets the user act on it according to its status. onCreate
 * binds the views, reads the order number from the launching Intent and posts it with the saved
 * token; a successful reply is parsed by Gson into MyBillDetailBean and passed to initView.
 * initView stacks single-row vlayout adapters into the list and, while binding the status row,
 * sets the text and handlers of the two bottom buttons. Those handlers confirm through dialogs and
 * then call the cancel, delete, remind or confirm-receipt endpoints, or open the payment,
 * logistics, store or product screens. Every request reuses one RequestParams, so keys put by
 * earlier calls are still sent by later ones, and code 0 in a reply means success.
 */
package com.quaritix.gph.my.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.BillJSActivity;
import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity;
import com.quaritix.gph.home.activity.ProductDetailActivitys;
import com.quaritix.gph.home.activity.StoreHomePageActivity;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.bean.MyBillDetailBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyBillDetailNoPayActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.call_product)
    TextView tvCallPhone;
    @BindView(R.id.iv_mybill_detail_back)
    RelativeLayout ivBack;
    @BindView(R.id.recycle_billdetail)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_1_billdetail)
    Button btn1;
    @BindView(R.id.btn_2_billdetail)
    Button btn2;
    /**
     * One Gson instance shared by every response handler in this screen.
     */
    private Gson gson = new Gson();
    /**
     * Null until the detail request succeeds and parses; makeCall checks it so a tap on the call
     * button before loading does nothing.
     */
    private MyBillDetailBean myBillDetailBean;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Written by dip2px each time it runs rather than read once at startup.
     */
    private float density;
    /**
     * View types passed to the row adapters; the product rows all use MYBILLDETAIL_2_VIEW_TYPE
     * (3), so they share one kind of holder.
     */
    private int MYBILLDETAIL_IMG_VIEW_TYPE = 0;
    private int MYBILLDETAIL_ADD_VIEW_TYPE = 1;
    private int MYBILLDETAIL_1_VIEW_TYPE = 2;
    private int MYBILLDETAIL_2_VIEW_TYPE = 3;
    private int MYBILLDETAIL_3_VIEW_TYPE = 4;
    private int MYBILLDETAIL_4_VIEW_TYPE = 5;
    /**
     * Request code that onRequestPermissionsResult compares against to know the result belongs to
     * the call permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private String orderNo;
    /**
     * Created once in onCreate and shared by every request; put replaces the value under the same
     * key, so token and orderNo keep their last values across calls.
     */
    private RequestParams requestParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybill_detail_nopay);
        // Must run before initListener and initView, which use the bound back button, call text
        // and bottom buttons.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Runs before initData because the detail request needs orderNo from the Intent extras.
        getBundle();
        initData();
        initBtn();
        initListener();
    }

    /**
     * Posts orderNo and token to the order detail endpoint and builds the list from the reply;
     * nothing is shown until this succeeds.
     */
    private void initData() {
        requestParams.put("orderNo", orderNo);
        // The token comes from shared preferences with an empty string as default, so a missing
        // login still sends the key.
        requestParams.put("token", SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this, "token", "").toString());
        HttpUtil.post("https://admin.shop.example/shop-api/order/detail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERDETAIL", content);
                // An empty body is ignored, leaving the list empty and the buttons with their
                // layout text.
                if (!content.isEmpty()) {
                    myBillDetailBean = gson.fromJson(content, MyBillDetailBean.class);
                    // Code 0 means success; any other code shows the server message as a toast
                    // instead of building the list.
                    if (myBillDetailBean != null && myBillDetailBean.getCode() == 0) {
                        initView(myBillDetailBean);
                    } else {
                        //错误提示
                        Toast.makeText(MyBillDetailNoPayActivity.this, myBillDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }

    private void getBundle() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Assumes the launching Intent carries extras with an "orderNo" string; getExtras returns
        // null when no extras were put.
        orderNo = extras.getString("orderNo");
        Log.e("orderNoooo", orderNo);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        tvCallPhone.setOnClickListener(this);
    }

    private void initBtn() {
    }

    /**
     * Builds the list in a fixed order: status, address, shop, one row per product, prices, then
     * order info. Each adapter holds exactly one item, so for an order with 3 products there are 8
     * rows.
     */
    private void initView(MyBillDetailBean myBillDetailBean) {
        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // The limit applies to view type 0, which is the status row type.
        viewPool.setMaxRecycledViews(0, 20);//设置第0种视图的最大回收数量
        // The true flag lets rows from different adapters that report the same view type share
        // recycled holders, which is why each row kind has its own type number.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        //订单状态
        BaseDelegateAdapter orderStatusAdapater = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_img, 1, MYBILLDETAIL_IMG_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Status 0 (awaiting payment): btn1 opens the cancel dialog, btn2 opens the
                // payment screen with the order number and the real pay amount formatted by
                // DoubleUtils.D2String.
                if (myBillDetailBean.getData().getOrderStatus() == 0) {
                    holder.setText(R.id.tv_bill_status, "待支付");
                    holder.setText(R.id.bill_notice, "");
                    btn1.setText("取消订单");
                    btn2.setText("立即支付");
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogCancel(myBillDetailBean.getData().getOrderNo());
                        }
                    });
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyBillDetailNoPayActivity.this, BillJSActivity.class);
                            intent.putExtra("orderId", myBillDetailBean.getData().getOrderNo());
                            intent.putExtra("money", DoubleUtils.D2String(myBillDetailBean.getData().getRealPay()));
                            startActivity(intent);
                        }
                    });
                } else if (myBillDetailBean.getData().getOrderStatus() == 1) {
                    holder.setText(R.id.tv_bill_status, "已关闭");
                    holder.setText(R.id.bill_notice, "");
                    btn1.setVisibility(View.GONE);
                    btn2.setText("删除订单");
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogDelete(myBillDetailBean.getData().getOrderNo());
                        }
                    });
                } else if (myBillDetailBean.getData().getOrderStatus() == 2) {
                    holder.setText(R.id.tv_bill_status, "待发货");
                    holder.setText(R.id.bill_notice, "商家收到订单后会尽快给您发货,请耐心等待");
                    btn1.setVisibility(View.GONE);
                    btn2.setText("提醒发货");
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //提醒发货
                            remindSendingPros(myBillDetailBean.getData().getOrderNo());
                        }
                    });
                } else if (myBillDetailBean.getData().getOrderStatus() == 3) {
                    holder.setText(R.id.tv_bill_status, "待收货");
                    holder.setText(R.id.bill_notice, "商品正在火速向您飞奔");
                    btn1.setText("查看物流");
                    btn2.setText("确认收货");
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyBillDetailNoPayActivity.this, WuliuInfoThirdActivity.class);
                            intent.putExtra("orderNo", myBillDetailBean.getData().getOrderNo());
                            startActivity(intent);
                        }
                    });
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            comfirmOrder(myBillDetailBean.getData().getOrderNo());
                        }
                    });
                } else if (myBillDetailBean.getData().getOrderStatus() == 8 || myBillDetailBean.getData().getOrderStatus() == 4) {
                    holder.setText(R.id.tv_bill_status, "已完成");
                    holder.setText(R.id.bill_notice, "");
                    btn1.setText("删除订单");
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText("查看物流");
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogDelete(myBillDetailBean.getData().getOrderNo());
                        }
                    });
                    //查看物流
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyBillDetailNoPayActivity.this, WuliuInfoThirdActivity.class);
                            intent.putExtra("orderNo", myBillDetailBean.getData().getOrderNo());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        mAdapters.add(orderStatusAdapater);
        // Address row fills receiver name, phone and address from the detail data.
        BaseDelegateAdapter addressAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_add, 1, MYBILLDETAIL_ADD_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_mybill_detail_name, myBillDetailBean.getData().getConsignee());
                holder.setText(R.id.tv_mybill_detail_tel, myBillDetailBean.getData().getTel());
                holder.setText(R.id.tv_mybill_detail_add, myBillDetailBean.getData().getAddress());
            }
        };
        mAdapters.add(addressAdapter);
        //商铺
        BaseDelegateAdapter admartAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_1, 1, MYBILLDETAIL_1_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.admartid, myBillDetailBean.getData().getAdmartName());
                holder.getView(R.id.admartid).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyBillDetailNoPayActivity.this, StoreHomePageActivity.class);
                        // Stores "0" under "storePosition" in shared preferences before the store
                        // page starts.
                        SharedPreferencesUtils.setParam(MyBillDetailNoPayActivity.this, "storePosition", "0");
                        intent.putExtra("admartId", myBillDetailBean.getData().getAdmartId());
                        startActivity(intent);
                    }
                });

            }
        };
        mAdapters.add(admartAdapter);
        //        商品
        for (int i = 0; i < myBillDetailBean.getData().getOrderGoodModelList().size(); i++) {
            // The index is copied into a final local so each anonymous adapter reads its own
            // product, e.g. the adapter made when i is 2 always binds list entry 2.
            int finalI = i;
            BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_2, 1, MYBILLDETAIL_2_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.getView(R.id.rl_bill_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The product page opens only when ClickUtils.isFastClick() returns
                            // true; otherwise the tap is dropped.
                            if (ClickUtils.isFastClick()) {
                                // Opens the product detail only when both activate and
                                // showInShelve are non-zero; if either is 0 a toast is shown
                                // instead.
                                if (myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getActivate() != 0 && myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getShowInShelve() != 0) {
                                     Intent intent = new Intent(MyBillDetailNoPayActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodId());
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(MyBillDetailNoPayActivity.this,"该商品已下架",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    //商品图片
                    RoundCornersTransformation transformation = new RoundCornersTransformation(MyBillDetailNoPayActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);
                    if (myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodImg() == null) {
                        Glide.with(MyBillDetailNoPayActivity.this).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_billdetail_pro));
                    } else {
                        if (myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodImg().contains("http://") || myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodImg().contains("https://")) {
                            Glide.with(MyBillDetailNoPayActivity.this).load(myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_billdetail_pro));
                        } else {
                            Glide.with(MyBillDetailNoPayActivity.this).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_billdetail_pro));
                        }
                    }
                    //商品名称
                    holder.setText(R.id.tv_bill_detail, myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodName());
                    //商品分类
                    List<String> categories = new ArrayList<>();
                    // Builds one "name:value" entry per spec, e.g. specs color=red and size=L give
                    // ["color:red", "size:L"].
                    for (int i = 0; i < myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodSpec().size(); i++) {
                        categories.add(myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodSpec().get(i).getSpecName() +
                                ":" +
                                myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodSpec().get(i).getSpecValue()
                        );
                    }
                    String strWith5 = JsonUtil.list2JsonSerial(categories);
                    // For a non-empty list, keeps the serialized string from its second character
                    // up to but not including its last two, removes double quotes and turns each
                    // comma into two spaces; an empty list skips the substring and shows an empty
                    // string.
                    String string = categories.isEmpty() ? "" : strWith5.substring(1, strWith5.length() - 2).replace("\"", "").replace(",", "  ");
                    holder.setText(R.id.tv_billdetail_cate, string);
                    //商品数量
                    holder.setText(R.id.tv_billdetail_no, "数量:" + myBillDetailBean.getData().getOrderGoodModelList().get(finalI).getGoodCount());
                }

            };
            mAdapters.add(adapter);
        }
        //        价格
        BaseDelegateAdapter priceAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_3, 1, MYBILLDETAIL_3_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_price_item, "¥ " + DoubleUtils.D2String(myBillDetailBean.getData().getTotalMoney()));
                holder.setText(R.id.tv_price_fre, "¥ " + DoubleUtils.D2String(myBillDetailBean.getData().getFreight()));
                holder.setText(R.id.tv_price_all, "¥ " + DoubleUtils.D2String(myBillDetailBean.getData().getOrderTotalAmount()));
                holder.setText(R.id.tv_bill_money, "¥ " + DoubleUtils.D2String(myBillDetailBean.getData().getRealPay()));
                // The label before the paid amount depends on status: 0 means amount due, 1 a
                // total, 2, 3 and 8 the amount actually paid; status 4 and any other value match
                // no case and leave the label as it is.
                switch (myBillDetailBean.getData().getOrderStatus()) {
                    case 0:
                        holder.setText(R.id.tv_payname, "需付款");
                        break;
                    case 1:
                        holder.setText(R.id.tv_payname, "合计金额");
                        break;
                    case 2:
                        holder.setText(R.id.tv_payname, "实付金额");
                        break;
                    case 3:
                        holder.setText(R.id.tv_payname, "实付金额");
                        break;
                    case 8:
                        holder.setText(R.id.tv_payname, "实付金额");
                        break;
                }
            }
        };
        mAdapters.add(priceAdapter);
        //        订单
        BaseDelegateAdapter noteAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_billdetail_4, 1, MYBILLDETAIL_4_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                //订单编号
                holder.setText(R.id.tv_3, myBillDetailBean.getData().getOrderNo());
                //创建时间
                holder.setText(R.id.tv_4, myBillDetailBean.getData().getCreateTime());
                //复制
                holder.getView(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts the order number on the clipboard as plain text with a null label,
                        // then shows a toast that copying succeeded.
                        cmb.setPrimaryClip(ClipData.newPlainText(null, myBillDetailBean.getData().getOrderNo()));
                        if (cmb.hasPrimaryClip()) {
                            cmb.getPrimaryClip().getItemAt(0).getText();
                        }
                        Toast.makeText(MyBillDetailNoPayActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
                //付款时间
                if (myBillDetailBean.getData().getPayTime() != null) {
                    holder.getView(R.id.view).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl3).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_6, myBillDetailBean.getData().getPayTime());
                } else {
                    holder.getView(R.id.view).setVisibility(View.GONE);
                    holder.getView(R.id.rl3).setVisibility(View.GONE);
                }
                //备注
                if (myBillDetailBean.getData().getNote() != null) {
                    holder.getView(R.id.rl).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tvs, myBillDetailBean.getData().getNote());
                } else {
                    holder.getView(R.id.rl).setVisibility(View.GONE);
                }
            }
        };
        mAdapters.add(noteAdapter);
        delegateAdapter.setAdapters(mAdapters);
    }

    //提醒发货
    private void remindSendingPros(String orderNo) {
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://admin.shop.example/shop-api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Both a success code and an error code show the server message, so the user sees
                // the reply either way.
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        //错误提示
                        Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * The dialog cannot be dismissed by back or outside taps, so only its two buttons close it;
     * confirming dismisses it before starting the cancel request.
     */
    private void showDialogCancel(final String orderNo) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确定取消订单").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //确定事件
                dialog.dismiss();
                cancelOrder(orderNo);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消事件
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    //取消订单
    private void cancelOrder(String orderNo) {
        Log.e("ORDERCANCEL", orderNo);
        requestParams.put("token", SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this, "token", "").toString());
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://admin.shop.example/shop-api/order/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERCANCEL", content);
                // The body is not checked for emptiness here; Gson returns null for empty input,
                // and the null check then skips both toasts.
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                    Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (loginYZMBean != null) {
                    //错误提示
                    Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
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
        switch (v.getId()) {
            case R.id.iv_mybill_detail_back:
                finish();
                break;
            case R.id.call_product:
                makeCall();
                break;
        }
    }

    //确认收货
    private void comfirmOrder(String orderNo) {
        new android.app.AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认收货").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //确定事件
                WaitingLayerUtils.waitingShow(MyBillDetailNoPayActivity.this);
                dialog.dismiss();
                // Token and orderNo are put again before posting so the request carries the
                // current values in the shared params.
                requestParams.put("token", SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this, "token", "").toString());
                requestParams.put("orderNo", orderNo);
                HttpUtil.post("https://admin.shop.example/shop-api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("ORDERCOMFIRMRE", content);
                        WaitingLayerUtils.waitingDissmiss();
                        // On code 0 the screen finishes; a network failure shows a network error
                        // toast instead.
                        if (!content.isEmpty()) {
                            LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                //错误提示
                                Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        WaitingLayerUtils.waitingDissmiss();
                        Toast.makeText(MyBillDetailNoPayActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消事件
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();

    }

    //联系商家
    private void makeCall() {
        // Returns silently when the detail has not loaded, since the contact comes from it.
        if (myBillDetailBean == null || myBillDetailBean.getData() == null) {
            return;
        }
        new android.app.AlertDialog.Builder(this).setTitle("联系商家").setMessage(myBillDetailBean.getData().getContact()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //请求权限
                if (ContextCompat.checkSelfPermission(MyBillDetailNoPayActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //没有
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MyBillDetailNoPayActivity.this, Manifest.permission.CALL_PHONE)) {
                        //提示
                        Toast.makeText(MyBillDetailNoPayActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                        //跳转到手机设置界面，方便用户开启权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI with this app's package name points the settings
                        // screen at this app.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } else {
                        //请求权限
                        ActivityCompat.requestPermissions(MyBillDetailNoPayActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    CallPhone();
                }
            }
        }).setNegativeButton("取消", null).setCancelable(false).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallPhone();
        }
    }

    //拨打电话
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // The number is the contact string appended to "tel:" as is.
        intent.setData(Uri.parse("tel:" + myBillDetailBean.getData().getContact()));
        startActivity(intent);
    }

    //删除订单
    private void showDialogDelete(final String orderNo) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确定删除订单").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //确定事件
                dialog.dismiss();
                deleteOrder(orderNo);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消事件
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Posts token and orderNo to the delete endpoint; on code 0 it shows the message and finishes,
     * otherwise it shows the server message.
     */
    private void deleteOrder(String orderNo) {
        requestParams.put("token", SharedPreferencesUtils.getParam(MyBillDetailNoPayActivity.this, "token", "").toString());
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://admin.shop.example/shop-api/order/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERDELETE", content);
                // The body is not checked for emptiness before parsing, unlike the detail request.
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                    Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    //错误提示
                    Toast.makeText(MyBillDetailNoPayActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    //    dp 转 px
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5F);
    }
}
