/*
 * Product or course search screen: it takes a keyword typed into the box or tapped from a saved
 * history list, then opens either SchoolCategoryActivity (when the intent's "isCourse" flag is
 * true) or SearchListActivity with searchType 2. onCreate binds the views, then getBundle fills
 * the box from the "search" extra, initData wires the buttons, and initHistoryView adds the text
 * and key listeners and loads the history. The history is kept, newest first, in the "input"
 * preferences as one comma-separated string. save() adds to the front and trims it to twelve
 * entries; cleanHistory() deletes it.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.quaritix.gph.school.category.SchoolCategoryActivity;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:  产品搜索
 */
public class SearchProductActivity extends BaseActivity {

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.id_back)
    RelativeLayout ivBack;
    @BindView(R.id.edit_search)
    EditText etSearch;
    @BindView(R.id.tv_nohistroy)
    TextView tvNoHistroy;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    /**
     * Preference key, inside the "input" file, under which the comma-joined history string is
     * stored.
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    private RelativeLayout mSearchHistoryLl;

    /**
     * Holds the newest keyword at index 0; replaced wholesale when stored history is loaded, and
     * handed to the tag layout through setTags.
     */
    private List<String> mHistoryKeywords;
    private String search;
    private ArrayAdapter<String> mArrAdapter;
    private Button btn_search;
    private SharedPreferences mPref;
    /**
     * Intent extras read by initHistoryView: a keyword to prefill the box, and a type string
     * stored in mType.
     */
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    private String mType;
    /**
     * Read from the intent's "isCourse" boolean, false when absent; it picks the destination
     * screen in both the search path and the history tag path.
     */
    private boolean isCourse = false;//是否是课程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product);
        // Must run before getBundle and initData, which use the bound etSearch, ivDelete, tvSearch
        // and ivBack fields.
        ButterKnife.bind(this);
        findViewById(R.id.ll_search_store).setVisibility(View.GONE);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        BaseApplication.getInstance().addActivity(this);
        // getBundle runs before initHistoryView, so a non-empty EXTRA_KEY_KEYWORD overwrites the
        // text taken from the "search" extra.
        getBundle();
        initData();
        initHistoryView();
    }

    private void initHistoryView() {
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);
        String keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        // Text set here and in getBundle comes before the watcher below is added, so it does not
        // update the delete icon or history panel; getBundle sets the icon itself.
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        }
        mHistoryKeywords = new ArrayList<>();

        // Returning false leaves the key event unconsumed, so the EditText still does its own
        // Enter handling after searchContent starts.
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                searchContent();
            }
            return false;
        });
        // Shows the history panel only while the box is empty and history exists; any text shows
        // the clear icon and hides both the panel and the "no history" label. mSearchHistoryLl is
        // assigned in initSearchHistory, which is called at the end of this method, before the
        // user can type.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    ivDelete.setVisibility(View.GONE);
                    if (mHistoryKeywords.size() > 0) {
                        mSearchHistoryLl.setVisibility(View.VISIBLE);
                    } else {
                        mSearchHistoryLl.setVisibility(View.GONE);
                        tvNoHistroy.setVisibility(View.GONE);
                    }
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    mSearchHistoryLl.setVisibility(View.GONE);
                    tvNoHistroy.setVisibility(View.GONE);
                    tvNoHistroy.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initSearchHistory();
    }

    public void initSearchHistory() {


        mSearchHistoryLl = (RelativeLayout) findViewById(R.id.rl_search_1);
        DynamicTagFlowLayout mSearchHistoryFl = (DynamicTagFlowLayout) findViewById(R.id.search_history_rv);


        View tvClear = findViewById(R.id.tv_clear);
        tvClear.setOnClickListener(v -> {
            cleanHistory();
        });

        // Parses the stored string back into the list by splitting on commas, so "a,b" gives
        // ["a","b"]. An empty or missing value keeps the empty list created in initHistoryView.
        String json = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(json)) {
            List<String> tempList = new ArrayList<>();
            String[] array = json.split(",");
            for (String str : array) {
                tempList.add(str);
            }
            mHistoryKeywords = tempList;
        }
        if (mHistoryKeywords.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
            tvNoHistroy.setVisibility(View.GONE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
            tvNoHistroy.setVisibility(View.VISIBLE);
        }
        mSearchHistoryFl.setOnTagItemClickListener(v -> {
            String keyWord = ((TextView) v).getText().toString();
            // The tapped tag's text becomes the keyword. In the course case save() runs afterwards
            // and records the edit box text; the product case saves nothing.
            if (isCourse) {
                startActivity(new Intent(this, SchoolCategoryActivity.class)
                        .putExtra("mKeyWord", keyWord)
                        .putExtra("mCategoryId", "")
                        .putExtra("mCategoryName", keyWord));
                BaseApplication.getInstance().exit();
                save();
            } else {
                Intent intent = new Intent(this, SearchListActivity.class);
                intent.putExtra("searchType", 2);
                intent.putExtra("search", keyWord);
                intent.putExtra("categoryId", "");
                intent.putExtra("categoryName", "");
                //软键盘弹出时先关闭
                if (KeyboardUtil.isSoftInputShow(SearchProductActivity.this)) {
                    KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
                }
                startActivity(intent);
                BaseApplication.getInstance().exit();
            }
        });
        mSearchHistoryFl.setTags(mHistoryKeywords);
    }

    private void initData() {

        //搜索
        tvSearch.setOnClickListener(v -> searchContent());
        ivBack.setOnClickListener(v -> {
            finish();
        });

        ivDelete.setOnClickListener(v -> {
            etSearch.setText("");
        });

    }

    //查询
    private void searchContent() {
        String keyWord = etSearch.getText().toString();

        // Only an empty box is rejected; a single space has length 1 and is searched.
        if (keyWord.length() > 0) {


            if (isCourse) {
                startActivity(new Intent(this, SchoolCategoryActivity.class)
                        .putExtra("mKeyWord", keyWord)
                        .putExtra("mCategoryId", "")
                        .putExtra("mCategoryName", keyWord));
                BaseApplication.getInstance().exit();
                save();
            } else {
                Intent intent = new Intent(this, SearchListActivity.class);
                intent.putExtra("searchType", 2);
                intent.putExtra("search", keyWord);
                intent.putExtra("categoryId", "");
                intent.putExtra("categoryName", "");

                //软键盘弹出时先关闭
                if (KeyboardUtil.isSoftInputShow(SearchProductActivity.this)) {
                    KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
                }
                startActivity(intent);
                BaseApplication.getInstance().exit();
                // save() runs after the new screen is started and reads the box text again.
                save();
            }
        } else {
            Toast.makeText(this, "请输入正确的搜索内容", Toast.LENGTH_SHORT).show();
        }
    }

    public void save() {
        String autoCompleteTextViewStr = etSearch.getText().toString();
        // Skipped when the keyword is already one of the entries: with "shoes" stored, "shoe" is
        // still added.
        if (!TextUtils.isEmpty(autoCompleteTextViewStr) && !mHistoryKeywords.contains(autoCompleteTextViewStr)) {
            // Trims before inserting: with 12 stored, the last entry is dropped to give 11, and
            // the new keyword makes 12 again.
            if (mHistoryKeywords.size() > 11)
                mHistoryKeywords.remove(mHistoryKeywords.size() - 1);

            mHistoryKeywords.add(0, autoCompleteTextViewStr);

            // Joined with "," to match the split in initSearchHistory; commit() writes
            // synchronously.
            String newJson = StringHelper.INSTANCE.array2String(mHistoryKeywords.toArray(), ",");
            SharedPreferences.Editor edit = mPref.edit();
            edit.putString(KEY_SEARCH_HISTORY_KEYWORD, newJson);
            edit.commit();
        }

    }

    public void cleanHistory() {
        // Fetches the preferences handle again, removes the stored string and empties the
        // in-memory list, so a later save starts from nothing.
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        mHistoryKeywords.clear();
        mSearchHistoryLl.setVisibility(View.GONE);
        tvNoHistroy.setVisibility(View.VISIBLE);
        Toast.makeText(SearchProductActivity.this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }

    private void getBundle() {
        // getString returns null when "search" is absent. That case and the empty string both
        // leave the clear icon hidden, because the watcher is not yet attached to do it.
        Bundle bundle = getIntent().getExtras();
        search = bundle.getString("search");
        isCourse = bundle.getBoolean("isCourse");
        if (search != null) {
            etSearch.setText(search);
            if (search.equals("")) {
                ivDelete.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
        } else {
            etSearch.setText("");
            ivDelete.setVisibility(View.GONE);
        }
    }
}
