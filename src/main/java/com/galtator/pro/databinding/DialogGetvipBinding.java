/*
 * Finds the cancel and confirm Buttons and the top ImageView of the dialog_getvip layout and holds
 * them with its RelativeLayout root. The inflate overloads inflate the layout and hand it to bind.
 * bind throws at the first of the three views that is absent, so the binding never holds a null
 * field.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogGetvipBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button btnCancel;

    public final Button btnConfirm;

    public final ImageView imgTop;

    private DialogGetvipBinding(RelativeLayout rootView, Button btnCancel, Button btnConfirm,
            ImageView imgTop) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.imgTop = imgTop;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attaching, so the root has no parent LayoutParams.
     */
    public static DialogGetvipBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogGetvipBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Returns the layout root rather than the parent; attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_getvip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in the order btn_cancel, btn_confirm, img_top. If both buttons are missing, the
     * error names btn_cancel.
     */
    public static DialogGetvipBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = (Button) rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = (Button) rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.img_top;
            ImageView imgTop = (ImageView) rootView.findViewById(id);
            if (imgTop == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a RelativeLayout.
            return new DialogGetvipBinding((RelativeLayout) rootView, btnCancel, btnConfirm,
                    imgTop);
        }
        // Reports the failed ID by its package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
