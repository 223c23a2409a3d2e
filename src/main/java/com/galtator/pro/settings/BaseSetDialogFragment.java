/*
 * Base for full-screen settings dialogs: subclasses supply a layout id and a setUp hook, and this
 * class inflates the layout, styles the window and handles showing and dismissal. onCreate sets
 * the style, onCreateDialog may switch the window to an overlay type, onCreateView inflates the
 * layout and calls setUp, and onStart then stretches the window over the whole screen and status
 * bar. The inflated root is kept in viewLayout, which the lookup and title helpers read. show and
 * dismissAllowingStateLoss are overridden to tolerate fragment-state errors, and a configuration
 * change removes the dialog and shows it again.
 */
package com.galtator.pro.settings;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.core.utils.ScreenUtil;
import com.galtator.pro.R;
import com.galtator.pro.utils.VmStateUtil;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.MyException;
import com.galtator.utillibrary.base.BaseApplication;

import java.lang.reflect.Field;

public abstract class BaseSetDialogFragment extends DialogFragment {
    /**
     * Root view inflated in onCreateView; it stays null until then, so findViewById,
     * setTitleLayout and onStart must not run before inflation.
     */
    protected View viewLayout;

    /**
     * Layout resource inflated as viewLayout; in onStart it must contain iv_settings_back with
     * ConstraintLayout params.
     */
    public abstract int getLayoutId();

    /**
     * Called right after inflation and before the background and display mode are applied, so
     * subclasses can look up views through findViewById here.
     */
    public abstract void setUp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SetAppTheme);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // The window becomes an overlay only when the float permission is granted and a VM window
        // is open, either full-screen or shown (an id other than -1). This lets the dialog appear
        // above that window. API 26+ needs TYPE_APPLICATION_OVERLAY because TYPE_PHONE is rejected
        // there.
        if (SetDialogManagerUtils.getInstance().isFloatPermission()) {
            if (VmStateUtil.getVmIdFromWindowFull() != -1 || VmStateUtil.getVmIdFromWindowIsShow() != -1) {
                // 有悬浮窗权限且虚拟机窗口存在时，以悬浮窗类型显示
                int paramType = WindowManager.LayoutParams.TYPE_PHONE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    paramType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                dialog.getWindow().setType(paramType);
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 取消默认背景色
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On a restored instance the dialog is not shown again and is dismissed, so setUp never
        // runs for it.
        if (savedInstanceState != null) {
            //状态恢复时不显示dialogFragment
            setShowsDialog(false);
            dismissAllowingStateLoss();
            viewLayout = inflater.inflate(getLayoutId(), container, false);
        } else {
            viewLayout = inflater.inflate(getLayoutId(), container, false);
            setUp();
        }
        Log.d("GotKiCry", "BaseDialogFragment onCreateView");
        //背景颜色
        viewLayout.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_vmos_set_dialog));
        // 设置刷新率最高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Picks the highest refresh rate, breaking ties by physical height and then width. For
            // example, from 60 Hz 1080x2400, 120 Hz 1080x2400 and 120 Hz 1440x3200, the last one
            // wins: it beats 60 Hz on rate and ties the other 120 Hz mode on rate but is taller.
            Display.Mode[] modes = getDialog().getWindow().getWindowManager().getDefaultDisplay().getSupportedModes();
            Display.Mode bestDisplayMode = null;
            for (Display.Mode mode : modes) {
                //这里也是获取的手机支持的所有物理分辨率
                Log.d("BaseActForUmeng", "mode = " + mode);
                if (bestDisplayMode == null) {
                    bestDisplayMode = mode;
                    Log.d("BaseActForUmeng", "bestDisplayMode = " + bestDisplayMode);
                } else if ((bestDisplayMode.getRefreshRate() < mode.getRefreshRate()) || (bestDisplayMode.getRefreshRate() == mode.getRefreshRate()
                        && (bestDisplayMode.getPhysicalHeight() < mode.getPhysicalHeight() || bestDisplayMode.getPhysicalHeight() == mode.getPhysicalHeight()
                        && bestDisplayMode.getPhysicalWidth() < mode.getPhysicalWidth()))) {
                    // 优先刷新率，其次高度、宽度
                    bestDisplayMode = mode;
                }
            }
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            // An empty mode list leaves the window's preferred mode unchanged.
            if (bestDisplayMode == null) return viewLayout;
            // The preferred mode id only takes effect once the modified attributes are written
            // back to the window on the next line.
            attributes.preferredDisplayModeId = bestDisplayMode.getModeId();
            getDialog().getWindow().setAttributes(attributes);
        }
        return viewLayout;
    }

    /**
     * Generic lookup inside viewLayout, so callers get the view typed without a cast.
     */
    public <T extends View> T findViewById(int viewId) {
        return viewLayout.findViewById(viewId);
    }

    /**
     * Pushes the back button down by the status bar height and wires its click and the title. If
     * the layout lacks either view or uses other params, the exception is only printed.
     */
    public void setTitleLayout(View.OnClickListener clickListener, String title) {
        try {
            ImageView settingsBack = viewLayout.findViewById(R.id.iv_settings_back);
            TextView settingsTitle = viewLayout.findViewById(R.id.tv_settings_title);
            ConstraintLayout.LayoutParams paramsBack = (ConstraintLayout.LayoutParams) settingsBack.getLayoutParams();
            paramsBack.setMargins(0, ScreenUtil.getStatusBarHeight(getContext()), 0, 0);
            settingsBack.setOnClickListener(clickListener);
            settingsTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when the fragment is detached, its activity is finishing, or it has no context;
     * showToast relies on this so it never toasts without a context.
     */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || getContext() == null;
    }

    public void showToast(String msg) {
        if (!isFinishing())
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStart() {
        super.onStart();
        //使Dialog充滿螢幕,且充滿狀態欄
        Window window = getDialog().getWindow();
        // Makes the window match the parent in both directions, pins it to the top and lets it
        // extend under the status bar and display cutout.
        if (window != null) {
            View decor = window.getDecorView();
            decor.setPadding(0, 0, 0, 0);

            final WindowManager.LayoutParams attributs = window.getAttributes();
            attributs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributs.height = ViewGroup.LayoutParams.MATCH_PARENT;

            //对齐方式
            attributs.gravity = Gravity.TOP;

            // Unlike setTitleLayout, this is not wrapped in try/catch, so every subclass layout
            // must provide this view with ConstraintLayout params.
            ImageView settingsBack = viewLayout.findViewById(R.id.iv_settings_back);

            ConstraintLayout.LayoutParams paramsBack = (ConstraintLayout.LayoutParams) settingsBack.getLayoutParams();
            paramsBack.setMargins(0, ScreenUtil.getStatusBarHeight(getContext()), 0, 0);

            //过度动画
            attributs.windowAnimations = android.R.style.Animation_InputMethod;

            //设置充满刘海,API 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            //窗口布局不受屏幕边界限制
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setAttributes(attributs);
            ScreenUtil.fullActAndTransparentStatusBar(window, true, false);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets the same private DialogFragment flags the library's own show would set, so
            // later dismiss calls treat this instance as shown. If the fields cannot be found, the
            // exception is ignored and the add still goes ahead.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception ignored) {
        }
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // An instance that is already added only gets a show on the transaction. A new one is
            // added under the tag and committed allowing state loss, so it can still go through
            // after the host has saved its state. Any failure appears as a toast with the
            // exception message.
            if (isAdded()) {
                ft.show(this);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            BaseApplication.get().toast(e.getMessage());
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // A failed dismiss is reported to crash reporting, wrapped in MyException, instead of
            // propagating to the callers in this class and SetDialogManagerUtils.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(new MyException(e));
        }
    }

    //在横竖屏切换的时候，隐藏掉自己
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After the dismiss and a remove transaction, show runs again with the same tag on the
        // parent manager, so a fresh dialog window is built for the new configuration.
        dismiss();
        getParentFragmentManager().beginTransaction().remove(this).commit();
        getParentFragmentManager().executePendingTransactions();
        show(getParentFragmentManager(), getTag());
    }


}
