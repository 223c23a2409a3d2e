/*
 * A Switch for a plugin that can be turned on once and not off again from the settings dialog:
 * after setCantSwitch(true) a tap or toggle() leaves it as it is, and the overlay view handed to
 * setAlpha(View) is shown over it to mark it as fixed.
 */
package com.galtator.pro.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

public class SwitchOnce extends Switch {

    private boolean cantSwitch;
    private View fuzzyView;

    public SwitchOnce(Context context) {
        super(context);
    }

    public SwitchOnce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchOnce(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view laid over this switch while it cannot be switched. */
    public void setAlpha(View fuzzyView) {
        this.fuzzyView = fuzzyView;
        updateFuzzy();
    }

    public void setCantSwitch(boolean cantSwitch) {
        this.cantSwitch = cantSwitch;
        updateFuzzy();
    }

    public boolean isCantSwitch() {
        return cantSwitch;
    }

    private void updateFuzzy() {
        if (fuzzyView != null) {
            fuzzyView.setVisibility(cantSwitch ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void toggle() {
        if (!cantSwitch) {
            super.toggle();
        }
    }
}
