/*
 * Click listener that keeps an activity and a view, and on each click passes that view plus the
 * clicked one to showPluginTypeSevenGuide.
 */
package com.galtator.pro.activities.renderer;

import android.view.View;

class ViewActionListener implements View.OnClickListener {
    private final RendererActivity activity;
    private final View view;

    public ViewActionListener(RendererActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.showPluginTypeSevenGuide(view, v);
    }
}
