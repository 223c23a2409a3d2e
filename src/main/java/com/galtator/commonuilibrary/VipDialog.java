/*
 * A BaseDialog restyled for VIP prompts. The constructor swaps in a VIP top background, removes
 * the content area's top margin and gives the positive button a gradient background with a fixed
 * text colour. create mirrors BaseDialog.create but builds a VipDialog, so chained setters can
 * keep the subclass type.
 */
package com.galtator.commonuilibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VipDialog extends BaseDialog {

    public VipDialog(ViewGroup parent, InterceptKetEventLayout layout) {
        super(parent, layout);
        setTopBgResource(R.mipmap.img_common_dialog_vip_bg);
        // The cast requires contentRoot to sit directly in a ConstraintLayout. setLayoutParams is
        // called again so the changed margin triggers a new layout.
        ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) contentRoot.getLayoutParams();
        contentLayoutParams.topMargin = 0;
        contentRoot.setLayoutParams(contentLayoutParams);
        positiveButton.setBackgroundResource(R.drawable.bg_common_vip_gradient_44);
        positiveButton.setTextColor(0xFF524531);
    }

    public static VipDialog create(View view) {
        ViewGroup root = BaseDialog.findRootGroup(view);
        if (root == null) {
            throw new IllegalArgumentException("invalid View");
        } else {
            InterceptKetEventLayout layout = (InterceptKetEventLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_common, root, false);
            VipDialog dialog = new VipDialog(root, layout);
            return dialog;
        }
    }
}
