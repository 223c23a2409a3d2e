/*
 * Binds the header of one group of record files: a file count, a date label and an all-select
 * icon. setDataView stores the group's date and list, fills the labels, and asks the
 * RecordListener whether the group is already selected in order to pick the icon. Tapping the icon
 * passes the list to the listener, which answers with the new selection state. setSelectMode swaps
 * the date label for the icon. Child views are looked up in onFinishInflate, so the layout must be
 * inflated before any setter is used.
 */
package com.galtator.filedialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.listener.RecordListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.FileItem;

public class RecordGroupTitleLinearLayout extends LinearLayoutCompat implements View.OnClickListener{
    private TextView fileCountView;
    private TextView dateView;
    private ImageView allSelectImage;
    /**
     * Format template with one string placeholder for the count; like the two icons and the
     * prefix, it is read once from resources in the constructor.
     */
    private String fileCountTxt;
    private VectorDrawableCompat selectedIcon;
    private VectorDrawableCompat unselectedIcon;
    private String yesterdayPrefix;

    /**
     * Group state kept from the last setDataView call and used by the icon click.
     */
    private List<FileItem> recordFiles;
    private long groupDate;
    private RecordListener recordListener;
    public RecordGroupTitleLinearLayout(Context context) {
        this(context, null);
    }

    public RecordGroupTitleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordGroupTitleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fileCountTxt=context.getString(ResourceIds.StringRes.file_count_txt);
        yesterdayPrefix=context.getString(ResourceIds.StringRes.record_title_2);
        selectedIcon=VectorDrawableCompat.create(context.getResources(),ResourceIds.DrawableIds2.ic_select,context.getTheme());
        unselectedIcon=VectorDrawableCompat.create(context.getResources(),ResourceIds.DrawableIds2.ic_select_no,context.getTheme());
    }
    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fileCountView=findViewById(ResourceIds.IdRes.item_record_list_file_count);
        dateView=findViewById(ResourceIds.IdRes.item_record_list_group_date);
        allSelectImage=findViewById(ResourceIds.IdRes.item_record_list_all_select);
        allSelectImage.setOnClickListener(this);
    }

    public void setDataView(long groupDate,List<FileItem> recordFilesList) {
        recordFiles=recordFilesList;
        this.groupDate=groupDate;
        if(null!=recordFilesList){
            // The count is passed as a string, so a list of 3 items fills the template with "3"; a
            // null list shows 0.
            fileCountView.setText(String.format(fileCountTxt,String.valueOf(recordFilesList.size())));
        }else{
            fileCountView.setText(String.format(fileCountTxt,String.valueOf(0)));
        }
        dateView.setText(formatTime(groupDate));
        // With no listener set, the icon keeps whatever drawable it had before.
        if(null!=recordListener){
            // Called with a false second flag and a null list, so only the boolean result is used,
            // to choose the icon.
            if(recordListener.onRecordSelect(true, false,groupDate, null)){
                allSelectImage.setImageDrawable(selectedIcon);
            }else{
                allSelectImage.setImageDrawable(unselectedIcon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until both a listener and a non-null list have been set.
        if(null!=recordListener&&null!=recordFiles){
            // Same call as in setDataView but with a true second flag and the group's list; the
            // returned state sets the icon.
            if(recordListener.onRecordSelect(true, true,groupDate, recordFiles)){
                allSelectImage.setImageDrawable(selectedIcon);
            }else{
                allSelectImage.setImageDrawable(unselectedIcon);
            }
        }
    }
    public void setSelectMode(boolean selectMode){
        if(selectMode){
            // Visibility is written only when it differs from the current value.
            if(dateView.getVisibility()!=GONE){
                dateView.setVisibility(GONE);
            }
            if(allSelectImage.getVisibility()!=VISIBLE){
                allSelectImage.setVisibility(VISIBLE);
            }
        }else{
            if(dateView.getVisibility()!=VISIBLE){
                dateView.setVisibility(VISIBLE);
            }
            if(allSelectImage.getVisibility()!=GONE){
                allSelectImage.setVisibility(GONE);
            }
        }
    }
    public String formatTime(long time) {
        // Times within 24h show only the hour; 24h to 48h get the yesterdayPrefix prefix; older ones
        // get the full date. A time in the future gives a negative delta and falls in the first
        // case.
        long deltaTime = System.currentTimeMillis() - time;
        // Example: a time 30 hours ago gives a delta of 108,000,000 ms, which is above 86,400,000
        // and not above 172,800,000, so it shows the prefix plus HH:mm.
        if (deltaTime <= 24 * 3600 * 1000L) {
            //一天以内
            return formatDate(time, "HH:mm");
        } else if (deltaTime <= 2 * 24 * 3600 * 1000L) {
            //大于1天 小于2天
            return yesterdayPrefix + formatDate(time, "HH:mm");
        }
        return formatDate(time, "yyyy-MM-dd HH:mm");
    }

    public  String formatDate(long time, String fm) {
        // A new formatter is built on each call, using the Chinese locale and the device's default
        // time zone.
        return new SimpleDateFormat(fm, Locale.CHINESE).format(new Date(time));
    }
}
