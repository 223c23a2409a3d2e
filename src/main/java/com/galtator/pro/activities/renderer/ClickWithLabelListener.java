/*
 * Click listener that keeps an activity, a view and a label fixed at construction, and on each
 * click passes all three plus the clicked view to showPluginTypeSixGuide.
 */
package com.galtator.pro.activities.renderer;

import android.view.View;

class ClickWithLabelListener implements View.OnClickListener {
    private final RendererActivity activity;
    private final View view;
    private final String label;

    public ClickWithLabelListener(RendererActivity activity, View view, String label) {
        this.activity = activity;
        this.view = view;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        activity.showPluginTypeSixGuide(view, label, v);
    }
}
