/*
 * Turns a list of PostsType items into list rows, each showing the item's name and an icon loaded
 * from its image URL with Glide. Tapping a row starts BbsCatAct with the tapped item as an intent
 * extra.
 */
package com.galtator.pro.modules.bbs2.adapter;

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
import com.galtator.pro.modules.bbs2.cat.BbsCatAct;

import java.util.List;

import unnamed.PostsType;

public class BbsCategoryAdapter extends BaseAdapter {
    Context context;
    List<PostsType> items;

    public BbsCategoryAdapter(Context context, List<PostsType> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference outright and redraws, so later changes to the caller's list show
     * up on the next refresh.
     */
    public void setData(List<PostsType> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because this call and getView read it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The adapter gives no item or id to callers; each row's click finds its item through the
        // view tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.bbs_cat_item, null);
        PostsType item = items.get(position);

        ImageView iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_name.setText(item.typeName);
        String typeImageUrl = item.typeImageUrl;
        Glide.with(context).load(typeImageUrl).into(iv_icon);
        // Storing the item on the row lets the shared click logic read it from the clicked view.
        rootView.setTag(item);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostsType tag = (PostsType) v.getTag();
                Intent intent = new Intent(context, BbsCatAct.class);
                // BbsCatAct receives the item under this key.
                intent.putExtra("key.intent.type.bean", tag);
                context.startActivity(intent);
            }
        });
        return rootView;
    }
}
