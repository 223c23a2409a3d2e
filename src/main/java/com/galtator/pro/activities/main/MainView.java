/*
 * View type for the main screen; it adds nothing to BaseView.
 */
package com.galtator.pro.activities.main;

import com.galtator.mvplibrary.BaseView;

public interface MainView extends BaseView {
}
