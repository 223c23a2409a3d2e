/*
 * Reports whether starting the renderer activity went ahead or was cancelled by the user.
 */
package com.galtator.pro.activities.renderer;

public interface StartRendererActCallback {
    void onRendererActStarted();

    void onUserCancelStartRendererAct();
}
