/*
 * Lets the user pay an order by WeChat or Alipay. onCreate reads the order id and amount from the
 * launching intent, stores both in SharedPreferences, shows the amount and preselects Alipay. The
 * pay button asks the server for payment data for the checked method and hands the reply to the
 * WXPay or Alipay wrapper. Each payment callback either shows a toast and leaves the user here, or
 * opens PayCheckActivity with a success or failure status and the order id read back from
 * SharedPreferences. Both server requests share one requestParams object.
 */
package com.quaritix.gph.bill.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.gph.main.mine.activity.MineBillActivity;
import com.quaritix.gph.model.AliPaySignModelDeprecated;
import com.quaritix.gph.pay.alipay.Alipay;
import com.quaritix.gph.pay.weixin.WXPay;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
@Deprecated
public class CashierActivityss extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rd_wx)
    CheckBox rdWx;
    @BindView(R.id.rd_zfb)
    CheckBox rdZfb;
    @BindView(R.id.iv_billjs_back)
    RelativeLayout ivBack;
    @BindView(R.id.btn_bill_next)
    ImageView btnPay;
    @BindView(R.id.billjs_jine)
    TextView tvMoney;
    //订单id
    private String orderId;

    /**
     * Amount text exactly as passed in the intent extra "money"; it is shown and stored but never
     * parsed as a number.
     */
    private String money;
    private Gson gson = new Gson();
    /**
     * Created once in onCreate and used by both signature requests, each of which puts orderNo,
     * tradeType and token into it before sending.
     */
    private RequestParams requestParams;//网络请求参数
    // ************************start   微信支付参数  ************************

    private String appid;
    private String partnerid;
    private String timestamp;
    private String sign;
    private String packages;
    private String prepayid;
    private String noncestr;

    // ************************end   微信支付参数  ************************



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_js);
        ButterKnife.bind(this);
        BaseApplication.Companion.getInstance().addActivity(this);//添加到activity缓存管理中
        requestParams = new RequestParams();

        StatusBarUtil.setImgTransparent(this); // 顶部状态栏透明，显示titlebar
        StatusBarColorUtils.setStatusBarLightMode(getWindow());//设置状态栏字体颜色
        // getBundle has to run after ButterKnife.bind because it writes to tvMoney, which is null
        // until the views are bound.
        getBundle();
        initData();
        initListener();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // Also saved to SharedPreferences because paySucc and payFaile read the order id from
        // there, not from this field.
        orderId = bundle.getString("orderId");
        SharedPreferencesUtils.setParam(this, "orderId", orderId);
        money = bundle.getString("money");
        SharedPreferencesUtils.setParam(this, "orderMoney", money);//订单金额

        // The amount is shown unformatted, so an extra of "12.50" is displayed as ￥ 12.50.
        tvMoney.setText("￥ " + money);
        Log.e("orderIdddd1", orderId);
    }

    private void initData() {
        rdWx.setChecked(false);
        // Alipay is the selected method whenever the screen opens.
        rdZfb.setChecked(true);
    }


    private void initListener() {
        ivBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        //微信 单选框
        rdWx.setOnClickListener(v -> {
            rdWx.setChecked(true);
            rdZfb.setChecked(false);
        });
        //支付宝 单选框
        rdZfb.setOnClickListener(v -> {
            rdWx.setChecked(false);
            rdZfb.setChecked(true);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_billjs_back://左上角返回
                finish();
                break;

            case R.id.btn_bill_next://下一步
                //快速点击判断
                if (ClickUtils.isFastClick()) {
                    if (rdWx.isChecked()) {
                        getWXSignature();//获取微信支付的签名
                    } else if (rdZfb.isChecked()) {
                        getALipaySignature();//获取支付宝支付的签名
                    }
                }
                break;
        }

    }

    /**
     * 获取支付宝的签名sign
     */
    private void getALipaySignature() {
        requestParams.put("orderNo", orderId);
        requestParams.put("tradeType", "APP");
        Log.e("orderNobb",orderId);
        // The token is the value saved under "token" in SharedPreferences, or an empty string when
        // none is saved.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());//登录成功获取的token
        HttpUtil.get("https://admin.shop.example/shop-api/alipay/appPay", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("getSignature1", content);
                // An empty body is dropped with no message to the user. Otherwise the JSON is
                // mapped to AliPaySignModelDeprecated: a nonzero code shows the server's message,
                // and code 0 passes the data string to doAlipay as the order info.
                if (!content.isEmpty()) {
                    AliPaySignModelDeprecated aliPaySignModel1 = gson.fromJson(content, AliPaySignModelDeprecated.class);
                    //请求结果有对应的错误代码
                    if (aliPaySignModel1.getCode() != 0) {
                        Toast.makeText(CashierActivityss.this, aliPaySignModel1.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        doAlipay(aliPaySignModel1.getData());//进行支付宝支付
                    }
                }
            }

            // A failed request runs the library default and tells the user it failed.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(CashierActivityss.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取微信支付的签名sign
     */
    private void getWXSignature() {
        requestParams.put("orderNo", orderId);
        requestParams.put("tradeType", "APP");
        Log.e("orderNobb",orderId);
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());//登录成功获取的token
        HttpUtil.get("https://admin.shop.example/shop-api/weixinPay/getSignature", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("getSignature2", content);
                //                    微信请求成功后返回具体的数据而不是签名
                try {
                    // This endpoint returns the payment fields themselves rather than a wrapped
                    // result. Parsing into a throwaway JSONObject only checks that the body is
                    // JSON; a non-JSON body, such as plain error text, is shown to the user as it
                    // is. The raw string, not the parsed object, is what doWXPay receives.
                    new JSONObject(content);//校验返回内容是否为JSON
                    doWXPay(content); //进行微信支付
                } catch (JSONException e) {
                    Toast.makeText(CashierActivityss.this, content, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(CashierActivityss.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付失败重新支付弹出框
     */
    private void showRetryPayDialog() {
        // Not cancelable, so the user must choose retry or cancel; retry repeats whichever method
        // is checked, through the same fast-click check as the pay button.
        new AlertDialog.Builder(this)
                .setTitle("支付结果")
                .setMessage("支付遇到问题，请尝试重新支付")
                .setPositiveButton("重新支付", (dialog, which) -> {
                    dialog.dismiss();
                    //快速点击判断
                    if (ClickUtils.isFastClick()) {
                        if (rdWx.isChecked()) {
                            getWXSignature();//获取微信支付的签名
                        } else if (rdZfb.isChecked()) {
                            getALipaySignature();//获取支付宝支付的签名
                        }
                    }

                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * 支付成功弹出框
     */
    private void showPaySucceedDialog() {
        // Not cancelable. Each button starts its target screen first and only then calls exit()
        // and finish(), so the new screen is launched before the tracked activities close.
        new AlertDialog.Builder(this)
                .setTitle("支付结果")
                .setMessage("恭喜你，支付成功")
                .setPositiveButton("查看订单", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(this, MineBillActivity.class));
                    BaseApplication.Companion.getInstance().exit();//退出所有的activity
                    finish();
                })
                .setNegativeButton("返回首页", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(this, MainActivity.class));
                    BaseApplication.Companion.getInstance().exit();//退出所有的activity
                    finish();
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 微信支付
     */
    private void doWXPay(String jsonStr) {
        // WXPay is initialised with the application context before every payment, and doPay then
        // receives the server's JSON string.
        WXPay.init(getApplicationContext(), "YOUR_WX_APP_ID");
        WXPay.getInstance().doPay(jsonStr, new WXPay.WXPayResultCallBack() {

            @Override
            public void onSuccess() {
                paySucc("微信支付");
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 and 2 only show a toast and keep the user on this screen, code 3 opens
                // PayCheckActivity as a failure, and any other code does nothing.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "支付参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        payFaile("微信支付");
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 进行支付宝支付
     *
     * @param payInfo
     */
    private void doAlipay(String payInfo) {
        Alipay alipay = new Alipay(this, payInfo, new Alipay.AlipayResultCallBack() {

            @Override
            public void onSuccess() {
                paySucc("支付宝支付");
            }

            @Override
            public void onDealing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Unlike the WeChat handler, every Alipay error code ends in payFaile; codes 1 to
                // 3 show a toast first.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        payFaile("支付宝支付");
                        break;

                    case 2:
                        Toast.makeText(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                        payFaile("支付宝支付");
                        break;

                    case 3:
                        Toast.makeText(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        payFaile("支付宝支付");
                        break;

                    default:
                        payFaile("支付宝支付");
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
        alipay.doPay();
    }

    /**
     * 支付成功，跳转到支付检查的activity
     *
     * @param payWay 支付方式
     */
    private void paySucc(String payWay) {
        // paySucc and payFaile differ only in the payStatus extra. The payment method goes to
        // SharedPreferences rather than the intent, and the orderId extra comes from the value
        // getBundle stored, or an empty string if none is found.
        Intent intent = new Intent(CashierActivityss.this, PayCheckActivity.class);
        intent.putExtra("payStatus", "支付成功");
        SharedPreferencesUtils.setParam(this, "payWay", payWay);
        intent.putExtra("orderId", SharedPreferencesUtils.getParam(this, "orderId", "").toString());
        startActivity(intent);
        // This activity was registered through addActivity in onCreate, so it is among those
        // exit() acts on; no separate finish() is called here.
        BaseApplication.Companion.getInstance().exit();//退出所有的activity
    }

    /**
     * 支付失败，跳转到支付检查的activity
     */
    private void payFaile(String payWay) {
        Intent intent = new Intent(CashierActivityss.this, PayCheckActivity.class);
        intent.putExtra("payStatus", "支付失败");
        SharedPreferencesUtils.setParam(this, "payWay", payWay);
        intent.putExtra("orderId", SharedPreferencesUtils.getParam(this, "orderId", "").toString());
        startActivity(intent);
        BaseApplication.Companion.getInstance().exit();//退出所有的activity
    }
}
