/*
 * Bottom bar of the file picker with start, cancel and auto-install buttons. When the layout is
 * inflated, the auto-install flag is read from SpUtil under IS_AUTOMATIC_INSTALL (default true).
 * Each tap on its button toggles the flag and writes it back, and the button's left icon shows the
 * current state. Callers register one listener for start and cancel and set the start label to an
 * import, export or delete count.
 */
package com.galtator.filedialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.galtator.filedialog.ResourceIds;

import unnamed.Logger;
import unnamed.SpUtil;

public class SelectFileLinearLayout extends LinearLayoutCompat implements View.OnClickListener {
    private static final String TAG=SelectFileLinearLayout.class.getSimpleName();
    private TextView autoInstallButton;
    private TextView startButton;
    private TextView cancelButton;
    private VectorDrawableCompat selectedIcon;
    private VectorDrawableCompat unselectedIcon;

    /**
     * Mirrors the stored preference; onClick updates the icon and SpUtil together.
     */
    private boolean autoInstall;

    public SelectFileLinearLayout(Context context) {
        this(context, null);
    }

    public SelectFileLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectFileLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedIcon=VectorDrawableCompat.create(getResources(),ResourceIds.DrawableIds2.ic_select,context.getTheme());
        unselectedIcon=VectorDrawableCompat.create(getResources(),ResourceIds.DrawableIds2.ic_select_no,context.getTheme());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        autoInstallButton=findViewById(ResourceIds.IdRes.but_auto_install);
        autoInstallButton.setOnClickListener(this);
        cancelButton=findViewById(ResourceIds.IdRes.but_select_file_cancel);
        startButton=findViewById(ResourceIds.IdRes.but_select_file_start);
        // The stored value is cast to Boolean, so it must have been saved as a Boolean.
        autoInstall= (Boolean) SpUtil.getInstance().get("IS_AUTOMATIC_INSTALL",Boolean.valueOf(true));
        autoInstallButton.setCompoundDrawablesWithIntrinsicBounds(autoInstall?selectedIcon:unselectedIcon, null, null, null);

    }

    /**
     * Must be called after inflation, since both buttons are assigned only in onFinishInflate.
     */
    public void setViewOnClick(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        startButton.setOnClickListener(listener);
    }
    //1、导入； 2、导出；
    public void setSelectCount(int type,String selectCount) {
        if(null!=startButton){
            //导入
            String template;
            // Any type other than 1 uses the export template, not only 2.
            if(type==1){
                template=getContext().getString(ResourceIds.StringRes.import_count_txt);
            }else{
                template=getContext().getString(ResourceIds.StringRes.export_count_txt);
            }
            startButton.setText(String.format(template, selectCount));
        }
    }
    /**
     * Overload without a type, which fills the delete count template.
     */
    public void setSelectCount(String selectCount) {
        if(null!=startButton){
            startButton.setText(String.format(getContext().getString(ResourceIds.StringRes.delete_count_txt), selectCount));
        }
    }
    public void hideAutoInstallButton(){
        if(null!=autoInstallButton){
            if(autoInstallButton.getVisibility()!=GONE){
                autoInstallButton.setVisibility(GONE);
            }
        }
    }

    public void showAutoInstallButton(){
        if(null!=autoInstallButton){
            if(autoInstallButton.getVisibility()!=VISIBLE){
                autoInstallButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
            // This listener is attached only to the auto-install button, so the clicked view is
            // not checked.
            autoInstall=!autoInstall;
        Logger.log(TAG, autoInstall?"自动安装":"不自动安装");
            autoInstallButton.setCompoundDrawablesWithIntrinsicBounds(autoInstall?selectedIcon:unselectedIcon, null, null, null);
            // The new state is saved at once, so it is read back the next time the layout
            // inflates.
            SpUtil.getInstance().put("IS_AUTOMATIC_INSTALL",Boolean.valueOf(autoInstall));
    }


}
