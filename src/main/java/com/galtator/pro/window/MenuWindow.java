/*
 * Builds a full-screen menu overlay whose buttons all report their view id to one
 * MenuClickListener. The constructor inflates once, and showView and applyRotation dismiss the
 * window and inflate again before showing, so the content rotation comes from the current
 * mOrientation and the rotate value. Clicks on the outer root area are also forwarded, giving the
 * listener a way to tell a tap outside the menu items.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galtator.ggp.R;
import com.galtator.utillibrary.LogUtils;

public class MenuWindow extends AbsWindowView implements View.OnClickListener{
    View contentView;

    public MenuWindow(Context context, WindowManager windowManager, WindowService windowService) {
        super(context, windowManager, windowService);
        // Inflation here sets up the full-screen layout params and rootView before the first show.
        initView();
    }

    interface MenuClickListener {
        void onMenuItemClicked(int res);
    }

    View rootView;
    MenuClickListener menuListener;

    @Override
    public View initView() {
        View viewContent = inflateMenu();
        return viewContent;
    }

    public View inflateMenu() {
        // The window covers the whole screen from 0,0; only the inner content is rotated.
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.insidewindowlayout, null);
        contentView = rootView.findViewById(R.id.rl_content);
        if (mOrientation == 0) {
            // Portrait content is upright; any other orientation turns it 90 degrees
            // counterclockwise.
            contentView.setRotation(0);
        } else {
            contentView.setRotation(-90);
        }
        View rlRoot = rootView.findViewById(R.id.rl_root);
        View llstopvm = rootView.findViewById(R.id.ll_main);
        View llback = rootView.findViewById(R.id.ll_back);
        View lltask = rootView.findViewById(R.id.ll_task);
        View llscreenshot = rootView.findViewById(R.id.ll_screenshot);
        View lloff = rootView.findViewById(R.id.ll_off);
        View lltransform = rootView.findViewById(R.id.ll_transform);
        View llsetting = rootView.findViewById(R.id.ll_setting);
        View llmin = rootView.findViewById(R.id.ll_min);
        View llchange = rootView.findViewById(R.id.ll_change);


        llchange.setOnClickListener(this);
        // The outer root is registered too, so a tap on empty space reaches the listener with its
        // own id.
        rlRoot.setOnClickListener(this);
        llstopvm.setOnClickListener(this);
        llback.setOnClickListener(this);
        lltask.setOnClickListener(this);
        lloff.setOnClickListener(this);
        llscreenshot.setOnClickListener(this);
        llmin.setOnClickListener(this);
        llsetting.setOnClickListener(this);
        lltransform.setOnClickListener(this);
        return rootView;
    }

    public void setMenuListener(MenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View view) {
        if (menuListener != null) {
            // The listener gets the clicked view's resource id and maps it to an action.
            menuListener.onMenuItemClicked(view.getId());

        }
    }

    @Override
    public void setBackground(boolean background) {
        // This override only logs; it does not call the base method.
        LogUtils.error("rendlog", "windowmenu mBackground=" + this.mBackground);
    }

    @Override
    public void showView() {
        // Removes the old window so the freshly inflated view replaces it.
        dismissView();
        mRootView = inflateMenu();
        super.showView();
    }

    public void applyRotation(String rotate) {
        dismissView();
        mRootView = inflateMenu();
        // Rotate "1" turns portrait content 90 degrees and clears rotation otherwise; "3" turns it
        // −90; any other value keeps the rotation set by inflateMenu.
        if (TextUtils.equals(rotate, "1")) {
            if (mOrientation == 0) {
                contentView.setRotation(90);
            } else {
                contentView.setRotation(0);
            }
        } else if (TextUtils.equals(rotate, "3")) {
            if (mOrientation == 0) {
                contentView.setRotation(-90);
            } else {
                contentView.setRotation(0);
            }
        }
        super.showView();
    }
}
