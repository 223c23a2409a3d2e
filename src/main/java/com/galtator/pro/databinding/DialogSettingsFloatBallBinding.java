/*
 * Typed handles onto R.layout.dialog_settings_float_ball, whose root is a NestedScrollView holding
 * two Switches, two TextViews and a plain View. inflate builds that tree and passes it to bind.
 * bind collects the five children by ID and constructs the binding only if all of them are
 * present.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsFloatBallBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView so getRoot can return it without casting. bind's cast requires the
   * XML root to be that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A plain View, so bind accepts any widget type with the ID fuzzy_view.
   */
  @NonNull
  public final View fuzzyView;

  @NonNull
  public final Switch setSwitchAutoHide;

  @NonNull
  public final Switch setSwitchFloating;

  @NonNull
  public final TextView tvFloatBallMenu;

  @NonNull
  public final TextView tvFloatBallStyle;

  private DialogSettingsFloatBallBinding(@NonNull NestedScrollView rootView,
      @NonNull View fuzzyView, @NonNull Switch setSwitchAutoHide,
      @NonNull Switch setSwitchFloating, @NonNull TextView tvFloatBallMenu,
      @NonNull TextView tvFloatBallStyle) {
    this.rootView = rootView;
    this.fuzzyView = fuzzyView;
    this.setSwitchAutoHide = setSwitchAutoHide;
    this.setSwitchFloating = setSwitchFloating;
    this.tvFloatBallMenu = tvFloatBallMenu;
    this.tvFloatBallStyle = tvFloatBallStyle;
  }

  @NonNull
  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsFloatBallBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and leaves it detached, for callers that place the root
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsFloatBallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_settings_float_ball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsFloatBallBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run, each followed by a null check that exits the block. findViewById searches
    // the whole subtree, so children nested at any depth under the scroll view are still found.
    missingId: {
      id = R.id.fuzzy_view;
      View fuzzyView = rootView.findViewById(id);
      if (fuzzyView == null) {
        break missingId;
      }

      id = R.id.set_switch_auto_hide;
      Switch setSwitchAutoHide = (Switch) rootView.findViewById(id);
      if (setSwitchAutoHide == null) {
        break missingId;
      }

      id = R.id.set_switch_floating;
      Switch setSwitchFloating = (Switch) rootView.findViewById(id);
      if (setSwitchFloating == null) {
        break missingId;
      }

      id = R.id.tv_float_ball_menu;
      TextView tvFloatBallMenu = (TextView) rootView.findViewById(id);
      if (tvFloatBallMenu == null) {
        break missingId;
      }

      id = R.id.tv_float_ball_style;
      TextView tvFloatBallStyle = (TextView) rootView.findViewById(id);
      if (tvFloatBallStyle == null) {
        break missingId;
      }

      return new DialogSettingsFloatBallBinding((NestedScrollView) rootView, fuzzyView,
          setSwitchAutoHide, setSwitchFloating, tvFloatBallMenu, tvFloatBallStyle);
    }
    // Only reached through a break, so id here is the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
