/*
 * Shows one page of a paged grid of menu icons: each page gets its own adapter instance over the
 * same shared list and picks its slice by page index and page size. getView binds each entry's
 * name and image. A tap sends users with no stored token to the login screen; otherwise it picks
 * an action by the entry's position in the whole list. Entries 0 to 2 open list screens, and entry
 * 3 opens a phone dialog that checks the call permission before dialing. Entry 4 asks the server
 * for the shop audit status and opens a screen based on the reply.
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

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.activity.BrowsingRecordsActivity;
import com.quaritix.gph.main.mine.activity.CollectionGoodsActivity;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.main.mine.activity.PayAttentionStoreActivity;
import com.quaritix.gph.main.mine.activity.RuZhuVerifyActivity;
import com.quaritix.gph.main.mine.activity.WebsssActivity;
import com.quaritix.gph.main.mine.view.PhoneDialog;
import com.quaritix.gph.model.CommitStatusBean;
import com.quaritix.gph.model.ImageIconBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ViewPagerMyAdapters extends BaseAdapter {
    /**
     * Used for inflating rows, loading images, starting screens and showing toasts; the
     * customer-service tap also casts it to Activity.
     */
    Context context;
    /**
     * Full list shared by all pages; this adapter reads only its own slice.
     */
    private List<ImageIconBean.Data> lists;
    /**
     * Zero-based index of the page this instance shows.
     */
    private int mIndex;
    /**
     * Entries per page; with mIndex it gives the slice start, mIndex * mPagerSize.
     */
    private int mPagerSize;

    public ViewPagerMyAdapters(Context context, List<ImageIconBean.Data> lists, int mIndex, int mPagerSize) {
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
    }


    /**
     * Parses the audit-status reply in checkStatus.
     */
    private Gson gson = new Gson();

    @Override
    public int getCount() {
        // Full pages return mPagerSize, and the page holding the end of the list returns what
        // remains. With 10 entries and 8 per page, page 0 gets 8 (10 > 8) and page 1 gets 10 - 8 =
        // 2 (10 <= 16).
        return lists.size() <= ((mIndex + 1) * mPagerSize) ? lists.size() - (mIndex * mPagerSize) : mPagerSize;
    }

    @Override
    public ImageIconBean.Data getItem(int i) {
        // Converts the page position into an index in the full list, so position 1 on page 1 with
        // 8 per page reads entry 9.
        return lists.get(i + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int i) {
        // The id is the entry's index in the full list, so it is unique across pages.
        return i + mIndex * mPagerSize;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated and its views cached in a ViewHolder tag only when no recycled row is
        // passed in; otherwise the cached views are reused.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_vp_my, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_new_my);
            viewHolder.iv_nul = view.findViewById(R.id.iv_new_my);
            viewHolder.ll_layout = view.findViewById(R.id.ll_layout_my);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // From here i is the index in the full list, and both the bound data and the click action
        // use it. Actions therefore follow the entry's overall position, not its place on the
        // page.
        i = i + mIndex * mPagerSize;
        final int finalI = i;
        viewHolder.tv_name.setText(lists.get(finalI).getImgName());
        Glide.with(context).load(lists.get(finalI).getImgUrl()).into(viewHolder.iv_nul);
        viewHolder.ll_layout.setOnClickListener(v -> {
            // An empty stored token means no login, so every action is blocked and the login
            // screen opens instead.
            if (SharedPreferencesUtils.getParam(context, "token", "").equals("")) {
                context.startActivity(new Intent(context, LoginYZMActivity.class));
                return;
            }
            if (finalI == 0) { //关注店铺
                context.startActivity(new Intent(context, PayAttentionStoreActivity.class));
            } else if (finalI == 1) {   //收藏商品
                context.startActivity(new Intent(context, CollectionGoodsActivity.class));
            } else if (finalI == 2) {   //浏览记录
                context.startActivity(new Intent(context, BrowsingRecordsActivity.class));
            } else if (finalI == 3) {   //客服中心
                // Shadows the field with the same object cast to Activity, which the permission
                // calls need; a non-Activity context makes this cast throw.
                final Activity context = (Activity) ViewPagerMyAdapters.this.context;
                final PhoneDialog dialog = new PhoneDialog(ViewPagerMyAdapters.this.context,
                        "0000-00000000-000", "0000-00000000-000", "取  消");
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                // Both number rows share the same permission flow; the cancel row only closes the
                // dialog.
                dialog.setClicklistener(new PhoneDialog.ClickListenerInterface() {

                    @Override
                    public void tv1Click() {
                        // Without CALL_PHONE this tap never dials. If the system says a rationale
                        // should be shown, a toast appears and the app's settings page opens.
                        // Otherwise the permission is requested with code
                        // MY_PERMISSIONS_REQUEST_CALL_PHONE, and the answer goes to the Activity,
                        // not to this adapter.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                                    Manifest.permission.CALL_PHONE)) {
                                Toast.makeText(ViewPagerMyAdapters.this.context, "请授权！", Toast.LENGTH_LONG).show();
                                // 跳转到系统设置权限页面
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", ViewPagerMyAdapters.this.context.getPackageName(), null));
                                ViewPagerMyAdapters.this.context.startActivity(intent);
                            } else {
                                // 申请权限，字符串数组内是一个或多个要申请的权限
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else {
                            //如果权限已有（已授权），则调用打电话功能
                            CallPhone("0000-00000000-000");
                        }
                    }

                    @Override
                    public void tv2Click() {
                        /*去拨打电话*/
                        //检测是否有打电话权限
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Same flow as the first row, with the same number.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                                    Manifest.permission.CALL_PHONE)) {
                                Toast.makeText(ViewPagerMyAdapters.this.context, "请授权！", Toast.LENGTH_LONG).show();
                                // 跳转到系统设置权限页面
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", ViewPagerMyAdapters.this.context.getPackageName(), null));
                                ViewPagerMyAdapters.this.context.startActivity(intent);
                            } else {
                                // 申请权限，字符串数组内是一个或多个要申请的权限
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else {
                            //如果权限已有（已授权），则调用打电话功能
                            CallPhone("0000-00000000-000");
                        }
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }

                });
            } else if (finalI == 4) {        //我的商铺
                // The next screen opens only when the asynchronous audit reply arrives.
                checkStatus();

            }

        });

        return view;
    }

    /**
     * Request code sent with the CALL_PHONE request, so the Activity can tell this request apart
     * in its result callback.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 102;

    /**
     * Dials at once through ACTION_CALL instead of opening the dialer, which is why callers check
     * CALL_PHONE first; the number gets the tel: scheme prefix.
     */
    final void CallPhone(String phones) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phones);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Replaced by a new instance on each checkStatus call.
     */
    private RequestParams requestParams;

    /**
     * 获取审核状态
     */
    private void checkStatus() {
        requestParams = new RequestParams();

        // The stored token is the only parameter sent.
        requestParams.put("token", SharedPreferencesUtils.getParam(context, "token", "").toString());
        // The reply arrives asynchronously. A failed request shows the network message.
        HttpUtil.get("https://admin.shop.example/shop-api/admart/auditMsg", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADMARTAUDITMSG", content);
                // An empty body does nothing, so no screen opens.
                if (!content.isEmpty()) {
                    CommitStatusBean bean = gson.fromJson(content, CommitStatusBean.class);

                    // Code 0 opens the verify screen, passing the audit status and note as extras.
                    // Any other code, or a null parse result, opens the shop-entry web page
                    // instead.
                    if (bean != null && bean.getCode() == 0) {
                        Intent intent = new Intent(context, RuZhuVerifyActivity.class);
                        intent.putExtra("vertifyStatus", bean.getData().getAdmartStatus());
                        intent.putExtra("vertifyMsg", bean.getData().getNote());
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, WebsssActivity.class)
                                .putExtra("weburl", "http://app.shop.example/shopIncome/shopIncome.html"));
                    }
                }
            }
        });
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_nul;
        private LinearLayout ll_layout;
    }
}
