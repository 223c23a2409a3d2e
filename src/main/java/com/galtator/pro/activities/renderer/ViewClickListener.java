/*
 * Click listener that passes its stored view and the clicked view to RendererActivity.hideView.
 */
package com.galtator.pro.activities.renderer;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    private final View view;

    public ViewClickListener(View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        RendererActivity.hideView(view, v);
    }
}
