// Stand-in for the smarttop JD-style address selector (com.smarttop.library): tabs per level plus a list of regions.
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

import java.util.Collections;
import java.util.List;

/**
 * Offers only the regions of the small table in AddressData rather than the library's full region
 * data. None of those regions has streets, so a choice ends at the county level and the street
 * passed to OnAddressSelectedListener is null.
 */
public class AddressSelector {
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    public interface onSelectorAreaPositionListener {
        void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition);
    }

    private static final int LEVELS = 4;

    private final Context context;
    private final LinearLayout root;
    private final TextView[] tabs = new TextView[LEVELS];
    private final View[] indicators = new View[LEVELS];
    private final ListView listView;
    private final ItemAdapter adapter = new ItemAdapter();

    /** The chosen region per level, null where nothing is chosen yet. */
    private final AddressData.Node[] chosen = new AddressData.Node[LEVELS];
    /** The chosen list position per level, -1 where nothing is chosen. */
    private final int[] positions = {-1, -1, -1, -1};
    private int level;

    private float textSize = 14;
    private int selectedColor = Color.parseColor("#E4393C");
    private int unSelectedColor = Color.parseColor("#333333");
    private int indicatorColor = Color.parseColor("#E4393C");

    private OnAddressSelectedListener addressSelectedListener;
    private OnDialogCloseListener dialogCloseListener;
    private onSelectorAreaPositionListener areaPositionListener;

    public AddressSelector(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < LEVELS; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            TextView tab = new TextView(context);
            tab.setPadding((int) (10 * dp), (int) (12 * dp), (int) (10 * dp), (int) (10 * dp));
            tab.setSingleLine(true);
            View indicator = new View(context);
            cell.addView(tab);
            cell.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (2 * dp)));
            final int tabLevel = i;
            tab.setOnClickListener(v -> showLevel(tabLevel));
            tabs[i] = tab;
            indicators[i] = indicator;
            header.addView(cell);
        }
        header.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(20);
        close.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
        close.setOnClickListener(v -> {
            if (dialogCloseListener != null) {
                dialogCloseListener.dialogclose();
            }
        });
        header.addView(close);
        root.addView(header);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E8E8E8"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> choose(position));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * dp)));

        showLevel(0);
    }

    public View getView() {
        return root;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        refresh();
    }

    public void setTextSelectedColor(int colorRes) {
        this.selectedColor = context.getResources().getColor(colorRes);
        refresh();
    }

    public void setTextUnSelectedColor(int colorRes) {
        this.unSelectedColor = context.getResources().getColor(colorRes);
        refresh();
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        this.indicatorColor = context.getResources().getColor(colorRes);
        refresh();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.addressSelectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.dialogCloseListener = listener;
    }

    public void setOnSelectorAreaPositionListener(onSelectorAreaPositionListener listener) {
        this.areaPositionListener = listener;
    }

    /** The regions shown at a level: the children of the region chosen one level up. */
    private List<AddressData.Node> itemsOf(int lvl) {
        if (lvl == 0) {
            return AddressData.provinces();
        }
        AddressData.Node parent = chosen[lvl - 1];
        return parent == null ? Collections.<AddressData.Node>emptyList() : parent.children;
    }

    private void showLevel(int lvl) {
        level = lvl;
        refresh();
        listView.setSelection(Math.max(positions[lvl], 0));
    }

    private void choose(int position) {
        AddressData.Node node = itemsOf(level).get(position);
        chosen[level] = node;
        positions[level] = position;
        for (int i = level + 1; i < LEVELS; i++) {
            chosen[i] = null;
            positions[i] = -1;
        }
        if (!node.children.isEmpty() && level + 1 < LEVELS) {
            showLevel(level + 1);
            return;
        }
        refresh();
        if (addressSelectedListener != null) {
            addressSelectedListener.onAddressSelected(province(), city(), county(), street());
        }
        if (areaPositionListener != null) {
            areaPositionListener.selectorAreaPosition(positions[0], positions[1], positions[2], positions[3]);
        }
    }

    private Province province() {
        if (chosen[0] == null) return null;
        Province p = new Province();
        p.code = chosen[0].code;
        p.name = chosen[0].name;
        return p;
    }

    private City city() {
        if (chosen[1] == null) return null;
        City c = new City();
        c.code = chosen[1].code;
        c.name = chosen[1].name;
        return c;
    }

    private County county() {
        if (chosen[2] == null) return null;
        County c = new County();
        c.code = chosen[2].code;
        c.name = chosen[2].name;
        return c;
    }

    private Street street() {
        if (chosen[3] == null) return null;
        Street s = new Street();
        s.code = chosen[3].code;
        s.name = chosen[3].name;
        return s;
    }

    private void refresh() {
        for (int i = 0; i < LEVELS; i++) {
            boolean visible = i <= level;
            tabs[i].setVisibility(visible ? View.VISIBLE : View.GONE);
            indicators[i].setVisibility(visible ? View.VISIBLE : View.GONE);
            tabs[i].setText(chosen[i] != null ? chosen[i].name : "请选择");
            tabs[i].setTextSize(textSize);
            tabs[i].setTextColor(i == level ? selectedColor : unSelectedColor);
            indicators[i].setBackgroundColor(i == level ? indicatorColor : Color.TRANSPARENT);
        }
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemsOf(level).size();
        }

        @Override
        public Object getItem(int position) {
            return itemsOf(level).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            float dp = context.getResources().getDisplayMetrics().density;
            tv.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
            AddressData.Node node = itemsOf(level).get(position);
            tv.setText(node.name);
            tv.setTextSize(textSize);
            tv.setTextColor(node == chosen[level] ? selectedColor : unSelectedColor);
            return tv;
        }
    }
}
