/*
 * Draws each Category as a list row with an icon and a name. A new row is inflated only when there
 * is no recycled one, and a view holder in the row's tag caches its child views. Icons load
 * asynchronously through Picasso, with a placeholder drawable shown while loading and on error.
 */
package com.zendarel.welcometoibiza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Model.Category.Category;
import com.zendarel.welcometoibiza.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Category> {

	private Context context;
	/**
	 * Same list given to the superclass. getView reads from this field, so it must stay the same
	 * list the superclass counts.
	 */
	private List<Category> categories;

	public CategoryAdapter(Context context, List<Category> categories) {
		super(context, R.layout.list_item_categories, categories);
		this.context = context;
		this.categories = categories;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CategoryViewHolder rowViewHolder;

		// Inflation and findViewById run only for new rows; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_categories, parent, false);
			rowViewHolder = new CategoryViewHolder();
			rowViewHolder.icon = convertView.findViewById(R.id.row_icon);
			rowViewHolder.name = convertView.findViewById(R.id.row_title);

			convertView.setTag(rowViewHolder);
		} else {
			rowViewHolder = (CategoryViewHolder) convertView.getTag();
		}


		// A null list or a position past its end leaves category null. The row is then returned
		// unchanged, so a recycled row keeps its previous content.
		Category category = null;
		if(categories != null){
			if(categories.size() > position){
				category = categories.get(position);
			}
		}
		if(category != null){
			rowViewHolder.name.setText(category.getName());

			// Set image
			String url = "http://";
			// A missing or empty icon leaves a URL with no host, so the load fails and the error
			// drawable set below appears.
			if(category.getIcon() != null && !category.getIcon().equals("")){
				url = category.getIcon();
			}
			RequestCreator builder = Picasso.with(context).load(url);
			builder.placeholder(R.drawable.placeholder);
			builder.error(R.drawable.placeholder);
			builder.into(rowViewHolder.icon);
		}

		return convertView;
	}

	static class CategoryViewHolder {
		ImageView icon;
		TextView name;
	}
}
