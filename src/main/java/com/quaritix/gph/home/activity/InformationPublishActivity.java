/*
 * Runs a form for publishing an information post: a category chosen from a dialog filled by a
 * category-list request, an address read from shared preferences, the post text, a contact name
 * and a phone number, plus up to 9 photos shown in a grid. Publishing checks that the user is
 * logged in and that every field is filled. If photos are chosen, it fetches an upload token,
 * uploads each photo on its own thread and collects the returned keys. When the key count matches
 * the photo count, a message to mHandler triggers the save request on the thread that built the
 * activity. The grid, the upload check and the save request all read imagePaths, where a "paizhao"
 * entry at index 0 stands for the add tile.
 */
package com.quaritix.gph.home.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.category.bean.CategoryRightBean;
import com.quaritix.gph.home.view.SerachSelectDialog;
import com.quaritix.gph.home.view.TagsGridView;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.bean.GetQnTokenBean;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles the four views registered in initListener and tells them apart by view id.
 */
public class InformationPublishActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.iv_ip_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_ip_publish)
    TextView tvPublish;
    @BindView(R.id.gridView)
    TagsGridView gridView;
    @BindView(R.id.rl_choice_fabu)
    RelativeLayout rlChoiceFb;
    @BindView(R.id.rl_choice_fabu_add)
    RelativeLayout rlChoiceFbAdd;
    @BindView(R.id.et_input_lxr)
    EditText edInputLxr;//联系人
    @BindView(R.id.et_input_lxdh)
    EditText edInputLxdh;//联系电话
    @BindView(R.id.tv_choice_fabu)
    TextView tvChoiceFb;//选择发布。
    @BindView(R.id.tv_publish_add)
    TextView tvChoiceAdd;//发布地址
    @BindView(R.id.et_context)
    EditText etContent;//发布内容

    /**
     * Both values are read from shared preferences in onResume, sent as addressCode and address,
     * and cleared in onDestroy.
     */
    private String IPadCode;
    private String IPlocation;
    private CategoryRightBean categoryRightBean;
    /**
     * One instance is shared by several requests. initToken and getCateChoice add keys to it, and
     * gotoRealPublish replaces it with a new instance before saving.
     */
    private RequestParams requestParams;
    private UploadManager uploadManager;
    /**
     * upimg holds the most recent upload key. imgsList holds all keys joined with commas, built
     * just before the save request.
     */
    private String upimg, imgsList;
    /**
     * Set by the category dialog and sent as categoryId. As an int field it stays 0 until a
     * category is picked.
     */
    private int cateId;


    /**
     * These request codes tell the picker result apart from the preview result in
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    /**
     * Backs the grid. It holds the "paizhao" add tile at index 0 whenever there are fewer than 9
     * photos, and it is replaced by each picker or preview result.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Filled from the upload completion callbacks. Its size is compared with the photo count to
     * decide when every upload is done.
     */
    private ArrayList<String> upimg_key_list = new ArrayList<>();
    private GridAdapter gridAdapter;

    private Gson gson = new Gson();

    /**
     * Request code passed with the camera permission request.
     */
    private int REQUEST_PERMISSION_LOCATION = 1006;

    /**
     * Runs on the thread that builds the activity, so the final publish triggered by message 819
     * happens there and not on an upload thread. 819 is sent only once every upload has returned a
     * key, and 820 when an upload fails.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            // The waiting layer shown in initToken is dismissed here, or in initToken when no
            // upload token comes.
            if (status == 819) {
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(InformationPublishActivity.this, "图片上传成功,正在发布", Toast.LENGTH_SHORT).show();
                gotoRealPublish();
            } else if (status == 820) {
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(InformationPublishActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The order matters: ButterKnife.bind must run before initListener and initViews, because both
     * use the bound fields. requestParams is created here so that a click can use it straight
     * away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_publish);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        checkPermissions();//检查运行时权限
        initListener();
        initViews();
    }


    /**
     * 检查系统权限
     */
    private void checkPermissions() {
        // From Android 6.0 (API 23) on, the camera permission must be requested at runtime. On
        // older versions the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
                // The array names CAMERA twice, so only the camera permission is requested.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.CAMERA}, REQUEST_PERMISSION_LOCATION);
            }
        }
    }

    private void initViews() {
        // Width in pixels divided by dpi is the screen width in whole inches, using integer
        // division. For example, 1080 px at 480 dpi gives 2 columns, which the check below raises
        // to 3.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        int columCount = screenWidth / screenDensity;

        if (columCount < 3) {
            columCount = 3;
        }
        gridView.setNumColumns(columCount);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter item is the path string, so a tap on the add tile is recognised by
                // its "paizhao" value.
                boolean isAdd = "paizhao".equals((String) parent.getItemAtPosition(position));
                if (isAdd) {   //进入图片选择页面
                    PhotoPickerIntent intent = new PhotoPickerIntent(InformationPublishActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setMaxTotal(9); // 最多选择照片数量
                    //清除paizhao
                    // From a copy, so the grid keeps its add tile if the picker is cancelled.
                    ArrayList<String> selectedPaths = new ArrayList<>(imagePaths);
                    // The list holds "paizhao" at most once, so the index skipped after a removal
                    // does not matter here.
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (selectedPaths.get(i).equals("paizhao")) {
                            selectedPaths.remove(i);
                        }
                    }

                    intent.setSelectedPaths(selectedPaths); // 已选中的照片地址， 用于回显选中状态
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {   //进入图片预览页面，对图片进行删除
                    // The preview gets the photos only. The add tile, when present, is the first
                    // tile, so the tapped photo is one index lower there.
                    ArrayList<String> photoPaths = new ArrayList<>(imagePaths);
                    photoPaths.remove("paizhao");
                    // For example, with [paizhao, a, b], tapping position 2 opens item 1, which is
                    // b in the preview list [a, b].
                    int currentItem = "paizhao".equals(imagePaths.get(0)) ? position - 1 : position;

                    PhotoPreviewIntent intent = new PhotoPreviewIntent(InformationPublishActivity.this);
                    intent.setCurrentItem(currentItem);
                    intent.setPhotoPaths(photoPaths);
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
            }
        });
        // A new form starts with the add tile as its only grid entry.
        imagePaths.add("paizhao");
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
    }


    private void initListener() {
        rlBack.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        rlChoiceFb.setOnClickListener(this);
        rlChoiceFbAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ip_back:
                this.finish();
                break;
            case R.id.tv_ip_publish:
                // An empty stored token means the user is not logged in. The login screen is
                // opened and nothing is published.
                String token = SharedPreferencesUtils.getParam(InformationPublishActivity.this, "token", "").toString();
                if (token.equals("")) {
                    Intent intent1 = new Intent(InformationPublishActivity.this, LoginYZMActivity.class);
                    startActivity(intent1);
                    return;
                }
                gotoPublish();
                break;
            case R.id.rl_choice_fabu:
                getCateChoice();
                break;

            case R.id.rl_choice_fabu_add:
                // The chosen address is picked up later through shared preferences in onResume,
                // not through an activity result.
                Intent intent = new Intent(InformationPublishActivity.this, InfoPuAddressChoiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void gotoPublish() {
        Log.e("imagePhthhhhhss", imagePaths.size()+"");
        // The outer test passes only when all five fields are filled. The inner tests then report
        // just the first empty one, checked in this order: type, address, content, contact, phone.
        if (tvChoiceFb.getText().toString().length() == 0 || tvChoiceAdd.getText().toString().length() == 0 ||
                etContent.getText().toString().length() == 0 || edInputLxr.getText().toString().length() == 0 ||
                edInputLxdh.getText().toString().length() == 0) {
            if (tvChoiceFb.getText().toString().length() == 0) {
                Toast.makeText(this, "请选择发布类型", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tvChoiceAdd.getText().toString().length() == 0) {
                Toast.makeText(this, "请选择发布地址", Toast.LENGTH_SHORT).show();
                return;
            }
            if (etContent.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入发布内容", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edInputLxr.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edInputLxdh.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // The upload step is skipped when the grid has no entries or only the add tile. Any
            // real photo goes through initToken.
            if (imagePaths.size() == 0) {//没有图片
                gotoRealPublish();
            } else if (imagePaths.size() == 1 ) {//只有选图按钮
                if("paizhao".equals(imagePaths.get(0))){
                    gotoRealPublish();
                }else{
                    initToken();
                }
            } else {
                initToken();
            }
        }
    }

    private void initToken() {
        WaitingLayerUtils.waitingShow(this);
        Toast.makeText(this, "图片上传中", Toast.LENGTH_SHORT).show();
        // Starts the round with no keys, so those of an earlier publish that was not saved do not
        // count.
        upimg_key_list.clear();
        // The login token is added to the shared requestParams, so it remains there for later
        // requests that reuse the same instance.
        requestParams.put("token", SharedPreferencesUtils.getParam(InformationPublishActivity.this, "token", "").toString());
        HttpUtil.get("https://admin.publisher.example/api/qiNiu/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                Log.e("qiniutoken", content);

                if (!content.isEmpty()) {
                    GetQnTokenBean getQnTokenBean = gson.fromJson(content, GetQnTokenBean.class);
                    // Only a parsed body with code 0 gives an upload token. Otherwise the waiting
                    // layer is dismissed and the server message shown.
                    if (getQnTokenBean != null && getQnTokenBean.getCode() == 0) {
                        String qn_token = getQnTokenBean.getData().getToken();
                        goUpQiniu(qn_token);
                    } else {
                        WaitingLayerUtils.waitingDissmiss();
                        if (getQnTokenBean != null) {
                            Toast.makeText(InformationPublishActivity.this, getQnTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(InformationPublishActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void goUpQiniu(final String qn_token) {
        // Files larger than 1 MB are uploaded in 512 KB chunks over HTTPS. Connection and response
        // timeouts are 10 and 60, and the zone is fixed.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)
                .build();

        // A new manager is created for each publish round and kept in a field, so every upload
        // thread of that round uses it.
        uploadManager = new UploadManager(config);

        // Each real photo path gets its own upload. The add tile is skipped.
        for (int i = 0; i < imagePaths.size(); i++) {
            if(!imagePaths.get(i).equals("paizhao")) {
                getUpimg(imagePaths.get(i), qn_token);
            }
        }

    }

    private void getUpimg(final String imgpath, final String qnToken) {

        new Thread() {
            public void run() {
                // No key is passed, so the stored key is read from the response. The final null
                // means no extra upload options.
                uploadManager.put(imgpath, null, qnToken,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                try {
                                    // A failed upload has no key (its response is null or an
                                    // error), and one refused before sending is reported on this
                                    // thread.
                                    if (!info.isOK()) {
                                        mHandler.sendEmptyMessage(820);
                                        return;
                                    }
                                    // Keys are added in the order the uploads complete, not in
                                    // grid order.
                                    upimg = response.getString("key");
                                    upimg_key_list.add(upimg);//上传图片成功的key的集合
                                    // The expected count excludes the add tile. For example,
                                    // [paizhao, a, b] needs 2 keys, and 9 photos with no tile need
                                    // 9. Message 819 goes out only when the size equals that count
                                    // exactly.
                                    if("paizhao".equals(imagePaths.get(0))){
                                        if (upimg_key_list.size() == (imagePaths.size()-1)) {
                                            mHandler.sendEmptyMessage(819);
                                        }
                                    }else{
                                        if (upimg_key_list.size() == imagePaths.size()) {
                                            mHandler.sendEmptyMessage(819);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
            }
        }.start();

    }

    private void gotoRealPublish() {
        // A new instance is used so that the category-list keys added by getCateChoice are not
        // sent with the save request.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(InformationPublishActivity.this, "token", "").toString());
        requestParams.put("addressCode", IPadCode);
        requestParams.put("address", IPlocation);
        requestParams.put("content", etContent.getText().toString());
        requestParams.put("contacts", edInputLxr.getText().toString());
        requestParams.put("contactNumber", edInputLxdh.getText().toString());
        // When publish runs without an upload, the branches below send an empty string instead of
        // this value.
        imgsList = listToString2(upimg_key_list);
        if (imagePaths.size() == 0) {
            requestParams.put("imgsList", "");
        } else if (imagePaths.size() == 1) {
            //发布图片不为空
            if ("paizhao".equals(imagePaths.get(0))) {
                //得到true的话证明是"来自拍照"并没有真实图片的URL
                requestParams.put("imgsList", "");
            } else {
                //说明真的有图片的存在
                requestParams.put("imgsList", imgsList);
            }
        } else {
            if ("paizhao".equals(imagePaths.get(0))) {
                //得到true的话证明是"来自拍照"并没有真实图片的URL
                imagePaths.remove(0);
                requestParams.put("imgsList", imgsList);
            } else {
                //说明真的有图片的存在
                requestParams.put("imgsList", imgsList);
            }
        }
        requestParams.put("categoryId", cateId + "");

        HttpUtil.post("https://admin.publisher.example/api/information/save", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                Log.e("INFORMATIONSAVE", content);

                if (!content.isEmpty()) {
                    // Only the code and message of the save response are read.
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    // Code 0 shows the server message and closes the form. Any other code shows
                    // the message and leaves the form open, so the user can try again.
                    if (loginYZMBean.getCode() == 0) {
                        Toast.makeText(InformationPublishActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        InformationPublishActivity.this.finish();
                    } else {
                        Toast.makeText(InformationPublishActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }


    private void getCateChoice() {
        // Adds a fixed channel id and empty show flags to the shared requestParams, alongside any
        // keys already put there.
        requestParams.put("channelId", "17");
        requestParams.put("showInNav", "");
        requestParams.put("showInTop", "");
        requestParams.put("showInHot", "");
        HttpUtil.get("https://admin.publisher.example/api/category/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                Log.e("CATEGORYLIST111", content);

                if (!content.isEmpty()) {
                    categoryRightBean = gson.fromJson(content, CategoryRightBean.class);
                    // The dialog opens only when the list has entries and the code is 0. Otherwise
                    // the server message is shown.
                    if (categoryRightBean.getData().size() != 0 && categoryRightBean.getCode() == 0) {
                        openChoiceFbCate(categoryRightBean);
                    } else {
                        Toast.makeText(InformationPublishActivity.this, categoryRightBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });
    }

    private void openChoiceFbCate(CategoryRightBean categoryBeen) {
        final SerachSelectDialog.Builder builder = new SerachSelectDialog.Builder(this);
        builder.setListData(categoryBeen.getData());
        builder.setTitle("选择发布类型");
        // A selection sets both the label checked by gotoPublish and the cateId sent by
        // gotoRealPublish.
        builder.setSelectedListiner(new SerachSelectDialog.Builder.OnSelectedListiner() {
            @Override
            public void onSelected(String itemname, int cateId) {
                tvChoiceFb.setText(itemname);
                InformationPublishActivity.this.cateId = cateId;
            }
        });
        SerachSelectDialog mDialog1 = builder.show();
        mDialog1.setDialogWindowAttr(0.6, 0.6, this);//调用接口设置dialog属性
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview leaves the grid and imagePaths unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                // The picker result replaces imagePaths. The add tile is put back unless the user
                // picked 9 photos, the maximum set on the picker.
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                Log.d("tag", "数量：" + list.size());
                if (list.size() != 9) {
                    list.add(0, "paizhao");
                }
                loadAdpater(list);

                break;
            case REQUEST_PREVIEW_CODE:
                ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                Log.d("tag", "数量1：" + ListExtra.size());
                // imagePaths is set to the same list before loadAdpaters prepends the add tile, so
                // imagePaths gets the tile too.
                imagePaths = ListExtra;
                loadAdpaters(ListExtra);
                break;
            default:
                break;
        }

    }

    /**
     * 适配器
     */
    private void loadAdpaters(ArrayList<String> list) {
        // As with a picker result, the add tile is put back unless 9 photos remain.
        if (list.size() != 9) {
            list.add(0, "paizhao");
        }
        gridAdapter = new GridAdapter(list);
        gridView.setAdapter(gridAdapter);
        try {
            JSONArray obj = new JSONArray(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdpater(ArrayList<String> paths) {

        // The adapter gets this same list object, so later changes to imagePaths also change what
        // the adapter holds.
        this.imagePaths = paths;

        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        try {
            JSONArray obj = new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one image per path. The "paizhao" entry is drawn as the add icon, and every other
     * entry is loaded as a photo.
     */
    private class GridAdapter extends BaseAdapter {

        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // A list of exactly 10 is cut to 9 by dropping its last entry. This changes the
            // caller's list too, because the adapter keeps the same object.
            if (listUrls.size() == 10) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(InformationPublishActivity.this);
        }

        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder, so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String path = listUrls.get(position);
            if (path.equals("paizhao")) {
                holder.image.setImageResource(R.mipmap.information_icon_photoadd);
            } else {
                // Glide shows the default image while loading and on failure, and center-crops the
                // photo into the tile.
                Glide.with(InformationPublishActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView image;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the values on every resume means an address stored while another screen was on
        // top appears when the form comes back.
        IPlocation = SharedPreferencesUtils.getParam(this, "IPlocation", "").toString();
        IPadCode = SharedPreferencesUtils.getParam(this, "IPadCode", "").toString();

        // The label is updated only for a non-empty address, so any text it already shows is kept
        // otherwise.
        if (!IPlocation.equals(""))
            tvChoiceAdd.setText(IPlocation);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the stored address, so the next form starts without one.
        SharedPreferencesUtils.setParam(this, "IPlocation", "");
        SharedPreferencesUtils.setParam(this, "IPadCode", "");
    }


    /**
     * list集合转String，以逗号分隔
     */
    public static String listToString2(List<String> list) {

        // Joins items with commas. For example, [k1, k2] becomes "k1,k2". A null or empty list
        // returns the literal text "List is null!!!".
        StringBuilder string = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                string.append(obj).append(",");
            }
            // Cuts off the comma added after the last item.
            return string.substring(0, string.toString().length() - ",".length());
        }
        return "List is null!!!";

    }

}
