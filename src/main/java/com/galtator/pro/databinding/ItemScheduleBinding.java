/*
 * Inflates the item_schedule layout and binds its LinearLayout root and the one ProgressBar inside
 * it. inflate hands the root to bind, which returns the binding or throws an exception naming
 * pd_schedule if that view is absent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pdSchedule;

  private ItemScheduleBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pdSchedule) {
    this.rootView = rootView;
    this.pdSchedule = pdSchedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is the item root. The parent only supplies
    // LayoutParams, and attaching happens on the next lines.
    View root = inflater.inflate(R.layout.item_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScheduleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, id is assigned just on the failure path. The compiler accepts this
      // because id is read only after the break.
      ProgressBar pdSchedule = rootView.findViewById(R.id.pd_schedule);
      if (pdSchedule == null) {
        id = R.id.pd_schedule;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemScheduleBinding((LinearLayout) rootView, pdSchedule);
    }
    // id here is always pd_schedule, because that is the only lookup that can break out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
