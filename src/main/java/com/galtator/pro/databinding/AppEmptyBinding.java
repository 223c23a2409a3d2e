/*
 * Binds the app_empty layout, whose LinearLayout root is also exposed as lineNetworkErr, alongside
 * a single TextView child. inflate builds the tree and passes it to bind, which throws if
 * tv_go_home is missing.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class AppEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, so changes made through either field affect the whole layout.
   */
  @NonNull
  public final LinearLayout lineNetworkErr;

  @NonNull
  public final TextView tvGoHome;

  private AppEmptyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lineNetworkErr,
      @NonNull TextView tvGoHome) {
    this.rootView = rootView;
    this.lineNetworkErr = lineNetworkErr;
    this.tvGoHome = tvGoHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppEmptyBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, used in the error message below.
    int id;
    missingId: {
      // The root is reused rather than looked up, so no id is recorded and this step cannot break
      // out. Only the tv_go_home lookup can fail.
      LinearLayout lineNetworkErr = (LinearLayout) rootView;

      id = R.id.tv_go_home;
      TextView tvGoHome = rootView.findViewById(id);
      if (tvGoHome == null) {
        break missingId;
      }

      return new AppEmptyBinding((LinearLayout) rootView, lineNetworkErr, tvGoHome);
    }
    // id always holds tv_go_home's id here, since that is the only lookup that can break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
