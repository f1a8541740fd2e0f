/*
 * Shows a search screen for one store's products. The user types a keyword or taps an earlier one,
 * and either path opens SearchStoreProductListActivity with searchType 2, the keyword and the
 * store id from the launching intent. Past keywords are kept in the "input" SharedPreferences as
 * one comma-joined string, newest first. The mHistoryKeywords list mirrors that string and decides
 * between the tag layout and the no-history label. onCreate reads the extras first, then wires the
 * click handlers, then sets up preferences and the list before the stored history is parsed.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.DynamicTagFlowLayout;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchStoreProductActivity extends BaseActivity {
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_nohistroy)
    TextView tvNoHistroy;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    private String search;

    private RelativeLayout mSearchHistoryLl;

    /**
     * Keywords shown as tags. initSearchHistory replaces this list with the parsed stored list,
     * and save() checks it for duplicates and for its size cap.
     */
    private List<String> mHistoryKeywords;

    /**
     * 存储搜索内容
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    private SharedPreferences mPref;
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    private String                     mType;
    private ArrayAdapter<String>       mArrAdapter;
    private Button btn_search;
    /**
     * Store id from the launching intent's admartId extra, passed on unchanged with every search.
     */
    private String  martId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product);
        ButterKnife.bind(this);
        findViewById(R.id.ll_search_goods).setVisibility(View.GONE);
        //透明状态栏
        StatusBarUtil.setImgTransparent(this);
        //状态栏文字颜色
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        BaseApplication.Companion.getInstance().addActivity(this);
        getBundle();
        initData();
        // initHistoryView must run before initSearchHistory, because it opens mPref and creates
        // the empty list that initSearchHistory keeps when nothing is stored.
        initHistoryView();
        initSearchHistory();
    }

    private void initHistoryView() {
        mPref = getSharedPreferences("input", 0);
        mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);
        String keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        }
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter searches, so one press does not launch twice.
                // Returning false leaves the event to the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchContent();
                }
                return false;
            }
        });
        mHistoryKeywords = new ArrayList<String>();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text.
                if (s.length() == 0) {
                    ivDelete.setVisibility(View.GONE);
                    if (mHistoryKeywords.size() > 0) {
                    }
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void initSearchHistory() {
        mSearchHistoryLl = findViewById(R.id.rl_search_1);
        DynamicTagFlowLayout dynamicTagFlowLayout = findViewById(R.id.search_history_rv);
        findViewById(R.id.tv_clear).setOnClickListener(v -> cleanHistory());
        String text = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(text)) {
            List<String> strings = new ArrayList<>();
            // The stored string ends with a comma, for example "shoes,bag,". split drops the
            // trailing empty part, giving [shoes, bag]. A keyword that itself contains a comma
            // comes back as separate tags.
            String[] split = text.split(",");
            for (String s : split) {
                strings.add(s);
            }
            mHistoryKeywords = strings;
        }
        // Exactly one of the tag panel and the no-history label is visible.
        if (mHistoryKeywords.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
            tvNoHistroy.setVisibility(View.GONE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
            tvNoHistroy.setVisibility(View.VISIBLE);
        }
        // A tapped tag searches for its own text straight away, without calling save(), and uses
        // the same extras and keyboard handling as searchContent.
        dynamicTagFlowLayout.setOnTagItemClickListener(view -> {
            TextView tv = (TextView) view;
            Intent intent=new Intent(this, SearchStoreProductListActivity.class);
            intent.putExtra("searchType",2);
            intent.putExtra("search",tv.getText().toString());
            intent.putExtra("admartId",martId);
            if (KeyboardUtil.isSoftInputShow(this)){
                KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
            }
            startActivity(intent);
            BaseApplication.Companion.getInstance().exit();


        });
        dynamicTagFlowLayout.setTags(mHistoryKeywords);

    }

    /**
     * 数据初始化
     */
    private void initData() {
        tvSearch.setOnClickListener(v -> {
            searchContent();
        });
        ivBack.setOnClickListener(v -> {
            finish();
        });
        ivDelete.setOnClickListener(view -> etSearch.setText(""));
    }

    private void searchContent() {
        // Empty input only shows a toast. Any non-empty text, even spaces alone, is saved and
        // searched.
        if (etSearch.getText().toString().length() > 0) {
            save();
            Intent intent=new Intent(this, SearchStoreProductListActivity.class);
            intent.putExtra("searchType",2);
            intent.putExtra("search",etSearch.getText().toString());
            intent.putExtra("admartId",martId);
            if (KeyboardUtil.isSoftInputShow(this)){
                KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
            }

            // The keyboard is closed before the next screen starts. The application's exit() is
            // then called on the instance this activity registered with in onCreate.
            startActivity(intent);
            BaseApplication.Companion.getInstance().exit();
        } else {
            Toast.makeText(this, "请输入正确的搜索内容", Toast.LENGTH_SHORT).show();
        }
    }

    public void save() {
        String text = etSearch.getText().toString();
        String string = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        // These logs print the stored string, the new text and a substring check; the substring
        // result plays no part in saving.
        Log.e("tag", string + "");
        Log.e("Tag", text + "");
        Log.e("Tag", string.contains(text) + "");
        // Skipped when text is already an entry; "bag" is still added once "handbag" is stored.
        if (TextUtils.isEmpty(text) || mHistoryKeywords.contains(text)) {
            return;
        }
        // A keyword is added only while the list holds at most five entries, so the list can reach
        // six. After that, new keywords are neither stored nor shown.
        if (mHistoryKeywords.size() > 5) {
            return;
        }
        SharedPreferences.Editor editor = mPref.edit();
        // The new keyword is put in front of the stored string: with "bag," stored, saving "shoes"
        // writes "shoes,bag,". A first save of "bag" onto an empty string writes "bag,". commit()
        // writes synchronously, before the list screen opens.
        editor.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + string);
        editor.commit();
        // Index 0 keeps the list in the same newest-first order as the stored string.
        mHistoryKeywords.add(0, text);
    }

    public void cleanHistory() {
        mPref = getSharedPreferences("input", 0);
        mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        // Emptying the list lets later saves pass the duplicate and size checks again.
        mHistoryKeywords.clear();
        mSearchHistoryLl.setVisibility(View.GONE);
        tvNoHistroy.setVisibility(View.VISIBLE);
        Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        // Reads the store id that every later search forwards as admartId.
        martId = extras.getString("admartId");
        ivDelete.setVisibility(View.GONE);
    }
}
