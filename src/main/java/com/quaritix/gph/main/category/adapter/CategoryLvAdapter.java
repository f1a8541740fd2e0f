/*
 * Adapts a list of Person objects to a list view, showing each person's category text in a
 * list_category row and using the list position as the item id.
 */
package com.quaritix.gph.main.category.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.gph.model.Person;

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
        // Position doubles as the id, so an item's id changes whenever entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is created and stored in the view's tag only on inflation; recycled views
        // reuse it, so the text view lookup runs once per row view rather than on every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_category, null);
            viewHolder.tvCategoryLv = convertView.findViewById(R.id.tv_category);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Person person = persons.get(position);
        viewHolder.tvCategoryLv.setText(person.getCategory());
        return convertView;
    }

    class ViewHolder {
        public TextView tvCategoryLv;
    }
}
