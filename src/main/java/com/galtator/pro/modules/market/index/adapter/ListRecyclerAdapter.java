/*
 * Shows a paged list of market apps whose rows track each app's download and offer pause, resume,
 * download and install actions. Download state comes from a map keyed by app id. The map is taken
 * from the download session at construction and replaced whenever the session notifies a row
 * holder. Each holder observes the session only while attached, rebinds itself on a change, and
 * keeps the same DownloadInfo as the tag on its two action views so clicks act on it. One
 * size-notice dialog and one install dialog, made on first use, are shared by all rows.
 */
package com.galtator.pro.modules.market.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.download.DownloadDatabase;
import com.galtator.pro.modules.download.FileSizeFormatter;
import com.galtator.pro.modules.market.detail.AppDetailAct;
import com.galtator.pro.modules.mydownload.ApkUtils;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.FileTransferThread;
import com.galtator.pro.modules.mydownload.InstallDialog;
import com.galtator.pro.modules.widget.NotifyDialog;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;
import com.galtator.utillibrary.Logger;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppListItemDesc;
import unnamed.ImageOptions;
import unnamed.RoundedCornersTransform;
import unnamed.ModuleViewUtils;

public class ListRecyclerAdapter extends RecyclerLoadMoreAdapater<AppListItemDesc> implements NotifyDialog.NotifyListener{
	Context context;
	/**
	 * Keyed by app id. The constructor replaces the initial empty map, and holders overwrite this
	 * field with each map the session sends.
	 */
	LongSparseArray<DownloadInfo> downloadStates = new LongSparseArray<>();
	ImageOptions cornerOptions;
	/**
	 * One dialog serves all rows; its tag carries the DownloadInfo that onOk will start.
	 */
	NotifyDialog notifyDialog;
	/**
	 * Built on the first install tap. Its listener stays the holder that created it, which works
	 * for any row because onConfirm uses only its arguments and the adapter's context.
	 */
	InstallDialog downloadDialog;

	public ListRecyclerAdapter(Context ctx) {
		super();
		context = ctx;
		downloadStates = DownloadSession.getInstance().getDownloadTasks();
		// The corner radius is 12dp converted to pixels for this context and is applied to every
		// app icon in bind.
		cornerOptions = ImageOptions.create(new RoundedCornersTransform(ModuleViewUtils.dp2px(ctx, 12.0F)));
		notifyDialog = new NotifyDialog(context);
		notifyDialog.setNotifyListener(this);
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
		// bind sets the row's tag, so this listener reads whichever app is bound to the row at the
		// moment of the tap.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppListItemDesc app = (AppListItemDesc) v.getTag();
				Intent intent = new Intent(context, AppDetailAct.class);
				intent.putExtra("key.intent.detail.appID", app.getAppId());
				context.startActivity(intent);
			}
		});
		return new ItemViewHolder(v);
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder viewHolder = (ItemViewHolder) holder;
		// Reads by layout position rather than the passed position, and looks up download state by
		// app id; a missing entry binds as not downloaded.
		AppListItemDesc item = items.get(holder.getLayoutPosition());
		viewHolder.bind(item, downloadStates.get(item.appId));
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder == null) return;
		((ItemViewHolder) holder).recycle();
	}

	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (holder == null) return;
		((ItemViewHolder) holder).registerObserver();
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		if (holder == null) return;
		((ItemViewHolder) holder).unregisterObserver();
	}

	/**
	 * One row. It registers as an observer on each attach; deleteObserver on detach stops the
	 * updates.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Observer, InstallDialog.InstallListener {
		private View itemView;
		TextView nameText;
		TextView infoText;
		TextView descText;
		ImageView iconView;
		ImageView stateIcon;
		View processLayout;
		ProgressBar progressBar;
		TextView processText;
		TextView speedText;

		AppListItemDesc appInfo;
		DownloadInfo downloadItem;

		@Override
		public void onConfirm(DownloadInfo info, List<InstallDialog.InstallItem> tasks, InstallDialog dialog) {
			// Unchecked items are skipped, and the dialog closes only after every checked target
			// has been started.
			for(InstallDialog.InstallItem task : tasks) {
				// kind 0: transfer into a virtual machine, kind 2: install on the device
				if(task.kind == InstallDialog.InstallItem.KIND_VM && task.checked){
					// The task gets the downloaded file path, the app title as its name and the VM
					// id; the state listener only logs.
					FileTransferThread.TransferTask tt = new FileTransferThread.TransferTask();
					tt.filePath = info.fileName;
					tt.fileName = info.title;
					tt.taskId = task.vmId;
					FileTransferThread t = new FileTransferThread(context, tt, info.packageName);
					t.setListener(new FileTransferThread.StateListener() {
						@Override
						public void onStateChanged(int romId, int state) {
							Logger.debugWithTag("callBack", "romId:"+romId+"  state:"+state);
						}
					});
					t.start();
				}else if(task.kind == InstallDialog.InstallItem.KIND_REAL_PHONE && task.checked){
					ApkUtils.installApk(context, new File(info.fileName));
				}
			}
			dialog.dismiss();
		}

		// Rebinds on the UI thread when this app's download state has changed.
		@Override
		public void update(Observable o, Object arg) {
			// Anything other than a LongSparseArray is ignored. A valid map replaces the
			// adapter-wide state map, not just this row's copy.
			if (arg == null || !(arg instanceof LongSparseArray)) return;
			downloadStates = (LongSparseArray<DownloadInfo>) arg;
			// A holder that has never been bound has nothing to compare against.
			if (downloadItem == null) return;
			final DownloadInfo latest = downloadStates.get(appInfo.appId);
			// Example: a download going from 40 to 41 percent yields a latest entry that is not
			// isSameAs the bound one, so the row is rebound with it.
			if (latest != null && !downloadItem.isSameAs(latest)) {
				itemView.post(new Runnable() {
					@Override
					public void run() {
						bind(appInfo, latest);
					}
				});
			} else if (latest == null) {
				// When the entry has vanished, rebinding with null resets the row to its download
				// icon; a row whose item already has status 180 is not rebound.
				if (downloadItem.status != 180)
					itemView.post(new Runnable() {
						@Override
						public void run() {
							bind(appInfo, latest);
						}
					});
			}
		}

		@Override
		public void onClick(View v) {
			// Both clickable views carry the row's current DownloadInfo as their tag, set at the
			// end of bind.
			DownloadInfo t = (DownloadInfo) v.getTag();
			switch (v.getId()) {
				case R.id.tv_process:
					// The percent text acts as the pause control and is visible only while a
					// download runs or waits.
					DownloadSession.getInstance().pauseTasks(new long[]{t.downloadId});
					break;
				case R.id.iv_state:
					// Paused and net-error tasks show "continue" and are resumed here.
					if (DownloadDatabase.DownloadContract.isPaused(t.status) || DownloadDatabase.DownloadContract.isNetError(t.status)) {
						DownloadSession.getInstance().restartTasks(new long[]{t.downloadId});
					}else if(DownloadDatabase.DownloadContract.isComplete(t.status)){
						if(downloadDialog == null){
							downloadDialog = new InstallDialog(context);
							downloadDialog.setListener(this);
						}
						// Passes the finished task and the session's VM list so the dialog can
						// offer its targets.
						downloadDialog.showTasks(t, DownloadSession.getInstance().getVmList());
						downloadDialog.show();
					}else {
						// Status 180 is the not-yet-downloaded state. Off Wi-Fi, a size notice is
						// shown first and onOk starts the download; on Wi-Fi it starts at once.
						if(180 == t.status){
							if(!FileSizeFormatter.isWifiConnected(context)){
								// Dismissing first closes the shared dialog if it is already
								// showing, before it is retagged with this row's task.
								notifyDialog.dismiss();
								notifyDialog.setTag(t);
								// totalBytes is multiplied by 1024 before formatting, so a value
								// of 2048 reaches formatSize as 2097152.
								notifyDialog.setContent(context.getString(R.string.my_downloaded_notify3, FileSizeFormatter.formatSize(t.totalBytes * 1024L)));
								notifyDialog.show();
							}else {
								DownloadSession.getInstance().downloadApk(t);
							}

						}
					}
					break;
				default:
					break;
			}
		}

		public void recycle() {

		}

		/**
		 * Called both from the adapter's attach callback and from the view's own attach listener;
		 * unregisterObserver is called the same way on detach.
		 */
		public void registerObserver() {
			DownloadSession.getInstance().addObserver(this);
		}

		public void unregisterObserver() {
			DownloadSession.getInstance().deleteObserver(this);
		}

		/**
		 * Picks one of six layouts from the download status. The checks run in order and the first
		 * matching state wins. A null state shows the download icon and sets downloadItem to one
		 * built from the app, so later clicks have a task to act on.
		 */
		public void bind(final AppListItemDesc item, final DownloadInfo downloadInfo) {
			this.appInfo = item;
			this.downloadItem = downloadInfo;
			if (downloadItem != null) {
				if (DownloadDatabase.DownloadContract.isRunning(downloadItem.status)) {
					// Running shows the progress bar with its percent and the live speed, with no
					// action icon.
					ModuleViewUtils.hide(stateIcon);
					ModuleViewUtils.show(processLayout);
					progressBar.setProgress(downloadItem.process);
					processText.setText(downloadItem.process + "%");
					ModuleViewUtils.show(speedText);
					speedText.setText(FileSizeFormatter.formatSpeed(downloadItem.downloadSpeed));
				} else if (DownloadDatabase.DownloadContract.isPaused(downloadItem.status)) {
					ModuleViewUtils.show(stateIcon);
					stateIcon.setImageResource(R.mipmap.ic_rom_continue);
					ModuleViewUtils.hide(speedText);
					ModuleViewUtils.hide(processLayout);
				} else if (DownloadDatabase.DownloadContract.isNetError(downloadItem.status)) {
					// A net error keeps the continue icon and uses the speed line for the error
					// text.
					ModuleViewUtils.show(stateIcon);
					stateIcon.setImageResource(R.mipmap.ic_rom_continue);
					ModuleViewUtils.hide(processLayout);
					ModuleViewUtils.show(speedText);
					speedText.setText(R.string.download_state_net_error);
				} else if (DownloadDatabase.DownloadContract.isWaiting(downloadItem.status)) {
					// Waiting shows the last progress with a wait message in place of a speed.
					ModuleViewUtils.hide(stateIcon);
					ModuleViewUtils.show(processLayout);
					progressBar.setProgress(downloadItem.process);
					processText.setText(downloadItem.process + "%");
					ModuleViewUtils.show(speedText);
					speedText.setText(R.string.download_state_net_wait);
				} else if (DownloadDatabase.DownloadContract.isComplete(downloadItem.status)) {
					ModuleViewUtils.hide(speedText);
					ModuleViewUtils.hide(processLayout);
					ModuleViewUtils.show(stateIcon);
					stateIcon.setImageResource(R.mipmap.ic_install);
				} else {
					// Any other status is shown as failed: the bar keeps its progress value and
					// the percent text becomes the failure message.
					ModuleViewUtils.hide(speedText);
					ModuleViewUtils.hide(stateIcon);
					ModuleViewUtils.show(processLayout);
					progressBar.setProgress(downloadItem.process);
					processText.setText(R.string.download_state_net_fail);
				}
			}else {
				ModuleViewUtils.show(stateIcon);
				stateIcon.setImageResource(R.mipmap.ic_rom_download);
				ModuleViewUtils.hide(speedText);
				ModuleViewUtils.hide(processLayout);
				downloadItem = DownloadInfo.fromProvider(item);
			}
			nameText.setText(item.getAppName());
			// The size is scaled by 1024 before formatting; for example, getAppSize 512 becomes
			// 524288.
			infoText.setText(context.getString(R.string.market_app_info, item.getAppDownloadCount() + "", FileSizeFormatter.formatSize(item.getAppSize() * 1024L)));
			descText.setText(item.getAppDesc());
			Glide.with(context).load(item.getAppIcon()).apply(cornerOptions).into(iconView);

			itemView.setTag(item);
			// These tags are set after the branches, so when no download exists they carry the
			// task built from the app.
			processText.setTag(downloadItem);
			stateIcon.setTag(downloadItem);

		}

		public ItemViewHolder(View v) {
			super(v);
			itemView = v;
			nameText = (TextView) v.findViewById(R.id.tv_app_name);
			infoText = (TextView) v.findViewById(R.id.tv_download_and_size);
			descText = (TextView) v.findViewById(R.id.tv_desc);
			iconView = (ImageView) v.findViewById(R.id.iv);
			stateIcon = (ImageView) v.findViewById(R.id.iv_state);
			processLayout = v.findViewById(R.id.fl_process);
			progressBar = (ProgressBar) v.findViewById(R.id.pb_download);
			processText = (TextView) v.findViewById(R.id.tv_process);
			speedText = (TextView) v.findViewById(R.id.tv_speed);

			// Both views route to onClick, which tells them apart by view id.
			processText.setOnClickListener(this);
			stateIcon.setOnClickListener(this);

			// Follows the row's own window attachment, so the session drops the row when it or the
			// whole screen goes away and takes it back when it returns.
			v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View view) {
					registerObserver();
				}

				@Override
				public void onViewDetachedFromWindow(View view) {
					unregisterObserver();
				}
			});
		}
	}

	@Override
	public void onOk(NotifyDialog dialog) {
		// The tag was set to the tapped row's task just before the dialog was shown.
		DownloadInfo task = (DownloadInfo) dialog.getTag();
		DownloadSession.getInstance().downloadApk(task);
		dialog.dismiss();
	}

	@Override
	public void onCancel(NotifyDialog dialog) {
		dialog.dismiss();
	}
}
