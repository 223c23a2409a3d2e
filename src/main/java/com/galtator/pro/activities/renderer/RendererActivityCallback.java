/*
 * Dialog positive-button listener that passes the click, with the dialog that fired it, to
 * RendererActivity.requestStoragePermission.
 */
package com.galtator.pro.activities.renderer;

class RendererActivityCallback implements com.galtator.commonuilibrary.BaseDialog.PositiveListener{

    private final RendererActivity rendererActivity;

    public RendererActivityCallback(RendererActivity activity) {
        this.rendererActivity = activity;
    }

    @Override
    public void onPositiveClick(com.galtator.commonuilibrary.BaseDialog dialog) {
        rendererActivity.requestStoragePermission(dialog);
    }
}
