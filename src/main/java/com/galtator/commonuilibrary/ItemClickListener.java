/*
 * Callback that receives a clicked View together with its integer position.
 */
package com.galtator.commonuilibrary;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
}
