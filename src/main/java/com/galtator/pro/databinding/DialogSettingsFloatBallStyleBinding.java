/*
 * Holds typed references to the 26 child views of the dialog_settings_float_ball_style layout,
 * whose root is a NestedScrollView. Dialog code uses these fields to read the three seek bars,
 * update the paired Cur and After previews and set label texts without searching the tree itself.
 * inflate creates the view hierarchy and delegates to bind. bind walks the required IDs in a fixed
 * order, stops at the first absent one, and otherwise passes all views, in the same order, to the
 * private constructor. Every public field is final and non-null once construction returns, so
 * callers need no null checks. The binding does not refresh if views in the tree are later
 * replaced.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DialogSettingsFloatBallStyleBinding implements ViewBinding {
    /**
     * Stored privately and reachable only through getRoot; its declared type NestedScrollView
     * matches the cast in bind.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * The Cur and After groups each have a container, a size root, a CircleImageView, a size
     * background image and a size TextView, and each view is bound to its own ID; nothing in this
     * class links a Cur view to its After counterpart.
     */
    @NonNull
    public final ConstraintLayout clAfterFloatBall;

    @NonNull
    public final ConstraintLayout clAfterFloatBallSizeRoot;

    @NonNull
    public final ConstraintLayout clCurFloatBall;

    @NonNull
    public final ConstraintLayout clCurFloatBallSizeRoot;

    @NonNull
    public final ConstraintLayout clFloatBallRoot;

    /**
     * fuzzyView, vFuzzyColor and vFuzzyIcon are typed only as View, so a caller that needs more
     * than View methods must cast them itself.
     */
    @NonNull
    public final View fuzzyView;

    /**
     * findViewById returns a generic type, so a layout that declares a different class under this
     * ID fails with ClassCastException when bind assigns the result, not with a null and the
     * missing-view message.
     */
    @NonNull
    public final CircleImageView ivAfterFloatBall;

    @NonNull
    public final AppCompatImageView ivAfterFloatBallSizeBg;

    @NonNull
    public final CircleImageView ivCurFloatBall;

    @NonNull
    public final AppCompatImageView ivCurFloatBallSizeBg;

    @NonNull
    public final LinearLayout llPreviewRoot;

    /**
     * The three AppCompatSeekBar fields are only located here; this class attaches no listeners
     * and sets no ranges, so all progress handling is left to callers.
     */
    @NonNull
    public final AppCompatSeekBar sbFloatBallAlpha;

    @NonNull
    public final AppCompatSeekBar sbFloatBallColor;

    @NonNull
    public final AppCompatSeekBar sbFloatBallSize;

    @NonNull
    public final TextView tvAfterFloatBallSize;

    @NonNull
    public final TextView tvAlphaTitle;

    @NonNull
    public final TextView tvCurFloatBallSize;

    @NonNull
    public final TextView tvFloatBallIconCustom;

    @NonNull
    public final TextView tvGeneral;

    @NonNull
    public final TextView tvSizeTitle;

    @NonNull
    public final TextView tvVmColorTitle;

    @NonNull
    public final TextView tvVmDefaultTitle;

    @NonNull
    public final TextView tvVmIconCustomTitle;

    @NonNull
    public final TextView tvVmName;

    @NonNull
    public final View vFuzzyColor;

    @NonNull
    public final View vFuzzyIcon;

    /**
     * Parameter order must match the argument order in bind exactly; many parameters share a type,
     * so swapping two of them would still compile yet bind the wrong view to a field.
     */
    private DialogSettingsFloatBallStyleBinding(@NonNull NestedScrollView rootView,
            @NonNull ConstraintLayout clAfterFloatBall,
            @NonNull ConstraintLayout clAfterFloatBallSizeRoot,
            @NonNull ConstraintLayout clCurFloatBall,
            @NonNull ConstraintLayout clCurFloatBallSizeRoot,
            @NonNull ConstraintLayout clFloatBallRoot, @NonNull View fuzzyView,
            @NonNull CircleImageView ivAfterFloatBall,
            @NonNull AppCompatImageView ivAfterFloatBallSizeBg,
            @NonNull CircleImageView ivCurFloatBall,
            @NonNull AppCompatImageView ivCurFloatBallSizeBg,
            @NonNull LinearLayout llPreviewRoot,
            @NonNull AppCompatSeekBar sbFloatBallAlpha,
            @NonNull AppCompatSeekBar sbFloatBallColor,
            @NonNull AppCompatSeekBar sbFloatBallSize,
            @NonNull TextView tvAfterFloatBallSize, @NonNull TextView tvAlphaTitle,
            @NonNull TextView tvCurFloatBallSize, @NonNull TextView tvFloatBallIconCustom,
            @NonNull TextView tvGeneral, @NonNull TextView tvSizeTitle,
            @NonNull TextView tvVmColorTitle, @NonNull TextView tvVmDefaultTitle,
            @NonNull TextView tvVmIconCustomTitle, @NonNull TextView tvVmName,
            @NonNull View vFuzzyColor, @NonNull View vFuzzyIcon) {
        this.rootView = rootView;
        this.clAfterFloatBall = clAfterFloatBall;
        this.clAfterFloatBallSizeRoot = clAfterFloatBallSizeRoot;
        this.clCurFloatBall = clCurFloatBall;
        this.clCurFloatBallSizeRoot = clCurFloatBallSizeRoot;
        this.clFloatBallRoot = clFloatBallRoot;
        this.fuzzyView = fuzzyView;
        this.ivAfterFloatBall = ivAfterFloatBall;
        this.ivAfterFloatBallSizeBg = ivAfterFloatBallSizeBg;
        this.ivCurFloatBall = ivCurFloatBall;
        this.ivCurFloatBallSizeBg = ivCurFloatBallSizeBg;
        this.llPreviewRoot = llPreviewRoot;
        this.sbFloatBallAlpha = sbFloatBallAlpha;
        this.sbFloatBallColor = sbFloatBallColor;
        this.sbFloatBallSize = sbFloatBallSize;
        this.tvAfterFloatBallSize = tvAfterFloatBallSize;
        this.tvAlphaTitle = tvAlphaTitle;
        this.tvCurFloatBallSize = tvCurFloatBallSize;
        this.tvFloatBallIconCustom = tvFloatBallIconCustom;
        this.tvGeneral = tvGeneral;
        this.tvSizeTitle = tvSizeTitle;
        this.tvVmColorTitle = tvVmColorTitle;
        this.tvVmDefaultTitle = tvVmDefaultTitle;
        this.tvVmIconCustomTitle = tvVmIconCustomTitle;
        this.tvVmName = tvVmName;
        this.vFuzzyColor = vFuzzyColor;
        this.vFuzzyIcon = vFuzzyIcon;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // Returns the same NestedScrollView reference that bind cast and stored.
        return rootView;
    }

    @NonNull
    public static DialogSettingsFloatBallStyleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params, so a
        // caller that adds the view to a container later must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSettingsFloatBallStyleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root; passing
        // true would return the parent instead, and the NestedScrollView cast in bind would then
        // fail.
        View root = inflater.inflate(R.layout.dialog_settings_float_ball_style, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; addView then attaches the
            // root using the layout params built during inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSettingsFloatBallStyleBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Breaking out of this label skips the constructor call and falls through to the throw,
        // where id still names the lookup that failed.
        missingId: {
            id = R.id.cl_after_float_ball;
            ConstraintLayout clAfterFloatBall = rootView.findViewById(id);
            if (clAfterFloatBall == null) {
                break missingId;
            }

            id = R.id.cl_after_float_ball_size_root;
            ConstraintLayout clAfterFloatBallSizeRoot = rootView.findViewById(id);
            if (clAfterFloatBallSizeRoot == null) {
                break missingId;
            }

            id = R.id.cl_cur_float_ball;
            ConstraintLayout clCurFloatBall = rootView.findViewById(id);
            if (clCurFloatBall == null) {
                break missingId;
            }

            id = R.id.cl_cur_float_ball_size_root;
            ConstraintLayout clCurFloatBallSizeRoot = rootView.findViewById(id);
            if (clCurFloatBallSizeRoot == null) {
                break missingId;
            }

            id = R.id.cl_float_ball_root;
            ConstraintLayout clFloatBallRoot = rootView.findViewById(id);
            if (clFloatBallRoot == null) {
                break missingId;
            }

            id = R.id.fuzzy_view;
            View fuzzyView = rootView.findViewById(id);
            if (fuzzyView == null) {
                break missingId;
            }

            id = R.id.iv_after_float_ball;
            CircleImageView ivAfterFloatBall = rootView.findViewById(id);
            if (ivAfterFloatBall == null) {
                break missingId;
            }

            id = R.id.iv_after_float_ball_size_bg;
            AppCompatImageView ivAfterFloatBallSizeBg = rootView.findViewById(id);
            if (ivAfterFloatBallSizeBg == null) {
                break missingId;
            }

            id = R.id.iv_cur_float_ball;
            CircleImageView ivCurFloatBall = rootView.findViewById(id);
            if (ivCurFloatBall == null) {
                break missingId;
            }

            id = R.id.iv_cur_float_ball_size_bg;
            AppCompatImageView ivCurFloatBallSizeBg = rootView.findViewById(id);
            if (ivCurFloatBallSizeBg == null) {
                break missingId;
            }

            id = R.id.ll_preview_root;
            LinearLayout llPreviewRoot = rootView.findViewById(id);
            if (llPreviewRoot == null) {
                break missingId;
            }

            id = R.id.sb_float_ball_alpha;
            AppCompatSeekBar sbFloatBallAlpha = rootView.findViewById(id);
            if (sbFloatBallAlpha == null) {
                break missingId;
            }

            id = R.id.sb_float_ball_color;
            AppCompatSeekBar sbFloatBallColor = rootView.findViewById(id);
            if (sbFloatBallColor == null) {
                break missingId;
            }

            // The order of checks decides which ID is reported when several are missing; with both
            // sb_float_ball_size and tv_vm_name absent, only sb_float_ball_size is named, because
            // it is checked first.
            id = R.id.sb_float_ball_size;
            AppCompatSeekBar sbFloatBallSize = rootView.findViewById(id);
            if (sbFloatBallSize == null) {
                break missingId;
            }

            id = R.id.tv_after_float_ball_size;
            TextView tvAfterFloatBallSize = rootView.findViewById(id);
            if (tvAfterFloatBallSize == null) {
                break missingId;
            }

            id = R.id.tv_alpha_title;
            TextView tvAlphaTitle = rootView.findViewById(id);
            if (tvAlphaTitle == null) {
                break missingId;
            }

            id = R.id.tv_cur_float_ball_size;
            TextView tvCurFloatBallSize = rootView.findViewById(id);
            if (tvCurFloatBallSize == null) {
                break missingId;
            }

            id = R.id.tv_float_ball_icon_custom;
            TextView tvFloatBallIconCustom = rootView.findViewById(id);
            if (tvFloatBallIconCustom == null) {
                break missingId;
            }

            id = R.id.tv_general;
            TextView tvGeneral = rootView.findViewById(id);
            if (tvGeneral == null) {
                break missingId;
            }

            id = R.id.tv_size_title;
            TextView tvSizeTitle = rootView.findViewById(id);
            if (tvSizeTitle == null) {
                break missingId;
            }

            id = R.id.tv_vm_color_title;
            TextView tvVmColorTitle = rootView.findViewById(id);
            if (tvVmColorTitle == null) {
                break missingId;
            }

            id = R.id.tv_vm_default_title;
            TextView tvVmDefaultTitle = rootView.findViewById(id);
            if (tvVmDefaultTitle == null) {
                break missingId;
            }

            id = R.id.tv_vm_icon_custom_title;
            TextView tvVmIconCustomTitle = rootView.findViewById(id);
            if (tvVmIconCustomTitle == null) {
                break missingId;
            }

            id = R.id.tv_vm_name;
            TextView tvVmName = rootView.findViewById(id);
            if (tvVmName == null) {
                break missingId;
            }

            id = R.id.v_fuzzy_color;
            View vFuzzyColor = rootView.findViewById(id);
            if (vFuzzyColor == null) {
                break missingId;
            }

            id = R.id.v_fuzzy_icon;
            View vFuzzyIcon = rootView.findViewById(id);
            if (vFuzzyIcon == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind was given a root that is not a
            // NestedScrollView, even after every child lookup has succeeded.
            return new DialogSettingsFloatBallStyleBinding((NestedScrollView) rootView,
                    clAfterFloatBall, clAfterFloatBallSizeRoot, clCurFloatBall,
                    clCurFloatBallSizeRoot, clFloatBallRoot, fuzzyView, ivAfterFloatBall,
                    ivAfterFloatBallSizeBg, ivCurFloatBall, ivCurFloatBallSizeBg, llPreviewRoot,
                    sbFloatBallAlpha, sbFloatBallColor, sbFloatBallSize, tvAfterFloatBallSize,
                    tvAlphaTitle, tvCurFloatBallSize, tvFloatBallIconCustom, tvGeneral, tvSizeTitle,
                    tvVmColorTitle, tvVmDefaultTitle, tvVmIconCustomTitle, tvVmName, vFuzzyColor,
                    vFuzzyIcon);
        }
        // For a missing v_fuzzy_icon, for example, this resolves to the package-qualified name
        // ending in id/v_fuzzy_icon, which makes the failing layout entry easy to find.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means bind never produces a partial binding, which is
        // what lets every field carry @NonNull.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
