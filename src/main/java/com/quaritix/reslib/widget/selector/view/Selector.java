package com.quaritix.reslib.widget.selector.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A level-by-level picker (e.g. province, city, area): a row of tabs naming the entries chosen so
 * far, and the list of the level being chosen. Each level's entries come from the DataProvider;
 * choosing an entry asks for the next level with its id, and choosing on the last level tells the
 * SelectedListener all chosen entries. Tapping a tab goes back to that level.
 */
public class Selector implements DataProvider.DataReceiver {
    private static final int COLOR_CHOSEN = Color.parseColor("#E4393C");
    private static final int COLOR_TEXT = Color.parseColor("#333333");

    private final Context context;
    private final int deep;
    private final LinearLayout view;
    private final LinearLayout tabs;
    private final ListView listView;
    private final LevelAdapter adapter = new LevelAdapter();
    /** Entries of each level loaded so far, index = level. */
    private final List<List<ISelectAble>> levels = new ArrayList<>();
    /** The entry chosen on each level, index = level. */
    private final ArrayList<ISelectAble> selected = new ArrayList<>();
    private int currentDeep;
    /** Counts requests to the provider; only the answer to the latest one is taken. */
    private int request;
    private DataProvider dataProvider;
    private SelectedListener selectedListener;

    public Selector(Context context, int deep) {
        this.context = context;
        this.deep = deep;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabScroll.addView(tabs);
        view.addView(tabScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> choose(position));
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300)));
        updateTabs();
    }

    public View getView() {
        return view;
    }

    /**
     * Sets the provider and asks it for the top level.
     */
    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        load(0, 0);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Takes the entries of a level; an answer for a level other than the one being chosen is
     * ignored (it came late).
     */
    @Override
    public void send(List<ISelectAble> data, int deep) {
        if (deep != currentDeep) {
            return;
        }
        while (levels.size() <= deep) {
            levels.add(new ArrayList<>());
        }
        levels.set(deep, data == null ? new ArrayList<>() : new ArrayList<>(data));
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    private void load(int level, int preId) {
        currentDeep = level;
        while (levels.size() > level) {
            levels.remove(levels.size() - 1);
        }
        adapter.notifyDataSetChanged();
        updateTabs();
        if (dataProvider != null) {
            final int requestId = ++request;
            dataProvider.provideData(level, preId, (data, dataDeep) -> {
                if (requestId == request) {
                    send(data, dataDeep);
                }
            });
        }
    }

    private void choose(int position) {
        ISelectAble item = adapter.getItem(position);
        while (selected.size() > currentDeep) {
            selected.remove(selected.size() - 1);
        }
        selected.add(item);
        if (currentDeep + 1 < deep) {
            load(currentDeep + 1, item.getId());
        } else {
            adapter.notifyDataSetChanged();
            updateTabs();
            if (selectedListener != null) {
                selectedListener.onAddressSelected(new ArrayList<>(selected));
            }
        }
    }

    /** One tab per chosen entry, plus "请选择" for the level still to choose. */
    private void updateTabs() {
        tabs.removeAllViews();
        for (int i = 0; i < selected.size(); i++) {
            final int level = i;
            TextView tab = tab(selected.get(i).getName(), level == currentDeep);
            tab.setOnClickListener(v -> {
                currentDeep = level;
                adapter.notifyDataSetChanged();
                updateTabs();
            });
            tabs.addView(tab);
        }
        if (selected.size() <= currentDeep) {
            tabs.addView(tab("请选择", true));
        }
    }

    private TextView tab(String text, boolean current) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(current ? COLOR_CHOSEN : COLOR_TEXT);
        tab.setGravity(android.view.Gravity.CENTER);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the entries of the current level; the entry chosen on it is marked. */
    private class LevelAdapter extends BaseAdapter {
        private List<ISelectAble> current() {
            return currentDeep < levels.size() ? levels.get(currentDeep) : new ArrayList<>();
        }

        @Override
        public int getCount() {
            return current().size();
        }

        @Override
        public ISelectAble getItem(int position) {
            return current().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            ISelectAble entry = getItem(position);
            item.setText(entry.getName());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(16), dp(12), dp(16), dp(12));
            boolean chosen = currentDeep < selected.size() && selected.get(currentDeep) == entry;
            item.setTextColor(chosen ? COLOR_CHOSEN : COLOR_TEXT);
            return item;
        }
    }
}
