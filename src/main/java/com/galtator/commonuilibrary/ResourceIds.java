package com.galtator.commonuilibrary;

import com.galtator.ggp.R;

/**
 * The library's resource ids as BaseAct reads them.
 */
public final class ResourceIds {

    public static final class LayoutIds {
        public static final int activity_base_swipe_back = R.layout.activity_base_swipe_back;
    }

    public static final class ViewIds {
        public static final int sbl_base_swipe_back_root = R.id.sbl_base_swipe_back_root;
        public static final int cv_base_content_root = R.id.cv_base_content_root;
    }
}
