/*
 * Fills a ListView with one row per Person, each showing that person's category text. Rows are
 * inflated from list_category once and then reused, with a ViewHolder in the view's tag so the
 * TextView lookup is skipped on reuse.
 */
package com.quaritix.gph.category.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.gph.category.bean.Person;

import java.util.List;

public class CategoryLvAdapter extends BaseAdapter {
    private final Context context;
    private final List<Person> persons;


    public CategoryLvAdapter(Context context, List<Person> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are only stable while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so a new row is inflated and its
        // holder saved in the tag; otherwise the saved holder is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_category, null);
            holder.tvCategoryLv = (TextView) convertView.findViewById(R.id.tv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for new and reused rows alike, so a reused row never keeps the previous
        // person's text.
        holder.tvCategoryLv.setText(persons.get(position).getCategory());
        return convertView;
    }

    class ViewHolder {
        public TextView tvCategoryLv;
    }
}
