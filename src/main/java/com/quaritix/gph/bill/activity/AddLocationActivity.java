/*
 * Collects a recipient name, phone, detailed address, a three-level region pick and a default
 * flag, then posts them with the stored token to the address save endpoint. The region comes from
 * a bottom-dialog Selector whose DataProvider fetches each level from the city list endpoint and
 * hands the entries to the receiver as ISelectAble items. The chosen names are written
 * space-separated into tvAddressChoice and split back into province, city and area on submit. The
 * requestParams field is shared by the picker queries and the save request, so each request builds
 * a fresh instance. Both the back button and the back key go through a confirmation dialog before
 * the activity finishes.
 */
package com.quaritix.gph.bill.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.SwitchButton;
import com.quaritix.gph.utils.WaitingLayerUtils;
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

public class AddLocationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_switch)
    SwitchButton ivSwitch;
    @BindView(R.id.addlocation_bc)
    ImageView btnConfirm;//确认按钮
    @BindView(R.id.ll_szaera)
    RelativeLayout ll_szaera;
    @BindView(R.id.et_inputaera_location)
    TextView tvAddressChoice;//选择省市区
    @BindView(R.id.iv_location_back)
    RelativeLayout ivBack;
    @BindView(R.id.et_inputname_location)
    EditText etInputName;
    @BindView(R.id.et_inputphone_location)
    EditText etInputPhone;
    @BindView(R.id.et_inputdetail_location)
    EditText etInputDetailAdd;
    private PopupWindow popupWindow;
    /**
     * Created on the first region tap and then reused, so reopening the picker shows the same
     * Selector instead of building and fetching a new one.
     */
    private BottomDialog dialog;
    private int provincePosition;
    private int cityPosition;
    private int countyPosition;
    private int streetPosition;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String streetCode;
    private SPUtil spUtil = new SPUtil();
    private LoginYZMBean loginBean;
    private Gson gson=new Gson();
    /**
     * Written by both the picker queries and the save request; each path assigns a new instance
     * before filling it.
     */
    private RequestParams requestParams;
    /**
     * Holds only the list built from the latest picker response and is replaced on each one.
     */
    private ArrayList<ISelectAble> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location);
        ButterKnife.bind(this);
        requestParams=new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
    }

    private void initListener() {
        btnConfirm.setOnClickListener(this);
        ll_szaera.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_szaera:
                showAddressPickerPop();
                break;
            case R.id.addlocation_bc:
                // Submits only when all three text fields are non-empty and the region text no
                // longer contains the placeholder prompt; otherwise the else-if chain below
                // reports the first missing item, in the order detail, name, phone, region.
                if(etInputDetailAdd.getText().toString().length()!=0&&etInputName.getText().toString().length()!=0&&etInputPhone.getText().toString().length()!=0&&!tvAddressChoice.getText().toString().contains("请选择地区")){
                    WaitingLayerUtils.INSTANCE.waitingShow(this);
                    // The selected listener builds the text as each name followed by a space, so
                    // "P C A " splits into ["P", "C", "A"] because split drops trailing empty
                    // strings; indices 0 to 2 become province, city and area.
                    String[] parts = tvAddressChoice.getText().toString().split("[ ]");
                    // A fresh instance keeps any arealevel or adcode key left by a picker query
                    // out of the save request.
                    requestParams=new RequestParams();
                    requestParams.put("detailedAddress",etInputDetailAdd.getText().toString());
                    requestParams.put("personName",etInputName.getText().toString());
                    requestParams.put("personTel",etInputPhone.getText().toString());
                    requestParams.put("province",parts[0]);
                    requestParams.put("city",parts[1]);
                    requestParams.put("area",parts[2]);
                    requestParams.put("isDefault",ivSwitch.isChecked()?"1":"0");
                    // The token falls back to an empty string when none is stored.
                    requestParams.put("token", SharedPreferencesUtils.getParam(this,"token","").toString());
                    HttpUtil.post("https://admin.shop.example/shop-api/address/save", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            super.onSuccess(statusCode, response);
                            // Dismissed before the body is inspected so the waiting layer closes
                            // whatever the response holds.
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            Log.e("ADDRESSSAVE",response);
                            // An empty body shows nothing and leaves the form open.
                            if(!response.isEmpty()){
                                loginBean=gson.fromJson(response, LoginYZMBean.class);
                                // Code 0 is treated as success: the server message is shown and
                                // the activity closes; any other code shows the message and keeps
                                // the form for another try.
                                if(null!=loginBean&& loginBean.getCode()==0){
                                    Toast.makeText(AddLocationActivity.this,loginBean.getMsg(),Toast.LENGTH_SHORT).show();
                                    finish();
                                }else if(null!=loginBean){
                                    Toast.makeText(AddLocationActivity.this,loginBean.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            super.onFailure(throwable, s);
                            // On a transport failure the waiting layer is closed and a generic
                            // save-failed toast is shown; the form stays open.
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            Toast.makeText(AddLocationActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if(etInputDetailAdd.getText().toString().length()==0){
                    Toast.makeText(this,"请填写详细地址",Toast.LENGTH_SHORT).show();
                }else if(etInputName.getText().toString().length()==0){
                    Toast.makeText(this,"请填写收货人姓名",Toast.LENGTH_SHORT).show();
                }else if(etInputPhone.getText().toString().length()==0){
                    Toast.makeText(this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                }else if(tvAddressChoice.getText().toString().contains("请选择地区")){
                    Toast.makeText(this,"请选择所在地区",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_location_back:
                showDismissDia();
                break;
            default:
                break;
        }
    }
    private void showDismissDia() {
        // This local dialog shadows the BottomDialog field of the same name.
        AlertDialog dialog = new AlertDialog.Builder(AddLocationActivity.this)
                .setTitle("提示")
                .setMessage("是否放弃编辑的内容")
                .setPositiveButton("确定", (dialog1, which) -> {
                    dialog1.dismiss();
                    finish();
                }).setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                .setCancelable(false)
                .create();
        dialog.show();
    }
    /**
     * Opens the region picker, building the Selector, its data provider, its selected listener and
     * the BottomDialog only on the first call.
     */
    private void showAddressPickerPop() {
        if(dialog!=null){
            dialog.show();
        }else{
            // The second argument sets three levels, matching the three parts the submit step
            // reads from the region text.
            Selector selector = new Selector(this, 3);
            selector.setDataProvider(new DataProvider() {
                @Override
                public void provideData(int currentDeep, int preId, DataProvider.DataReceiver receiver) {
                    Log.i("AddLocationActivity", "provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                    // 第一级按区域级别查询，其余按上级编码查询
                    if(currentDeep==0){
                        requestParams=new RequestParams();
                        requestParams.put("arealevel","1");
                    }else{
                        requestParams=new RequestParams();
                        requestParams.put("adcode",""+preId);
                    }
                    // Only onSuccess is handled, so a failed request sends nothing to the receiver
                    // for that level.
                    HttpUtil.get("https://admin.shop.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            super.onSuccess(statusCode, response);
                            Log.e("getCityList",response);
                            AddressLeftBean addressLeftBean=gson.fromJson(response,AddressLeftBean.class);
                            if(null!=addressLeftBean&&addressLeftBean.getCode()==0){
                                // An empty result returns without calling receiver.send, so that
                                // level receives no items.
                                if(addressLeftBean.getData().size()<1)return;
                                data=new ArrayList<>(addressLeftBean.getData().size());
                                if(currentDeep==0){
                                    // At the top level the loop starts at index 1, so entry 0 of
                                    // the response is left out; a 35-entry response yields 34
                                    // items.
                                    for(int j=1;j<addressLeftBean.getData().size();j++){
                                        // Effectively final copy of the index for the anonymous
                                        // class; each item reads its name and adcode from the
                                        // parsed bean by that index when asked.
                                        int finalJ = j;
                                        data.add(new ISelectAble() {
                                            @Override
                                            public String getName() {
                                                return addressLeftBean.getData().get(finalJ).getName();
                                            }
                                            @Override
                                            public int getId() {
                                                return addressLeftBean.getData().get(finalJ).getAdcode();
                                            }
                                            @Override
                                            public Object getArg() {
                                                return this;
                                            }
                                        });
                                    }
                                }else{
                                    // Below the top level every returned entry is kept.
                                    for(int j=0;j<addressLeftBean.getData().size();j++){
                                        int finalJ = j;
                                        data.add(new ISelectAble() {
                                            @Override
                                            public String getName() {
                                                return addressLeftBean.getData().get(finalJ).getName();
                                            }
                                            @Override
                                            public int getId() {
                                                return addressLeftBean.getData().get(finalJ).getAdcode();
                                            }
                                            @Override
                                            public Object getArg() {
                                                return this;
                                            }
                                        });
                                    }
                                }

                                // Passing currentDeep tells the selector which level the list
                                // fills.
                                receiver.send(data, currentDeep);
                            }
                        }
                    });
                }
            });
            selector.setSelectedListener(list -> {
                // With fewer than three picks the dialog closes and the region text keeps its
                // previous value, so the submit check still sees the placeholder if nothing was
                // chosen before.
                if (list.size() < 3) {
                    dialog.dismiss();
                    return;
                }
                String str ="";
                for(ISelectAble items:list){
                    // Each name gets a trailing space, e.g. picks P, C, A give "P C A ", which the
                    // submit step splits apart.
                    str+=items.getName()+" ";
                }
                tvAddressChoice.setText(str);
                if(dialog!=null){
                    dialog.dismiss();
                }
            });
            // Assigned before show, so by the time the listener runs the dialog field refers to
            // this dialog.
            dialog = new BottomDialog(this);
            dialog.init(this, selector);
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same confirmation as the back button, and super is not called for
        // it, so leaving is decided by the dialog's buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDismissDia();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
