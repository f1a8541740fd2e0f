/*
 * Runs the search entry screen: the user types a keyword or taps a saved one, and
 * SearchPubInfoListActivity opens with it in the "search" extra, after which BaseApplication's
 * exit() is called. Search history lives as one comma-joined string under
 * KEY_SEARCH_HISTORY_KEYWORD in the "input" SharedPreferences file. initSearchHistory splits that
 * string into mHistoryKeywords for the tag layout, save prepends a new keyword, and cleanHistory
 * removes the key. onCreate must bind views before initData and initHistoryView run, and
 * initHistoryView sets mPref and mHistoryKeywords before initSearchHistory reads them. A text
 * watcher switches between the history layout, the no-history text and the delete icon as the
 * field empties or fills.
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

public class SearchPubInfoActivity extends AppCompatActivity {

    /**
     * Intent extra read in initHistoryView; a non-empty value prefills the search field.
     */
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";

    /**
     * Intent extra read into mType in initHistoryView.
     */
    public static final String EXTRA_KEY_TYPE = "extra_key_type";

    private String search;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.iv_back)
    RelativeLayout ivBack;

    @BindView(R.id.edit_search)
    EditText etSearch;

    /**
     * Key of the history string, stored newest first with a trailing comma, e.g. "b,a,".
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";

    private Button btn_search;

    /**
     * Opened on the "input" file in initHistoryView and opened again in cleanHistory.
     */
    private SharedPreferences mPref;

    private String mType;

    /**
     * History held in memory; it starts empty and is replaced by the split stored string when that
     * string is non-empty; save inserts at index 0, so the newest entry comes first.
     */
    private List<String> mHistoryKeywords;

    @BindView(R.id.tv_nohistroy)
    TextView tvNoHistroy; // 无搜索历史

    @BindView(R.id.iv_delete_searchs)
    ImageView ivDelete; // 输入框删除文字的按钮

    /**
     * Found with findViewById in initSearchHistory rather than bound, so it stays null until that
     * method runs.
     */
    private RelativeLayout mSearchHistoryLl; // 有历史的布局

    private ArrayAdapter<String> mArrAdapter;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product);
        // Butter Knife fills the @BindView fields here, so it must run before any method below
        // touches them.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        // Registers this activity with BaseApplication, whose exit() is called right after a
        // search is launched.
        BaseApplication.getInstance().addActivity(this);
        getBundle();
        initData();
        initHistoryView();
    }

    private void initHistoryView() {
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);
        String keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD); // 传入的关键字

        // The keyword is set before the watcher is attached, so this setText does not run the
        // visibility switching below.
        if (!TextUtils.isEmpty(keyword)) { // 如果keyword不为空就显示出来
            etSearch.setText(keyword);
        }
        // Starts empty so the size checks work when nothing is stored.
        mHistoryKeywords = new ArrayList<>();


        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the history layout only when there is history. Otherwise
                // the layout is hidden and the no-history text is shown.
                if (s.length() == 0) { // 字段框的长度为0
                    ivDelete.setVisibility(View.GONE);
                    if(mHistoryKeywords.size() > 0){ // 历史记录多于0
                        mSearchHistoryLl.setVisibility(View.VISIBLE);

                    }else { // 无搜索历史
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
        // Must follow the assignments above: it reads mPref and mHistoryKeywords, and it assigns
        // mSearchHistoryLl, which the watcher uses.
        initSearchHistory();


    }

    /**
     * 显示历史记录
     */
    public void initSearchHistory() {
        mSearchHistoryLl = (RelativeLayout) findViewById(R.id.rl_search_1);
        DynamicTagFlowLayout rv = (DynamicTagFlowLayout) findViewById(R.id.search_history_rv);


        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistory();
            }
        });
        // The empty default means "no history", and the list then stays empty.
        String text = (mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, ""));// 取出存储的历史记录


        // Example: "b,a," splits into ["b", "a"]; String.split drops trailing empty strings, so
        // the trailing comma left by save adds no blank tag.
        if (!TextUtils.isEmpty(text)) {
            List<String> arrayList = new ArrayList<>();
            // 按逗号分割
            String a[] = text.split(",");
            // 遍历列表
            for (String b : a) {
                arrayList.add(b);
            }
            // 处理之后赋值 ，然后判断是否为空显示布局
            mHistoryKeywords = arrayList;
        }


        // Chooses the initial view, the same way the watcher does for an empty field.
        if (mHistoryKeywords.size() > 0) {// 自己搜索的数量多于0  就显示出来
            mSearchHistoryLl.setVisibility(View.VISIBLE);
            tvNoHistroy.setVisibility(View.GONE);
        } else { // 没有历史记录 显示无历史
            mSearchHistoryLl.setVisibility(View.GONE);
            tvNoHistroy.setVisibility(View.VISIBLE);
        }

        //绑定item点击事件
        rv.setOnTagItemClickListener(new DynamicTagFlowLayout.OnTagItemClickListener() {

            @Override
            public void onClick(View view) {

                // Each tag is a TextView, and its text becomes the query; tapping a tag does not
                // call save, so the history order is unchanged.
                TextView textView = (TextView) view;
                Intent intent = new Intent(SearchPubInfoActivity.this, SearchPubInfoListActivity.class);
                intent.putExtra("search", textView.getText().toString());

                if (KeyboardUtil.isSoftInputShow(SearchPubInfoActivity.this)) { // 如果当前界面有键盘就隐藏
                    KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
                }
                startActivity(intent);

                BaseApplication.getInstance().exit();
            }
        });
        // The tag layout receives the list once here; later save or cleanHistory calls do not pass
        // it again.
        rv.setTags(mHistoryKeywords);
    }

    private void initData() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text passes, including text made only of spaces.
                if (etSearch.getText().toString().length() > 0) {
                    Intent intent = new Intent(SearchPubInfoActivity.this, SearchPubInfoListActivity.class);
                    intent.putExtra("search", etSearch.getText().toString());


                    if (KeyboardUtil.isSoftInputShow(SearchPubInfoActivity.this)) { // 如果当前界面有键盘就隐藏
                        KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
                    }
                    startActivity(intent);

                    BaseApplication.getInstance().exit();
                    // save runs after startActivity and exit() and still reads etSearch, so the
                    // typed text is what gets stored.
                    save(); // 点击搜索 才保存
                } else {
                    Toast.makeText(SearchPubInfoActivity.this, "请输入正确的搜索内容", Toast.LENGTH_SHORT).show();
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
                // Clearing the text fires onTextChanged with length 0, which hides this icon and
                // restores the history or no-history view.
                etSearch.setText("");
            }
        });


    }

    /**
     * 保存用户搜索字符串
     */
    public void save() {
        String text = etSearch.getText().toString(); // 获取字段框内容
        // Read fresh from preferences, not from mHistoryKeywords, because the duplicate check and
        // the prepend work on the stored string.
        String oldText = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(text)) {
            // Matches whole comma-delimited entries of the joined string: with "ab," stored, "a"
            // is still saved.
            if (!("," + oldText).contains("," + text + ",")) {
                // 已存储的历史中不包含才保存
                if (mHistoryKeywords.size() > 5) {
                    // The cap checks the in-memory list: with five entries a sixth is still saved,
                    // and with six or more nothing new is stored.
                    return;
                }
                SharedPreferences.Editor edit = mPref.edit();
                // Prepends the text and a comma, e.g. stored "a," and text "b" give "b,a,"; a
                // first save with nothing stored gives "b,".
                edit.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + oldText);
                edit.commit();
                // Keeps the in-memory list in the same order as the stored string.
                mHistoryKeywords.add(0, text);
            }
        }

    }


    /**
     * 清除搜索历史
     */
    public void cleanHistory() {
        // Reopens the same "input" file that initHistoryView opened.
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();// 移除存储的键值 commit 提交
        // Emptying the list makes later empty-field checks in the watcher show the no-history
        // text.
        mHistoryKeywords.clear();
        mSearchHistoryLl.setVisibility(View.GONE);
        tvNoHistroy.setVisibility(View.VISIBLE); // 如果清空了 将历史记录隐藏掉 显示无历史
        Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }


    private void getBundle() {
        getIntent().getExtras();
    }
}
