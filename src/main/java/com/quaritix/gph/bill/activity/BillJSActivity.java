/*
 * Shows the amount of one order and lets the user pay it through either the WeChat channel or the
 * Alipay channel. onCreate reads "orderId" and "money" from the launching Intent, keeps both in
 * shared preferences, checks the Alipay box by default and wires the click handlers. The pay
 * button asks the mall server for signed payment data for the checked channel and hands it to the
 * matching SDK wrapper. The wrapper's callbacks end in paySucc or payFaile, which open
 * PayCheckActivity with a status text and the order id read back from preferences.
 */
package com.quaritix.gph.bill.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.MainActivity;
import com.quaritix.gph.Pay.alipay.Alipay;
import com.quaritix.gph.Pay.weixin.WXPay;
import com.quaritix.gph.R;
import com.quaritix.gph.base.BaseApplication;
import com.quaritix.gph.bill.bean.AliPayBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BillJSActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_billjs_back)
    RelativeLayout ivBack;
    @BindView(R.id.billjs_jine)
    TextView tvMoney;
    @BindView(R.id.btn_bill_next)
    ImageView btnPay;
    @BindView(R.id.rd_wx)
    CheckBox rdWx;
    @BindView(R.id.rd_zfb)
    CheckBox rdZfb;
    /**
     * One params object is reused for every request; the same three keys are written again before
     * each call, so each request carries the current order number and token.
     */
    private RequestParams requestParams;
    /**
     * Used only to parse the Alipay signing response into AliPayBean.
     */
    private Gson gson = new Gson();
    private String orderId;
    private String money;

    //微信支付
    private String prepayid;
    private String noncestr;
    private String packages;
    private String partnerid;
    private String timestamp;
    private String sign;
    private String appid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bill_js);
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Must run after ButterKnife.bind, because getBundle writes the amount into the bound
        // tvMoney view.
        getBundle();
        initData();
        initListener();
    }

    private void getBundle() {
        // Precondition: the launching Intent must carry extras holding "orderId" and "money" as
        // strings.
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        // The order id is stored here because paySucc and payFaile read it back from preferences
        // rather than from the field.
        SharedPreferencesUtils.setParam(this,"orderId",orderId);
        money = bundle.getString("money");
        SharedPreferencesUtils.setParam(this,"orderMoney",money);
        // The amount is shown as received, after a currency sign; for money "12.50" the view shows
        // "￥ 12.50".
        tvMoney.setText("￥ " + money);
        Log.e("orderIdddd1",orderId);
    }


    private void initData() {
        rdWx.setChecked(false);
        // Alipay is the default channel when the screen opens.
        rdZfb.setChecked(true);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        // The two checkboxes act as a radio pair. A CheckBox toggles itself before its listener
        // runs, so these listeners re-check the clicked box and clear the other. Clicking an
        // already checked box therefore leaves it checked, and after any click exactly one box
        // stays checked.
        rdWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdWx.setChecked(true);
                rdZfb.setChecked(false);
            }
        });
        rdZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdWx.setChecked(false);
                rdZfb.setChecked(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_billjs_back:
                finish();

                break;
            case R.id.btn_bill_next:
                // The pay request goes out only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    // WeChat is tested first. Since the listeners keep exactly one box checked,
                    // the else branch covers the Alipay case.
                    if (rdWx.isChecked()) {
                        //微信支付
                        getWXSignature();
                    }else if(rdZfb.isChecked()){
                        //支付宝支付
                        getALipaySignature();
                    }
                }
                break;
        }
    }
    /**
     * 支付宝支付
     */
    private void getALipaySignature() {
        requestParams.put("orderNo", orderId);
        requestParams.put("tradeType", "APP");
        Log.e("orderNobb",orderId);
        // The token comes from preferences with "" as the default, so a missing token is sent as
        // an empty value and not as null.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.mall.example/mall-api/alipay/appPay", requestParams, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("getSignature1", content);
                // An empty body does nothing at all. Otherwise a code other than 0 shows the
                // server's message, and code 0 passes the data string on as the Alipay order
                // string.
                if(!content.isEmpty()) {
                    AliPayBean aliPayBean = gson.fromJson(content,AliPayBean.class);
                    if(aliPayBean.getCode()!=0) {
                        Toast.makeText(BillJSActivity.this,aliPayBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }else{
                        doAlipay(aliPayBean.getData());
                    }
                }
            }

            // Only delegates to the base handler, so a failed request leaves the screen unchanged
            // with no message.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 微信支付请求
     */
    private void getWXSignature() {
        requestParams.put("orderNo", orderId);
        requestParams.put("tradeType", "APP");
        Log.e("orderNobb",orderId);
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.mall.example/mall-api/weixinPay/getSignature", requestParams, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("getSignature2", content);
                try {
                    // The parse only checks that the body is valid JSON. The raw string, not
                    // jsonObj, goes to doWXPay. A body that is not JSON is shown to the user as a
                    // toast.
                    JSONObject jsonObj = new JSONObject(content);
                    doWXPay(content);
                } catch (JSONException e) {
                    Toast.makeText(BillJSActivity.this,content, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }




    /**
     * Non-cancelable dialog: the user must either retry, which repeats the same channel choice as
     * the pay button (including the fast-click check), or dismiss it.
     */
    private void showRetryPayDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("支付结果")
                .setMessage("支付遇到问题，请尝试重新支付")
                .setPositiveButton("重新支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ClickUtils.isFastClick()) {
                            if (rdWx.isChecked()) {
                                // 微信支付
                                getWXSignature();
                            }else if(rdZfb.isChecked()){
                                //支付宝支付
                                getALipaySignature();
                            }

                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false)
                .create();
        dialog.show();

    }

    /**
     * Non-cancelable success dialog. Each button starts its target screen (the bill list or the
     * main screen) first, then calls BaseApplication exit() and finishes this activity.
     */
    private void showPaySucceedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("支付结果")
                .setMessage("恭喜你，支付成功")
                .setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(BillJSActivity.this, MyBillActivity.class));
                        BaseApplication.getInstance().exit();
                        finish();
                    }
                })
                .setNegativeButton("返回首页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(BillJSActivity.this, MainActivity.class));
                        BaseApplication.getInstance().exit();
                        finish();
                    }
                }).setCancelable(false)
                .create();
        dialog.show();

    }


    private void doWXPay(String content) {
        // The wrapper is initialised with the app id before every payment, and only then is
        // getInstance() used.
        WXPay.init(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        WXPay.getInstance().doPay(content, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                paySucc("微信支付");
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 and 2 only show a toast and keep the user on this screen. Code 3 opens
                // the failure screen. Any other code is ignored.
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
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                // A cancel only shows a toast, so the user can choose a channel and pay again.
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void doAlipay(String content) {
        // The callback is handed over when the wrapper is built. Payment starts only at doPay()
        // below.
        Alipay alipay = new Alipay(this, content, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                paySucc("支付宝支付");
            }

            @Override
            public void onDealing() {
                // 支付结果确认中
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Every error code, including unknown ones, ends in payFaile. Codes 1, 2 and 3
                // show a specific toast first, so for code 3 the user sees the network message and
                // then the failure screen.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        payFaile("支付宝支付");

                        break;

                    case 3:
                        Toast.makeText(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        payFaile("支付宝支付");

                        break;

                    case 2:
                        Toast.makeText(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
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
     * Records the channel name under "payWay" for the result screen. The order id passed on is the
     * one getBundle stored, read back with "" as the default.
     */
    private void paySucc(String paytype) {
        Intent intent = new Intent(this, PayCheckActivity.class);
        intent.putExtra("payStatus", "支付成功");
        SharedPreferencesUtils.setParam(this,"payWay",paytype);
        intent.putExtra("orderId",SharedPreferencesUtils.getParam(this,"orderId","").toString());
        startActivity(intent);
        // The result activity is started before exit() is called on the application object.
        BaseApplication.getInstance().exit();
    }


    /**
     * Mirrors paySucc with the failure status text, so PayCheckActivity receives the same extras
     * in both cases and tells the two apart only by "payStatus".
     */
    private void payFaile(String paytype) {
        Intent intent = new Intent(this, PayCheckActivity.class);
        intent.putExtra("payStatus", "支付失败");
        SharedPreferencesUtils.setParam(this,"payWay",paytype);
        intent.putExtra("orderId",SharedPreferencesUtils.getParam(this,"orderId","").toString());
        startActivity(intent);
        BaseApplication.getInstance().exit();

    }


}
