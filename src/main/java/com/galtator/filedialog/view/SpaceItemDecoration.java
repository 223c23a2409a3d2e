/*
 * Gives the last item in a RecyclerView a bottom margin equal to the given spacing and clears that
 * margin from every other item.
 */
package com.galtator.filedialog.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的边距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect,view,parent,state);
        // Margins are written into the layout params rather than outRect. Because views are
        // recycled, a former last item that moves elsewhere must be reset to 0. The reset calls
        // setLayoutParams only when needed, which avoids extra layout requests.
        if(parent.getChildAdapterPosition(view)==parent.getAdapter().getItemCount()-1){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            layoutParams.bottomMargin=spacing;
            view.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            if(layoutParams.bottomMargin>0){
                layoutParams.bottomMargin=0;
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
