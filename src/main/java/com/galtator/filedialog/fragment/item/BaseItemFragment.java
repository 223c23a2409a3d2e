/*
 * Base class for the item tab fragments, holding a cached root view and an integer fileType that
 * setFileType assigns.
 */
package com.galtator.filedialog.fragment.item;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseItemFragment extends Fragment {

    protected View rootView;

    protected int fileType;


    public void setFileType(int fileType){
        this.fileType = fileType;
    }

}
