/*
 * Base fragment that gives no-op selection hooks, a visibility flag broadcast over EventBus, a
 * toast helper, and an attachment check that subclasses run before touching views or resources.
 */
package com.galtator.filedialog.fragment;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galtator.filedialog.listener.SelectionController;

import org.greenrobot.eventbus.EventBus;

import unnamed.Flag;


public class BaseFragment extends Fragment implements SelectionController {

    protected View rootView;

    protected int typePattern;


    protected boolean visible = false;

    @Override
    public void updateItem(Object obj, int itemFlag) {
    }

    @Override
    public void setMode(int modePattern) {
    }

    @Override
    public boolean isSelecting() {
        return false;
    }

    public void setVisibleState(boolean isVisible) {
        // The flag is stored and a Flag event is posted on the default EventBus, so subscribers
        // learn the new state.
        visible = isVisible;
        EventBus.getDefault().post(new Flag(isVisible));
    }

    public void showToast(String msg) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isUnavailable() {
        // True when the fragment is detached, has no context or activity, or its activity is
        // finishing; callers skip UI work in that case.
        return !isAdded() || null == getContext() || null == getActivity() || getActivity().isFinishing();
    }
}
