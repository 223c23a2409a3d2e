/*
 * Shows a modal dialog layer without using an Android Dialog window. make() finds a host ViewGroup
 * above any given view, inflates the dialog layout, and the constructor adds it to that host
 * hidden. Chained setters then fill in the logo, title, content, buttons and extra rows, and
 * show() fades the layer in and registers it for back presses. dismiss() fades it out and removes
 * it from the host once the fade ends. Button clicks go to a combined navigation listener when one
 * is set, otherwise to the separate negative and positive listeners.
 */
package com.galtator.commonuilibrary;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.ViewAnimUtil;

/**
 * Implements OnClickListener for the two buttons and OnBackPressedCallback so the root layout can
 * forward back presses here.
 */
public class CommonDialog implements View.OnClickListener, InterceptKetEventLayout.OnBackPressedCallback {
    public interface OnPositiveBtnClickListener {
        void onPositiveBtnClick(CommonDialog dialog);
    }

    public interface OnNegativeBtnClickListener {
        void onNegativeBtnClick(CommonDialog dialog);
    }

    public abstract static class OnNavigationBtnClickListener implements OnNegativeBtnClickListener, OnPositiveBtnClickListener {
    }


    public interface OnDialogDismissedListener {
        void onDialogDismissed();
    }

    private ViewGroup mParent;
    private InterceptKetEventLayout mSelf;
    private ImageView ivTopBg, ivTopLogo;
    protected LinearLayout llContentRoot;
    private boolean cancelable = true;
    public TextView tvTitle, tvContent, tvNegative, tvPositive;

    protected CommonDialog(ViewGroup parent, InterceptKetEventLayout self) {
        this.mParent = parent;
        this.mSelf = self;
        // The layer is attached right away but hidden until show(), so building a dialog never
        // flashes it on screen.
        self.setVisibility(View.GONE);
        self.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the dim area outside the card closes the dialog only when cancelable
                // is set. It is the only path, besides back, that notifies dismissedListener.
                if (cancelable && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                    if (dismissedListener != null) {
                        dismissedListener.onDialogDismissed();
                    }
                }
                // Returning true even when not cancelable consumes every touch, so views under the
                // layer can't be reached while it is present.
                return true;
            }
        });
        self.findViewById(R.id.cardView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The card consumes its own touches so they never reach the outer listener;
                // without this, any tap inside the card would close the dialog.
                return true;
            }
        });

        initView();
        // The constructor is the only place the layer is added to the parent, and dismiss()
        // removes it, so a dismissed instance cannot be shown again.
        parent.addView(self);
    }

    public <T extends View> T findViewById(int id) {
        return mSelf.findViewById(id);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the outside-touch rule: when not cancelable, back is swallowed and nothing
        // happens.
        if (cancelable) {
            dismiss();
            if (dismissedListener != null) {
                dismissedListener.onDialogDismissed();
            }
        }
    }

    private void initView() {
        ivTopBg = mSelf.findViewById(R.id.iv_common_dialog_top_bg);
        ivTopLogo = mSelf.findViewById(R.id.iv_common_dialog_top_logo);
        llContentRoot = mSelf.findViewById(R.id.ll_common_dialog_content_root);
        tvTitle = mSelf.findViewById(R.id.tv_common_dialog_title);
        tvContent = mSelf.findViewById(R.id.tv_common_dialog_content);
        tvNegative = mSelf.findViewById(R.id.tv_common_dialog_negative);
        tvPositive = mSelf.findViewById(R.id.tv_common_dialog_positive);
    }

    /**
     * 是否能用手指触摸界面或按下返回键取消
     */
    public <T extends CommonDialog> T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // The unchecked cast lets callers chain with a subclass type. If the caller's chosen T
        // does not match the real class, the assignment throws ClassCastException.
        return (T) this;
    }

    /**
     * 设置顶部展示的背景
     */
    public <T extends CommonDialog> T setTopBg(int resId) {
        ivTopBg.setImageResource(resId);
        return (T) this;
    }

    /**
     * 设置顶部展示的图标
     */
    public <T extends CommonDialog> T setTopLogo(int resId) {
        ivTopLogo.setImageResource(resId);
        return (T) this;
    }

    /**
     * 设置标题
     */
    public <T extends CommonDialog> T setTitle(CharSequence title) {
        return setTitle(title, 0);
    }

    public <T extends CommonDialog> T setTitle(CharSequence title, int textSize) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        // A textSize of 0 keeps the size from the layout; any other value is applied through
        // TextView.setTextSize, which uses sp.
        if (textSize != 0) {
            tvTitle.setTextSize(textSize);
        }
        return (T) this;
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public <T extends CommonDialog> T setContent(CharSequence content) {
        return setContent(content, 0);
    }

    public <T extends CommonDialog> T setContent(CharSequence content, int textSize) {
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content);
        if (textSize != 0) {
            tvContent.setTextSize(textSize);
        }
        return (T) this;
    }

    /**
     * 设置对齐方式
     */
    public <T extends CommonDialog> T setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
        return (T) this;
    }

    /**
     * 设置取消按钮文字（无点击回调）
     */
    public <T extends CommonDialog> T setNegativeText(CharSequence text) {
        return this.setNegativeText(text, null);
    }

    public <T extends CommonDialog> T setNegativeText(CharSequence text, OnNegativeBtnClickListener listener) {
        // A null listener makes the button visible but inert, unless a navigation listener was
        // set. onClick checks that listener first, so it still takes precedence over any listener
        // set here later.
        negativeBtnClickListener = listener;
        tvNegative.setVisibility(View.VISIBLE);
        tvNegative.setText(text);
        // Buttons never dismiss on their own; the handler must call dismiss() itself.
        tvNegative.setOnClickListener(this);
        return (T) this;
    }

    public <T extends CommonDialog> T setPositiveText(CharSequence text) {
        return this.setPositiveText(text, null);
    }

    public <T extends CommonDialog> T setPositiveText(CharSequence text, OnPositiveBtnClickListener listener) {
        positiveBtnClickListener = listener;
        tvPositive.setVisibility(View.VISIBLE);
        tvPositive.setText(text);
        tvPositive.setOnClickListener(this);
        return (T) this;
    }

    public <T extends CommonDialog> T setNegativeAndPositiveText(CharSequence negativeText, CharSequence positiveText, OnNavigationBtnClickListener listener) {
        // The navigation listener is stored separately and also registered as both single-button
        // listeners. onClick then sends both buttons to it.
        this.listener = listener;
        setNegativeText(negativeText, listener);
        setPositiveText(positiveText, listener);
        LinearLayout.LayoutParams negativeLayoutParam = (LinearLayout.LayoutParams) tvNegative.getLayoutParams();
        // With two buttons, each gets 4dp on its inner side, giving an 8dp gap between them.
        negativeLayoutParam.setMarginEnd(ScreenUtil.dip2px(mParent.getContext(), 4));
        LinearLayout.LayoutParams positiveLayoutParam = (LinearLayout.LayoutParams) tvPositive.getLayoutParams();
        positiveLayoutParam.setMarginStart(ScreenUtil.dip2px(mParent.getContext(), 4));
        return (T) this;
    }


    public <T extends CommonDialog> T addView(View view, int index) {
        llContentRoot.addView(view, index);
        return (T) this;
    }

    public <T extends CommonDialog> T addView(View view, int index, LinearLayout.LayoutParams layoutParams) {
        // The index is the position among the content column's children, so an index of 2 inserts
        // before the child that was at position 2.
        llContentRoot.addView(view, index, layoutParams);
        return (T) this;
    }


    @Override
    public void onClick(View v) {
        // Buttons are told apart by id. The navigation listener wins over the single-button ones,
        // and with no listener a click does nothing.
        if (v.getId() == R.id.tv_common_dialog_negative) {
            if (listener != null) {
                listener.onNegativeBtnClick(this);
            } else if (negativeBtnClickListener != null) {
                negativeBtnClickListener.onNegativeBtnClick(this);
            }
        } else if (v.getId() == R.id.tv_common_dialog_positive) {
            if (listener != null) {
                listener.onPositiveBtnClick(this);
            } else if (positiveBtnClickListener != null) {
                positiveBtnClickListener.onPositiveBtnClick(this);
            }
        }
    }

    private OnNavigationBtnClickListener listener;
    private OnPositiveBtnClickListener positiveBtnClickListener;
    private OnNegativeBtnClickListener negativeBtnClickListener;
    private OnDialogDismissedListener dismissedListener;


    /**
     * 展示Dialog
     */
    public void show() {
        show(null);
    }

    public void show(OnDialogDismissedListener listener) {
        // Each show replaces the previous dismissed listener; show() with no argument clears it.
        this.dismissedListener = listener;
        ViewAnimUtil.showViewWithAlpha(mSelf);
        // The back callback is registered at show time, not at build time, so the layer only
        // routes back presses here once it is shown.
        mSelf.setOnBackPressedCallback(this);
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        ViewAnimUtil.hideViewWithAlpha(mSelf, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the fade to end so the fade-out stays visible. The dismissed
                // listener is not called from here, so button-driven dismissals do not trigger it.
                mParent.removeView(mSelf);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static CommonDialog make(View anySufUidView) {
        // The view only serves to locate a host; a null view or one with no FrameLayout above it
        // makes this throw IllegalArgumentException.
        ViewGroup parent = findSuitableParent(anySufUidView);
        if (parent == null) {
            throw new IllegalArgumentException("invalid View");
        }
        LayoutInflater inflater = LayoutInflater.from(anySufUidView.getContext());
        InterceptKetEventLayout inflate = (InterceptKetEventLayout) inflater
                .inflate(R.layout.dialog_common, parent, false);
        return new CommonDialog(parent, inflate);
    }

    public static ViewGroup findSuitableParent(View view) {
        // Walks from the given view up through its parents, and the starting view itself is tested
        // too. The activity content frame is returned as soon as it is found. Otherwise each
        // FrameLayout met overwrites fallback, so the highest one wins: from a button inside
        // FrameLayout A inside FrameLayout B, with no content frame, B is returned.
        ViewGroup fallback = null;
        do {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // Fastpath
                    return (ViewGroup) view;
                }
                // Fallback
                fallback = (ViewGroup) view;
            }
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                // The walk stops when a parent is not a View, which is how the top of the
                // hierarchy is detected.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        // No content view found, so use the outermost FrameLayout (or null)
        return fallback;
    }
}
