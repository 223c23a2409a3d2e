/*
 * Wraps the dialog_backups_rom_layout layout, whose root is a LinearLayout, without holding any
 * child views, so getRoot is the binding's only content. inflate creates the view and hands it to
 * bind, which only checks it and wraps it.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogBackupsRomLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    private DialogBackupsRomLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogBackupsRomLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogBackupsRomLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root; parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_backups_rom_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogBackupsRomLayoutBinding bind(View rootView) {
        // No child lookup touches rootView before the cast, so this check is what turns a null
        // argument into an explicit NullPointerException. The cast can still throw
        // ClassCastException if the root is not a LinearLayout.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DialogBackupsRomLayoutBinding((LinearLayout) rootView);
    }
}
