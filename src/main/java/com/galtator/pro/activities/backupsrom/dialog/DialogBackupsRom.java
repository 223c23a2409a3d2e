/*
 * Dialog fragment that shows the dialog_backups_rom_layout view with no title bar, styled with
 * SetAppTheme. It keeps no state other than the root view created in onCreateView.
 */
package com.galtator.pro.activities.backupsrom.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtator.ggp.R;

public class DialogBackupsRom extends DialogFragment {
    private static final String TAG = DialogBackupsRom.class.getSimpleName();

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SetAppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the view from the superclass when it returns one. Otherwise it inflates the layout
        // without attaching it, because DialogFragment adds the view to the dialog itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.dialog_backups_rom_layout, container, false);
        }
        return rootView;
    }
}
