/*
 * Binds the add-local-VM layout, whose top view is an XXXXXXXLayout, to typed references for five
 * children found by id. inflate builds the tree from R.layout.activity_add_local_vm and hands it
 * to bind. bind either returns a fully populated object or throws, naming the first id it could
 * not find, so no field is ever null.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;

public final class ActivityAddLocalVmBinding implements ViewBinding {
  /**
   * The XXXXXXXLayout at the top of the tree, returned by getRoot with its own type rather than as
   * a plain View.
   */
  @NonNull
  private final XXXXXXXLayout rootView;

  @NonNull
  public final ConstraintLayout clActionBar;

  @NonNull
  public final CardView cvRefresh;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvLocalCompressedFileList;

  @NonNull
  public final TextView tvCurFilePath;

  /**
   * Private; bind calls it only once every lookup has succeeded.
   */
  private ActivityAddLocalVmBinding(@NonNull XXXXXXXLayout rootView,
      @NonNull ConstraintLayout clActionBar, @NonNull CardView cvRefresh,
      @NonNull ImageView ivBack, @NonNull RecyclerView rvLocalCompressedFileList,
      @NonNull TextView tvCurFilePath) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.cvRefresh = cvRefresh;
    this.ivBack = ivBack;
    this.rvLocalCompressedFileList = rvLocalCompressedFileList;
    this.tvCurFilePath = tvCurFilePath;
  }

  @Override
  @NonNull
  public XXXXXXXLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddLocalVmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the tree is built standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddLocalVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. Attaching, when requested, happens in the next step and needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_add_local_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLocalVmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order matters only for the error: the first null lookup breaks out with id still
    // holding that view's id.
    missingId: {
      id = R.id.cl_action_bar;
      ConstraintLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.cv_refresh;
      CardView cvRefresh = rootView.findViewById(id);
      if (cvRefresh == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_local_compressed_file_list;
      RecyclerView rvLocalCompressedFileList = rootView.findViewById(id);
      if (rvLocalCompressedFileList == null) {
        break missingId;
      }

      id = R.id.tv_cur_file_path;
      TextView tvCurFilePath = rootView.findViewById(id);
      if (tvCurFilePath == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not an XXXXXXXLayout.
      return new ActivityAddLocalVmBinding((XXXXXXXLayout) rootView, clActionBar, cvRefresh, ivBack,
          rvLocalCompressedFileList, tvCurFilePath);
    }
    // getResourceName turns the numeric id from the failed lookup into a readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
