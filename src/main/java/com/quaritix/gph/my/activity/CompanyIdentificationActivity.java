/*
 * Collects a company's merchant application in a form, checks it, and posts it to a remote
 * endpoint. Most fields are typed directly. The business address comes from a BottomDialog picker
 * through onAddressSelected. The term dates and photo-upload states come from a local broadcast
 * receiver, registered in onResume, which writes text into the form views and stores uploaded file
 * names in fields. At submit time gotoCheck reads the text those views currently show, and
 * goToAdmartApply sends it together with the stored file names. The back buttons and the back key
 * all go through one confirmation dialog before the activity finishes.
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
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

/**
 * The activity is its own listener for view clicks, for address-picker selection, for picker close
 * and for the picker's position reports.
 */
public class CompanyIdentificationActivity extends AppCompatActivity implements View.OnClickListener, OnAddressSelectedListener,AddressSelector.OnDialogCloseListener,AddressSelector.onSelectorAreaPositionListener {

    @BindView(R.id.iv_tijiao)
    ImageView ivTJ;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_shanghu_back)
    RelativeLayout ivBackCorner;
    @BindView(R.id.et_input_shopname)
    EditText etShopName;
    /**
     * The picker writes province, city and county names here, separated by spaces, and
     * goToAdmartApply splits the text back on spaces.
     */
    @BindView(R.id.et_input_jy_addre)
    TextView tvJyAdd;
    @BindView(R.id.tv_top_3)
    EditText etDetailAdd;
    @BindView(R.id.et_input_phone)
    EditText etPhone;
    @BindView(R.id.et_input_name)
    EditText etCompanyName;
    @BindView(R.id.et_input_yyid)
    EditText etYYid;
    /**
     * The receiver sets this text when CompangIdenType is "1".
     */
    @BindView(R.id.et_input_id_time)
    TextView tvYYidTime;
    @BindView(R.id.tv_top_4)
    EditText etJyround;
    /**
     * The receiver sets this to "上传成功" for a PersonType "3" broadcast, and gotoCheck compares
     * against that exact text.
     */
    @BindView(R.id.et_input_id_pic)
    TextView tvUploadIdPic;
    @BindView(R.id.et_input_frname)
    EditText etFrName;
    @BindView(R.id.et_input_frid)
    EditText etFrId;
    /**
     * The receiver sets this text when CompangIdenType is "2".
     */
    @BindView(R.id.et_input_frid_time)
    TextView tvFridTime;
    /**
     * The receiver sets this to "上传成功" for a PersonType "2" broadcast that reports success.
     */
    @BindView(R.id.et_input_frid_sfz)
    TextView tvFridPic;
    @BindView(R.id.checkbox_all)
    CheckBox checkBox;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    /**
     * Built on first use in showAddressPickerPop and then reused, so reopening it shows the same
     * instance.
     */
    private BottomDialog dialog;

    private TakePictureManager takePictureManager;
    private String uri;
    /**
     * Replaced on each onResume so that only one receiver is registered at a time.
     */
    private BroadcastReceiver mItemViewListClickReceiver;
    private String type;
    private String qiniusecc;
    private String uris;
    private LocalBroadcastManager broadcastManager;
    /**
     * Front and back ID image names from a PersonType "2" broadcast, sent as idCardImg and
     * idCardImgBack; they stay null until such a broadcast arrives.
     */
    private String fileNameFr;
    private String fileNameBa;
    /**
     * Business licence image name from the "fileLicence" extra of a PersonType "3" broadcast, sent
     * as licenseImg.
     */
    private String licencePath;
    private String youjiu;
    private String youxiaoqi;
    private String CompangIdenType;
    private Gson gson = new Gson();
    /**
     * Created once in onCreate; each submit puts the same keys into it again.
     */
    private RequestParams requestParams;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String streetCode;
    /**
     * Last positions reported by the picker through selectorAreaPosition.
     */
    private int provincePosition;
    private int cityPosition;
    private int countyPosition;
    private int streetPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_identification);
        // Binding must happen before initListener, which dereferences the bound views.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        BaseApplication.getInstance().addActivity(this);

        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();


    }
    /**
     * Sends every form click to onClick. The checkbox gets no listener; its state is read only
     * when the form is submitted.
     */
    private void initListener() {
        ivTJ.setOnClickListener(this);
        tvJyAdd.setOnClickListener(this);
        tvYYidTime.setOnClickListener(this);
        tvFridTime.setOnClickListener(this);
        tvFridPic.setOnClickListener(this);
        tvUploadIdPic.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBackCorner.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        // 为协议文字添加下划线
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    @Override
    public void onClick(View view) {
        // Both back views open the same confirmation. LicenceDurationActivity is started with "1"
        // for the licence term or "2" for the ID validity, and the receiver uses the same two
        // values for CompangIdenType to decide which view to fill.
        switch (view.getId()){
            case R.id.iv_shanghu_back:
                showDismissDia();
                break;
            case R.id.iv_back:
                showDismissDia();
                break;
            case R.id.iv_tijiao:
                gotoCheck();
                break;
            case R.id.et_input_jy_addre:
                showAddressPickerPop();
                break;
            case R.id.et_input_frid_sfz:
                startActivity(new Intent(this,IdentificationCardActivity.class));
                break;
            case R.id.et_input_frid_time:
                Intent intent = new Intent(this,LicenceDurationActivity.class);
                intent.putExtra("CompangIden","2");
                startActivity(intent);
                break;
            case R.id.et_input_id_time:
                Intent intent1 = new Intent(this,LicenceDurationActivity.class);
                intent1.putExtra("CompangIden","1");
                startActivity(intent1);
                break;
            case R.id.et_input_id_pic:
                startActivity(new Intent(this,BusinessLicenceActivity.class));
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(this, WebActivity.class));
                break;


        }
    }
    /**
     * The first call builds the dialog, styles it and registers this activity for its callbacks.
     * Later calls only show the existing instance again.
     */
    private void showAddressPickerPop() {
        //Create dialog and listening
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
            //Show selector
            dialog.show();
        }
    }
    /**
     * Fields are checked in form order and the check stops at the first failure, which shows one
     * toast. The request is sent only when all checks pass. The legal-representative ID must be
     * exactly 18 characters. The two photo fields must show "上传成功". Every other field only needs
     * non-empty text, and for the other TextView fields that is whatever text is currently displayed.
     */
    private void gotoCheck(){

        if (etShopName.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
        }else if (tvJyAdd.getText().toString().length() == 0){
            Toast.makeText(this, "请选择经营地址", Toast.LENGTH_SHORT).show();
        }else if (etPhone.getText().toString().length() == 0){
            Toast.makeText(this, "请输入联系人电话", Toast.LENGTH_SHORT).show();
        }else if (etCompanyName.getText().toString().length() == 0){
            Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show();
        }else if (etYYid.getText().toString().length() == 0){
            Toast.makeText(this, "请输入营业执照号", Toast.LENGTH_SHORT).show();
        }else if (tvYYidTime.getText().toString().length() == 0){
            Toast.makeText(this, "请选择营业期限", Toast.LENGTH_SHORT).show();
        }else if (!"上传成功".equals(tvUploadIdPic.getText().toString())){
            Toast.makeText(this, "请上传营业执照照片", Toast.LENGTH_SHORT).show();
        }else if (etFrName.getText().toString().length() == 0 ){
            Toast.makeText(this, "请输入法人姓名", Toast.LENGTH_SHORT).show();
        }else if (etFrId.getText().toString().length() != 18){
            Toast.makeText(this, "请输入正确的法人证件号", Toast.LENGTH_SHORT).show();
        }else if (tvFridTime.getText().toString().length() == 0 ){
            Toast.makeText(this, "请选择法人证件有效期", Toast.LENGTH_SHORT).show();
        }else if (!"上传成功".equals(tvFridPic.getText().toString())){
            Toast.makeText(this, "请上传法人身份证照片", Toast.LENGTH_SHORT).show();
        }else if (!checkBox.isChecked()){
            Toast.makeText(this, "请勾选入驻协议", Toast.LENGTH_SHORT).show();
        }else {
            goToAdmartApply();
        }
    }
    /**
     * Shows a waiting layer, which both response callbacks dismiss. The token comes from shared
     * preferences and falls back to "". type is always "2". martType is the launching intent's int
     * extra sent as a string, for example "0" when the extra is absent.
     */
    private void goToAdmartApply() {
        WaitingLayerUtils.waitingShow(this);
        requestParams.put("token",SharedPreferencesUtils.getParam(this,"token","").toString());
        requestParams.put("martName",etShopName.getText().toString());
        requestParams.put("type","2");
        requestParams.put("realName",etFrName.getText().toString());
        requestParams.put("idCardImgBack",fileNameBa);
        requestParams.put("idCardImg",fileNameFr);
        requestParams.put("idCard",etFrId.getText().toString());
        requestParams.put("idCardTime",tvFridTime.getText().toString());
        requestParams.put("licenseNo",etYYid.getText().toString());
        requestParams.put("licenseImg",licencePath);
        requestParams.put("licenseTime",tvYYidTime.getText().toString());
        requestParams.put("company",etCompanyName.getText().toString());
        requestParams.put("contact",etPhone.getText().toString());
        requestParams.put("businessScope",etJyround.getText().toString());
        requestParams.put("detailedAddress",etDetailAdd.getText().toString());
        requestParams.put("martType",getIntent().getIntExtra("martType",0)+"");
        // For example, "P C K" gives province P, city C and area K. When only province and city
        // were picked, the text is "P C ", and split drops the trailing empty string. That gives
        // ["P","C"], so area is sent as "".
        String[] addressStr = tvJyAdd.getText().toString().split(" ");
        requestParams.put("province",addressStr[0]);
        requestParams.put("city",addressStr.length > 1 ? addressStr[1] : "");
        requestParams.put("area",addressStr.length > 2 ? addressStr[2] : "");
        // Posts the form to the remote endpoint; the response arrives in onSuccess or onFailure
        // below.
        HttpUtil.post("https://api.shop.example/merchant/apply",requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                WaitingLayerUtils.waitingDissmiss();
                // When the response body is empty, only the waiting layer is dismissed and no
                // message is shown.
                if (!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content,LoginYZMBean.class);
                    // Code 0 counts as success. It shows the server message and opens
                    // RuZhuVerifyActivity with status 0 and an empty message, and this activity is
                    // not finished.
                    if (loginYZMBean != null && loginYZMBean.getCode() ==0){
                        Toast.makeText(CompanyIdentificationActivity.this,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CompanyIdentificationActivity.this, RuZhuVerifyActivity.class);
                        intent.putExtra("vertifyStatus",0);
                        intent.putExtra("vertifyMsg","");
                        startActivity(intent);
                    }else {
                        Toast.makeText(CompanyIdentificationActivity.this,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network or HTTP failure shows a generic retry message.
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(CompanyIdentificationActivity.this,"提交失败，请稍后重试",Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user has to choose. "继续编辑" only closes the dialog,
     * and "放弃" also finishes the activity.
     */
    private void showDismissDia() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否放弃编辑的内容")
                .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }

                }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();

            }
        }
        ).setCancelable(false).create()

                .show(); // 创建出来直接show
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is skipped, so the default back handling that would
        // finish the activity does not run; the dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDismissDia();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        provinceCode = (province == null ? "" : province.code);
        cityCode = (city == null ? "" : city.code);
        countyCode = (county == null ? "" : county.code);
        streetCode = (street == null ? "" : street.code);
        //Complete address
        String address = (province == null ? "" : province.name + " ") +
                (city == null ? "" : city.name + " ") +
                (county == null ? "" : county.name);
        tvJyAdd.setText(address);
        if (dialog != null) {
            dialog.dismiss();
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
    }
    @Override
    protected void onResume() {
        super.onResume();
        broadcastManager = LocalBroadcastManager.getInstance(this);// 获取对象实例
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CART_BROADCAST");

        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // "1" handles a term result, "2" the ID-card photos and "3" the business-licence
                // photo. Any other value is ignored.
                type = intent.getStringExtra("PersonType");
                if ("1".equals(type)) {
                    //营业期限返回的状态
                    youjiu = intent.getStringExtra("yongjiu");
                    youxiaoqi = intent.getStringExtra("youxiaoqi");
                    CompangIdenType = intent.getStringExtra("CompangIdenType");
                    /********获取营业期或者证件有效期之后界面回显*********/
                    if ("0".equals(youjiu) && "".equals(youxiaoqi)) {
                        if ("1".equals(CompangIdenType)) {
                            tvYYidTime.setText("请选择营业期限");
                            tvYYidTime.setTextColor(Color.parseColor("#999999"));
                        } else if ("2".equals(CompangIdenType)) {
                            tvFridTime.setText("请选择证件有效期");
                            tvFridTime.setTextColor(Color.parseColor("#999999"));
                        }
                    }else if ("1".equals(youjiu)) {
                        if ("1".equals(CompangIdenType)) {
                            tvYYidTime.setText("永久有效");
                            tvYYidTime.setTextColor(Color.parseColor("#454545"));
                        } else if ("2".equals(CompangIdenType)) {
                            tvFridTime.setText("永久有效");
                            tvFridTime.setTextColor(Color.parseColor("#454545"));
                        }
                    } else if (!"".equals(youxiaoqi)) {
                        if ("1".equals(CompangIdenType)) {
                            tvYYidTime.setText(youxiaoqi);
                            tvYYidTime.setTextColor(Color.parseColor("#454545"));
                        } else if ("2".equals(CompangIdenType)) {
                            tvFridTime.setText(youxiaoqi);
                            tvFridTime.setTextColor(Color.parseColor("#454545"));
                        }
                    }
                }else if ("2".equals(type)){
                    //证件国徽面和人像面
                    qiniusecc = intent.getStringExtra("qiniusecc");
                    fileNameFr = intent.getStringExtra("fileNameFr");
                    fileNameBa = intent.getStringExtra("fileNameBa");
                    if ("上传成功".equals(qiniusecc)){
                        tvFridPic.setText("上传成功");
                        tvFridPic.setTextColor(Color.parseColor("#454545"));
                    }else {
                        tvFridPic.setText("请上传身份证照片");
                        tvFridPic.setTextColor(Color.parseColor("#999999"));
                    }

                }else if ("3".equals(type)){
                    // Same pattern for the business licence: the path is stored, and the status
                    // text decides what gotoCheck will accept.
                    qiniusecc = intent.getStringExtra("qiniusecc");
                    licencePath = intent.getStringExtra("fileLicence");
                    if ("上传成功".equals(qiniusecc)){
                        tvUploadIdPic.setText("上传成功");
                        tvUploadIdPic.setTextColor(Color.parseColor("#454545"));
                    }else {
                        tvUploadIdPic.setText("请上传营业执照照片");
                        tvUploadIdPic.setTextColor(Color.parseColor("#999999"));
                    }

                }


            }
        };//重写onReceive方法
        broadcastManager.registerReceiver(mItemViewListClickReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created by the latest onResume, using the manager obtained
        // there.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }
}
