/*
 * Gives typed access to the ROM details screen: a FrameLayout root holding an icon, an end image,
 * a Material AppBarLayout with a Toolbar and TabLayout, a ViewPager, a download ProgressBar with
 * its text, status and version labels, and a plain View. inflate creates the tree from
 * R.layout.activity_rom_details and passes the root to bind. bind finds each child by ID and gives
 * them all to the private constructor, and getRoot returns the root. flRomDetails is the root
 * itself, while clRomDetail, despite its similar type, is a separate child that must exist under
 * the root.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galtator.pro.R;

/**
 * Every field is final and non-null, so the references stay the same for the binding's lifetime.
 */
public final class ActivityRomDetailsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A FrameLayout found by ID under the root; it is a different object from both rootView and
     * flRomDetails.
     */
    @NonNull
    public final FrameLayout clRomDetail;

    /**
     * The same object as rootView, taken from a cast in bind rather than a lookup.
     */
    @NonNull
    public final FrameLayout flRomDetails;

    @NonNull
    public final ImageView imgRomIcon;

    @NonNull
    public final ImageView ivRomEnd;

    @NonNull
    public final AppBarLayout mAppbarLayout;

    @NonNull
    public final Toolbar mCtbarLayout;

    @NonNull
    public final TabLayout mTable;

    @NonNull
    public final ProgressBar pbDownload;

    @NonNull
    public final TextView tvDownload;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvVersions;

    @NonNull
    public final TextView tvVersionsName;

    /**
     * Typed only as View, so bind accepts a widget of any class under this ID.
     */
    @NonNull
    public final View vDownloadOut;

    @NonNull
    public final ViewPager viewpager;

    /**
     * The constructor is private so that only bind, after every lookup has succeeded, can build a
     * binding. The root is passed as both rootView and flRomDetails.
     */
    private ActivityRomDetailsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout clRomDetail,
                                      @NonNull FrameLayout flRomDetails, @NonNull ImageView imgRomIcon,
                                      @NonNull ImageView ivRomEnd, @NonNull AppBarLayout mAppbarLayout,
                                      @NonNull Toolbar mCtbarLayout, @NonNull TabLayout mTable,
                                      @NonNull ProgressBar pbDownload, @NonNull TextView tvDownload,
                                      @NonNull TextView tvStatus, @NonNull TextView tvVersions,
                                      @NonNull TextView tvVersionsName, @NonNull View vDownloadOut,
                                      @NonNull ViewPager viewpager) {
        this.rootView = rootView;
        this.clRomDetail = clRomDetail;
        this.flRomDetails = flRomDetails;
        this.imgRomIcon = imgRomIcon;
        this.ivRomEnd = ivRomEnd;
        this.mAppbarLayout = mAppbarLayout;
        this.mCtbarLayout = mCtbarLayout;
        this.mTable = mTable;
        this.pbDownload = pbDownload;
        this.tvDownload = tvDownload;
        this.tvStatus = tvStatus;
        this.tvVersions = tvVersions;
        this.tvVersionsName = tvVersionsName;
        this.vDownloadOut = vDownloadOut;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRomDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it after
     * inflation.
     */
    @NonNull
    public static ActivityRomDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // The inflater is always passed false so that it returns the layout root, which bind
        // expects, instead of the parent.
        View root = inflater.inflate(R.layout.activity_rom_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Thirteen children are looked up in a fixed order, and the first one missing ends the search
     * and is named in the exception.
     */
    @NonNull
    public static ActivityRomDetailsBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that the failing ID survives the break and can be
        // reported.
        int id;
        missingId: {
            id = R.id.cl_rom_detail;
            FrameLayout clRomDetail = rootView.findViewById(id);
            if (clRomDetail == null) {
                break missingId;
            }

            // No lookup is needed: the root is cast to FrameLayout, and a root of any other type
            // throws ClassCastException once cl_rom_detail has been found.
            FrameLayout flRomDetails = (FrameLayout) rootView;

            id = R.id.img_rom_icon;
            ImageView imgRomIcon = rootView.findViewById(id);
            if (imgRomIcon == null) {
                break missingId;
            }

            id = R.id.iv_rom_end;
            ImageView ivRomEnd = rootView.findViewById(id);
            if (ivRomEnd == null) {
                break missingId;
            }

            id = R.id.mAppbarLayout;
            // A view with this ID that is not an AppBarLayout fails the assignment with
            // ClassCastException rather than being treated as missing; the same holds for every
            // typed lookup here.
            AppBarLayout mAppbarLayout = rootView.findViewById(id);
            if (mAppbarLayout == null) {
                break missingId;
            }

            id = R.id.mCtbarLayout;
            Toolbar mCtbarLayout = rootView.findViewById(id);
            if (mCtbarLayout == null) {
                break missingId;
            }

            id = R.id.mTable;
            TabLayout mTable = rootView.findViewById(id);
            if (mTable == null) {
                break missingId;
            }

            id = R.id.pb_download;
            ProgressBar pbDownload = rootView.findViewById(id);
            if (pbDownload == null) {
                break missingId;
            }

            id = R.id.tv_download;
            TextView tvDownload = rootView.findViewById(id);
            if (tvDownload == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_versions;
            TextView tvVersions = rootView.findViewById(id);
            if (tvVersions == null) {
                break missingId;
            }

            id = R.id.tv_versions_name;
            TextView tvVersionsName = rootView.findViewById(id);
            if (tvVersionsName == null) {
                break missingId;
            }

            id = R.id.v_download_out;
            View vDownloadOut = rootView.findViewById(id);
            if (vDownloadOut == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager viewpager = rootView.findViewById(id);
            if (viewpager == null) {
                break missingId;
            }

            // Reached only if no break fired, so every argument passed is non-null.
            return new ActivityRomDetailsBinding((FrameLayout) rootView, clRomDetail, flRomDetails, imgRomIcon,
                    ivRomEnd, mAppbarLayout, mCtbarLayout, mTable, pbDownload, tvDownload, tvStatus, tvVersions,
                    tvVersionsName, vDownloadOut, viewpager);
        }
        // Example: if everything but viewpager is found, id ends as R.id.viewpager, the twelve
        // earlier results are discarded, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
