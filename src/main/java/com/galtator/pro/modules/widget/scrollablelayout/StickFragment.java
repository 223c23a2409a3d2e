package com.galtator.pro.modules.widget.scrollablelayout;

import androidx.fragment.app.Fragment;

/**
 * Fragment  支持粘性滚动
 */
public abstract class StickFragment extends Fragment implements ScrollableHelper.ScrollableContainer{
}
