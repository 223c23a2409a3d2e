package com.galtator.filedialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.bean.FileType;
import com.galtator.filedialog.listener.RecordListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FileItem;

/**
 * The group header of My import / My export, inflated from the record item layout the record
 * adapters use: it counts the group's records and dates the group. And the group body, which
 * builds one row per record.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordGroupTitleLinearLayoutTest {

    @Test
    public void groupHeaderCountsRecordsAndMarksYesterday() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(ResourceIds.StyleRes.FileAppTheme);
        View item = LayoutInflater.from(app).inflate(ResourceIds.LayoutIds.file_dialog_item_my_import_layout, null);
        RecordGroupTitleLinearLayout title = item.findViewById(ResourceIds.IdRes.item_record_list_title_layout);

        long yesterday = System.currentTimeMillis() - 30 * 3600 * 1000L;
        title.setDataView(yesterday, Arrays.asList(new FileItem(), new FileItem()));

        TextView count = item.findViewById(ResourceIds.IdRes.item_record_list_file_count);
        TextView date = item.findViewById(ResourceIds.IdRes.item_record_list_group_date);
        assertEquals(app.getString(ResourceIds.StringRes.file_count_txt, "2"), count.getText().toString());
        assertTrue(date.getText().toString().startsWith(app.getString(ResourceIds.StringRes.record_title_2)));
    }

    @Test
    public void groupBodyPassesItsListenerToTheRowsItBuilds() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(ResourceIds.StyleRes.FileAppTheme);
        RecordGroupBodyLinearLayout body = new RecordGroupBodyLinearLayout(app);
        List<FileItem> clicked = new ArrayList<>();
        body.setRecordListener(new RecordListener() {
            @Override public void onRecordClick(FileItem item) { clicked.add(item); }
            @Override public boolean onRecordSelect(boolean selected, boolean changeSelect, long ver, Object tag) { return false; }
        });
        FileItem record = new FileItem();
        record.setName("a.txt");
        record.setFileType(FileType.txt);
        body.setDataView(Arrays.asList(record), 1);

        body.getChildAt(0).performClick();
        assertEquals(Arrays.asList(record), clicked);
    }
}
