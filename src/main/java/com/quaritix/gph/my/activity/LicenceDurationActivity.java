/*
 * Lets the user mark a business licence as permanent or pick its expiry date, then returns the
 * choice through a local broadcast when the screen is destroyed. The switch hides the date row
 * when on and shows it when off. Tapping the row opens a dialog picker that writes the chosen day
 * into the text view. onDestroy sends PersonType "1" with yongjiu set to "1" or "0", the date
 * text, and the CompangIden value received at launch when it is present.
 */
package com.quaritix.gph.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.SwitchButton;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 营业执照期限界面
 */
public class LicenceDurationActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_person_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_switch)
    SwitchButton switchButton;
    @BindView(R.id.rl_youxiaoqi)
    RelativeLayout rlYouxiao;
    @BindView(R.id.et_input_id_time)
    TextView tvInputIdtime;

    private RequestParams requestParams;
    //选择时间
    private TimePickerView pvTime;
    /**
     * Read from the CompangIden launch extra and used only to be echoed back as CompangIdenType.
     */
    private String compangIden;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licence_durarion);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        requestParams = new RequestParams();

        // The picker is built before the listeners are set, so pvTime already exists when the date
        // row can first be clicked.
        initTimePicker();
        initListener();
        getBundles();
    }

    /**
     * 接受数据
     */
    private void getBundles() {
        Bundle bundle = getIntent().getExtras();
        compangIden = bundle.getString("CompangIden");
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        rlYouxiao.setOnClickListener(this);
        switchButton.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean ischeck) {
                if (ischeck) {
                    rlYouxiao.setVisibility(View.GONE);
                } else {
                    rlYouxiao.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_back:
                finish();
                break;
            case R.id.rl_youxiaoqi:
                pvTime.show();
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void initTimePicker() {
        //时间选择器，只显示年月日
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvInputIdtime.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .build();

    }

    private String getTime(Date date) {
        // Produces a four-digit year and a two-digit month and day joined by hyphens, which is
        // both the text shown and the value broadcast.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This broadcast goes out on every destroy, whether the screen closed through the back row
        // or in any other way, carrying the switch and date state at that moment.
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("PersonType", "1");
        if (compangIden!=null){
            intent.putExtra("CompangIdenType", compangIden);
        }
        String youxiaoqi;
        if (switchButton.isChecked()) {
           youxiaoqi = "1";
        } else {
           youxiaoqi = "0";
        }
        intent.putExtra("yongjiu", youxiaoqi);
        // The date text is sent even when the switch is on, so it may hold a date chosen before
        // the licence was marked permanent.
        intent.putExtra("youxiaoqi",tvInputIdtime.getText().toString());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
