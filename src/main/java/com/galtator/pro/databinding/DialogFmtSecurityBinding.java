/*
 * Finds the two Switch views of the dialog_fmt_security layout and holds them next to its
 * ConstraintLayout root. Callers either inflate the layout through this class or pass an existing
 * view to bind. Either way bind throws unless both switches are found.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogFmtSecurityBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Switch setSwitchFingerprint;

    public final Switch setSwitchPassword;

    private DialogFmtSecurityBinding(ConstraintLayout rootView, Switch setSwitchFingerprint,
            Switch setSwitchPassword) {
        this.rootView = rootView;
        this.setSwitchFingerprint = setSwitchFingerprint;
        this.setSwitchPassword = setSwitchPassword;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent, so the root is inflated unattached and without parent
     * LayoutParams.
     */
    public static DialogFmtSecurityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFmtSecurityBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Returns the layout root rather than the parent; attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_fmt_security, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With only two lookups, the error names set_switch_fingerprint whenever that switch is
     * missing, even if set_switch_password is missing too, because it is checked first.
     */
    public static DialogFmtSecurityBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.set_switch_fingerprint;
            Switch setSwitchFingerprint = (Switch) rootView.findViewById(id);
            if (setSwitchFingerprint == null) {
                break missingId;
            }

            id = R.id.set_switch_password;
            Switch setSwitchPassword = (Switch) rootView.findViewById(id);
            if (setSwitchPassword == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new DialogFmtSecurityBinding((ConstraintLayout) rootView, setSwitchFingerprint,
                    setSwitchPassword);
        }
        // Names the ID left in id by the failed lookup, in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
