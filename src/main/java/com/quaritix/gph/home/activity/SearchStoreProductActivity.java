/*
 * Shows a store product search screen with a text field, a search button, a clear icon and a tag
 * layout of past keywords. The keywords are kept in a private SharedPreferences file as one
 * comma-separated string. onCreate binds the views, reads the store id from the intent, wires the
 * buttons, then loads the history. The search button and a history tag both open
 * SearchStoreProductListActivity with searchType 2, the keyword and the store id. Only the search
 * button first stores its keyword at the front of the saved string; tag taps reuse a keyword
 * without saving it.
 */
package com.quaritix.gph.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.quaritix.gph.R;
import com.quaritix.gph.base.BaseApplication;
import com.quaritix.gph.home.view.DynamicTagFlowLayout;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchStoreProductActivity extends AppCompatActivity {

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.edit_search)
    EditText etSearch;
    private String search;
    @BindView(R.id.tv_nohistroy)
    TextView tvNoHistroy;
    @BindView(R.id.iv_delete_searchs)
    ImageView ivDelete;

    private ArrayAdapter<String> mArrAdapter;

    private String mType;
    /**
     * In-memory copy of the saved keywords, newest first. It is replaced by the parsed list when
     * the stored string is non-empty, and save prepends to it.
     */
    private List<String> mHistoryKeywords;
    private SharedPreferences mPref;

    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    private RelativeLayout mSearchHistoryLl;
    private Button btn_search;
    /**
     * Store id from the launching intent's "martId" extra, forwarded unchanged with every search.
     */
    private int martId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product);
        // Views must be bound here, before getBundle and initData, which read ivDelete, tvSearch
        // and the other bound fields.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());
        BaseApplication.getInstance().addActivity(this);
        getBundle();
        initData();
        // initHistoryView sets mPref and mHistoryKeywords, which save, initSearchHistory and
        // cleanHistory read, so those must run after it.
        initHistoryView();
        initSearchHistory();
    }

    private void initHistoryView() {
        // Same preference file that cleanHistory reopens; the history lives under
        // KEY_SEARCH_HISTORY_KEYWORD.
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);
        String keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        // The watcher below is added after this setText, so a pre-filled keyword leaves the delete
        // icon hidden until the text next changes.
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        }

        mHistoryKeywords = new ArrayList<>();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon tracks whether the field has text: hidden when it is emptied,
                // shown once any character exists.
                if (s.length() == 0) {
                    ivDelete.setVisibility(View.GONE);
                    if (mHistoryKeywords.size() > 0) {
                    } else {
                    }
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void initSearchHistory() {
        mSearchHistoryLl = (RelativeLayout) findViewById(R.id.rl_search_1);
        DynamicTagFlowLayout mDynamicTagFlowLayout = (DynamicTagFlowLayout) findViewById(R.id.search_history_rv);
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistory();
            }
        });
        // History is stored as a comma-separated list
        String historyKeywordTemp = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(historyKeywordTemp)) {
            List<String> historyKeywordList = new ArrayList<>();
            // split drops trailing empty strings, so the trailing comma that save leaves yields no
            // empty tag; for example "tea,rice," gives [tea, rice].
            String[] historyKeywords = historyKeywordTemp.split(",");
            for (String temp : historyKeywords) {
                historyKeywordList.add(temp);
            }
            mHistoryKeywords = historyKeywordList;
        }
        // Either the history block or the no-history text is shown, not both.
        if (mHistoryKeywords.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
            tvNoHistroy.setVisibility(View.GONE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
            tvNoHistroy.setVisibility(View.VISIBLE);
        }
        mDynamicTagFlowLayout.setOnTagItemClickListener(new DynamicTagFlowLayout.OnTagItemClickListener() {
            @Override
            public void onClick(View view) {
                // Each tag is a TextView whose text is the stored keyword, sent as the search
                // term.
                TextView textView = (TextView) view;
                Intent intent = new Intent(SearchStoreProductActivity.this, SearchStoreProductListActivity.class);
                intent.putExtra("searchType", 2);
                intent.putExtra("search", textView.getText().toString());
                intent.putExtra("martId", martId);
                // The keyboard is closed only when it is showing, before leaving the screen.
                if (KeyboardUtil.isSoftInputShow(SearchStoreProductActivity.this)) {
                    KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
                }
                startActivity(intent);
                BaseApplication.getInstance().exit();
            }
        });
        mDynamicTagFlowLayout.setTags(mHistoryKeywords);
    }

    private void initData() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty field starts a search; whitespace-only text still counts as
                // non-empty.
                if (etSearch.getText().toString().length() > 0) {
                    // The keyword is stored before the list screen is opened.
                    save();
                    Intent intent = new Intent(SearchStoreProductActivity.this, SearchStoreProductListActivity.class);
                    intent.putExtra("searchType", 2);
                    intent.putExtra("search", etSearch.getText().toString());
                    intent.putExtra("martId", martId);
                    if (KeyboardUtil.isSoftInputShow(SearchStoreProductActivity.this)) {
                        KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
                    }
                    startActivity(intent);
                    BaseApplication.getInstance().exit();
                } else {
                    Toast.makeText(SearchStoreProductActivity.this, "请输入正确的搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides this icon
                // again.
                etSearch.setText("");
            }
        });
    }

    public void save() {
        String keyword = etSearch.getText().toString();
        String tempKeyword = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        Log.e("tag", "" + tempKeyword);
        Log.e("Tag", "" + keyword);
        Log.e("Tag", "" + (tempKeyword.contains(keyword)));
        // Skips empty keywords and any keyword found as a substring of the stored string, so "tea"
        // is not saved once "green tea" is stored.
        if (!TextUtils.isEmpty(keyword) && !(tempKeyword.contains(keyword))) {
            // Once the in-memory list holds six or more entries, nothing more is saved; the count
            // covers loaded entries plus those added on this screen.
            if (mHistoryKeywords.size() > 5) {
                return;
            }
            SharedPreferences.Editor editor = mPref.edit();
            // The new keyword goes in front: saving "rice" over "tea," stores "rice,tea,". commit
            // writes synchronously, so the value is on disk when this returns.
            editor.putString(KEY_SEARCH_HISTORY_KEYWORD, keyword + "," + tempKeyword);
            editor.commit();
            // Index 0 keeps the list in the same newest-first order as the stored string.
            mHistoryKeywords.add(0, keyword);
        }
    }

    public void cleanHistory() {
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        // Removes only the history key; the list and views are then reset to the empty state to
        // match.
        mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        mHistoryKeywords.clear();
        mSearchHistoryLl.setVisibility(View.GONE);
        tvNoHistroy.setVisibility(View.VISIBLE);
        Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }

    private void getBundle() {
        // Bundle.getInt returns 0 when the martId extra is absent.
        martId = getIntent().getExtras().getInt("martId");
        ivDelete.setVisibility(View.GONE);
    }
}
