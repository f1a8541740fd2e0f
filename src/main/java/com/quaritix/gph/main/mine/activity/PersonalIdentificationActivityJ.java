/*
 * Collects a personal store application (shop name, a three-level business address, real name,
 * phone, ID number, ID validity and ID photo upload status) and posts it as form parameters with
 * type "1". The ID validity and the photo result are set on other screens. They come back through
 * a local broadcast that onResume registers. The receiver writes them into two status views and
 * stores the front and back image file names that the submit step sends. Submitting posts only
 * when every check passes; otherwise the first failing check's message is shown. The back key and
 * both back controls open a confirm dialog before the screen finishes.
 */
package com.quaritix.gph.main.mine.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.TakePictureManager;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.gph.widget.AgreementDialog;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.model.AddressLeftBean;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.widget.selector.view.BottomDialog;
import com.quaritix.reslib.widget.selector.view.ISelectAble;
import com.quaritix.reslib.widget.selector.view.Selector;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 个人入驻认证
 */
public class PersonalIdentificationActivityJ extends BaseActivity implements View.OnClickListener {

    //广播类型：1 证件有效期，2 身份证照片
    private String type;
    //永久
    private String youjiu;
    //有效期
    private String youxiaoqi;

    //身份证照片上传结果
    private String qiniusecc;
    /**
     * Front and back ID image file names. Only a broadcast of type "2" sets them, and they are
     * sent as idCardImg and idCardImgBack. They stay null until such a broadcast arrives.
     */
    private String fileNameFr;
    private String fileNameBa;

    private TakePictureManager takePictureManager;
    /**
     * Recreated on every onResume and unregistered in onDestroy, so only the latest instance is
     * live.
     */
    private BroadcastReceiver mItemViewListClickReceiver;


    /**
     * Built the first time the address row is tapped and shown again on later taps.
     */
    private BottomDialog dialog;
    /**
     * 总Data
     */
    private ArrayList<ISelectAble> data;
    /**
     * 请求参数
     */
    private RequestParams requestParams = new RequestParams();
    /**
     * Gson
     */
    private Gson gson = new Gson();

    @BindView(R.id.et_imput_perName)
    EditText etImputPerName;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.iv_tj)
    ImageView ivTj;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout ivBacks;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;


    @BindView(R.id.ed_input_phone)
    EditText edInputPhone;
    @BindView(R.id.et_input_shopname)
    EditText etInputShopname;
    @BindView(R.id.tv_input_jyadd)
    TextView tvInputJyadd;
    @BindView(R.id.et_input_detailadd)
    EditText etInputDetailadd;
    @BindView(R.id.et_input_jyround)
    EditText etInputJyround;
    @BindView(R.id.et_input_id)
    EditText etInputId;
    /**
     * Holds either the validity text written by the broadcast receiver or the placeholder text,
     * which the submit check rejects.
     */
    @BindView(R.id.et_input_time)
    TextView etInputTime;
    /**
     * Shows either the upload success text or the placeholder; the submit check rejects the
     * placeholder.
     */
    @BindView(R.id.tv_input_idpic)
    TextView tvInputIdpic;
    @BindView(R.id.rl_top_2)
    RelativeLayout rlTop_2;
    @BindView(R.id.rl_top_6)
    RelativeLayout rlTop_6;

    /**
     * Assigned in onResume, so onDestroy depends on onResume having run at least once.
     */
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks the views up in the
        // window; initListener then needs the bound fields.
        setContentView(R.layout.personal_identification);
        ButterKnife.bind(this);
        BaseApplication.Companion.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
    }

    /**
     * Sends every clickable row and button to onClick, and underlines the agreement link text.
     */
    private void initListener() {
        rlTop_2.setOnClickListener(this);
        rlTop_6.setOnClickListener(this);
        tvInputIdpic.setOnClickListener(this);
        ivTj.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBacks.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        TextPaint textPaint = tvProtocol.getPaint();
        textPaint.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.rl_back:
                showDismissDia();
                break;
            // The photo screen reports its result back through the type "2" broadcast handled in
            // onResume.
            case R.id.tv_input_idpic:
                startActivity(new Intent(PersonalIdentificationActivityJ.this, IdentificationCardActivity.class));
                break;
            case R.id.iv_tj:
                // Shop name, address, name and phone must be non-empty, and neither status view
                // may show its placeholder. The ID number must be exactly 18 characters and the
                // agreement box checked. Detailed address and business scope are not checked, so
                // they may be empty.
                if (etInputShopname.getText().toString().length() != 0
                        && tvInputJyadd.getText().toString().length() != 0
                        && etImputPerName.getText().toString().length() != 0
                        && edInputPhone.getText().toString().length() != 0
                        && etInputTime.getText().toString().length() != 0
                        && !"请选择证件有效期".equals(etInputTime.getText().toString())
                        && tvInputIdpic.getText().toString().length() != 0
                        && !"请上传身份证照片".equals(tvInputIdpic.getText().toString())
                        && etInputId.getText().toString().length() == 18 && checkBox.isChecked()) {
                    goToAdmartApply();
                } else {
                    // Repeats the checks in the same order, so only the first failing field is
                    // reported; for example, an empty phone with a 17-character ID shows only the
                    // phone message.
                    if (etInputShopname.getText().toString().length() == 0) {
                        showMsg("请输入店铺名称");
                    } else if (tvInputJyadd.getText().toString().length() == 0) {
                        showMsg("请选择经营地址");
                    } else if (etImputPerName.getText().toString().length() == 0) {
                        showMsg("请输入姓名");
                    } else if (edInputPhone.getText().toString().length() == 0) {
                        showMsg("请输入联系方式");
                    } else if (etInputTime.getText().toString().length() == 0
                            || "请选择证件有效期".equals(etInputTime.getText().toString())) {
                        showMsg("请选择证件有效期");
                    } else if (tvInputIdpic.getText().toString().length() == 0
                            || "请上传身份证照片".equals(tvInputIdpic.getText().toString())) {
                        showMsg("请上传身份证照片");
                    } else if (etInputId.getText().toString().length() != 18) {
                        showMsg("请输入正确的身份证号");
                    } else if (!checkBox.isChecked()) {
                        showMsg("请勾选入驻协议");
                    }
                }
                break;
            case R.id.rl_top_2:
                showAddressPickerPop();
                break;
            case R.id.rl_top_6:
                // The validity screen reports back through the type "1" broadcast rather than an
                // activity result.
                Intent intent = new Intent(this, LicenceDurationActivity.class);
                intent.putExtra("CompangIden", "0");
                startActivity(intent);
                break;

            case R.id.tv_protocol:
                requestAgreements();
                break;
        }
    }


    /**
     * Tapping an entry opens WebActivity and passes that entry's agreement content as the page
     * URL.
     */
    private void showAgreementDialog(List<AgreementDialog.AgreementModel.Data> dataList) {
        AgreementDialog.Builder builder = new AgreementDialog.Builder(this)
                .setAgreementList(dataList)
                .addDialogListener((position, view) ->
                        startActivity(new Intent(this, WebActivity.class).putExtra(WebActivity.AGREEMENT_TITLE, "入驻协议")
                                .putExtra(WebActivity.AGREEMENT_URL, dataList.get(position).getAgreementContent()))
                );
        AgreementDialog agreementDialog = builder.create();
        agreementDialog.show();

    }

    /**
     * Makes no request; it shows the dialog with a single default-constructed entry.
     */
    private void requestAgreements() {
        List<AgreementDialog.AgreementModel.Data> data = new ArrayList<>();
        data.add(new AgreementDialog.AgreementModel.Data());
        showAgreementDialog(data);
    }


    /**
     * 放弃编辑弹框
     */
    private void showDismissDia() {
        // Not cancelable, so only the two buttons close it; "continue" keeps the form, and
        // "abandon" finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否放弃编辑的内容")
                .setPositiveButton("继续编辑", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("放弃", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).setCancelable(false)
                .create()
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the back key never finishes the screen by itself
        // and the dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDismissDia();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 提交入驻申请
     */
    private void goToAdmartApply() {
        // The waiting layer is dismissed in both the success and the failure callback.
        WaitingLayerUtils.INSTANCE.waitingShow(PersonalIdentificationActivityJ.this);
        // Keys go into the shared requestParams field, which the address picker replaces with a
        // fresh instance holding its own lookup key. The token defaults to "", and requireNonNull
        // throws if the preference call returns null.
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(PersonalIdentificationActivityJ.this, "token", "")).toString());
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
        // The picker writes the address as "province city area " with a trailing space. split(" ")
        // drops trailing empty strings, so "A B C " gives three parts. The picker writes only
        // three-name selections, so index 2 exists once the address check has passed.
        String[] split = tvInputJyadd.getText().toString().split(" ");
        requestParams.put("province", split[0]);
        requestParams.put("city", split[1]);
        requestParams.put("area", split[2]);
        HttpUtil.post("https://admin.mallapp.example/mall-api/store/apply", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                // An empty body is ignored. Code 0 shows the server message and opens the verify
                // screen with status 0 and an empty message, without finishing this screen. Any
                // other parsed code only shows the message.
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        showMsg(loginYZMBean.getMsg());
                        Intent intent = new Intent(PersonalIdentificationActivityJ.this, RuZhuVerifyActivity.class);
                        intent.putExtra("vertifyStatus", 0);
                        intent.putExtra("vertifyMsg", "");
                        startActivity(intent);
                    } else if (loginYZMBean != null) {
                        showMsg(loginYZMBean.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Any transport or HTTP failure gives the same generic retry message.
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                showMsg("提交失败，请稍后重试");
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission and activity results to takePictureManager.
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * 地址选择器
     */
    private void showAddressPickerPop() {
        // Reusing the dialog keeps the same Selector and its listeners, instead of building a new
        // picker on each tap.
        if (dialog != null) {
            dialog.show();
        } else {
            // Three levels deep (province, city, area), matching the three-part split used on
            // submit.
            Selector selector = new Selector(this, 3);
            // Called once per level. Level 0 requests the top list with arealevel 1; deeper levels
            // request the children of the chosen parent's adcode, passed as preId.
            selector.setDataProvider((currentDeep, preId, receiver) -> {
                Log.i("AddLocationActivity", "provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                if (currentDeep == 0) {
                    // Replaces the shared requestParams field, which goToAdmartApply later adds
                    // its own keys to.
                    requestParams = new RequestParams();
                    requestParams.put("arealevel", "1");
                } else {
                    requestParams = new RequestParams();
                    requestParams.put("adcode", preId + "");
                }
                HttpUtil.get("https://admin.mallapp.example/mall-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("getCityList", content);
                        AddressLeftBean addressLeftBean = gson.fromJson(content, AddressLeftBean.class);

                        // Only code 0 with at least one entry is passed on; otherwise the receiver
                        // gets nothing for that level.
                        if (addressLeftBean.getCode() == 0) {

                            if (addressLeftBean.getData().size() < 1) {
                                return;
                            }
                            // Overwrites the shared data field on every response; each list is
                            // sized to the response.
                            data = new ArrayList<>(addressLeftBean.getData().size());
                            if (currentDeep == 0) {
                                // The top level starts at index 1, so its first entry is left out;
                                // for example, 35 returned entries give 34 choices. Deeper levels
                                // keep every entry.
                                for (int i = 1; i < addressLeftBean.getData().size(); i++) {
                                    int finalI = i;
                                    // Each item reads its name and adcode from the parsed response
                                    // by index when asked, and getArg returns the item itself.
                                    data.add(new ISelectAble() {
                                        @Override
                                        public String getName() {
                                            return addressLeftBean.getData().get(finalI).getName();
                                        }

                                        @Override
                                        public int getId() {
                                            return addressLeftBean.getData().get(finalI).getAdcode();
                                        }

                                        @Override
                                        public Object getArg() {
                                            return this;
                                        }
                                    });
                                }
                            } else {
                                for (int i = 0; i < addressLeftBean.getData().size(); i++) {
                                    int finalI = i;
                                    data.add(new ISelectAble() {
                                        @Override
                                        public String getName() {
                                            return addressLeftBean.getData().get(finalI).getName();
                                        }

                                        @Override
                                        public int getId() {
                                            return addressLeftBean.getData().get(finalI).getAdcode();
                                        }

                                        @Override
                                        public Object getArg() {
                                            return this;
                                        }


                                    });
                                }
                            }
                            // Answers at the same depth it was asked for, so the picker fills the
                            // matching tab.
                            receiver.send(data, currentDeep);
                        }
                    }
                });

            });
            selector.setSelectedListener(list -> {
                // A selection with fewer than three levels closes the dialog and leaves the
                // address text as it was.
                if (list.size() < 3) {
                    dialog.dismiss();
                    return;
                }
                // Each name is followed by a space, giving for example "A B C ", which the submit
                // step splits on spaces.
                String msg = "";
                for (ISelectAble iSelectAble : list) {
                    msg = msg + iSelectAble.getName() + " ";
                }
                tvInputJyadd.setText(msg);
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            // The selected listener reads the dialog field, which is assigned here before the
            // dialog can first be shown.
            dialog = new BottomDialog(this);
            dialog.init(this, selector);
            dialog.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed only in onDestroy, so broadcasts sent while other screens
        // are in front still reach this form.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter itemFilter = new IntentFilter();
        /**
         * 使用广播，使多个activity中数据同步
         */
        itemFilter.addAction("android.intent.action.CART_BROADCAST");
        // Removes the previous receiver, so a pause and resume never leaves two live receivers
        // updating the same views.
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A PersonType of "1" carries the validity result and "2" carries the photo upload
                // result; any other value is ignored.
                type = intent.getStringExtra("PersonType");
                if ("1".equals(type)) {
                    youjiu = intent.getStringExtra("yongjiu");
                    youxiaoqi = intent.getStringExtra("youxiaoqi");
                    // A "0" permanent flag with an empty date resets the placeholder, and "1"
                    // shows permanent validity. Otherwise a non-empty date is shown. If neither
                    // flag nor date matches, the view keeps its previous text.
                    if ("0".equals(youjiu) && "".equals(youxiaoqi)) {
                        etInputTime.setText("请选择证件有效期");
                        etInputTime.setTextColor(Color.parseColor("#999999"));
                    } else if ("1".equals(youjiu)) {
                        etInputTime.setText("永久有效");
                        etInputTime.setTextColor(Color.parseColor("#454545"));
                    } else if (!"".equals(youxiaoqi)) {
                        etInputTime.setText(youxiaoqi);
                        etInputTime.setTextColor(Color.parseColor("#454545"));
                    }
                } else if ("2".equals(type)) {
                    // The file names are stored even when the upload failed. In that case the view
                    // shows the placeholder, and the submit check blocks sending them.
                    qiniusecc = intent.getStringExtra("qiniusecc");
                    fileNameFr = intent.getStringExtra("fileNameFr");
                    fileNameBa = intent.getStringExtra("fileNameBa");
                    // Only this exact success text marks the photo as uploaded; any other value,
                    // including null, resets the placeholder.
                    if ("上传成功".equals(qiniusecc)) {
                        tvInputIdpic.setText("上传成功");
                        tvInputIdpic.setTextColor(Color.parseColor("#454545"));
                    } else {
                        tvInputIdpic.setText("请上传身份证照片");
                        tvInputIdpic.setTextColor(Color.parseColor("#999999"));
                    }

                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, itemFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Depends on broadcastManager and the receiver having been set by onResume.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

}
