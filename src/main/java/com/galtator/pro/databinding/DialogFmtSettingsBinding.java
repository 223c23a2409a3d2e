/*
 * Finds the child views of the dialog_fmt_settings layout and holds them in final fields; the root
 * is a LinearLayout. Both inflate overloads inflate the layout and end in bind, which can also
 * take a view inflated elsewhere. bind looks up nine children by ID and stops with an exception at
 * the first absent one. line1 is not looked up at all: it is taken from the root, so it can never
 * cause that failure.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.settings.SwitchOnce;

public final class DialogFmtSettingsBinding implements ViewBinding {
    /**
     * The same object as the public line1 field, because bind builds both from one rootView.
     */
    private final LinearLayout rootView;

    public final ConstraintLayout clSettingsGoogle;

    public final ImageView ivSettingsGoogle;

    /**
     * Set from rootView in bind with no ID search, so getRoot() and line1 always refer to one
     * view.
     */
    public final LinearLayout line1;

    public final LinearLayout setButDisplay;

    public final LinearLayout setButFloatingBall;

    public final LinearLayout setButMasterPlayer;

    public final LinearLayout setButSensor;

    public final LinearLayout setButVmSafe;

    public final SwitchOnce swcSettingsGoogle;

    public final View vFuzzyGoogle;

    /**
     * Reached only from bind, after every looked-up view has been checked for null.
     */
    private DialogFmtSettingsBinding(LinearLayout rootView, ConstraintLayout clSettingsGoogle,
            ImageView ivSettingsGoogle, LinearLayout line1, LinearLayout setButDisplay,
            LinearLayout setButFloatingBall, LinearLayout setButMasterPlayer,
            LinearLayout setButSensor, LinearLayout setButVmSafe, SwitchOnce swcSettingsGoogle,
            View vFuzzyGoogle) {
        this.rootView = rootView;
        this.clSettingsGoogle = clSettingsGoogle;
        this.ivSettingsGoogle = ivSettingsGoogle;
        this.line1 = line1;
        this.setButDisplay = setButDisplay;
        this.setButFloatingBall = setButFloatingBall;
        this.setButMasterPlayer = setButMasterPlayer;
        this.setButSensor = setButSensor;
        this.setButVmSafe = setButVmSafe;
        this.swcSettingsGoogle = swcSettingsGoogle;
        this.vFuzzyGoogle = vFuzzyGoogle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent container; same as inflate(inflater, null, false).
     */
    public static DialogFmtSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFmtSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With false, the inflater returns the layout root rather than the parent. A true
        // attachToParent needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.dialog_fmt_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView throws NullPointerException at the first findViewById. A root that is not a
     * LinearLayout throws ClassCastException where line1 is assigned, before the remaining lookups
     * run.
     */
    public static DialogFmtSettingsBinding bind(View rootView) {
        int id;
        // Breaking out skips the return and leaves id holding the last ID tried. The line1
        // assignment does not change id, so it can never be the ID reported.
        missingId: {
            id = R.id.cl_settings_google;
            ConstraintLayout clSettingsGoogle = (ConstraintLayout) rootView.findViewById(id);
            if (clSettingsGoogle == null) {
                break missingId;
            }

            id = R.id.iv_settings_google;
            ImageView ivSettingsGoogle = (ImageView) rootView.findViewById(id);
            if (ivSettingsGoogle == null) {
                break missingId;
            }

            // line1 is the root layout itself
            LinearLayout line1 = (LinearLayout) rootView;

            // Searches include rootView and all of its descendants, so these IDs may sit at any
            // depth of the layout.
            id = R.id.set_but_display;
            LinearLayout setButDisplay = (LinearLayout) rootView.findViewById(id);
            if (setButDisplay == null) {
                break missingId;
            }

            id = R.id.set_but_floating_ball;
            LinearLayout setButFloatingBall = (LinearLayout) rootView.findViewById(id);
            if (setButFloatingBall == null) {
                break missingId;
            }

            id = R.id.set_but_master_player;
            LinearLayout setButMasterPlayer = (LinearLayout) rootView.findViewById(id);
            if (setButMasterPlayer == null) {
                break missingId;
            }

            id = R.id.set_but_sensor;
            LinearLayout setButSensor = (LinearLayout) rootView.findViewById(id);
            if (setButSensor == null) {
                break missingId;
            }

            id = R.id.set_but_vm_safe;
            LinearLayout setButVmSafe = (LinearLayout) rootView.findViewById(id);
            if (setButVmSafe == null) {
                break missingId;
            }

            id = R.id.swc_settings_google;
            // The cast throws ClassCastException if the view with this ID is not a SwitchOnce; a
            // missing view instead leads to the exception below.
            SwitchOnce swcSettingsGoogle = (SwitchOnce) rootView.findViewById(id);
            if (swcSettingsGoogle == null) {
                break missingId;
            }

            id = R.id.v_fuzzy_google;
            View vFuzzyGoogle = rootView.findViewById(id);
            if (vFuzzyGoogle == null) {
                break missingId;
            }

            // Reached only when all eight ID searches returned a view.
            return new DialogFmtSettingsBinding((LinearLayout) rootView, clSettingsGoogle,
                    ivSettingsGoogle, line1, setButDisplay, setButFloatingBall, setButMasterPlayer,
                    setButSensor, setButVmSafe, swcSettingsGoogle, vFuzzyGoogle);
        }
        // Builds the exception message from the full resource name of the ID that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
