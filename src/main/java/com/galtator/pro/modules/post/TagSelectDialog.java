/*
 * A bottom sheet listing title strings from a RecommendedTitles. Tapping a row passes the dialog
 * and that string to the TagSelectListener, and Cancel dismisses it. The list starts empty;
 * setData swaps in the strings, and the click handler reads the adapter's current array by
 * position, so the string reported is the one shown.
 */
package com.galtator.pro.modules.post;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.ggp.R;

import unnamed.RecommendedTitles;
import unnamed.ModuleViewUtils;

public class TagSelectDialog extends Dialog {
    Context context;
    View contentView;
    TextView cancelButton;
    ListView listView;
    TagSelectListener listener;
    TagAdapter adapter;
    RecommendedTitles selectedData;

    public TagSelectDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        contentView = View.inflate(context, R.layout.tag_select, null);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        listView = (ListView) contentView.findViewById(R.id.lv);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagSelectDialog.this.dismiss();
            }
        });
        // An empty array instead of null keeps getCount at 0 before setData is called.
        adapter = new TagAdapter(new String[]{});
        listView.setAdapter(adapter);
        setContentView(contentView);

        // Bottom gravity, zero decor padding, a transparent background and MATCH_PARENT width make
        // the dialog span the screen's bottom edge. These are applied after setContentView, on the
        // window it created.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is not dismissed here; the listener decides whether to close it.
                if(listener != null){
                    listener.onTagSelected(TagSelectDialog.this, adapter.getItems()[position]);
                }
            }
        });

    }

    public void setOnTagSelectedListener(TagSelectListener listener){
        this.listener = listener;
    }

    /**
     * A null titles object or null array keeps the previous items, though selectedData is still
     * overwritten.
     */
    public void setData(RecommendedTitles titles){
        this.selectedData = titles;
        if(titles!=null && titles.getTitles()!=null) {
            adapter.setItems(titles.getTitles());
        }
    }
    interface TagSelectListener{
        void onTagSelected( TagSelectDialog dialog ,String select);
    }

    class TagAdapter extends BaseAdapter{
        String[] items;

        public TagAdapter(String[] items) {
            this.items = items;
        }

        /**
         * notifyDataSetChanged makes the ListView redraw with the new array.
         */
        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public String[] getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh black, centered 14sp TextView for every row, with a 46dp height
            // converted to pixels, and does not reuse convertView.
            TextView textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModuleViewUtils.dpToPx(context,46.0F)));
            textView.setText(items[position]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            return textView;
        }
    }
}
