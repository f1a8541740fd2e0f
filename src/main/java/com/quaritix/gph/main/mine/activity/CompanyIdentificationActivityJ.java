/*
 * A form screen where a company applies to open a shop. The user fills text fields and picks a
 * three-level address from a bottom dialog that is fed by a city-list service. The licence term,
 * the ID validity and the photo uploads are set in other activities, and their results arrive here
 * as local broadcasts. The receiver registered in onResume writes those results into status labels
 * and upload-path fields. gotoCheck reads the views back and reports the first unmet requirement;
 * only when every check passes does goToAdMartApply post the form together with the stored paths.
 * The shared requestParams field is replaced before every request.
 */
package com.quaritix.gph.main.mine.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.gph.widget.AgreementDialog;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.model.AddressLeftBean;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.widget.selector.view.BottomDialog;
import com.quaritix.reslib.widget.selector.view.DataProvider;
import com.quaritix.reslib.widget.selector.view.ISelectAble;
import com.quaritix.reslib.widget.selector.view.Selector;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CompanyIdentificationActivityJ extends BaseActivity implements View.OnClickListener {
  @BindView(R.id.et_shop_name)//店名
  EditText etShopName;

  @BindView(R.id.et_detail_address)
  EditText etDetailAdd;

  @BindView(R.id.tv_jy_add)
  TextView tvJyAdd;

  @BindView(R.id.et_phone)
  EditText etPhone;

  @BindView(R.id.et_company_name)
  EditText etCompanyName;

  @BindView(R.id.et_yyid)
  EditText etYYid;

  @BindView(R.id.tv_yyid_time)
  TextView tvYYidTime;

  @BindView(R.id.tv_upload_id_pic)
  TextView tvUploadIdPic;

  @BindView(R.id.et_jy_round)
  EditText etJyround;

  @BindView(R.id.et_fr_name)
  EditText etFrName;

  @BindView(R.id.et_fr_id)
  EditText etFrId;

  @BindView(R.id.tv_frid_pic)
  TextView tvFridPic;

  @BindView(R.id.tv_frid_time)
  TextView tvFridTime;

  @BindView(R.id.cb_zcxy)
  CheckBox checkBox;

  @BindView(R.id.iv_tj)
  ImageView ivTJ;

  @BindView(R.id.RlBackCorner)//返回
  RelativeLayout ivBackCorner;

  @BindView(R.id.tv_protocol)
  TextView tvProtocol;
  /**
   * Holds the entries built from the latest successful city-list response; it is replaced on each
   * such response.
   */
  private ArrayList<ISelectAble> data;


  @BindView(R.id.iv_back)
  ImageView ivBack;


  /**
   * Holds the last upload status string from a type 2 or type 3 broadcast; it is compared with the
   * success text to set the matching photo label.
   */
  private String qiniusecc;

  /**
   * These are set by broadcasts: licencePath by type 3, and the three file names by type 2.
   * licencePath, fileNameFr and fileNameBa are posted on submit.
   */
  private String licencePath;   //营业执照路径
  private String fileNameFr;   //法人
  private String fileNameBa;   //反面
  private String fileNameHo;   //手持

  /**
   * Created on the first address tap and then kept, so later taps reshow the same dialog with its
   * earlier picks.
   */
  private BottomDialog dialog;

  private LocalBroadcastManager broadcastManager;
  private BroadcastReceiver mItemViewListClickReceiver;
  private String type;
  /**
   * Validity data from a type 1 broadcast: a permanent flag, a date text, and a code saying which
   * label it belongs to (1 is the licence term, 2 is the legal-person ID).
   */
  private String youjiu;
  private String youxiaoqi;
  private String CompangIdenType;

  /**
   * Shared by the address lookups and the submit call; each request assigns a fresh instance, so
   * no keys carry over between them.
   */
  private RequestParams requestParams;
  private Gson gson = new Gson();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.company_identification);
    // Views must be bound before initListener runs, because it dereferences them.
    ButterKnife.bind(this);
    requestParams = new RequestParams();
    BaseApplication.Companion.getInstance().addActivity(this);
    //    沉浸式标题栏
    StatusBarUtil.setImgTransparent(this);
    StatusBarColorUtils.setStatusBarLightMode(getWindow());
    initListener();

  }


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
    // setFlags replaces every flag on the protocol label's paint with the underline flag alone.
    TextPaint paint = tvProtocol.getPaint();
    paint.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
  }

  @Override
  public void onClick(View view) {
    // Both back views open the same discard dialog. The two duration buttons open the same
    // activity and differ only in the CompangIden extra, 1 or 2, which matches the CompangIdenType
    // codes the receiver handles.
    switch (view.getId()) {
      case R.id.tv_jy_add:
        showAddressPickerPop();
        break;
      case R.id.tv_protocol:
        requestAgreements();
        break;
      case R.id.iv_tj:
        gotoCheck();
        break;
      case R.id.tv_frid_time:
        Intent intentfr = new Intent(this, LicenceDurationActivity.class);
        intentfr.putExtra("CompangIden", "2");
        startActivity(intentfr);
        break;
      case R.id.tv_frid_pic:
        Intent intentfrIdPic = new Intent(this, IdentificationCardActivity.class);
        startActivity(intentfrIdPic);
        break;
      case R.id.tv_yyid_time:
        Intent intent = new Intent(this, LicenceDurationActivity.class);
        intent.putExtra("CompangIden", "1");
        startActivity(intent);
        break;
      case R.id.tv_upload_id_pic:
        Intent intentBusLic = new Intent(this, BusinessLicenceActivity.class);
        startActivity(intentBusLic);
        break;
      case R.id.iv_back:
      case R.id.RlBackCorner:
        showDismissDia();
        break;
      default:
        break;
    }
  }


  /**
   * Tapping item i opens WebActivity with a fixed title and passes that item's agreement content
   * as the URL extra.
   */
  private void showAgreementDialog(List<AgreementDialog.AgreementModel.Data> agreementList) {
    AgreementDialog.Builder builder = new AgreementDialog.Builder(this);
    AgreementDialog dialog = builder.setAgreementList(agreementList)
            .addDialogListener((i, alertDialog) -> {
              startActivity(new Intent(this, WebActivity.class)
                      .putExtra(WebActivity.AGREEMENT_TITLE, "入驻协议")
                      .putExtra(WebActivity.AGREEMENT_URL, agreementList.get(i).getAgreementContent()));
            }).create();
    dialog.show();
  }


  private void requestAgreements() {
    // Builds one default Data entry locally and makes no request, so the dialog lists exactly one
    // item.
    List<AgreementDialog.AgreementModel.Data> models = new ArrayList<>();
    models.add(new AgreementDialog.AgreementModel.Data());
    showAgreementDialog(models);
  }


  //地址选择

  private void showAddressPickerPop() {
    // Reusing the dialog avoids rebuilding the selector and repeating its network lookups.
    if (dialog != null) {
      dialog.show();
      return;
    }
    // Uses depth 3, matching the three names the selection listener requires before it writes the
    // address.
    final Selector selector = new Selector(this, 3);
    selector.setDataProvider(new DataProvider() {
      @Override
      public void provideData(final int currentDeep, int preId, final DataReceiver dataReceiver) {
        Log.i("AddLocationActivity", "provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);

        // The top level is requested by area level 1. Deeper levels pass preId, which is the
        // adcode that getId returned for the item chosen one level up.
        if (currentDeep == 0) {
          requestParams = new RequestParams();
          requestParams.put("arealevel", "1");
        } else {
          requestParams = new RequestParams();
          requestParams.put("adcode", preId + "");
        }
        HttpUtil.get("https://admin.adshop.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            Log.e("getCityList", content);
            AddressLeftBean addressLeftBean = gson.fromJson(content, AddressLeftBean.class);
            // On a nonzero code or an empty list, dataReceiver gets an empty list so the level
            // does not wait forever.
            if (addressLeftBean.getCode() != 0 || addressLeftBean.getData().size() < 1) {
              dataReceiver.send(new ArrayList<ISelectAble>(), currentDeep);
              return;
            }
            if (addressLeftBean.getCode() == 0) {
              if (addressLeftBean.getData().size() < 1) return;
              data = new ArrayList<>(addressLeftBean.getData().size());
              if (currentDeep == 0) {
                // At depth 0 the loop starts at index 1, so the response's first entry is not
                // offered; deeper levels take every entry.
                for (int i = 1; i < addressLeftBean.getData().size(); i++) {
                  // Each entry captures the parsed response and its index, and reads its name and
                  // adcode from them on demand.
                  int finalI = i;
                  data.add(new ISelectAble() {
                    @Override
                    public String getName() { // 用于显示名称
                      return addressLeftBean.getData().get(finalI).getName();
                    }

                    @Override
                    public int getId() { // 用于传入下一级数据
                      return addressLeftBean.getData().get(finalI).getAdcode();
                    }

                    @Override
                    public Object getArg() { // 业务需要，完全自定义即可
                      return this; // 返回自身，以便最后的data返回时可用于映射选中的项目
                    }
                  });
                }
              } else {
                for (int i = 0; i < addressLeftBean.getData().size(); i++) {
                  int finalI = i;
                  data.add(new ISelectAble() {
                    @Override
                    public String getName() { // 用于显示名称
                      return addressLeftBean.getData().get(finalI).getName();
                    }

                    @Override
                    public int getId() { // 用于传入下一级数据
                      return addressLeftBean.getData().get(finalI).getAdcode();
                    }

                    @Override
                    public Object getArg() { // 业务需要，完全自定义即可
                      return this; // 返回自身，以便最后的data返回时可用于映射选中的项目
                    }
                  });
                }
              }
              // Sends this depth's list. A later response assigns a new list to the field, but the
              // list already sent keeps its own entries.
              dataReceiver.send(data, currentDeep);
            }
          }

          @Override
          public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A failed request also sends an empty list for the same depth, just as a nonzero code
            // does.
            dataReceiver.send(new ArrayList<ISelectAble>(), currentDeep);
          }
        });
      }
    });
    // A selection with fewer than three levels closes the dialog and leaves the address text
    // unchanged.
    selector.setSelectedListener(list -> {
      if (list.size() < 3) {
        dialog.dismiss();
        return;
      }
      // Names are joined with a trailing space, so A, B, C gives "A B C ". split(" ") drops the
      // trailing empty part, leaving province, city and area at indexes 0 to 2.
      String s = "";
      for (ISelectAble i : list) {
        s += i.getName() + " ";
      }
      tvJyAdd.setText(s);
      if (dialog != null) dialog.dismiss();
    });
    // The listener reads the dialog field only when it fires, which happens after this assignment.
    dialog = new BottomDialog(this);
    dialog.init(this, selector);
    dialog.show();

  }


  /**
   * The combined test and the else-if chain check the same conditions in the same order, so the
   * chain reports exactly the first one that fails. Photo labels pass only when they show the
   * success text. Business scope and detailed address are not checked.
   */
  private void gotoCheck() {
    // Every field must be filled (not empty or showing its prompt), photos must be uploaded, the ID
    // number must be exactly 18 characters and the agreement box must be checked.
    if (etShopName.getText().toString().length() == 0 || tvJyAdd.getText().toString().length() == 0 ||
            etPhone.getText().toString().length() == 0 || etCompanyName.getText().toString().length() == 0||
            etYYid.getText().toString().length() == 0 || isUnset(tvYYidTime, "请选择营业期限") ||
            !"上传成功".equals(tvUploadIdPic.getText().toString()) || etFrName.getText().toString().length() == 0||
            etFrId.getText().toString().length() != 18 || isUnset(tvFridTime, "请选择证件有效期") ||
            !"上传成功".equals(tvFridPic.getText().toString()) || !checkBox.isChecked()
    ) {
      if (etShopName.getText().toString().length() == 0) {
        showMsg("请输入店铺名称");
      } else if (tvJyAdd.getText().toString().length() == 0) {
        showMsg("请选择经营地址");
      } else if (etPhone.getText().toString().length() == 0) {
        showMsg("请输入联系人电话");
      } else if (etCompanyName.getText().toString().length() == 0) {
        showMsg("请输入公司名称");
      } else if (etYYid.getText().toString().length() == 0) {
        showMsg("请输入营业执照号");
      } else if (isUnset(tvYYidTime, "请选择营业期限")) {
        showMsg("请选择营业期限");
      } else if (!"上传成功".equals(tvUploadIdPic.getText().toString())) {
        showMsg("请上传营业执照照片");
      } else if (etFrName.getText().toString().length() == 0) {
        showMsg("请输入法人姓名");
      } else if (etFrId.getText().toString().length() != 18) {
        // Only the length is tested, so any 18 characters pass.
        showMsg("请输入正确的法人证件号");
      } else if (isUnset(tvFridTime, "请选择证件有效期")) {
        showMsg("请选择法人证件有效期");
      } else if (!"上传成功".equals(tvFridPic.getText().toString())) {
        showMsg("请上传法人身份证照片");
      } else if (!checkBox.isChecked()) {
        showMsg("请勾选入驻协议");
      }
    }else {
      //提交审核
      goToAdMartApply();
    }
  }

  /**
   * For example, a type 1 broadcast with flag 0 and an empty date puts the prompt back on the
   * label, which then fails here.
   */
  private boolean isUnset(TextView tv, String placeholder) {
    String s = tv.getText().toString();
    return s.length() == 0 || s.equals(placeholder);
  }

  /**
   * 发起入驻审核接口
   */
  private void goToAdMartApply() {
    // The waiting layer is dismissed in onSuccess and onFailure.
    WaitingLayerUtils.INSTANCE.waitingShow(this);
    requestParams = new RequestParams();
    // The token comes from shared preferences and is empty if none is stored.
    requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
    requestParams.put("martName", etShopName.getText().toString());
    // type is fixed at 2 for this form; martType is forwarded from the launching intent and is 0
    // if absent.
    requestParams.put("type", "2");
    requestParams.put("realName", etFrName.getText().toString());
    requestParams.put("idCardImgBack", fileNameBa);
    requestParams.put("idCardImg", fileNameFr);
    requestParams.put("idCard", etFrId.getText().toString());
    requestParams.put("idCardTime", tvFridTime.getText().toString());
    requestParams.put("licenseNo", etYYid.getText().toString());
    requestParams.put("licenseImg", licencePath);
    requestParams.put("licenseTime", tvYYidTime.getText().toString());
    requestParams.put("company", etCompanyName.getText().toString());
    requestParams.put("contact", etPhone.getText().toString());
    requestParams.put("businessScope", etJyround.getText().toString());
    requestParams.put("detailedAddress", etDetailAdd.getText().toString());
    requestParams.put("martType", getIntent().getIntExtra("martType",0)+"");
    // Relies on the three space-separated names that the address selection listener writes.
    String[] splitStr = tvJyAdd.getText().toString().split(" ");
    requestParams.put("province", splitStr[0]);
    requestParams.put("city", splitStr[1]);
    requestParams.put("area", splitStr[2]);

    HttpUtil.post("https://admin.adshop.example/shop-api/admart/apply", requestParams, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
        WaitingLayerUtils.INSTANCE.waitingDismiss();
        // An empty body only clears the waiting layer. A nonzero code shows the server message and
        // stays on the form.
        if (!content.isEmpty()) {
          LoginYZMBean loginYZMBean = gson.fromJson(content,
                  LoginYZMBean.class);
          if (loginYZMBean==null || loginYZMBean.getCode() != 0) {
            if (loginYZMBean != null) {
              showMsg(loginYZMBean.getMsg());
            }
          } else {
            showMsg(loginYZMBean.getMsg());
            // On code 0 the verification screen opens with status 0 and an empty message. This
            // activity is not finished, so Back returns to the form.
            Intent intent = new Intent(CompanyIdentificationActivityJ.this,RuZhuVerifyActivity.class);
            intent.putExtra("vertifyStatus",0);
            intent.putExtra("vertifyMsg","");
            startActivity(intent);
          }

        }
      }

      @Override
      public void onFailure(Throwable error, String content) {
        // A network failure only removes the waiting layer; no message is shown.
        super.onFailure(error, content);
        WaitingLayerUtils.INSTANCE.waitingDismiss();
      }
    });
  }


  private void showDismissDia() {
    AlertDialog.Builder alertDialogBuild = new AlertDialog.Builder(this);
    // The positive button keeps editing and the negative one finishes the activity; the dialog is
    // not cancelable, so one of the two must be chosen.
    alertDialogBuild.setTitle("提示").setMessage("是否放弃编辑的内容").setPositiveButton("继续编辑"
            , (dialog, which) -> {
              dialog.dismiss();
            }).setNegativeButton("放弃", (dialog, which) -> {
      dialog.dismiss();
      finish();
    }).setCancelable(false).create().show();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning false without calling super turns Back into the discard dialog instead of
    // finishing.
    if (keyCode == KeyEvent.KEYCODE_BACK) {   //返回键
      showDismissDia();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }


  @Override
  protected void onResume() {
    super.onResume();
    // onResume can run many times, so the previous receiver is removed first and only one stays
    // registered. It is not removed in onPause, so broadcasts sent while a screen opened from
    // onClick is in front still arrive.
    if (mItemViewListClickReceiver != null) {
      broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }
    broadcastManager = LocalBroadcastManager.getInstance(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.CART_BROADCAST");
    mItemViewListClickReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        type = intent.getStringExtra("PersonType");
        // For type 1, flag 0 with an empty date restores the grey prompt, and flag 1 shows
        // permanent validity. Otherwise a non-empty date is shown in dark grey, while an empty
        // date leaves the label unchanged.
        if ("1".equals(type)) {
          youjiu = intent.getStringExtra("yongjiu");
          youxiaoqi = intent.getStringExtra("youxiaoqi");
          CompangIdenType = intent.getStringExtra("CompangIdenType");
          if ("0".equals(youjiu)
                  && "".equals(youxiaoqi)) {
            if ("1".equals(CompangIdenType)) {
              tvYYidTime.setText("请选择营业期限");
              tvYYidTime.setTextColor(Color.parseColor("#999999"));
            } else if ("2".equals(CompangIdenType)) {
              tvFridTime.setText("请选择证件有效期");
              tvFridTime.setTextColor(Color.parseColor("#999999"));
            }
          } else if ("1".equals(youjiu)) {
            if ("1".equals(CompangIdenType)) {
              tvYYidTime.setText("永久有效");
              tvYYidTime.setTextColor(Color.parseColor("#454545"));
            } else if ("2".equals(CompangIdenType)) {
              tvFridTime.setText("永久有效");
              tvFridTime.setTextColor(Color.parseColor("#454545"));
            }
          } else {
            if (!"".equals(youxiaoqi)) {
              if ("1".equals(CompangIdenType)) {
                tvYYidTime.setText(youxiaoqi);
                tvYYidTime.setTextColor(Color.parseColor("#454545"));
              } else if ("2".equals(CompangIdenType)) {
                tvFridTime.setText(youxiaoqi);
                tvFridTime.setTextColor(Color.parseColor("#454545"));
              }
            }
          }
        } else if ("2".equals(type)) {
          qiniusecc = intent.getStringExtra("qiniusecc");
          fileNameFr = intent.getStringExtra("fileNameFr");
          fileNameBa = intent.getStringExtra("fileNameBa");
          fileNameHo = intent.getStringExtra("fileNameHo");
          if ("上传成功".equals(qiniusecc)) {
            tvFridPic.setText("上传成功");
            tvFridPic.setTextColor(Color.parseColor("#454545"));
          } else {
            tvFridPic.setText("请上传身份证照片");
            tvFridPic.setTextColor(Color.parseColor("#999999"));
          }
        } else if ("3".equals(type)) {
          qiniusecc = intent.getStringExtra("qiniusecc");
          licencePath = intent.getStringExtra("fileLicence");
          if ("上传成功".equals(qiniusecc)) {
            tvUploadIdPic.setText("上传成功");
            tvUploadIdPic.setTextColor(Color.parseColor("#454545"));
          } else {
            tvUploadIdPic.setText("请上传营业执照照片");
            tvUploadIdPic.setTextColor(Color.parseColor("#999999"));
          }
        }
      }
    };
    broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onResume and relies on it having set both broadcastManager
    // and the receiver.
    broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
  }
}
