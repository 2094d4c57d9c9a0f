/*
 * Feeds a Spinner with the names of the categories passed to the constructor, one row per
 * category. It uses separate layouts for the closed spinner and for its drop-down list.
 */
package com.zendarel.welcometoibiza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Model.Category.Category;
import com.zendarel.welcometoibiza.R;

import java.util.List;

public class CategorySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    List<Category> categories;
    Context context;

    public CategorySpinnerAdapter(Context context, List<Category> categories) {

        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any field of the
        // category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh layout is inflated on every call and convertView is never reused; the returned
        // view is the TextView found inside the layout, not the layout's root.
        View view = View.inflate(context, R.layout.spinner_zones_view, null);
        TextView tvName = view.findViewById(R.id.text_spinner_view);
        tvName.setText(categories.get(position).getName());

        return tvName;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Works like getView but uses the drop-down layout, and it returns the whole inflated view
        // rather than only its TextView.
        View view = View.inflate(context, R.layout.spinner_zones_dropdownview, null);
        TextView tvName = view.findViewById(R.id.text_spinner_dropdownview);
        tvName.setText(categories.get(position).getName());

        return view;
    }
}
