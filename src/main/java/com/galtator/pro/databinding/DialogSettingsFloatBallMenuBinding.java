/*
 * Wraps the view tree of the dialog_settings_float_ball_menu layout so that callers reach its nine
 * child views through typed final fields instead of repeated lookups. The static inflate overloads
 * build the tree and pass it to bind, which finds every required child by ID and hands the results
 * to the private constructor. bind can also be called directly on a tree that was inflated
 * elsewhere. The root must be a ConstraintLayout, and a binding exists only once every child has
 * been found, so its public fields never hold null.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.ui.view.WindowMenuPreviewView;

public final class DialogSettingsFloatBallMenuBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the same ConstraintLayout that
     * bind cast and passed in.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layoutMenuStyle;

    @NonNull
    public final RecyclerView rcMenuList;

    @NonNull
    public final Space space1;

    @NonNull
    public final TextView tvContent1;

    @NonNull
    public final TextView tvContent2;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTitle2;

    @NonNull
    public final WindowMenuPreviewView windowMenuCenter;

    @NonNull
    public final WindowMenuPreviewView windowMenuTiny;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private DialogSettingsFloatBallMenuBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layoutMenuStyle, @NonNull RecyclerView rcMenuList,
            @NonNull Space space1, @NonNull TextView tvContent1, @NonNull TextView tvContent2,
            @NonNull TextView tvTitle, @NonNull TextView tvTitle2,
            @NonNull WindowMenuPreviewView windowMenuCenter,
            @NonNull WindowMenuPreviewView windowMenuTiny) {
        this.rootView = rootView;
        this.layoutMenuStyle = layoutMenuStyle;
        this.rcMenuList = rcMenuList;
        this.space1 = space1;
        this.tvContent1 = tvContent1;
        this.tvContent2 = tvContent2;
        this.tvTitle = tvTitle;
        this.tvTitle2 = tvTitle2;
        this.windowMenuCenter = windowMenuCenter;
        this.windowMenuTiny = windowMenuTiny;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSettingsFloatBallMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is inflated without layout params from any container
        // and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSettingsFloatBallMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout's own root, which
        // bind needs; the parent, when given, only supplies layout params, and attaching happens
        // separately below.
        View root = inflater.inflate(R.layout.dialog_settings_float_ball_menu, parent, false);
        if (attachToParent) {
            // With attachToParent true the parent must be non-null, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSettingsFloatBallMenuBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break out of this labeled block skips the return and reaches the throw below, with id
        // still holding the ID whose lookup just failed.
        missingId: {
            id = R.id.layout_menu_style;
            ConstraintLayout layoutMenuStyle = rootView.findViewById(id);
            if (layoutMenuStyle == null) {
                break missingId;
            }

            id = R.id.rc_menu_list;
            RecyclerView rcMenuList = rootView.findViewById(id);
            if (rcMenuList == null) {
                break missingId;
            }

            id = R.id.space_1;
            Space space1 = rootView.findViewById(id);
            if (space1 == null) {
                break missingId;
            }

            id = R.id.tv_content_1;
            TextView tvContent1 = rootView.findViewById(id);
            if (tvContent1 == null) {
                break missingId;
            }

            id = R.id.tv_content_2;
            TextView tvContent2 = rootView.findViewById(id);
            if (tvContent2 == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_title2;
            TextView tvTitle2 = rootView.findViewById(id);
            if (tvTitle2 == null) {
                break missingId;
            }

            id = R.id.window_menu_center;
            WindowMenuPreviewView windowMenuCenter = rootView.findViewById(id);
            if (windowMenuCenter == null) {
                break missingId;
            }

            id = R.id.window_menu_tiny;
            WindowMenuPreviewView windowMenuTiny = rootView.findViewById(id);
            if (windowMenuTiny == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view passed to bind is not a
            // ConstraintLayout, even when every child was found.
            return new DialogSettingsFloatBallMenuBinding((ConstraintLayout) rootView,
                    layoutMenuStyle, rcMenuList, space1, tvContent1, tvContent2, tvTitle, tvTitle2,
                    windowMenuCenter, windowMenuTiny);
        }
        // getResourceName gives the full package:type/entry name, so a missing rc_menu_list, for
        // example, produces a message ending in id/rc_menu_list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
