/*
 * Fills a grid with category tiles, each an icon loaded by Glide and a name, from a list of
 * RespBbsCat. Clicking a tile opens BbsCatAct with that tile's category bean passed as an intent
 * extra. The list can be swapped at any time through setData, which refreshes the grid.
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
import com.galtator.pro.R;
import com.galtator.pro.modules.bbs2.cat.BbsCatAct;
import com.galtator.pro.modules.resp.RespBbsCat;

import java.util.List;

public class CatGridAdapter extends BaseAdapter {

    Context mContext;
    List<RespBbsCat> mList;

    public CatGridAdapter(Context context, List<RespBbsCat> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to the caller's list
     * show on the next refresh.
     */
    public void setData(List<RespBbsCat> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<RespBbsCat> getmList() {
        return mList;
    }

    @Override
    public int getCount() {
        // The list must be non-null whenever the grid asks for its count.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not available through the adapter; the bean for a tile is read from the view
        // tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no recycled tile
        // keeps an old listener or image.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.bbs_cat_item, null);
        RespBbsCat bean = mList.get(position);
        ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(bean.typeName);
        Glide.with(mContext).load(bean.typeImageUrl).into(iv_icon);
        // The tag carries the bean to the click handler, which reads it from the clicked view
        // instead of relying on position.
        convertView.setTag(bean);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RespBbsCat bean = (RespBbsCat) (view.getTag());
                Intent intent = new Intent(mContext, BbsCatAct.class);
                // The bean goes in as a serialized extra under this key, which BbsCatAct must read
                // with the same key.
                intent.putExtra("key.intent.type.bean", bean);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
