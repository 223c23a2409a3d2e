/*
 * Holds typed references into the renderer screen: a boot panel and an unzip panel, each with a
 * progress bar, progress and tip texts and an ad FrameLayout, plus a SurfaceView, an ImageView and
 * a ViewStub. inflate creates the tree from R.layout.activity_renderer and passes its root to
 * bind. bind resolves each child by ID and hands them all to the private constructor, and getRoot
 * returns that root typed as XXXXXXXLayout. Unlike every other field, clRoot is never looked up:
 * it is the root view itself, so bind requires the layout's top element to be an XXXXXXXLayout.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;

/**
 * The binding is immutable once built: all fifteen references are final and set only by the
 * private constructor.
 */
public final class ActivityRendererBinding implements ViewBinding {
    @NonNull
    private final XXXXXXXLayout rootView;

    @NonNull
    public final ConstraintLayout clBootRoot;

    /**
     * This is the same object as rootView, obtained by casting the root in bind rather than by an
     * ID lookup, so it is always non-null.
     */
    @NonNull
    public final XXXXXXXLayout clRoot;

    @NonNull
    public final ConstraintLayout clUnzipRoot;

    @NonNull
    public final FrameLayout flNativeAdContainerBoot;

    @NonNull
    public final FrameLayout flNativeAdContainerUnzip;

    @NonNull
    public final ImageView imgContent;

    /**
     * The ViewStub itself is held here, not the view it inflates into. bind requires the stub to
     * still be in the tree, so binding after the stub has been inflated (which removes it from its
     * parent) reports layout_guide2 as missing.
     */
    @NonNull
    public final ViewStub layoutGuide2;

    @NonNull
    public final ProgressBar pbBoot;

    @NonNull
    public final ProgressBar pbUnzip;

    @NonNull
    public final SurfaceView surfaceView;

    @NonNull
    public final TextView tvBootProgress;

    @NonNull
    public final TextView tvBootTip;

    @NonNull
    public final TextView tvUnzipProgress;

    @NonNull
    public final TextView tvUnzipTip;

    /**
     * The constructor is private so that only bind, after checking every child, can create a
     * binding. The root is passed twice, once as rootView and once as clRoot.
     */
    private ActivityRendererBinding(@NonNull XXXXXXXLayout rootView, @NonNull ConstraintLayout clBootRoot,
                                    @NonNull XXXXXXXLayout clRoot, @NonNull ConstraintLayout clUnzipRoot,
                                    @NonNull FrameLayout flNativeAdContainerBoot,
                                    @NonNull FrameLayout flNativeAdContainerUnzip, @NonNull ImageView imgContent,
                                    @NonNull ViewStub layoutGuide2, @NonNull ProgressBar pbBoot,
                                    @NonNull ProgressBar pbUnzip, @NonNull SurfaceView surfaceView,
                                    @NonNull TextView tvBootProgress, @NonNull TextView tvBootTip,
                                    @NonNull TextView tvUnzipProgress, @NonNull TextView tvUnzipTip) {
        this.rootView = rootView;
        this.clBootRoot = clBootRoot;
        this.clRoot = clRoot;
        this.clUnzipRoot = clUnzipRoot;
        this.flNativeAdContainerBoot = flNativeAdContainerBoot;
        this.flNativeAdContainerUnzip = flNativeAdContainerUnzip;
        this.imgContent = imgContent;
        this.layoutGuide2 = layoutGuide2;
        this.pbBoot = pbBoot;
        this.pbUnzip = pbUnzip;
        this.surfaceView = surfaceView;
        this.tvBootProgress = tvBootProgress;
        this.tvBootTip = tvBootTip;
        this.tvUnzipProgress = tvUnzipProgress;
        this.tvUnzipTip = tvUnzipTip;
    }

    @Override
    @NonNull
    public XXXXXXXLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRendererBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The same inflate-then-bind path as the one-argument form, with an optional parent supplying
     * layout params.
     */
    @NonNull
    public static ActivityRendererBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // false keeps the returned view as the layout root. When attachToParent is true, parent
        // must be non-null because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_renderer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are resolved in a fixed order, and the first missing ID aborts construction with a
     * named error.
     */
    @NonNull
    public static ActivityRendererBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break skips the return, so the throw after it runs only when a
        // lookup came back null.
        missingId: {
            id = R.id.cl_boot_root;
            ConstraintLayout clBootRoot = rootView.findViewById(id);
            if (clBootRoot == null) {
                break missingId;
            }

            // No lookup or null check is needed because the root itself is used. The cast runs
            // after cl_boot_root is found but before the other lookups, so a wrong root type shows
            // up as ClassCastException even if later children are also missing.
            XXXXXXXLayout clRoot = (XXXXXXXLayout) rootView;

            id = R.id.cl_unzip_root;
            ConstraintLayout clUnzipRoot = rootView.findViewById(id);
            if (clUnzipRoot == null) {
                break missingId;
            }

            id = R.id.fl_native_ad_container_boot;
            FrameLayout flNativeAdContainerBoot = rootView.findViewById(id);
            if (flNativeAdContainerBoot == null) {
                break missingId;
            }

            id = R.id.fl_native_ad_container_unzip;
            FrameLayout flNativeAdContainerUnzip = rootView.findViewById(id);
            if (flNativeAdContainerUnzip == null) {
                break missingId;
            }

            id = R.id.img_content;
            ImageView imgContent = rootView.findViewById(id);
            if (imgContent == null) {
                break missingId;
            }

            id = R.id.layout_guide2;
            ViewStub layoutGuide2 = rootView.findViewById(id);
            if (layoutGuide2 == null) {
                break missingId;
            }

            id = R.id.pb_boot;
            ProgressBar pbBoot = rootView.findViewById(id);
            if (pbBoot == null) {
                break missingId;
            }

            id = R.id.pb_unzip;
            ProgressBar pbUnzip = rootView.findViewById(id);
            if (pbUnzip == null) {
                break missingId;
            }

            id = R.id.surfaceView;
            // Each lookup assigns to its declared type, so a view with this ID but another class
            // throws ClassCastException instead of breaking out.
            SurfaceView surfaceView = rootView.findViewById(id);
            if (surfaceView == null) {
                break missingId;
            }

            id = R.id.tv_boot_progress;
            TextView tvBootProgress = rootView.findViewById(id);
            if (tvBootProgress == null) {
                break missingId;
            }

            id = R.id.tv_boot_tip;
            TextView tvBootTip = rootView.findViewById(id);
            if (tvBootTip == null) {
                break missingId;
            }

            id = R.id.tv_unzip_progress;
            TextView tvUnzipProgress = rootView.findViewById(id);
            if (tvUnzipProgress == null) {
                break missingId;
            }

            id = R.id.tv_unzip_tip;
            TextView tvUnzipTip = rootView.findViewById(id);
            if (tvUnzipTip == null) {
                break missingId;
            }

            return new ActivityRendererBinding((XXXXXXXLayout) rootView, clBootRoot, clRoot, clUnzipRoot,
                    flNativeAdContainerBoot, flNativeAdContainerUnzip, imgContent, layoutGuide2, pbBoot, pbUnzip,
                    surfaceView, tvBootProgress, tvBootTip, tvUnzipProgress, tvUnzipTip);
        }
        // Example: if only tv_unzip_tip is absent, id ends as R.id.tv_unzip_tip after eleven
        // successful lookups, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
