/*
 * Shows the user's product browsing history from the server as a list of day headers, each
 * followed by a three-column grid of that day's goods, and lets the user delete records. Each
 * onResume calls initData, which resets the selection and requests the first page of up to 100
 * records. On success it calls initViews to rebuild the whole list and sums goodCount over all
 * days. The screen has a normal mode, where a tap opens a product and a long press shows a
 * per-item delete icon, and an edit mode (SHOWCOMPLETE true), where checkboxes feed selectedIds
 * and the select-all box. Every successful delete returns to normal mode and reloads through
 * initData; one shared RequestParams carries the token, paging and ids across all requests.
 */
package com.quaritix.gph.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.activity.ProductDetailActivitys;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.my.bean.BrowsingRecordsBean;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BrowsingRecordsActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_browsing_back)
    RelativeLayout ivBack;
    @BindView(R.id.recycleview_browsing)
    RecyclerView browsingRecycleView;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.ll_check_all)
    RelativeLayout rlCheckAll;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.checkbox_all)
    CheckBox checkBoxAll;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    @BindView(R.id.select_num)
    TextView tvSelectNum;
    /**
     * Holds the comma-joined ids built in onClick just before a multi-item delete.
     */
    private String idsText;

    /**
     * Shared by every request here, so a key put by one call stays until another call removes or
     * overwrites it.
     */
    private RequestParams requestParams;
    /**
     * The date headers use this view type and the grid cells use the next one, so each keeps its
     * own recycled views.
     */
    private int BROWSING_RECORDS_VIEW_TYPE = 0;
    /**
     * Last response parsed by initData, whatever its code; null until the first non-empty
     * response, which showComplete checks before entering edit mode.
     */
    private BrowsingRecordsBean browsingRecordsBean;
    private OnRecylerItemClick onRecylerItemClick;
    private Gson gson = new Gson();
    private boolean DELETESTATE = false;
    /**
     * True from showComplete until showEdit; the long-press handler reads it.
     */
    private boolean SHOWCOMPLETE = false;// 删除过程中，盖住长按进入删除
    /**
     * Goods ids checked in edit mode, in the order they were checked; initData replaces it with a
     * new list, and showEdit and the select-all box clear it.
     */
    private ArrayList<String> selectedIds;
    /**
     * Total goods across all days of the last load, e.g. days with 2 and 3 goods give 5; the
     * checkbox handler compares selectedIds' size to it to keep the select-all box in step.
     */
    private int goodCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browsing_records);
        // Binding must come before initListener, which uses the bound views.
        ButterKnife.bind(this);
        // Created once here and reused by initData, deleteByGoodId and deleteAll.
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        checkBoxAll.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the list is fetched again after the user returns from a
        // product page opened here.
        initData();
    }

    private void initData() {
        // Selection and count are reset before the request; goodCount is rebuilt only when a
        // response with data and code 0 arrives.
        selectedIds = new ArrayList<>();
        goodCount = 0;
        // The waiting layer is dismissed in both onSuccess and onFailure.
        WaitingLayerUtils.waitingShow(this);
        // Drops id keys that an earlier delete left in the shared params, so the query does not
        // send them.
        requestParams.remove("goodId");
        requestParams.remove("goodIds");
        requestParams.remove("isCollect");
        requestParams.put("page", "1");
        requestParams.put("limit", "100");
        // Uses the token saved in shared preferences, or an empty string when none is stored.
        requestParams.put("token", SharedPreferencesUtils.getParam(BrowsingRecordsActivity.this, "token", "")
                .toString());
        HttpUtil.get("https://admin.mall.example/mall-api/goodbrowsehistory/query", requestParams, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        WaitingLayerUtils.waitingDissmiss();
                        Log.e("GOODBROWSEHISTORY", content);
                        // An empty body is ignored, leaving the previous bean and list on screen.
                        if (!content.isEmpty()) {
                            browsingRecordsBean = gson.fromJson(content, BrowsingRecordsBean.class);
                            // Only a response with data and code 0 is drawn; otherwise the
                            // server's message is shown in a toast.
                            if (browsingRecordsBean.getData() != null && browsingRecordsBean.getCode() == 0) {
                                initViews(browsingRecordsBean, false, false);
                                // Sums each day's goods, e.g. days with 4 and 2 goods make
                                // goodCount 6, the total that the select-all logic compares
                                // against.
                                for (int i = 0; i < browsingRecordsBean.getData().size(); i++) {
                                    goodCount = goodCount + browsingRecordsBean.getData().get(i).getGoodList().size();
                                }
                            } else {
                                Toast.makeText(BrowsingRecordsActivity.this, browsingRecordsBean.getMsg(), Toast
                                        .LENGTH_SHORT).show();
                            }
                        }


                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        WaitingLayerUtils.waitingDissmiss();
                        Toast.makeText(BrowsingRecordsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Rebuilds the whole list with a new layout manager, pool and adapter on each call. checkAll
     * controls whether the per-item checkboxes are shown, and each one is checked when its goodId
     * is in selectedIds.
     */
    private void initViews(final BrowsingRecordsBean browsingRecordsBean, final boolean checkAll, final boolean
            isChecked) {
        // One header adapter and one grid adapter are added per day, in day order, so the list
        // alternates a date line and that day's goods.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.clear();
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(BrowsingRecordsActivity.this);
        browsingRecycleView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        browsingRecycleView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of type 0, the date headers' type.
        viewPool.setMaxRecycledViews(0, 10);
        // The true flag keeps the sub-adapters' own view types, so header and grid views are
        // recycled under their own types.
        final DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        browsingRecycleView.setAdapter(delegateAdapter);


        for (int i = 0; i < browsingRecordsBean.getData().size(); i++) {
            // Each pass captures its own dayIndex, so the anonymous adapters still bind their own
            // day after the loop has moved on.
            final int dayIndex = i;
            // 时间: 1列
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            // Single-item adapter (count 1) that shows the day string.
            BaseDelegateAdapter titleDelegateAdapter = new BaseDelegateAdapter(BrowsingRecordsActivity.this,
                    linearLayoutHelper, R.layout.vlayout_brows_records_1, 1, BROWSING_RECORDS_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // Hides the blank spacer above the first date, so the list starts without a
                    // gap.
                    if (dayIndex == 0) {
                        holder.getView(R.id.view_blank).setVisibility(View.GONE);
                    }
                    holder.setText(R.id.tv_date, browsingRecordsBean.getData().get(dayIndex).getDay());
                }
            };
            adapters.add(titleDelegateAdapter);
            // Three goods per row, with no gaps or margins, on a white background.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            gridLayoutHelper.setMargin(0, 0, 0, 0);
            gridLayoutHelper.setPadding(0, 0, 0, 0);
            gridLayoutHelper.setVGap(0);
            gridLayoutHelper.setHGap(0);
            gridLayoutHelper.setBgColor(Color.WHITE);
            gridLayoutHelper.setAutoExpand(false);
            // The item count is that day's goods list size, so position indexes straight into that
            // list.
            BaseDelegateAdapter gridDelegateAdapter = new BaseDelegateAdapter(BrowsingRecordsActivity.this,
                    gridLayoutHelper, R.layout.vlayout_brows_records_2, browsingRecordsBean.getData().get(dayIndex)
                    .getGoodList().size(), BROWSING_RECORDS_VIEW_TYPE + 1) {
                @Override
                public void onBindViewHolder(final BaseViewHolder holder, final int position) {

                    // Checkboxes are shown only when initViews is called with checkAll true, i.e.
                    // in edit mode and on select-all.
                    if (checkAll) {
                        holder.getView(R.id.checkbox_single).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.checkbox_single).setVisibility(View.GONE);
                    }

                    // The delete icon starts hidden on each bind; a long press reveals it for one
                    // cell until the next bind or rebuild.
                    holder.getView(R.id.iv_delete_record).setVisibility(View.GONE);
                    ((CheckBox) holder.getView(R.id.checkbox_single)).setOnCheckedChangeListener(null);
                    // The listener was cleared just above, so restoring a recycled cell's checked
                    // state here does not add or remove ids.
                    if (selectedIds.contains(browsingRecordsBean.getData().get(dayIndex).getGoodList().get(position)
                            .getGoodId())) {
                        ((CheckBox) holder.getView(R.id.checkbox_single)).setChecked(true);
                    } else {
                        ((CheckBox) holder.getView(R.id.checkbox_single)).setChecked(false);
                    }
                    holder.getView(R.id.rl_recommend_goods_record).setOnLongClickListener(new View
                            .OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // In edit mode the long press is consumed (returns true) without
                            // showing the delete icon.
                            if (!SHOWCOMPLETE) {
                                holder.getView(R.id.iv_delete_record).setVisibility(View.VISIBLE);
                                DELETESTATE = true;
                            }
                            return true;
                        }
                    });
                    holder.getView(R.id.rl_recommend_goods_record).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In edit mode a tap does not open the product; only the checkbox
                            // changes the selection.
                            if (checkAll) {
                                return;
                            }
                            if (ClickUtils.isFastClick()) {
                                // A value of 0 in either the shelf flag or the activation flag
                                // shows an off-shelf toast instead of opening the detail page.
                                if (browsingRecordsBean.getData().get(dayIndex).getGoodList().get(position)
                                        .getShowInShelve().intValue() == 0 ||
                                        browsingRecordsBean.getData().get(dayIndex).getGoodList().get(position)
                                                .getActivate().intValue() == 0) {
                                    Toast.makeText(BrowsingRecordsActivity.this, "该商品已下架", Toast
                                            .LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(BrowsingRecordsActivity.this, ProductDetailActivitys
                                            .class);
                                    // The detail page receives the good's id under the key goodId.
                                    intent.putExtra("goodId", browsingRecordsBean.getData().get(dayIndex)
                                            .getGoodList().get(position).getGoodId());
                                    startActivity(intent);
                                }
                            }

                        }
                    });

                    ((SimpleDraweeView) holder.getView(R.id.sdv_goodss)).setImageURI(Uri.parse(browsingRecordsBean
                            .getData().get(dayIndex).getGoodList().get(position).getPicImg()));
                    holder.setText(R.id.tv_goods_name, browsingRecordsBean.getData().get(dayIndex).getGoodList().get
                            (position).getGoodName());
                    // Price shows the good's minimum price after a yuan sign.
                    holder.setText(R.id.tv_goods_price, "￥" + browsingRecordsBean.getData().get(dayIndex)
                            .getGoodList().get(position).getMinPrice());
                    ((CheckBox) holder.getView(R.id.checkbox_single)).setOnCheckedChangeListener(new
                            CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Keeps selectedIds in step with the box and refreshes the count
                            // label, e.g. checking the 3rd of 5 shows 3 and leaves select-all off,
                            // and the 5th turns it on. Setting checkBoxAll does not run its click
                            // handler, since that box listens for clicks, not check changes.
                            if (isChecked) {
                                // 添加到选中的list
                                selectedIds.add(browsingRecordsBean.getData().get(dayIndex).getGoodList().get
                                        (position).getGoodId());
                            } else {
                                selectedIds.remove(browsingRecordsBean.getData().get(dayIndex).getGoodList().get
                                        (position).getGoodId());
                            }
                            tvSelectNum.setText(getString(R.string.selected) + selectedIds.size() + getString(R
                                    .string.jians));
                            Log.e("listtttttsa", goodCount + "");
                            if (selectedIds.size() != goodCount) {
                                checkBoxAll.setChecked(false);
                            } else {
                                checkBoxAll.setChecked(true);
                            }

                            Log.e("listttttts", selectedIds.size() + ":" + selectedIds.toString());
                        }
                    });

                    // Deletes only this good's record; deleteByGoodId redraws and reloads on
                    // success.
                    holder.getView(R.id.iv_delete_record).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteByGoodId(String.valueOf(browsingRecordsBean.getData().get(dayIndex).getGoodList()
                                    .get(position).getGoodId()));
                        }
                    });

                }
            };
            adapters.add(gridDelegateAdapter);
        }
        // The sub-adapters are installed together after the loop, in the order the days were
        // added.
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Sends one id, or a comma-joined list of ids, under goodIds with the current token; on code 0
     * it leaves edit mode and reloads through initData.
     */
    private void deleteByGoodId(String goodId) {
        requestParams.put("token", SharedPreferencesUtils.getParam(BrowsingRecordsActivity.this, "token", "")
                .toString());
        // Overwrites any goodIds from an earlier delete; the page and limit keys put by initData
        // are also still in the params.
        requestParams.put("goodIds", goodId);
        HttpUtil.post("https://admin.mall.example/mall-api/goodbrowsehistory/deleteByGoodId", requestParams, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("BROWSEDELETEBYID", content);
                        if (!content.isEmpty()) {
                            LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                            // Code 0 means success: showEdit clears the selection and redraws,
                            // then initData fetches the updated list.
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                showEdit();
                                initData();
                            } else {
                                Toast.makeText(BrowsingRecordsActivity.this, loginYZMBean.getMsg(), Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A failed delete only runs the base handler, so the list and mode stay as
                        // they were.
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * One handler for the back, edit, done, select-all and delete controls, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_browsing_back:
                finish();
                break;
            case R.id.tv_edit:
                showComplete();
                break;
            case R.id.tv_complete:
                showEdit();
                break;
            case R.id.checkbox_all:
                // initViews may run before the ids are added because the new adapter binds its
                // cells on a later layout pass, after this handler has filled selectedIds with
                // every good of every day, so each box comes up checked.
                if (checkBoxAll.isChecked()) {
                    initViews(browsingRecordsBean, true, true);
                    selectedIds.clear();
                    for (int i = 0; i < browsingRecordsBean.getData().size(); i++) {
                        for (int j = 0; j < browsingRecordsBean.getData().get(i).getGoodList().size(); j++) {
                            selectedIds.add(browsingRecordsBean.getData().get(i).getGoodList().get(j).getGoodId());
                        }

                    }
                } else {
                    // Unchecking select-all empties the selection and redraws with all boxes shown
                    // but unchecked.
                    selectedIds.clear();
                    initViews(browsingRecordsBean, true, false);
                }
                Log.e("listttttts", selectedIds.size() + ":" + selectedIds.toString());

                // Label is the selected string, then the count, then the unit string.
                tvSelectNum.setText(getString(R.string.selected) + selectedIds.size() + getString(R
                        .string.jians));
                break;
            case R.id.btn_delete:
                // With select-all checked, the whole history is cleared through deleteAll instead
                // of sending each id.
                if (checkBoxAll.isChecked()) {
                    deleteAll();// 删除全部
                    return;
                }
                if (selectedIds.size() != 0) {
                    idsText = "";
                    // Joins the ids with commas and trims the trailing one, e.g. ids 7 and 9 build
                    // "7,9," and send "7,9".
                    for (int i = 0; i < selectedIds.size(); i++) {
                        idsText += selectedIds.get(i) + ",";
                    }
                    String orderIds = idsText.substring(0, idsText.length() - 1);
                    deleteByGoodId(orderIds);// 删除多个商品

                } else
                    Toast.makeText(BrowsingRecordsActivity.this, getString(R.string.delete_rmd), Toast.LENGTH_SHORT)
                            .show();


                break;
        }

    }

    /**
     * Clears the whole history with the token plus the page and limit keys still in the params;
     * success returns to normal mode and reloads.
     */
    private void deleteAll() {
        // Removes id keys, so the request carries no goodIds left from an earlier selection.
        requestParams.remove("goodId");
        requestParams.remove("goodIds");
        requestParams.put("token", SharedPreferencesUtils.getParam(BrowsingRecordsActivity.this, "token", "")
                .toString());
        HttpUtil.post("https://admin.mall.example/mall-api/goodbrowsehistory/deleteAll", requestParams, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("BROWSEDELETEALL", content);
                        if (!content.isEmpty()) {
                            LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                showEdit();
                                initData();
                            } else {
                                Toast.makeText(BrowsingRecordsActivity.this, loginYZMBean.getMsg(), Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * Leaves edit mode: clears the selection, hides the done button and the select-all bar, and
     * redraws without checkboxes; it also runs after each successful delete.
     */
    private void showEdit() {
        SHOWCOMPLETE = false;
        selectedIds.clear();
        tvEdit.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.GONE);
        rlCheckAll.setVisibility(View.GONE);
        initViews(browsingRecordsBean, false, false);
    }

    /**
     * Enters edit mode only after a load with data and code 0, since initViews reads
     * browsingRecordsBean's data.
     */
    private void showComplete() {
        if (browsingRecordsBean == null || browsingRecordsBean.getData() == null
                || browsingRecordsBean.getCode() != 0) {
            return;
        }
        SHOWCOMPLETE = true;
        tvEdit.setVisibility(View.GONE);
        tvComplete.setVisibility(View.VISIBLE);
        rlCheckAll.setVisibility(View.VISIBLE);
        // setChecked changes only the box's state; its click handler does not run, so selectedIds
        // is untouched.
        checkBoxAll.setChecked(false);
        initViews(browsingRecordsBean, true, false);
        tvSelectNum.setText("已选0件");
    }
}
