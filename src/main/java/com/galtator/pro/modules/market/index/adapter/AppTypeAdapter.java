/*
 * Shows a list of app categories, one row per category with an icon and a name, and opens the
 * category screen when a row is tapped. getView binds each row and stores its category as the
 * view's tag. A per-row ItemClickListener calls back into onTypeClicked, which reads that tag to
 * build the intent.
 */
package com.galtator.pro.modules.market.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.pro.modules.market.cat.AppCatAct;

import java.util.List;

import unnamed.AppCategory;

public class AppTypeAdapter extends BaseAdapter {
	private Context context;
	private List<AppCategory> types;
	
	public AppTypeAdapter(Context context, List<AppCategory> types) {
		super();
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return getType(position);
	}
	
	/**
	 * Typed form of getItem; like List.get, it throws for a position outside the list.
	 */
	public AppCategory getType(int pos){
		return  types.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// A row is inflated only when no recycled view is offered; otherwise the old view is
			// rebound in place.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
		}
		TypeViewHolder holder = new TypeViewHolder(convertView);
		AppCategory type = getType(position);
		// A positive local icon field selects a bundled drawable, loaded through getResId;
		// otherwise the icon is fetched from its URL.
		if(type.mResIcon > 0){
			Glide.with(context).load(Integer.valueOf(type.getResId())).into(holder.iconView);
		}else{
			Glide.with(context).load(type.getIconUrl()).into(holder.iconView);
		}

		holder.nameText.setText(type.getName());
		// onTypeClicked reads this tag, so it must be set before the row can be tapped.
		convertView.setTag(type);
		convertView.setOnClickListener(new ItemClickListener(this));
		return  convertView;
	}
	
	final void onTypeClicked(View v){
		AppCategory type = (AppCategory) v.getTag();
		Intent intent = new Intent(context, AppCatAct.class);
		intent.putExtra("key.intent.type.bean", type);
		context.startActivity(intent);
	}

	static class TypeViewHolder {
		ImageView iconView;
		TextView nameText;
		public TypeViewHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.tv_type);
			iconView = (ImageView) view.findViewById(R.id.iv_icon);
		}
		
	}
}
