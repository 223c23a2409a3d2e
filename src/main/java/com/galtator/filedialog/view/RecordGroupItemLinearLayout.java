/*
 * One record row showing a file's icon, name and either its transfer progress and status or, in
 * edit mode, a selection toggle. setDataView fills the row from a FileItem and picks the layout by
 * status code: 111 shows only the progress ring, 122 shows progress and text, other codes show
 * text, in red for 120, 333 and 444. In edit mode clicks ask the RecordListener to toggle
 * selection; otherwise clicks are forwarded as record clicks. Child views are found in
 * onFinishInflate, so the row must come from layout inflation before setDataView.
 */
package com.galtator.filedialog.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.listener.RecordListener;

import unnamed.FileItem;

/**
 * Handles its own clicks, registering itself as click listener once inflated.
 */
public class RecordGroupItemLinearLayout extends LinearLayoutCompat implements View.OnClickListener {

    /**
     * 导入导出对话框的icon
     */
    private ImageView icon;

    /**
     * 文件名
     */
    private TextView nameText;
    /**
     * 分割线
     */
    private View divider;

    /**
     * 选择按钮
     */
    private ImageView selectIcon;

    /**
     * 导入导出对话框的进度
     */
    private FileCircleProgressBar progressBar;

    /**
     * 导入导出对话框的结果
     */
    private TextView statusText;

    /**
     * 文件或文件夹导入和导出记录回调监听器
     */
    private RecordListener recordListener;

    /**
     * 当前文件项
     */
    private FileItem fileItem;

    /**
     * Chooses between status views and the selection toggle in setDataView, and between selecting
     * and plain clicks in onClick; enterEditMode turns it on and only setShowEdit clears it.
     */
    private boolean showEdit;

    /**
     * Mode 1 selects import wording and the install codes in getStatusText and the import title in
     * buildErrorText; any other value gives export wording.
     */
    private int importMode = 0;

    /**
     * Kept to resolve string resources in getStatusText and buildErrorText.
     */
    private Context context;

    /**
     * Built once per row from the theme, so toggling selection only swaps drawables.
     */
    private VectorDrawableCompat selectedDrawable;
    private VectorDrawableCompat unselectedDrawable;

    public RecordGroupItemLinearLayout(Context context) {
        this(context, null);
    }

    public RecordGroupItemLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordGroupItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        selectedDrawable = VectorDrawableCompat.create(context.getResources(), ResourceIds.DrawableIds2.ic_select, context.getTheme());
        unselectedDrawable = VectorDrawableCompat.create(context.getResources(), ResourceIds.DrawableIds2.ic_select_no, context.getTheme());
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    /**
     * Looks up the child views by id; until this runs they are null, so setDataView and the click
     * handler depend on inflation having finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 文件导入导出icon
        icon = findViewById(ResourceIds.IdRes.item_record_list_file_ico);
        // 文件名
        nameText = findViewById(ResourceIds.IdRes.item_record_list_file_name);
        // 分割线
        divider = findViewById(ResourceIds.IdRes.item_record_list_divider);
        // 选择按钮
        selectIcon = findViewById(ResourceIds.IdRes.item_record_list_select);
        // 进度
        progressBar = findViewById(ResourceIds.IdRes.item_record_file_progress);
        // 状态文本
        statusText = findViewById(ResourceIds.IdRes.item_record_file_succeed);
        // 点击
        setOnClickListener(this);
    }

    public void setDividerVisible(boolean visible) {
        if (null != divider) {
            if (visible) {
                // Visibility is compared first so an unchanged state causes no setVisibility call;
                // a missing divider view is ignored.
                if (divider.getVisibility() != View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                if (divider.getVisibility() != View.GONE) {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setImport(int importMode) {
        this.importMode = importMode;
    }

    @Override
    public void onClick(View v) {
        // The selection branch reads fileItem, so setDataView must have run before a click
        // arrives.
        if (showEdit) {
            if (null != recordListener) {
                // 多选导入导出子项
                boolean value = recordListener.onRecordSelect(false, true, fileItem.getDbDate(), fileItem);
                // The listener got true as changeSelect together with the item and its getDbDate
                // value; a true result shows the selected icon, false the unselected one.
                if (value) {
                    selectIcon.setImageDrawable(selectedDrawable);
                } else {
                    selectIcon.setImageDrawable(unselectedDrawable);
                }
            }
        } else {
            if (null != recordListener) {
                recordListener.onRecordClick(fileItem);
            }
        }
    }

    /**
     * showEdit must already be set, because it decides here whether the row shows status or goes
     * straight into enterEditMode.
     */
    public void setDataView(FileItem fileItem) {
        this.fileItem = fileItem;
        // 文件图标
        setFileIcon(fileItem, icon);
        // 文件名
        nameText.setText(fileItem.getName());
        // 是否显示编辑按钮
        if (!showEdit) {
            // 进度
            if (fileItem.getFileStateCode() == 111) {
                // 正在导入
                if (progressBar.getVisibility() != VISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                }
                // 文本状态
                if (statusText.getVisibility() != GONE) {
                    statusText.setVisibility(GONE);
                }
                // Progress is capped before the cast, so a reported 150 is drawn as 100; values
                // below zero pass through unchanged.
                progressBar.setProgress((int) Math.min(fileItem.getFileProgress(), 100));
            } else if (fileItem.getFileStateCode() == 122) {
                // 进度
                if (progressBar.getVisibility() != VISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                }
                // 文本状态
                if (statusText.getVisibility() != VISIBLE) {
                    statusText.setVisibility(VISIBLE);
                }
                // Status 122 shows both the ring and a text label, resolved by getStatusText from
                // the current mode.
                statusText.setText(getStatusText(fileItem.getFileStateCode()));

                progressBar.setProgress((int) Math.min(fileItem.getFileProgress(), 100));
            } else {
                // Every code other than 111 and 122, including waiting and finished states, hides
                // the ring and shows only text.
                if (progressBar.getVisibility() != GONE) {
                    progressBar.setVisibility(GONE);
                }
                if (statusText.getVisibility() != VISIBLE) {
                    statusText.setVisibility(VISIBLE);
                }
                // buildErrorText returns null for codes other than 120, 333 and 444 or when
                // building fails, so those fall back to the plain label, e.g. 222 shows the
                // achieve string.
                SpannableString spanStr = buildErrorText(fileItem.getFileStateCode());
                if (null != spanStr) {
                    statusText.setText(spanStr);
                } else {
                    statusText.setText(getStatusText(fileItem.getFileStateCode()));
                }
            }
            // 选择
            if (selectIcon.getVisibility() != GONE) {
                // Outside edit mode the selection toggle is hidden, reversing what enterEditMode
                // shows.
                selectIcon.setVisibility(GONE);
            }
        } else {
            // 编辑
            enterEditMode();
        }
    }

    /**
     * Switches the row to the selection layout: hides progress and status, shows the toggle and
     * asks the listener for the current state. It sets showEdit, so later clicks and setDataView
     * calls stay in edit mode; fileItem must already be set because its getDbDate value is read.
     */
    public void enterEditMode() {
        showEdit = true;
        // 进度
        if (progressBar.getVisibility() != GONE) {
            progressBar.setVisibility(GONE);
        }
        // 文本状态
        if (statusText.getVisibility() != GONE) {
            statusText.setVisibility(GONE);
        }
        // 选择
        if (selectIcon.getVisibility() != VISIBLE) {
            selectIcon.setVisibility(VISIBLE);
        }
        if (null != recordListener) {
            // Unlike onClick, passes false for changeSelect and a null tag; the returned flag only
            // decides which icon is shown.
            boolean value = recordListener.onRecordSelect(false, false, fileItem.getDbDate(), null);
            if (value) {
                selectIcon.setImageDrawable(selectedDrawable);
            } else {
                selectIcon.setImageDrawable(unselectedDrawable);
            }
        }
    }

    /**
     * 设置文件图标
     */
    private void setFileIcon(FileItem fileItem, ImageView icon) {
        // Maps the file type to an icon; any type without its own case falls to ic_other.
        switch (fileItem.getFileType()) {
            /**
             * 文件夹
             */
            case directory:
                icon.setImageResource(ResourceIds.DrawableIds.ic_dir);
                break;
            /**
             * 文本
             */
            case txt:
                icon.setImageResource(ResourceIds.DrawableIds.ic_txt);
                break;
            /**
             * 压缩包
             */
            case zip:
                icon.setImageResource(ResourceIds.DrawableIds.ic_zip);
                break;
            /**
             * 视频
             */
            case video:
                icon.setImageResource(ResourceIds.DrawableIds.ic_video);
                break;
            /**
             * 音频
             */
            case music:
                icon.setImageResource(ResourceIds.DrawableIds.ic_music);
                break;
            /**
             * 图片
             */
            case image:
                icon.setImageResource(ResourceIds.DrawableIds.ic_image);
                break;
            /**
             * Apk安装包
             */
            case apk:
                icon.setImageResource(ResourceIds.DrawableIds.ic_apk);
                break;
            /**
             * 其他
             */
            default:
                icon.setImageResource(ResourceIds.DrawableIds.ic_other);
        }
    }

    /**
     * Turns a status code into a label for the current mode; codes without a case give an empty
     * string, not null.
     */
    private String getStatusText(int status) {
        String tip = "";
        // Import mode also covers 122 and the install codes 555 to 999; the export branch covers
        // only 100, 111, 120, 121, 222, 333 and 444.
        if (importMode == 1) {
            switch (status) {
                //100=等待
                case 100:
                    tip = context.getString(ResourceIds.StringRes.wait_import);
                    break;
                //111=执行
                case 111:
                    tip = context.getString(ResourceIds.StringRes.execute_import);
                    break;
                //120=已满
                case 120:
                    tip = context.getString(ResourceIds.StringRes.install_state_txt_install_full);
                    break;
                //121=停止
                case 121:
                    tip = context.getString(ResourceIds.StringRes.stop_import);
                    break;
                //122=导入obb文件夹
                case 122:
                    tip = context.getString(ResourceIds.StringRes.import_obb_file_dir);
                    break;
                //222=成功
                case 222:
                    tip = context.getString(ResourceIds.StringRes.achieve_import);
                    break;
                //333=失败
                case 333:
                    tip = context.getString(ResourceIds.StringRes.defeated_import);
                    break;
                //444=已删除
                case 444:
                    tip = context.getString(ResourceIds.StringRes.delect_import);
                    break;
                //555=停止安装
                case 555:
                    tip = context.getString(ResourceIds.StringRes.install_state_txt_stop_install);
                    break;
                //666=等待安装
                case 666:
                    tip = context.getString(ResourceIds.StringRes.install_state_txt_waitInstall);
                    break;
                //777=执行安装
                case 777:
                    tip = context.getString(ResourceIds.StringRes.install_state_txt_execute);
                    break;
                //888=安装成功
                case 888:
                    tip = context.getString(ResourceIds.StringRes.install_state_txt_achieve);
                    break;
                //999=安装失败
                case 999:
                    tip = context.getString(ResourceIds.StringRes.install_state_txt_defeated);
                    break;
                default:
                    break;
            }
        } else {
            switch (status) {
                //100=等待
                case 100:
                    tip = context.getString(ResourceIds.StringRes.wait_export);
                    break;
                //111=执行
                case 111:
                    tip = context.getString(ResourceIds.StringRes.execute_export);
                    break;
                //120=已满
                case 120:
                    tip = context.getString(ResourceIds.StringRes.install_state_txt_install_full);
                    break;
                //121=停止
                case 121:
                    tip = context.getString(ResourceIds.StringRes.stop_export);
                    break;
                //222=成功
                case 222:
                    tip = context.getString(ResourceIds.StringRes.achieve_export);
                    break;
                //333=失败
                case 333:
                    tip = context.getString(ResourceIds.StringRes.defeated_export);
                    break;
                //444=已删除
                case 444:
                    tip = context.getString(ResourceIds.StringRes.delect_import);
                    break;
                default:
                    break;
            }
        }
        return tip;
    }

    private SpannableString buildErrorText(int status) {
        SpannableString spanStr = null;
        // Only these three codes produce a span; any other status returns null so the caller uses
        // getStatusText instead.
        if (status == 333 || status == 444 || status == 120) {
            String title = "";
            String tip = "";
            String cause = "";
            if (importMode == 1) {
                title = context.getString(ResourceIds.StringRes.defeated_import);
            } else {
                title = context.getString(ResourceIds.StringRes.defeated_export);
            }
            // 120 takes the install_state_txt_install_full string as cause, while 444 and 333 both
            // use cause_2.
            if (status == 120) {
                cause = context.getString(ResourceIds.StringRes.install_state_txt_install_full);
            } else if (status == 444) {
                cause = context.getString(ResourceIds.StringRes.cause_2);
            } else {
                cause = context.getString(ResourceIds.StringRes.cause_2);
            }
            // Title and cause are joined on a newline, e.g. status 120 in import mode gives the
            // defeated_import title above the install_state_txt_install_full text.
            tip = title + "\n" + cause;
            try {
                spanStr = new SpannableString(tip);
                // The whole text is coloured opaque red, 0xffff0000 in ARGB, from index 0 to its
                // length.
                spanStr.setSpan(new ForegroundColorSpan(0xffff0000), 0, tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                // If creating the span throws, the stack trace is printed and null is returned, so
                // setDataView shows the plain label.
                e.printStackTrace();
                spanStr = null;
            }
        }
        return spanStr;
    }
}
