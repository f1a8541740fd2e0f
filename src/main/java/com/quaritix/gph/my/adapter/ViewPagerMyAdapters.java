/*
 * Fills one page of a paged icon grid from a shared list of icons, where mIndex is the page number
 * and mPagerSize the number of icons per page. getCount, getItem, getItemId and getView all turn a
 * position on the page into an index into the whole list. A tap on an icon opens the login screen
 * when no token is stored. Otherwise the icon's index in the whole list picks the action: one of
 * three activities, a phone dialog, or a server check through checkStatus. The phone dialog asks
 * for the CALL_PHONE permission before dialling, and checkStatus picks the next screen from the
 * server's reply.
 */
package com.quaritix.gph.my.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritix.gph.R;
import com.quaritix.gph.home.bean.ImageIconBean;
import com.quaritix.gph.my.activity.BrowsingRecordsActivity;
import com.quaritix.gph.my.activity.CollectionGoodsActivity;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.activity.PayAttentionStoreActivity;
import com.quaritix.gph.my.activity.RuZhuVerifyActivity;
import com.quaritix.gph.my.activity.WebsssActivity;
import com.quaritix.gph.my.bean.CommitStatusBean;
import com.quaritix.gph.my.view.PhoneDialog;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ViewPagerMyAdapters extends BaseAdapter {

    /**
     * Zero-based page number; position i on this page is index i + mIndex * mPagerSize in the
     * whole list.
     */
    private int mIndex;
    private int mPagerSize;
    private Context context;
    private Gson gson = new Gson();
    /**
     * Request code passed to requestPermissions; the hosting activity gets the result back under
     * this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 102;
    private List<ImageIconBean.Data> lists;

    private RequestParams requestParams;

    public ViewPagerMyAdapters(Context context, List<ImageIconBean.Data> lists, int mIndex, int mPagerSize) {
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
    }

    @Override
    public int getCount() {
        // A full page unless the list ends inside it. Example: with 5 icons and 4 per page, page 0
        // has 5 > 4 and shows 4, while page 1 has 5 > 8 false and shows 5 - 4 = 1.
        return lists.size() > (mIndex + 1) * mPagerSize ? mPagerSize : (lists.size() - mIndex * mPagerSize);
    }

    @Override
    public ImageIconBean.Data getItem(int i) {
        // Example: position 1 on page 1 with 4 per page reads index 5.
        return lists.get(i + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int i) {
        return i + mIndex * mPagerSize;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag; only new views are inflated and
        // searched.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_vp_my, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_new_my);
            holder.iv_nul = (ImageView) view.findViewById(R.id.iv_new_my);
            holder.ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout_my);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The global index, not the position on the page, picks the action below, so the order of
        // the whole list fixes what each icon opens.
        final int pos = i + mIndex * mPagerSize;
        holder.tv_name.setText(lists.get(pos).getImgName());
        holder.iv_nul.setImageResource(lists.get(pos).getImgUrl());
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored token every icon opens the login screen instead of its own
                // action.
                if (SharedPreferencesUtils.getParam(context, "token", "").equals("")) {
                    context.startActivity(new Intent(context, LoginYZMActivity.class));
                } else {
                    // 关注店铺
                    if (pos == 0) {
                        context.startActivity(new Intent(context, PayAttentionStoreActivity.class));
                        // 收藏商品
                    } else if (pos == 1) {
                        context.startActivity(new Intent(context, CollectionGoodsActivity.class));
                        // 浏览记录
                    } else if (pos == 2) {
                        context.startActivity(new Intent(context, BrowsingRecordsActivity.class));
                        //联系客服
                    } else if (pos == 3) {
                        // The context must be an Activity, because the cast throws
                        // ClassCastException otherwise; the permission calls below need it as an
                        // Activity.
                        final Activity activity =(Activity)context;
                        final PhoneDialog dialog = new PhoneDialog(context, "000-00000001", "000-00000002", "取  消");
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setClicklistener(new PhoneDialog.ClickListenerInterface() {
                            @Override
                            public void tv1Click() {
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // When a rationale should be shown (the user declined before),
                                    // the user is sent to this app's system settings page;
                                    // otherwise the system permission dialog is requested. Neither
                                    // path places a call on this tap.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                            Manifest.permission.CALL_PHONE)) {
                                        Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
                                        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                                        mIntent.setData(packageURI);
                                        context.startActivity(mIntent);
                                    } else {
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                        //请求权限回调 onRequestPermissionsResult()
                                    }
                                } else {
                                    // The permission is already granted, so the call starts at
                                    // once.
                                    CallPhone("000-00000003");
                                }
                            }

                            @Override
                            public void tv2Click() {
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                            Manifest.permission.CALL_PHONE)) {
                                        Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
                                        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                                        mIntent.setData(packageURI);
                                        context.startActivity(mIntent);
                                    } else {
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                        //请求权限回调 onRequestPermissionsResult()
                                    }
                                } else {
                                    CallPhone("000-00000004");
                                }
                            }

                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }
                        });

                        // 商家入驻
                    } else if (pos == 4) {
                        checkStatus();
                    }
                }
            }
        });
        return view;
    }

    /**
     * ACTION_CALL starts the call directly, without a dialler confirmation step, and needs
     * CALL_PHONE granted; both dialog buttons check that before calling here.
     */
    private void CallPhone(String pahnne) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + pahnne));
        context.startActivity(intent);
    }

    private static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_nul;
        private LinearLayout ll_layout;
    }

    /**
     * Asks the server for the store audit message using the stored token. An error response only
     * runs the default failure handling, so nothing opens.
     */
    private void checkStatus() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(context, "token", "").toString());
        HttpUtil.get("https://admin.mall.example/mall-api/admart/auditMsg", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADMARTAUDITMSG", content);
                // An empty body opens nothing, so the tap has no visible effect.
                if (!content.isEmpty()) {
                    CommitStatusBean bean = gson.fromJson(content, CommitStatusBean.class);
                    // Code 0 opens the verification screen with the returned status and note as
                    // extras. A null bean or any other code opens the web page instead.
                    if (bean != null && bean.getCode() == 0) {
                        Intent intent = new Intent(context, RuZhuVerifyActivity.class);
                        intent.putExtra("vertifyStatus", bean.getData().getAdmartStatus());
                        intent.putExtra("vertifyMsg", bean.getData().getNote());
                        context.startActivity(intent);
                    }else {
                        context.startActivity(new Intent(context, WebsssActivity.class).putExtra("weburl", "http://app.mall.example/shopIncome/shopIncome.html"));
                    }
                }
            }
        });
    }
}
