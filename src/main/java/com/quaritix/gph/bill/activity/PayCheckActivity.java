/*
 * Shows the result of a payment from the intent extras "orderId", "payStatus" and "payWay", and
 * offers two follow-up buttons. onCreate sets the layout and status bar, binds views, fills them
 * in getBundle, then wires the clicks. The status text picks the icon, the button labels and what
 * the second button does: a status containing "成功" opens the bill list, and any other status just
 * closes the screen. The back key is consumed, so the buttons are the only way out.
 */
package com.quaritix.gph.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.gph.main.mine.activity.MineBillActivity;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;

import java.util.Objects;

public class PayCheckActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_paycheck_status)
    TextView tvPayStatus;
    @BindView(R.id.tv_paycheck_orderno)
    TextView tvPayOrderNo;
    @BindView(R.id.tv_paycheck_way)
    TextView tvPayWay;
    @BindView(R.id.tv_paycheck_money)
    TextView tvPayMoney;
    @BindView(R.id.btn_11)
    Button btn1;
    @BindView(R.id.btn_12)
    TextView btn2;
    @BindView(R.id.iv_paycheck)
    ImageView mPayCheck;

    /**
     * Filled from the extras in getBundle; status is read again in onClick to choose the second
     * button's action.
     */
    private String orderId;
    private String status;
    private String money;
    private String mPayWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_check);

        //设置透明状态栏
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());

        // Must follow setContentView so the views exist, and come before getBundle, which writes
        // to them.
        ButterKnife.bind(this);
        getBundle();//获取Bundle中传值
        initListenter();//初始化点击事件
    }

    private void initListenter() {
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the views keep their layout defaults and all fields stay null.
        if(bundle==null){
            return;
        }
        orderId = bundle.getString("orderId"); //支付订单号
        status = bundle.getString("payStatus");//支付成功或失败
        mPayWay = bundle.getString("payWay");//支付方式
        // All three extras must be present, or the views are left unfilled.
        if(orderId!=null&&status!=null&&mPayWay!=null){
            tvPayStatus.setText(status);
            // Any status containing "成功" counts as success: "支付成功" gives the success icon and a
            // second button that opens the order, while any other text gives the failure icon and
            // a retry label.
            if(status.contains("成功")){
                mPayCheck.setImageResource(R.mipmap.ic_pay_succeed);
                btn1.setText("回到首页");
                btn2.setText("查看订单");
            }else{
                mPayCheck.setImageResource(R.mipmap.ic_pay_falied);
                btn1.setText("回到首页");
                btn2.setText("重新支付");
            }
            tvPayOrderNo.setText(orderId);
            // The method and amount shown come from the shared preference keys "payWay" and
            // "orderMoney", not from the extras; an amount of 25 shows as "￥ 25".
            tvPayWay.setText(Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "payWay", "")).toString());
            tvPayMoney.setText("￥ " + SharedPreferencesUtils.getParam(this,"orderMoney",""));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The home button opens MainActivity and closes this screen.
            case R.id.btn_11:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.btn_12:
                // On success this opens MineBillActivity with billPosition 1 if the pay way
                // contains "白条", else 2, then finishes and calls the application's exit(). On
                // failure it only finishes this screen.
                if(status!=null&&status.contains("成功")){
                    Intent intent = new Intent(this, MineBillActivity.class);
                    intent.putExtra("billPosition",mPayWay.contains("白条")?1:2);
                    startActivity(intent);
                    finish();
                    BaseApplication.Companion.getInstance().exit();
                }else{
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){

            //返回键被点击后需要做的操作
            case KeyEvent.KEYCODE_BACK:
                // Returning true swallows the back key, so the user must use a button; other keys
                // get the default handling.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
