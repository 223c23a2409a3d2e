/*
 * Wraps an inflated title bar whose root is a Toolbar and exposes its back icon, second icon and
 * name text as typed fields. Both inflate overloads lead into bind, which looks up each child by
 * id once. Callers then read these fields instead of calling findViewById again, and the instance
 * holds no other state.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * A view binding class for the layout file R.layout.backups_rom_title_layout.
 */
public final class BackupsRomTitleLayoutBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to Toolbar; bind throws ClassCastException if the given
     * root is any other type.
     */
    @NonNull
    private final Toolbar rootView;

    @NonNull
    public final ImageView butBackupsRomTitleBack;

    @NonNull
    public final ImageView butBackupsRomTitleIco;

    @NonNull
    public final TextView tvBackupsRomTitleName;

    private BackupsRomTitleLayoutBinding(@NonNull Toolbar rootView,
            @NonNull ImageView butBackupsRomTitleBack, @NonNull ImageView butBackupsRomTitleIco,
            @NonNull TextView tvBackupsRomTitleName) {
        this.rootView = rootView;
        this.butBackupsRomTitleBack = butBackupsRomTitleBack;
        this.butBackupsRomTitleIco = butBackupsRomTitleIco;
        this.tvBackupsRomTitleName = tvBackupsRomTitleName;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static BackupsRomTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from the XML are not turned into
        // LayoutParams, so the caller must supply them when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BackupsRomTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent. The parent still supplies LayoutParams, and attaching is done by hand below.
        // Passing attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.backups_rom_title_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BackupsRomTitleLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before the null check, so a break out of this labelled block
        // leaves id naming the first missing view. All three views must exist, or no binding is
        // built.
        missingId: {
            id = R.id.but_backups_rom_title_back;
            ImageView butBackupsRomTitleBack = (ImageView) rootView.findViewById(id);
            if (butBackupsRomTitleBack == null) {
                break missingId;
            }

            id = R.id.but_backups_rom_title_ico;
            ImageView butBackupsRomTitleIco = (ImageView) rootView.findViewById(id);
            if (butBackupsRomTitleIco == null) {
                break missingId;
            }

            id = R.id.tv_backups_rom_title_name;
            TextView tvBackupsRomTitleName = (TextView) rootView.findViewById(id);
            if (tvBackupsRomTitleName == null) {
                break missingId;
            }

            return new BackupsRomTitleLayoutBinding((Toolbar) rootView, butBackupsRomTitleBack,
                    butBackupsRomTitleIco, tvBackupsRomTitleName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
