/*
 * Shows a search box for published information together with a stored history of past keywords.
 * onCreate binds the views, hides the goods-search section and wires the buttons. initHistoryView
 * then opens the "input" preferences, attaches key and text listeners, and through
 * initSearchHistory splits the comma-joined history into mHistoryKeywords and shows it as tags. A
 * search from the box or a tag starts SearchPubInfoListActivity with the "search" extra and calls
 * the application's exit(). Only typed searches are then saved to the front of the history. mPref
 * must be set before initSearchHistory or save read it.
 */
package com.quaritix.gph.main.home.activity;

import android.app.Activity;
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
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPubInfoActivity extends BaseActivity {

	@BindView(R.id.tv_search)
	TextView tvSearch;
	@BindView(R.id.rl_back)
	RelativeLayout ivBack;
	@BindView(R.id.et_search)
	EditText etSearch;
    @BindView(R.id.tv_nohistroy)
    TextView tvNoHistroy;
    @BindView(R.id.iv_delete)
	ImageView ivDelete;

	private Button btn_search;
	private String search;

	private SharedPreferences mPref;
	private List<String> mHistoryKeywords;
	private ArrayAdapter<String> mArrAdapter;
	private RelativeLayout mSearchHistoryLl;

	/** 按产品类别搜索 **/
	public static final String EXTRA_KEY_TYPE = "extra_key_type";
	private String mType;

	/** intent传递参数Key **/
	public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
	/** 历史搜索记录key **/
	public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";

	/** onCreate **/

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_product);
		// Binding must come before initData and initHistoryView, which use tvSearch, ivBack,
		// etSearch, ivDelete and tvNoHistroy.
		ButterKnife.bind(this);
		findViewById(R.id.ll_search_goods).setVisibility(View.GONE);
		StatusBarUtil.setImgTransparent(this);
		StatusBarColorUtils.setStatusBarLightMode(getWindow());
		BaseApplication.Companion.getInstance().addActivity(this);
		getBundle();
		initData();
		// Runs after initData. mSearchHistoryLl stays null until initSearchHistory at its end
		// assigns it.
		initHistoryView();
	}

	private void initHistoryView() {
		mPref = getSharedPreferences("input", Activity.MODE_PRIVATE);
		Intent intent = getIntent();
		mType = intent.getStringExtra(EXTRA_KEY_TYPE);
		String keyword = intent.getStringExtra(EXTRA_KEY_KEYWORD);
		// The keyword is written before the TextWatcher is attached, so the watcher does not fire
		// while mSearchHistoryLl is still null.
		if (!TextUtils.isEmpty(keyword)) {
			etSearch.setText(keyword);
		}
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Matching only ACTION_DOWN makes one Enter press start one search rather than two
				// (down and up). Returning false leaves the key to the EditText as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					searchContent();
				}
				return false;
			}
		});
		// Starts empty and is replaced by the stored list in initSearchHistory when any history
		// exists.
		mHistoryKeywords = new ArrayList<>();
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With an empty box, the clear icon is hidden and the history panel shows if there is
				// history, else the no-history label. Typing hides both the panel and the label.
				if (s.length() == 0){
					ivDelete.setVisibility(View.GONE);
					if (mHistoryKeywords.size() > 0) {
						mSearchHistoryLl.setVisibility(View.VISIBLE);
					} else {
						mSearchHistoryLl.setVisibility(View.GONE);
						tvNoHistroy.setVisibility(View.VISIBLE);
					}
				}else {
					ivDelete.setVisibility(View.VISIBLE);
					mSearchHistoryLl.setVisibility(View.GONE);
					tvNoHistroy.setVisibility(View.GONE);
					// Hiding the clear icon when the box is empty and showing it once text is
					// typed means ivDelete is only visible when there is something to clear.
					tvNoHistroy.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		initSearchHistory();

	}
    private DynamicTagFlowLayout mRecyclerView_index;
    
	public void initSearchHistory() {
		mSearchHistoryLl = (RelativeLayout) findViewById(R.id.rl_search_1);
        mRecyclerView_index = (DynamicTagFlowLayout) findViewById(R.id.search_history_rv);

		findViewById(R.id.tv_clear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cleanHistory();
					}
				});
		// History is one string, newest first, written by save as keyword + "," + old history. The
		// first save of "tea" stores "tea,", and split drops the trailing empty piece, giving
		// ["tea"]. A keyword containing a comma comes back as two entries.
		String historyKeyword = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD,"");
		if (!TextUtils.isEmpty(historyKeyword)) {
			List<String> list = new ArrayList<>();
			String[] arr = historyKeyword.split(",");
			for (String s : arr) {
				list.add(s);
			}
			mHistoryKeywords = list;
		}
		// Sets the initial panel state the same way the TextWatcher does for an empty box.
		if (mHistoryKeywords.size() > 0) {
			mSearchHistoryLl.setVisibility(View.VISIBLE);
			tvNoHistroy.setVisibility(View.GONE);
		} else {
			mSearchHistoryLl.setVisibility(View.GONE);
			tvNoHistroy.setVisibility(View.VISIBLE);
		}

		// A tag click searches with the tag's text and closes the keyboard first if it is showing.
		// It does not call save, so tag searches never reorder the history.
		mRecyclerView_index.setOnTagItemClickListener(new DynamicTagFlowLayout.OnTagItemClickListener() {
			@Override
			public void OnItemClick(View view) {
				TextView mTextView = (TextView) view;
				Intent intent = new Intent(SearchPubInfoActivity.this, SearchPubInfoListActivity.class);
				intent.putExtra("search", mTextView.getText().toString());
				if(KeyboardUtil.isSoftInputShow(SearchPubInfoActivity.this)){
					KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
				}
				startActivity(intent);
				BaseApplication.Companion.getInstance().exit();

			}


		});
		// The tag view receives the same list instance that save later adds to.
		mRecyclerView_index.setTags(mHistoryKeywords);
	}

	/** 初始化数据 **/
	private void initData() {
		tvSearch.setOnClickListener(vl -> searchContent());
		ivBack.setOnClickListener(v -> finish());
		// Setting empty text fires the TextWatcher, which hides this icon and brings back the
		// history panel or the no-history label.
		ivDelete.setOnClickListener(v -> etSearch.setText(""));

	}

	/** 搜索框响应 **/
	private void searchContent() {
		// Only a zero-length box is refused, so text of spaces alone still starts a search.
		if (!(etSearch.getText().toString().length()>0)){
			Toast.makeText(this, "请输入正确的搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}else {
			Intent intent = new Intent(SearchPubInfoActivity.this, SearchPubInfoListActivity.class);
			intent.putExtra("search", etSearch.getText().toString());
			if(KeyboardUtil.isSoftInputShow(SearchPubInfoActivity.this)){
				KeyboardUtil.closeKeybord(etSearch, getApplicationContext());
			}
			startActivity(intent);
			BaseApplication.Companion.getInstance().exit();
			// Runs after startActivity and exit(). It still reads the keyword from etSearch, which
			// has not been cleared.
			save();
		}
	}

	/**
	 * 保存历史搜索记录
	 *
	 */
	public void save() {
		String keyword = etSearch.getText().toString();
		String historyKeyword = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD,"");
		// 避免搜索重复内容
		if (TextUtils.isEmpty(keyword) || mHistoryKeywords.contains(keyword)) {
			return;
		}
		// 历史记录超过5条时不再保存
		if (mHistoryKeywords.size() > 5) {
			return;
		}
		SharedPreferences.Editor editor = mPref.edit();
		// Prepends to the stored string, and the list insert below keeps the in-memory order the
		// same (newest first). commit writes synchronously.
		editor.putString(KEY_SEARCH_HISTORY_KEYWORD, keyword+","+historyKeyword);
		editor.commit();

		mHistoryKeywords.add(0, keyword);
	}
	/**
	 * 清空历史搜索记录
	 */
	public void cleanHistory() {
		// Clears both the stored key and the in-memory list, then shows the same panel state as an
		// empty history at start-up.
		mPref = getSharedPreferences("input",Activity.MODE_PRIVATE);
		mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
		mHistoryKeywords.clear();
		mSearchHistoryLl.setVisibility(View.GONE);
		tvNoHistroy.setVisibility(View.VISIBLE);

		Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
	}

	private void getBundle() {
		Bundle bundle = this.getIntent().getExtras();

	}

}
