/*
 * Shows the user's browsed goods grouped by day, with an edit mode for picking records and
 * deleting them on the server. Each onResume calls initData, which fetches the history into
 * browsingRecordsBean; initViews then rebuilds the whole list as one date header plus one
 * three-column goods grid per day. Checked goods' ids collect in list, and goodCount holds the
 * total number of goods so the select-all box can track the selection. The delete button sends the
 * joined ids or asks for a full clear. On success, showEdit and initData reload the screen. All
 * requests share requestParams, so keys left over from one call must be removed before the next.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.BrowsingRecordsBean;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Click handler for the back, edit, complete, select-all and delete controls; the grid cells set
 * their own listeners while binding.
 */
public class BrowsingRecordsActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.iv_browsing_back)
    RelativeLayout ivBack;
    @BindView(R.id.recycleview_browsing)
    RecyclerView browsingRecycleView;
    //浏览记录布局
    private int BROWSING_RECORDS_VIEW_TYPE = 0;
    @BindView(R.id.tv_edit)
    TextView tvEdit;

    @BindView(R.id.rl_check_all)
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
     * Last successful query response; edit-mode switches and select-all redraw from it without
     * fetching again.
     */
    private BrowsingRecordsBean browsingRecordsBean;
    private Gson gson = new Gson();
    /**
     * One instance reused by every request, so keys such as goodIds stay set until initData or
     * deleteAll removes them.
     */
    private RequestParams requestParams;
    // 存放ID的集合
    private ArrayList<String> list;
    /**
     * Comma-joined ids built by the delete button, e.g. list ["12","34"] becomes "12,34," before
     * the trailing comma is cut.
     */
    private String idsText;
    // 默认删除状态为false
    private boolean DELETESTATE = false;

    /**
     * Number of goods across all days, summed after each load; when the selection reaches this
     * size the select-all box is checked.
     */
    private int goodCount;

    // 默认显示编辑按钮
    private boolean SHOWCOMPLETE = false;
    private OnRecylerItemClick onRecylerItemClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browsing_records);
        // Must run before initListener, since the listener targets are the bound fields.
        ButterKnife.bind(this);
        // 请求的params参数
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // 监听
        initListener();
    }

    /**
     * Every control routes to onClick, which switches on the view id.
     */
    private void initListener(){
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        checkBoxAll.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading here refreshes the list each time the activity returns to the foreground, e.g.
        // back from a product detail page.
        super.onResume();
        //获取浏览记录数据
        initData();
    }


    /**
     * Resets the selection and goodCount before fetching, so counts from an earlier load don't add
     * to the new one.
     */
    private void initData(){
        list = new ArrayList<>();
        goodCount = 0;
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        // Clears ids and flags that a delete request may have left in the shared params, so they
        // aren't sent with the query.
        requestParams.remove("goodId");
        requestParams.remove("goodIds");
        requestParams.remove("isCollect");
        // Asks for page 1 with a limit of 100, so one request supplies everything this screen
        // shows.
        requestParams.put("page","1");
        requestParams.put("limit", "100");
        // Token is read from SharedPreferences with an empty string as the default.
        requestParams.put("token",SharedPreferencesUtils.getParam(this, "token","").toString());
        HttpUtil.get("https://admin.shop.example/shop-api/goodbrowsehistory/query",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Log.e("GOODBROWSEHISTORY",content);
                // An empty body is ignored: the waiting layer is already dismissed and no toast
                // appears.
                if (!content.isEmpty()){
                    browsingRecordsBean = gson.fromJson(content,BrowsingRecordsBean.class);
                    // Code 0 counts as success; any other code shows the server's message.
                    if (browsingRecordsBean != null && browsingRecordsBean.getData() != null && browsingRecordsBean.getCode() == 0){
                        initViews(browsingRecordsBean,false,false);
                        // Adds up every day's goods, e.g. days with 5 and 2 goods give goodCount
                        // 7.
                        for (int i = 0; i < browsingRecordsBean.getData().size(); i++){
                            goodCount += browsingRecordsBean.getData().get(i).getGoodList().size();
                        }
                    }else if (browsingRecordsBean != null) {
                        Toast.makeText(BrowsingRecordsActivity.this,browsingRecordsBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Toast.makeText(BrowsingRecordsActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Replaces the layout manager, view pool and adapter on each call. isShow shows a checkbox on
     * every cell, and isCheck forces all cells checked instead of reading the selection from list.
     */
    private void initViews(BrowsingRecordsBean browsingRecordsBean, boolean isShow, boolean isCheck ) {
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.clear();
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        browsingRecycleView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Keeps at most 10 recycled views of type 0, the day headers; the goods cells are type 1.
        browsingRecycleView.setRecycledViewPool(viewPool);
        //设置复用
        viewPool.setMaxRecycledViews(0, 10);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        browsingRecycleView.setAdapter(delegateAdapter);
        for (int i = 0; i < browsingRecordsBean.getData().size(); i++) {
            final int finalI = i;
            // The header adapter has one item and shows that day's date.
            BaseDelegateAdapter dateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_brows_records_1, 1, BROWSING_RECORDS_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // Only the first day's header hides its top spacer.
                    if (finalI == 0){
                        holder.getView(R.id.view_blank).setVisibility(View.GONE);
                    }
                    holder.setText(R.id.tv_date, browsingRecordsBean.getData().get(finalI).getDay());
                }
            };
            // Three columns with no gaps or margins; with auto-expand off, a short last row keeps
            // cell width instead of stretching.
            final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            gridLayoutHelper.setMargin(0, 0, 0, 0);
            gridLayoutHelper.setPadding(0, 0, 0, 0);
            gridLayoutHelper.setVGap(0);
            gridLayoutHelper.setHGap(0);
            gridLayoutHelper.setBgColor(Color.WHITE);
            gridLayoutHelper.setAutoExpand(false);
            // The item count equals that day's goods, e.g. 5 goods fill two rows of 3 and 2.
            BaseDelegateAdapter recordsAdapter = new BaseDelegateAdapter(this, gridLayoutHelper, R.layout.vlayout_brows_records_2, browsingRecordsBean.getData().get(i).getGoodList().size(), BROWSING_RECORDS_VIEW_TYPE + 1) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    if (isShow){
                        holder.getView(R.id.checkbox_single).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.checkbox_single).setVisibility(View.GONE);
                    }

                    // The per-item delete icon starts hidden on every bind and appears only after
                    // a long press.
                    holder.getView(R.id.iv_delete_record).setVisibility(View.GONE);
                    ((CheckBox) holder.getView(R.id.checkbox_single)).setOnCheckedChangeListener(null);
                    if (isCheck){
                        ((CheckBox) holder.getView(R.id.checkbox_single)).setChecked(true);
                    }else {
                        ((CheckBox) holder.getView(R.id.checkbox_single)).setChecked(list.contains(browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getGoodId()));
                    }

                    // A long press outside edit mode shows that cell's delete icon; in edit mode
                    // it does nothing but still consumes the press.
                    View longClickView = holder.getView(R.id.rl_recommend_goods_record);
                    longClickView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!SHOWCOMPLETE){
                                holder.getView(R.id.iv_delete_record).setVisibility(View.VISIBLE);
                                DELETESTATE = true;
                            }
                            return true;
                        }
                    });
                    // Taps open the product only outside edit mode and only when
                    // ClickUtils.isFastClick() returns true.
                    holder.getView(R.id.rl_recommend_goods_record).setOnClickListener(v -> {
                        if (!isShow) {
                            if (ClickUtils.isFastClick()) {
                                // A good whose showInShelve or activate is 0 shows a toast instead
                                // of opening its detail page.
                                if (browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getShowInShelve() == 0 || browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getActivate() == 0) {
                                    Toast.makeText(BrowsingRecordsActivity.this, "该商品已下架", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(BrowsingRecordsActivity.this, ProductDetailNewActivity.class);
                                    intent.putExtra("goodId", browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getGoodId());
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    ((SimpleDraweeView)holder.getView(R.id.sdv_goodss)).setImageURI(Uri.parse(browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getPicImg()));
                    // Price is shown as "￥" followed by minPrice.
                    holder.setText(R.id.tv_goods_name, browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getGoodName());
                    holder.setText(R.id.tv_goods_price, "￥" + browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getMinPrice());
                    ((CheckBox) holder.getView(R.id.checkbox_single)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        // This listener is attached only after the checked state is set; the old
                        // one is cleared first, so neither a reused holder's listener nor the
                        // initial state can add or remove ids.
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking adds this good's id; unchecking removes matching entries
                            // from list.
                            if (isChecked){
                                list.add(browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getGoodId());
                            }else{
                                for (int i = 0; i < list.size(); i++){
                                    if (list.get(i).equals(browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getGoodId())){
                                        list.remove(i);
                                    }
                                }
                            }

                            // The count label is built from two string resources around
                            // list.size().
                            tvSelectNum.setText(getString(R.string.selected) + list.size() + getString(R.string.jians));
                            Log.e("listtttttsa","" + goodCount);
                            // Setting the select-all box from code does not fire its
                            // OnClickListener, so this only syncs its look without redrawing the
                            // list.
                            if (list.size() != goodCount){
                                checkBoxAll.setChecked(false);
                            }else {
                                checkBoxAll.setChecked(true);
                            }
                            Log.e("listttttts", list.size() + ":" + list.toString());
                        }
                    });

                    //点击删除图标
                    holder.getView(R.id.iv_delete_record).setOnClickListener(v -> {
                        //接口删除并刷新
                        deleteByGoodId(String.valueOf(browsingRecordsBean.getData().get(finalI).getGoodList().get(position).getGoodId()));
                    });
                }
            };
            // Header then grid, day by day, fixes the on-screen order.
            adapters.add(dateAdapter);
            adapters.add(recordsAdapter);
        }
        // All sub-adapters are handed over at once, replacing any from the earlier build.
        delegateAdapter.setAdapters(adapters);
    }

    // 按商品ID删除浏览记录, 多个ID用逗号分隔
    private void deleteByGoodId(String goodId) {
        // 请求token
        requestParams.put("token",SharedPreferencesUtils.getParam(this, "token","").toString());
        requestParams.put("goodIds",goodId);
        // The shared params still hold page, limit and token from earlier calls alongside goodIds.
        HttpUtil.post("https://admin.shop.example/shop-api/goodbrowsehistory/deleteByGoodId",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("BROWSEDELETEBYID",content);
                if (!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content,LoginYZMBean.class);
                    // On success, showEdit leaves edit mode and clears the selection, then
                    // initData fetches the updated list.
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0){
                        // 刷新页面
                        showEdit();
                        initData();
                    }else if (loginYZMBean != null) {
                        Toast.makeText(BrowsingRecordsActivity.this,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(BrowsingRecordsActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // For a CheckBox, isChecked() already holds the new state when the click listener runs.
        switch (v.getId()){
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
                // Select-all redraws with every box checked and fills list with each good's id;
                // unchecking clears list and redraws with every box unchecked.
                if (checkBoxAll.isChecked()){
                    initViews(browsingRecordsBean,true,true);
                    list.clear();
                    for (int i = 0; i < browsingRecordsBean.getData().size(); i++) {
                        for (int j = 0; j < browsingRecordsBean.getData().get(i).getGoodList().size(); j++) {
                            list.add(browsingRecordsBean.getData().get(i).getGoodList().get(j).getGoodId());
                        }
                    }
                }  else {
                    list.clear();
                    initViews(browsingRecordsBean,true,false);
                }
                Log.e("listttttts", list.size() + ":" + list.toString());
                tvSelectNum.setText(getString(R.string.selected) + list.size() + getString(R.string.jians));
                break;
            case R.id.btn_delete:
                // When select-all is checked, the server is asked to clear everything, whatever
                // list holds.
                if (checkBoxAll.isChecked()){
                    //全部删除
                    deleteAll();
                } else {
                    // With nothing selected, a toast is shown and no request is sent.
                    if(list.size()!=0){
                        idsText="";
                        for (int i = 0; i <list.size() ; i++) {
                            idsText+=list.get(i)+",";
                        }
                        // Drops the trailing comma, e.g. "12,34," becomes "12,34".
                        deleteByGoodId(idsText.substring(0,idsText.length()-1));

                    }else{
                        Toast.makeText(BrowsingRecordsActivity.this,getString(R.string.delete_rmd),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    // 删除浏览记录,全部删除
    private void deleteAll() {
        // Removes ids left by an earlier single or multi delete so the clear request carries only
        // the other shared params.
        requestParams.remove("goodId");
        requestParams.remove("goodIds");
        // 请求token
        requestParams.put("token",SharedPreferencesUtils.getParam(this, "token","").toString());
        HttpUtil.post("https://admin.shop.example/shop-api/goodbrowsehistory/deleteAll",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("BROWSEDELETEALL",content);
                if (!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content,LoginYZMBean.class);
                    // Same refresh path as deleteByGoodId: leave edit mode, then reload.
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0){
                        // 刷新页面
                        showEdit();
                        initData();
                    }else if (loginYZMBean != null) {
                        Toast.makeText(BrowsingRecordsActivity.this,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(BrowsingRecordsActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns to browse mode: clears the selection, hides the select-all bar and redraws without
     * checkboxes.
     */
    private void showEdit(){
        SHOWCOMPLETE = false;
        list.clear();
        tvEdit.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.GONE);
        rlCheckAll.setVisibility(View.GONE);
        initViews(browsingRecordsBean,false,false);
    }

    private void showComplete(){
        // Edit mode stays unavailable until a load has succeeded and stored data.
        if (browsingRecordsBean == null || browsingRecordsBean.getData() == null){
            return;
        }
        SHOWCOMPLETE = true;
        tvEdit.setVisibility(View.GONE);
        tvComplete.setVisibility(View.VISIBLE);
        rlCheckAll.setVisibility(View.VISIBLE);
        // Unchecks select-all from code before redrawing all cells unchecked, and the label is
        // reset to zero selected.
        checkBoxAll.setChecked(false);
        initViews(browsingRecordsBean,true,false);
        tvSelectNum.setText("已选0件");
    }

}
