/*
 * Shows a full-screen overlay menu whose buttons all report their view id to one OnClickLinstener.
 * The layout is inflated again on every show, and its content panel is rotated according to the
 * ROM's portrait-rendering setting and the window orientation, or to a rotation passed in.
 * Background and orientation changes leave the menu alone; the next show rebuilds it.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galtator.pro.R;
import com.galtator.pro.settings.dialog.display_setting.VmosDisplaySettingDialog;
import com.galtator.utillibrary.Log;

public class WindowMenuView extends AbsWindowView implements View.OnClickListener {

    View rl_content;

    OnClickLinstener mOnClickLinstener;
    View layoutView;
    /**
     * The event ids are the button resource ids, so listeners compare the eventId they receive
     * with these constants. ONCLICK_ENVENT_OTHER is the root layout, which reports clicks that no
     * button takes.
     */
    public static final int ONCLICK_ENVENT_BACK = R.id.ll_back;
    public static final int ONCLICK_ENVENT_MAIN = R.id.ll_main;
    public static final int ONCLICK_ENVENT_TASK = R.id.ll_task;
    public static final int ONCLICK_ENVENT_OFF = R.id.ll_off;
    public static final int ONCLICK_ENVENT_SCREENSHOT = R.id.ll_screenshot;
    public static final int ONCLICK_ENVENT_FILE = R.id.ll_transform;
    public static final int ONCLICK_ENVENT_SETTING = R.id.ll_setting;
    public static final int ONCLICK_ENVENT_MIN = R.id.ll_min;
    public static final int ONCLICK_ENVENT_CJ = R.id.ll_change;
    public static final int ONCLICK_ENVENT_OTHER = R.id.rl_root;

    /**
     * Calls initView at construction so the layout params and rl_content are set up before any
     * show.
     */
    public WindowMenuView(Context context, WindowManager windowManager, WindowService windowService) {
        super(context, windowManager, windowService);
        initView();
    }

    @Override
    public View initView() {
        return getRootView();
    }

    /**
     * Each call sets full-screen params at 0,0 and inflates a new layout, replacing layoutView and
     * rl_content. With portrait rendering on, content turns -90 degrees in any orientation but 0.
     * Otherwise it is not rotated.
     */
    public View getRootView() {
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        layoutView = LayoutInflater.from(mContext).inflate(R.layout.insidewindowlayout, null);
        rl_content = layoutView.findViewById(R.id.rl_content);
        Log.d("GotKiCry", "Window Orientation = " + mOrientation);
        if (VmosDisplaySettingDialog.Companion.isPortraitRend(mWindowService.getCurrentVm().getLocalId())) {
            if (mOrientation == 0) {
                rl_content.setRotation(0);
            } else {
                rl_content.setRotation(-90f);
            }
        } else {
            rl_content.setRotation(0);
        }
        View rl_root = layoutView.findViewById(R.id.rl_root);
        View ll_main = layoutView.findViewById(R.id.ll_main);
        View ll_back = layoutView.findViewById(R.id.ll_back);
        View ll_task = layoutView.findViewById(R.id.ll_task);
        View ll_screenshot = layoutView.findViewById(R.id.ll_screenshot);
        View ll_off = layoutView.findViewById(R.id.ll_off);
        View ll_jc = layoutView.findViewById(R.id.ll_change);
        View ll_file = layoutView.findViewById(R.id.ll_transform);
        View ll_setting = layoutView.findViewById(R.id.ll_setting);
        View ll_min = layoutView.findViewById(R.id.ll_min);
        ll_jc.setOnClickListener(this);
        rl_root.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_task.setOnClickListener(this);
        ll_off.setOnClickListener(this);
        ll_screenshot.setOnClickListener(this);
        ll_min.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_file.setOnClickListener(this);
        return layoutView;
    }

    public void setOnClickLinstener(WindowMenuView.OnClickLinstener onClickLinstener) {
        mOnClickLinstener = onClickLinstener;
    }

    /**
     * A click with no listener set is dropped.
     */
    @Override
    public void onClick(View v) {
        if (mOnClickLinstener != null) {
            mOnClickLinstener.onClick(v.getId());
        }
    }

    /**
     * Only logs. mBackground is not changed, so the menu does not react to background mode.
     */
    @Override
    public void setBackground(boolean background) {
        Log.e("rendlog", "windowmenu mBackground=" + mBackground);
    }

    @Override
    public void showView() {
        // The old window is dismissed first, then a new layout is inflated and stored in mRootView
        // before the base class adds it.
        dismissView();
        mRootView = getRootView();
        super.showView();
    }

    /**
     * Rotation "1" turns content 90 degrees in orientation 0, and "3" turns it -90. Both leave it
     * at 0 otherwise. Any other value, null included since TextUtils.equals handles null, keeps
     * the rotation from getRootView.
     */
    public void showViewlandscape(String rotate) {
        dismissView();
        mRootView = getRootView();
        if (TextUtils.equals(rotate, "1")) {
            if (mOrientation == 0) {
                rl_content.setRotation(90f);
            } else {
                rl_content.setRotation(0f);
            }
        } else if (TextUtils.equals(rotate, "3")) {
            if (mOrientation == 0) {
                rl_content.setRotation(-90f);
            } else {
                rl_content.setRotation(0f);
            }
        }
        super.showView();
    }

    /**
     * Nothing is done here; the next showView builds the layout for the current orientation.
     */
    @Override
    void orientationChange(int orientation) {

    }

    interface OnClickLinstener {
        void onClick(int eventId);
    }
}
