/*
 * Click listener that keeps a RendererActivity and a view; each click passes that stored view and
 * the clicked view to showPluginTypeEightGuide.
 */
package com.galtator.pro.activities.renderer;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
    private final RendererActivity activity;
    private final View view;

    public ActivityClickListener(RendererActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.showPluginTypeEightGuide(view, v);
    }
}
