/*
 * Shows one saved address for editing, identified by the integer id passed in the launching
 * intent's extras. onCreate binds the views, loads the address from the server into the form, and
 * wires four clickable views to onClick. onClick routes each click to discard confirmation, delete
 * confirmation, the region picker or save. Save and delete each post the id plus the stored token,
 * and they finish the screen when the JSON reply carries code 0. The requestParams field is shared
 * and replaced by most requests, and the region picker dialog is built once and reused.
 */
package com.quaritix.gph.bill.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.model.EditAddressModel;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.SwitchButton;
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

public class EditLocationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_location_back)
    RelativeLayout ivBack;
    @BindView(R.id.edit_delete)
    TextView tvDelete;
    @BindView(R.id.et_editname_location)
    EditText etName;
    @BindView(R.id.et_editphone_location)
    EditText etPhone;
    @BindView(R.id.et_editaera_location)
    TextView etArea;
    @BindView(R.id.et_editdetail_location)
    EditText etDetailAdd;
    @BindView(R.id.ll_szaera)
    RelativeLayout rlPickAdd;
    @BindView(R.id.addlocation_bc)
    Button btnBc;
    @BindView(R.id.iv_switch_edit)
    SwitchButton switchButton;

    /**
     * Rebuilt before every request except the info load, which fills the instance made in
     * onCreate. The picker callbacks also overwrite it, so it holds only the most recent request's
     * parameters.
     */
    private RequestParams requestParams;

    /**
     * Created on the first picker open and kept, so later opens show the same BottomDialog with
     * its selector instead of building a new Selector.
     */
    private BottomDialog dialog;

    private Gson gson = new Gson ();
    /**
     * Holds the parsed delete reply; the update reply goes to loginYZMBean instead.
     */
    private LoginYZMBean loginBean;
    /**
     * Address id read from the launching intent and sent with the info, update and delete
     * requests.
     */
    private int id;
    private LoginYZMBean loginYZMBean;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String streetCode;
    private EditAddressModel editAddressModel;

    private ArrayList<ISelectAble> data;

    private PopupWindow popupWindow;

    private int provincePosition;
    private int cityPosition;
    private int countyPosition;
    private int streetPosition;
    private SPUtil spUtil=new SPUtil();

    @Override
    public void onClick(View v) {
        // Each case matches a view registered in initListener; any other view falls through with
        // no action.
        switch (v.getId()) {
            case R.id.iv_location_back:
                showDismissDia();
                break;
            case R.id.edit_delete:
                popAlertDialog();
                break;
            case R.id.ll_szaera:
                showAddressPickerPop();
                break;
            case R.id.addlocation_bc:
                updateAddressLocation();
                break;
        }


    }


    private void showDismissDia() {
        // The dialog cannot be cancelled by touch or back, so the user must pick a button. The
        // positive button keeps the edits on screen, and only the negative button closes the
        // activity.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否放弃编辑的内容")
                .setPositiveButton("继续编辑", (dialogInterface, i) -> dialogInterface.dismiss())
                .setNegativeButton("放弃", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                })
                .setCancelable(false)
                .create().show();


    }

    //修改地址信息
    private void updateAddressLocation() {
        // An empty field returns silently with no message and no request, so all four fields must
        // be non-empty.
        if (etName.getText ().toString ().length () == 0) {
            return;
        }
        if (etPhone.getText ().toString ().length () == 0) {
            return;
        }
        if (etArea.getText ().toString ().length () == 0) {
            return;
        }
        if (etDetailAdd.getText ().toString ().length () == 0) {
            return;
        }
        // Splits the area text on single spaces, and indices 0 to 2 are read below. The picker
        // writes names with a trailing space, for example "A B C ", which yields [A, B, C] because
        // split drops trailing empty strings. The loaded text "A B C" gives the same three parts.
        String[]strings=etArea.getText().toString().split("[ ]");
        requestParams = new RequestParams ();
        requestParams.put ("id", id + "");
        requestParams.put ("detailedAddress", etDetailAdd.getText ().toString ());
        requestParams.put ("personName", etName.getText ().toString ());
        requestParams.put ("personTel", etPhone.getText ().toString ());
        requestParams.put ("province", strings[0]);
        requestParams.put ("city", strings[1]);
        requestParams.put ("area", strings[2]);
        // The switch is sent as "1" when on and "0" when off. initData reads a default flag of 0
        // as off and any other value as on.
        requestParams.put ("isDefault", switchButton.isChecked () ? "1" : "0");
        // The token comes from shared preferences with an empty default and is sent as text.
        requestParams.put ("token", SharedPreferencesUtils.getParam (this,"token","").toString());
        HttpUtil.post ("https://admin.shop.example/shop-api/address/update", requestParams, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess (statusCode, content);

                // An empty body is ignored. Otherwise code 0 shows the server message and closes
                // the screen, while any other code only shows the message. A body that parses to
                // null shows nothing.
                if (!content.isEmpty ()) {
                    loginYZMBean = gson.fromJson (content, LoginYZMBean.class);
                    if (loginYZMBean == null || loginYZMBean.getCode () != 0) {
                        if (loginYZMBean != null) {
                            Toast.makeText (EditLocationActivity.this, loginYZMBean.getMsg (), Toast.LENGTH_SHORT).show ();
                        }
                    } else {
                        Toast.makeText (EditLocationActivity.this, loginYZMBean.getMsg (), Toast.LENGTH_SHORT).show ();
                        finish ();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure (error, content);
            }
        });
    }


    private void popAlertDialog() {

        // The delete request is sent only from the positive button; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除此条记录吗？")
                .setPositiveButton("确定", (dialogInterface, i) -> deleteLocation())
                .setNegativeButton("取消", null)
                .show()
                .setCancelable(false);


    }

    //删除地址
    private void deleteLocation() {
        // Sends only the id and token. The reply is handled like the update reply, closing the
        // screen on code 0.
        requestParams = new RequestParams ();
        requestParams.put ("id", id + "");
        requestParams.put ("token", SharedPreferencesUtils.getParam (this,"token","").toString());
        HttpUtil.post ("https://admin.shop.example/shop-api/address/delete", requestParams, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess (statusCode, s);
                Log.e ("ADDRESSDELETE",s);
                if (!s.isEmpty ()) {

                    loginBean = gson.fromJson (s, LoginYZMBean.class);

                    if (loginBean == null || loginBean.getCode () != 0) {
                        if (loginBean != null) {
                            Toast.makeText (EditLocationActivity.this, loginBean.getMsg (), Toast.LENGTH_SHORT).show ();
                        }
                    } else {
                        Toast.makeText (EditLocationActivity.this, loginBean.getMsg (), Toast.LENGTH_SHORT).show ();
                        finish ();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure (error, content);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.edit_location);

        // Binding must happen before initData and initListener, which both use the bound views.
        ButterKnife.bind (this);


        // initData adds its parameters to this instance, so it has to exist before initData runs.
        requestParams = new RequestParams ();

        Bundle bundle = getIntent ().getExtras ();

        StatusBarUtil.setImgTransparent (this);
        StatusBarColorUtils.setStatusBarLightMode (getWindow ());
        // getInt returns 0 when the extra is absent, and that 0 would then be sent as the id.
        id = bundle.getInt ("id");

        initData ();
        initListener ();

    }

    private void initData() {
        // Requests the address by id, and on code 0 the form is filled from the reply's data
        // object.
        requestParams.put ("id", id + "");
        requestParams.put ("token", SharedPreferencesUtils.getParam (this,"token","").toString());

        HttpUtil.get ("https://admin.shop.example/shop-api/address/info", requestParams, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess (statusCode, content);
                if (!content.isEmpty ()) {

                    Log.e ("ADDRESSINFO", content);
                    editAddressModel = gson.fromJson (content, EditAddressModel.class);

                    if (editAddressModel == null || editAddressModel.getCode () != 0) {
                        if (editAddressModel != null) {
                            Toast.makeText (EditLocationActivity.this, editAddressModel.getMsg (), Toast.LENGTH_SHORT).show ();
                        }
                    } else {

                        etName.setText (editAddressModel.getData ().getPersonName ());
                        etPhone.setText (editAddressModel.getData ().getPersonTel ());
                        // Province, city and area are joined by single spaces, matching the split
                        // in updateAddressLocation.
                        etArea.setText (editAddressModel.getData ()
                                .getProvince () + " " + editAddressModel.getData ().getCity () + " " + editAddressModel.getData ().getArea ());
                        etDetailAdd.setText (editAddressModel.getData ().getDetailedAddress ());
                        if (editAddressModel.getData ().isDefault () == 0) {
                            switchButton.setChecked (false);
                        } else {
                            switchButton.setChecked (true);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure (error, content);
            }
        });


    }


    private void initListener() {
        // The activity is the single listener, and onClick dispatches on the view id.
        ivBack.setOnClickListener (this);
        tvDelete.setOnClickListener (this);
        rlPickAdd.setOnClickListener (this);
        btnBc.setOnClickListener (this);

    }





    private void showAddressPickerPop() {

        // Once the dialog exists it is only shown again, keeping the earlier selector and its data
        // provider.
        if(dialog!=null){
            dialog.show();
        }else {
            Selector selector = new Selector (EditLocationActivity.this, 3);
            selector.setDataProvider (new DataProvider () {
                @Override
                public void provideData(int currentDeep, int preId, DataReceiver receiver) {
                    Log.i ("AddLocationActivity", "provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                    if (currentDeep == 0) {
                        requestParams = new RequestParams ();
                        requestParams.put ("arealevel", "1");
                    } else {
                        requestParams = new RequestParams ();
                        requestParams.put ("adcode", preId + "");
                    }


                    HttpUtil.get ("https://admin.shop.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler () {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess (statusCode, content);


                            Log.e("getCityList",content);

                            // A null parse, a nonzero code or an empty list sends nothing to the
                            // receiver, so that level gets no items.
                            AddressLeftBean addressLeftBean=gson.fromJson(content, AddressLeftBean.class);
                            if(null!=addressLeftBean&&addressLeftBean.getCode()==0){
                                if(addressLeftBean.getData().size()<1){
                                    return;
                                }
                                // This field is replaced on each reply before being passed on.
                                data = new ArrayList<> (addressLeftBean.getData ().size ());

                                if (currentDeep == 0) {
                                    // At depth 0 the loop starts at index 1, so the first entry of
                                    // the top-level list is left out. Deeper levels keep every
                                    // entry.
                                    for (int i = 1; i < addressLeftBean.getData ().size (); i++) {
                                        int index = i;
                                        // Each item reads its name and adcode from the parsed
                                        // reply through its captured index, and returns itself as
                                        // its argument.
                                        data.add (new ISelectAble () {
                                            @Override
                                            public String getName() {
                                                return addressLeftBean.getData ().get (index).getName ();
                                            }

                                            @Override
                                            public int getId() {
                                                return addressLeftBean.getData ().get (index).getAdcode ();
                                            }

                                            @Override
                                            public Object getArg() {
                                                return this;
                                            }
                                        });
                                    }

                                } else{
                                    for (int i = 0; i < addressLeftBean.getData ().size (); i++) {
                                        int index = i;
                                        data.add (new ISelectAble () {
                                            @Override
                                            public String getName() {
                                                return addressLeftBean.getData ().get (index).getName ();
                                            }

                                            @Override
                                            public int getId() {
                                                return addressLeftBean.getData ().get (index).getAdcode ();
                                            }

                                            @Override
                                            public Object getArg() {
                                                return this;
                                            }
                                        });
                                    }
                                }

                                // Items are sent for the depth that requested them, as captured in
                                // currentDeep.
                                receiver.send (data, currentDeep);
                            }


                        }
                    });


                }
            });

            // The listener gets the chosen items and writes their names to the area field.
            selector.setSelectedListener (datas -> passAdress (datas));


            dialog = new BottomDialog(EditLocationActivity.this);
            dialog.init (EditLocationActivity.this, selector);
            dialog.show ();
        }

    }




    //获取地址选择界面的值
    private void passAdress(List<ISelectAble> iSelectAbles) {


        // Fewer than three chosen items closes the picker and leaves the area text unchanged, so
        // any result written here has at least three names.
        if (iSelectAbles.size() < 3) {
            dialog.dismiss();
            return;
        }
        String finaladress = "";
        for (ISelectAble s : iSelectAbles) {
            // A space follows each name, for example picks A, B and C give "A B C ".
            finaladress += (s.getName() + " ");
        }

        etArea.setText (finaladress);
        if (dialog != null) {
            dialog.dismiss ();
        }
    }




    //按返回键提示是否退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens the discard dialog and returns false without calling the superclass,
        // so only the dialog's negative button finishes the screen. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            {

                showDismissDia();
                return false;
            }
        } else

            return super.onKeyDown (keyCode, event);
    }

}
