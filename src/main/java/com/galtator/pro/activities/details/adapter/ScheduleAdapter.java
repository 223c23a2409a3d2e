/*
 * Feeds a list view with progress-bar rows: the supplied view list only sets the row count, while
 * each row is inflated from item_schedule and reused through a holder stored in the view's tag.
 */
package com.galtator.pro.activities.details.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.galtator.ggp.R;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    /**
     * 页面
     */
    private FragmentActivity activity;
    /**
     * 条目集合
     */
    private List<View> views;

    public ScheduleAdapter(FragmentActivity activity, List<View> views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to a row only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleHolder scheduleHolder;
        if (convertView == null) {
            // Inflating with a null parent attaches nothing; the list view adds the returned row
            // itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_schedule, null);
            scheduleHolder = new ScheduleHolder(convertView);
            convertView.setTag(scheduleHolder);
        } else {
            scheduleHolder = (ScheduleHolder) convertView.getTag();
        }
        // Progress is fixed per position: 70, 10, 5, 4 and 1 for rows 0 to 4; a row past 4 keeps
        // whatever progress its recycled view last showed.
        switch (position) {
            case 0:
                scheduleHolder.progressBar.setProgress(70);
                break;
            case 1:
                scheduleHolder.progressBar.setProgress(10);
                break;
            case 2:
                scheduleHolder.progressBar.setProgress(5);
                break;
            case 3:
                scheduleHolder.progressBar.setProgress(4);
                break;
            case 4:
                scheduleHolder.progressBar.setProgress(1);
                break;

        }
        return convertView;
    }

    static class ScheduleHolder {
        ProgressBar progressBar;

        public ScheduleHolder(View view) {
            // The bar is looked up once per inflated row, so rebinding a recycled row skips the
            // search.
            progressBar = view.findViewById(R.id.pd_schedule);
        }
    }
}
