/*
 * Collects a shop-entry application and posts it to the market backend: shop name, business
 * address, contact, real name, ID number, ID validity and ID photo file names. Clicks route
 * through onClick. The address row opens a bottom address picker whose selection fills
 * tvInputJyadd. The validity and photo rows open other screens, and those two fields are filled
 * only by a local broadcast receiver registered in onResume and kept until onDestroy. That
 * receiver writes the values that goToAdmartApply later reads, and goToAdmartApply runs only after
 * the checks in onClick pass. Both back controls and the back key ask before discarding edits.
 */
package com.quaritix.gph.my.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.view.TimePickerView;
import com.quaritix.gph.R;
import com.quaritix.gph.base.BaseApplication;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.TakePictureManager;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.utils.LogUtil;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

public class PersonalIdentificationActivity extends AppCompatActivity implements View.OnClickListener,
        OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener {
    /**
     * Created once in onCreate and reused for every submission; goToAdmartApply puts the same keys
     * into it on each attempt.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    @BindView(R.id.et_input_name)
    EditText etImputPerName;//请输入您的真名
    @BindView(R.id.checkbox_person)
    CheckBox checkBox;//入驻协议
    @BindView(R.id.iv_tijiao)
    ImageView ivTj;//提交申请
    @BindView(R.id.iv_back)
    ImageView ivBack;//返回
    @BindView(R.id.iv_person_back)
    RelativeLayout ivBacks;//返回
    @BindView(R.id.ruzhu_protocol)
    TextView tvProtocol;//章程协议
    @BindView(R.id.et_input_phone)
    EditText edInputPhone;//请输入您的联系方式
    @BindView(R.id.et_input_shopname)
    EditText etInputShopname;//请输入您的店铺名称
    @BindView(R.id.et_input_jy_addre)
    TextView tvInputJyadd;//点击选择经营地址
    @BindView(R.id.tv_top_3)
    EditText etInputDetailadd;//请输入您的详细地址
    @BindView(R.id.tv_top_4)
    EditText etInputJyround;//请输入您的经营范围
    @BindView(R.id.et_input_id)
    EditText etInputId;//请输入您的身份证号码
    @BindView(R.id.et_input_id_time)
    TextView etInputTime;//点击选择有效期
    @BindView(R.id.et_input_id_pic)
    TextView tvInputIdpic;//点击上传照片
    @BindView(R.id.rl_top_2)
    RelativeLayout rlTop_2;
    @BindView(R.id.rl_6)
    RelativeLayout rlTop_6;
    /**
     * Extras from the type "1" broadcast: the receiver shows the permanent label when youjiu is
     * "1" and otherwise shows the youxiaoqi text.
     */
    private String youjiu;
    private String youxiaoqi;
    //上传的
    private String fileNameFr, fileNameBa;
    private String qiniusecc;
    //广播
    private LocalBroadcastManager broadcastManager;
    /**
     * Looked up in onResume; onDestroy uses it to unregister the receiver.
     */
    private String uri;
    private String uris;
    private TakePictureManager takePictureManager;
    /**
     * Replaced on every onResume; the previous instance is unregistered first, so only one
     * receiver is active at a time.
     */
    private BroadcastReceiver mItemViewListClickReceiver;
    //三级联动
    private BottomDialog dialog;
    /**
     * Last picker positions reported by selectorAreaPosition; the shown code only stores and logs
     * them.
     */
    private int provincePosition;
    private int cityPosition;
    private int countyPosition;
    private int streetPosition;
    /**
     * Region codes from the last address selection, set to "" for any level the picker left null.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String streetCode;
    private TimePickerView pvTime;
    private DatePicker dateDialog;
    /**
     * PersonType of the last broadcast received: "1" for validity, "2" for photos.
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_identification);
        // Binding must follow setContentView, because the binder searches the window's views;
        // initListener then relies on the bound fields.
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        requestParams = new RequestParams();
        initListener();
    }

    private void initListener() {
        rlTop_2.setOnClickListener(this);
        rlTop_6.setOnClickListener(this);
        tvInputIdpic.setOnClickListener(this);
        ivTj.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBacks.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        // Underlines the protocol text so it reads as a link.
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_input_id_pic://身份证照片
                // No result is read back here; the photo label and file names change only through
                // the type "2" broadcast.
                startActivity(new Intent(this, IdentificationCardActivity.class));
                break;
            case R.id.iv_back://返回
                // Both back controls share the discard prompt rather than finishing directly.
                showDismissDia();
                break;
            case R.id.iv_person_back://返回
                showDismissDia();
                break;
            case R.id.iv_tijiao://提交申请
                // Submits only when all six text fields are non-empty, the ID number is exactly 18
                // characters long and the agreement box is ticked. Length is the only check on the
                // ID; its characters are not validated.
                if (!(etInputShopname.getText().toString().length() == 0 ||
                        tvInputJyadd.getText().toString().length() == 0 ||
                        etImputPerName.getText().toString().length() == 0 ||
                        edInputPhone.getText().toString().length() == 0 ||
                        etInputTime.getText().toString().length() == 0 ||
                        tvInputIdpic.getText().toString().length() == 0)
                        && etInputId.getText().toString().length() == 18 &&
                        checkBox.isChecked()) {
                    goToAdmartApply();
                } else {
                    // Otherwise the chain reports only the first failing check, in the order
                    // above, so each tap shows one toast. Example: an empty shop name plus an
                    // unticked box shows only the shop-name message.
                    if (etInputShopname.getText().toString().length() == 0) {
                        Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
                    } else if (tvInputJyadd.getText().toString().length() == 0) {
                        Toast.makeText(this, "请选择经营地址", Toast.LENGTH_SHORT).show();
                    } else if (etImputPerName.getText().toString().length() == 0) {
                        Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    } else if (edInputPhone.getText().toString().length() == 0) {
                        Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
                    } else if (etInputTime.getText().toString().length() == 0) {
                        Toast.makeText(this, "请选择证件有效期", Toast.LENGTH_SHORT).show();
                    } else if (tvInputIdpic.getText().toString().length() == 0) {
                        Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
                    } else if (etInputId.getText().toString().length() != 18) {
                        Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                    } else if (!checkBox.isChecked()) {
                        Toast.makeText(this, "请勾选入驻协议", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The parent row, not the address TextView, opens the picker.
            case R.id.rl_top_2://父布局
                showAddressPickerPop();
                break;
            case R.id.rl_6:
                // The validity screen's choice comes back through the type "1" broadcast;
                // "CompangIden" is passed as "0" unchanged.
                Intent intent = new Intent(this, LicenceDurationActivity.class);
                intent.putExtra("CompangIden", "0");
                startActivity(intent);
                break;
            case R.id.ruzhu_protocol://入驻协议
                startActivity(new Intent(this, WebActivity.class));
                break;
        }
    }

    private void showDismissDia() {
        // The dialog is non-cancelable, so the user must choose. The positive button keeps editing
        // and the negative one finishes the activity.
        new AlertDialog.Builder(PersonalIdentificationActivity.this).setTitle("提示")
                .setMessage("是否放弃编辑的内容").setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                PersonalIdentificationActivity.this.finish();
            }
        }).setCancelable(false).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key, super is not called, so the default back handling does not close the
        // screen; the dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            showDismissDia();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToAdmartApply() {
        WaitingLayerUtils.waitingShow(this);
        // The token defaults to "" when none is stored.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("martName", etInputShopname.getText().toString());
        requestParams.put("type", "1");
        requestParams.put("realName", etImputPerName.getText().toString());
        requestParams.put("idCardImgBack", fileNameBa);
        requestParams.put("idCardImg", fileNameFr);
        requestParams.put("idCard", etInputId.getText().toString());
        requestParams.put("idCardTime", etInputTime.getText().toString());
        requestParams.put("contact", edInputPhone.getText().toString());
        requestParams.put("businessScope", etInputJyround.getText().toString());
        requestParams.put("detailedAddress", etInputDetailadd.getText().toString());
        // The address text is province, city and county joined by single spaces, and split drops
        // trailing empty parts, so missing levels are sent as "". Example: "P C " splits to [P, C]
        // and sends province P, city C, area "".
        String[] split = tvInputJyadd.getText().toString().split(" ");
        requestParams.put("province", split[0]);
        requestParams.put("city", split.length > 1 ? split[1] : "");
        requestParams.put("area", split.length > 2 ? split[2] : "");
        HttpUtil.post("https://admin.market.example/market-api/shop/apply", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, String data) {
                // The waiting layer shown at the start is dismissed in both callbacks.
                super.onSuccess(i, data);
                WaitingLayerUtils.waitingDissmiss();
                // An empty body is ignored, and no message is shown.
                if (!data.isEmpty()) {

                    LoginYZMBean loginYZMBean = gson.fromJson(data, LoginYZMBean.class);
                    // Code 0 shows the server message and opens RuZhuVerifyActivity with status 0
                    // and an empty message; this screen stays underneath it. Any other code only
                    // shows the server message.
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(PersonalIdentificationActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PersonalIdentificationActivity.this, RuZhuVerifyActivity.class);
                        intent.putExtra("vertifyStatus", 0);
                        intent.putExtra("vertifyMsg", "");
                        startActivity(intent);
                    } else if (loginYZMBean != null) {
                        Toast.makeText(PersonalIdentificationActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                WaitingLayerUtils.waitingDissmiss();
                // On failure the entered fields stay as they are, so the user can tap submit
                // again.
                Toast.makeText(PersonalIdentificationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results and activity results are both forwarded to takePictureManager.
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    private void showAddressPickerPop() {
        // Reusing the existing dialog keeps the listeners and styling that are set only when it is
        // first created.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new BottomDialog(this);
            dialog.setOnAddressSelectedListener(this);
            dialog.setDialogDismisListener(this);
            dialog.setTextSize(14);
            dialog.setIndicatorBackgroundColor(R.color.pricecolor);
            dialog.setTextSelectedColor(R.color.pwdcolor);
            dialog.setTextUnSelectedColor(R.color.pwdcolor);
            dialog.setSelectorAreaPositionListener(this);
            dialog.show();
        }
    }

    @Override
    public void dialogclose() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition) {
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.countyPosition = countyPosition;
        this.streetPosition = streetPosition;
        LogUtil.d("数据", "省份位置=" + provincePosition);
        LogUtil.d("数据", "城市位置=" + cityPosition);
        LogUtil.d("数据", "乡镇位置=" + countyPosition);
        LogUtil.d("数据", "街道位置=" + streetPosition);
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Null levels become "", so the code fields never hold null after a selection.
        provinceCode = province == null ? "" : province.code;
        cityCode = city == null ? "" : city.code;
        countyCode = county == null ? "" : county.code;
        streetCode = street == null ? "" : street.code;
        LogUtil.d("数据", "省份id=" + provinceCode);
        LogUtil.d("数据", "城市id=" + cityCode);
        LogUtil.d("数据", "乡镇id=" + countyCode);
        LogUtil.d("数据", "街道id=" + streetCode);

        // The street name is left out of the displayed address, and the province and city each add
        // a trailing space. Example: province P, city C, county null gives "P C ". goToAdmartApply
        // splits this text on spaces.
        String address = (province == null ? "" : province.name + " ")
                + (city == null ? "" : city.name + " ") + (county == null ? "" : county.name);
        tvInputJyadd.setText(address);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here, with no unregister in onPause, so broadcasts sent while the validity or
        // photo screen is in front still reach this activity.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Drops the receiver from an earlier resume before creating a new one, so repeated resumes
        // never stack receivers.
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any PersonType other than "1" or "2" changes nothing.
                type = intent.getStringExtra("PersonType");
                if ("1".equals(type)) {
                    youjiu = intent.getStringExtra("yongjiu");
                    youxiaoqi = intent.getStringExtra("youxiaoqi");
                    // When neither the permanent option nor a date is set, the prompt wording is
                    // written as text, in the same color used for the empty photo field.
                    if ("0".equals(youjiu) && "".equals(youxiaoqi)) {
                        //当两个都未选的时候
                        etInputTime.setText("请选择证件有效期");
                        etInputTime.setTextColor(Color.parseColor("#999999"));
                    } else if ("1".equals(youjiu)) {
                        //当是永久有效期时候
                        etInputTime.setText("永久有效");
                        etInputTime.setTextColor(Color.parseColor("#454545"));
                    } else if (!"".equals(youxiaoqi)) {
                        //当是有效期的时候
                        etInputTime.setText(youxiaoqi);
                        etInputTime.setTextColor(Color.parseColor("#454545"));
                    }
                } else if ("2".equals(type)) {
                    // The file names are stored whatever the status. Any status other than the
                    // success text clears the label, and the submit check in onClick then fails on
                    // the photo field.
                    qiniusecc = intent.getStringExtra("qiniusecc");
                    fileNameFr = intent.getStringExtra("fileNameFr");
                    fileNameBa = intent.getStringExtra("fileNameBa");
                    if ("上传成功".equals(qiniusecc)) {
                        tvInputIdpic.setText("上传成功");
                        tvInputIdpic.setTextColor(Color.parseColor("#454545"));
                    } else {
                        tvInputIdpic.setText("");
                        tvInputIdpic.setHint("请上传身份证照片");
                        tvInputIdpic.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onResume.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }
}
