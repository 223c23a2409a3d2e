/*
 * Renders a list of download records. Entries of type 1 and type 2 become section headers that
 * show a count. Every other entry becomes a task row whose icon, size, progress and action icon
 * follow the task's download status. Each clickable child view is tagged with its task, so the
 * single onClick can recover the record and act on it by view id. Selection lives in
 * selectedItems, keyed by downloadId, and getView reads it back to tick checkboxes while
 * selectMode is on. Install choices return through onConfirm from the InstallDialog this adapter
 * opens.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.ggp.R;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.bbs.BbsWebViewActivity;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.download.Downloads;
import com.galtator.pro.modules.download.FileSizeFormatter;
import com.galtator.pro.modules.market.detail.AppDetailAct;
import com.galtator.pro.modules.mydownload.ApkUtils;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.InstallDialog;
import com.galtator.utillibrary.Logger;

import java.io.File;
import java.util.List;

/**
 * 下载列表适配器，item根据不同类型可隐藏不同View
 */

public class MyDownloadAdapter extends BaseAdapter implements View.OnClickListener, InstallDialog.InstallListener {

    /**
     * Used for string lookups, Glide requests and starting activities; startActivity is called on
     * it without FLAG_ACTIVITY_NEW_TASK, so it needs to be an Activity context.
     */
    Context context;
    /**
     * Held by reference and mixes header entries (type 1 and 2) with task entries; changes the
     * caller makes show after the next notifyDataSetChanged.
     */
    List<DownloadInfo> items;
    /**
     * When true, rows show a checkbox in place of the download controls, and content taps toggle
     * selection instead of navigating.
     */
    boolean selectMode;//多选模式

    /**
     * Rounded-corner options applied to market icons loaded through Glide.
     */
    ImageOptions imageOptions;
    /**
     * Maps downloadId to the selected DownloadInfo; whether an id is present is all that decides a
     * row's checked state.
     */
    LongSparseArray selectedItems;//多选模式下选中的任务
    /**
     * Dialog opened by the latest state-icon tap on a completed task; a new one replaces it on
     * each such tap.
     */
    InstallDialog menuDialog;//安装菜单选择弹框

    public MyDownloadAdapter(final Context context, List<DownloadInfo> items) {
        this.items = items;
        this.context = context;
        selectedItems = new LongSparseArray();
        // The corner radius is 12dp converted to pixels for the current screen density.
        imageOptions = ImageOptions.bitmapTransform(
                new RoundedCornersTransform(ModuleViewUtils.dp2px(this.context, 12.0F)));
    }

    /**
     * 清楚并重置所有选中数据
     */
    public void clearSelection() {
        // Removes every selected id, including ids of items no longer in the list. It refreshes
        // the rows afterwards so their checkboxes reflect the change.
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取选中数据集合
     */
    public LongSparseArray getSelectedItems() {
        // Returns the live map rather than a copy, so callers see later toggles and clears.
        return selectedItems;
    }

    /**
     * 将所有任务数据都放入到已经选中集合中
     */
    public void selectAll() {
        // Each entry is keyed by its downloadId; entries sharing an id keep only the last one
        // seen, replacing any earlier selection for that id.
        for (DownloadInfo info : items) {
            selectedItems.append(info.downloadId,info);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否是编辑模式:编辑模式下每项都可以被选中,清除已经选中数据
     * @param selectMode
     */
    public void setSelectMode(boolean selectMode) {
        // Returns early when the mode is unchanged, so the selection is not cleared and no refresh
        // happens.
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        // Entering the mode only refreshes the rows; leaving it also drops every selection through
        // clearSelection, which refreshes as well.
        if (selectMode) {
            notifyDataSetChanged();
        } else {
            //清除选中集合列表
            clearSelection();
        }
    }

    /**
     * 更新数据
     * @param items
     */
    public void setItems(List<DownloadInfo> items) {
        // Only the list reference is replaced; the selection map is kept, so ids selected earlier
        // stay selected if they reappear.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * get all items
     */
    public List<DownloadInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows carry no stable id.
        return 0;
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // Precondition: position lies within the list, which holds while getCount bounds the
        // positions.
        final DownloadInfo mTask = items.get(position);

        // Inflates without attaching to the parent, as adapters require, and caches the child
        // lookups in a holder stored as the tag.
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydownload, parent, false);
            itemView.setTag(new ViewHolder(itemView));
        }

        ViewHolder holder;
        // A recycled view with no tag gets a fresh holder, which is not stored on it.
        if (itemView.getTag() == null) {
            holder = new ViewHolder(itemView);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Type 1 and type 2 entries are headers: the content area is hidden and the method returns
        // before any tag or listener is bound.
        if(mTask.type == 1){
            //正在下载
            holder.categoryTitle.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.categoryTitle.setText(context.getString(R.string.my_downloading_count,mTask.count));
            return itemView;
        }

        if(mTask.type == 2){
            //已完成
            holder.categoryTitle.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.categoryTitle.setText(context.getString(R.string.my_downloaded_count,mTask.count));
            return itemView;
        }

        holder.categoryTitle.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        // String concatenation turns a null hint into the text null.
        holder.title.setText(mTask.hint + "");//显示信息
        if (selectMode) {
            // 编辑模式
            holder.downloadLayout.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is set both ways on every bind, so a recycled checkbox never keeps
            // another task's state.
            if (selectedItems.get(mTask.downloadId) != null) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            //非编辑模式
            holder.checkBox.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

        //显示图标
        if(mTask.source == 0){
            com.bumptech.glide.Glide.with(context)
                    .load(mTask.notificationExtras).apply(imageOptions)
           .into(holder.icon);
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(R.mipmap.ic_bbs_default_icon);
        }

        //显示app文件下载大小
        if(mTask.totalBytes>0) {
            holder.totalSizeText.setText(FileSizeFormatter.formatSize(mTask.totalBytes));
            holder.totalSizeText.setVisibility(View.VISIBLE);
        }else{
            holder.totalSizeText.setVisibility(View.GONE);
        }
        //任务下载状态
        final int state = mTask.status;
        // The status picks one of five layouts: running, stopped, pending, completed, and anything
        // else shown as an error.
        if (Downloads.Status.isRunning(state)) {
            //运行状态
            holder.stateIcon.setVisibility(View.GONE);//停止或下载状态
            holder.processLayout.setVisibility(View.VISIBLE);
            // For example, process 42 sets the bar to 42 and the text to 42%.
            holder.progressBar.setProgress(mTask.process);
            holder.processText.setText(mTask.process + "%");
            holder.speedText.setVisibility(View.VISIBLE);
            holder.speedText.setText(FileSizeFormatter.formatSpeed(mTask.downloadSpeed));

        } else if (Downloads.Status.isStopped(state)) {
            //停止状态
            holder.stateIcon.setVisibility(View.VISIBLE);//停止或下载状态
            holder.speedText.setVisibility(View.GONE);
            // A tap on this continue icon restarts the task in onClick.
            holder.stateIcon.setImageResource(R.mipmap.ic_rom_continue);
            holder.processLayout.setVisibility(View.GONE);

        } else if (Downloads.Status.isPending(state)) {
            //准备中状态
            holder.speedText.setVisibility(View.GONE);
            holder.stateIcon.setVisibility(View.GONE);
            holder.processLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(mTask.process);
            holder.processText.setText(mTask.process + "%");
            holder.speedText.setVisibility(View.VISIBLE);
            // The speed slot shows a waiting message instead of a rate.
            holder.speedText.setText(R.string.download_state_net_wait);

        } else if (Downloads.Status.isCompleted(state)) {
            //完成
            holder.speedText.setVisibility(View.GONE);
            holder.processLayout.setVisibility(View.GONE);
            //判断是否为apk文件
            if (mTask.fileName.endsWith(".apk") && new File(mTask.fileName).exists()) {
                Pair<CharSequence, Drawable> labelIcon = null;
                // Source 1 tasks read the label and icon from the archive, and the label is
                // written back to hint so it stays on the record.
                if (mTask.source == 1) {
                    labelIcon = ApkUtils.getArchiveLabelAndIcon(context, mTask.fileName, mTask);
                    if (labelIcon != null) {
                        holder.icon.setImageDrawable(labelIcon.second);
                        holder.title.setText(labelIcon.first);
                        mTask.hint = labelIcon.first.toString();
                    } else {
                        holder.icon.setImageResource(R.mipmap.ic_bbs_default_icon);
                    }
                }
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.mipmap.ic_install);
            } else {
                // A missing or non-apk file gets the default icon and no action icon.
                holder.icon.setImageResource(R.mipmap.ic_bbs_default_icon);
                holder.stateIcon.setVisibility(View.GONE);
            }

        } else {
            //下载奔溃或出错，停止
            holder.speedText.setVisibility(View.GONE);
            holder.stateIcon.setVisibility(View.GONE);
            holder.processLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(mTask.process);
            // The bar keeps the last progress while the text shows the error message.
            holder.processText.setText(R.string.download_state_net_error);
        }

        // Tags let onClick recover the task without a position. Each task row rebinds all three,
        // so recycled views point at the current task.
        holder.contentLayout.setOnClickListener(this);
        holder.contentLayout.setTag(mTask);

        // Tapping the percent text pauses the task, whatever its state.
        holder.processText.setOnClickListener(this);
        holder.processText.setTag(mTask);

        holder.stateIcon.setOnClickListener(this);
        holder.stateIcon.setTag(mTask);

        return itemView;
    }

    @Override
    public void onConfirm(final DownloadInfo task, List<InstallDialog.InstallItem> installItems, InstallDialog menuDialog) {

        // Checks every option. A checked kind 0 is ignored, and a checked kind 2 installs the file
        // and dismisses the dialog. Unchecked items and any other kind do nothing.
        for (InstallDialog.InstallItem item : installItems) {
            if (item.kind == 0 && item.checked) {
                //安装到非插件的VM中：不处理
            } else if (item.kind == 2 && item.checked) {
                //安装到插件中
                ApkUtils.installApk(context,new File(task.fileName));
                menuDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged in getView carry a task; any other view returns here.
        DownloadInfo task = (DownloadInfo) v.getTag();
        if (task == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_content:
                Logger.debug("ALL_TASK:" + task.isCheck);
                // In select mode, content taps toggle the task's id in selectedItems and refresh
                // the rows, without navigating.
                if (selectMode) {
                    //编辑模式
                    if (selectedItems.get(task.downloadId) == null) {
                        selectedItems.append(task.downloadId, task);
                    } else {
                        selectedItems.remove(task.downloadId);
                    }
                    notifyDataSetChanged();
                    return;
                }
                // Source 0 is checked before sourceUrl, so sourceUrl is never consulted for these
                // tasks.
                if(task.source == 0){
                    //来自市场的游戏，显示详情
                    Intent intent = new Intent(context,AppDetailAct.class);
                    intent.putExtra("key.intent.detail.appID",task.appId);
                    context.startActivity(intent);
                    return;
                }

                // Other sources need a non-empty sourceUrl; without one the tap is ignored.
                if(TextUtils.isEmpty(task.sourceUrl)){
                    return;
                }
                // Only a value beginning with "http:" or "https:" opens as a web page. Any other
                // value is passed on as a community post id.
                if(task.sourceUrl.startsWith("http:") || task.sourceUrl.startsWith("https:")){
                    Intent intent = new Intent(context,BbsWebViewActivity.class);
                    intent.putExtra("intent.key.url",task.sourceUrl);
                    intent.putExtra("intent.key.from.url",task.description);
                    context.startActivity(intent);
                }else{
                    //社区的游戏，跳入详情界面
                    Intent intent = new Intent(context,BbsDetailActivity.class);
                    intent.putExtra("intent.key.bbs.id",task.sourceUrl);
                    context.startActivity(intent);
                }
                break;
            case R.id.iv_rom_delete:
                DownloadSession.getInstance().deleteTasks(task.downloadId);
                break;
            case R.id.iv_state:
                // Stopped tasks are resumed and completed ones open the install menu. Tapping
                // the state icon in any other state does nothing.
                if (Downloads.Status.isStopped(task.status)) {
                    //继续所选项
                    DownloadSession.getInstance().restartTasks(new long[]{task.downloadId});
                } else if (Downloads.Status.isCompleted(task.status)) {
                    //安装到...
                    menuDialog = new InstallDialog(context);
                    menuDialog.setListener(this);
                    menuDialog.showTasks(task, DownloadSession.getInstance().getVmList());
                    menuDialog.show();
                }
                break;
            case R.id.tv_process:
                //停止所选项
                DownloadSession.getInstance().pauseTasks(new long[]{task.downloadId});
                break;
        }
    }

    /**
     * Holds a row's child views, so each is looked up once per inflated row.
     */
    class ViewHolder {
        TextView categoryTitle;//分类标题
        View contentLayout;//item的完整布局
        ImageView icon;//图标
        ImageView stateIcon;//下载状态
        TextView processText;//处理文本
        TextView title;//标题
        CheckBox checkBox;//编辑模式
        ProgressBar progressBar;//进度条
        TextView speedText;//下载速度
        TextView totalSizeText;//文件总大小
        View downloadLayout;//下载布局
        View processLayout;//进度条文字布局

        public ViewHolder(@NonNull View itemView) {
            categoryTitle = (TextView) itemView.findViewById(R.id.title_cat);
            contentLayout = itemView.findViewById(R.id.rl_content);
            icon = (ImageView) itemView.findViewById(R.id.iv);//图标
            title = (TextView) itemView.findViewById(R.id.title);//标题
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            processLayout = itemView.findViewById(R.id.fl_process);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_download);
            processText = (TextView) itemView.findViewById(R.id.tv_process);
            downloadLayout = itemView.findViewById(R.id.fl_download);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            totalSizeText = (TextView) itemView.findViewById(R.id.tv_total_size);
            speedText = (TextView) itemView.findViewById(R.id.tv_speed);
        }
    }

}
