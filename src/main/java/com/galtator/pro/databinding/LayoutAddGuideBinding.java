/*
 * Binds the layout_add_guide layout to eight ConstraintLayout containers numbered one to eight and
 * eight plain View fields paired with them by number. inflate creates the view tree without
 * letting the inflater attach it, optionally adds it to the parent, and passes it to bind. bind
 * finds all sixteen children by ID and throws on the first one absent, so a returned binding is
 * complete. Unlike the item bindings, no field here aliases the root; getRoot is the only access
 * to the root ConstraintLayout.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * The private constructor plus the checks in bind mean that every field of an instance refers to a
 * view found under the root passed to bind.
 */
public final class LayoutAddGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGuidePluginType1;

  @NonNull
  public final ConstraintLayout clGuidePluginType2;

  @NonNull
  public final ConstraintLayout clGuidePluginType3;

  @NonNull
  public final ConstraintLayout clGuidePluginType4;

  @NonNull
  public final ConstraintLayout clGuidePluginType5;

  @NonNull
  public final ConstraintLayout clGuidePluginType6;

  @NonNull
  public final ConstraintLayout clGuidePluginType7;

  @NonNull
  public final ConstraintLayout clGuidePluginType8;

  /**
   * These eight fields are typed as View, so bind accepts any view class for their IDs, whereas
   * the container fields require ConstraintLayout.
   */
  @NonNull
  public final View viewPluginType1NextStep;

  @NonNull
  public final View viewPluginType2NextStep;

  @NonNull
  public final View viewPluginType3NextStep;

  @NonNull
  public final View viewPluginType4NextStep;

  @NonNull
  public final View viewPluginType5NextStep;

  @NonNull
  public final View viewPluginType6NextStep;

  @NonNull
  public final View viewPluginType7NextStep;

  @NonNull
  public final View viewPluginType8NextStep;

  private LayoutAddGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGuidePluginType1,
      @NonNull ConstraintLayout clGuidePluginType2,
      @NonNull ConstraintLayout clGuidePluginType3,
      @NonNull ConstraintLayout clGuidePluginType4,
      @NonNull ConstraintLayout clGuidePluginType5,
      @NonNull ConstraintLayout clGuidePluginType6,
      @NonNull ConstraintLayout clGuidePluginType7,
      @NonNull ConstraintLayout clGuidePluginType8,
      @NonNull View viewPluginType1NextStep, @NonNull View viewPluginType2NextStep,
      @NonNull View viewPluginType3NextStep, @NonNull View viewPluginType4NextStep,
      @NonNull View viewPluginType5NextStep, @NonNull View viewPluginType6NextStep,
      @NonNull View viewPluginType7NextStep, @NonNull View viewPluginType8NextStep) {
    this.rootView = rootView;
    this.clGuidePluginType1 = clGuidePluginType1;
    this.clGuidePluginType2 = clGuidePluginType2;
    this.clGuidePluginType3 = clGuidePluginType3;
    this.clGuidePluginType4 = clGuidePluginType4;
    this.clGuidePluginType5 = clGuidePluginType5;
    this.clGuidePluginType6 = clGuidePluginType6;
    this.clGuidePluginType7 = clGuidePluginType7;
    this.clGuidePluginType8 = clGuidePluginType8;
    this.viewPluginType1NextStep = viewPluginType1NextStep;
    this.viewPluginType2NextStep = viewPluginType2NextStep;
    this.viewPluginType3NextStep = viewPluginType3NextStep;
    this.viewPluginType4NextStep = viewPluginType4NextStep;
    this.viewPluginType5NextStep = viewPluginType5NextStep;
    this.viewPluginType6NextStep = viewPluginType6NextStep;
    this.viewPluginType7NextStep = viewPluginType7NextStep;
    this.viewPluginType8NextStep = viewPluginType8NextStep;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, and a non-null parent only supplies layout
    // parameters here. The addView call below does the attaching, so with attachToParent true the
    // parent must not be null.
    View root = inflater.inflate(R.layout.layout_add_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddGuideBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its ID for the error message.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it with id
    // still set to the failing ID, so one throw serves all sixteen lookups.
    missingId: {
      // Containers are looked up first, one to eight, then the next-step views, one to eight. This
      // order decides which ID is reported when several are missing: with container 6 and
      // next-step view 2 both absent, the message names cl_guide_plugin_type_6.
      id = R.id.cl_guide_plugin_type_1;
      ConstraintLayout clGuidePluginType1 = rootView.findViewById(id);
      if (clGuidePluginType1 == null) {
        break missingId;
      }

      id = R.id.cl_guide_plugin_type_2;
      ConstraintLayout clGuidePluginType2 = rootView.findViewById(id);
      if (clGuidePluginType2 == null) {
        break missingId;
      }

      id = R.id.cl_guide_plugin_type_3;
      ConstraintLayout clGuidePluginType3 = rootView.findViewById(id);
      if (clGuidePluginType3 == null) {
        break missingId;
      }

      id = R.id.cl_guide_plugin_type_4;
      ConstraintLayout clGuidePluginType4 = rootView.findViewById(id);
      if (clGuidePluginType4 == null) {
        break missingId;
      }

      id = R.id.cl_guide_plugin_type_5;
      ConstraintLayout clGuidePluginType5 = rootView.findViewById(id);
      if (clGuidePluginType5 == null) {
        break missingId;
      }

      id = R.id.cl_guide_plugin_type_6;
      ConstraintLayout clGuidePluginType6 = rootView.findViewById(id);
      if (clGuidePluginType6 == null) {
        break missingId;
      }

      id = R.id.cl_guide_plugin_type_7;
      ConstraintLayout clGuidePluginType7 = rootView.findViewById(id);
      if (clGuidePluginType7 == null) {
        break missingId;
      }

      id = R.id.cl_guide_plugin_type_8;
      ConstraintLayout clGuidePluginType8 = rootView.findViewById(id);
      if (clGuidePluginType8 == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_1_next_step;
      // These lookups need no cast beyond View, so they fail only when no view with the ID exists
      // under the root.
      View viewPluginType1NextStep = rootView.findViewById(id);
      if (viewPluginType1NextStep == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_2_next_step;
      View viewPluginType2NextStep = rootView.findViewById(id);
      if (viewPluginType2NextStep == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_3_next_step;
      View viewPluginType3NextStep = rootView.findViewById(id);
      if (viewPluginType3NextStep == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_4_next_step;
      View viewPluginType4NextStep = rootView.findViewById(id);
      if (viewPluginType4NextStep == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_5_next_step;
      View viewPluginType5NextStep = rootView.findViewById(id);
      if (viewPluginType5NextStep == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_6_next_step;
      View viewPluginType6NextStep = rootView.findViewById(id);
      if (viewPluginType6NextStep == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_7_next_step;
      View viewPluginType7NextStep = rootView.findViewById(id);
      if (viewPluginType7NextStep == null) {
        break missingId;
      }

      id = R.id.view_plugin_type_8_next_step;
      View viewPluginType8NextStep = rootView.findViewById(id);
      if (viewPluginType8NextStep == null) {
        break missingId;
      }

      // The cast checks that the root is a ConstraintLayout; any other root class fails here with
      // ClassCastException, after all sixteen lookups have succeeded.
      return new LayoutAddGuideBinding((ConstraintLayout) rootView, clGuidePluginType1,
          clGuidePluginType2, clGuidePluginType3, clGuidePluginType4, clGuidePluginType5,
          clGuidePluginType6, clGuidePluginType7, clGuidePluginType8, viewPluginType1NextStep,
          viewPluginType2NextStep, viewPluginType3NextStep, viewPluginType4NextStep,
          viewPluginType5NextStep, viewPluginType6NextStep, viewPluginType7NextStep,
          viewPluginType8NextStep);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
