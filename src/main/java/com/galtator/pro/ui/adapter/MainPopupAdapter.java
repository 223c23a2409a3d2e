/*
 * Adapter that turns a list of popup beans into rows, each a text button with a top vector icon
 * and a red indicator shown per item. Rows are recycled through convertView, and each row is
 * tagged with its bean so a click handler can read the bean back.
 */
package com.galtator.pro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.galtator.pro.R;
import com.galtator.pro.bean.PopupDataBean;

import java.util.List;

public class MainPopupAdapter extends BaseAdapter {
    private static final String TAG = "MainPopupAdapter";

    private List<PopupDataBean> listData;
    private LayoutInflater mInflater;
    private Context mContext;

    public MainPopupAdapter(Context context, List<PopupDataBean> listData) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host shows no rows instead of failing.
        if (listData != null) {
            return listData.size();
        }
        return 0;
    }

    @Override
    public PopupDataBean getItem(int position) {
        if (listData != null) {
            return listData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this reads listData without a null check; the framework asks only for
        // positions below getCount, so a null list leads to no calls here.
        PopupDataBean itemResult = listData.get(position);

        // A recycled row is reused when one is given, and every field below is reset, so data from
        // the previous item never shows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.popup_txt_layout, parent, false);
        }

        TextView nameBut = convertView.findViewById(R.id.but_popup_item);
        nameBut.setText(itemResult.getSelectName());

        // The icon goes in the top slot, and the left, right and bottom slots are cleared.
        nameBut.setCompoundDrawablesWithIntrinsicBounds(null, VectorDrawableCompat.create(mContext.getResources(), itemResult.getImageId(), mContext.getTheme()), null, null);

        View redButView = convertView.findViewById(R.id.image_popup_update_item);
        // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
        // it shows.
        redButView.setVisibility(itemResult.isShowRed() ? View.VISIBLE : View.INVISIBLE);

        convertView.setTag(itemResult);

        return convertView;
    }

}
