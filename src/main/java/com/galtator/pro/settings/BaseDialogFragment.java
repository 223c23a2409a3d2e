/*
 * Base of the settings dialogs that SettingsDialogManager opens from the VM list. It is a
 * BaseSetDialogFragment whose inflated root is also kept as rootView; after inflation it calls the
 * subclass hooks initView and initData, whose default calls initViews (each dialog fills the one
 * it names). setTitle, setupTitleBar and initTitleBar wire the back button and the title.
 */
package com.galtator.pro.settings;

import android.view.View;

public abstract class BaseDialogFragment extends BaseSetDialogFragment {

    protected View rootView;

    @Override
    public void setUp() {
        rootView = viewLayout;
        initView();
        initData();
    }

    public void initView() {
    }

    public void initViews() {
    }

    /** By default the views only; a dialog that names initData calls its initViews itself. */
    public void initData() {
        initViews();
    }

    /** The back button dismisses through clickListener, which the dialogs pass as themselves. */
    public void setTitle(View.OnClickListener clickListener, String title) {
        setTitleLayout(clickListener, title);
    }

    public <T extends View> T findView(int viewId) {
        return findViewById(viewId);
    }

    public void setupTitleBar(View.OnClickListener clickListener, String title) {
        setTitleLayout(clickListener, title);
    }

    public void initTitleBar(View.OnClickListener clickListener, String title) {
        setTitleLayout(clickListener, title);
    }

    /** True while no prompt may be shown: the dialog has no host activity, or it is finishing. */
    public boolean isRestartBlocked() {
        return isFinishing();
    }
}
