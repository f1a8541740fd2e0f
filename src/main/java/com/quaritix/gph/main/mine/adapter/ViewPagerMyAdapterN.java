/*
 * Feeds one page of a shared menu-icon list to a grid-style AdapterView: given a page index and
 * page size, each adapter instance shows the slice starting at index × size. Every cell shows an
 * icon and a label, and a tap is routed by the item's absolute position in the whole list. Without
 * a saved token the login screen opens; otherwise indexes 0–2 open screens, 3 opens a
 * customer-service call dialog, and 4 queries the store-entry audit status. The call path checks
 * CALL_PHONE and either requests it, sends the user to system settings, or dials directly when it
 * is already granted.
 */
package com.quaritix.gph.main.mine.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.activity.BrowsingRecordsActivity;
import com.quaritix.gph.main.mine.activity.CollectionGoodsActivity;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.main.mine.activity.PayAttentionStoreActivity;
import com.quaritix.gph.main.mine.activity.RuZhuVerifyActivity;
import com.quaritix.gph.main.mine.activity.WebsssActivity;
import com.quaritix.gph.main.mine.view.PhoneDialog;
import com.quaritix.gph.model.CommitStatusBean;
import com.quaritix.gph.model.ImageIconBeanB;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ViewPagerMyAdapterN extends BaseAdapter {

    Context context;
    /**
     * Request code passed to requestPermissions; the result goes to the hosting activity's
     * onRequestPermissionsResult, not to this adapter.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 102; //拨打电话
    private List<ImageIconBeanB.Data> lists;
    private RequestParams requestParams;
    private Gson gson = new Gson();

    /**
     * Zero-based page number; together with mPagerSize it sets the list offset of this page's
     * first item.
     */
    private int mIndex;//当前页面
    private int mPagerSize;//每页数量

    /**
     * The list is shared with the other pages' adapters, and each instance reads only its own
     * slice of it.
     */
    public ViewPagerMyAdapterN(Context context, List<ImageIconBeanB.Data> lists, int index, int pagerSize) {
        this.context = context;
        this.lists = lists;
        this.mIndex =index;
        this.mPagerSize =pagerSize;
    }

    /**
     * 获取当前页的数量
     */
    @Override
    public int getCount() {
        // Returns a full page if the page's end fits inside the list, otherwise the remainder.
        // Example: with 10 items and 8 per page, page 0 gives 8 and page 1 gives 10 − 8 = 2.
        if((mIndex +1)*mPagerSize<=lists.size()){
            return mPagerSize;
        }else{
            return (lists.size()-mIndex *mPagerSize);
        }
    }

    /**
     * 获取索引对应的数据项
     */
    @Override
    public ImageIconBeanB.Data getItem(int position) {
        // Converts a page-local position to a list index; for example, position 1 on page 1 with 8
        // per page reads item 9.
        return lists.get(position+mIndex*mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position+mIndex*mPagerSize;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder =null;
        // Inflates only when no recycled view is offered; the holder stored in the tag saves
        // repeated findViewById calls on reuse.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView=View.inflate(context, R.layout.item_vp_my,null);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_new_my);
            viewHolder.iv_nul=(ImageView) convertView.findViewById(R.id.iv_new_my);
            viewHolder.ll_layout=(LinearLayout)convertView.findViewById(R.id.ll_layout_my);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final int pos = position + mIndex * mPagerSize; //这里需要+position，否则显示的内容总是相同
        viewHolder.tv_name.setText(lists.get(pos).getImgName());
        // getImgUrl is used as a drawable resource id here, so the items carry local images.
        viewHolder.iv_nul.setImageResource(lists.get(pos).getImgUrl());
        // The listener is reset on every bind, so a recycled cell always acts for its current pos.
        viewHolder.ll_layout.setOnClickListener(v -> {
            // The stored token defaults to empty when none is saved, and an empty token sends the
            // user to log in before any menu action.
            if(SharedPreferencesUtils.getParam(context,"token","").equals("")){
                context.startActivity(new Intent(context, LoginYZMActivity.class));
            }else {
                // pos is the absolute list index, so these branches fire only for the first five
                // items overall; any later item does nothing once the user is logged in.
                if (pos==0) {
                    context.startActivity(new Intent(context, PayAttentionStoreActivity.class));
                } else if (pos==1) {
                    context.startActivity(new Intent(context, CollectionGoodsActivity.class));
                } else if (pos==2) {
                    context.startActivity(new Intent(context, BrowsingRecordsActivity.class));
                } else if (pos==3) {
                    // The cast needs the adapter to be built with an Activity context, because the
                    // permission calls below take an Activity.
                    final Activity activity= (Activity) context;
                    //客服热线
                    PhoneDialog dialog=new PhoneDialog(context, "0000-00000000-000", "0000-00000000-000","取  消");
                    dialog.show();
                    // Tapping outside closes the dialog, as does its cancel option through
                    // doCancel.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setClicklistener(new PhoneDialog.ClickListenerInterface() {
                        @Override
                        public void tv1Click() {
                            //客服电话
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // 尚未获取该权限
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)
                                        && (Boolean) SharedPreferencesUtils.getParam(context, "callPhoneAsked", false)) {
                                    // The user has declined before with "don't ask again", so the
                                    // system would refuse a new request unseen; the app's system
                                    // settings page is opened to grant the permission there.
                                    Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                } else {
                                    // The flag is stored before the request because
                                    // shouldShowRequestPermissionRationale is also false before
                                    // the very first request; on a later tap, false plus this flag
                                    // reads as a permanent refusal. No call is placed here, so
                                    // after granting the user must tap again to dial.
                                    SharedPreferencesUtils.setParam(context, "callPhoneAsked", true);
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                // 已经获取权限，直接调用拨号方法
                                CallPhone("0000-00000000-000");
                            }
                        }

                        @Override
                        public void tv2Click() {
                            //客服电话
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // 尚未获取该权限
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)
                                        && (Boolean) SharedPreferencesUtils.getParam(context, "callPhoneAsked", false)) {
                                    // Permission was refused earlier with "don't ask again", so
                                    // the app's settings page is opened instead of a request the
                                    // system would not show.
                                    Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                } else {
                                    SharedPreferencesUtils.setParam(context, "callPhoneAsked", true);
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                // 已经获取权限，直接调用拨号方法
                                CallPhone("0000-00000000-000");
                            }
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                } else if (pos==4) {
                        checkStatus();

                }
            }

        });
        return convertView;
    }
    /**
     * @param phoneNum
     * 拨打电话（直接拨打）
     *
     */
    final void CallPhone(final String phoneNum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        context.startActivity(intent);
    }


    /**
     * 查看商家入驻审核状态
     */
    private void checkStatus() {
        // Each call builds fresh params in the shared field, carrying only the stored token.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(context, "token","").toString());
        HttpUtil.get("https://admin.adshop.example/shop-api/shop/auditMsg", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure only shows a toast, and the user stays on this screen.
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int arg0, String response) {
                super.onSuccess(arg0, response);
                Log.e("ADMARTAUDITMSG", response);
                // An empty body does nothing at all: no screen opens and no message is shown.
                if (!response.isEmpty()){
                    CommitStatusBean bean=gson.fromJson(response,CommitStatusBean.class);
                    // With code 0, the record's status and note go to the verification screen as
                    // extras. Any other code, or a null parse result, opens the store-entry web
                    // page instead.
                    if(bean!=null&&bean.getCode()==0){
                        Intent intent=new Intent(context,RuZhuVerifyActivity.class);
                        intent.putExtra("vertifyStatus",bean.getData().getAdmartStatus());
                        intent.putExtra("vertifyMsg",bean.getData().getNote());
                        context.startActivity(intent);
                    }else {
                        context.startActivity(new Intent(context,WebsssActivity.class).putExtra("weburl","http://app.adshop.example/shopIncome/shopIncome.html"));
                    }
                }
            }

        });
    }


    /**
     * Cached child views of one grid cell, kept in the convertView tag.
     */
    private static class ViewHolder{
        private TextView tv_name;
        private ImageView iv_nul;
        private LinearLayout ll_layout;
    }

}
