/*
 * Prefills the box with the previous query, then both the search button and the Enter key call
 * searchContent. That method rejects an empty box with a toast; otherwise it starts the results
 * screen with the typed text and finishes this one.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;

/**
 * Search box of the advertising board. Opened with an optional "search" extra (the last query),
 * it opens the ad search results (SearchAdvPubInfoListActivity) with the typed title as "search".
 */
public class SearchAdvPubInfoActivity extends BaseActivity {

    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_adv_pubinfo);
        etSearch = findViewById(R.id.et_search_adv);
        CharSequence search = getIntent().getCharSequenceExtra("search");
        if (search != null) {
            etSearch.setText(search);
        }
        findViewById(R.id.rl_back_adv).setOnClickListener(v -> finish());
        TextView tvSearch = findViewById(R.id.tv_search_adv);
        tvSearch.setOnClickListener(v -> searchContent());
        // Only ACTION_DOWN triggers a search, so one Enter press searches once, not on both down
        // and up. Returning false lets the EditText still handle the key itself.
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                searchContent();
            }
            return false;
        });
    }

    private void searchContent() {
        // Only a zero-length box is rejected; text of only spaces passes through as the query.
        if (etSearch.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入正确的搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SearchAdvPubInfoListActivity.class);
        intent.putExtra("search", etSearch.getText().toString());
        startActivity(intent);
        // Finishing here means Back from the results skips this search screen.
        finish();
    }
}
