/*
 * Shows a modal-style dialog as an overlay view inside the activity's content root, not as a
 * separate window. The static create walks up from any view to a root FrameLayout and inflates the
 * dialog layout. It hands both to the constructor, which hides the overlay, wires touch handling
 * and attaches it. Chained setters fill in the title, content, buttons and extra views. show fades
 * the overlay in and takes key focus for BACK, and dismiss fades it out and detaches it.
 * Background taps and BACK dismiss only while cancelable is true, and only those two paths call
 * the DismissListener.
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

import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.ViewAnimUtils;

public class BaseDialog implements View.OnClickListener, InterceptKetEventLayout.BackPressedCallback {

    private InterceptKetEventLayout layout;
    private ViewGroup parent;
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;

    /**
     * Set only by setButtons. When non-null, onClick uses it in place of the separate negative and
     * positive listeners.
     */
    private DialogButtonListener buttonListener;
    private DismissListener dismissListener;
    /**
     * Gates both background-tap and BACK dismissal; calling dismiss() directly ignores it.
     */
    private boolean cancelable = true;

    private ImageView topBg;
    private ImageView topLogo;
    protected LinearLayout contentRoot;

    public TextView title;
    public TextView content;

    public TextView negativeButton;
    public TextView positiveButton;

    /**
     * Runs before a subclass constructor body, so the views that initViews looks up are already
     * available for subclass styling.
     */
    protected BaseDialog(ViewGroup parent, InterceptKetEventLayout layout) {
        this.parent = parent;
        this.layout = layout;
        // Starts hidden so nothing appears until show fades it in.
        layout.setVisibility(View.GONE);
        // Returning true consumes every touch on the overlay, so views beneath it never receive
        // one. Dismissal waits for ACTION_UP so that one tap dismisses only once.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (cancelable && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
                return true;
            }
        });
        View cardView = layout.findViewById(R.id.cardView);
        // Consume touches on the card so they do not reach the dismissing background
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        initViews();
        // The layout is attached once, here; dismiss is what detaches it.
        parent.addView(layout);
    }

    /**
     * Invoked by InterceptKetEventLayout on the up event of BACK, once show has registered this
     * dialog as its callback.
     */
    @Override
    public void onBackPressed() {
        if (cancelable) {
            dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    private void initViews() {
        topBg = layout.findViewById(R.id.iv_common_dialog_top_bg);
        topLogo = layout.findViewById(R.id.iv_common_dialog_top_logo);
        contentRoot = layout.findViewById(R.id.ll_common_dialog_content_root);
        title = layout.findViewById(R.id.tv_common_dialog_title);
        content = layout.findViewById(R.id.tv_common_dialog_content);
        negativeButton = layout.findViewById(R.id.tv_common_dialog_negative);
        positiveButton = layout.findViewById(R.id.tv_common_dialog_positive);
    }

    /**
     * Each setter casts this to the caller's inferred type T, so a chain can keep a subclass type.
     * Inferring a type the instance does not have fails with ClassCastException at the call site.
     */
    public <T extends BaseDialog> T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    public <T extends BaseDialog> T setTopBgResource(int resId) {
        topBg.setImageResource(resId);
        return (T) this;
    }

    public <T extends BaseDialog> T setTopLogoResource(int resId) {
        topLogo.setImageResource(resId);
        return (T) this;
    }

    /**
     * A textSize of 0 keeps the current size. Any other value goes to TextView.setTextSize, which
     * reads it as sp.
     */
    public <T extends BaseDialog> T setTitle(CharSequence title, int textSize) {
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
        if (textSize != 0) {
            this.title.setTextSize(textSize);
        }
        return (T) this;
    }

    public <T extends BaseDialog> T setContent(CharSequence content) {
        return setContent(content, 0);
    }

    /**
     * The one-argument overload delegates here with 0, which leaves the layout's text size
     * unchanged.
     */
    public <T extends BaseDialog> T setContent(CharSequence content, int textSize) {
        this.content.setVisibility(View.VISIBLE);
        this.content.setText(content);
        if (textSize != 0) {
            this.content.setTextSize(textSize);
        }
        return (T) this;
    }

    public <T extends BaseDialog> T setContentGravity(int gravity) {
        this.content.setGravity(gravity);
        return (T) this;
    }

    /**
     * Makes the button visible and routes its click through onClick. That listener is used only if
     * setButtons has not set a buttonListener.
     */
    public <T extends BaseDialog> T setNegativeButton(CharSequence negativeButtonText, NegativeListener listener) {
        this.negativeListener = listener;
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(negativeButtonText);
        this.negativeButton.setOnClickListener(this);
        return (T) this;
    }

    public <T extends BaseDialog> T setPositiveButton(CharSequence positiveButtonText, PositiveListener listener) {
        this.positiveListener = listener;
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(positiveButtonText);
        this.positiveButton.setOnClickListener(this);
        return (T) this;
    }

    /**
     * A DialogButtonListener implements both listener types, so the same object ends up in all
     * three fields, and onClick calls it through buttonListener. The casts require both buttons to
     * sit in a LinearLayout, and the two 4 dp margins leave an 8 dp gap between them.
     */
    public <T extends BaseDialog> T setButtons(CharSequence negativeButtonText, CharSequence positiveButtonText, DialogButtonListener listener) {
        this.buttonListener = listener;
        setNegativeButton(negativeButtonText, listener);
        setPositiveButton(positiveButtonText, listener);
        ((LinearLayout.LayoutParams) negativeButton.getLayoutParams())
                .setMarginEnd(DisplayUtils.dp2px(parent.getContext(), 4.0F));
        ((LinearLayout.LayoutParams) positiveButton.getLayoutParams())
                .setMarginStart(DisplayUtils.dp2px(parent.getContext(), 4.0F));
        return (T) this;
    }

    /**
     * index is the child position inside contentRoot, so it must not exceed that group's current
     * child count.
     */
    public <T extends BaseDialog> T addContentView(View view, int index, LinearLayout.LayoutParams layoutParams) {
        contentRoot.addView(view, index, layoutParams);
        return (T) this;
    }

    /**
     * Buttons are told apart by their layout ids. With no listener a click does nothing, and
     * neither branch dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_common_dialog_negative) {
            if (buttonListener != null) {
                buttonListener.onNegativeClick(this);
            } else if (negativeListener != null) {
                negativeListener.onNegativeClick(this);
            }
        } else if (view.getId() == R.id.tv_common_dialog_positive) {
            if (buttonListener != null) {
                buttonListener.onPositiveClick(this);
            } else if (positiveListener != null) {
                positiveListener.onPositiveClick(this);
            }
        }
    }

    public void show() {
        show(null);
    }

    /**
     * Registering the back callback also makes the overlay focusable and requests focus, which is
     * what lets it receive the BACK key.
     */
    public void show(DismissListener listener) {
        this.dismissListener = listener;
        ViewAnimUtils.fadeIn(layout);
        layout.setOnBackPressedCallback(this);
    }

    /**
     * Removal waits for the end of the fade-out so the animation can play. This path does not call
     * the DismissListener.
     */
    public void dismiss() {
        ViewAnimUtils.fadeOut(layout, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(layout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A single object handling both buttons, intended for setButtons.
     */
    public static abstract class DialogButtonListener implements NegativeListener, PositiveListener {

    }

    public interface NegativeListener {
        void onNegativeClick(BaseDialog dialog);
    }

    public interface PositiveListener {
        void onPositiveClick(BaseDialog dialog);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Throws IllegalArgumentException when no FrameLayout is found at or above view. The layout is
     * inflated with attachToRoot false so that the constructor can add it itself.
     */
    public static BaseDialog create(View view) {
        ViewGroup root = findRootGroup(view);
        if (root == null) {
            throw new IllegalArgumentException("invalid View");
        } else {
            InterceptKetEventLayout layout = (InterceptKetEventLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_common, root, false);
            BaseDialog dialog = new BaseDialog(root, layout);
            return dialog;
        }
    }

    /**
     * Walks from view up through its parents and returns at once at a FrameLayout with id
     * android.R.id.content. Otherwise each FrameLayout met overwrites root, so the highest one
     * wins; with none it returns null. Example: a view inside FrameLayout A, inside a
     * LinearLayout, inside FrameLayout B, with no content id, yields B.
     */
    public static ViewGroup findRootGroup(View view) {
        ViewGroup root = null;
        while (true) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    root = (ViewGroup) view;
                }

            }
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
            if (view == null) {
                return root;
            }
        }
    }

}
