/*
 * Provides one editable vote option row that adds itself to the given container as soon as it is
 * built. Each row holds a single-line text field of at most 10 characters, a delete icon and a
 * bottom divider, and its hint comes from a string array indexed by the row's position. Adding or
 * deleting a row reports the container's new child count to the listener. Deleting also renumbers
 * the hints of the remaining rows by finding each row's field through its fixed id. addItem caps
 * the container at 10 rows.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galtator.ggp.R;

import unnamed.ModuleViewUtils;

public class MyVoteEditer extends FrameLayout {

    Context context;
    EditText editText;
    ViewGroup parent;
    String[] hints;

    /**
     * The constructor attaches the row itself, so the new instance need not be kept; at 10 or more
     * children the call is ignored.
     */
    public static void addItem(ViewGroup parent, ItemChangeListener listener){
        int count = parent.getChildCount();
        if (count >= 10) {
            return;
        }
        MyVoteEditer item = new MyVoteEditer(parent, listener);
    }

    public MyVoteEditer(@NonNull ViewGroup parent, ItemChangeListener listener) {
        super(parent.getContext());
        setup(parent, listener);
    }

    public void setItemChangeListener(ItemChangeListener listener){
        this.listener = listener;
    }

    private void setup(ViewGroup parent, ItemChangeListener listener){

        this.listener = listener;

        this.parent = parent;

        context = parent.getContext();

        FrameLayout parentFrame = new FrameLayout(context);

        LayoutParams parentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModuleViewUtils.dp2px(context, 45));
        parentFrame.setLayoutParams(parentParams);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setPadding(ModuleViewUtils.dp2px(context, 24), 0, 0, 0);

        editText.setSingleLine(true);

        // fixed id, used to find the input again when hints are renumbered
        editText.setId(123);

        editText.setHintTextColor(Color.parseColor("#C8C9CC"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // A length filter limits each option to 10 characters, counted as Java chars.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModuleViewUtils.dp2px(context, 44));
        editLayoutParams.rightMargin = ModuleViewUtils.dp2px(context, 50);

        editText.setLayoutParams(editLayoutParams);
        parentFrame.addView(editText);

        hints = getResources().getStringArray(R.array.vote_item_hint);
        // The count is read before this row is added, so it equals the new row's index: the first
        // row gets hints[0]. The array needs an entry for each index up to the row limit.
        int index = parent.getChildCount();
        String hint = hints[index];
        editText.setHint(hint);

        ImageView delImg = new ImageView(context);
        delImg.setImageResource(R.mipmap.ic_vote_del);
        delImg.setPadding(ModuleViewUtils.dp2px(context, 24), 0, ModuleViewUtils.dp2px(context, 24), 0);
        FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        delParams.gravity = Gravity.RIGHT;
        delParams.bottomMargin = ModuleViewUtils.dp2px(context, 1);
        delImg.setLayoutParams(delParams);
        parentFrame.addView(delImg);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#F8F8FA"));
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModuleViewUtils.dp2px(context, 1));
        lineParams.gravity = Gravity.BOTTOM;
        line.setLayoutParams(lineParams);
        parentFrame.addView(line);

        addView(parentFrame);
        setBackgroundColor(Color.WHITE);
        // Attaching here is what lets addItem discard the instance. The listener then sees the
        // count including this row.
        parent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            listener.onItemCountChanged(parent.getChildCount());
        }

        delImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(MyVoteEditer.this);
                if (MyVoteEditer.this.listener != null) {
                    MyVoteEditer.this.listener.onItemCountChanged(parent.getChildCount());
                }
                // Hints are reassigned by position after a removal, so numbering stays gapless:
                // deleting the first of three rows gives the former second row hints[0]. Every
                // child of parent must contain a view with id 123.
                for (int i = 0; i < parent.getChildCount(); i++){
                    EditText itemET = parent.getChildAt(i).findViewById(123);
                    itemET.setHint(hints[i]);
                }
            }
        });

    }

    public EditText getEditText() {
        return editText;
    }

    public static interface ItemChangeListener{
        void onItemCountChanged(int count);
    }

    /**
     * Replaceable through setItemChangeListener. The delete handler reads this field at click
     * time, so a replacement also receives removal counts.
     */
    ItemChangeListener listener;

}
