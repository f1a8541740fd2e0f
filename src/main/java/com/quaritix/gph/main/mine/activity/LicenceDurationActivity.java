/*
 * Lets the user mark a licence as permanent with a switch or pick its expiry date, then reports
 * the choice when the page is destroyed. Turning the switch on hides the date row. Tapping the row
 * opens a year-month-day picker dialog that writes the chosen date into a text view. onDestroy
 * then sends a local broadcast carrying the switch state, the shown date text and any CompangIden
 * extra that was passed in.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.SwitchButton;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceDurationActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_switch)
    SwitchButton switchButton;
    @BindView(R.id.tv_input_idtime)
    TextView tvInputIdtime;
    @BindView(R.id.rl_youxiaoqi)
    RelativeLayout rlYouxiao;
    private RequestParams params;
    private TimePickerView pvTime ;
    private String compangIden;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licence_durarion);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        params = new RequestParams();
        // The picker is built before the listeners are attached, so a click on the row always
        // finds pvTime set.
        initTimePicker();
        initListener();
        getBundles();
    }

    private void getBundles() {
        // This value is used only in the final broadcast, where it is left out when null.
        compangIden = getIntent().getExtras().getString("CompangIden");
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        rlYouxiao.setOnClickListener(this);
        // On means no expiry, so the date row is hidden; off shows it again. The date text is not
        // cleared, so it is still sent.
        switchButton.setmOnCheckedChangeListener(value -> {
            if (value) {
                rlYouxiao.setVisibility(View.GONE);
            } else {
                rlYouxiao.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_youxiaoqi:
                pvTime.show();
                break;
        }
    }

    private void initTimePicker() {//Dialog 模式的日期选择器

        // The flags enable year, month and day and disable hour, minute and second. Each pick
        // overwrites the text view with the formatted date.
        pvTime = new TimePickerBuilder(this, (date, v) -> tvInputIdtime.setText(getTime(date)))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .build();
    }
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Month and day are zero-padded to two digits, so the text always has the fixed yyyy-MM-dd
        // width.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result is sent from onDestroy, so the back row and every other way of closing the
        // page deliver it. PersonType "1" tells it apart from the identity card page's "2".
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("PersonType", "1");
        if (compangIden != null){
            intent.putExtra("CompangIdenType", compangIden);
        }
        // yongjiu is "1" when the switch is on and "0" otherwise. youxiaoqi is the text view's
        // current text, which is the layout's initial text if no date was picked.
        intent.putExtra("yongjiu", switchButton.isChecked() ? "1" : "0");
        intent.putExtra("youxiaoqi", tvInputIdtime.getText().toString());
        LocalBroadcastManager.getInstance(LicenceDurationActivity.this).sendBroadcast(intent);
        finish();
    }
}
