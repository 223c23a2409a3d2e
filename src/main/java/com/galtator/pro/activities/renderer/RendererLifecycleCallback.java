/*
 * Callback pair invoked when rendering should resume or pause.
 */
package com.galtator.pro.activities.renderer;

public interface RendererLifecycleCallback {

    /**
     * 恢复渲染
     */
    void onResume();

    /**
     * 暂停渲染
     */
    void onPause();
}
