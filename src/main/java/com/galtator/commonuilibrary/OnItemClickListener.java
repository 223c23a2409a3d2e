/*
 * Callback for a click on a list item, giving the view and its position.
 */
package com.galtator.commonuilibrary;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
