/*
 * Screen where the user types a product search or picks a past one, and both paths open
 * SearchListActivity with searchType 2, the entered text and empty category extras. onCreate binds
 * the views, getBundle fills the box from the "search" extra, initData wires the search, back and
 * clear-text buttons, and initHistoryView attaches a text watcher and then calls initSearchHistory
 * to load the stored history into mHistoryKeywords and show it as tags. mHistoryKeywords is shared
 * by the watcher, save and cleanHistory, while mPref and mSearchHistoryLl are only assigned in
 * initHistoryView and initSearchHistory, so those must run before any typing, saving or clearing.
 */
package com.quaritix.gph.home.activity;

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

public class SearchProductActivity extends AppCompatActivity {
    private String search;
    private ArrayAdapter<String> mArrAdapter;
    private RelativeLayout mSearchHistoryLl;
    private SharedPreferences mPref;
    /**
     * In-memory history, newest first, kept in step with the comma-joined string stored in
     * preferences.
     */
    private List<String> mHistoryKeywords;
    private String mType;
    private Button btn_search;
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    /**
     * History is stored under this key as one string, newest keyword first, joined by commas.
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.edit_search)
    EditText etSearch;
    @BindView(R.id.tv_nohistroy)
    TextView tvNoHistroy;
    @BindView(R.id.iv_delete_searchs)
    ImageView ivDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product);
        // Must follow setContentView so the @BindView fields resolve; getBundle and initData use
        // them right after.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Registers this screen with the application, whose exit() is called before leaving for
        // the results screen.
        BaseApplication.getInstance().addActivity(this);
        getBundle();
        initData();
        initHistoryView();
    }

    private void initHistoryView() {
        mPref = getSharedPreferences("input", MODE_PRIVATE);
        mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);
        String keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        }
        mHistoryKeywords = new ArrayList<>();

        // Text set earlier by getBundle or from EXTRA_KEY_KEYWORD fires before this watcher
        // exists, so it does not toggle the panels.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty box shows the clear icon hidden and either the history panel or the
                // no-history label, while any text hides both panels.
                if (s.length() == 0) {
                    ivDelete.setVisibility(View.GONE);
                    if (mHistoryKeywords.size()>0) {
                        mSearchHistoryLl.setVisibility(View.VISIBLE);
                    } else {
                        mSearchHistoryLl.setVisibility(View.GONE);
                        tvNoHistroy.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    mSearchHistoryLl.setVisibility(View.GONE);
                    tvNoHistroy.setVisibility(View.GONE);
                    tvNoHistroy.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        initSearchHistory();

    }

    // 得到历史搜索
    public void initSearchHistory() {

        mSearchHistoryLl = (RelativeLayout) findViewById(R.id.rl_search_1);
        DynamicTagFlowLayout mTagListView = (DynamicTagFlowLayout) findViewById(R.id.search_history_rv);

        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistory();
            }
        });


        // For a stored "shoes,bag" the split gives ["shoes","bag"], shown in that order; an empty
        // or missing value keeps the empty list from initHistoryView.
        String keywords = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(keywords)) {
            List<String> list = new ArrayList<String>();
            String[] split = keywords.split(",");
            for (String string : split) {
                list.add(string);
            }
            mHistoryKeywords = list;
        }
        if (mHistoryKeywords.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
            tvNoHistroy.setVisibility(View.GONE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
            tvNoHistroy.setVisibility(View.VISIBLE);
        }

        // A tapped tag launches the same results screen as the search button with the tag's text,
        // but without calling save, so the history is not reordered.
        mTagListView.setOnTagItemClickListener(new DynamicTagFlowLayout.OnTagItemClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                Intent intent = new Intent(SearchProductActivity.this, SearchListActivity.class);
                intent.putExtra("searchType", 2);
                intent.putExtra("search",textView.getText().toString());
                intent.putExtra("categoryId","");
                intent.putExtra("categoryName","");


                if (KeyboardUtil.isSoftInputShow(SearchProductActivity.this)) {
                    KeyboardUtil.closeKeybord(etSearch,getApplicationContext());
                }
                startActivity(intent);
                BaseApplication.getInstance().exit();

            }
        });
        mTagListView.setTags(mHistoryKeywords);


    }

    private void initData() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-empty text starts a search; otherwise a toast asks for valid input and
                // nothing is saved.
                if (etSearch.getText().toString().length()>0) {
                    Intent intent = new Intent(SearchProductActivity.this, SearchListActivity.class);
                    intent.putExtra("searchType", 2);
                    intent.putExtra("search", etSearch.getText().toString());
                    intent.putExtra("categoryId", "");
                    intent.putExtra("categoryName", "");


                    if (KeyboardUtil.isSoftInputShow(SearchProductActivity.this)) {
                        KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
                    }
                    startActivity(intent);

                    BaseApplication.getInstance().exit();

                    // save runs after the results screen is started and reads the text that is
                    // still in the box.
                    save();
                }else {
                    Toast.makeText(SearchProductActivity.this,"请输入正确的搜索内容",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers the watcher, which hides this icon and brings back
                // the history panel or the no-history label.
                etSearch.setText("");
            }
        });

    }

    /**
     * Prepends the box text to the stored string and to the list, for example stored "bag" with
     * text "shoes" becomes "shoes,bag". On the first save the stored value is empty, so "shoes,"
     * is written, and splitting it drops the trailing empty part to give ["shoes"].
     */
    public void save() {
        String text = etSearch.getText().toString();
        String keywords = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        Log.e("tag", "" + keywords);
        Log.e("Tag", "" + text);
        Log.e("Tag", "" + keywords.contains(text));
        // 如果搜索内容为空, 或者 历史中已有此搜索记录, 则不再重复保存
        if (TextUtils.isEmpty(text) || mHistoryKeywords.contains(text)) {
            return;
        }
        // A keyword is only saved while the list holds five or fewer entries, so the history stops
        // growing at six.
        if(mHistoryKeywords.size() > 5){
            return;
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + keywords);
        // commit writes synchronously, so the preference is updated before this method returns.
        editor.commit();
        mHistoryKeywords.add(0, text);
    }

    public void cleanHistory() {
        // Reopens the same "input" preferences file that initHistoryView opened.
        mPref = getSharedPreferences("input", MODE_PRIVATE);
        mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        mHistoryKeywords.clear();
        mSearchHistoryLl.setVisibility(View.GONE);
        tvNoHistroy.setVisibility(View.VISIBLE);
        Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }


    /**
     * Reads the "search" extra from the intent extras; a missing or empty value leaves the box
     * empty and the clear icon hidden, and any other value fills the box and shows the icon.
     */
    private void getBundle() {
        search=getIntent().getExtras().getString("search");
        if(search!=null){
            etSearch.setText(search);
            if(search.equals("")){
                ivDelete.setVisibility(View.GONE);
            }else{
                ivDelete.setVisibility(View.VISIBLE);
            }
        }else {
            etSearch.setText("");
            ivDelete.setVisibility(View.GONE);
        }
    }
}
