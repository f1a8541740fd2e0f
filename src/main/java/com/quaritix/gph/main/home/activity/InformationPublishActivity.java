/*
 * Lets the user compose a post with a category, an address, content, a contact name and a phone
 * number, plus up to nine photos, and sends it to the server. The photo grid is drawn from
 * imagePaths, whose "paizhao" entry at index 0 is shown as the add-photo tile. Tapping a tile asks
 * for storage and camera permissions, then opens the multi-picker or the preview, and their
 * results rebuild the list and the adapter. Publishing checks the fields; with photos it fetches
 * an upload token, uploads each photo on its own thread and collects the returned keys, and the
 * handler posts the form once the key count matches the photo count. The address is read from
 * shared preferences on each resume and cleared on destroy.
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.SerachSelectDialog;
import com.quaritix.gph.main.home.view.TagsGridView;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.model.CategoryRightBean;
import com.quaritix.gph.model.GetQnTokenBean;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.SystemHelper;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.widget.HintDialog;
import com.google.gson.Gson;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InformationPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a picker result from a preview result.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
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
    EditText edInputLxr;
    @BindView(R.id.et_input_lxdh)
    EditText edInputLxdh;
    @BindView(R.id.et_context)
    EditText etContent;
    @BindView(R.id.tv_choice_fabu)
    TextView tvChoiceFb;
    @BindView(R.id.tv_publish_add)
    TextView tvChoiceAdd;

    /**
     * Grid data, held by reference by the adapter; when fewer than nine photos are chosen it
     * starts with the "paizhao" sentinel, and onActivityResult replaces it with the returned list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * The tapped grid and position are saved here because the tap is handled only after the
     * permission callback, in uploadPicAndTake.
     */
    private AdapterView<?> mParent;
    private int mPosition;
    private GridAdapter gridAdapter;
    /**
     * Set from the position the category dialog reports and sent as categoryId; it stays 0 until a
     * category is chosen.
     */
    private int cateId;
    private String IPlocation;
    private String IPadCode;
    private Gson gson = new Gson();
    private CategoryRightBean categoryRightBean;
    /**
     * One object is reused by getCateChoice and initToken, so a token request sent after a
     * category lookup also carries the category keys; gotoRealPublish replaces it with a fresh
     * one.
     */
    private RequestParams requestParams;
    private UploadManager uploadManager;
    private String upimg;
    /**
     * Upload keys appended by the upload callbacks; the handler publishes once this list reaches
     * the number of real photos.
     */
    private ArrayList<String> upimg_key_list = new ArrayList<>();
    private String str;
    /**
     * Passed as the permission request code; none of the three permission callbacks read it.
     */
    private int REQUEST_PERMISSION_LOCATION = 1006;
    /**
     * Message 0x333 means every selected image has an upload key. It closes the waiting layer and
     * publishes. Message 0x334 means an image upload failed. It closes the waiting layer and says
     * so.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x333:
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                    Toast.makeText(InformationPublishActivity.this, "图片上传成功,正在发布", Toast.LENGTH_SHORT).show();
                    gotoRealPublish();
                    break;
                case 0x334:
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                    Toast.makeText(InformationPublishActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_publish);
        // Fills the @BindView fields, so it must run before initListener and initViews touch them.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
        initViews();
    }

    /**
     * Both permissions are requested together; the outcome arrives in exactly one of the three
     * callbacks below.
     */
    private void requestPermissions() {
        requestGPHPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_LOCATION);
    }

    @Override
    public void onRequestPermissionsGranted(int requestCode) {
        // Resumes the tap that started the request, using the saved mParent and mPosition.
        uploadPicAndTake();
    }

    @Override
    public void onRequestPermissionsDenied(int requestCode, List<String> denied) {
        // On a denial the dialog's right button asks again through requestPermissions.
        HintDialog.Builder builder = new HintDialog.Builder(this, ContextCompat.getColor(this, R.color.colorPrimary));
        builder.addTitle("提示").addContent("需要拍照和读取图片权限，否则无法上传，是否开启权限？").addCanceledOnTouchOutside(true)
                .addCancelable(true).addLeftButton("关闭", dialog -> null).addRightButton("开启", dialog -> {
            requestPermissions();
            return null;
        }).show();
    }

    @Override
    public void onRequestPermissionsReject(int requestCode, List<String> rejectPermission) {
        // On a rejection the dialog's right button opens the system permission settings instead of
        // asking again.
        HintDialog.Builder builder = new HintDialog.Builder(this, ContextCompat.getColor(this, R.color.colorPrimary));
        builder.addTitle("提示").addContent("需要拍照和读取图片权限，否则无法上传，是否开启权限？").addCanceledOnTouchOutside(true)
                .addCancelable(true).addLeftButton("关闭", dialog -> null).addRightButton("开启", dialog -> {
            SystemHelper.INSTANCE.gotoPermissionSettings(this);
            return null;
        }).show();
    }

    private void initViews() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        int screenWidth = dm.widthPixels;
        // 列数按屏幕英寸宽度计算，至少 3 列
        int count = screenWidth / densityDpi;
        // For example, 1080 px at 480 dpi gives 2 columns, raised to 3; 1440 px at 320 dpi gives
        // 4.
        if (count < 3) {
            count = 3;
        }
        gridView.setNumColumns(count);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            mParent = parent;
            mPosition = position;
            requestPermissions();
        });
        // The sentinel is added first so an empty grid still shows the add tile at index 0.
        imagePaths.add("paizhao");
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 点击条目实现
     */
    private void uploadPicAndTake() {
        // The adapter's getItem returns the path string, so the cast below holds for every tile.
        Object item = mParent.getItemAtPosition(mPosition);
        if ("paizhao".equals((String) item)) {
            //去拍照
            PhotoPickerIntent intent = new PhotoPickerIntent(InformationPublishActivity.this);
            intent.setSelectModel(SelectModel.MULTI);
            intent.setShowCarema(true); // 是否显示拍照
            intent.setMaxTotal(9); // 最多选择照片数量
            // The picker takes real paths only, so the sentinel is removed from a copy of
            // imagePaths, which the adapter shares, and the copy is passed as the preselection.
            ArrayList<String> selected = new ArrayList<>(imagePaths);
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).equals("paizhao")) {
                    selected.remove(i);
                }
            }
            intent.setSelectedPaths(selected); // 已选中的照片地址
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        } else {
            //去查看大图
            // The preview gets the photos without the sentinel; when the sentinel is there it
            // sits at index 0, so the tapped photo is one place earlier among them.
            ArrayList<String> photos = new ArrayList<>(imagePaths);
            if (photos.remove("paizhao")) {
                // Example: grid [paizhao, a, b] with a tap at index 2 opens the preview at index
                // 1, photo b.
                mPosition = mPosition - 1;
            }
            PhotoPreviewIntent intent = new PhotoPreviewIntent(InformationPublishActivity.this);
            intent.setCurrentItem(mPosition); // 当前预览的位置
            intent.setPhotoPaths(photos); // 所有要预览的照片
            startActivityForResult(intent, REQUEST_PREVIEW_CODE);
        }
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        rlChoiceFb.setOnClickListener(this);
        rlChoiceFbAdd.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ip_back:
                finish();
                break;
            case R.id.tv_ip_publish:
                // An empty stored token means no login, so the login screen opens instead of
                // publishing.
                if (SharedPreferencesUtils.getParam(this, "token", "").toString().equals("")) {
                    startActivity(new Intent(InformationPublishActivity.this, LoginYZMActivity.class));
                } else {
                    gotoPublish();
                }
                break;
            case R.id.rl_choice_fabu:
                getCateChoice();
                break;
            case R.id.rl_choice_fabu_add:
                Intent intent = new Intent(InformationPublishActivity.this, InfoPuAddressChoiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 图片上传操作
     */
    private void gotoPublish() {
        Log.e("imagePhthhhhhss", "" + imagePaths.size());
        // Every text field must be non-empty; when one is empty, only the first empty one, in this
        // order, gets a toast.
        if (tvChoiceFb.getText().toString().length() == 0 || tvChoiceAdd.getText().toString().length() == 0
                || etContent.getText().toString().length() == 0 || edInputLxr.getText().toString().length() == 0
                || edInputLxdh.getText().toString().length() == 0) {
            if (tvChoiceFb.getText().toString().length() == 0) {
                Toast.makeText(InformationPublishActivity.this, "请选择发布类型", Toast.LENGTH_SHORT).show();
            } else if (tvChoiceAdd.getText().toString().length() == 0) {
                Toast.makeText(InformationPublishActivity.this, "请选择发布地址", Toast.LENGTH_SHORT).show();
            } else if (etContent.getText().toString().length() == 0) {
                Toast.makeText(InformationPublishActivity.this, "请输入发布内容", Toast.LENGTH_SHORT).show();
            } else if (edInputLxr.getText().toString().length() == 0) {
                Toast.makeText(InformationPublishActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
            } else if (edInputLxdh.getText().toString().length() == 0) {
                Toast.makeText(InformationPublishActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A list that is empty or holds only the sentinel publishes at once; any real photo
            // first goes through token fetch and upload, for example [paizhao, a] has size 2 and
            // calls initToken.
            if (imagePaths.size() != 0) {
                if(imagePaths.size() == 1){
                    if("paizhao".equals(imagePaths.get(0))){
                        gotoRealPublish();
                    }else{
                        initToken();
                    }
                }else{
                    initToken();
                }
            } else {
                gotoRealPublish();
            }
        }
    }


    /**
     * 真正的发布
     */
    private void gotoRealPublish() {
        // A fresh object keeps the category and token keys put on the shared one out of the save
        // request.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("addressCode", IPadCode);
        requestParams.put("address", IPlocation);
        requestParams.put("content", etContent.getText().toString());
        requestParams.put("contacts", edInputLxr.getText().toString());
        requestParams.put("contactNumber", edInputLxdh.getText().toString());
        // The keys are joined with commas; an empty key list yields the placeholder text of
        // listToString2, which the branches below send only when there are real photos.
        str = listToString2(upimg_key_list);
        if(imagePaths.size() == 0){
            requestParams.put("imgsList", "");
        }else if(imagePaths.size() == 1){
            if("paizhao".equals(imagePaths.get(0))){
                requestParams.put("imgsList", "");
            }else{
                requestParams.put("imgsList", str);
            }
        }else{
            // The sentinel is removed from imagePaths itself, the list the grid adapter holds.
            if("paizhao".equals(imagePaths.get(0))){
                imagePaths.remove(0);
            }
            requestParams.put("imgsList", str);
        }
        // cateId is sent as a string; it is 0 if no category was chosen.
        requestParams.put("categoryId", cateId + "");
        HttpUtil.post("https://admin.app.example/api/information/save", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("INFORMATIONSAVE", content);
                // An empty body is ignored; code 0 means the post was saved, so the message is
                // shown and the screen closes, otherwise only the message is shown.
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(InformationPublishActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (loginYZMBean != null) {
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

    /**
     * 发布选择类型
     */
    private void getCateChoice() {
        // Fixed channel 17 and empty display flags are put on the shared requestParams before the
        // category list is fetched.
        requestParams.put("channelId", "17");
        requestParams.put("showInNav", "");
        requestParams.put("showInTop", "");
        requestParams.put("showInHot", "");
        HttpUtil.get("https://admin.app.example/api/category/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("CATEGORYLIST111", content);
                if (!content.isEmpty()) {
                    categoryRightBean = gson.fromJson(content, CategoryRightBean.class);
                    // The dialog opens only for code 0 with a non-empty data list; otherwise the
                    // server message is shown.
                    if (categoryRightBean != null && categoryRightBean.getData().size() != 0 && categoryRightBean.getCode() == 0) {
                        openChoiceFbCate(categoryRightBean);
                    } else if (categoryRightBean != null) {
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


    private void initToken() {
        // The waiting layer stays up through the token fetch and every upload; the failure
        // branches here and the handler messages dismiss it.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        Toast.makeText(this, "图片上传中", Toast.LENGTH_SHORT).show();
        // Starts the round with no keys, so those of an earlier publish that was not saved do not
        // count.
        upimg_key_list.clear();
        // The login token is added to the shared requestParams, which may still hold keys from a
        // category lookup.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.app.example/api/qiNiu/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("qiniutoken", "token response received");
                if (!content.isEmpty()) {
                    GetQnTokenBean getQnTokenBean = gson.fromJson(content, GetQnTokenBean.class);
                    if (getQnTokenBean != null && getQnTokenBean.getCode() == 0) {
                        // The upload token from the response is handed to goUpQiniu, which starts
                        // one upload per real photo.
                        goUpQiniu(getQnTokenBean.getData().getToken());
                    } else if (getQnTokenBean != null) {
                        // A refused token ends the round here, so no upload starts and no key is
                        // collected.
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(InformationPublishActivity.this, getQnTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Toast.makeText(InformationPublishActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void goUpQiniu(String token) {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时（秒）
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时（秒）
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0) // 设置区域，指定不同区域的上传域名、备用域名、备用IP
                .build();
        // A new manager is built for each publish and shared by all the upload threads it starts.
        uploadManager = new UploadManager(config);
        // The sentinel is skipped, so one upload starts per real photo.
        for (int i = 0; i < imagePaths.size(); i++) {
            if(!imagePaths.get(i).equals("paizhao")){
                getUpimg(imagePaths.get(i), token);
            }
        }
    }

    private void getUpimg(String imgpath, String token) {
        // Each photo uploads on its own thread, so the callbacks may finish in any order and the
        // key count alone decides completion.
        Thread myThread = new Thread() {
            @Override
            public void run() {
                uploadManager.put(imgpath, null, token
                        , (key, info, response) -> {
                            try {
                                // A failed upload has no key (its response is null or an error),
                                // and one refused before sending is reported on this thread.
                                if (!info.isOK()) {
                                    mHandler.sendEmptyMessage(0x334);
                                    return;
                                }
                                // The stored key comes from the "key" field of the upload
                                // response.
                                upimg = response.getString("key");
                                upimg_key_list.add(upimg);
                                // The target count excludes the sentinel: for [paizhao, a, b] the
                                // handler is signalled when the second key arrives.
                                if("paizhao".equals(imagePaths.get(0))){
                                    if(upimg_key_list.size() == imagePaths.size()-1){
                                        // The handler was created on the main thread, so the
                                        // publish and toasts run there.
                                        mHandler.sendEmptyMessage(0x333);
                                    }
                                }else{
                                    if(upimg_key_list.size() == imagePaths.size()){
                                        mHandler.sendEmptyMessage(0x333);
                                    }
                                }
                            } catch (JSONException e1) {
                                // A response without "key" adds no key and sends no message.
                                e1.printStackTrace();
                            }
                        }, null);
            }
        };
        myThread.start();
    }


    /**
     * 选择类型
     */
    private void openChoiceFbCate(CategoryRightBean categoryRightBean) {
        // The dialog lists the fetched categories and is sized to 0.6 by 0.6 of the window.
        SerachSelectDialog.Builder builder1 = new SerachSelectDialog.Builder(this);
        builder1.setListData(categoryRightBean.getData());
        builder1.setTitle("选择发布类型");
        builder1.setSelectedListener(new SerachSelectDialog.Builder.OnSelectedListener() {
            @Override
            public void onSelected(String name, int position) {
                // The chosen name fills the category field that gotoPublish checks, and cateId
                // receives the position the dialog reports.
                tvChoiceFb.setText(name);
                cateId = position;
            }
        });
        builder1.show().setDialogWindowAttr(0.6, 0.6, InformationPublishActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这个返回码是拍照成功返回的 -1
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    //这其实是一个集合
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    Log.d("tag", "数量：" + list.size());
                    // The sentinel is put back at the front only when fewer than nine photos are
                    // chosen, so a full grid shows no add tile.
                    if(list.size() != 9){
                        list.add(0, "paizhao");
                    }
                    loadAdpater(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");//这是预览传过来的数据
                    Log.d("tag", "数量1：" + ListExtra.size());
                    // imagePaths becomes the preview list before loadAdpaters adds the sentinel to
                    // that same list, so both see the add tile.
                    imagePaths = ListExtra;//数据传递过来在更新数据，这样下次来才能传递最新的数据
                    loadAdpaters(ListExtra);
                    break;
            }
        }
    }

    private void loadAdpaters(ArrayList<String> paths) {
        // Same rule as for the picker: the add tile returns at index 0 unless nine photos remain.
        if(paths.size() != 9){
            paths.add(0, "paizhao");
        }
        gridAdapter = new GridAdapter(paths);
        gridView.setAdapter(gridAdapter);
        try {
            JSONArray jsonArray = new JSONArray(paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载拍照点击后显示在view的url
     */
    private void loadAdpater(ArrayList<String> paths) {
        // imagePaths takes the picker's list, which already has the sentinel when needed, and the
        // new adapter holds the same object.
        imagePaths = paths;
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        try { //可以不要这些
            JSONArray jsonArray = new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each entry of the given list as a tile; it holds the list by reference rather than
     * copying it.
     */
    private class GridAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private ArrayList<String> listUrls;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // A ten-entry list is cut to nine by dropping its last entry.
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
        public String getItem(int i) {
            return listUrls.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows are reused through the holder stored in the view tag, so findViewById
            // runs once per row view.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);
            // The sentinel shows the add icon; any other entry is a file path loaded through
            // Glide, center-cropped, with an error image as placeholder and on failure.
            if (path.equals("paizhao")) {
                holder.image.setImageResource(R.mipmap.information_icon_photoadd);
            } else {
                GlideHelper.INSTANCE.glideOpt(InformationPublishActivity.this.getApplicationContext(), holder.image, path, new RequestOptions()
                        .error(R.mipmap.default_error)
                        .placeholder(R.mipmap.default_error)
                        .centerCrop());
            } return convertView;
        }

        class ViewHolder {
            ImageView image;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //取出地址
        IPlocation = SharedPreferencesUtils.getParam(this, "IPlocation", "").toString();
        IPadCode = SharedPreferencesUtils.getParam(this, "IPadCode", "").toString();
        if (!IPlocation.equals("")) {
            tvChoiceAdd.setText(IPlocation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空地址
        SharedPreferencesUtils.setParam(this, "IPlocation", "");
        SharedPreferencesUtils.setParam(this, "IPadCode", "");
    }

    /**
     * Joins the keys with commas and drops the trailing one, for example ["k1", "k2"] gives
     * "k1,k2"; a null or empty list returns the fixed text "List is null!!!".
     */
    public static String listToString2(List<String> list) {
        if (list == null || list.size() <= 0) {
            return "List is null!!!";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(item).append(",");
        }
        String tempStr = sb.toString();
        return tempStr.substring(0, tempStr.length() - 1);
    }
}
